/*
 * Replacement for the app's backend (which can't be had): the acts of work.php (a designer's works
 * in User.list("works"): {id, work_name, description, img_url, price, url, cloth ("0001"...),
 * add_time, is_sale ("true"/"false"), is_counter ("1" pushed to the inviter's counter),
 * counter_description, counter_add_time, imgs[] or "", params_value[[{p_name, s_name}]] or "",
 * params_cloth[] or "", shared {user_id: unix time}, x_user {user_name} on a work shared by
 * someone else}. A user's counter holds the works its invitees pushed; works are shared with
 * invitees).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WorkActs extends Acts {
	public WorkActs(State st) {
		super(st);
	}

	public Object workClothList(Req p) {
		return obj("data", cat("work_cloths"));
	}

	/** The user's works of cloth ("" all). */
	public Object workList(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject w : user(p).list("works")) {
			if (p.s("cloth").isEmpty() || ProfitActs.s(w, "cloth").equals(p.s("cloth"))) {
				list.add(row(w, null));
			}
		}
		return obj("data", page(list, p));
	}

	/** The works the user's invitees pushed to its counter. */
	public Object Counter(Req p) {
		State.User u = user(p);
		JsonArray a = new JsonArray();
		for (State.User v : st.users.values()) {
			for (JsonObject w : v.inviter == u ? v.list("works") : new ArrayList<JsonObject>()) {
				if ("1".equals(ProfitActs.s(w, "is_counter")) && (p.s("cloth").isEmpty() || ProfitActs.s(w, "cloth").equals(p.s("cloth")))) {
					a.add(row(w, v));
				}
			}
		}
		return obj("data", a);
	}

	public Object delWork(Req p) {
		List<String> ids = Arrays.asList(p.s("work_id").split(","));
		for (Iterator<JsonObject> i = user(p).list("works").iterator(); i.hasNext();) {
			if (ids.contains(ProfitActs.s(i.next(), "id"))) {
				i.remove();
			}
		}
		return ok("删除成功");
	}

	public Object workInfo(Req p) {
		State.User u = user(p);
		return obj("data", info(u, work(u, p.s("id"))));
	}

	/** A counter work, with counter_info naming the invitee who pushed it. */
	public Object Counter_workInfo(Req p) {
		State.User u = user(p);
		for (State.User v : st.users.values()) {
			for (JsonObject w : v.inviter == u ? v.list("works") : new ArrayList<JsonObject>()) {
				if (ProfitActs.s(w, "id").equals(p.s("id")) && "1".equals(ProfitActs.s(w, "is_counter"))) {
					JsonObject r = info(v, w);
					r.add("counter_info", obj("nickname", v.s("nickname"), "user_name", v.s("user_name"), "user_id", v.s("user_id")));
					return obj("data", r);
				}
			}
		}
		throw fail(101, "作品不存在");
	}

	/** The design page of a work on sale. */
	public Object continueDiy(Req p) {
		State.User u = user(p);
		JsonObject w = work(u, p.s("id"));
		if (!"true".equals(ProfitActs.s(w, "is_sale"))) {
			throw fail(101, "该作品不能继续设计");
		}
		return obj("data", obj("url", abs(ProfitActs.s(w, "url"))));
	}

	/** Pushes a work to the counter of the user's inviter, with a note. */
	public Object add_counterWork(Req p) {
		State.User u = user(p);
		JsonObject w = work(u, p.s("id"));
		if (u.inviter == null) {
			throw fail(101, "请先绑定邀请人");
		}
		w.addProperty("is_counter", "1");
		w.addProperty("counter_description", p.s("counter_description"));
		w.addProperty("counter_add_time", ProfitActs.now());
		return ok("推送成功");
	}

	/** The user's invitees; shared "0" when work id was already shared with them. */
	public Object shareRecord(Req p) {
		return obj("data", page(invitees(user(p), p.s("id"), ""), p));
	}

	public Object searchCus(Req p) {
		return obj("data", page(invitees(user(p), p.s("work_id"), p.s("conditions")), p));
	}

	/** Shares a work with an invitee: a copy, marked with the sharer, joins the invitee's works. */
	public Object shareWork(Req p) {
		State.User u = user(p);
		JsonObject w = work(u, p.s("work_id"));
		for (State.User v : st.users.values()) {
			if (v.inviter == u && v.s("user_id").equals(p.s("cus_id"))) {
				if (!w.has("shared")) {
					w.add("shared", new JsonObject());
				}
				if (!w.getAsJsonObject("shared").has(v.s("user_id"))) {
					w.getAsJsonObject("shared").addProperty(v.s("user_id"), ProfitActs.now());
					JsonObject c = w.deepCopy();
					c.addProperty("id", String.valueOf(st.nextId++));
					c.addProperty("is_counter", "0");
					c.remove("shared");
					c.add("x_user", obj("user_name", name(u)));
					v.list("works").add(0, c);
				}
				return ok("作品分享成功");
			}
		}
		throw fail(101, "顾客不存在");
	}

	private List<JsonObject> invitees(State.User u, String workId, String conditions) {
		JsonObject w = work(u, workId);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (State.User v : st.users.values()) {
			if (v.inviter == u && (name(v) + v.s("user_name") + v.s("phone_mob")).contains(conditions)) {
				JsonElement t = w.has("shared") ? w.getAsJsonObject("shared").get(v.s("user_id")) : null;
				list.add(obj("id", v.s("user_id"), "avatar", v.s("avatar"), "invitee", v.s("user_id"), "nickname", name(v), "phone_mob",
						v.s("phone_mob").isEmpty() ? v.s("user_name") : v.s("phone_mob"), "add_time",
						t == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.getAsLong() * 1000)), "shared", t == null ? "1" : "0"));
			}
		}
		return list;
	}

	private JsonObject work(State.User u, String id) {
		for (JsonObject w : u.list("works")) {
			if (ProfitActs.s(w, "id").equals(id)) {
				return w;
			}
		}
		throw fail(101, "作品不存在");
	}

	/** A ProductModel row; x_user names the invitee for counter works. */
	private JsonObject row(JsonObject w, State.User owner) {
		JsonObject r = ProfitActs.pick(w, "id", "work_name", "description", "img_url", "price", "url");
		if (owner != null || w.has("x_user")) {
			r.add("x_user", owner != null ? obj("user_name", name(owner)) : w.get("x_user"));
		}
		return ProfitActs.abs(st, r).getAsJsonObject();
	}

	private JsonObject info(State.User owner, JsonObject w) {
		JsonObject r = ProfitActs.pick(w, "id", "add_time", "cloth", "description", "price", "is_sale", "counter_description", "counter_add_time",
				"is_counter", "url", "work_name", "imgs", "params_value", "params_cloth");
		r.addProperty("is_sale", "true".equals(ProfitActs.s(w, "is_sale")) ? "true" : "false");
		r.addProperty("designer_id", owner.s("user_id"));
		r.addProperty("designer_name", name(owner));
		return ProfitActs.abs(st, r).getAsJsonObject();
	}

	private String abs(String path) {
		return path.startsWith("/") ? url(path) : path;
	}

	private static String name(State.User u) {
		return u.s("nickname").isEmpty() ? u.s("user_name") : u.s("nickname");
	}
}
