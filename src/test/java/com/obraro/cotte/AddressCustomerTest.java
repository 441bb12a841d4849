/*
 * Drives the address and customer screens through MainTabsActivity against the stub server, then
 * checks both the screens and the server's per-user lists. Each test logs in a fresh phone, then
 * opens its screen from the "my" page with helpers that tap and wait: addresses for the address
 * list, or store plus customers for the customer list. Server lists are read live, so asserts
 * after a UI action see what the app's requests changed. Row helpers build views through the
 * list's adapter, and the poll helpers wait out server round trips before any assertion.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.AddAddressFragment;
import com.obraro.cotte.fragment.AddressManagerFragment;
import com.obraro.cotte.fragment.CustomerDetailFragment;
import com.obraro.cotte.fragment.CustomerDetailsShowFragment;
import com.obraro.cotte.fragment.CustomerEditFragment;
import com.obraro.cotte.fragment.CustomerManageFragment;
import com.obraro.cotte.fragment.VolumeDataFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Acts;

/** C1–C2 addresses, D1–D4 customers. */
public class AddressCustomerTest extends AppTest {

	/** C1, C2: add two addresses (region picker, default flag), the default moves, edit one, delete one. */
	@Test
	public void addressesAddEditDefaultDelete() {
		// A fresh phone per test keeps this user's addresses apart from those of every other test
		// on the shared server.
		String phone = newPhone();
		final MainTabsActivity a = addresses(phone);
		// With no addresses saved yet, the list screen shows its prompt view.
		assertEquals(View.VISIBLE, current(a).getView().findViewById(R.id.tv_prompt).getVisibility());
		fill(a, "张三", "13912345678", "中关村大街1号", "北京", "海淀区", true);
		fill(a, "李四", "13912345679", "世纪大道2号", "上海", "浦东新区", true);
		// The server's live list for this user: later reads see each change the app's requests
		// made, with no refetch.
		List<JsonObject> s = server.state().users.get(phone).list("addresses");
		assertEquals(2, s.size());
		// Index 0 is the first address added (北京 海淀区); its region id is the one the three picker
		// choices produced.
		assertEquals("2,3,32", s.get(0).get("region_id").getAsString());
		assertEquals("中国,上海,浦东新区", s.get(1).get("region_name").getAsString());
		// Both addresses were added with the default flag set, yet only the later one keeps
		// def_addr "1": adding a new default clears the old one.
		assertEquals("0", s.get(0).get("def_addr").getAsString());
		assertEquals("1", s.get(1).get("def_addr").getAsString());
		// 列表: 李四为默认
		assertEquals("李四 1", row(a, 1));
		assertEquals("张三 0", row(a, 0));
		// 设为默认 moves the flag back
		rowView(a, 0).findViewById(R.id.tv_set_default).performClick();
		// Setting a default is a server round trip plus a reload, so this polls until both rows
		// are back and the flags have swapped: 张三 ticked, 李四 not.
		idleUntil("default moved", new Check() {
			public boolean ok() {
				return list(a).getAdapter().getCount() == 2 && row(a, 0).equals("张三 1") && row(a, 1).equals("李四 0");
			}
		});
		// edit the second row
		rowView(a, 1).findViewById(R.id.tv_editor).performClick();
		// The edit tap opens the address form prefilled from the row.
		idle();
		assertTrue(current(a) instanceof AddAddressFragment);
		View f = current(a).getView();
		// The form shows the stored region names joined by spaces, while the server keeps them
		// comma-joined, as in region_name.
		assertEquals("中国 上海 浦东新区", ((TextView) f.findViewById(R.id.tv_location)).getText().toString());
		// Only the consignee changes; the submit must carry the other loaded fields unchanged.
		type(f, R.id.et_addressee, "李四四");
		click(f, R.id.btn_ok);
		idleUntil("edited", new Check() {
			public boolean ok() {
				return current(a) instanceof AddressManagerFragment && row(a, 1).equals("李四四 0");
			}
		});
		// s.get(1) is the same server object, updated in place. Its region id is still the 上海 浦东新区
		// one, so the edit resent the loaded region.
		assertEquals("李四四", s.get(1).get("consignee").getAsString());
		assertEquals("2,4,42", s.get(1).get("region_id").getAsString());
		// delete the non-default one
		rowView(a, 1).findViewById(R.id.tv_delete).performClick();
		// Row 1 is 李四四, no longer the default once the flag moved back, so the server accepts this
		// delete.
		idleUntil("deleted", new Check() {
			public boolean ok() {
				return list(a).getAdapter().getCount() == 1;
			}
		});
		// The server removed the record from the same live list, leaving only 张三.
		assertEquals(1, s.size());
		assertEquals("张三", s.get(0).get("consignee").getAsString());
		// the refresh broadcast (sent by the other address form) reloads the list
		s.get(0).addProperty("consignee", "张三丰");
		a.sendBroadcast(new android.content.Intent("refresh"));
		idleUntil("refreshed", new Check() {
			public boolean ok() {
				// 张三丰 must show still ticked, since it is the only and default address.
				return list(a).getAdapter().getCount() == 1 && row(a, 0).equals("张三丰 1");
			}
		});
	}

	/** C1, C2 errors: an empty consignee or phone or no region is not sent; the default address is not deleted. */
	@Test
	public void addressErrors() {
		String phone = newPhone();
		final MainTabsActivity a = addresses(phone);
		// 王五 is added as default and 赵六 not, so row 0 is the default for the refused delete below.
		fill(a, "王五", "13912345670", "泉城路3号", "山东", "济南", true);
		fill(a, "赵六", "13912345671", "香港中路4号", "山东", "青岛", false);
		List<JsonObject> s = server.state().users.get(phone).list("addresses");
		// A fresh form: phone and street are filled but the consignee is left empty.
		click(current(a).getView(), R.id.btn_add);
		View f = current(a).getView();
		type(f, R.id.et_phone, "13912345672");
		type(f, R.id.et_address, "路5号");
		click(f, R.id.btn_ok);
		// Validation goes consignee, phone, region. Each submit below fixes one field, and the
		// toast names the next missing one.
		assertEquals(app().getString(R.string.aa_addressee_error), ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_addressee, "孙七");
		type(f, R.id.et_phone, "");
		click(f, R.id.btn_ok);
		assertEquals(app().getString(R.string.aa_phone_error), ShadowToast.getTextOfLatestToast());
		type(f, R.id.et_phone, "13912345672");
		click(f, R.id.btn_ok);
		// With consignee and phone set but no region picked, the toast is this literal region
		// error.
		assertEquals("城市数据错误!", ShadowToast.getTextOfLatestToast());
		// None of the three rejected submits reached the server: it still holds two addresses.
		assertEquals(2, s.size());
		// Leaves the form unsaved and returns to the address list.
		a.backFragment();
		idle();
		rowView(a, 0).findViewById(R.id.tv_delete).performClick();
		idle();
		// The server refuses deleting the default address; the toast text containing 默认地址 marks
		// the answer.
		idleUntil("refused", new Check() {
			public boolean ok() {
				return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("默认地址");
			}
		});
		// Both the list and the server still hold two addresses after the refusal.
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals(2, s.size());
	}

	/** D1: the store user's customers, A–Z sorted with the side bar, searched, one swiped away. */
	@Test
	public void customerListSearchIndexSwipeDelete() {
		String phone = newPhone();
		final MainTabsActivity a = store(phone);
		List<JsonObject> s = server.state().users.get(phone).list("customers");
		// seed writes customers straight into the server list before the screen opens, so its
		// first load shows them.
		seed(s, "王芳", "13911110001", "0");
		seed(s, "李明", "13911110002", "0");
		seed(s, "Anna", "13911110003", "0");
		customers(a, 3);
		// Sorted by initial letter, whatever the seeding order: Anna (A), 李明 (L), 王芳 (W).
		assertEquals("Anna 李明 王芳", names(a));
		// Each row carries its letter header: A on row 0 and W on row 2.
		assertEquals("A", ((TextView) rowView(a, 0).findViewById(R.id.catalog)).getText().toString());
		assertEquals("W", ((TextView) rowView(a, 2).findViewById(R.id.catalog)).getText().toString());
		// 右侧索引: touching the last letter shows it
		View bar = current(a).getView().findViewById(R.id.sidrbar);
		// A touch-down at x=5 and five-sixths of the bar's height; the test expects W in the
		// dialog view afterwards.
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 5 / 6f, 0));
		assertEquals("W", ((TextView) current(a).getView().findViewById(R.id.dialog)).getText().toString());
		View root = current(a).getView();
		// The search matches names: "李" keeps only 李明.
		type(root, R.id.search_et, "李");
		idle();
		assertEquals("李明", names(a));
		// It also matches mobile numbers: Anna's number keeps only Anna.
		type(root, R.id.search_et, "13911110003");
		idle();
		assertEquals("Anna", names(a));
		// No match empties the list, so names returns "".
		type(root, R.id.search_et, "赵");
		idle();
		assertEquals("", names(a));
		// Clearing restores all three rows, which the swipe below needs so that position 1 is 李明
		// again.
		type(root, R.id.search_et, "");
		idle();
		// 滑动删除: the list's swipe hands the row to the screen's dismiss callback
		ListView lv = list(a);
		// Checks the list's real child at position 1 rather than a fresh adapter view, then hands
		// position 1 to the screen's onDismiss, as the list's swipe would.
		assertEquals("李明", text(lv.getChildAt(1), R.id.tv_name));
		((com.haarman.listviewanimations.itemmanipulation.OnDismissCallback) current(a)).onDismiss(lv, new int[] { 1 });
		idleUntil("swiped away", new Check() {
			public boolean ok() {
				return names(a).equals("Anna 王芳");
			}
		});
		// The dismiss also deleted 李明 on the server, not only from the list.
		assertEquals(2, s.size());
		for (JsonObject c : s) {
			assertTrue(!c.get("customer_name").getAsString().equals("李明"));
		}
	}

	/** D1 paging: after a search is typed and cleared, the next page is added below the first, not in its place. */
	@Test
	public void customerSearchThenNextPage() {
		String phone = newPhone();
		final MainTabsActivity a = store(phone);
		List<JsonObject> s = server.state().users.get(phone).list("customers");
		// Seeds 25 customers Kunde10..Kunde34 with mobiles 13922220010..13922220034; the first
		// page holds 20.
		for (int i = 0; i < 25; i++) {
			seed(s, "Kunde" + (10 + i), "139222200" + (10 + i), "0");
		}
		customers(a, 20);
		View root = current(a).getView();
		// "a" matches no seeded name or mobile, so the list empties. Clearing it loads the first
		// page again, and the next page must then follow that page.
		type(root, R.id.search_et, "a");
		idle();
		type(root, R.id.search_et, "");
		idle();
		// 滚到底: the list laid out at its last row, its scroll listener sees the scroll stop
		ListView lv = list(a);
		// Selects the last row of the first page. Measuring and laying out at 480x800 gives the
		// list a size, so its rows are laid out for the listener to read.
		lv.setSelection(19);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		((android.widget.AbsListView.OnScrollListener) current(a)).onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits only until the count leaves 20, then asserts: appending gives 20+5=25, replacing
		// would give 5.
		idleUntil("second page", new Check() {
			public boolean ok() {
				return list(a).getAdapter().getCount() != 20;
			}
		});
		assertEquals(25, list(a).getAdapter().getCount());
	}

	/** D2: add a customer from the list's menu, then change the remark name from the details. */
	@Test
	public void customerAddAndRemark() {
		String phone = newPhone(), mobile = newPhone();
		// The new customer's mobile is registered as a server user before the customer is added.
		server.state().addUser(mobile, "secret2");
		final MainTabsActivity a = store(phone);
		customers(a, 0);
		// With no customers, the add prompt is visible.
		assertEquals(View.VISIBLE, current(a).getView().findViewById(R.id.ll_add).getVisibility());
		shadowOf(a).clickMenuItem(R.id.menu_add);
		idle();
		assertTrue(current(a) instanceof CustomerEditFragment);
		type(current(a).getView(), R.id.et_name, "周杰");
		type(current(a).getView(), R.id.et_phone, mobile);
		// menu_complete submits the form; success returns to the list showing the one new row.
		shadowOf(a).clickMenuItem(R.id.menu_complete);
		idleUntil("added", new Check() {
			public boolean ok() {
				return current(a) instanceof CustomerManageFragment && names(a).equals("周杰");
			}
		});
		// c is the live server record, so the rename below is read from it without a refetch.
		JsonObject c = server.state().users.get(phone).list("customers").get(0);
		assertEquals(mobile, c.get("customer_mobile").getAsString());
		// A mobile that belongs to a known user is stored with type "1".
		assertEquals("1", c.get("type").getAsString());
		details(a, 0);
		// From the details, the info block reopens the same edit form, prefilled with the current
		// name.
		click(current(a).getView(), R.id.customerinfo_layout);
		assertTrue(current(a) instanceof CustomerEditFragment);
		assertEquals("周杰", ((TextView) current(a).getView().findViewById(R.id.et_name)).getText().toString());
		type(current(a).getView(), R.id.et_name, "周杰伦");
		shadowOf(a).clickMenuItem(R.id.menu_complete);
		// After this edit the app returns to the details, not the list, showing the new name.
		idleUntil("renamed", new Check() {
			public boolean ok() {
				return current(a) instanceof CustomerDetailsShowFragment
						&& ((TextView) current(a).getView().findViewById(R.id.tv_name)).getText().toString().equals("周杰伦");
			}
		});
		assertEquals("周杰伦", c.get("customer_name").getAsString());
	}

	/** D3: a bound customer's details; an unbound one sees the invite (share) and is deleted. */
	@Test
	public void customerDetailsInviteDelete() {
		String phone = newPhone(), mobile = newPhone();
		server.state().addUser(mobile, "secret2");
		final MainTabsActivity a = store(phone);
		List<JsonObject> s = server.state().users.get(phone).list("customers");
		// 陈一 has type "1" and a registered mobile plus order totals; Bob has type "0" and a number
		// no user has.
		JsonObject bound = seed(s, "陈一", mobile, "1");
		bound.addProperty("order_num", "3");
		bound.addProperty("final_amount_num", "1200.00");
		seed(s, "Bob", "13911110009", "0");
		customers(a, 2);
		// Sorted, Bob is row 0 and 陈一 is row 1.
		details(a, 1);
		View d = current(a).getView();
		assertEquals("陈一", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(mobile, ((TextView) d.findViewById(R.id.tv_customer_mobile)).getText().toString());
		assertEquals("3", ((TextView) d.findViewById(R.id.tv_ordernum)).getText().toString());
		assertEquals("1200.00", ((TextView) d.findViewById(R.id.tv_final_amount_numb)).getText().toString());
		// With no measurement records, the count reads 无.
		assertEquals("无", ((TextView) d.findViewById(R.id.tv_liangti_num)).getText().toString());
		// A bound customer's page hides the share button.
		assertTrue(!d.findViewById(R.id.bt_share).isShown());
		a.backFragment();
		// Back on the list, it waits for both rows before tapping row 0.
		idleUntil("list again", new Check() {
			public boolean ok() {
				return current(a) instanceof CustomerManageFragment && list(a).getAdapter().getCount() == 2;
			}
		});
		details(a, 0);
		d = current(a).getView();
		// An unbound customer's page shows an invite text naming them and hides the name view.
		assertTrue(((TextView) d.findViewById(R.id.tv_shareinfo)).getText().toString().contains("Bob"));
		assertTrue(!d.findViewById(R.id.tv_name).isShown());
		click(d, R.id.bt_share);
		// Share opens a popup whose content is the share view. It is dismissed so that later popup
		// lookups find newer ones.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof com.obraro.cotte.view.UMShareCustomView);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		click(d, R.id.bt_copylink);
		// Copy-link puts the store user's share_url from the server on the clipboard.
		assertEquals(server.state().users.get(phone).s("share_url"),
				((android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		shadowOf(a).clickMenuItem(R.id.menu_delete);
		// menu_delete asks for confirmation in a dialog, taken here as the latest one shown.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// the dialog's right button ("确认") is the one that deletes
		android.widget.Button ok = (android.widget.Button) findText(dialog.getWindow().getDecorView(), "确认");
		// Only the 确认 button deletes; findText finds it by exact text anywhere in the dialog's
		// views.
		ok.performClick();
		idleUntil("deleted", new Check() {
			public boolean ok() {
				return current(a) instanceof CustomerManageFragment && names(a).equals("陈一");
			}
		});
		// The server list lost Bob, leaving one customer.
		assertEquals(1, s.size());
	}

	/** D4: a measured customer's records (D3 › liangti_layout), then one record's body measurements. */
	@Test
	public void customerMeasurementRecords() {
		String phone = newPhone(), mobile = newPhone();
		server.state().addUser(mobile, "secret2");
		final MainTabsActivity a = store(phone);
		// figure_state "1" plus a figure array of two name/value pairs should give one record
		// holding two measurements.
		JsonObject c = seed(server.state().users.get(phone).list("customers"), "刘洋", mobile, "1");
		c.addProperty("figure_state", "1");
		c.addProperty("serve_name", "青岛旗舰店");
		c.addProperty("lasttime", "1700000000");
		com.google.gson.JsonArray fig = new com.google.gson.JsonArray();
		fig.add(Acts.obj("name", "领围", "val", "40"));
		fig.add(Acts.obj("name", "胸围", "val", "98"));
		c.add("figure", fig);
		customers(a, 1);
		details(a, 0);
		// The details show the record count, 1.
		assertEquals("1", ((TextView) current(a).getView().findViewById(R.id.tv_liangti_num)).getText().toString());
		click(current(a).getView(), R.id.liangti_layout);
		assertTrue(current(a) instanceof VolumeDataFragment);
		// The records list fills after a server answer, so the wait covers both a missing adapter
		// and an empty one.
		final ListView records = (ListView) current(a).getView().findViewById(R.id.lv_volumedata);
		idleUntil("records", new Check() {
			public boolean ok() {
				return records.getAdapter() != null && records.getAdapter().getCount() == 1;
			}
		});
		// A row built through the adapter serves both for reading the shop name and as the view
		// handed to performItemClick.
		View r = records.getAdapter().getView(0, null, records);
		assertEquals("青岛旗舰店", ((TextView) r.findViewById(R.id.tv_adapter_volumedata_address)).getText().toString());
		records.performItemClick(r, 0, 0);
		idle();
		assertTrue(current(a) instanceof CustomerDetailFragment);
		final View f = current(a).getView();
		// The measurement grid also loads asynchronously: one cell per figure entry, 2 here.
		idleUntil("measurements", new Check() {
			public boolean ok() {
				android.widget.GridView g = (android.widget.GridView) f.findViewById(R.id.gvlt);
				return g.getAdapter() != null && g.getAdapter().getCount() == 2;
			}
		});
		android.widget.GridView g = (android.widget.GridView) f.findViewById(R.id.gvlt);
		// Cell 1 is the second entry, 胸围 with 98. The name and value views joined give "胸围：98",
		// the full-width colon coming from the name view.
		assertEquals("胸围：98", text(g.getAdapter().getView(1, null, g), R.id.tv_name) + text(g.getAdapter().getView(1, null, g), R.id.tv_value));
		assertEquals("刘洋", text(f, R.id.tv_name));
		assertEquals(mobile, text(f, R.id.tv_phone));
	}

	/** A store user (level 2, set on the server: no act of these screens raises it), logged in through the app. */
	private MainTabsActivity store(String phone) {
		// Logs in first, then raises the level on the server record only, so the app learns it
		// when a page reloads the user's info.
		final MainTabsActivity a = loggedIn(phone);
		server.state().users.get(phone).info.addProperty("now_member_lv_id", "2");
		return a;
	}

	/** Opens "my customers" (btn7, shown once the "my" page has reloaded the level) and waits for n rows. */
	private void customers(final MainTabsActivity a, final int n) {
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		// btn7 appears only once the "my" page has reloaded the level, so this polls for it.
		idleUntil("btn7", new Check() {
			public boolean ok() {
				return current(a).getView().findViewById(R.id.btn7).isShown();
			}
		});
		// The "my" page ignores a tap within a second of the last one, so this waits before
		// tapping btn7.
		waitOutTapGuard();
		click(current(a).getView(), R.id.btn7);
		idleUntil(n + " customers", new Check() {
			public boolean ok() {
				// The refresh spinner must also have stopped, so the count is not read mid-load.
				return current(a) instanceof CustomerManageFragment && list(a).getAdapter().getCount() == n
						&& !((android.support.v4.widget.SwipeRefreshLayout) current(a).getView().findViewById(R.id.swipe_container)).isRefreshing();
			}
		});
	}

	/** Taps row i of the customer list and waits for the details. */
	private void details(final MainTabsActivity a, int i) {
		ListView lv = list(a);
		// Taps a freshly built row view, passing i as both position and id.
		lv.performItemClick(rowView(a, i), i, i);
		idleUntil("details", new Check() {
			public boolean ok() {
				return current(a) instanceof CustomerDetailsShowFragment;
			}
		});
		// An extra idle lets the details fill in after the fragment appears.
		idle();
	}

	private static JsonObject seed(List<JsonObject> s, String name, String mobile, String type) {
		// nextId++ gives every seeded customer its own figure_sn on the shared server; the
		// remaining fields are defaults that tests override.
		JsonObject c = Acts.obj("figure_sn", String.valueOf(server.state().nextId++), "customer_name", name, "customer_mobile", mobile,
				"avatar", "", "type", type, "figure_state", "0", "create_date", "1700000000", "firsttime", "1700000000", "lasttime", "",
				"order_num", "0");
		s.add(c);
		return c;
	}

	private String names(MainTabsActivity a) {
		StringBuilder b = new StringBuilder();
		// Space-joined tv_name of each adapter row; an empty list gives "".
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			b.append(i == 0 ? "" : " ").append(text(rowView(a, i), R.id.tv_name));
		}
		return b.toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View findText(View v, String text) {
		// Depth-first search for a view whose text equals text exactly; the first match wins, and
		// null comes back if none matches.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Logs in and opens the address list from the "my" page (btn6). */
	private MainTabsActivity addresses(String phone) {
		// Same path as customers, but btn6 opens the address list, with no level needed.
		final MainTabsActivity a = loggedIn(phone);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		waitOutTapGuard();
		click(current(a).getView(), R.id.btn6);
		idleUntil("address list", new Check() {
			public boolean ok() {
				return current(a) instanceof AddressManagerFragment;
			}
		});
		return a;
	}

	/** Adds an address through btn_add and the region picker, back to the list. */
	private void fill(final MainTabsActivity a, String name, String mobile, String street, String province, String city, boolean def) {
		// The count before the add tells the wait below when the new row has arrived.
		final int before = list(a).getAdapter().getCount();
		click(current(a).getView(), R.id.btn_add);
		View f = current(a).getView();
		type(f, R.id.et_addressee, name);
		type(f, R.id.et_phone, mobile);
		type(f, R.id.et_address, street);
		type(f, R.id.zip, "100000");
		// ll_address opens the region picker popup; country, province and city are picked in that
		// order.
		click(f, R.id.ll_address);
		pick("中国");
		pick(province);
		pick(city);
		// After the three picks, the form reads "中国 province city".
		assertEquals("中国 " + province + " " + city, ((TextView) f.findViewById(R.id.tv_location)).getText().toString());
		// rl_check toggles the default flag, so it is tapped only when def is set.
		if (def) {
			click(f, R.id.rl_check);
		}
		click(f, R.id.btn_ok);
		idleUntil("address added", new Check() {
			public boolean ok() {
				return current(a) instanceof AddressManagerFragment && list(a).getAdapter().getCount() == before + 1;
			}
		});
	}

	/** Taps a row of the region picker shown in a PopupWindow. */
	private void pick(final String name) {
		// Polls until the picker's latest list holds a row with that name, then taps it.
		idleUntil("region " + name, new Check() {
			public boolean ok() {
				return regionRow(name) != null;
			}
		});
		regionRow(name).performClick();
		idle();
	}

	private View regionRow(String name) {
		// The picker lives in the app's most recent PopupWindow, so each call looks it up again.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row through getView(i, null, lv) and returns the region name view
			// itself; the first exact match wins, and null comes back when none matches.
			View r = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_region);
			if (((TextView) r).getText().toString().equals(name)) {
				return r;
			}
		}
		return null;
	}

	private ListView list(MainTabsActivity a) {
		// The address list and the customer list both use R.id.listview, so one helper serves both
		// screens.
		return (ListView) current(a).getView().findViewById(R.id.listview);
	}

	private View rowView(MainTabsActivity a, int i) {
		ListView lv = list(a);
		// A fresh view from the adapter, not the on-screen child, so any index works whether laid
		// out or not; click listeners the adapter sets are on it.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** "name checked" of an address row. */
	private String row(MainTabsActivity a, int i) {
		// Joins the row's name with "1" or "0" for its check box, e.g. "张三 1".
		View r = rowView(a, i);
		return ((TextView) r.findViewById(R.id.tv_name)).getText() + " "
				+ (((android.widget.CheckBox) r.findViewById(R.id.cb_check)).isChecked() ? "1" : "0");
	}
}
