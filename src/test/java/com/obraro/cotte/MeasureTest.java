/*
 * Robolectric tests that drive the app's measuring flows through MainTabsActivity against a stub
 * server, whose state they seed beforehand and inspect afterwards. The helpers open the choice
 * screen for a fixed product, set or clear the system property cotte.city, poll with idleUntil
 * until a fragment type or an exact list row count appears, and read the user's cart from the
 * server. Tests that change cotte.city save it first and restore it in finally. Each test checks
 * both what the screens show and what the server stored.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.ExistingVolumeDataFragment;
import com.obraro.cotte.fragment.LTCommentFragment;
import com.obraro.cotte.fragment.LTDetailsFragment;
import com.obraro.cotte.fragment.LTManagerFragment;
import com.obraro.cotte.fragment.MeasureInfoFragment;
import com.obraro.cotte.fragment.MeasureInstructionsFragment;
import com.obraro.cotte.fragment.MeasurerListFragment;
import com.obraro.cotte.fragment.MeasurerStoresFragment;
import com.obraro.cotte.fragment.MyLtFragment;
import com.obraro.cotte.fragment.MyLtNewFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.SelectMeasureTypeFragment;
import com.obraro.cotte.model.NearbyStoreModel;
import com.obraro.cotte.view.CustomDialog3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** E1-E8: measuring choices, bookings, measurement sheets and rating the measurer. */
public class MeasureTest extends AppTest {

	/** The measuring choice screen of a product, as the product page opens it. */
	private SelectMeasureTypeFragment choose(MainTabsActivity a) {
		// The product id and name go in as fragment arguments; the idle after changeFragment lets
		// the fragment create its view, so callers can use getView() at once.
		Bundle b = new Bundle();
		b.putString("goods_id", "101");
		b.putString("goods_name", "商务西装套装");
		SelectMeasureTypeFragment f = new SelectMeasureTypeFragment();
		f.setArguments(b);
		a.changeFragment(f);
		idle();
		return f;
	}

	private void located(String city) {
		// A null city clears the property because System.setProperty throws NullPointerException
		// on a null value; callers pass back the value they saved, which is null when the property
		// was never set.
		if (city == null) {
			System.clearProperty("cotte.city");
		} else {
			System.setProperty("cotte.city", city);
		}
	}

	private void waitFor(final MainTabsActivity a, final Class<?> type) {
		// The simple class name only labels the wait; the condition is an instanceof test on the
		// activity's current fragment.
		idleUntil(type.getSimpleName(), new Check() {
			public boolean ok() {
				return type.isInstance(current(a));
			}
		});
	}

	private void waitList(final ListView lv, final int n) {
		idleUntil(n + " rows", new Check() {
			public boolean ok() {
				// The count must match exactly, so waitList(lv, 1) after a search keeps polling
				// while the earlier two rows are still shown; the null check covers a list that
				// has no adapter yet.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
	}

	private void pick(ListView lv, int i) {
		// The click passes a null view, with the position used as both position and row id.
		lv.performItemClick(null, i, i);
		idle();
	}

	/** Picks the preset date of the date dialog. */
	private void pickDate(View info) {
		// Confirming without touching the picker keeps whatever date the dialog starts on.
		click(info, R.id.tv_appointment_time);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.register_btn).performClick();
		idle();
	}

	private CustomDialog3 shown() {
		// Dialogs stay in Robolectric's shown list after closing, so isShowing filters out
		// dismissed ones; a null result is used both as a wait condition and to assert that no
		// booking dialog appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CustomDialog3 && d.isShowing()) {
				return (CustomDialog3) d;
			}
		}
		return null;
	}

	/** Presses the dialog's button that shows text. */
	private void press(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// found.get(0) throws IndexOutOfBoundsException when no view in the dialog shows the text.
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	/** The texts a view tree shows (ids of the rows repeat those of the screen). */
	private static List<String> texts(View v) {
		// Depth-first collection; a TextView, including subclasses such as Button, adds its text
		// and is not descended into, while other non-group views add nothing.
		List<String> l = new ArrayList<String>();
		if (v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				l.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}

	private List<JsonObject> cart(String phone) {
		// Tests read index 0 as the first entry added and index 1 as the second.
		return server.state().users.get(phone).list("cart");
	}

	@Test
	public void bookStoreMeasuring() {
		String phone = newPhone();
		// The saved value is restored in finally, so a failing assertion still leaves the property
		// as it was for later tests.
		String old = System.getProperty("cotte.city");
		located("青岛市");
		try {
			MainTabsActivity a = loggedIn(phone);
			click(choose(a).getView(), R.id.llayout_measure_nearstore);
			waitFor(a, MeasurerStoresFragment.class);
			View v = current(a).getView();
			ListView lv = (ListView) v.findViewById(R.id.lv_measurestroes);
			waitList(lv, 2);
			// The location header shows the city without the 市 suffix of the property value 青岛市.
			assertEquals("青岛", ((TextView) v.findViewById(R.id.tv_location)).getText().toString());
			assertEquals("该地区共2个门店,请选择", ((TextView) v.findViewById(R.id.tv_info)).getText().toString());
			// Row 1 is the second store; its serve_name 青岛崂山店 is what the cart entry must carry
			// afterwards.
			pick(lv, 1);
			click(v, R.id.measure_submit_tv);
			waitFor(a, MeasureInfoFragment.class);
			View info = current(a).getView();
			type(info, R.id.et_name, "张三");
			type(info, R.id.et_phone, "13912345678");
			pickDate(info);
			click(info, R.id.bt_action);
			// A successful booking is detected by a CustomDialog3 becoming visible, not by polling
			// the server.
			idleUntil("added", new Check() {
				public boolean ok() {
					return shown() != null;
				}
			});
			// The booking's customer details sit under measure.cus of the first cart entry.
			JsonObject cus = cart(phone).get(0).getAsJsonObject("measure").getAsJsonObject("cus");
			assertEquals("青岛崂山店", cus.get("serve_name").getAsString());
			assertEquals("张三", cus.get("customer_name").getAsString());
		} finally {
			located(old);
		}
	}

	@Test
	public void bookMeasurerThenReuseTheBooking() {
		String phone = newPhone();
		String old = System.getProperty("cotte.city");
		located("青岛市");
		try {
			MainTabsActivity a = loggedIn(phone);
			click(choose(a).getView(), R.id.llayout_measure_designated);
			waitFor(a, MeasurerListFragment.class);
			View v = current(a).getView();
			ListView lv = (ListView) v.findViewById(R.id.measurer_listv);
			waitList(lv, 2);
			// Typing 李 narrows the two measurers to one, and waitList waits for that exact count.
			type(v, R.id.et_search, "李");
			waitList(lv, 1);
			pick(lv, 0);
			click(v, R.id.measure_submit_tv);
			waitFor(a, MeasureInfoFragment.class);
			View info = current(a).getView();
			// The info screen's heading joins the picked measurer's store and name.
			assertEquals("青岛崂山店,李师傅量体", ((TextView) info.findViewById(R.id.tv_info)).getText().toString());
			// The phone is appended to the name so the history row checked below can only match
			// this test's booking.
			type(info, R.id.et_name, "李四" + phone);
			type(info, R.id.et_phone, "13912345679");
			pickDate(info);
			click(info, R.id.bt_action);
			idleUntil("added", new Check() {
				public boolean ok() {
					return shown() != null;
				}
			});
			// Dismissing matters because shown() only returns a visible dialog; without it, the
			// later "added again" wait would succeed on this first dialog.
			shown().dismiss();
			// E1: the booking is offered again, newest first
			View sel = choose(a).getView();
			final ListView history = (ListView) sel.findViewById(R.id.historymeasure_listview);
			// Unlike waitList, this assumes the history list already has an adapter and waits for
			// at least one row.
			idleUntil("cached bookings", new Check() {
				public boolean ok() {
					return history.getAdapter().getCount() > 0;
				}
			});
			// The row is built through the adapter instead of being taken from the ListView's
			// children.
			View row = history.getAdapter().getView(0, null, history);
			assertEquals("李四" + phone + " 13912345679", ((TextView) row.findViewById(R.id.tv_customer)).getText().toString());
			assertEquals("李师傅", ((TextView) row.findViewById(R.id.tv_serve)).getText().toString());
			pick(history, 0);
			// Submitting a picked history entry adds a booking straight from the choice screen,
			// without the info form.
			click(sel, R.id.measuresubmit_bt);
			idleUntil("added again", new Check() {
				public boolean ok() {
					return shown() != null;
				}
			});
			// The cart now holds the form booking at index 0 and the reused one at index 1, which
			// carries the measurer's real_name.
			assertEquals(2, cart(phone).size());
			JsonObject cus = cart(phone).get(1).getAsJsonObject("measure").getAsJsonObject("cus");
			assertEquals("李师傅", cus.get("real_name").getAsString());
			assertEquals("李四" + phone, cus.get("customer_name").getAsString());
			// checkout: the cart
			press(shown(), "去结算");
			// press() idles after the click, so the checkout screen is already current here.
			assertTrue(current(a) instanceof MyWebViewFragment);
		} finally {
			located(old);
		}
	}

	@Test
	public void locationErrorsAndEmptyAppointment() {
		String old = System.getProperty("cotte.city");
		try {
			MainTabsActivity a = loggedIn(newPhone());
			// With the property cleared, the store list still loads two rows under 青岛 and a toast
			// reports the failed location.
			located(null);
			click(choose(a).getView(), R.id.llayout_measure_nearstore);
			waitFor(a, MeasurerStoresFragment.class);
			ListView lv = (ListView) current(a).getView().findViewById(R.id.lv_measurestroes);
			waitList(lv, 2);
			assertTrue(ShadowToast.showedToast("服务端网络定位失败!"));
			assertEquals("青岛", ((TextView) current(a).getView().findViewById(R.id.tv_location)).getText().toString());
			// Going back to the choice screen before setting 北京市 makes the store screen open anew
			// with the new city.
			a.backFragment();
			idle();
			located("北京市");
			click(current(a).getView(), R.id.llayout_measure_nearstore);
			waitFor(a, MeasurerStoresFragment.class);
			View v = current(a).getView();
			lv = (ListView) v.findViewById(R.id.lv_measurestroes);
			waitList(lv, 2);
			// An unsupported city is reported by toast, and the list falls back to the same two
			// stores and the same header.
			assertTrue(ShadowToast.showedToast("北京市未开通敬请期待！"));
			assertEquals("青岛", ((TextView) v.findViewById(R.id.tv_location)).getText().toString());
			// the user picks another city
			click(v, R.id.tv_location);
			GridView cities = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.gv_location);
			// Grid position 1 selects 济南, which reloads the list with that city's single store.
			cities.performItemClick(null, 1, 1);
			waitList(lv, 1);
			assertEquals("济南", ((TextView) v.findViewById(R.id.tv_location)).getText().toString());
			assertEquals("济南泉城店", ((NearbyStoreModel) lv.getAdapter().getItem(0)).getServe_name());
			pick(lv, 0);
			click(v, R.id.measure_submit_tv);
			waitFor(a, MeasureInfoFragment.class);
			View info = current(a).getView();
			// The date and phone are filled but the name is left empty, so the first submit is
			// refused with the name toast.
			pickDate(info);
			type(info, R.id.et_phone, "13912345678");
			click(info, R.id.bt_action);
			assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
			type(info, R.id.et_name, "张三");
			// The name is now present but the phone is cleared, so the second refusal names the
			// phone instead.
			type(info, R.id.et_phone, "");
			click(info, R.id.bt_action);
			assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
			// Neither refused submit showed the booking dialog.
			assertEquals(null, shown());
		} finally {
			located(old);
		}
	}

	/** A customer the user's measurer has measured (what a measurer's visit leaves on the server). */
	private JsonObject measured(String phone, String name) {
		JsonObject c = new JsonObject();
		// Even indices are keys and odd indices their values, added pairwise by the loop;
		// figure_sn takes the server's nextId and post-increments it, so each call gets a distinct
		// number.
		String[] kv = { "figure_sn", String.valueOf(server.state().nextId++), "customer_name", name, "customer_mobile", "13700000000",
				"figure_state", "1", "lasttime", "1700000000", "liangti_name", "王师傅", "souce_from", "门店量体", "serve_name", "青岛旗舰店",
				"serve_address", "青岛市市南区香港中路10号", "store_mobile", "0532-80000001" };
		for (int i = 0; i < kv.length; i += 2) {
			c.addProperty(kv[i], kv[i + 1]);
		}
		// Figures are stored with the key val, while the cart entry asserted in
		// useExistingMeasurementData carries the same number under value.
		c.add("figure", JsonParser.parseString("[{\"name\":\"身高\",\"val\":\"175\"},{\"name\":\"胸围\",\"val\":\"96\"}]"));
		// The customer is appended to this user's customers list on the server, so the
		// existing-data screen lists one row per call.
		server.state().users.get(phone).list("customers").add(c);
		return c;
	}

	@Test
	public void useExistingMeasurementData() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		JsonObject c = measured(phone, "赵六");
		measured(phone, "钱七");
		click(choose(a).getView(), R.id.llayout_measure_exitdata);
		waitFor(a, ExistingVolumeDataFragment.class);
		View v = current(a).getView();
		ListView lv = (ListView) v.findViewById(R.id.lv_existing_volume_data);
		waitList(lv, 2);
		EditText search = (EditText) v.findViewById(R.id.et_search);
		search.setText("赵");
		// The search is submitted through the editor's done action after the text is set.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitList(lv, 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("赵六 13700000000", ((TextView) row.findViewById(R.id.tv_customer)).getText().toString());
		pick(lv, 0);
		click(v, R.id.measure_submit_tv);
		idleUntil("added", new Check() {
			public boolean ok() {
				return shown() != null;
			}
		});
		// The cart entry labels the data with the customer's name, and figure 0 holds 175, the
		// first figure seeded by measured.
		assertEquals("量体数据：赵六", cart(phone).get(0).get("size").getAsString());
		assertEquals("175", cart(phone).get(0).getAsJsonObject("measure").getAsJsonArray("figure").get(0).getAsJsonObject().get("value").getAsString());
		shown().dismiss();
		// help
		shadowOf(a).clickMenuItem(R.id.mymoeny_help);
		waitFor(a, MeasureInstructionsFragment.class);
		final TextView help = (TextView) current(a).getView().findViewById(R.id.tv_instructions);
		idleUntil("help", new Check() {
			public boolean ok() {
				return help.getText().toString().startsWith("已有量体数据：");
			}
		});
	}

	@Test
	public void measurementSheetOfExistingData() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		measured(phone, "孙八");
		click(choose(a).getView(), R.id.llayout_measure_exitdata);
		waitFor(a, ExistingVolumeDataFragment.class);
		ListView lv = (ListView) current(a).getView().findViewById(R.id.lv_existing_volume_data);
		waitList(lv, 1);
		// The row's iv_tomeasure image is clicked rather than the row, and this opens the
		// measurement sheet.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_tomeasure).performClick();
		waitFor(a, LTDetailsFragment.class);
		final View v = current(a).getView();
		idleUntil("sheet", new Check() {
			public boolean ok() {
				return ((TextView) v.findViewById(R.id.tv_customer_name)).getText().toString().equals("孙八");
			}
		});
		assertEquals("青岛旗舰店", ((TextView) v.findViewById(R.id.tv_serve_name)).getText().toString());
		GridView gv = (GridView) v.findViewById(R.id.gv_lt);
		// There is one cell per seeded figure; cell 1 is the second figure, seeded with 96.
		assertEquals(2, gv.getAdapter().getCount());
		View cell = gv.getAdapter().getView(1, null, gv);
		assertTrue(((TextView) cell.findViewById(R.id.tv_value)).getText().toString().contains("96"));
	}

	/** A measuring booking and a finished measurement of the user (what the measurer's side records). */
	private JsonObject figures(String phone) {
		List<JsonObject> l = server.state().users.get(phone).list("figures");
		// Both records use the same key layout: 9001 is a booking in state 1 and 9002 a finished
		// measurement in state 2 at 青岛崂山店 with 李师傅, and both carry the user's own phone.
		String[][] rows = { { "liangti_id", "9001", "realname", "周九", "phone", phone, "address", "青岛市市南区香港中路10号", "serve_name", "青岛旗舰店",
				"liangti_name", "王师傅", "liangti_avatar", "", "liangti_state", "1", "state_name", "已预约", "time", "2030-01-02", "order_id", "77",
				"comment_type", "0" }, { "liangti_id", "9002", "realname", "周九", "phone", phone, "address", "青岛市崂山区海尔路20号",
				"serve_name", "青岛崂山店", "liangti_name", "李师傅", "liangti_avatar", "", "liangti_state", "2", "state_name", "已量体", "time",
				"2024-05-06", "order_id", "78", "comment_type", "0" } };
		// Only the last record built, 9002, is returned; it is the same object placed in the
		// server list, and the rating test reads comment_type from it.
		JsonObject f = null;
		for (String[] kv : rows) {
			f = new JsonObject();
			for (int i = 0; i < kv.length; i += 2) {
				f.addProperty(kv[i], kv[i + 1]);
			}
			f.add("figure", JsonParser.parseString("[{\"name\":\"身高\",\"val\":\"180\"}]"));
			f.add("feature", JsonParser.parseString("[{\"name\":\"肩型\",\"val\":\"平肩\"}]"));
			f.add("style", new JsonArray());
			l.add(f);
		}
		return f;
	}

	@Test
	public void myMeasuringBookings() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		figures(phone);
		// Waiting out the tap guard first keeps the btn19 tap from being ignored.
		waitOutTapGuard();
		click(current(a).getView(), R.id.btn19);
		waitFor(a, LTManagerFragment.class);
		final ListView lv = (ListView) current(a).getView().findViewById(R.id.listview);
		waitList(lv, 2);
		// Rows come in seeded order: 0 is the booking and 1 the finished measurement; only the
		// finished row offers tv_ltd, which opens its details.
		View booked = lv.getAdapter().getView(0, null, lv), done = lv.getAdapter().getView(1, null, lv);
		assertEquals("已预约", ((TextView) booked.findViewById(R.id.tv_ltf)).getText().toString());
		assertEquals(View.GONE, booked.findViewById(R.id.tv_ltd).getVisibility());
		assertEquals("李师傅", ((TextView) done.findViewById(R.id.tv_lts)).getText().toString());
		done.findViewById(R.id.tv_ltd).performClick();
		idle();
		waitFor(a, MyLtNewFragment.class);
		View v = current(a).getView();
		// On the detail screen, gv2 shows the figure values and gv1 the feature values of record
		// 9002.
		assertEquals("2024-05-06", ((TextView) v.findViewById(R.id.tv_time)).getText().toString());
		GridView gv = (GridView) v.findViewById(R.id.gv2);
		assertEquals("180", ((TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.tv_value)).getText().toString());
		GridView gv1 = (GridView) v.findViewById(R.id.gv1);
		assertEquals("平肩", ((TextView) gv1.getAdapter().getView(0, null, gv1).findViewById(R.id.tv_value)).getText().toString());
	}

	@Test
	public void myMeasurementDataAndRating() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		JsonObject f = figures(phone);
		// the "my" page logs in again when shown and learns that the user has been measured
		a.toHomeFragment();
		idle();
		// Only after this re-login does the cached user record report figure_state 1, which the
		// wait below checks.
		click(current(a).getView(), R.id.home_my);
		final MainTabsActivity act = a;
		idleUntil("measured", new Check() {
			public boolean ok() {
				return "1".equals(((AliApplication) act.getApplication()).getUserRecord().getUser().getFigure_state());
			}
		});
		waitOutTapGuard();
		// btn1 and then rl_lt lead from the my screen to the user's measurement data.
		click(current(a).getView(), R.id.btn1);
		click(current(a).getView(), R.id.rl_lt);
		waitFor(a, MyLtFragment.class);
		final View v = current(a).getView();
		idleUntil("my data", new Check() {
			public boolean ok() {
				return texts(v).contains("量体师：李师傅");
			}
		});
		assertTrue(texts(v).contains("门店：青岛崂山店"));
		GridView gv = (GridView) v.findViewById(R.id.gv2);
		assertEquals("180", ((TextView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.tv_value)).getText().toString());
		click(v, R.id.tv_comment);
		waitFor(a, LTCommentFragment.class);
		final View c = current(a).getView();
		idleUntil("measurer", new Check() {
			public boolean ok() {
				return ((TextView) c.findViewById(R.id.ltname)).getText().toString().equals("李师傅");
			}
		});
		// The rating has a comment text, 4 stars and the yes box checked.
		type(c, R.id.content, "量得很仔细");
		((RatingBar) c.findViewById(R.id.ratingbar)).setRating(4);
		((CheckBox) c.findViewById(R.id.yes)).setChecked(true);
		click(c, R.id.btn_commit);
		idleUntil("submitted", new Check() {
			public boolean ok() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// comment_type of record 9002 changes from the seeded 0 to 1 once the rating is submitted.
		assertEquals("1", f.get("comment_type").getAsString());
		// The newest entry in figure_comments is compared as one joined string: liangti_id 9002,
		// star 4, the typed content, and hide_name 1 from the checked yes box.
		JsonObject r = server.state().list("figure_comments").get(server.state().list("figure_comments").size() - 1);
		assertEquals("9002 4 量得很仔细 1", r.get("liangti_id").getAsString() + " " + r.get("star").getAsString() + " "
				+ r.get("content").getAsString() + " " + r.get("hide_name").getAsString());
	}
}
