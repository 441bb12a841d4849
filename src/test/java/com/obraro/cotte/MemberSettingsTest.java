/*
 * Robolectric tests for the member screens reached from the "my" screen: the invite QR code,
 * invited people, binding an inviter, the privilege code, settings, the about text and training
 * articles. my() returns to that screen when needed and waits out its tap guard before each tap,
 * while waitFor and waitToast poll through idleUntil. Tests change the stub server's users, tokens
 * and catalog settings to decide what the server answers, then check both the screens and the
 * server's records.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.ErweimaFragment;
import com.obraro.cotte.fragment.LoginFragment;
import com.obraro.cotte.fragment.MyFragment;
import com.obraro.cotte.fragment.MyInviteFragment;
import com.obraro.cotte.fragment.MyPrivateFragment;
import com.obraro.cotte.fragment.MyRecommandFragment;
import com.obraro.cotte.fragment.SettingFragment;
import com.obraro.cotte.fragment.TrainDetailFragment;
import com.obraro.cotte.fragment.TrainFragment;
import com.obraro.cotte.fragment.WebviewFragment;
import com.obraro.cotte.view.CustomDialogTitle;
import com.obraro.cotte.view.UpdateDialog;
import com.obraro.cotte.view.UMShareCustomView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** I1-I4 (QR code, recommended people, inviter, privilege code) and K1-K3 (settings, rule texts, training). */
public class MemberSettingsTest extends AppTest {

	/** The "my" screen, ready for a tap (it ignores taps within a second of the last one). */
	private View my(MainTabsActivity a) {
		// Navigation is skipped when MyFragment is already current, but the guard wait still runs
		// because it counts from the last tap.
		if (!(current(a) instanceof MyFragment)) {
			a.toHomeFragment();
			idle();
			click(current(a).getView(), R.id.home_my);
		}
		waitOutTapGuard();
		return current(a).getView();
	}

	private void waitFor(final MainTabsActivity a, final Class<?> screen) {
		idleUntil(screen.getSimpleName(), new Check() {
			public boolean ok() {
				return screen.isInstance(current(a));
			}
		});
	}

	private void waitToast(final String text) {
		idleUntil("toast " + text, new Check() {
			public boolean ok() {
				// Only the latest toast counts: a matching toast followed by a different one does
				// not end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if no
		// view has that id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void qrCodeShowsInviteCodeAndShares() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		// the code the server holds now, not the one cached in the record at login
		final String invite = "8" + phone.substring(5);
		// The code is "8" plus the phone from index 5 onward, so a phone of 13800001234 gives
		// 8001234; the wait then checks the screen shows it.
		server.state().users.get(phone).info.addProperty("invite", invite);
		click(my(a), R.id.btn4);
		// The screen change is checked right after the tap; only the code itself arrives later.
		assertTrue(current(a) instanceof ErweimaFragment);
		final View v = current(a).getView();
		idleUntil("invite code", new Check() {
			public boolean ok() {
				return text(v, R.id.erweima_code).contains(invite);
			}
		});
		shadowOf(a).clickMenuItem(R.id.pro_share);
		idle();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The share popup must be showing with a UMShareCustomView; it is dismissed before the
		// recommend link is tapped.
		assertTrue(share.isShowing() && share.getContentView() instanceof UMShareCustomView);
		share.dismiss();
		click(v, R.id.erweima_recommand);
		assertTrue(current(a) instanceof MyRecommandFragment);
	}

	/** A failed invite code request closes the loading dialog (here: the login has expired). */
	@Test
	public void qrCodeFailureClosesLoading() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// Dropping the user's token from the server makes the invite request fail as an expired
		// login, which leads to LoginFragment; the latest dialog, the loading one, must then be
		// closed.
		server.state().tokens.remove(server.state().users.get(phone).s("user_token"));
		click(my(a), R.id.btn4);
		waitFor(a, LoginFragment.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingQrCodeBeforeItsAnswer() {
		MainTabsActivity a = loggedIn(newPhone());
		// The tap and the back press follow each other with no idle in between, so the invite
		// answer arrives after the QR screen has been left.
		my(a).findViewById(R.id.btn4).performClick();
		a.onBackPressed();
		idleUntil("invite code answered", new Check() {
			public boolean ok() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The late answer neither reopens the QR screen nor navigates elsewhere.
		assertTrue(current(a) instanceof MyFragment);
	}

	@Test
	public void recommendedPeopleAndRule() {
		String phone = newPhone(), friend = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// addUser returns the new user, and setting its inviter makes this user's invitee list
		// hold exactly one row.
		server.state().addUser(friend, "secret1").inviter = server.state().users.get(phone);
		click(my(a), R.id.btn10);
		assertTrue(current(a) instanceof MyRecommandFragment);
		final ListView list = (ListView) current(a).getView().findViewById(R.id.recommand_listv);
		idleUntil("invitee listed", new Check() {
			public boolean ok() {
				return list.getAdapter().getCount() == 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("电话：" + friend, text(row, R.id.recommand_usrphone));
		shadowOf(a).clickMenuItem(R.id.recommend_rule);
		idleUntil("rule popup", new Check() {
			public boolean ok() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing() && p.getContentView().findViewById(R.id.traind_title) != null;
			}
		});
		View rule = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("推荐规则", text(rule, R.id.traind_title));
		// The rule text is loaded as data into the popup's WebView, with JavaScript left disabled.
		assertTrue(shadowOf((WebView) rule.findViewById(R.id.traind_content)).getLastLoadDataWithBaseURL().data.contains("邀请码注册"));
		assertFalse(((WebView) rule.findViewById(R.id.traind_content)).getSettings().getJavaScriptEnabled());
	}

	@Test
	public void bindInviter() {
		String phone = newPhone(), inviterPhone = newPhone();
		State.User inviter = server.state().addUser(inviterPhone, "secret1");
		final MainTabsActivity a = loggedIn(phone);
		click(my(a), R.id.btn20);
		assertTrue(current(a) instanceof MyInviteFragment);
		View v = current(a).getView();
		type(v, R.id.et_invite, inviter.s("invite"));
		click(v, R.id.tv_ok);
		// A successful binding is signalled by a visible CustomDialogTitle.
		idleUntil("auth offer", new Check() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialogTitle && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertSame(inviter, server.state().users.get(phone).inviter);
		ShadowDialog.getLatestDialog().dismiss();
		// After binding, the btn20 row shows the inviter's phone and hides the view tagged iv, and
		// tapping it no longer opens the invite screen.
		View row = my(a).findViewById(R.id.btn20);
		assertEquals(inviterPhone, ((TextView) row.findViewWithTag("tv_dxplanation")).getText().toString());
		assertEquals(View.GONE, row.findViewWithTag("iv").getVisibility());
		click(current(a).getView(), R.id.btn20);
		assertTrue(current(a) instanceof MyFragment);
	}

	@Test
	public void inviterErrors() {
		String phone = newPhone();
		State.User other = server.state().addUser(newPhone(), "secret1");
		MainTabsActivity a = loggedIn(phone);
		click(my(a), R.id.btn20);
		View v = current(a).getView();
		// An unknown code is refused by toast, and the server leaves the inviter unset.
		type(v, R.id.et_invite, "999999999");
		click(v, R.id.tv_ok);
		waitToast("邀请码不存在");
		assertNull(server.state().users.get(phone).inviter);
		// bound meanwhile from another device: the server refuses a second inviter
		State.User first = server.state().addUser(newPhone(), "secret1");
		// The inviter is set directly in server state while the invite screen is still open.
		server.state().users.get(phone).inviter = first;
		type(v, R.id.et_invite, other.s("invite"));
		click(v, R.id.tv_ok);
		waitToast("您已绑定过邀请人");
		assertSame(first, server.state().users.get(phone).inviter);
		assertTrue(current(a) instanceof MyInviteFragment);
	}

	@Test
	public void privilegeCodeRaisesLevel() {
		String phone = newPhone();
		server.state().addUser(phone, "secret1");
		// The app starts without a login, so btn18 first shows the login screen and only after
		// logging in opens the privilege screen.
		MainTabsActivity a = start();
		click(my(a), R.id.btn18);
		View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		waitFor(a, MyPrivateFragment.class);
		final View v = current(a).getView();
		type(v, R.id.mypri_code, "TQ-none");
		click(v, R.id.mypri_confirm);
		waitToast("特权码不存在");
		// This code is accepted by the stub server, whereas TQ-none was refused; the level becomes
		// 2 both in the app's cached record and on the server.
		type(v, R.id.mypri_code, "TQ20168888");
		click(v, R.id.mypri_confirm);
		waitToast("越级码升级成功!");
		final AliApplication app = (AliApplication) a.getApplication();
		idleUntil("record refreshed", new Check() {
			public boolean ok() {
				return "2".equals(app.getUserRecord().getUser().getNow_member_lv_id());
			}
		});
		assertTrue(text(v, R.id.mypri_pri).startsWith("已升级为创业者"));
		assertEquals("2", server.state().users.get(phone).s("now_member_lv_id"));
		assertTrue(text(my(a), R.id.tv_store).contains("(创业者)"));
	}

	@Test
	public void settingsClearCacheAndCheckUpdate() throws Exception {
		MainTabsActivity a = loggedIn(newPhone());
		FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "img.cache"));
		// 2048 bytes are shown as 2048 / 1024 = 2.00KB, and clearing leaves 0B with the file
		// deleted.
		out.write(new byte[2048]);
		out.close();
		click(my(a), R.id.btn5);
		assertTrue(current(a) instanceof SettingFragment);
		View v = current(a).getView();
		assertEquals("占用空间2.00KB", text(v, R.id.clear_cache));
		click(v, R.id.rl_clear_cache);
		assertEquals("占用空间0B", text(v, R.id.clear_cache));
		assertFalse(new File(app().getCacheDir(), "img.cache").exists());

		Thread.sleep(600);
		// Raising the server's version to 2.0.4 makes the update check show an UpdateDialog;
		// finally restores 2.0.3 even if the wait fails.
		server.state().cat.getAsJsonObject("appset").addProperty("version", "2.0.4");
		try {
			click(v, R.id.rl_update);
			idleUntil("update dialog", new Check() {
				public boolean ok() {
					Dialog d = ShadowDialog.getLatestDialog();
					return d instanceof UpdateDialog && d.isShowing();
				}
			});
		} finally {
			server.state().cat.getAsJsonObject("appset").addProperty("version", "2.0.3");
		}
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_versionname_tv)).getText().toString().contains("2.0.4"));
	}

	@Test
	public void aboutShowsRuleText() {
		// The about page is reached without logging in.
		MainTabsActivity a = start();
		click(my(a), R.id.btn13);
		waitFor(a, WebviewFragment.class);
		WebView web = (WebView) current(a).getView().findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("在线选款"));
		// The title is read from the activity's decor view, not from the fragment's view.
		assertEquals("关于我们", text(a.getWindow().getDecorView(), R.id.tv_title1));
	}

	@Test
	public void trainingListAndDetail() {
		final MainTabsActivity a = loggedIn(newPhone());
		click(my(a), R.id.btn11);
		assertTrue(current(a) instanceof TrainFragment);
		final ListView list = (ListView) current(a).getView().findViewById(R.id.train_listv);
		idleUntil("articles", new Check() {
			public boolean ok() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("量体小讲堂：肩宽", text(list.getAdapter().getView(0, null, list), R.id.train_title));
		// Position 1 opens the second article, whose title and body text the detail screen shows.
		shadowOf(list).performItemClick(1);
		idle();
		assertTrue(current(a) instanceof TrainDetailFragment);
		View v = current(a).getView();
		assertEquals("量体小讲堂：胸围", text(v, R.id.traind_title));
		assertTrue(shadowOf((WebView) v.findViewById(R.id.traind_content)).getLastLoadDataWithBaseURL().data.contains("腋下"));
	}
}
