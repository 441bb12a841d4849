/*
 * Replacement for the app's backend (which can't be had): the acts of shao.php (important notice,
 * order counts, customers and their measurement data in User.list("customers"), shaped as
 * ProfitActs describes).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShaoActs extends Acts {
	public ShaoActs(State st) {
		super(st);
	}

	/** The catalogue's important notice for the trade sent ("" when there is none). */
	public Object informations(Req p) {
		for (JsonElement e : cat("informations").getAsJsonArray()) {
			if (e.getAsJsonObject().get("trade").getAsString().equals(p.s("trade"))) {
				return obj("infor", e);
			}
		}
		return obj("infor", "");
	}

	/** num1 to pay, num2 shipped (to receive), num3 received and not rated, num4 in repair. */
	public Object order_num(Req p) {
		int[] n = new int[4];
		// 未登录的"我的"页面: 没有订单
		for (JsonObject o : guest(p) ? new java.util.ArrayList<JsonObject>() : ProfitActs.orders(st, user(p))) {
			String s = ProfitActs.s(o, "status");
			int repair = num(ProfitActs.s(o, "repair"), 0);
			n[0] += "11".equals(s) ? 1 : 0;
			n[1] += "30".equals(s) ? 1 : 0;
			n[2] += "40".equals(s) && !"0".equals(ProfitActs.s(o, "comment_status")) ? 1 : 0;
			n[3] += repair >= 1 && repair < 8 ? 1 : 0;
		}
		return obj("num1", String.valueOf(n[0]), "num2", String.valueOf(n[1]), "num3", String.valueOf(n[2]), "num4", String.valueOf(n[3]));
	}

	public Object addcustom(Req p) {
		State.User u = user(p);
		named(p);
		String now = ProfitActs.now();
		u.list("customers").add(0, obj("figure_sn", String.valueOf(st.nextId++), "customer_name", p.s("customer_name"), "customer_mobile",
				p.s("customer_mobile"), "avatar", "", "type", st.users.containsKey(p.s("customer_mobile")) ? "1" : "0", "figure_state", "0",
				"create_date", now, "firsttime", now, "lasttime", "", "order_num", "0"));
		return ok("添加成功");
	}

	public Object editcustom(Req p) {
		JsonObject c = customer(p);
		named(p);
		c.addProperty("customer_name", p.s("customer_name"));
		c.addProperty("customer_mobile", p.s("customer_mobile"));
		return ok("修改成功");
	}

	private static void named(Req p) {
		if (p.s("customer_name").isEmpty() || p.s("customer_mobile").isEmpty()) {
			throw fail(101, "请输入顾客姓名和手机号");
		}
	}

	/** The user's customers (plain values only) whose name contains customer_name. */
	public Object cus_list_new(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : user(p).list("customers")) {
			if (ProfitActs.s(c, "customer_name").contains(p.s("customer_name"))) {
				JsonObject r = new JsonObject();
				for (Map.Entry<String, JsonElement> e : c.entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						r.add(e.getKey(), e.getValue());
					}
				}
				list.add(ProfitActs.abs(st, r).getAsJsonObject());
			}
		}
		return obj("data", page(list, p));
	}

	/** Both shapes: worker/figure/feature/style for the customer screen, data for the measuring sheet. */
	public Object check(Req p) {
		JsonObject c = customer(p);
		JsonObject worker = ProfitActs.pick(c, "customer_name", "customer_mobile", "create_date", "firsttime", "order_num");
		worker.addProperty("lasttime", date(ProfitActs.s(c, "lasttime")));
		JsonObject r = obj("worker", worker, "data", CartActs.lt(c));
		for (String k : new String[] { "figure", "feature", "style" }) {
			r.add(k, c.has(k) ? c.get(k) : new JsonArray());
		}
		return r;
	}

	/** The customer's measurement record, when there is one. */
	public Object figure_list(Req p) {
		JsonObject c = customer(p);
		JsonArray a = new JsonArray();
		if ("1".equals(ProfitActs.s(c, "figure_state"))) {
			a.add(obj("name", ProfitActs.s(c, "customer_name"), "serve_name", ProfitActs.s(c, "serve_name"), "lasttime",
					date(ProfitActs.s(c, "lasttime")), "figure_sn", ProfitActs.s(c, "figure_sn")));
		}
		return obj("figure", a);
	}

	private JsonObject customer(Req p) {
		JsonObject c = CartActs.customer(user(p), p.s("figure_sn"));
		if (c == null) {
			throw fail(101, "顾客不存在");
		}
		return c;
	}

	private static String date(String unix) {
		return unix.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(unix) * 1000));
	}
}
