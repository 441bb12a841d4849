/*
 * Replacement for the app's backend (which can't be had): the acts of bookorder.php (the user's
 * fabric-book orders in User.list("bookorders"), FabricHistoryModel keys: id, order_id, order_sn,
 * order_amount, status, format_status, name, brief, category, small_img; status 11 to pay, 30
 * shipped, 40 received, 50 exchange asked, 60 exchange cancelled, 70 returned, 0 cancelled).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BookorderActs extends Acts {
	public BookorderActs(State st) {
		super(st);
	}

	/** The orders that are not cancelled. */
	public Object orderlist(Req p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : user(p).list("bookorders")) {
			if (!"0".equals(ProfitActs.s(o, "status"))) {
				list.add(o);
			}
		}
		return obj("data", page(list, p));
	}

	/** opt cancel (from 11), finished (from 30), return (from 30 or 40), cancelrefund (from 50). */
	public Object operation(Req p) {
		JsonObject o = order(p);
		String[] t = { "cancel", "11", "0", "订单已取消", "finished", "30", "40", "已收货", "return", "30 40", "70", "已退货", "cancelrefund",
				"50", "60", "已收货" };
		for (int i = 0; i < t.length; i += 4) {
			if (t[i].equals(p.s("opt"))) {
				if (!t[i + 1].contains(ProfitActs.s(o, "status"))) {
					throw fail(101, "订单状态不允许此操作");
				}
				o.addProperty("status", t[i + 2]);
				o.addProperty("format_status", t[i + 3]);
				return ok("操作成功");
			}
		}
		throw fail(101, "未知操作");
	}

	/** Asks to change the fabric of a received order; the new address goes with the request. */
	public Object refund(Req p) {
		JsonObject o = order(p);
		if (!"40".equals(ProfitActs.s(o, "status")) && !"60".equals(ProfitActs.s(o, "status"))) {
			throw fail(101, "订单状态不允许此操作");
		}
		if (p.s("consignee").isEmpty() || p.s("phone").isEmpty() || p.s("address").isEmpty()) {
			throw fail(101, "请填写收货信息");
		}
		o.addProperty("status", "50");
		o.addProperty("format_status", "布料更换中");
		for (String k : new String[] { "consignee", "phone", "address" }) {
			o.addProperty(k, p.s(k));
		}
		return ok("申请已提交");
	}

	private JsonObject order(Req p) {
		for (JsonObject o : user(p).list("bookorders")) {
			if (ProfitActs.s(o, "order_id").equals(p.s("order_id"))) {
				return o;
			}
		}
		throw fail(101, "订单不存在");
	}
}
