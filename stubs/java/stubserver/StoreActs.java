/*
 * Replacement for the app's backend (which can't be had): the acts of store.php (service phone,
 * avatar, banks, order status changes, store application images, works put up for voting).
 *
 * User.list("votes"): works put up for voting {id (number), add_time (unix s), fail_reason, like_num,
 * description, cloth, img_url, voting_status ("0" under review, "1" passed, "2" refused, with fail_reason)}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StoreActs extends Acts {
	public StoreActs(State st) {
		super(st);
	}

	/** The customer-service phone of the catalogue. */
	public Object service(Req p) {
		return obj("service", obj("service_phone", st.cat.get("service_phone")));
	}

	/** The uploaded logo_data becomes the user's avatar. */
	public Object editStoreLogo(Req p) {
		State.User u = user(p);
		String avatar = upload(p, "logo_data", "/upload/logo/" + u.s("user_id") + "_");
		u.info.addProperty("avatar", avatar);
		return obj("success", "头像上传成功", "name", avatar, "erweima_url", u.s("erweima_url"));
	}

	public Object bank(Req p) {
		return obj("banks", cat("banks"));
	}

	/** status 0 cancels an order awaiting payment (11), 40 confirms the receipt of a shipped one (30). */
	public Object editOrderStatus(Req p) {
		State.User u = user(p);
		JsonObject o = UserActs.order(st, u, p.s("order_id"));
		String s = p.s("status"), from = UserActs.str(o, "status");
		if (!(s.equals("0") && from.equals("11") || s.equals("40") && from.equals("30"))) {
			throw fail(101, "订单状态不能修改");
		}
		o.addProperty("status", s);
		if (s.equals("40")) {
			o.addProperty("comment_status", "1");
		}
		log(u, o, s.equals("0") ? "取消订单" : "确认收货");
		return ok(s.equals("0") ? "订单已取消" : "已确认收货");
	}

	/** Only a cancelled or finished order can be deleted. */
	public Object storeDelOrder(Req p) {
		State.User u = user(p);
		JsonObject o = UserActs.order(st, u, p.s("order_id"));
		if (!UserActs.str(o, "status").matches("0|40|60")) {
			throw fail(101, "该订单不能删除");
		}
		u.list("orders").remove(o);
		return ok("订单已删除");
	}

	/** Extends the receipt time of a shipped order, twice at most (ship_delay "0" after the second). */
	public Object delay_ship(Req p) {
		State.User u = user(p);
		JsonObject o = UserActs.order(st, u, p.s("order_id"));
		int n = num(UserActs.str(o, "delay_times"), 0);
		if (!"30".equals(UserActs.str(o, "status"))) {
			throw fail(101, "该订单不能延长收货时间");
		}
		if (n >= 2) {
			throw fail(101, "每笔订单只能延迟两次");
		}
		o.addProperty("delay_times", String.valueOf(++n));
		o.addProperty("ship_delay", n < 2 ? "1" : "0");
		log(u, o, "延长收货时间");
		return ok("已延长收货时间");
	}

	private void log(State.User u, JsonObject o, String text) {
		if (!o.has("op_list")) {
			o.add("op_list", new JsonArray());
		}
		o.getAsJsonArray("op_list").add(obj("op_id", String.valueOf(st.nextId++), "log_text", text, "alttime", UserActs.now(),
				"op_name", UserActs.name(u)));
	}

	/** ID card images of the store application (user.php applyStore). */
	public Object uploadFaceImg(Req p) {
		return card(p, "card_face_img");
	}

	public Object uploadBackImg(Req p) {
		return card(p, "card_back_img");
	}

	private Object card(Req p, String field) {
		State.User u = user(p);
		String img = upload(p, field, "/upload/store/" + u.s("user_id") + "_");
		UserActs.apply(u).addProperty(field, img);
		return obj("success", "上传成功", "name", img);
	}

	/** The amount the bank check paid into the card; the record's bank_status becomes "4". */
	public Object get_money(Req p) {
		State.User u = user(p);
		if (UserActs.dec(p.s("get_money")).signum() <= 0) {
			throw fail(101, "请输入收到的金额");
		}
		u.info.addProperty("bank_status", "4");
		return ok("提交成功，请等待审核");
	}

	/** Puts one of the user's works (work.php, User.list("works")) up for voting, under review. */
	public Object addWork(Req p) {
		State.User u = user(p);
		for (JsonObject v : u.list("votes")) {
			if (UserActs.str(v, "id").equals(p.s("id"))) {
				throw fail(101, "该作品已参加评选");
			}
		}
		JsonObject w = new JsonObject();
		for (JsonObject x : u.list("works")) {
			w = UserActs.str(x, "id").equals(p.s("id")) ? x : w;
		}
		u.list("votes").add(0, obj("id", num(p.s("id"), 0), "add_time", Long.parseLong(UserActs.now()), "fail_reason", "", "like_num", "0",
				"description", UserActs.str(w, "description"), "cloth", p.s("cloth"), "img_url", UserActs.str(w, "img_url"),
				"voting_status", "0"));
		return ok("添加成功");
	}

	/** The user's works in voting with the status asked for. */
	public Object votingList(Req p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject v : user(p).list("votes")) {
			if (UserActs.str(v, "voting_status").equals(p.s("status"))) {
				l.add(v);
			}
		}
		return obj("lists", page(l, p));
	}
}
