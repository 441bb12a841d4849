/*
 * Covers the first start and the tab screens of MainTabsActivity: guide pages leading to home, the
 * important notice that shows once, and the update dialog when the server's catalogue names a
 * newer version. It also checks which fragment each home button opens, with and without a login.
 * Tests that edit the server's appset values restore them in finally, since that state is shared
 * with other tests. Dialogs are found through Robolectric's record of every dialog shown.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.HomePageFragment;
import com.obraro.cotte.fragment.LoginFragment;
import com.obraro.cotte.fragment.MyFragment;
import com.obraro.cotte.fragment.OnlineOrderNewFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.ThemeFragment;

import com.obraro.cotte.view.ImportInfoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A1: the start, the guide pages, the home screen and the five tabs. */
public class StartTest extends AppTest {

	@Test
	public void firstStartShowsGuideThenHome() {
		MainTabsActivity a = launch();
		ViewPager guide = (ViewPager) a.findViewById(R.id.splash_slide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Moves to the fourth page; the loop then clicks every child page that has a click
		// listener, which dismisses the guide.
		guide.setCurrentItem(3);
		idle();
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				guide.getChildAt(i).performClick();
			}
		}
		idle();
		assertEquals(View.GONE, guide.getVisibility());
		assertTrue(current(a) instanceof HomePageFragment);
		// the important notice shows once: after "知道了" a later start doesn't show it again
		idleUntil("notice", new Check() {
			public boolean ok() {
				return notices() == 1;
			}
		});
		// The loop keeps the last ImportInfoDialog among all dialogs shown, so notice ends up as
		// that one.
		ImportInfoDialog notice = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			notice = d instanceof ImportInfoDialog ? (ImportInfoDialog) d : notice;
		}
		pressText(notice.getWindow().getDecorView(), "知道了");
		assertFalse(notice.isShowing());
		// A second launch; notices() staying at 1 shows the notice was not shown again.
		launch();
		idle();
		assertEquals(1, notices());
	}

	@Test
	public void startWithNoNewerVersionShowsNoticeOnce() {
		guideSeen();
		launch();
		idleUntil("notice", new Check() {
			public boolean ok() {
				return notices() == 1;
			}
		});
		// Extra idling after the first notice gives a second notice or an update dialog the chance
		// to appear before the count is checked.
		idle();
		assertEquals(1, notices());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof com.obraro.cotte.view.UpdateDialog);
		}
	}

	@Test
	public void startWithUpdatecodeZeroShowsNotice() {
		guideSeen();
		// Server state outlives this test, so the finally block puts updatecode back to 1 even
		// when the wait fails.
		server.state().cat.getAsJsonObject("appset").addProperty("updatecode", "0");
		try {
			launch();
			idleUntil("notice", new Check() {
				public boolean ok() {
					return notices() == 1;
				}
			});
		} finally {
			server.state().cat.getAsJsonObject("appset").addProperty("updatecode", "1");
		}
	}

	/**
	 * Counts ImportInfoDialogs among all dialogs shown so far, not only those still showing.
	 */
	private static int notices() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof ImportInfoDialog ? 1 : 0;
		}
		return n;
	}

	/**
	 * Searches depth-first: the first TextView whose whole text equals text is clicked and its
	 * performClick result returned. A match with no listener returns false, and the search goes on
	 * to later siblings.
	 */
	private static boolean pressText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (pressText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tabsOpenTheirScreens() {
		// Not logged in: the cart button and home_btn1 both lead to the login screen, while the
		// theme and my buttons open their pages. toHomeFragment and idle between taps return to
		// home before the next button is looked up in current(a)'s view.
		MainTabsActivity a = start();
		assertTrue(current(a) instanceof HomePageFragment);
		click(current(a).getView(), R.id.home_btn3);
		assertTrue(current(a) instanceof ThemeFragment);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		assertTrue(current(a) instanceof MyFragment);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_cart);
		assertTrue(current(a) instanceof LoginFragment);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_btn1);
		assertTrue(current(a) instanceof LoginFragment);
	}

	@Test
	public void loggedInTabsOpenCartAndDesign() {
		// With a login, the same cart button and home_btn1 open the web page and the order page
		// instead.
		MainTabsActivity a = loggedIn(newPhone());
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_cart);
		assertTrue(current(a) instanceof MyWebViewFragment);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_btn1);
		assertTrue(current(a) instanceof OnlineOrderNewFragment);
	}

	@Test
	public void newerServerVersionShowsUpdateDialog() {
		// The old value is kept so the finally block can restore it for later tests.
		String old = server.state().cat.getAsJsonObject("appset").get("version").getAsString();
		server.state().cat.getAsJsonObject("appset").addProperty("version", "2.0.4");
		try {
			start();
			boolean shown = false;
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				shown |= d instanceof com.obraro.cotte.view.UpdateDialog && d.isShowing();
			}
			assertTrue(shown);
			// "2.1" is newer than the app's "2.0.3" too
			server.state().cat.getAsJsonObject("appset").addProperty("version", "2.1");
			// A second start; the wait accepts only an update dialog whose version text reads 2.1.
			start();
			idleUntil("update dialog for 2.1", new Check() {
				public boolean ok() {
					boolean found = false;
					for (Dialog d : ShadowDialog.getShownDialogs()) {
						found |= d instanceof com.obraro.cotte.view.UpdateDialog && d.isShowing()
								&& ((TextView) d.findViewById(R.id.update_versionname_tv)).getText().toString().equals("2.1");
					}
					return found;
				}
			});
		} finally {
			server.state().cat.getAsJsonObject("appset").addProperty("version", old);
		}
	}
}
