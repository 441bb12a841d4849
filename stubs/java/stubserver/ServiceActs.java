/*
 * Replacement for the app's backend (which can't be had): the acts of service.php, the user's
 * customers (User.list("customers"), the record described in ProfitActs).
 */
package stubserver;

import com.google.gson.JsonObject;

public class ServiceActs extends Acts {
	public ServiceActs(State state) {
		super(state);
	}

	/** The same record as shao.php addcustom/editcustom. */
	public Object addcustom(Req p) {
		return new ShaoActs(st).addcustom(p);
	}

	public Object remarks(Req p) {
		return new ShaoActs(st).editcustom(p);
	}

	public Object cuscontent(Req p) {
		JsonObject o = customer(user(p), p.s("figure_sn"));
		State.User c = st.users.get(UserActs.str(o, "customer_mobile"));
		return obj("member", obj("user_name", o.get("customer_mobile"), "nickname", o.get("customer_name"), "avatar", o.get("avatar"),
				"gender", c == null ? "" : c.s("gender"), "birthday", c == null ? "" : c.s("birthday"), "add_time", UserActs.day(UserActs.str(o, "create_date")),
				"last_login", o.get("lasttime"), "liangti_num", "1".equals(UserActs.str(o, "figure_state")) ? "1" : "0",
				"order_num", o.get("order_num"), "final_amount_num", o.has("final_amount_num") ? o.get("final_amount_num") : "0.00"));
	}

	public Object dropcustom(Req p) {
		State.User u = user(p);
		u.list("customers").remove(customer(u, p.s("figure_sn")));
		return ok("删除成功");
	}

	static JsonObject customer(State.User u, String figureSn) {
		return UserActs.find(u.list("customers"), "figure_sn", figureSn, "顾客不存在");
	}
}
