/*
 * Replacement for the app's backend (which can't be had): the acts of profit.php (goods detail,
 * favourites, orders, vouchers).
 *
 * Records shared with the other act classes (all values strings unless said otherwise):
 * - User.list("cart"), written by cart.php addCart/addCartDiy and club.php addCart:
 *   {rec_id, goods_id, goods_name, img_url, price, quantity, size, type ("suit", "diy", "shirt"),
 *   add_time, f_id, measure (absent or the OrderDetailLTModel {cus{..}, figure[], special[], style[]}
 *   of the item), fee (measuring fee), craft (absent or {dict[{name, list[{fname}]}], embs[{name, value}]})}.
 * - User.list("orders"): made by ProfitActs.orders(u) from all cart lines (which it empties) when an
 *   order list, an order or order_num is asked for. Every key the order screens read:
 *   {order_id, order_sn, store_name (the store it came through), add_time (unix s), status ("11" to pay, "20" to ship, "30" shipped, "40"
 *   received, "0" cancelled, "60" done; payment stays unpaid, no act here moves it on), repair ("0"
 *   none, 1-7 in repair, >=8 done), repair_status, sign, free, comment_status ("1" not yet rated,
 *   "0" rated: the screens show "已评价" for "0"), ship_delay ("1" may be extended, "0" no more),
 *   waybillno, logistics [{time, context}] (what the kuaidi100 query shows), goods_amount,
 *   measure_fee, debit, money_amount, order_amount, final_amount, payment_name, ship_name,
 *   ship_mobile, ship_area, ship_addr (from the default address), memo, invoice_need,
 *   invoice_type, invoice_com, invoice_title, op_list [{op_id, log_text, alttime, op_name}],
 *   item [{rec_id, order_goods_id, goods_id, goods_name, img_url, goods_image, price, quantity,
 *   size, type, comment ("0" may be rated, "1" rated), is_measure, son_sn, sn, order_id}],
 *   measures {son_sn: the item's measuring sheet}, crafts {sn: the item's craft list}}.
 *   statusname and is_repair are worked out from status/repair when an order is read; only the
 *   plain (non-object) values go out as order_info.
 *   A status change should append to op_list; storeDelOrder removes the record.
 * - User.list("customers") (shao.php/service.php): {figure_sn, customer_name, customer_mobile,
 *   avatar, type, figure_state ("1" measured), create_date, firsttime, lasttime, order_num,
 *   liangti_name, serve_name, serve_address, store_mobile, figure[{name, val}], feature[..],
 *   style[..]}.
 * - User.list("collects") {id, add_time}; User.list("debits") (vouchers, TicketModel keys;
 *   user_id/from_uid/is_used/is_invalid number strings, expire_time unix s).
 * - State.list("comments"): goods comments; those with pro_id == a goods id give its comment_num.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfitActs extends Acts {
	/** Order status -> the name the order screens show. */
	static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		String[] kv = { "0", "已取消", "11", "待付款", "20", "待发货", "30", "已发货", "40", "已收货", "60", "已完成" };
		for (int i = 0; i < kv.length; i += 2) {
			STATUS.put(kv[i], kv[i + 1]);
		}
	}

	public ProfitActs(State state) {
		super(state);
	}

	/** The product page (in the global fabric f_id when given): parts with their sizes, the suit with its gallery, linked goods, favourite flag. */
	public Object goodsInfo(Req p) {
		JsonObject g = goods(st, p.s("id"), p.s("f_id"));
		if (g == null) {
			throw fail(101, "商品不存在");
		}
		g = abs(g);
		State.User u = st.tokens.get(p.s("token"));
		JsonObject suit = pick(g, "id", "suit_name", "image", "price", "points", "content", "jianjie", "fig_fa");
		JsonArray gallery = new JsonArray();
		int i = 0;
		for (JsonElement img : g.getAsJsonArray("gallery")) {
			String n = String.valueOf(++i);
			gallery.add(obj("id", n, "custom_id", s(g, "id"), "source_img", img, "middle_img", img, "small_img", img, "sort", n));
		}
		suit.add("gallery_list", gallery);
		JsonArray link = new JsonArray();
		for (JsonElement id : g.getAsJsonArray("link")) {
			JsonObject l = goods(st, id.getAsString());
			if (l != null) {
				link.add(abs(pick(l, "id", "suit_name", "image", "price", "woman_price")));
			}
		}
		int comments = 0;
		for (JsonObject c : st.list("comments")) {
			comments += s(c, "pro_id").equals(s(g, "id")) ? 1 : 0;
		}
		return obj("data", obj("list_cus", g.get("list_cus"), "suit_info", suit, "suit_link", link, "comment_num", String.valueOf(comments),
				"is_collect", u != null && collect(u, s(g, "id")) != null ? "1" : "0", "size_img", g.get("size_img"), "suit_fabices",
				g.get("suit_fabices")));
	}

	public Object addCollect(Req p) {
		State.User u = user(p);
		if (goods(st, p.s("id")) == null) {
			throw fail(101, "商品不存在");
		}
		if (collect(u, p.s("id")) == null) {
			u.list("collects").add(0, obj("id", p.s("id"), "add_time", now()));
		}
		return ok("收藏成功");
	}

	public Object dropCollect(Req p) {
		user(p).list("collects").remove(collect(user(p), p.s("id")));
		return ok("取消收藏");
	}

	public Object myCollect(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : user(p).list("collects")) {
			JsonObject g = goods(st, s(c, "id"));
			if (g != null) {
				list.add(abs(pick(g, "id", "suit_name", "image", "price", "woman_price", "xj")));
			}
		}
		return obj("data", page(list, p));
	}

	/** Recommended goods; likes counts the users who collected each. */
	public Object indexList(Req p) {
		JsonArray a = new JsonArray();
		for (JsonElement e : st.cat.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			int likes = 0;
			for (State.User u : st.users.values()) {
				likes += collect(u, s(g, "id")) == null ? 0 : 1;
			}
			a.add(obj("id", s(g, "id"), "name", s(g, "suit_name"), "price", s(g, "price"), "likes", String.valueOf(likes), "url", url(s(g, "image"))));
		}
		return obj("data", a);
	}

	/** status: an order status code filters, anything else lists all; search matches the sn or a goods name. */
	public Object orderList_v2(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : orders(st, user(p))) {
			boolean match = p.s("search").isEmpty() || s(o, "order_sn").contains(p.s("search"));
			for (JsonElement it : o.getAsJsonArray("item")) {
				match |= s(it.getAsJsonObject(), "goods_name").contains(p.s("search"));
			}
			if (match && (!STATUS.containsKey(p.s("status")) || s(o, "status").equals(p.s("status")))) {
				JsonObject r = info(o);
				r.add("item", o.get("item"));
				list.add(r);
			}
		}
		return obj("data", page(list, p));
	}

	public Object orderInfoF(Req p) {
		JsonObject o = order(user(p), p.s("orderId"));
		return obj("data", obj("order_info", info(o), "order_goods_list", o.get("item"), "op_list", o.get("op_list")));
	}

	/** The goods of an order for rating: comment "0" may still be rated. */
	public Object orderInfo(Req p) {
		JsonObject o = order(user(p), p.s("orderId"));
		JsonArray goods = new JsonArray();
		JsonObject figure = obj("custom", new JsonObject(), "special", new JsonArray(), "style", new JsonArray(), "figure", new JsonArray());
		for (JsonElement e : o.getAsJsonArray("item")) {
			JsonObject it = e.getAsJsonObject();
			JsonObject g = pick(it, "goods_name", "goods_image", "price", "quantity", "size", "comment");
			g.add("item", arr(pick(it, "goods_id", "rec_id", "order_goods_id", "type", "img_url")));
			goods.add(g);
			JsonObject m = o.getAsJsonObject("measures").getAsJsonObject(s(it, "son_sn"));
			if (m != null) {
				figure = obj("custom", m.get("cus"), "special", m.get("special"), "style", m.get("style"), "figure", m.get("figure"));
			}
		}
		return obj("data", obj("order_info", info(o), "order_figure", figure, "order_goods_list", goods));
	}

	/** The measuring sheet of an order item (older screen). */
	public Object orderInfoS(Req p) {
		JsonObject m = measure(p.s("son_sn"));
		JsonObject c = m.getAsJsonObject("cus");
		m.add("custom", obj("realname", c.get("customer_name"), "phone", c.get("customer_mobile"), "moditime", c.get("lasttime"),
				"serve_name", c.get("serve_name"), "liangti_name", c.get("real_name"), "liangti_state_name",
				m.getAsJsonArray("figure").size() > 0 ? "已量体" : "待量体"));
		return obj("data", m);
	}

	public Object orderInfoS_v3(Req p) {
		return obj("data", measure(p.s("son_sn")));
	}

	/** The craft choices (DIY parameters, embroidery) of an order item. */
	public Object orderInfoT(Req p) {
		for (State.User u : st.users.values()) {
			for (JsonObject o : u.list("orders")) {
				JsonElement c = o.getAsJsonObject("crafts").get(p.s("sn"));
				if (c != null && (p.s("orderId").isEmpty() || s(o, "order_id").equals(p.s("orderId")))) {
					return obj("data", c);
				}
			}
		}
		throw fail(101, "工艺信息不存在");
	}

	public Object debitNum(Req p) {
		int[] n = new int[3];
		for (JsonObject d : user(p).list("debits")) {
			n[debitType(d)]++;
		}
		return obj("data", obj("notUse", String.valueOf(n[0]), "haveUsed", String.valueOf(n[1]), "haveInvalid", String.valueOf(n[2])));
	}

	/** type 0 unused, 1 used, 2 expired or invalid; page counts from 1. */
	public Object debitList(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject d : user(p).list("debits")) {
			if (String.valueOf(debitType(d)).equals(p.s("type"))) {
				list.add(d);
			}
		}
		Req q = new Req();
		q.put("pageIndex", p.s("page"));
		q.put("pageSize", p.s("pageSize"));
		return obj("data", page(list, q));
	}

	/** 0 unused, 1 used, 2 expired or invalid. */
	static int debitType(JsonObject d) {
		if ("1".equals(s(d, "is_used"))) {
			return 1;
		}
		return "1".equals(s(d, "is_invalid")) || num(s(d, "expire_time"), Integer.MAX_VALUE) < System.currentTimeMillis() / 1000 ? 2 : 0;
	}

	private JsonObject collect(State.User u, String id) {
		for (JsonObject c : u.list("collects")) {
			if (s(c, "id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject order(State.User u, String id) {
		for (JsonObject o : orders(st, u)) {
			if (s(o, "order_id").equals(id)) {
				return o;
			}
		}
		throw fail(101, "订单不存在");
	}

	/** The measuring record of the order item son_sn, whoever's order it is. */
	private JsonObject measure(String son) {
		for (State.User u : st.users.values()) {
			for (JsonObject o : u.list("orders")) {
				JsonElement m = o.getAsJsonObject("measures").get(son);
				if (m != null) {
					return m.getAsJsonObject().deepCopy();
				}
			}
		}
		throw fail(101, "量体信息不存在");
	}

	/** The order_info block: the order's plain values with statusname and is_repair. */
	private static JsonObject info(JsonObject o) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				r.add(e.getKey(), e.getValue());
			}
		}
		r.addProperty("statusname", STATUS.containsKey(s(o, "status")) ? STATUS.get(s(o, "status")) : s(o, "status"));
		r.addProperty("is_repair", "40".equals(s(o, "status")) || !"0".equals(s(o, "repair")) ? "1" : "0");
		return r;
	}

	/** Turns the user's cart lines into one new order (status 11, unpaid) and returns the orders. */
	static List<JsonObject> orders(State st, State.User u) {
		List<JsonObject> cart = u.list("cart"), orders = u.list("orders");
		if (cart.isEmpty()) {
			return orders;
		}
		String id = String.valueOf(st.nextId++), now = now();
		String sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
		JsonObject addr = new JsonObject(), measures = new JsonObject(), crafts = new JsonObject();
		for (JsonObject a : u.list("addresses")) {
			if (addr.size() == 0 || "1".equals(s(a, "def_addr"))) {
				addr = a;
			}
		}
		JsonArray items = new JsonArray();
		double goods = 0, fee = 0;
		// the store the order came through: the measuring store a line chose, else the shop's flagship store
		String store = s(st.cat.getAsJsonObject("repair"), "store_name");
		for (JsonObject c : cart) {
			if (c.has("measure") && !s(c.getAsJsonObject("measure").getAsJsonObject("cus"), "serve_name").isEmpty()) {
				store = s(c.getAsJsonObject("measure").getAsJsonObject("cus"), "serve_name");
			}
			String son = sn + "-" + (items.size() + 1);
			items.add(obj("rec_id", String.valueOf(st.nextId++), "order_goods_id", s(c, "rec_id"), "goods_id", s(c, "goods_id"), "goods_name",
					s(c, "goods_name"), "img_url", s(c, "img_url"), "goods_image", s(c, "img_url"), "price", s(c, "price"), "quantity",
					s(c, "quantity"), "size", s(c, "size"), "type", s(c, "type"), "comment", "0", "is_measure", c.has("measure") ? "1" : "0",
					"son_sn", son, "sn", c.has("craft") ? son : "", "order_id", id));
			if (c.has("measure")) {
				measures.add(son, c.get("measure"));
			}
			if (c.has("craft")) {
				crafts.add(son, c.get("craft"));
			}
			goods += Double.parseDouble(s(c, "price")) * num(s(c, "quantity"), 1);
			fee += c.has("fee") ? Double.parseDouble(s(c, "fee")) : 0;
		}
		String total = String.format("%.2f", goods + fee);
		orders.add(0, obj("order_id", id, "order_sn", sn, "add_time", now, "status", "11", "repair", "0", "repair_status", "0", "sign", "0",
				"free", "1", "store_name", store, "comment_status", "1", "ship_delay", "1", "waybillno", "", "logistics", new JsonArray(), "goods_amount",
				String.format("%.2f", goods), "measure_fee", String.format("%.2f", fee), "debit", "0.00", "money_amount", "0.00",
				"order_amount", total, "final_amount", total, "payment_name", "", "ship_name", s(addr, "consignee"), "ship_mobile",
				s(addr, "phone_mob"), "ship_area", s(addr, "region_name").replace(",", ""), "ship_addr", s(addr, "address"), "memo", "",
				"invoice_need", "0", "invoice_type", "", "invoice_com", "", "invoice_title", "", "op_list",
				arr(obj("op_id", String.valueOf(st.nextId++), "log_text", "提交订单", "alttime", now, "op_name", u.s("user_name"))), "item",
				items, "measures", measures, "crafts", crafts));
		cart.clear();
		return orders;
	}

	/** The catalogue's goods by id, or null. */
	static JsonObject goods(State st, String id) {
		for (JsonElement e : st.cat.getAsJsonArray("goods")) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The goods made in the catalogue's global fabric fId (its price and fabric data); the goods itself when fId is empty. */
	static JsonObject goods(State st, String id, String fId) {
		JsonObject g = goods(st, id);
		if (g == null || fId.isEmpty()) {
			return g;
		}
		for (JsonElement e : st.cat.getAsJsonObject("qqfabric").getAsJsonArray("fabrics")) {
			JsonObject f = e.getAsJsonObject();
			if (s(f, "fabric_id").equals(fId)) {
				g = g.deepCopy();
				g.addProperty("price", s(f, "f_price"));
				g.addProperty("suit_fabices", s(f, "fabric_img"));
				for (JsonElement part : g.getAsJsonArray("list_cus")) {
					part.getAsJsonObject().addProperty("fabric", s(f, "fabric_sn"));
					part.getAsJsonObject().addProperty("fabric_img", s(f, "fabric_img"));
				}
				return g;
			}
		}
		throw fail(101, "面料不存在");
	}

	/** A copy of the given keys of o. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			r.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
		}
		return r;
	}

	static JsonArray arr(JsonElement... e) {
		JsonArray a = new JsonArray();
		for (JsonElement x : e) {
			a.add(x);
		}
		return a;
	}

	/** A string value of o, "" when absent or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A copy with server paths ("/...") made absolute. */
	JsonObject abs(JsonObject o) {
		return abs(st, o).getAsJsonObject();
	}

	static JsonElement abs(State st, JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject r = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				r.add(x.getKey(), abs(st, x.getValue()));
			}
			return r;
		} else if (e.isJsonArray()) {
			JsonArray r = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				r.add(abs(st, x));
			}
			return r;
		}
		return e.isJsonPrimitive() && e.getAsString().startsWith("/") ? new JsonPrimitive(st.base + e.getAsString()) : e;
	}
}
