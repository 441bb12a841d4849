package com.obraro.cotte;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.util.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CotteServer;

/** Base of the tests: the replacement server runs, the app starts from MainTabsActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static CotteServer server;
	private static int phones = 0;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = CotteServer.start();
			System.setProperty("cotte.server", server.url());
		}
	}

	/** Starts the app past its guide pages and the notice already read, as a second start does. */
	protected MainTabsActivity start() {
		guideSeen().setBooleanData("importInfo-1", true);
		return launch();
	}

	protected SharePreferenceUtil guideSeen() {
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		sp.setBooleanData("isSplashed", true);
		sp.setStringData("updateSplashShowVersion", "2.0.3");
		return sp;
	}

	protected MainTabsActivity launch() {
		MainTabsActivity a = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		idle();
		return a;
	}

	/** A user the server knows, logged in through the app's login screen from the "my" tab. */
	protected MainTabsActivity loggedIn(String phone) {
		server.state().addUser(phone, "secret1");
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_my);
		View my = current(a).getView();
		click(my, R.id.ll_login);
		final View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		final MainTabsActivity act = a;
		idleUntil("logged in", new Check() {
			public boolean ok() {
				return !(current(act) instanceof com.obraro.cotte.fragment.LoginFragment)
						&& ((AliApplication) act.getApplication()).getUserRecord().getUser().getUser_token() != null;
			}
		});
		waitOutTapGuard();
		return a;
	}

	/** The "my" page takes no second tap within a second of the last one: wait as a user does. */
	protected static void waitOutTapGuard() {
		sleep(1100);
	}

	/** Runs what the main looper holds, letting the server's answers arrive. */
	protected void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/** Idles until the condition holds (at most 10 s). */
	protected void idleUntil(String what, Check check) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok()) {
				return;
			}
			sleep(20);
		}
		assertTrue("waited for: " + what, check.ok());
	}

	protected interface Check {
		boolean ok();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A phone number no other test uses. */
	protected static synchronized String newPhone() {
		return "1380000" + String.format("%04d", ++phones);
	}

	protected Fragment current(MainTabsActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.tabs_container);
	}

	protected void click(View root, int id) {
		View v = root.findViewById(id);
		assertTrue("view shown: " + v, v != null && v.isShown());
		v.performClick();
		idle();
	}

	protected void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
