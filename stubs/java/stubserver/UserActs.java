/*
 * Replacement for the app's backend (which can't be had): the acts of user.php (account, login,
 * SMS codes, passwords, phone binding, profile, messages, invite code, addresses, goods comments,
 * fabric filters, repairs, wallet, kuka cards, privilege codes).
 *
 * Records kept by these acts (values are strings):
 * - User.list("addresses"): AddressModel {addr_id, consignee, region_id "c,p,city", region_name, address,
 *   zipcode, phone_mob, def_addr "1"/"0"}.
 * - User.list("wealth"): IncomeModel {id, type (myWealth type: "0" income, "2" coins, "4" balance),
 *   name, add_time (unix s), cash_money, mark "+"/"-", avatar, order_sn, turnout ("0" income not yet
 *   moved, else the coinTurnout type it went to), from_uid}; info "money" is the balance, "coin" the coins.
 * - User.list("pay"): PayRecordModel {id, addtime, change_money, type (1 recharge, 2 payment,
 *   3 income moved in, 4 withdrawal), type_name}; User.list("cash"): WithDrawRecordModel.
 * - User.list("bonus"): HongBaoModel {id, name, type, bonus_id, add_time, cash_money, is_open, expire, is_expire}.
 * - State.list("kuka"): every kuka card {sn, cate_name, price, work_num, expire_time (unix s),
 *   is_used, owner (user_id, "" for a card nobody holds yet), giver (user_id of the giver or "")},
 *   seeded from the catalogue's "kuka"; State.list("tequan"): the catalogue's privilege codes plus used_by.
 * - Repairs live in the order record (see ProfitActs): repair ("0" none, "1" applied, "12" done) and
 *   fx {reason, reason_id, wl_sn, to_time, status, status_name, if_receive ("1" once sent back), add_time}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class UserActs extends Acts {
	public UserActs(State st) {
		super(st);
		for (String k : new String[] { "kuka", "tequan" }) {
			for (JsonElement e : st.cat.getAsJsonArray(k)) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				for (String f : k.equals("kuka") ? new String[] { "owner", "giver" } : new String[] { "used_by" }) {
					c.addProperty(f, "");
				}
				st.list(k).add(c);
			}
		}
	}

	/** type = reg, findps, bingPhone, editPhone, payPwd, auth or apply; the code stays in the state. */
	public Object sendCode(Req p) {
		String phone = p.s("phoneNum"), type = p.s("type");
		if (phone.isEmpty()) {
			throw fail(101, "请输入手机号");
		}
		if ("reg".equals(type) && st.users.containsKey(phone)) {
			throw fail(104, "当前账号已注册!");
		}
		if ("findps".equals(type) && !st.users.containsKey(phone)) {
			throw fail(102, "该账号未注册");
		}
		st.issueCode(phone, type);
		return ok("验证码已发送");
	}

	public Object register(Req p) {
		String phone = p.s("phoneNum");
		if (phone.isEmpty() || p.s("passWord").isEmpty()) {
			throw fail(101, "请输入手机号和密码");
		}
		if (st.users.containsKey(phone)) {
			throw fail(104, "当前账号已注册!");
		}
		State.User inviter = st.byInvite(p.s("invite"));
		if (!p.s("invite").isEmpty() && inviter == null) {
			throw fail(106, "邀请码不存在");
		}
		checkCode(phone, "reg", p.s("code"));
		State.User u = st.addUser(phone, p.s("passWord"));
		if (inviter != null) {
			u.inviter = inviter;
			u.info.addProperty("invite_name", name(inviter));
			u.info.addProperty("invite_time", date("yyyy-MM-dd"));
		}
		st.login(u);
		return obj("user", obj("phoneNum", phone, "user_token", u.s("user_token")));
	}

	/** resultCode 101 is one of the codes (101/105/107) the app takes for a successful login. */
	public Object storeLogin(Req p) {
		State.User u = st.users.get(p.s("phoneNum"));
		if (u == null) {
			throw fail(102, "账号不存在");
		}
		if (!u.password.equals(p.s("passWord"))) {
			throw fail(101, "密码错误");
		}
		st.login(u);
		JsonObject m = u.info.deepCopy();
		m.addProperty("pay_password", u.payPassword.isEmpty() ? "" : md5(u.payPassword));
		m.addProperty("auth_status", u.auth == null ? "" : u.auth.get("status").getAsString());
		m.addProperty("cus_num", String.valueOf(u.list("customers").size()));
		m.addProperty("ord_num", String.valueOf(u.list("orders").size()));
		// figure_state "1": the user has been measured (a record of TangActs' figures past booking)
		for (JsonObject f : u.list("figures")) {
			m.addProperty("figure_state", num(str(f, "liangti_state"), 0) > 1 ? "1" : m.get("figure_state").getAsString());
		}
		return obj("resultCode", 101, "success", "登录成功", "service_phone", st.cat.get("service_phone"), "member", m);
	}

	public Object forgetPassword(Req p) {
		String phone = p.s("phoneNum");
		State.User u = st.users.get(phone);
		if (u == null) {
			throw fail(102, "该账号未注册");
		}
		if (p.s("newpassword").isEmpty() || !p.s("newpassword").equals(p.s("newpassword1"))) {
			throw fail(101, "两次输入的密码不一致");
		}
		checkCode(phone, "findps", p.s("code"));
		u.password = p.s("newpassword");
		return ok("密码重置成功，请登录");
	}

	public Object modifyPassword(Req p) {
		State.User u = user(p);
		if (!u.password.equals(p.s("oldpassword"))) {
			throw fail(101, "原密码错误");
		}
		if (p.s("newpassword").isEmpty()) {
			throw fail(101, "请输入新密码");
		}
		u.password = p.s("newpassword");
		return ok("密码修改成功");
	}

	public Object bingPhone(Req p) {
		State.User u = user(p);
		String mob = p.s("mobile");
		taken(u, mob);
		checkCode(mob, "bingPhone", p.s("code"));
		u.info.addProperty("phone_mob", mob);
		return obj("bingPhone", mob, "success", "绑定成功");
	}

	/** Checks the code sent to the current phone before it is changed. */
	public Object verify_code(Req p) {
		user(p);
		checkCode(p.s("mob"), "editPhone", p.s("code"));
		return obj("success", "验证成功", "service", obj("service_phone", st.cat.get("service_phone")));
	}

	public Object editPhone(Req p) {
		State.User u = user(p);
		String mob = p.s("newMob");
		taken(u, mob);
		checkCode(mob, "editPhone", p.s("code"));
		u.info.addProperty("phone_mob", mob);
		return obj("bingPhone", mob, "success", "手机号修改成功");
	}

	private void taken(State.User u, String mob) {
		for (State.User o : st.users.values()) {
			if (o != u && o.s("phone_mob").equals(mob)) {
				throw fail(104, "该手机号已被绑定");
			}
		}
	}

	/** Checks the payPwd code before the pay password is set or changed. */
	public Object verifyCode(Req p) {
		checkCode(p.s("mobile"), "payPwd", p.s("code"));
		return ok("验证成功");
	}

	public Object setPayPwd(Req p) {
		return payPwd(p, "支付密码设置成功");
	}

	public Object editPayPwd(Req p) {
		return payPwd(p, "支付密码修改成功");
	}

	private Object payPwd(Req p, String msg) {
		State.User u = user(p);
		if (p.s("pay_ps").isEmpty()) {
			throw fail(101, "请输入支付密码");
		}
		u.payPassword = p.s("pay_ps");
		return obj("success", msg, "pwd", md5(u.payPassword));
	}

	public Object setUserInfo(Req p) {
		State.User u = user(p);
		for (String k : Arrays.asList("nickname", "real_name", "gender", "email", "im_qq", "birthday", "height", "weight",
				"store_name", "description", "tel", "im_wx", "region_name", "address")) {
			if (p.containsKey(k)) {
				u.info.addProperty(k, p.s(k));
			}
		}
		return ok("修改成功");
	}

	/** noread counts the unread messages; messages is the requested page. */
	public Object myMessages(Req p) {
		// 未登录(首页的未读提示)没有消息
		List<JsonObject> messages = guest(p) ? new ArrayList<JsonObject>() : user(p).list("messages");
		int noread = 0;
		for (JsonObject m : messages) {
			if ("0".equals(m.get("is_read").getAsString())) {
				noread++;
			}
		}
		return obj("noread", String.valueOf(noread), "messages", page(messages, p));
	}

	public Object viewMyMessages(Req p) {
		for (JsonObject m : user(p).list("messages")) {
			if (m.get("id").getAsString().equals(p.s("msg_id"))) {
				m.addProperty("is_read", "1");
			}
		}
		return ok("已读");
	}

	public Object delMyMessages(Req p) {
		List<String> ids = Arrays.asList(p.s("msg_id").split(","));
		for (Iterator<JsonObject> i = user(p).list("messages").iterator(); i.hasNext();) {
			if (ids.contains(i.next().get("id").getAsString())) {
				i.remove();
			}
		}
		return ok("删除成功");
	}

	public Object getInviteCode(Req p) {
		return obj("invite", user(p).s("invite"));
	}

	// ---- addresses ----

	public Object getConsigneeList(Req p) {
		return obj("address", user(p).list("addresses"));
	}

	public Object addAddress(Req p) {
		return address(user(p), new JsonObject(), p, "地址添加成功");
	}

	public Object editAddress(Req p) {
		State.User u = user(p);
		return address(u, find(u.list("addresses"), "addr_id", p.s("addr_id"), "地址不存在"), p, "地址修改成功");
	}

	private Object address(State.User u, JsonObject a, Req p, String msg) {
		if (!a.has("addr_id")) {
			a.addProperty("addr_id", String.valueOf(st.nextId++));
			u.list("addresses").add(a);
		}
		for (String k : new String[] { "consignee", "region_id", "region_name", "address", "zipcode", "phone_mob" }) {
			a.addProperty(k, p.s(k));
		}
		a.addProperty("def_addr", "0");
		if ("1".equals(p.s("is_def"))) {
			defAddr(u, a);
		}
		return ok(msg);
	}

	private static void defAddr(State.User u, JsonObject a) {
		for (JsonObject o : u.list("addresses")) {
			o.addProperty("def_addr", o == a ? "1" : "0");
		}
	}

	/** While there are other addresses the default one stays (the app keeps one default). */
	public Object delAddress(Req p) {
		State.User u = user(p);
		JsonObject a = find(u.list("addresses"), "addr_id", p.s("addr_id"), "地址不存在");
		if ("1".equals(str(a, "def_addr")) && u.list("addresses").size() > 1) {
			throw fail(101, "默认地址不能删除，请先设置其他默认地址");
		}
		u.list("addresses").remove(a);
		return ok("地址删除成功");
	}

	public Object setDefAddr(Req p) {
		State.User u = user(p);
		defAddr(u, find(u.list("addresses"), "addr_id", p.s("addr_id"), "地址不存在"));
		return ok("已设为默认地址");
	}

	// ---- store application (ApplyForAdmissionFragment) ----

	public Object getAttr(Req p) {
		JsonObject a = st.cat.getAsJsonObject("store_attr");
		return obj("serve", obj("item", a.get("serve")), "subject", obj("item", a.get("subject")));
	}

	/** Kept with the card images of store.php uploadFaceImg/uploadBackImg, status "0" (under review). */
	public Object applyStore(Req p) {
		State.User u = user(p);
		checkCode(p.s("tel"), "apply", p.s("code"));
		JsonObject a = apply(u);
		for (String k : new String[] { "owner_name", "owner_sex", "region_id", "region_name", "address", "card_num", "tel",
				"description", "serve", "subject" }) {
			a.addProperty(k, p.s(k));
		}
		a.addProperty("status", "0");
		return ok("申请已提交，请等待审核");
	}

	static JsonObject apply(State.User u) {
		if (u.list("store_apply").isEmpty()) {
			u.list("store_apply").add(new JsonObject());
		}
		return u.list("store_apply").get(0);
	}

	// ---- goods comments, DIY categories, global fabrics, help ----

	/** Newest first; num counts all comments of pro_id. */
	public Object getComment(Req p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : st.list("comments")) {
			if (str(c, "pro_id").equals(p.s("pro_id"))) {
				l.add(c);
			}
		}
		return obj("commentlist", page(l, p), "num", String.valueOf(l.size()));
	}

	/** Rates one goods line (rec_id) of an order; the order counts as rated when all its lines are. */
	public Object addComment(Req p) {
		State.User u = user(p);
		JsonObject o = order(st, u, p.s("order_id")), item = null;
		boolean all = true;
		for (JsonElement e : o.getAsJsonArray("item")) {
			JsonObject i = e.getAsJsonObject();
			if (str(i, "rec_id").equals(p.s("rec_id"))) {
				item = i;
			} else {
				all &= "1".equals(str(i, "comment"));
			}
		}
		if (item == null) {
			throw fail(101, "商品不存在");
		}
		if ("1".equals(str(item, "comment"))) {
			throw fail(101, "该商品已评价");
		}
		item.addProperty("comment", "1");
		if (all) {
			o.addProperty("comment_status", "0");
		}
		boolean hide = "1".equals(p.s("is_hide"));
		st.list("comments").add(0, obj("id", String.valueOf(st.nextId++), "pro_id", p.s("pro_id"), "cate", p.s("cate"),
				"user_id", u.s("user_id"), "avatar", hide ? "" : u.s("avatar"), "nickname", hide ? "匿名用户" : name(u),
				"content", p.s("content"), "addtime", date("yyyy-MM-dd"), "order_time",
				day(str(o, "add_time")),
				"quality_star", p.s("quality_approve"), "serve_star", p.s("serve_approve")));
		return ok("评价成功");
	}

	/** The designer pages end in "-" + the user's api_auth_code (MyWebViewFragment's login bridge swaps that part). */
	public Object getDiyCate(Req p) {
		JsonArray cates = cat("diy_cates").getAsJsonArray();
		State.User u = st.tokens.get(p.s("token"));
		for (JsonElement c : cates) {
			for (JsonElement d : c.getAsJsonObject().getAsJsonArray("diy_url")) {
				String url = str(d.getAsJsonObject(), "url");
				d.getAsJsonObject().addProperty("url", url.replace(".html", "-" + (u == null ? "" : u.s("api_auth_code")) + ".html"));
			}
		}
		return obj("cus_cate", cates);
	}

	public Object qqfabric(Req p) {
		JsonObject q = cat("qqfabric").getAsJsonObject();
		return obj("country", q.get("country"), "brand", q.get("brand"), "pl", q.get("pl"));
	}

	/** The brands of region_id. */
	public Object qqfabricSelect(Req p) {
		return obj("data", match(cat("qqfabric").getAsJsonObject().getAsJsonArray("brand"), p, "region_id"));
	}

	/** The fabrics matching every filter sent non-empty. */
	public Object qqfabriclist(Req p) {
		return obj("data", page(match(cat("qqfabric").getAsJsonObject().getAsJsonArray("fabrics"), p, "region_id", "brand_id", "pl"), p));
	}

	/** The styles that can be made in the fabric's category (attr_value). */
	public Object qqsuitList(Req p) {
		return obj("data", page(match(cat("qqfabric").getAsJsonObject().getAsJsonArray("suits"), p, "attr_value"), p));
	}

	private static List<JsonObject> match(JsonArray a, Req p, String... keys) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		outer: for (JsonElement e : a) {
			for (String k : keys) {
				if (!p.s(k).isEmpty() && !p.s(k).equals(str(e.getAsJsonObject(), k))) {
					continue outer;
				}
			}
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	public Object chose_figure_help(Req p) {
		return obj("content", st.cat.get("figure_help"));
	}

	// ---- orders: the record is ProfitActs' (see there); repairs (返修) ----

	public Object ordersStatusList(Req p) {
		return obj("ordersStatusList", cat("order_status_list"));
	}

	/** sign ("1" send back by courier, "2" at a store) and free ("0" paid repair) come from the order. */
	public Object fx(Req p) {
		JsonObject o = order(st, user(p), p.s("order_id")), r = st.cat.getAsJsonObject("repair");
		JsonObject item = o.getAsJsonArray("item").get(0).getAsJsonObject();
		boolean online = !"2".equals(str(o, "sign"));
		return obj("data", obj("sign", online ? "1" : "2", "free", str(o, "free"), "id", str(o, "order_id"),
				"goods_name", str(item, "goods_name"), "address", r.get(online ? "address" : "store_address"),
				"store_name", r.get("store_name"), "liangti_id", r.get("liangti_id"), "liangti_name", r.get("liangti_name"),
				"price", r.get("price"), "gy_method", r.get("gy_method"), "fx_reason", r.get("reasons")));
	}

	public Object fx_add(Req p) {
		JsonObject o = order(st, user(p), p.s("order_id"));
		if (!"0".equals(str(o, "repair")) && !str(o, "repair").isEmpty()) {
			throw fail(101, "该订单已申请返修");
		}
		JsonObject reason = find(list(st.cat.getAsJsonObject("repair").getAsJsonArray("reasons")), "id", p.s("reason"), "请选择返修原因");
		o.addProperty("repair", "1");
		o.addProperty("repair_status", "1");
		o.add("fx", obj("reason", str(reason, "reason"), "reason_id", p.s("reason"), "wl_sn", p.s("wl_sn"), "to_time", p.s("to_time"),
				"status", "1", "status_name", "返修申请中", "if_receive", "0", "add_time", date("yyyy-MM-dd HH:mm:ss")));
		return obj("success", "返修申请已提交");
	}

	public Object fx_info(Req p) {
		JsonObject o = order(st, user(p), p.s("order_id")), f = fxOf(o), r = st.cat.getAsJsonObject("repair");
		boolean paid = "0".equals(str(o, "free"));
		JsonObject d = obj("goods_name", str(o.getAsJsonArray("item").get(0).getAsJsonObject(), "goods_name"),
				"status_name", f.get("status_name"), "reason", f.get("reason"), "free", str(o, "free"), "sign",
				"2".equals(str(o, "sign")) ? "2" : "1", "price", paid ? r.get("price") : "0.00", "coin", "0.00",
				"money_amount", "0.00", "final_amount", paid ? r.get("price") : "0.00", "gy_method", r.get("gy_method"),
				"store_name", r.get("store_name"), "address", r.get("store_address"), "liangti_name", r.get("liangti_name"),
				"to_time", f.get("to_time"));
		return obj("data", d, "fx_method", f.has("method") ? f.get("method") : r.get("gy_method"));
	}

	/** The user's orders that have a repair, newest application first. */
	public Object fx_status_list(Req p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : ProfitActs.orders(st, user(p))) {
			if (o.has("fx")) {
				JsonObject f = o.getAsJsonObject("fx");
				JsonArray goods = new JsonArray();
				for (JsonElement e : o.getAsJsonArray("item")) {
					JsonObject i = e.getAsJsonObject();
					goods.add(obj("goods_name", str(i, "goods_name"), "fabric", str(i, "fabric"), "size", str(i, "size"), "img", str(i, "img_url")));
				}
				l.add(0, obj("order_id", str(o, "order_id"), "order_sn", str(o, "order_sn"), "add_time", f.get("add_time"),
						"price", "0".equals(str(o, "free")) ? st.cat.getAsJsonObject("repair").get("price") : "0.00",
						"status", f.get("status"), "status_name", f.get("status_name"), "fx_info", goods,
						"if_receive", f.get("if_receive"), "waybillno", f.get("wl_sn")));
			}
		}
		return obj("data", l);
	}

	/** Confirms that the repaired goods came back (if_receive "1"). */
	public Object fx_receive(Req p) {
		JsonObject o = order(st, user(p), p.s("order_id")), f = fxOf(o);
		if (!"1".equals(str(f, "if_receive"))) {
			throw fail(101, "返修商品尚未寄回");
		}
		f.addProperty("if_receive", "0");
		f.addProperty("status", "12");
		f.addProperty("status_name", "返修完成");
		o.addProperty("repair", "12");
		o.addProperty("repair_status", "12");
		return obj("msg", "确认收货成功");
	}

	private static JsonObject fxOf(JsonObject o) {
		if (!o.has("fx")) {
			throw fail(101, "该订单没有返修记录");
		}
		return o.getAsJsonObject("fx");
	}

	/** The order (made from the cart lines first, as ProfitActs does). */
	static JsonObject order(State st, State.User u, String id) {
		return find(ProfitActs.orders(st, u), "order_id", id, "订单不存在");
	}

	// ---- wallet ----

	/** The records of the type asked for; cash_money_count is the income not yet moved (coinTurnout). */
	public Object myWealth(Req p) {
		State.User u = user(p);
		List<JsonObject> l = new ArrayList<JsonObject>();
		BigDecimal c = BigDecimal.ZERO;
		for (JsonObject r : u.list("wealth")) {
			if (str(r, "type").equals(p.s("type"))) {
				l.add(r);
			}
			if ("0".equals(str(r, "type")) && "0".equals(str(r, "turnout"))) {
				c = c.add(dec(str(r, "cash_money")));
			}
		}
		return obj("cash_money_count", money(c), "list", page(l, p));
	}

	/** Moves the income (one record by logid, or all) to the balance (type 1) or to the coins (type 2). */
	public Object coinTurnout(Req p) {
		State.User u = user(p);
		String type = "2".equals(p.s("type")) ? "2" : "1";
		BigDecimal c = BigDecimal.ZERO;
		for (JsonObject r : u.list("wealth")) {
			if ("0".equals(str(r, "type")) && "0".equals(str(r, "turnout")) && (p.s("logid").isEmpty() || p.s("logid").equals(str(r, "id")))) {
				r.addProperty("turnout", type);
				c = c.add(dec(str(r, "cash_money")));
			}
		}
		if (c.signum() == 0) {
			throw fail(101, "没有可转入的收益");
		}
		if (type.equals("1")) {
			credit(u, "money", c);
			pay(u, c, "3", "收益转入");
			wealth(u, "4", "收益转入余额", c, "+");
		} else {
			credit(u, "coin", c);
			wealth(u, "2", "收益转入酷特币", c, "+");
		}
		return ok("转入成功");
	}

	public Object cashParamData(Req p) {
		State.User u = user(p);
		return obj("card_name", authed(u).get("realname"), "money", money(dec(u.s("money"))), "owner_bank", banks(u));
	}

	private JsonArray banks(State.User u) {
		JsonArray a = new JsonArray();
		a.add(obj("id", u.auth.get("bank_id"), "bank", u.auth.get("bank"), "bank_card", u.auth.get("bankcard")));
		return a;
	}

	/** The passed real-name record; 104 (go and authenticate) or 105 (under review) otherwise. */
	private static JsonObject authed(State.User u) {
		if (u.auth == null || "2".equals(str(u.auth, "status"))) {
			throw fail(104, "您还未通过实名认证，请先认证");
		}
		if (!"1".equals(str(u.auth, "status"))) {
			throw fail(105, "实名认证审核中，请耐心等待");
		}
		return u.auth;
	}

	/** A withdrawal: 500 at least, no more than the balance, with the pay password (110: none set). */
	public Object memberCash(Req p) {
		State.User u = user(p);
		authed(u);
		if (u.payPassword.isEmpty()) {
			throw fail(110, "您未设置支付密码");
		}
		if (!u.payPassword.equals(p.s("paymentPwd"))) {
			throw fail(101, "支付密码错误");
		}
		if (!str(u.auth, "bank_id").equals(p.s("bank_id"))) {
			throw fail(101, "银行卡不存在");
		}
		BigDecimal c = dec(p.s("cash_money"));
		if (c.compareTo(new BigDecimal(500)) < 0) {
			throw fail(101, "提现金额不能少于500元");
		}
		if (c.compareTo(dec(u.s("money"))) > 0) {
			throw fail(101, "提现金额不能大于余额");
		}
		credit(u, "money", c.negate());
		u.list("cash").add(0, obj("bank_card", str(u.auth, "bankcard"), "cash_money", money(c), "create_time", now(), "staus_name", "审核中"));
		pay(u, c, "4", "提现");
		wealth(u, "4", "提现", c, "-");
		return ok("提现申请已提交");
	}

	/** filter 0 all, 2 money in (types 1, 3; the second tab, 收入), 1 money out (2, 4), 3 withdrawals (4); "" when nothing. */
	public Object payList(Req p) {
		String f = p.s("filter");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject r : user(p).list("pay")) {
			int t = num(str(r, "type"), 0);
			if (f.equals("2") ? t % 2 == 1 : f.equals("1") ? t % 2 == 0 : f.equals("3") ? t == 4 : true) {
				l.add(r);
			}
		}
		JsonArray a = page(l, p);
		return obj("member_money_list", a.size() == 0 ? "" : a);
	}

	public Object cashList(Req p) {
		JsonArray a = page(user(p).list("cash"), p);
		return obj("cash_list", a.size() == 0 ? "" : a);
	}

	private void pay(State.User u, BigDecimal c, String type, String name) {
		u.list("pay").add(0, obj("id", String.valueOf(st.nextId++), "addtime", now(), "change_money", money(c), "type", type, "type_name", name));
	}

	private void wealth(State.User u, String type, String name, BigDecimal c, String mark) {
		u.list("wealth").add(0, obj("id", String.valueOf(st.nextId++), "type", type, "name", name, "add_time", now(), "cash_money", money(c),
				"mark", mark, "avatar", u.s("avatar"), "order_sn", "", "turnout", "0"));
	}

	public Object myBonus(Req p) {
		return obj("list", page(user(p).list("bonus"), p));
	}

	/** Opens a red packet: its cash goes to the balance. */
	public Object openBonus(Req p) {
		State.User u = user(p);
		JsonObject b = find(u.list("bonus"), "id", p.s("bonus_id"), "红包不存在");
		if ("1".equals(str(b, "is_open")) || "1".equals(str(b, "is_expire"))) {
			throw fail(101, "1".equals(str(b, "is_open")) ? "红包已领取" : "红包已过期");
		}
		b.addProperty("is_open", "1");
		credit(u, "money", dec(str(b, "cash_money")));
		pay(u, dec(str(b, "cash_money")), "1", "红包");
		return obj("msg", "领取成功");
	}

	// ---- kuka cards (酷卡) and privilege codes ----

	public Object buy_kuka(Req p) {
		return obj("data", cat("kuka_types"));
	}

	/**
	 * The cards the user holds or gave; type (MyKuKaSubView tab) 1 not activated / not given, 2 activated
	 * or given, 3 expired. page (from 1) and pageSize page it; the counts are for the tab titles.
	 */
	public Object kuka_info(Req p) {
		State.User u = user(p);
		String me = u.s("user_id");
		int[] n = new int[4];
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : st.list("kuka")) {
			boolean gave = me.equals(str(c, "giver"));
			if (!gave && !me.equals(str(c, "owner"))) {
				continue;
			}
			long left = (Long.parseLong(str(c, "expire_time")) - Long.parseLong(now())) / 86400;
			int t = left < 0 ? 3 : gave || "1".equals(str(c, "is_used")) ? 2 : 1;
			n[t]++;
			if (p.s("type").isEmpty() || p.s("type").equals(String.valueOf(t))) {
				JsonObject o = c.deepCopy();
				o.addProperty("day", String.valueOf(Math.max(0, left)));
				o.addProperty("donation_mes", gave ? "已赠送给" + name(byId(str(c, "owner"))) : str(c, "giver").isEmpty() ? ""
						: "来自" + name(byId(str(c, "giver"))) + "的赠送");
				l.add(o);
			}
		}
		Req q = new Req();
		q.put("pageIndex", p.s("page"));
		q.put("pageSize", p.s("pageSize"));
		return obj("data", page(l, q), "unused", String.valueOf(n[1]), "hasused", String.valueOf(n[2]), "hasover", String.valueOf(n[3]));
	}

	/** Activates a card by its code (one nobody holds yet, or one given to the user): its work_num goes to the coins. */
	public Object kuka(Req p) {
		State.User u = user(p);
		JsonObject c = find(st.list("kuka"), "sn", p.s("sn"), "卡号不存在");
		if (!str(c, "owner").isEmpty() && !str(c, "owner").equals(u.s("user_id"))) {
			throw fail(101, "卡号不存在");
		}
		if ("1".equals(str(c, "is_used"))) {
			throw fail(101, "该卡已激活");
		}
		if (Long.parseLong(str(c, "expire_time")) < Long.parseLong(now())) {
			throw fail(101, "该卡已过期");
		}
		c.addProperty("is_used", "1");
		c.addProperty("owner", u.s("user_id"));
		BigDecimal coin = dec(str(c, "work_num"));
		credit(u, "coin", coin);
		wealth(u, "2", "酷卡激活", coin, "+");
		return obj("success", "激活成功", "get_coin", money(coin));
	}

	/** Gives a card the user holds (not activated, not received as a gift) to one of the users they invited. */
	public Object kukaDonation(Req p) {
		State.User u = user(p), to = invitee(u, p.s("to_userid"));
		JsonObject c = find(st.list("kuka"), "sn", p.s("spcode"), "卡号不存在");
		if (!u.s("user_id").equals(str(c, "owner")) || !str(c, "giver").isEmpty() || "1".equals(str(c, "is_used"))
				|| Long.parseLong(str(c, "expire_time")) < Long.parseLong(now())) {
			throw fail(101, "该卡不能赠送");
		}
		c.addProperty("giver", u.s("user_id"));
		c.addProperty("owner", to.s("user_id"));
		return ok("转赠成功");
	}

	/** Gives a voucher (the giftable ones: from_uid > 0, user_id 0, unused, valid); the invitee gets a copy. */
	public Object giftDonation(Req p) {
		State.User u = user(p), to = invitee(u, p.s("to_userid"));
		JsonObject d = find(u.list("debits"), "id", p.s("gift"), "酷券不存在");
		if (num(str(d, "from_uid"), 0) <= 0 || num(str(d, "user_id"), 0) != 0 || num(str(d, "is_used"), 0) != 0
				|| num(str(d, "is_invalid"), 0) != 0) {
			throw fail(101, "该券不能赠送");
		}
		d.addProperty("user_id", to.s("user_id"));
		d.addProperty("donation_mes", "已赠送给" + name(to));
		JsonObject g = d.deepCopy();
		g.addProperty("id", String.valueOf(st.nextId++));
		g.addProperty("from_uid", "0");
		g.addProperty("donation_mes", "来自" + name(u) + "的赠送");
		to.list("debits").add(0, g);
		return ok("转赠成功");
	}

	private State.User invitee(State.User u, String id) {
		State.User to = byId(id);
		if (to == null || to.inviter != u) {
			throw fail(101, "只能转赠给您推荐的用户");
		}
		return to;
	}

	/** Counts for the card centre: cards held and their value, vouchers usable and expiring within 7 days. */
	public Object myKucard(Req p) {
		State.User u = user(p);
		String me = u.s("user_id");
		long now = Long.parseLong(now());
		int all = 0, free = 0, debits = 0, soon = 0;
		BigDecimal je = BigDecimal.ZERO;
		for (JsonObject c : st.list("kuka")) {
			if (me.equals(str(c, "owner")) && Long.parseLong(str(c, "expire_time")) >= now) {
				all++;
				je = je.add(dec(str(c, "work_num")));
				free += str(c, "giver").isEmpty() && !"1".equals(str(c, "is_used")) ? 1 : 0;
			}
		}
		for (JsonObject d : u.list("debits")) {
			long exp = num(str(d, "expire_time"), 0);
			if (num(str(d, "is_used"), 0) == 0 && num(str(d, "is_invalid"), 0) == 0 && exp >= now
					&& (num(str(d, "user_id"), 0) == 0 || str(d, "user_id").equals(me))) {
				debits++;
				soon += exp - now < 7 * 86400 ? 1 : 0;
			}
		}
		return obj("data", obj("special_count", String.valueOf(free), "special_all", String.valueOf(all), "special_je", money(je),
				"debit_count", String.valueOf(debits), "sonn_debit_count", String.valueOf(soon)));
	}

	/** A privilege code raises the member level it names, once. */
	public Object tequan(Req p) {
		State.User u = user(p);
		JsonObject t = find(st.list("tequan"), "sn", p.s("sn"), "特权码不存在");
		if (!str(t, "used_by").isEmpty()) {
			throw fail(101, "该特权码已被使用");
		}
		t.addProperty("used_by", u.s("user_id"));
		u.info.addProperty("now_member_lv_id", str(t, "lv_id"));
		u.info.addProperty("now_member_lv_name", str(t, "lv_name"));
		return obj("success", "越级码升级成功", "description", t.get("description"));
	}

	public Object tequan_info(Req p) {
		String me = user(p).s("user_id");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : st.list("tequan")) {
			if (str(t, "used_by").equals(me)) {
				l.add(t);
			}
		}
		return obj("data", l);
	}

	// ---- helpers (package-private statics are shared with the other act classes here) ----

	static JsonObject find(List<JsonObject> l, String key, String value, String msg) {
		for (JsonObject o : l) {
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		throw fail(101, msg);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String date(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** yyyy-MM-dd of unix seconds. */
	static String day(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(num(seconds, 0) * 1000L));
	}

	static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static void credit(State.User u, String key, BigDecimal d) {
		u.info.addProperty(key, money(dec(u.s(key)).add(d)));
	}

	/** The nickname, or the login name when there is none. */
	static String name(State.User u) {
		return u.s("nickname").isEmpty() ? u.s("user_name") : u.s("nickname");
	}

	State.User byId(String id) {
		for (State.User u : st.users.values()) {
			if (u.s("user_id").equals(id)) {
				return u;
			}
		}
		return null;
	}
}
