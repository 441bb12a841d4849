/*
 * Drives the wallet screens of MainTabsActivity end to end against the replacement server. Each
 * test creates a user with a fresh phone and writes balances, records, cards or coupons straight
 * into the server's state. It then navigates through the "my" page and the wealth centre and
 * checks both what the screens show and how the server's state changed. Helpers build records in
 * the shape the server returns, walk dialog view trees by text, and read list rows by building
 * them through the adapter. Card records go into a server-wide list, so serial numbers carry the
 * phone to stay unique.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.BalanceTakeFragment;
import com.obraro.cotte.fragment.BuycottecoinInstructionsFragment;
import com.obraro.cotte.fragment.MyBuyCotteCoinFragment;
import com.obraro.cotte.fragment.MyCotteCoinFragment;
import com.obraro.cotte.fragment.MyIntegralFragment;
import com.obraro.cotte.fragment.MyKuKaFragment;
import com.obraro.cotte.fragment.MyTicketFragment;
import com.obraro.cotte.fragment.GiveTicketFragment;
import com.obraro.cotte.fragment.MoneyDetailFragment;
import com.obraro.cotte.fragment.MyAddKuKaFragment;
import com.obraro.cotte.fragment.MyCardCenterFragment;
import com.obraro.cotte.fragment.MyIncomeFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.PaymentFragment;
import com.obraro.cotte.fragment.SecurityFragment;
import com.obraro.cotte.fragment.WithdrawCashFragment;
import com.obraro.cotte.fragment.MyWeathCenterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Acts;
import stubserver.State;

/** H1–H13: the wallet, points, coins, cards and coupons. */
public class WalletTest extends AppTest {

	private TextView amount(View root, int item) {
		// Each amount row holds a TextView tagged tv_dxplanation, and item picks the row; btn1's
		// shows the money value, as the test below checks.
		return (TextView) root.findViewById(item).findViewWithTag("tv_dxplanation");
	}

	@Test
	public void wealthOverviewAndEyeToggle() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// Set after login but before the wealth page opens, so the page's own request picks up
		// 123.45.
		server.state().users.get(phone).info.addProperty("money", "123.45");
		my(a, R.id.tv_caifu);
		assertTrue(current(a) instanceof MyWeathCenterFragment);
		final View v = current(a).getView();
		idleUntil("amounts", new Check() {
			public boolean ok() {
				return amount(v, R.id.btn1).getText().length() > 0;
			}
		});
		assertEquals("123.45元", amount(v, R.id.btn1).getText().toString());
		Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
		// The menu item toggles masking: the first call shows seven stars, the second restores
		// 123.45元.
		menu.performIdentifierAction(R.id.menu_myweath, 0);
		idle();
		assertEquals("*******", amount(v, R.id.btn1).getText().toString());
		menu.performIdentifierAction(R.id.menu_myweath, 0);
		idle();
		assertEquals("123.45元", amount(v, R.id.btn1).getText().toString());
	}

	/** Logged in as a user of level lv: the "my" page logs in again when it shows, so the app learns the level. */
	private MainTabsActivity member(String phone, String lv) {
		final MainTabsActivity a = loggedIn(phone);
		// The level changes on the server only; the app learns it through the my page's login,
		// which the wait below watches for in the application's user record.
		server.state().users.get(phone).info.addProperty("now_member_lv_id", lv);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		final String level = lv;
		idleUntil("level " + lv, new Check() {
			public boolean ok() {
				return level.equals(((AliApplication) a.getApplication()).getUserRecord().getUser().getNow_member_lv_id());
			}
		});
		return a;
	}

	/** Taps a row of the "my" page, which ignores taps within a second (System.currentTimeMillis) of the previous one. */
	private void my(MainTabsActivity a, int id) {
		waitOutTapGuard();
		click(current(a).getView(), id);
	}

	/** An income record (type 0) not yet moved. */
	private static void income(State.User u, String id, String cash) {
		// Type 0 with turnout 0 marks an income not yet moved; the caller makes the id unique with
		// a prefix and the phone.
		u.list("wealth").add(Acts.obj("id", id, "type", "0", "name", "订单收益", "add_time", "1700000000", "cash_money", cash,
				"mark", "+", "avatar", "", "order_sn", "SN" + id, "turnout", "0"));
	}

	@Test
	public void incomeMovedToBalance() {
		String phone = newPhone();
		MainTabsActivity a = member(phone, "2");
		State.User u = server.state().users.get(phone);
		// The prefix 7 keeps this id apart from the 8 income added later for the same phone.
		income(u, "7" + phone, "88.00");
		my(a, R.id.tv_caifu);
		idle();
		click(current(a).getView(), R.id.btn0);
		assertTrue(current(a) instanceof MyIncomeFragment);
		final View v = current(a).getView();
		idleUntil("income list", new Check() {
			public boolean ok() {
				return ((ListView) v.findViewById(R.id.income_listv)).getCount() == 1;
			}
		});
		// income_all shows the unmoved income, here the single 88.00 record.
		assertEquals("88.00元", ((TextView) v.findViewById(R.id.income_all)).getText().toString());
		click(v, R.id.bt_income_all);
		assertTrue(current(a) instanceof BalanceTakeFragment);
		View take = current(a).getView();
		((RadioButton) take.findViewById(R.id.balance_rd1)).setChecked(true);
		// balance_rd1 is checked just before confirming, so the move targets the balance.
		click(take, R.id.balance_confirm);
		idleUntil("moved", new Check() {
			public boolean ok() {
				return "转入成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the move the server's balance reads 88.00, and the income record carries turnout
		// 1.
		assertEquals("88.00", u.s("money"));
		assertEquals("1", u.list("wealth").get(1).get("turnout").getAsString());
		// an income below one unit can be moved too
		income(u, "8" + phone, "0.50");
		a.backFragment();
		// backFragment returns to the wealth page; the tap guard is waited out before btn0 is
		// tapped again.
		waitOutTapGuard();
		click(current(a).getView(), R.id.btn0);
		final View w = current(a).getView();
		idleUntil("small income", new Check() {
			public boolean ok() {
				// Only 0.50元 shows, so the income already moved no longer counts toward the total.
				return "0.50元".equals(((TextView) w.findViewById(R.id.income_all)).getText().toString());
			}
		});
		click(w, R.id.bt_income_all);
		assertTrue(current(a) instanceof BalanceTakeFragment);
	}

	/** A user whose real-name authentication passed, with a bank card, a balance and a pay password. */
	private State.User authed(String phone, String money) {
		State.User u = server.state().users.get(phone);
		// Status 1 with a bank card is what lets the withdrawal page show the card; payPassword is
		// what withdrawals are checked against, as the refused test shows.
		u.auth = Acts.obj("status", "1", "realname", "张三", "bank_id", "7", "bank", "工商银行", "bankcard", "6222000011112222");
		u.info.addProperty("money", money);
		u.payPassword = "654321";
		return u;
	}

	private static String rowText(ListView list, int id) {
		return rowText(list, 0, id);
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row through the adapter with no view to reuse, so the text is read whether or
		// not the row is on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The texts of the dialog shown last. */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Yields an empty string when no dialog is showing, so contains checks inside waits simply
		// fail until one appears.
		return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
	}

	private static String texts(View v) {
		// Concatenates depth-first with each TextView's text followed by |, e.g. a title and a
		// button give "title|OK|"; buttons and edit fields count as TextViews too.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Taps the button of the last dialog that reads text. */
	private void press(String text) {
		// Needs a latest dialog; with none the call fails on null.
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		idle();
	}

	private static boolean press(View v, String text) {
		// Same search as in StartTest: the first exact match is clicked, and a match with no
		// listener lets the search continue.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (press(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private void waitToast(final String text) {
		idleUntil("toast " + text, new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void balanceDetails() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		State.User u = authed(phone, "600.00");
		// A single type 4 record of 600.00, matching the balance, so the balance list holds
		// exactly one row.
		u.list("wealth").add(Acts.obj("id", "5" + phone, "type", "4", "name", "充值", "add_time", "1700000000", "cash_money", "600.00",
				"mark", "+", "avatar", "", "order_sn", "", "turnout", "0"));
		my(a, R.id.tv_caifu);
		idle();
		click(current(a).getView(), R.id.btn1);
		assertTrue(current(a) instanceof MoneyDetailFragment);
		final View v = current(a).getView();
		idleUntil("balance list", new Check() {
			public boolean ok() {
				return ((ListView) v.findViewById(R.id.income_listv)).getCount() == 1;
			}
		});
		assertEquals("600.00", ((TextView) v.findViewById(R.id.moneydetail_money)).getText().toString());
		click(v, R.id.mymoney_withdraw);
		idleUntil("withdraw page", new Check() {
			public boolean ok() {
				return current(a) instanceof WithdrawCashFragment;
			}
		});
	}

	@Test
	public void rechargePageLoadsWithToken() {
		MainTabsActivity a = loggedIn(newPhone());
		// The token is read from the application's user record before navigating, to build the
		// expected URL.
		String token = ((AliApplication) a.getApplication()).getUserRecord().getUser().getUser_token();
		my(a, R.id.btn_recharge);
		assertTrue(current(a) instanceof MyWebViewFragment);
		WebView web = (WebView) current(a).getView().findViewById(R.id.webview);
		// The token sits inside the path, with source and head as query parameters.
		assertEquals("https://m.shop.example/recharge-rechargeToApp-" + token + ".html?source=app&head=yes",
				org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** Opens the withdrawal page from the "my" page and waits for the bank card. */
	private View withdrawPage(final MainTabsActivity a) {
		my(a, R.id.btn_withdraw);
		// The card number fills in only once the authentication data has arrived, so non-empty
		// text marks the page as ready.
		idleUntil("bank card", new Check() {
			public boolean ok() {
				return current(a) instanceof WithdrawCashFragment
						&& ((TextView) current(a).getView().findViewById(R.id.withdraw_bankcard)).getText().length() > 0;
			}
		});
		return current(a).getView();
	}

	@Test
	public void withdrawCash() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = authed(phone, "700.00");
		View v = withdrawPage(a);
		assertEquals("￥700.00", ((TextView) v.findViewById(R.id.withdraw_showmoney)).getText().toString());
		type(v, R.id.withdraw_takemoney, "500");
		type(v, R.id.withdraw_paypwd, "654321");
		click(v, R.id.withdraw_btn);
		idleUntil("dialog", new Check() {
			public boolean ok() {
				return dialogText().contains("1~5个工作日");
			}
		});
		// 700.00 minus 500 leaves 200.00 on the server, and the request is recorded in the cash
		// list as 500.00.
		assertEquals("200.00", u.s("money"));
		assertEquals("500.00", u.list("cash").get(0).get("cash_money").getAsString());
	}

	@Test
	public void withdrawRefused() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		State.User u = authed(phone, "700.00");
		View v = withdrawPage(a);
		type(v, R.id.withdraw_paypwd, "654321");
		// 499 brings withdraw_error3, and 701, one above the 700.00 balance, brings
		// withdraw_error4.
		type(v, R.id.withdraw_takemoney, "499");
		click(v, R.id.withdraw_btn);
		assertEquals(app().getString(R.string.withdraw_error3), ShadowToast.getTextOfLatestToast());
		type(v, R.id.withdraw_takemoney, "701");
		click(v, R.id.withdraw_btn);
		assertEquals(app().getString(R.string.withdraw_error4), ShadowToast.getTextOfLatestToast());
		type(v, R.id.withdraw_takemoney, "500");
		type(v, R.id.withdraw_paypwd, "111111");
		click(v, R.id.withdraw_btn);
		// With the wrong pay password, the server's refusal text arrives as a toast.
		waitToast("支付密码错误");
		// With no pay password set on the server, the same withdrawal now brings up a dialog
		// offering to set one.
		u.payPassword = "";
		click(v, R.id.withdraw_btn);
		idleUntil("no pay password", new Check() {
			public boolean ok() {
				return dialogText().contains("您未设置支付密码");
			}
		});
		press("去设置");
		assertTrue(current(a) instanceof SecurityFragment);
		// None of the refused attempts moved money or left a cash record.
		assertEquals("700.00", u.s("money"));
		assertEquals(0, u.list("cash").size());
	}

	@Test
	public void statementTabs() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		// Three pay records of 10.00 each, with types 1, 2 and 4, plus one withdrawal record in
		// the cash list.
		String[][] pays = { { "1", "充值" }, { "2", "消费" }, { "4", "提现" } };
		for (String[] t : pays) {
			u.list("pay").add(Acts.obj("id", t[0] + phone, "addtime", "1700000000", "change_money", "10.00", "type", t[0], "type_name", t[1]));
		}
		u.list("cash").add(Acts.obj("bank_card", "6222000011112222", "cash_money", "500.00", "create_time", "1700000000", "staus_name", "审核中"));
		my(a, R.id.btn_detail);
		assertTrue(current(a) instanceof PaymentFragment);
		final View v = current(a).getView();
		final ListView list = (ListView) v.findViewById(R.id.payment_listv);
		int[] tabs = { R.id.payment_tab1, R.id.payment_tab2, R.id.payment_tab3, R.id.payment_tab4 };
		// Expected rows per tab: the first tab lists all three pay records, the second one, the
		// third two, and the fourth the single cash record.
		int[] counts = { 3, 1, 2, 1 };
		for (int i = 0; i < tabs.length; i++) {
			click(v, tabs[i]);
			// Copied to a final local so the anonymous Check can read it.
			final int n = counts[i];
			idleUntil("tab " + i, new Check() {
				public boolean ok() {
					return list.getAdapter().getCount() == n;
				}
			});
			if (i == 1) {
				// After the second tab, its single row reads +10.00元.
				assertEquals("+10.00元", rowText(list, R.id.payrecord_money));
			}
		}
		// The list still shows the fourth tab here, whose row gives the bank card after 账户：.
		assertEquals("账户：6222000011112222", rowText(list, R.id.withdrawrecord_itemacc));
	}

	/** A coin or point record (myWealth type 2). */
	private static void type2(State.User u, String name, String amount) {
		// The id is the list's size at the time, so successive records get 0, 1, 2 and so on.
		u.list("wealth").add(Acts.obj("id", String.valueOf(u.list("wealth").size()), "type", "2", "name", name, "add_time", "1700000000",
				"cash_money", amount, "mark", "+", "avatar", "", "order_sn", "", "turnout", "0"));
	}

	private void waitCount(final ListView list, final int n) {
		idleUntil(n + " rows", new Check() {
			public boolean ok() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	@Test
	public void points() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		// info's point is the total shown at the top; the type 2 record becomes the single list
		// row.
		u.info.addProperty("point", "120");
		type2(u, "购物积分", "120");
		my(a, R.id.tv_caifu);
		idle();
		click(current(a).getView(), R.id.btn2);
		assertTrue(current(a) instanceof MyIntegralFragment);
		View v = current(a).getView();
		assertEquals("120", ((TextView) v.findViewById(R.id.cottecoin_total)).getText().toString());
		ListView list = (ListView) v.findViewById(R.id.cottecoin_listv);
		waitCount(list, 1);
		// The row joins the + mark and the amount, giving +120.
		assertEquals("+120", rowText(list, R.id.cottecoin_money));
	}

	@Test
	public void coinsAndCoinPackages() {
		String phone = newPhone();
		MainTabsActivity a = member(phone, "2");
		State.User u = server.state().users.get(phone);
		u.info.addProperty("coin", "30.00");
		type2(u, "酷卡激活", "30.00");
		my(a, R.id.tv_caifu);
		idle();
		click(current(a).getView(), R.id.btn3);
		assertTrue(current(a) instanceof MyCotteCoinFragment);
		View v = current(a).getView();
		assertEquals("30.00", ((TextView) v.findViewById(R.id.cottecoin_total)).getText().toString());
		waitCount((ListView) v.findViewById(R.id.cottecoin_listv), 1);
		click(v, R.id.mymoney_buycottecoin);
		assertTrue(current(a) instanceof MyBuyCotteCoinFragment);
		// level 2 is below the catalogue's top level: the coin pages offer the upgrade
		assertEquals(app().getString(R.string.buy_cottecoin_upgrade_title), ((TextView) a.findViewById(R.id.tv_title1)).getText().toString());
		ListView packs = (ListView) current(a).getView().findViewById(R.id.cottecoin_listv);
		waitCount(packs, 3);
		// Row 1 of the three packages offers 500 coins.
		assertEquals("500", rowText(packs, 1, R.id.tv_cottecoin_num));
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.mymoeny_help, 0);
		idle();
		assertTrue(current(a) instanceof BuycottecoinInstructionsFragment);
		final View help = current(a).getView();
		idleUntil("notice", new Check() {
			public boolean ok() {
				return ((TextView) help.findViewById(R.id.tv_instructions)).getText().toString().startsWith("酷特币可在下单时抵扣现金");
			}
		});
		a.backFragment();
		idle();
		// After returning from the help page, the list is looked up again from the current view
		// and waited for anew.
		packs = (ListView) current(a).getView().findViewById(R.id.cottecoin_listv);
		waitCount(packs, 3);
		View row = packs.getAdapter().getView(1, null, packs);
		// Tapping the second package's action opens the purchase as a web page whose URL carries
		// the user's api_auth_code as token.
		row.findViewById(R.id.cottecoinitem_action).performClick();
		idle();
		assertTrue(current(a) instanceof MyWebViewFragment);
		WebView web = (WebView) current(a).getView().findViewById(R.id.webview);
		assertEquals("https://m.shop.example/coinbuy.html?source=app&head=yes&id=2&number=1&token=" + u.s("api_auth_code"),
				org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		// Only a web page was opened, so the coin balance is still 30.00.
		assertEquals("30.00", u.s("coin"));
	}

	/** A new kuka card worth work_num coins, held by owner ("" for nobody). */
	private static String card(String sn, String owner, String workNum) {
		// Goes into the server-wide kuka list rather than a user's own, with price work_num plus
		// .00 (500 gives 500.00) and is_used 0.
		server.state().list("kuka").add(Acts.obj("sn", sn, "cate_name", "西服酷卡", "price", workNum + ".00", "work_num", workNum,
				"expire_time", "1924992000", "is_used", "0", "owner", owner, "giver", ""));
		return sn;
	}

	@Test
	public void cardCentreActivatesCard() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		// One card owned by the user and one free card; the KA and KB prefixes with the phone keep
		// serial numbers unique in the shared list.
		card("KA" + phone, u.s("user_id"), "500");
		String free = card("KB" + phone, "", "300");
		my(a, R.id.tv_kaquan);
		assertTrue(current(a) instanceof MyCardCenterFragment);
		final View v = current(a).getView();
		idleUntil("counts", new Check() {
			public boolean ok() {
				// Only the owned 500 card counts: one card worth 500.00, with the free card left
				// out.
				return ((TextView) v.findViewById(R.id.cardcenter_cottedesc)).getText().toString().equals("共有1张卡,金额500.00元");
			}
		});
		type(v, R.id.cardcenter_activecode, "NOSUCH" + phone);
		click(v, R.id.cardcenter_active);
		waitToast("卡号不存在");
		type(v, R.id.cardcenter_activecode, free);
		click(v, R.id.cardcenter_active);
		waitToast("激活成功！");
		// Activating the free 300 card credits 300.00 coins and makes the user its owner.
		assertEquals("300.00", u.s("coin"));
		assertEquals(u.s("user_id"), kuka(free).get("owner").getAsString());
	}

	private static JsonObject kuka(String sn) {
		// Searches linearly by serial number and returns null when no card matches.
		for (JsonObject c : server.state().list("kuka")) {
			if (sn.equals(c.get("sn").getAsString())) {
				return c;
			}
		}
		return null;
	}

	/** The card centre, then its kuka row. */
	private ListView myKuka(final MainTabsActivity a) {
		my(a, R.id.tv_kaquan);
		click(current(a).getView(), R.id.cardcenter_cotte);
		assertTrue(current(a) instanceof MyKuKaFragment);
		return (ListView) current(a).getView().findViewById(R.id.myticket_listv);
	}

	@Test
	public void myKukaCardActivated() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		String sn = card("KC" + phone, u.s("user_id"), "300");
		ListView list = myKuka(a);
		waitCount(list, 1);
		final TextView tab1 = (TextView) current(a).getView().findViewById(R.id.myticket_tab1);
		// The owned, unused card shows under the not-activated tab with a count of 1.
		assertEquals("未激活(1)", tab1.getText().toString());
		View desc = list.getAdapter().getView(0, null, list).findViewById(R.id.myticket_itemdesc);
		assertEquals("激活", ((TextView) desc).getText().toString());
		desc.performClick();
		idleUntil("coins dialog", new Check() {
			public boolean ok() {
				return dialogText().contains("300.00");
			}
		});
		// Activation marks the card used and credits its work_num of 300 as 300.00 coins.
		assertEquals("1", kuka(sn).get("is_used").getAsString());
		assertEquals("300.00", u.s("coin"));
		// Runs main-looper work posted up to two seconds ahead before the refreshed count is
		// awaited.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		idleUntil("counts refreshed", new Check() {
			public boolean ok() {
				return "未激活(0)".equals(tab1.getText().toString());
			}
		});
	}

	@Test
	public void buyKukaCardsPageWithQuantity() {
		String phone = newPhone();
		MainTabsActivity a = member(phone, "2");
		myKuka(a);
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_buy, 0);
		idle();
		assertTrue(current(a) instanceof MyAddKuKaFragment);
		ListView list = (ListView) current(a).getView().findViewById(R.id.kuka_listv);
		// Two kuka offers are listed; the second row's action opens a popup with a quantity
		// counter.
		waitCount(list, 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.kukaitem_action).performClick();
		idle();
		View pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(pop, R.id.kuka_add_bt);
		// The counter reads 2 after one tap on kuka_add_bt.
		assertEquals("2", ((TextView) pop.findViewById(R.id.kuka_count_tv)).getText().toString());
		click(pop, R.id.addcartsel_confirm);
		assertTrue(current(a) instanceof MyWebViewFragment);
		WebView web = (WebView) current(a).getView().findViewById(R.id.webview);
		// Confirming loads the purchase page, whose URL ends with the user's api_auth_code as
		// token.
		assertEquals("https://m.tailorshop.example/bug_kuka-2-2-kuka.html?source=app&head=yes&token="
				+ server.state().users.get(phone).s("api_auth_code"), org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}

	/** A voucher of u: giftable ones come from a purchase (from_uid > 0) and belong to nobody yet (user_id 0). */
	private static String debit(State.User u, String id, String fromUid, String isUsed) {
		// user_id 0 and the given from_uid set giftability as described above; money 50 shows as ￥
		// 50 in the coupon row.
		u.list("debits").add(Acts.obj("id", id, "debit_name", "满减券", "debit_sn", "D" + id, "money", "50", "user_id", "0", "source", "1",
				"add_time", "1700000000", "is_used", isUsed, "is_invalid", "0", "cate", "1", "expire_time", "1924992000", "debit_t_id", "1",
				"from_uid", fromUid, "donation_mes", "", "cate_name", "西服", "soon_time", "", "source_name", "购买赠送"));
		return id;
	}

	/** The "my" page's coupon row, then the unused tab. */
	private ListView coupons(final MainTabsActivity a) {
		my(a, R.id.btn16);
		assertTrue(current(a) instanceof MyTicketFragment);
		return (ListView) current(a).getView().findViewById(R.id.myticket_listv);
	}

	@Test
	public void couponsAndRule() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		// One unused and one used coupon, both with from_uid 0: the unused tab lists one row, and
		// the used tab's label counts one.
		debit(u, "81" + phone, "0", "0");
		debit(u, "82" + phone, "0", "1");
		ListView list = coupons(a);
		waitCount(list, 1);
		final TextView tab2 = (TextView) current(a).getView().findViewById(R.id.myticket_tab2);
		idleUntil("counts", new Check() {
			public boolean ok() {
				return "已使用(1)".equals(tab2.getText().toString());
			}
		});
		assertEquals("￥ 50", rowText(list, R.id.myticket_itemprice));
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.ticket_rule, 0);
		// The rule opens in a popup whose content is a WebView; the wait ends once that popup is
		// showing.
		idleUntil("rule popup", new Check() {
			public boolean ok() {
				PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.getContentView() instanceof WebView && p.isShowing();
			}
		});
		WebView rule = (WebView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The rule HTML was loaded as data with a base URL, so it is read back through the shadow
		// rather than as a URL.
		assertEquals("<p>优惠券仅限本人使用，不可兑换现金，过期作废。</p>", org.robolectric.Shadows.shadowOf(rule).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void giveCouponAndCardToInvitee() {
		String phone = newPhone(), other = newPhone(), friend = newPhone();
		final MainTabsActivity a = member(phone, "2");
		State.User u = server.state().users.get(phone);
		// Two invitees of u, so the give page lists two customers; only f's nickname contains 小明.
		State.User o = server.state().addUser(other, "secret1"), f = server.state().addUser(friend, "secret1");
		o.inviter = u;
		f.inviter = u;
		f.info.addProperty("nickname", "小明" + friend);
		// from_uid set to u's own id makes this coupon giftable.
		String gift = debit(u, "83" + phone, u.s("user_id"), "0");
		ListView list = coupons(a);
		waitCount(list, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.myticket_itemdesc).performClick();
		idle();
		assertTrue(current(a) instanceof GiveTicketFragment);
		View v = current(a).getView();
		final ListView users = (ListView) v.findViewById(R.id.gt_listv);
		waitCount(users, 2);
		// Selects row 0 in the full two-row list before filtering.
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		// Searching 小明 narrows the list to f alone.
		type(v, R.id.gt_search, "小明");
		waitCount(users, 1);
		// the choice made in the longer list is gone: nothing is given to the one row left
		click(v, R.id.gt_give);
		assertEquals("未选择顾客！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, f.list("debits").size());
		// Selecting the remaining row and giving succeeds: the coupon's user_id becomes f's id,
		// and f holds one coupon.
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		click(v, R.id.gt_give);
		waitToast("转赠成功！");
		assertTrue(current(a) instanceof MyTicketFragment);
		assertEquals(f.s("user_id"), u.list("debits").get(0).get("user_id").getAsString());
		assertEquals(1, f.list("debits").size());
		// A card owned by u for the second gift, made through the kuka page's give action.
		String sn = card("KD" + phone, u.s("user_id"), "300");
		a.backFragment();
		idle();
		ListView cards = myKuka(a);
		waitCount(cards, 1);
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.myticket_itemdesc).performClick();
		idle();
		View g = current(a).getView();
		ListView users2 = (ListView) g.findViewById(R.id.gt_listv);
		waitCount(users2, 2);
		// Row 1 of the two invitees is chosen; the asserts below show it is f.
		users2.performItemClick(users2.getAdapter().getView(1, null, users2), 1, 1);
		click(g, R.id.gt_give);
		waitToast("转赠成功！");
		assertEquals(f.s("user_id"), kuka(sn).get("owner").getAsString());
		// The card's owner becomes f, and giver records u.
		assertEquals(u.s("user_id"), kuka(sn).get("giver").getAsString());
	}
}
