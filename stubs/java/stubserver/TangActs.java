/*
 * Replacement for the app's backend (which can't be had): the acts of tang.php (rule texts,
 * real-name authentication, regions, banks, invitations, the user's own measurements).
 *
 * User.list("figures"): the user's measuring bookings and measurements, oldest first (LTModel keys):
 * {liangti_id, realname, phone, address, serve_name, liangti_name, liangti_avatar, liangti_state
 * ("1" booked, "2" and above measured), state_name, time (date text), order_id, comment_type ("1"
 * the measurer is rated), figure [{name, val}], feature [..], style [..]}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class TangActs extends Acts {
	public TangActs(State st) {
		super(st);
	}

	/** The rule text of the catalogue by id; the app decodes content from Base64. */
	public Object cyzCommendrule(Req p) {
		JsonElement r = cat("rules").getAsJsonObject().get(p.s("id"));
		if (r == null) {
			throw fail(101, "内容不存在");
		}
		JsonObject o = r.getAsJsonObject();
		o.addProperty("content", Base64.getEncoder().encodeToString(o.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
		return obj("cyzruleinfo", o);
	}

	/** The user's authentication record; {} when there is none yet. */
	public Object cyz_auth_list(Req p) {
		State.User u = user(p);
		return obj("auth_list", u.auth == null ? new JsonObject() : u.auth);
	}

	/** Stores the submitted record with status "0" (under review). */
	public Object cyz_auth(Req p) {
		State.User u = user(p);
		checkCode(p.s("mobile"), "auth", p.s("code"));
		u.auth = obj("status", "0", "temp_status", "0", "fail_reason", "", "realname", p.s("real_name"), "mobile", p.s("mobile"),
				"card", p.s("card"), "province", regionName(p.s("province")), "city", regionName(p.s("city")),
				"p_id", p.s("province"), "c_id", p.s("city"), "bankcard", p.s("bank_card"), "bankcard_address", p.s("bank_address"),
				"bank", p.s("bank"), "bank_id", p.s("bank_id"), "card_face_img", p.s("card_face_img"), "email", u.s("email"),
				"im_weixin", u.s("im_wx"), "address", p.s("address"));
		u.info.addProperty("bank_card", p.s("bank_card"));
		u.info.addProperty("bank", p.s("bank"));
		// sign "1": a level-1 member is offered the upgrade
		return obj("success", "提交成功，请等待审核", "sign", "1".equals(u.s("now_member_lv_id")) ? "1" : "0",
				"bank_info", obj("bank_card", p.s("bank_card"), "bank", p.s("bank"), "member_lv", u.s("now_member_lv_name")));
	}

	public Object uploadFaceImg(Req p) {
		State.User u = user(p);
		return obj("success", "上传成功", "name", upload(p, "card_face_img", "/upload/auth/" + u.s("user_id") + "_"));
	}

	public Object delAuthImg(Req p) {
		State.User u = user(p);
		String img = p.s("img");
		if (img.startsWith(url("/upload/auth/" + u.s("user_id") + "_"))) {
			st.files.remove(img.substring(st.base.length()));
		}
		if (u.auth != null && img.equals(u.auth.get("card_face_img").getAsString())) {
			u.auth.addProperty("card_face_img", "");
		}
		return ok("删除成功");
	}

	/** region_id 2 (the country the app sends) gives the provinces, a province id its cities. */
	public Object region(Req p) {
		return regions(p.s("region_id"));
	}

	public Object bank(Req p) {
		return obj("banks", cat("banks"));
	}

	/** The old screen sends no mobile: the phone is the one the auth code was sent to. */
	public Object real_auth(Req p) {
		for (Map.Entry<String, String> e : st.codes.entrySet()) {
			if (e.getKey().endsWith(" auth") && e.getValue().equals(p.s("code"))) {
				p.put("mobile", e.getKey().substring(0, e.getKey().length() - 5));
			}
		}
		return cyz_auth(p);
	}

	public Object real_auth_list(Req p) {
		return cyz_auth_list(p);
	}

	/** Binds the inviter of an invite code, once. auth "1": the user has not applied for real-name auth. */
	public Object addinviter(Req p) {
		State.User u = user(p), i = st.byInvite(p.s("invite"));
		if (u.inviter != null) {
			throw fail(105, "您已绑定过邀请人");
		}
		if (i == null || i == u) {
			throw fail(106, "邀请码不存在");
		}
		u.inviter = i;
		u.info.addProperty("invite_name", UserActs.name(i));
		u.info.addProperty("invite_time", UserActs.date("yyyy-MM-dd"));
		return obj("success", "绑定成功", "inviter", UserActs.name(i), "auth", u.auth == null ? "1" : "0");
	}

	/**
	 * The users the user invited, filtered by fliter (name or phone). money is what they brought in
	 * (income records with their from_uid). An empty page is "" (101 for a first search page with no match).
	 */
	public Object getInviteUser(Req p) {
		State.User u = user(p);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (State.User i : st.users.values()) {
			if (i.inviter == u && (UserActs.name(i).contains(p.s("fliter")) || i.s("user_name").contains(p.s("fliter")))) {
				BigDecimal m = BigDecimal.ZERO;
				for (JsonObject r : u.list("wealth")) {
					if (i.s("user_id").equals(UserActs.str(r, "from_uid"))) {
						m = m.add(UserActs.dec(UserActs.str(r, "cash_money")));
					}
				}
				l.add(obj("invitee", i.s("user_id"), "nickname", UserActs.name(i), "avatar", i.s("avatar"), "phone_mob", i.s("user_name"),
						"add_time", i.s("invite_time"), "money", UserActs.money(m)));
			}
		}
		JsonArray a = page(l, p);
		if (a.size() == 0 && p.containsKey("fliter") && num(p.s("pageIndex"), 1) == 1) {
			throw fail(101, "没有找到相关用户");
		}
		return obj("referees", a.size() == 0 && !p.containsKey("fliter") ? "" : a);
	}

	public Object getFigurebyuserList(Req p) {
		return obj("list", user(p).list("figures"));
	}

	/** The latest measurement (figure, feature and style lists, date, store, measurer, rated or not). */
	public Object getFigurebyuser(Req p) {
		JsonObject f = measured(user(p));
		return obj("figure", f.get("figure"), "feature", f.get("feature"), "style", f.get("style"), "time", f.get("time"),
				"serve_name", f.get("serve_name"), "liangti_name", f.get("liangti_name"), "comment_type", f.get("comment_type"));
	}

	/** Who measured the latest measurement, for rating (MyLTModel). */
	public Object getfigureinfo(Req p) {
		JsonObject f = measured(user(p));
		return obj("avatar", f.get("liangti_avatar"), "customer_name", f.get("realname"), "customer_mobile", f.get("phone"),
				"liangti_id", f.get("liangti_id"), "ltname", f.get("liangti_name"), "order_id", f.get("order_id"));
	}

	public Object figureComment(Req p) {
		State.User u = user(p);
		JsonObject f = measured(u);
		if (!UserActs.str(f, "liangti_id").equals(p.s("liangti_id")) || "1".equals(UserActs.str(f, "comment_type"))) {
			throw fail(101, "您已评价过本次量体服务");
		}
		f.addProperty("comment_type", "1");
		st.list("figure_comments").add(obj("user_id", u.s("user_id"), "liangti_id", p.s("liangti_id"), "star", p.s("star"),
				"content", p.s("content"), "hide_name", p.s("hide_name"), "customer_name", p.s("customer_name"),
				"customer_mobile", p.s("customer_mobile"), "order_id", p.s("order_id"), "add_time", UserActs.now()));
		return ok("提交成功");
	}

	private static JsonObject measured(State.User u) {
		List<JsonObject> l = u.list("figures");
		for (int i = l.size() - 1; i >= 0; i--) {
			if (num(UserActs.str(l.get(i), "liangti_state"), 0) > 1) {
				return l.get(i);
			}
		}
		throw fail(101, "您还没有量体数据");
	}
}
