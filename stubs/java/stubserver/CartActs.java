/*
 * Replacement for the app's backend (which can't be had): the acts of cart.php (adding to the cart
 * with standard sizes or a measuring choice, measurement data, measuring stores and measurers,
 * the wealth overview). Cart lines go to User.list("cart") in the shape ProfitActs describes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds cart lines for the logged-in user and answers the measuring queries the cart pages need.
 * addCart and addCartDiy make a base line with line(); add() then attaches the chosen measuring
 * option, numbers the line from st.nextId and appends it to the user's "cart" list. Measuring
 * stores and measurers come from catalogue maps keyed by region id; stored measurements come from
 * the user's "customers" records, and lt() turns them into a measuring sheet. wealth only reads
 * the user's records and the catalogue, and changes nothing.
 */
public class CartActs extends Acts {
	public CartActs(State st) {
		super(st);
	}

	/** Standard sizes ("partId|size,partId|size") or a measuring choice (figuretype 2, 5 or 6); with f_id, in that global fabric. */
	public Object addCart(Req p) {
		JsonObject g = ProfitActs.goods(st, p.s("goods_id"), p.s("f_id"));
		if (g == null) {
			throw fail(101, "商品不存在");
		}
		// A measuring choice without sizes passes this check; add() then decides whether the
		// figuretype is valid.
		if (p.s("size").isEmpty() && p.s("figuretype").isEmpty()) {
			throw fail(101, "请选择尺码");
		}
		String size = p.s("size");
		// Each "partId|" becomes "cate_name:", so with part 3 named 上衣, "3|L" turns into "上衣:L",
		// and the next step turns commas into spaces.
		for (JsonElement e : g.getAsJsonArray("list_cus")) {
			JsonObject part = e.getAsJsonObject();
			size = size.replace(ProfitActs.s(part, "id") + "|", ProfitActs.s(part, "cate_name") + ":");
		}
		// The goods image is a server path, and url() prefixes it with st.base.
		JsonObject line = line(p, g.get("id").getAsString(), ProfitActs.s(g, "suit_name"), url(ProfitActs.s(g, "image")), ProfitActs.s(g, "price"), "suit");
		line.addProperty("size", size.replace(",", " "));
		line.addProperty("f_id", p.s("f_id"));
		return add(p, line);
	}

	/** A design of the H5 designer: params (handed over by the page) become the item's craft list. */
	public Object addCartDiy(Req p) {
		JsonObject g = st.cat.getAsJsonObject("diy_goods");
		JsonObject line = line(p, p.s("goods_id"), ProfitActs.s(g, "goods_name"), url(ProfitActs.s(g, "img_url")), ProfitActs.s(g, "price"), "diy");
		JsonArray dict = new JsonArray();
		try {
			// Each key of the params object becomes one dict entry with a single fname; a value
			// that is not a primitive keeps its JSON text.
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.s("params")).getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				dict.add(obj("name", e.getKey(), "list", ProfitActs.arr(obj("fname", v.isJsonPrimitive() ? v.getAsString() : v.toString()))));
			}
		} catch (RuntimeException e) {
			dict.add(obj("name", "定制参数", "list", ProfitActs.arr(obj("fname", p.s("params")))));
		}
		line.add("craft", obj("dict", dict, "embs", new JsonArray()));
		return add(p, line);
	}

	/**
	 * An unparsable quantity becomes 1 and so does zero or a negative, so "0" and "abc" both give
	 * "1"; rec_id stays "" until add() or the caller sets it.
	 */
	static JsonObject line(Req p, String goodsId, String name, String img, String price, String type) {
		return obj("rec_id", "", "goods_id", goodsId, "goods_name", name, "img_url", img, "price", price, "quantity",
				String.valueOf(Math.max(1, num(p.s("quantity"), 1))), "size", "", "type", type, "add_time", ProfitActs.now());
	}

	/** Adds the measuring choice of p to line and stores it in the user's cart. */
	private Object add(Req p, JsonObject line) {
		// user(p) throws code 100 before anything is checked or stored.
		State.User u = user(p);
		String type = p.s("figuretype");
		// Type 5 needs a stored customer of this user whose figure_state is "1"; the sheet is
		// copied in by lt() and the size text shows the customer name.
		if ("5".equals(type)) {
			JsonObject c = customer(u, p.s("figureid"));
			if (c == null || !"1".equals(ProfitActs.s(c, "figure_state"))) {
				throw fail(101, "量体数据不存在");
			}
			line.add("measure", lt(c));
			line.addProperty("size", "量体数据：" + ProfitActs.s(c, "customer_name"));
		} else if ("2".equals(type) || "6".equals(type)) {
			JsonObject s = find("2".equals(type) ? "stores" : "measurers", "2".equals(type) ? "idserve" : "user_id",
					p.s("2".equals(type) ? "serveid" : "figurerid"));
			if (s == null) {
				throw fail(101, "2".equals(type) ? "门店不存在" : "量体师不存在");
			}
			String time;
			try {
				// The date gets 13:00 for "pm" and 8:00 otherwise, is parsed in the JVM's default
				// time zone and is stored as seconds since the epoch; a date that does not fit the
				// format fails with the message asking for a time.
				time = String.valueOf(new SimpleDateFormat("yyyy-M-d H:mm").parse(p.s("dateline") + ("pm".equals(p.s("timepart")) ? " 13:00" : " 8:00"))
						.getTime() / 1000);
			} catch (ParseException e) {
				throw fail(101, "请选择预约时间");
			}
			line.add("measure", obj("cus", obj("customer_name", p.s("realname"), "customer_mobile", p.s("phone"), "souce_from",
					"2".equals(type) ? "门店量体" : "预约量体师", "real_name", ProfitActs.s(s, "real_name"), "phone", ProfitActs.s(s, "phone_mob"),
					"serve_name", ProfitActs.s(s, "serve_name"), "serve_address", ProfitActs.s(s, "2".equals(type) ? "serve_address" : "address"),
					"store_mobile", ProfitActs.s(s, "store_mobile"), "lasttime", time), "figure", new JsonArray(), "special", new JsonArray(),
					"style", new JsonArray()));
			line.addProperty("fee", "1".equals(ProfitActs.s(s, "is_free")) ? ProfitActs.s(s, "money_name") : "0");
			line.addProperty("size", "预约量体：" + p.s("dateline") + ("pm".equals(p.s("timepart")) ? " 下午" : " 上午"));
		} else if (!type.isEmpty()) {
			throw fail(101, "请选择量体方式");
		}
		// The id is taken only after every check has passed, so a rejected request uses up no
		// number.
		line.addProperty("rec_id", String.valueOf(st.nextId++));
		u.list("cart").add(line);
		return ok("加入购物车成功");
	}

	/** The user's measured customers whose name contains keyword. */
	public Object getFigure(Req p) {
		JsonArray a = new JsonArray();
		for (JsonObject c : user(p).list("customers")) {
			// An empty keyword matches every measured customer, because contains("") is true.
			if ("1".equals(ProfitActs.s(c, "figure_state")) && ProfitActs.s(c, "customer_name").contains(p.s("keyword"))) {
				JsonObject r = ProfitActs.pick(c, "figure_sn", "customer_name", "customer_mobile", "liangti_name", "lasttime");
				r.addProperty("is_free", "0");
				r.addProperty("money_name", "0");
				a.add(r);
			}
		}
		return obj("data", a);
	}

	public Object getFigureInfo(Req p) {
		// Searches the customers of every user without checking the token, and returns the first
		// match in the iteration order of the users map.
		for (State.User u : st.users.values()) {
			JsonObject c = customer(u, p.s("figure_sn"));
			if (c != null) {
				return obj("data", lt(c));
			}
		}
		throw fail(101, "量体数据不存在");
	}

	/** The cities that have measuring stores or measurers. */
	public Object regionList(Req p) {
		// The LinkedHashSet lists store regions first, then measurer regions not seen yet, with no
		// region twice.
		Set<String> ids = new LinkedHashSet<String>(st.cat.getAsJsonObject("stores").keySet());
		ids.addAll(st.cat.getAsJsonObject("measurers").keySet());
		JsonArray a = new JsonArray();
		for (String id : ids) {
			a.add(obj("region_id", id, "region_name", regionName(id)));
		}
		return obj("data", a);
	}

	public Object serveList(Req p) {
		return obj("data", inRegion("stores", p.s("region_id")));
	}

	public Object getLiangti(Req p) {
		return obj("data", inRegion("measurers", p.s("region_id")));
	}

	/** Balance, points and coins of the profile; income (unmoved / all) and counts from the user's records. */
	public Object wealth(Req p) {
		State.User u = user(p);
		int debits = 0, bonus = 0, kuka = 0;
		for (JsonObject d : u.list("debits")) {
			debits += ProfitActs.debitType(d) == 0 ? 1 : 0;
		}
		for (JsonObject b : u.list("bonus")) {
			bonus += "0".equals(ProfitActs.s(b, "is_open")) ? 1 : 0;
		}
		for (JsonObject k : st.list("kuka")) {
			kuka += u.s("user_id").equals(ProfitActs.s(k, "owner")) ? 1 : 0;
		}
		double paid = 0, profit = 0, total = 0;
		for (JsonObject o : u.list("orders")) {
			// Only orders with status 20 or more count toward the paid amount; a status that
			// cannot be parsed counts as 0, so that order is left out.
			paid += num(ProfitActs.s(o, "status"), 0) >= 20 ? Double.parseDouble(ProfitActs.s(o, "final_amount")) : 0;
		}
		for (JsonObject w : u.list("wealth")) {
			// Only records of type "0" count. total sums them and profit sums those with turnout
			// "0": amounts 10 (turnout 0) and 5 (turnout 1) give total 15.00 and profit 10.00.
			double m = "0".equals(ProfitActs.s(w, "type")) ? Double.parseDouble(ProfitActs.s(w, "cash_money")) : 0;
			total += m;
			profit += "0".equals(ProfitActs.s(w, "turnout")) ? m : 0;
		}
		// the next member level (the catalogue lists them in ascending order) and the points still missing; none at the top
		JsonObject next = null;
		for (Map.Entry<String, JsonElement> e : st.cat.getAsJsonObject("member_levels").entrySet()) {
			// Takes the first level whose key is above the user's, so with levels 1, 2 and 3 and
			// the user at 2 it picks 3.
			if (next == null && num(e.getKey(), 0) > num(u.s("now_member_lv_id"), 0)) {
				next = e.getValue().getAsJsonObject();
			}
		}
		String secdName = next == null ? "" : ProfitActs.s(next, "name");
		// The missing points are never below 0: a next level at 500 and a user with 320 give
		// "180".
		String secdPoint = next == null ? "" : String.valueOf(Math.max(0, num(ProfitActs.s(next, "point"), 0) - num(u.s("point"), 0)));
		// An empty coin value is reported as "0".
		return obj("data", obj("order_amount", String.format("%.2f", paid), "money", u.s("money"), "coin", u.s("coin").isEmpty() ? "0" : u.s("coin"),
				"point", u.s("point"), "total_profit", String.format("%.2f", total), "profit", String.format("%.2f", profit), "bonus_num",
				String.valueOf(bonus), "secd_name", secdName, "secd_point", secdPoint, "secd_now_name", u.s("now_member_lv_name"), "member_lv_id",
				u.s("now_member_lv_id"), "debit_count", String.valueOf(debits), "special_count", String.valueOf(kuka)));
	}

	private JsonArray inRegion(String key, String region) {
		JsonElement list = st.cat.getAsJsonObject(key).get(region);
		// A region with no entry in the catalogue gives an empty list.
		return list == null ? new JsonArray() : ProfitActs.abs(st, list).getAsJsonArray();
	}

	/**
	 * Gives the first entry whose idKey matches in any region, or null.
	 */
	private JsonObject find(String key, String idKey, String id) {
		for (Map.Entry<String, JsonElement> e : st.cat.getAsJsonObject(key).entrySet()) {
			for (JsonElement x : e.getValue().getAsJsonArray()) {
				if (ProfitActs.s(x.getAsJsonObject(), idKey).equals(id)) {
					return x.getAsJsonObject();
				}
			}
		}
		return null;
	}

	static JsonObject customer(State.User u, String figureSn) {
		for (JsonObject c : u.list("customers")) {
			if (ProfitActs.s(c, "figure_sn").equals(figureSn)) {
				return c;
			}
		}
		return null;
	}

	/** The measuring sheet (OrderDetailLTModel) of a customer: its {name, val} lists as {name, value}. */
	static JsonObject lt(JsonObject c) {
		// The phone in the sheet is always empty, and the measurer's name is read from
		// liangti_name.
		JsonObject r = obj("cus", obj("customer_name", ProfitActs.s(c, "customer_name"), "customer_mobile", ProfitActs.s(c, "customer_mobile"),
				"souce_from", ProfitActs.s(c, "souce_from"), "real_name", ProfitActs.s(c, "liangti_name"), "phone", "", "serve_name",
				ProfitActs.s(c, "serve_name"), "serve_address", ProfitActs.s(c, "serve_address"), "store_mobile", ProfitActs.s(c, "store_mobile"),
				"lasttime", ProfitActs.s(c, "lasttime")));
		// The array holds pairs of output key and source key, so the output's "special" is read
		// from the customer's "feature".
		String[] keys = { "figure", "figure", "special", "feature", "style", "style" };
		for (int i = 0; i < keys.length; i += 2) {
			JsonArray a = new JsonArray();
			// A source key that is missing or not an array gives an empty list.
			if (c.has(keys[i + 1]) && c.get(keys[i + 1]).isJsonArray()) {
				for (JsonElement e : c.getAsJsonArray(keys[i + 1])) {
					a.add(obj("name", ProfitActs.s(e.getAsJsonObject(), "name"), "value", ProfitActs.s(e.getAsJsonObject(), "val")));
				}
			}
			r.add(keys[i], a);
		}
		return r;
	}
}
