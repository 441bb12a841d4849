package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.AuthenticationDetailsFragment;
import com.obraro.cotte.fragment.BindingPhoneFragment;
import com.obraro.cotte.fragment.BindingPhoneModifyFragment;
import com.obraro.cotte.fragment.BindingPhoneModifyNextFragment;
import com.obraro.cotte.fragment.ChangePayPwdFragment;
import com.obraro.cotte.fragment.ChangePwdFragment;
import com.obraro.cotte.fragment.LoginFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.RegisterFragment;
import com.obraro.cotte.fragment.RetrievePwdFragment;
import com.obraro.cotte.fragment.SecurityFragment;
import com.obraro.cotte.fragment.SettingPayPwdFragment;
import com.obraro.cotte.fragment.WebviewFragment;
import com.obraro.cotte.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** B1–B12 and A3: log in, register, passwords, phone, pay password, real-name authentication, profile, log out. */
public class AccountTest extends AppTest {

	@Test
	public void logInFromCartRunsTheCallback() {
		String phone = newPhone();
		State.User u = server.state().addUser(phone, "secret1");
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_cart);
		View login = current(a).getView();
		click(login, R.id.btn_login);
		assertEquals("请输入手机号码", toast());
		type(login, R.id.et_name, phone);
		click(login, R.id.btn_login);
		assertEquals("请输入6-20位密码", toast());
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.btn_login);
		waitToast("密码错误");
		assertTrue(current(a) instanceof LoginFragment);
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		waitFor(a, MyWebViewFragment.class);
		assertEquals("登录成功", toast());
		UserRecord saved = UserRecord.load(app());
		assertEquals(u.s("user_token"), saved.getUser().getUser_token());
		assertEquals("secret1", saved.getPwd());
	}

	@Test
	public void leavingLoginBeforeItsAnswerCancelsIt() {
		String phone = newPhone();
		final State.User u = server.state().addUser(phone, "secret1");
		final String before = u.s("user_token");
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_my);
		click(current(a).getView(), R.id.ll_login);
		View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		a.onBackPressed();
		idleUntil("server answered", new Check() {
			public boolean ok() {
				return !u.s("user_token").equals(before);
			}
		});
		for (int i = 0; i < 10; i++) {
			idle();
		}
		assertTrue(current(a) instanceof com.obraro.cotte.fragment.MyFragment);
		assertTrue(Utils.isNull(UserRecord.load(app()).getUser().getUser_token()));
	}

	@Test
	public void register() {
		String phone = newPhone();
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_my);
		click(current(a).getView(), R.id.ll_login);
		click(current(a).getView(), R.id.tv_apply_for);
		assertTrue(current(a) instanceof RegisterFragment);
		View v = current(a).getView();
		click(v, R.id.tv_agreement);
		waitFor(a, WebviewFragment.class);
		a.backFragment();
		idle();
		v = current(a).getView();
		type(v, R.id.et_phone, phone);
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		String code = server.state().code(phone, "reg");
		type(v, R.id.et_verification_code, wrong(code));
		type(v, R.id.et_pwd, "secret1");
		type(v, R.id.et_confirm, "secret2");
		if (!((android.widget.CheckBox) v.findViewById(R.id.cb_agree)).isChecked()) {
			click(v, R.id.cb_agree);
		}
		click(v, R.id.btn_ok);
		assertEquals("两次输入的密码不一致", toast());
		type(v, R.id.et_confirm, "secret1");
		click(v, R.id.btn_ok);
		waitToast("验证码错误");
		assertTrue(!server.state().users.containsKey(phone));
		click(v, R.id.btn_get_code);
		type(v, R.id.et_verification_code, server.state().code(phone, "reg"));
		click(v, R.id.btn_ok);
		waitFor(a, LoginFragment.class);
		assertEquals("注册成功,请登录！", toast());
		assertEquals("secret1", server.state().users.get(phone).password);
	}

	@Test
	public void forgottenPassword() {
		String phone = newPhone();
		server.state().addUser(phone, "old123");
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_my);
		click(current(a).getView(), R.id.ll_login);
		type(current(a).getView(), R.id.et_name, phone);
		click(current(a).getView(), R.id.tv_forget_pwd);
		View v = current(a).getView();
		assertTrue(current(a) instanceof RetrievePwdFragment);
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		type(v, R.id.et_verification_code, server.state().code(phone, "findps"));
		click(v, R.id.btn_ok);
		type(v, R.id.et_pwd, "new123");
		type(v, R.id.et_confirm, "new12");
		click(v, R.id.btn_ok);
		assertEquals("请输入6-20位确认密码!", toast());
		type(v, R.id.et_confirm, "new123");
		click(v, R.id.btn_ok);
		waitFor(a, LoginFragment.class);
		assertEquals("new123", server.state().users.get(phone).password);
		View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, "old123");
		click(login, R.id.btn_login);
		waitToast("密码错误");
		type(login, R.id.et_pwd, "new123");
		click(login, R.id.btn_login);
		waitToast("登录成功");
	}

	@Test
	public void changeLoginPassword() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		my(a, R.id.btn2);
		click(current(a).getView(), R.id.rl_chang_pwd);
		View v = current(a).getView();
		type(v, R.id.et_old_pwd, "secret1");
		type(v, R.id.et_new_pwd, "abc12");
		type(v, R.id.et_new_pwd_confrim, "abc12");
		click(v, R.id.btn_save);
		assertEquals("请输入6-20位新密码", toast());
		type(v, R.id.et_new_pwd, "abc123");
		type(v, R.id.et_new_pwd_confrim, "abc124");
		click(v, R.id.btn_save);
		assertEquals("两次输入的新密码不一致", toast());
		type(v, R.id.et_old_pwd, "wrong1");
		type(v, R.id.et_new_pwd_confrim, "abc123");
		click(v, R.id.btn_save);
		waitToast("原密码错误");
		type(v, R.id.et_old_pwd, "secret1");
		click(v, R.id.btn_save);
		waitFor(a, SecurityFragment.class);
		assertEquals("密码修改成功", toast());
		State.User u = server.state().users.get(phone);
		assertEquals("abc123", u.password);
		assertEquals(u.s("user_token"), user(a).getUser_token());
	}

	@Test
	public void securityOverviewAndItsRows() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		u.info.addProperty("phone_mob", "13912345678");
		u.payPassword = "paypass1";
		u.auth = stubserver.Acts.obj("status", "0", "realname", "张三", "mobile", "13912345678", "card", "110101199001011234",
				"province", "北京", "city", "北京", "bankcard", "6222021234567890123", "address", "长安街1号");
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		my(a, R.id.btn2);
		final View v = current(a).getView();
		idleUntil("auth status", new Check() {
			public boolean ok() {
				return ((TextView) v.findViewById(R.id.noshiming)).getText().length() > 0;
			}
		});
		assertEquals("139****5678", text(v, R.id.tv_binding_phone));
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_pay_enable).getVisibility());
		assertEquals("审核中", text(v, R.id.noshiming));
		click(v, R.id.rl_binding);
		assertTrue(current(a) instanceof BindingPhoneModifyFragment);
		a.backFragment();
		idle();
		click(current(a).getView(), R.id.shimingrl);
		assertTrue(current(a) instanceof AuthenticationDetailsFragment);
	}

	@Test
	public void bindPhone() {
		String phone = newPhone(), mob = newPhone();
		MainTabsActivity a = loggedIn(phone);
		my(a, R.id.btn2);
		assertEquals(View.GONE, current(a).getView().findViewById(R.id.tv_binding_phone).getVisibility());
		click(current(a).getView(), R.id.rl_binding);
		View v = current(a).getView();
		assertTrue(current(a) instanceof BindingPhoneFragment);
		type(v, R.id.et_phone, mob);
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		type(v, R.id.et_verification_code, wrong(server.state().code(mob, "bingPhone")));
		click(v, R.id.btn_ok);
		waitPopup("验证码错误");
		popup().dismiss();
		click(v, R.id.btn_get_code);
		type(v, R.id.et_verification_code, server.state().code(mob, "bingPhone"));
		click(v, R.id.btn_ok);
		waitPopup("手机绑定成功");
		assertEquals(mob, server.state().users.get(phone).s("phone_mob"));
		assertEquals(mob, user(a).getPhone_mob());
	}

	@Test
	public void changeBoundPhone() {
		String phone = newPhone(), old = newPhone(), mob = newPhone();
		MainTabsActivity a = loggedIn(phone);
		server.state().users.get(phone).info.addProperty("phone_mob", old);
		user(a).setPhone_mob(old);
		my(a, R.id.btn2);
		click(current(a).getView(), R.id.rl_binding);
		View v = current(a).getView();
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		type(v, R.id.et_verification_code, wrong(server.state().code(old, "editPhone")));
		click(v, R.id.btn_next);
		waitToast("验证码错误");
		click(v, R.id.btn_get_code);
		type(v, R.id.et_verification_code, server.state().code(old, "editPhone"));
		click(v, R.id.btn_next);
		waitFor(a, BindingPhoneModifyNextFragment.class);
		v = current(a).getView();
		type(v, R.id.et_phone, mob);
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		type(v, R.id.et_verification_code, server.state().code(mob, "editPhone"));
		click(v, R.id.btn_ok);
		waitPopup("手机绑定成功");
		assertEquals(mob, server.state().users.get(phone).s("phone_mob"));
		popup().getContentView().findViewById(R.id.btn_right).performClick();
		idle();
		assertTrue(current(a) instanceof SecurityFragment);
	}

	@Test
	public void setAndChangePayPassword() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		for (int step = 0; step < 2; step++) {
			my(a, R.id.btn2);
			click(current(a).getView(), R.id.rl_pay_pwd);
			View v = current(a).getView();
			click(v, R.id.btn_get_code);
			waitToast("验证码已发送");
			type(v, R.id.et_verification_code, server.state().code(phone, "payPwd"));
			click(v, R.id.btn_next);
			waitFor(a, step == 0 ? SettingPayPwdFragment.class : ChangePayPwdFragment.class);
			v = current(a).getView();
			if (step == 0) {
				type(v, R.id.et_pwd, "paypass1");
				type(v, R.id.et_pwd_confrim, "paypass2");
				click(v, R.id.btn_commit);
				assertEquals("两次输入的密码不一致", toast());
				type(v, R.id.et_pwd_confrim, "paypass1");
				click(v, R.id.btn_commit);
			} else {
				type(v, R.id.et_new_pwd, "paypass9");
				type(v, R.id.et_new_pwd_confrim, "paypass9");
				click(v, R.id.btn_save);
			}
			waitFor(a, SecurityFragment.class);
			assertEquals(step == 0 ? "paypass1" : "paypass9", u.payPassword);
			assertEquals(View.VISIBLE, current(a).getView().findViewById(R.id.tv_pay_enable).getVisibility());
			a.backFragment();
			idle();
		}
	}

	@Test
	public void realNameAuthentication() throws Exception {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		my(a, R.id.btn3);
		View v = current(a).getView();
		type(v, R.id.et_name, "张三");
		type(v, R.id.et_phone, phone);
		type(v, R.id.et_address, "长安街1号");
		type(v, R.id.et_id_card, "110101199001011234");
		click(v, R.id.btn_get_code);
		waitToast("验证码已发送");
		type(v, R.id.et_verification_code, wrong(server.state().code(phone, "auth")));
		// 地区: 省份, 再城市
		click(v, R.id.rl_choose_place);
		waitPopupList("北京");
		((ListView) popup().getContentView().findViewById(R.id.lv_choose_place)).performItemClick(null, 0, 0);
		waitPopupList("东城区");
		((ListView) popup().getContentView().findViewById(R.id.lv_choose_place)).performItemClick(null, 0, 0);
		idle();
		assertEquals("北京", text(v, R.id.province));
		// 身份证照片: 拍照后上传
		idCardPhoto(a, v);
		String img = lastUpload("/upload/auth/" + u.s("user_id") + "_");
		assertTrue(img != null);
		// 删除后再传
		click(v, R.id.img_id_card);
		dialogButton("确认");
		waitToast("删除成功");
		assertTrue(!server.state().files.containsKey(img));
		click(v, R.id.btn_ok);
		assertEquals("请上传身份证正面照片!", toast());
		idCardPhoto(a, v);
		// 银行卡
		click(v, R.id.rl_bank_card);
		View bank = popup().getContentView();
		bank.findViewById(R.id.rl_bankcard_category).performClick();
		idle();
		ListView found = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.lv_banklist) != null) {
				found = (ListView) d.findViewById(R.id.lv_banklist);
			}
		}
		final ListView banks = found;
		idleUntil("banks", new Check() {
			public boolean ok() {
				return banks.getAdapter().getCount() > 0;
			}
		});
		banks.performItemClick(null, 0, 0);
		type(bank, R.id.et_bank_card, "6222021234567890123");
		type(bank, R.id.et_bankcard_place, "北京");
		bank.findViewById(R.id.btn_sure).performClick();
		idle();
		click(v, R.id.btn_ok);
		waitToast("验证码错误");
		assertEquals(null, u.auth);
		type(v, R.id.et_verification_code, server.state().code(phone, "auth"));
		click(v, R.id.btn_ok);
		idleUntil("upgrade dialog", new Check() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() instanceof com.obraro.cotte.view.CustomDialogTitle;
			}
		});
		assertEquals("0", u.auth.get("status").getAsString());
		assertEquals("张三", u.auth.get("realname").getAsString());
		assertEquals("东城区", u.auth.get("city").getAsString());
		assertEquals("中国工商银行", u.auth.get("bank").getAsString());
		assertEquals("6222021234567890123", u.auth.get("bankcard").getAsString());
		assertTrue(server.state().files.containsKey(u.auth.get("card_face_img").getAsString().substring(server.state().base.length())));
		dialogButton("以后再说");
		assertTrue(current(a) instanceof com.obraro.cotte.fragment.MyFragment);
	}

	@Test
	public void authenticationDetailsAndEdit() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		u.auth = stubserver.Acts.obj("status", "1", "realname", "李四", "mobile", phone, "card", "110101199001011234",
				"province", "北京", "city", "东城区", "p_id", "3", "c_id", "31", "bankcard", "6222021234567890123",
				"bankcard_address", "北京", "bank", "中国工商银行", "bank_id", "1", "card_face_img", "", "address", "长安街1号");
		my(a, R.id.btn2);
		final View sec = current(a).getView();
		idleUntil("auth row", new Check() {
			public boolean ok() {
				return sec.findViewById(R.id.shimingrl).isShown();
			}
		});
		assertEquals("已认证", text(sec, R.id.noshiming));
		click(sec, R.id.shimingrl);
		final View v = current(a).getView();
		idleUntil("details", new Check() {
			public boolean ok() {
				return text(v, R.id.tv_authentication_realname).length() > 0;
			}
		});
		assertEquals("李四", text(v, R.id.tv_authentication_realname));
		assertEquals("北京东城区", text(v, R.id.tv_authentication_place));
		assertTrue(!text(v, R.id.tv_authentication_bank_card).contains("202123456"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_authentication_success).getVisibility());
		click(v, R.id.btn_sure);
		assertTrue(current(a) instanceof com.obraro.cotte.fragment.AuthRealNameNewFragment);
		assertEquals("李四", text(current(a).getView(), R.id.et_name));
		assertEquals("110101199001011234", text(current(a).getView(), R.id.et_id_card));
	}

	@Test
	public void editProfileAndAvatar() throws Exception {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_face);
		assertTrue(current(a) instanceof com.obraro.cotte.fragment.UserInfoFragment);
		View v = current(a).getView();
		click(v, R.id.btn_right);
		type(v, R.id.et_nickname, "");
		click(v, R.id.btn_right);
		assertEquals("请输入昵称", toast());
		type(v, R.id.et_nickname, "小明");
		type(v, R.id.et_email, "xm@example.com");
		type(v, R.id.et_qq, "12345");
		type(v, R.id.et_height, "180cm");
		click(v, R.id.btn_right);
		waitToast("修改成功");
		State.User u = server.state().users.get(phone);
		assertEquals("小明", u.s("nickname"));
		assertEquals("xm@example.com", u.s("email"));
		click(v, R.id.avatar);
		popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
		takePhoto(a);
		// 裁剪
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitToast("头像上传成功");
		assertTrue(u.s("avatar").contains("/upload/logo/"));
		// 重新登录后显示新的资料
		MainTabsActivity b = loggedInAgain(phone);
		assertEquals("小明", user(b).getNickname());
		assertEquals(u.s("avatar"), user(b).getAvatar());
		b.toHomeFragment();
		idle();
		click(current(b).getView(), R.id.home_face);
		assertEquals("小明", text(current(b).getView(), R.id.et_nickname));
		assertEquals("12345", text(current(b).getView(), R.id.et_qq));
	}

	@Test
	public void settingsRowOpensChangePassword() {
		MainTabsActivity a = loggedIn(newPhone());
		my(a, R.id.btn5);
		click(current(a).getView(), R.id.tv_change_pwd);
		assertTrue(current(a) instanceof ChangePwdFragment);
	}

	@Test
	public void logOutFromSettings() {
		MainTabsActivity a = loggedIn(newPhone());
		my(a, R.id.btn5);
		click(current(a).getView(), R.id.btn_exit);
		dialogButton("确认");
		assertTrue(current(a) instanceof LoginFragment);
		UserRecord saved = UserRecord.load(app());
		assertTrue(Utils.isNull(saved.getUser().getUser_token()));
		assertEquals("", saved.getUserName());
		assertTrue(Utils.isNull(user(a).getUser_token()));
	}

	@Test
	public void expiredLoginShowsLoginScreen() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		server.state().tokens.remove(user(a).getUser_token());
		my(a, R.id.btn2);
		waitFor(a, LoginFragment.class);
		assertEquals("登录过期，请重新登录!", toast());
	}

	// ---- helpers ----

	/** Logs in again through the login screen of the app started afresh with no saved record. */
	private MainTabsActivity loggedInAgain(String phone) {
		app().getSharedPreferences("user_record", 0).edit().clear().commit();
		((AliApplication) app()).setUserRecord(new UserRecord());
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_my);
		click(current(a).getView(), R.id.ll_login);
		View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, server.state().users.get(phone).password);
		click(login, R.id.btn_login);
		waitFor(a, com.obraro.cotte.fragment.MyFragment.class);
		return a;
	}

	/** Answers the camera request: writes a picture where the camera was asked to put it. */
	private void takePhoto(MainTabsActivity a) throws Exception {
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888);
		FileOutputStream o = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
		o.close();
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		idle();
	}

	/** The ID card photo: the popup's camera button, then the photo picker's camera row. */
	private void idCardPhoto(MainTabsActivity a, View v) throws Exception {
		click(v, R.id.rl_prompt_id_card);
		popup().getContentView().findViewById(R.id.iv_take_photo).performClick();
		popup().getContentView().findViewById(R.id.tv_take_photo).performClick();
		takePhoto(a);
		waitToast("上传成功");
	}

	private String lastUpload(String prefix) {
		String last = null;
		for (String k : server.state().files.keySet()) {
			if (k.startsWith(prefix) && (last == null || k.compareTo(last) > 0)) {
				last = k;
			}
		}
		return last;
	}

	/** Clicks the button of the latest dialog that shows text. */
	private void dialogButton(String text) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		View b = find(d.getWindow().getDecorView(), text);
		assertTrue("button " + text, b != null);
		b.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Waits for a popup whose list shows the region name first. */
	private void waitPopupList(final String first) {
		idleUntil("list " + first, new Check() {
			public boolean ok() {
				PopupWindow w = popup();
				ListView l = w == null ? null : (ListView) w.getContentView().findViewById(R.id.lv_choose_place);
				if (l == null || l.getAdapter() == null || l.getAdapter().getCount() == 0) {
					return false;
				}
				return String.valueOf(((com.obraro.cotte.model.RegionModel) l.getAdapter().getItem(0)).getRegion_name()).equals(first);
			}
		});
	}

	/** Clicks a row of the "my" page; the page ignores a click within a second of the last one. */
	private void my(MainTabsActivity a, int id) {
		waitOutTapGuard();
		click(current(a).getView(), id);
	}

	private com.obraro.cotte.model.UserModel user(MainTabsActivity a) {
		return ((AliApplication) a.getApplication()).getUserRecord().getUser();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A code other than the one the server issued. */
	private static String wrong(String code) {
		return "000000".equals(code) ? "111111" : "000000";
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void waitPopup(final String text) {
		idleUntil("popup " + text, new Check() {
			public boolean ok() {
				PopupWindow w = popup();
				if (w == null || !w.isShowing()) {
					return false;
				}
				View t = w.getContentView().findViewById(R.id.tv_toast);
				t = t == null ? w.getContentView().findViewById(R.id.toast) : t;
				return text.equals(((TextView) t).getText().toString());
			}
		});
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void waitToast(final String text) {
		idleUntil("toast " + text, new Check() {
			public boolean ok() {
				return text.equals(toast());
			}
		});
	}

	private void waitFor(final MainTabsActivity a, final Class<? extends Fragment> c) {
		idleUntil(c.getSimpleName(), new Check() {
			public boolean ok() {
				return c.isInstance(current(a)) && current(a).getView() != null;
			}
		});
	}
}
