package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.EvaluationFragment;
import com.obraro.cotte.fragment.GoodsCommentFragment;
import com.obraro.cotte.fragment.LogisticsInfoFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.OrderDetailFragment;
import com.obraro.cotte.fragment.OrderDetailGoodsFragment;
import com.obraro.cotte.fragment.OrderManageFragment;
import com.obraro.cotte.fragment.RepairApplicationFragment;
import com.obraro.cotte.fragment.RepairOrderDetailsFragment;
import com.obraro.cotte.fragment.RepairOrderListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubserver.State;

/** G1–G9: the cart page, the order lists, the order detail and what can be done with an order. */
public class OrderTest extends AppTest {
	/**
	 * Set by withOrder or orderDetailWithCraft; user and order read it, so they work only after
	 * one of these has run.
	 */
	private String phone;

	/** A logged-in user with one order, made by the server from a cart line the cart act stored. */
	private MainTabsActivity withOrder() {
		phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// Goods 101 with size 1011|L, the bar encoded as %7C, quantity 1, under the user's
		// user_token.
		post("cart", "act=addCart&goods_id=101&size=1011%7CL&quantity=1&token=" + user().s("user_token"));
		return a;
	}

	/** The order made from the cart, with the status (and values) the shop would have given it. */
	private JsonObject orderIn(String status) {
		// The order list request must run first so the user's orders list has an entry. The status
		// is changed while holding the server state's monitor, the same lock order takes.
		post("profit", "act=orderList_v2&token=" + user().s("user_token"));
		synchronized (server.state()) {
			order().addProperty("status", status);
			return order();
		}
	}

	private State.User user() {
		return server.state().users.get(phone);
	}

	/**
	 * The user's first order; each test here makes only one.
	 */
	private JsonObject order() {
		synchronized (server.state()) {
			return user().list("orders").get(0);
		}
	}

	/**
	 * Sends a POST with all parameters in the URL and no body, and reads the response to its end
	 * so the server has finished before the call returns. Any failure becomes a RuntimeException
	 * so the test stops at that call.
	 */
	private static void post(String file, String query) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/soap/" + file + ".php?" + query).openConnection();
			c.setRequestMethod("POST");
			InputStream in = c.getInputStream();
			while (in.read() >= 0) {
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The first TextView under root whose text contains s, or null. */
	static TextView text(View root, String s) {
		// Only shown views match, so hidden text in a row does not satisfy waitText; the search is
		// depth-first in child order.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(s) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = text(((ViewGroup) root).getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private View view(MainTabsActivity a, int id) {
		return current(a).getView().findViewById(id);
	}

	/** Taps "确认" in the CustomDialog3 on screen. */
	private void confirm() {
		// The last showing CustomDialog3 in the shown list wins, so a newer dialog is taken over
		// an older one still on screen.
		Dialog d = null;
		for (Dialog x : ShadowDialog.getShownDialogs()) {
			d = x instanceof com.obraro.cotte.view.CustomDialog3 && x.isShowing() ? x : d;
		}
		confirmButton(d.getWindow().getDecorView()).performClick();
		idle();
	}

	/**
	 * Depth-first search for a Button whose text is exactly 确认; null when none is found.
	 */
	private static View confirmButton(View v) {
		if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals("确认")) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = confirmButton(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private void waitToast(final String s) {
		// The message includes the toast that was latest when the wait began, to show what
		// appeared instead.
		idleUntil("toast " + s + " (last: " + ShadowToast.getTextOfLatestToast() + ")", new Check() {
			public boolean ok() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private Object bridge(MainTabsActivity a) {
		// The object the page's WebView exposes under the name app; tests call its methods with
		// getMethod, so each one must be public.
		return shadowOf((WebView) view(a, R.id.webview)).getJavascriptInterface("app");
	}

	private String loaded(MainTabsActivity a) {
		return shadowOf((WebView) view(a, R.id.webview)).getLastLoadedUrl();
	}

	private void waitText(final MainTabsActivity a, final String s) {
		idleUntil("shown: " + s, new Check() {
			public boolean ok() {
				// Also waits while the current fragment has no view yet.
				return current(a).getView() != null && text(current(a).getView(), s) != null;
			}
		});
	}

	@Test
	public void cartPageLoadsWithTokenAndOpensOrders() throws Exception {
		MainTabsActivity a = loggedIn(newPhone());
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_cart);
		assertTrue(current(a) instanceof MyWebViewFragment);
		// The token in the cart URL must be the stored user's api auth code, and the server must
		// know it.
		String token = ((AliApplication) a.getApplication()).getUserRecord().getUser().getApi_auth_code();
		assertTrue(loaded(a), loaded(a).startsWith("https://") && loaded(a).endsWith("/cart.html?source=app&head=yes&token=" + token));
		assertTrue(server.state().tokens.containsKey(token));
		Object app = bridge(a);
		// The page's toOrder call must switch the app to order management.
		app.getClass().getMethod("toOrder").invoke(app);
		idle();
		assertTrue(current(a) instanceof OrderManageFragment);
	}

	@Test
	public void ordersByStatus() throws Exception {
		MainTabsActivity a = withOrder();
		click(current(a).getView(), R.id.btn14);
		assertTrue(current(a) instanceof OrderManageFragment);
		waitText(a, "商务西装套装");
		waitText(a, "订单：" + order().get("order_sn").getAsString());
		// An order made from the cart starts with status "11".
		assertEquals("11", order().get("status").getAsString());
		a.onBackPressed();
		idle();
		waitOutTapGuard();
		click(current(a).getView(), R.id.ll_topay);
		// The to-pay shortcut opens an EvaluationFragment list that shows the same order.
		assertTrue(current(a) instanceof EvaluationFragment);
		waitText(a, "订单：" + order().get("order_sn").getAsString());
	}

	@Test
	public void orderDetailWithCraft() throws Exception {
		phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// A DIY cart line whose params JSON carries the 领型 craft; the detail's goods page must
		// show 平驳领.
		post("cart", "act=addCartDiy&goods_id=9001&params=" + URLEncoder.encode("{\"领型\":\"平驳领\"}", "UTF-8") + "&token=" + user().s("user_token"));
		click(current(a).getView(), R.id.btn14);
		waitText(a, "在线DIY定制");
		click(current(a).getView(), R.id.ll_item);
		assertTrue(current(a) instanceof OrderDetailFragment);
		waitText(a, order().get("order_sn").getAsString());
		waitText(a, "在线DIY定制");
		click(current(a).getView(), R.id.tv_gy);
		assertTrue(current(a) instanceof OrderDetailGoodsFragment);
		waitText(a, "平驳领");
	}

	@Test
	public void payPageSuccessReloadsDetail() throws Exception {
		MainTabsActivity a = withOrder();
		String id = orderIn("11").get("order_id").getAsString();
		click(current(a).getView(), R.id.btn14);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.ll_item);
		final OrderDetailFragment detail = (OrderDetailFragment) current(a);
		waitText(a, "待付款");
		click(current(a).getView(), R.id.btn_operating);
		// The pay URL carries the order id and the user's api_auth_code.
		assertTrue(loaded(a), loaded(a).startsWith("https://") && loaded(a).contains("/order-orderPay-" + id + ".html?source=app&head=yes&token=" + user().s("api_auth_code")));
		synchronized (server.state()) {
			// The memo is changed on the server after the detail loaded, so seeing it in the
			// remark field proves that success reloaded the detail.
			order().addProperty("memo", "周末送货");
		}
		Object app = bridge(a);
		app.getClass().getMethod("success").invoke(app);
		// tv_order_remark is private, so it is read by reflection.
		final java.lang.reflect.Field remark = OrderDetailFragment.class.getDeclaredField("tv_order_remark");
		remark.setAccessible(true);
		idleUntil("detail reloaded", new Check() {
			public boolean ok() {
				try {
					return "周末送货".equals(((TextView) remark.get(detail)).getText().toString());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void payPageSuccessFromMyShortcutReloadsList() throws Exception {
		MainTabsActivity a = withOrder();
		orderIn("11");
		click(current(a).getView(), R.id.ll_topay);
		final EvaluationFragment list = (EvaluationFragment) current(a);
		waitText(a, "青岛旗舰店");
		click(current(a).getView(), R.id.btn_operating);
		assertTrue(current(a) instanceof MyWebViewFragment);
		assertTrue(loaded(a), loaded(a).startsWith("https://"));
		// The order moves to "20" before success fires, so the reloaded to-pay list must come back
		// empty.
		orderIn("20");
		Object app = bridge(a);
		app.getClass().getMethod("success").invoke(app);
		final java.lang.reflect.Field orders = EvaluationFragment.class.getDeclaredField("orderlist");
		orders.setAccessible(true);
		idleUntil("list reloaded without the paid order", new Check() {
			public boolean ok() {
				try {
					return ((java.util.List<?>) orders.get(list)).isEmpty();
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void paidRepairFromDetailOpensFeePage() {
		final MainTabsActivity a = withOrder();
		JsonObject o = orderIn("40");
		synchronized (server.state()) {
			// With free set to "0", the repair form shows the catalogue repair price, and
			// submitting for online payment leads to a fee page keyed by order_sn.
			o.addProperty("free", "0");
		}
		click(current(a).getView(), R.id.btn14);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.ll_item);
		assertTrue(current(a) instanceof OrderDetailFragment);
		waitText(a, "已收货");
		click(current(a).getView(), R.id.btn_repair);
		idleUntil("repair form", new Check() {
			public boolean ok() {
				return current(a) instanceof RepairApplicationFragment;
			}
		});
		waitText(a, "￥" + server.state().cat.getAsJsonObject("repair").get("price").getAsString());
		type(current(a).getView(), R.id.et_repair_application_online, "SF1234567890");
		click(current(a).getView(), R.id.btn_repair_submit_pay_online);
		idleUntil("fee page", new Check() {
			public boolean ok() {
				return current(a) instanceof MyWebViewFragment;
			}
		});
		assertTrue(loaded(a), loaded(a).contains("/fx_fee-" + order().get("order_sn").getAsString() + "-fx.html"));
	}

	@Test
	public void cancelOrder() {
		MainTabsActivity a = withOrder();
		click(current(a).getView(), R.id.btn14);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.btn_cancle_order);
		confirm();
		waitText(a, "已取消");
		// Cancelling from the list sets the server status to "0", and the row shows 已取消.
		assertEquals("0", order().get("status").getAsString());
	}

	@Test
	public void extendTwiceThenConfirmReceipt() {
		MainTabsActivity a = withOrder();
		orderIn("30");
		click(current(a).getView(), R.id.ll_toship);
		waitText(a, "已发货");
		// Each round confirms one extension: delay_times reads 1 after the first and 2 after the
		// second, and the extension button is then hidden.
		for (int i = 1; i <= 2; i++) {
			click(current(a).getView(), R.id.btn_extension);
			confirm();
			waitToast("已延长收货时间");
			assertEquals(String.valueOf(i), order().get("delay_times").getAsString());
		}
		idle();
		assertFalse(view(a, R.id.btn_extension).isShown());
		click(current(a).getView(), R.id.btn_confrim);
		confirm();
		waitToast("已确认收货");
		// Confirming receipt sets the status to "40".
		assertEquals("40", order().get("status").getAsString());
	}

	@Test
	public void confirmReceiptOnDetail() {
		MainTabsActivity a = withOrder();
		orderIn("30");
		click(current(a).getView(), R.id.btn14);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.ll_item);
		assertTrue(current(a) instanceof OrderDetailFragment);
		waitText(a, "已发货");
		assertTrue(view(a, R.id.btn_extension).isShown());
		click(current(a).getView(), R.id.btn_confrim);
		confirm();
		waitText(a, "已收货");
		assertEquals("40", order().get("status").getAsString());
		// After receipt the detail hides both the confirm and the extension buttons.
		assertFalse(view(a, R.id.btn_confrim).isShown());
		assertFalse(view(a, R.id.btn_extension).isShown());
	}

	@Test
	public void reviewNeedsTenCharacters() {
		MainTabsActivity a = withOrder();
		orderIn("40");
		click(current(a).getView(), R.id.ll_toevaluation);
		waitText(a, "已收货");
		click(current(a).getView(), R.id.btn_comment);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.tv_comment);
		assertTrue(current(a) instanceof GoodsCommentFragment);
		View v = current(a).getView();
		((android.widget.RatingBar) v.findViewById(R.id.rating_bar)).setRating(5);
		((android.widget.RatingBar) v.findViewById(R.id.rating_bar1)).setRating(4);
		// 很合身 is 3 characters, below the 10-300 range, so no comment reaches the server.
		type(v, R.id.feedback_coment_edit, "很合身");
		click(v, R.id.btn_ok);
		assertEquals("评价内容在10-300之间!", ShadowToast.getTextOfLatestToast());
		int before = server.state().list("comments").size();
		// 16 characters, inside the range.
		type(v, R.id.feedback_coment_edit, "面料很好，做工精细，穿着非常合身");
		click(v, R.id.btn_ok);
		waitToast("评价成功!");
		JsonObject c = server.state().list("comments").get(0);
		assertEquals(before + 1, server.state().list("comments").size());
		assertEquals("面料很好，做工精细，穿着非常合身", c.get("content").getAsString());
		// serve_star takes the first rating bar's 5 stars.
		assertEquals("5.0", c.get("serve_star").getAsString());
		waitText(a, "已评价");
	}

	@Test
	public void trackDelivery() {
		MainTabsActivity a = withOrder();
		JsonObject o = orderIn("30");
		synchronized (server.state()) {
			// The waybill is SF followed by the phone without its first digit; the single
			// logistics entry must appear along with the state 在途.
			o.addProperty("waybillno", "SF" + phone.substring(1));
			o.add("logistics", JsonParser.parseString("[{\"time\":\"2024-05-02 10:00:00\",\"context\":\"快件已到达青岛\"}]"));
		}
		click(current(a).getView(), R.id.btn14);
		waitText(a, "商务西装套装");
		click(current(a).getView(), R.id.btn_logistics);
		assertTrue(current(a) instanceof LogisticsInfoFragment);
		waitText(a, "快件已到达青岛");
		waitText(a, "在途");
	}

	@Test
	public void repairNeedsReasonThenApplies() {
		final MainTabsActivity a = withOrder();
		orderIn("40");
		JsonObject repair = server.state().cat.getAsJsonObject("repair");
		JsonArray reasons = repair.getAsJsonArray("reasons");
		// With the reasons emptied none can be chosen, so submitting shows a toast and saves no
		// fx; the finally block restores the list even if an assertion fails.
		repair.add("reasons", new JsonArray());
		try {
			click(current(a).getView(), R.id.btn14);
			waitText(a, "商务西装套装");
			click(current(a).getView(), R.id.btn_repair);
			idleUntil("repair form", new Check() {
				public boolean ok() {
					return current(a) instanceof RepairApplicationFragment;
				}
			});
			idle();
			type(current(a).getView(), R.id.et_repair_application_online, "SF1234567890");
			click(current(a).getView(), R.id.btn_repair_submit_online);
			waitToast("请选择返修原因");
			assertFalse(order().has("fx"));
		} finally {
			repair.add("reasons", reasons);
		}
		a.onBackPressed();
		idle();
		click(current(a).getView(), R.id.btn_repair);
		idleUntil("repair form", new Check() {
			public boolean ok() {
				return current(a) instanceof RepairApplicationFragment;
			}
		});
		// The test picks no reason here, so the saved reason is whatever the form preselects, and
		// 尺寸不合适 is expected.
		waitText(a, "商务西装套装");
		type(current(a).getView(), R.id.et_repair_application_online, "SF1234567890");
		click(current(a).getView(), R.id.btn_repair_submit_online);
		idleUntil("repair saved", new Check() {
			public boolean ok() {
				return order().has("fx");
			}
		});
		JsonObject fx = order().getAsJsonObject("fx");
		assertEquals("SF1234567890", fx.get("wl_sn").getAsString());
		assertEquals("尺寸不合适", fx.get("reason").getAsString());
	}

	@Test
	public void repairOrdersConfirmReturn() {
		MainTabsActivity a = withOrder();
		String id = orderIn("40").get("order_id").getAsString();
		// Files a repair with reason 2 through fx_add, then marks it received, so the list offers
		// confirming the return.
		post("user", "act=fx_add&order_id=" + id + "&reason=2&wl_sn=SF1&token=" + user().s("user_token"));
		synchronized (server.state()) {
			order().getAsJsonObject("fx").addProperty("if_receive", "1");
		}
		click(current(a).getView(), R.id.ll_torepair);
		assertTrue(current(a) instanceof RepairOrderListFragment);
		waitText(a, "订单号:" + order().get("order_sn").getAsString());
		click(current(a).getView(), R.id.btn_submit_repair);
		confirm();
		waitToast("确认收货成功");
		// Confirming sets the order's repair field to "12", and the list shows 返修完成.
		assertEquals("12", order().get("repair").getAsString());
		waitText(a, "返修完成");
		click(current(a).getView(), R.id.tv_status);
		assertTrue(current(a) instanceof RepairOrderDetailsFragment);
		// For the reason 2 posted above, the repair detail is expected to show 做工问题.
		waitText(a, "做工问题");
	}
}
