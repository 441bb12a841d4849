/*
 * Robolectric tests that drive MainTabsActivity against a stub server whose State each test seeds
 * and inspects directly: users, works, votes, cart lines and fabric-book orders go in before the
 * clicks, and the server's copies are checked afterwards alongside what the views show. member and
 * my bring a logged-in user to the "my" page, from whose buttons (btn8, btn9, btn17) each flow
 * starts. texts, find and row search view trees by visible text, while popup and dialogClick act
 * on the most recent popup window or dialog. Asynchronous loading is awaited with idleUntil and a
 * Check before anything is asserted.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.FabricChangeFragment;
import com.obraro.cotte.fragment.FabricDetailFragment;
import com.obraro.cotte.fragment.FabricsFragment;
import com.obraro.cotte.fragment.FabricsHistoryFragment;
import com.obraro.cotte.fragment.JiPaiFragment;
import com.obraro.cotte.fragment.MyFragment;
import com.obraro.cotte.fragment.MyProductFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.ProductDetailFragment;
import com.obraro.cotte.fragment.ProductDetailFragment1;
import com.obraro.cotte.fragment.ShareHistoryFragment;
import com.obraro.cotte.fragment.ShirtDetailFragment;
import com.obraro.cotte.view.MultiColumnListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

/** F10–F15: printed shirt from a photo, my works, a work's detail, voting, fabric books and their orders. */
@Config(qualifiers = "h1600dp")
public class WorksTest extends AppTest {

	/** A logged-in user whose level the server then raises to lv (the "my" page reloads it). */
	private MainTabsActivity member(String phone, final String lv) {
		// The level is changed on the server only after login, so it reaches the app only when the
		// "my" page reloads the user.
		final MainTabsActivity a = loggedIn(phone);
		server.state().users.get(phone).info.addProperty("now_member_lv_id", lv);
		my(a);
		// Waits until the application's cached user record carries the new level, so later flows
		// see the raised user.
		idleUntil("level " + lv, new Check() {
			public boolean ok() {
				return lv.equals(((AliApplication) a.getApplication()).getUserRecord().getUser().getNow_member_lv_id());
			}
		});
		idle();
		return a;
	}

	/**
	 * Returns to home first so the tap on home_my always starts from the home fragment; callers
	 * then click buttons inside the returned view.
	 */
	private View my(MainTabsActivity a) {
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		assertTrue(current(a) instanceof MyFragment);
		return current(a).getView();
	}

	/**
	 * Every value is stored as a JSON string, and nextId++ gives each call a fresh id while
	 * advancing the shared counter.
	 */
	private static JsonObject work(State st, String name, String cloth) {
		JsonObject w = new JsonObject();
		// Keys and values alternate; for name "亚麻衬衫" the url becomes "/diy/亚麻衬衫.html", which the
		// design-page test expects after server.url().
		String[] kv = { "id", String.valueOf(st.nextId++), "work_name", name, "description", name + "的说明", "img_url", "/img/chen/1.png",
				"price", "599.00", "url", "/diy/" + name + ".html", "cloth", cloth, "add_time", "1451577600", "is_sale", "true",
				"is_counter", "0", "counter_description", "", "counter_add_time", "", "imgs", "", "params_value", "", "params_cloth", "" };
		// Steps by two over the 30 entries, pairing kv[i] as key with kv[i + 1] as value.
		for (int i = 0; i < kv.length; i += 2) {
			w.addProperty(kv[i], kv[i + 1]);
		}
		return w;
	}

	/**
	 * Depth-first, parent before children, so the list order follows on-screen tree order;
	 * buttons, checkboxes and edit fields count too because they are TextViews.
	 */
	private static List<String> texts(View v, List<String> out) {
		// isShown skips views that are hidden themselves or sit under a hidden ancestor, so stale
		// rows or closed tabs don't match.
		if (v instanceof TextView && v.isShown()) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	private static List<String> texts(View v) {
		return texts(v, new ArrayList<String>());
	}

	/** Clicks the button or text labelled text in the latest dialog. */
	private void dialogClick(String text) {
		// Fails the test if no dialog exists or the latest one is already dismissed, rather than
		// clicking inside a closed window.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("dialog shown", d != null && d.isShowing());
		clickText(d.getWindow().getDecorView(), text);
	}

	private void clickText(View root, String text) {
		// Matches exact text only, and idle() afterwards lets the click's work run before the
		// caller asserts.
		View v = find(root, text);
		assertTrue("shown: " + text, v != null);
		v.performClick();
		idle();
	}

	/**
	 * Returns the first exact match in depth-first order and, unlike texts, ignores visibility, or
	 * null when nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** F10: a photo shot from home printed on a garment with embroidery and a size; a garment without sizes is refused. */
	@Test
	public void printedShirtFromPhoto() throws Exception {
		String phone = newPhone();
		// A deep copy of the first garment with an empty size gives a garment without sizes, while
		// the original catalogue entry stays unchanged.
		JsonObject bare = server.state().cat.getAsJsonArray("chen_list").get(0).getAsJsonObject().deepCopy();
		bare.addProperty("v_id", 9001);
		bare.addProperty("v_name", "无码T恤");
		bare.addProperty("size", "");
		server.state().cat.getAsJsonArray("chen_list").add(bare);
		// The finally block removes the extra garment so other tests see the catalogue as it was.
		try {
			final MainTabsActivity a = loggedIn(phone);
			// Kept as a live reference to the server's cart list, so the size checks later observe
			// what the app added.
			List<JsonObject> cart = server.state().users.get(phone).list("cart");
			a.toHomeFragment();
			idle();
			click(current(a).getView(), R.id.home_takephoto);
			click(popup(), R.id.tv_take_photo);
			// The photo button must have started a capture intent for a result; its EXTRA_OUTPUT
			// says where the camera should write.
			ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			byte[] photo = State.png(0x3366cc);
			Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writing PNG bytes to that path and then returning RESULT_OK stands in for the
			// camera, so the app reads these exact bytes as the shot.
			Files.write(new File(out.getPath()).toPath(), photo);
			shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
			idle();
			assertTrue(current(a) instanceof JiPaiFragment);
			final GridView grid = (GridView) current(a).getView().findViewById(R.id.gridview);
			idleUntil("garments", new Check() {
				public boolean ok() {
					return texts(grid).contains("纯棉圆领T恤") && texts(grid).contains("无码T恤");
				}
			});
			grid.performItemClick(row(grid, "纯棉圆领T恤"), 0, 0);
			idle();
			assertTrue(current(a) instanceof ShirtDetailFragment);
			View d = current(a).getView();
			click(d, R.id.shirtd_tab2);
			click(d, R.id.cixiu_set);
			final View e = popup();
			// Waits for each embroidery list to fill with two entries, since the later clicks pick
			// children by index.
			idleUntil("embroidery options", new Check() {
				public boolean ok() {
					return ((ViewGroup) e.findViewById(R.id.ll_location)).getChildCount() == 2 && items(e, R.id.listview_fonts).getChildCount() == 2
							&& items(e, R.id.gv).getChildCount() == 2;
				}
			});
			// Picks the second font and the first colour; the craft assertion below expects 行书 and
			// 红色 for these picks.
			items(e, R.id.listview_fonts).getChildAt(1).findViewById(R.id.iv).performClick();
			items(e, R.id.gv).getChildAt(0).findViewById(R.id.iv).performClick();
			// The location is tapped twice, and the assertion then requires it to end up checked.
			clickText(e.findViewById(R.id.ll_location), "左胸");
			clickText(e.findViewById(R.id.ll_location), "左胸");
			assertTrue(((CheckBox) find(e.findViewById(R.id.ll_location), "左胸")).isChecked());
			type(e, R.id.et_content, "LI");
			click(e, R.id.tv_save);
			// The summary on the detail page joins the entered content and the chosen location.
			assertTrue(texts(d).contains("内容：LI 位置：左胸"));
			click(d, R.id.shirtd_tab3);
			clickText(d.findViewById(R.id.size_gridview), "M");
			// Two taps on the plus button must end at a quantity of 2 in the cart line.
			click(d, R.id.shirtd_quantityadd);
			click(d, R.id.shirtd_quantityadd);
			click(d, R.id.shirtd_submit);
			idleUntil("added dialog", new Check() {
				public boolean ok() {
					Dialog g = ShadowDialog.getLatestDialog();
					return g != null && g.isShowing() && find(g.getWindow().getDecorView(), "加入购物车成功!") != null;
				}
			});
			assertEquals(1, cart.size());
			JsonObject line = cart.get(0);
			assertEquals("M", line.get("size").getAsString());
			assertEquals("2", line.get("quantity").getAsString());
			// The server receives the embroidery as name/value pairs in the order font, location,
			// colour, content.
			assertEquals("[{\"name\":\"字体\",\"value\":\"行书\"},{\"name\":\"位置\",\"value\":\"左胸\"},{\"name\":\"颜色\",\"value\":\"红色\"},"
					+ "{\"name\":\"内容\",\"value\":\"LI\"}]", line.getAsJsonObject("craft").get("embs").toString());
			// img_url is absolute, so the server prefix is stripped to get the key of the uploaded
			// file, which must equal the photo bytes.
			assertArrayEquals(photo, server.state().files.get(line.get("img_url").getAsString().substring(server.url().length())));

			// The success dialog is closed and the garment list shown again before the second
			// garment is tried.
			ShadowDialog.getLatestDialog().dismiss();
			a.backFragment();
			idle();
			grid.performItemClick(row(grid, "无码T恤"), 1, 1);
			idle();
			// Submitting the sizeless garment with no size chosen must show the 请选择尺码 toast, and
			// the cart stays at one line.
			click(current(a).getView(), R.id.shirtd_submit);
			idleUntil("refused", new Check() {
				public boolean ok() {
					return "请选择尺码".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertEquals(1, cart.size());
		} finally {
			server.state().cat.getAsJsonArray("chen_list").remove(bare);
		}
	}

	/** The item row of a HorizontalListView. */
	private static ViewGroup items(View root, int id) {
		// Cast fails with ClassCastException if the first child is not a ViewGroup.
		return (ViewGroup) ((ViewGroup) root.findViewById(id)).getChildAt(0);
	}

	/** F11: my works by tab (three cloth types); select mode deletes the marked work; deleting with none marked is refused. */
	@Test
	public void myWorksDeleteInSelectMode() {
		String phone = newPhone();
		MainTabsActivity a = member(phone, "2");
		List<JsonObject> works = server.state().users.get(phone).list("works");
		// Cloth codes 0001 and 0003 put the two works under different tabs, and the screen must
		// show 全部, 西装 and 衬衫.
		works.add(work(server.state(), "藏青西装", "0001"));
		works.add(work(server.state(), "白衬衫", "0003"));
		click(my(a), R.id.btn8);
		assertTrue(current(a) instanceof MyProductFragment);
		final View v = current(a).getView();
		final MultiColumnListView grid = (MultiColumnListView) v.findViewById(R.id.gv1);
		idleUntil("two works under three tabs", new Check() {
			public boolean ok() {
				return texts(grid).contains("白衬衫") && texts(grid).contains("藏青西装")
						&& texts(v.findViewById(R.id.ll_tab)).equals(Arrays.asList("全部", "西装", "衬衫"));
			}
		});
		// Select mode is entered and delete confirmed with nothing marked, so the app must refuse
		// with a toast and keep both works.
		click(v, R.id.tv_action);
		click(popup(), R.id.delete);
		dialogClick("确认");
		assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, works.size());

		// Grid order is not fixed, so the position of 白衬衫 comes from text order: if it precedes
		// 藏青西装 it is child 0, otherwise child 1.
		int pos = texts(grid).indexOf("白衬衫") < texts(grid).indexOf("藏青西装") ? 0 : 1;
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idle();
		click(popup(), R.id.delete);
		dialogClick("确认");
		idleUntil("deleted", new Check() {
			public boolean ok() {
				return !texts(grid).contains("白衬衫");
			}
		});
		assertEquals(1, works.size());
		assertEquals("藏青西装", works.get(0).get("work_name").getAsString());
	}

	/** F12 for a level-1 user: bind an inviter by code, push the work to the inviter with a note, continue designing. */
	@Test
	public void workDetailBindPushAndContinue() {
		String phone = newPhone();
		// The designer's invite code is what binds the inviter below.
		State.User designer = server.state().addUser(newPhone(), "secret1");
		MainTabsActivity a = loggedIn(phone);
		State.User me = server.state().users.get(phone);
		JsonObject w = work(server.state(), "亚麻衬衫", "0003");
		me.list("works").add(w);
		click(my(a), R.id.btn8);
		final View d = openWork(a, "亚麻衬衫");
		click(d, R.id.sharehistory);
		View p = popup();
		type(p, R.id.et_bdcode, designer.s("invite"));
		click(p, R.id.bt_action);
		idleUntil("bound", new Check() {
			public boolean ok() {
				// Binding succeeded once the same action button changes its label to 推送; the popup
				// stays open for the push.
				return "推送".equals(((TextView) popup().findViewById(R.id.bt_action)).getText().toString());
			}
		});
		// Compared by identity: the server must link this user to the designer's own record.
		assertTrue(me.inviter == designer);
		type(p, R.id.et_desc, "袖口加长");
		click(p, R.id.bt_action);
		idleUntil("pushed", new Check() {
			public boolean ok() {
				return texts(d).contains("已推送给" + designer.s("user_name"));
			}
		});
		assertEquals("推送成功", ShadowToast.getTextOfLatestToast());
		// Pushing marks the work countered on the server ("1") and stores the note as
		// counter_description.
		assertEquals("1", w.get("is_counter").getAsString());
		assertEquals("袖口加长", w.get("counter_description").getAsString());

		click(d, R.id.design);
		// Copied to a final local so the anonymous Check can read it.
		final MainTabsActivity act = a;
		idleUntil("design page", new Check() {
			public boolean ok() {
				return current(act) instanceof MyWebViewFragment;
			}
		});
		// The design page opens the work's url resolved against the server address.
		assertEquals(server.url() + "/diy/亚麻衬衫.html", current(a).getArguments().getString("url"));
	}

	/** F12 for a designer: the share menu lists the invitees; sharing gives the invitee a copy. */
	@Test
	public void workDetailShareWithInvitee() {
		String phone = newPhone();
		// Level 2 makes this user the designer; setting the invitee's inviter to that user is what
		// puts the invitee in the share list.
		MainTabsActivity a = member(phone, "2");
		State.User me = server.state().users.get(phone);
		State.User invitee = server.state().addUser(newPhone(), "secret1");
		invitee.inviter = me;
		me.list("works").add(work(server.state(), "礼服", "0001"));
		click(my(a), R.id.btn8);
		openWork(a, "礼服");
		shadowOf(a).clickMenuItem(R.id.pro_share);
		idle();
		assertTrue(current(a) instanceof ShareHistoryFragment);
		final ListView list = (ListView) current(a).getView().findViewById(R.id.customerslv);
		final String name = invitee.s("user_name");
		idleUntil("invitee listed", new Check() {
			public boolean ok() {
				return texts(list).contains(name);
			}
		});
		// Shares through the button in the invitee's own row, found by user name.
		click(row(list, name), R.id.sharebtn);
		idleUntil("shared", new Check() {
			public boolean ok() {
				return "作品分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, invitee.list("works").size());
		assertEquals("礼服", invitee.list("works").get(0).get("work_name").getAsString());
		// The invitee's copy records the sharer in x_user.
		assertEquals(me.s("user_name"), invitee.list("works").get(0).getAsJsonObject("x_user").get("user_name").getAsString());
	}

	/** Taps the work named name in my works and waits for its detail. */
	private View openWork(MainTabsActivity a, final String name) {
		// Waits until the work shows, then taps position 0; each caller has seeded a single work.
		final MultiColumnListView grid = (MultiColumnListView) current(a).getView().findViewById(R.id.gv1);
		idleUntil(name + " listed", new Check() {
			public boolean ok() {
				return texts(grid).contains(name);
			}
		});
		grid.performItemClick(null, 0, 0);
		idle();
		assertTrue(current(a) instanceof ProductDetailFragment);
		final View d = current(a).getView();
		idleUntil("detail of " + name, new Check() {
			public boolean ok() {
				return name.equals(((TextView) d.findViewById(R.id.title)).getText().toString());
			}
		});
		return d;
	}

	/** The row of list that shows text. */
	private static View row(ViewGroup list, String text) {
		// Searches only the rows currently laid out as children; an AssertionError names the text
		// if none contains it.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** F13: works in voting by status; a refused row shows its reason; a row opens the work. */
	@Test
	public void votingStatus() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User me = server.state().users.get(phone);
		JsonObject w = work(server.state(), "格纹西服", "0003");
		me.list("works").add(w);
		// Triples of status, description and fail reason: status "0" is in progress with no
		// reason, "2" is refused with a reason.
		String[] st = { "0", "进行中的作品", "", "2", "被拒的作品", "图案不清晰" };
		// Both votes point at the same work id, so whichever row is opened shows 格纹西服.
		for (int i = 0; i < st.length; i += 3) {
			JsonObject v = new JsonObject();
			v.addProperty("id", w.get("id").getAsInt());
			v.addProperty("add_time", 1451577600L);
			v.addProperty("fail_reason", st[i + 2]);
			v.addProperty("like_num", "3");
			v.addProperty("description", st[i + 1]);
			v.addProperty("cloth", "0003");
			v.addProperty("img_url", "/img/chen/1.png");
			v.addProperty("voting_status", st[i]);
			me.list("votes").add(v);
		}
		click(my(a), R.id.btn9);
		final View v = current(a).getView();
		final ListView list = (ListView) v.findViewById(R.id.listview);
		idleUntil("in progress", new Check() {
			public boolean ok() {
				return texts(list).contains("进行中的作品");
			}
		});
		// The refuse tab must show only the refused vote, which is why the wait also checks that
		// the in-progress one is gone.
		click(v, R.id.refuse);
		idleUntil("refused", new Check() {
			public boolean ok() {
				return texts(list).contains("被拒的作品") && !texts(list).contains("进行中的作品");
			}
		});
		click(row(list, "被拒的作品"), R.id.reason);
		assertTrue(texts(popup()).contains("图案不清晰"));
		// The reason popup is dismissed before the row tap.
		popupWindow().dismiss();
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertTrue(current(a) instanceof ProductDetailFragment1);
		final View d = current(a).getView();
		idleUntil("work shown", new Check() {
			public boolean ok() {
				return "格纹西服".equals(((TextView) d.findViewById(R.id.title)).getText().toString());
			}
		});
	}

	/** F14: a fabric book of a tab, the quantity raised, the order page with that quantity. */
	@Test
	public void applyForFabricBook() {
		MainTabsActivity a = member(newPhone(), "2");
		click(my(a), R.id.btn17);
		assertTrue(current(a) instanceof FabricsFragment);
		final GridView grid = (GridView) current(a).getView().findViewById(R.id.gv1);
		idleUntil("books", new Check() {
			public boolean ok() {
				return texts(grid).contains("意大利羊毛面料册");
			}
		});
		grid.performItemClick(row(grid, "意大利羊毛面料册"), 0, 0);
		idle();
		assertTrue(current(a) instanceof FabricDetailFragment);
		final View d = current(a).getView();
		idleUntil("detail", new Check() {
			public boolean ok() {
				return texts(d).contains("意大利羊毛面料册");
			}
		});
		// a quantity longer than an int: the field falls back to the stock (50)
		type(d, R.id.numbervalue, "99999999999");
		assertEquals("50", ((TextView) d.findViewById(R.id.numbervalue)).getText().toString());
		// Starting from 1, two taps on increaseright give 3, which appears as number=3 in the
		// order url.
		type(d, R.id.numbervalue, "1");
		click(d, R.id.increaseright);
		click(d, R.id.increaseright);
		click(d, R.id.btn_commit);
		assertTrue(current(a) instanceof MyWebViewFragment);
		String url = current(a).getArguments().getString("url");
		// The order page opens over HTTPS with the user's api_auth_code as token and book id 1.
		assertTrue(url, url.startsWith("https://") && url.endsWith("/buy.html?token=" + ((AliApplication) a.getApplication()).getUserRecord().getUser().getApi_auth_code()
				+ "&id=1&number=3"));
	}

	/** F15: cancel an unpaid order, receive and return shipped ones, ask an exchange (refused without an address). */
	@Test
	public void fabricBookOrders() {
		String phone = newPhone();
		MainTabsActivity a = member(phone, "2");
		List<JsonObject> orders = server.state().users.get(phone).list("bookorders");
		// Pairs of status code and label, giving one unpaid order and two shipped ones.
		String[] st = { "11", "待付款", "30", "已发货", "30", "已发货" };
		for (int i = 0; i < st.length; i += 2) {
			JsonObject o = new JsonObject();
			// i is 0, 2 and 4, so the orders get ids 70, 72, 74 and numbers BK000, BK002, BK004.
			String[] kv = { "id", "1", "order_id", "7" + i, "order_sn", "BK00" + i, "order_amount", "200.00", "status", st[i], "format_status",
					st[i + 1], "name", "意大利羊毛面料册", "brief", "进口羊毛", "category", "1", "small_img", server.url() + "/img/book/1.png" };
			for (int k = 0; k < kv.length; k += 2) {
				o.addProperty(kv[k], kv[k + 1]);
			}
			orders.add(o);
		}
		click(my(a), R.id.btn17);
		shadowOf(a).clickMenuItem(R.id.shenqing);
		idle();
		assertTrue(current(a) instanceof FabricsHistoryFragment);
		final ListView list = (ListView) current(a).getView().findViewById(R.id.listview);
		idleUntil("orders", new Check() {
			public boolean ok() {
				return texts(list).contains("订单号为:BK004");
			}
		});
		// Cancelling the unpaid BK000 sets status 0 and removes its row; pay on shipped BK002
		// confirms receipt (40); cancel on shipped BK004 returns it (70).
		click(row(list, "订单号为:BK000"), R.id.cancel);
		dialogClick("确认");
		click(row(list, "订单号为:BK002"), R.id.pay);
		dialogClick("确认");
		click(row(list, "订单号为:BK004"), R.id.cancel);
		dialogClick("确认");
		idleUntil("updated", new Check() {
			public boolean ok() {
				return !texts(list).contains("订单号为:BK000") && texts(row(list, "订单号为:BK004")).contains("当前状态: 已退货");
			}
		});
		assertEquals("0", orders.get(0).get("status").getAsString());
		assertEquals("40", orders.get(1).get("status").getAsString());
		assertEquals("70", orders.get(2).get("status").getAsString());

		// The exchange request uses BK002, now received (status 40).
		click(row(list, "订单号为:BK002"), R.id.application_for_replacement);
		assertTrue(current(a) instanceof FabricChangeFragment);
		View c = current(a).getView();
		type(c, R.id.name, "王芳");
		type(c, R.id.contact, "13912345678");
		// Name and contact without an address are refused with the receive_infomationnull toast,
		// and the page stays open.
		click(c, R.id.btn_commit);
		assertEquals(app().getString(R.string.receive_infomationnull), ShadowToast.getTextOfLatestToast());
		type(c, R.id.address, "青岛市崂山区海尔路1号");
		click(c, R.id.btn_commit);
		final MainTabsActivity act = a;
		idleUntil("back to orders", new Check() {
			public boolean ok() {
				return current(act) instanceof FabricsHistoryFragment;
			}
		});
		// With an address the server sets status 50 and stores it, and the list then offers to
		// cancel the exchange.
		assertEquals("50", orders.get(1).get("status").getAsString());
		assertEquals("青岛市崂山区海尔路1号", orders.get(1).get("address").getAsString());
		final ListView list2 = (ListView) current(a).getView().findViewById(R.id.listview);
		idleUntil("exchange shown", new Check() {
			public boolean ok() {
				return texts(list2).contains(app().getString(R.string.cancelchange));
			}
		});
	}

	private android.widget.PopupWindow popupWindow() {
		// Reads the most recently shown popup window from the application's shadow; it may be
		// null.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private View popup() {
		android.widget.PopupWindow p = popupWindow();
		// Fails unless that popup exists and is still showing, then hands back its content view
		// for lookups.
		assertTrue("popup shown", p != null && p.isShowing());
		return p.getContentView();
	}
}
