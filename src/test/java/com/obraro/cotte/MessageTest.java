/*
 * Tests the message centre, notifications, customer-service chat, feedback and push taps in
 * Robolectric. The app talks to the inherited stub server and to one ChatServer that this class
 * starts. Each test logs in a fresh phone user and seeds server state. It then taps through the
 * screens and checks both the views and what the servers recorded. Chat tests build ChatActivity
 * and ChatService from the intents the app queued and register their controllers so closeChats can
 * tear them down. The chat server's hours and agent count are shared static settings, and some
 * tests restore them in finally blocks.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.chatWB.ChatActivity;
import com.obraro.cotte.chatWB.ChatService;
import com.obraro.cotte.fragment.FeedBackFragment;
import com.obraro.cotte.fragment.MyNotificationFrgment;
import com.obraro.cotte.fragment.MyTicketFragment;
import com.obraro.cotte.fragment.SystemNotificationFrgment;
import com.obraro.cotte.fragment.UsrMsgFragment;
import com.obraro.cotte.view.CustomDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.Acts;
import stubserver.ChatServer;
import stubserver.State;

/** J1-J4 (message centre, notifications, customer-service chat, feedback and hotline) and A2 (push taps). */
public class MessageTest extends AppTest {
	/**
	 * Static, so one chat server serves every test in the class; startChat's null check skips a
	 * second start while the field is still set.
	 */
	private static ChatServer chat;
	/**
	 * Chat screens opened in the current test, kept so closeChats can run each one's pause, stop
	 * and destroy.
	 */
	private final List<ActivityController<ChatActivity>> chats = new ArrayList<ActivityController<ChatActivity>>();
	/**
	 * Chat services that openChat started; it adds one only when asked for a running service.
	 */
	private final List<ServiceController<ChatService>> services = new ArrayList<ServiceController<ChatService>>();

	@BeforeClass
	public static void startChat() {
		if (chat == null) {
			chat = ChatServer.start();
			// The address is published as the system property cotte.chat before any test opens a
			// chat.
			System.setProperty("cotte.chat", chat.address());
		}
	}

	@After
	public void closeChats() {
		for (ActivityController<ChatActivity> c : chats) {
			c.pause().stop().destroy();
		}
		for (ServiceController<ChatService> s : services) {
			s.destroy();
		}
	}

	/** A logged-in user's message centre, reached from the home page. */
	private View messages(MainTabsActivity a) {
		// Going to the home fragment first lets the home_message click work whatever screen the
		// test is on; idle lets the fragment transaction finish before its view is read.
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_message);
		assertTrue(current(a) instanceof UsrMsgFragment);
		return current(a).getView();
	}

	/**
	 * Appends to the user's server-side message list and returns that same object, so a test can
	 * later see fields the server changed on it, such as is_read. The id comes from the server's
	 * nextId counter and is incremented after use; read is "0" or "1" as the caller passes it.
	 */
	private JsonObject message(State.User u, String title, String read) {
		JsonObject m = Acts.obj("id", String.valueOf(server.state().nextId++), "title", title, "content", "<p>" + title + "</p>",
				"str_content", title, "add_time", "1451577600", "is_read", read);
		u.list("messages").add(m);
		return m;
	}

	/** The chat screen that activity a started, and the chat service that the screen started, as the system runs them. */
	private ChatActivity openChat(Activity a, boolean withService) {
		// The next activity the caller started must be the chat screen, or the assertion fails
		// here.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, started).setup();
		chats.add(c);
		Intent service;
		// Other services may have been queued before ChatService, so the loop discards them until
		// the ChatService intent comes up.
		do {
			service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!ChatService.class.getName().equals(service.getComponent().getClassName()));
		// Without a service the screen only shows what it loads itself; the second opening in
		// chatWithAgentAndHistory uses this to read history.
		if (withService) {
			services.add(Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1));
		}
		idle();
		return c.get();
	}

	/**
	 * Builds each row afresh from the adapter, so the list reflects adapter data rather than rows
	 * on screen; a row whose tv_message is hidden is recorded as "[img]", the marker
	 * robotAnswersAndPhotoGoesUp waits for after a photo.
	 */
	private List<String> chatTexts(ChatActivity c) {
		ListView lv = (ListView) c.findViewById(R.id.lv);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_message);
			l.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "[img]");
		}
		return l;
	}

	/**
	 * Only the latest toast counts, and it must equal the text exactly.
	 */
	private void waitToast(final String text) {
		idleUntil("toast " + text, new Check() {
			public boolean ok() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Idles once after the click; answers arrive asynchronously, so callers poll with idleUntil.
	 */
	private void send(ChatActivity c, String text) {
		((TextView) c.findViewById(R.id.et)).setText(text);
		c.findViewById(R.id.btn_send).performClick();
		idle();
	}

	/**
	 * True when any frame the chat server received has the given action and, unless content is
	 * null, exactly that content; every recorded frame must carry an action field.
	 */
	private boolean got(String action, String content) {
		for (JsonObject m : chat.got) {
			if (m.get("action").getAsString().equals(action) && (content == null || m.get("content").getAsString().equals(content))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void messageCentreShowsUnreadCountAndServerDate() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		message(u, "通知一", "0");
		message(u, "通知二", "0");
		message(u, "通知三", "1");
		// Resetting the date to 0 lets the wait below tell that opening the centre loaded a fresh
		// server date.
		AliApplication.date = 0;
		final View v = messages(a);
		idleUntil("unread count", new Check() {
			public boolean ok() {
				return v.findViewById(R.id.messagenumber1).getVisibility() == View.VISIBLE && AliApplication.date > 0;
			}
		});
		// Two of the three seeded messages have is_read "0", so the badge shows 2.
		assertEquals("2", ((TextView) v.findViewById(R.id.messagenumber1)).getText().toString());
		java.util.Calendar day = java.util.Calendar.getInstance();
		long now = day.getTimeInMillis();
		// The server date may lag the test clock but by less than 24 hours, that is 86,400,000 ms.
		assertTrue(AliApplication.date <= now && now - AliApplication.date < 24 * 3600 * 1000L);
	}

	@Test
	public void notificationsReadSelectAndDelete() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		JsonObject first = message(u, "活动通知", "0");
		message(u, "发货通知", "0");
		message(u, "系统维护", "1");
		click(messages(a), R.id.ll_msg);
		assertTrue(current(a) instanceof SystemNotificationFrgment);
		ListView list = (ListView) current(a).getView().findViewById(R.id.listview);
		idleUntil("notifications", new Check() {
			public boolean ok() {
				ListView l = (ListView) current(a).getView().findViewById(R.id.listview);
				return l.getAdapter().getCount() == 3;
			}
		});
		// Tapping the first row opens its detail and marks it read on the server; the wait ends
		// once the detail fragment is current.
		shadowOf(list).performItemClick(0);
		idleUntil("read on the server", new Check() {
			public boolean ok() {
				return current(a) instanceof MyNotificationFrgment;
			}
		});
		assertEquals("活动通知", ((TextView) current(a).getView().findViewById(R.id.title)).getText().toString());
		assertTrue(shadowOf((WebView) current(a).getView().findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("活动通知"));
		// One more idle so the read request has finished before is_read is checked on the seeded
		// object.
		idle();
		assertEquals("1", first.get("is_read").getAsString());

		a.backFragment();
		idle();
		// The list is looked up again because the fragment's view is rebuilt after going back.
		list = (ListView) current(a).getView().findViewById(R.id.listview);
		// The selected menu item puts the list into select mode and shows the activity's selectall
		// and selectcancel controls.
		shadowOf(a).clickMenuItem(R.id.selected);
		idle();
		assertTrue(a.selectall.isShown() && a.selectcancel.isShown());
		a.selectall.performClick();
		idle();
		assertEquals(R.drawable.checked, mark(list, 0));
		assertEquals(R.drawable.checked, mark(list, 1));
		a.selectcancel.performClick();
		idle();
		// Cancel leaves select mode, so mark reports 0 for a row with no visible check.
		assertEquals(0, mark(list, 0));
		assertFalse(a.selectall.isShown());
		shadowOf(a).clickMenuItem(R.id.selected);
		idle();
		// Rows 1 and 2 are selected; the test expects 活动通知 to be the one left, so the row order
		// must follow the order the messages were seeded.
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		// The delete bar shown in select mode is the latest popup window.
		PopupWindow bar = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.delete).performClick();
		final ListView shown = list;
		idleUntil("deleted", new Check() {
			public boolean ok() {
				return shown.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, u.list("messages").size());
		assertEquals("活动通知", u.list("messages").get(0).get("title").getAsString());
	}

	/** The check mark a notification row shows in select mode (its drawable), 0 when it shows none. */
	private int mark(ListView list, int i) {
		// getCreatedFromResId gives the drawable resource the check mark was loaded from.
		android.widget.ImageView v = (android.widget.ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.isselected);
		return v.getVisibility() == View.VISIBLE ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void chatWithAgentAndHistory() {
		// Opening at MIN and closing at MAX keeps service open at any time; one agent means a
		// human agent greets the user.
		chat.open = LocalTime.MIN;
		chat.close = LocalTime.MAX;
		chat.agents = 1;
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		String userId = server.state().users.get(phone).s("user_id");
		click(messages(a), R.id.before_service);
		final ChatActivity c = openChat(a, true);
		waitToast("1号客服 为您服务!");
		// longer than one 1024-byte socket read, so its echo and the answer arrive in pieces
		final String text = "你好 " + phone + new String(new char[200]).replace("\0", " 量体");
		send(c, text);
		idleUntil("agent answer", new Check() {
			public boolean ok() {
				// The chat server's agent answers with "已收到: " followed by the text it received.
				return chatTexts(c).contains("已收到: " + text);
			}
		});
		assertTrue(chatTexts(c).contains(text));
		assertTrue(got("13", null));
		// Every action 17 frame carrying this text must also carry the logged-in user's id.
		for (JsonObject m : chat.got) {
			if (m.get("action").getAsString().equals("17") && m.get("content").getAsString().equals(text)) {
				assertEquals(userId, m.get("userid").getAsString());
			}
		}
		assertTrue(got("17", text));

		// Closes the chat early and clears the lists so @After does not destroy these controllers
		// a second time.
		closeChats();
		chats.clear();
		services.clear();
		// After the screen and service close, the test waits for a frame with action 23.
		idleUntil("logout", new Check() {
			public boolean ok() {
				return got("23", null);
			}
		});
		click(messages(a), R.id.before_service);
		// Reopened without a service, the screen's first two rows must be the earlier message and
		// its answer.
		ChatActivity again = openChat(a, false);
		assertEquals(text, chatTexts(again).get(0));
		assertEquals("已收到: " + text, chatTexts(again).get(1));
	}

	@Test
	public void robotAnswersAndPhotoGoesUp() throws Exception {
		chat.open = LocalTime.MIN;
		chat.close = LocalTime.MAX;
		// No agents, so the robot answers; the finally block puts the count back to 1 for later
		// tests.
		chat.agents = 0;
		try {
			MainTabsActivity a = loggedIn(newPhone());
			click(messages(a), R.id.after_service);
			final ChatActivity c = openChat(a, true);
			waitToast("暂时没有客服为您服务。");
			assertEquals(View.VISIBLE, c.findViewById(R.id.btn_change).getVisibility());
			send(c, "怎么预约量体");
			idleUntil("robot answer", new Check() {
				public boolean ok() {
					return chatTexts(c).size() > 0 && chatTexts(c).get(chatTexts(c).size() - 1).startsWith("在商品页选择");
				}
			});
			ListView lv = (ListView) c.findViewById(R.id.lv);
			View answer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
			((android.widget.RadioButton) answer.findViewById(R.id.yes)).setChecked(true);
			idleUntil("evaluation", new Check() {
				public boolean ok() {
					for (JsonObject e : server.state().list("robot_evaluations")) {
						if (e.get("id").getAsString().equals("1") && e.get("evaluate").getAsString().equals("1")) {
							return true;
						}
					}
					return false;
				}
			});

			// Recorded before the upload so exactly one new server file can be asserted.
			int files = server.state().files.size();
			c.findViewById(R.id.iv).performClick();
			PopupWindow pick = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pick.getContentView().findViewById(R.id.tv_take_photo).performClick();
			// No camera app runs, so the test writes a PNG to the EXTRA_OUTPUT path itself and
			// then delivers RESULT_OK for the camera intent.
			Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			FileOutputStream f = new FileOutputStream(new File(out.getPath()));
			f.write(State.png(0x336699));
			f.close();
			shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
			idleUntil("photo in the chat", new Check() {
				public boolean ok() {
					return chatTexts(c).contains("[img]");
				}
			});
			assertEquals(files + 1, server.state().files.size());
			assertTrue(got("18", null));
		} finally {
			chat.agents = 1;
		}
	}

	@Test
	public void chatOutsideServiceHoursAndWithSocketDown() {
		// Opening at MAX and closing at MIN puts every time outside service hours.
		chat.open = LocalTime.MAX;
		chat.close = LocalTime.MIN;
		try {
			String phone = newPhone();
			MainTabsActivity a = loggedIn(phone);
			click(messages(a), R.id.before_service);
			ChatActivity c = openChat(a, true);
			waitToast("不在服务时间，请在8:00-21:30期间联系客服。");
			// Destroying the only service cuts the socket; clearing the list stops @After
			// destroying it again.
			services.get(0).destroy();
			services.clear();
			String text = "还在吗 " + phone;
			send(c, text);
			// send has already idled, so the disconnect toast must be the latest one now, and no
			// action 17 frame with this text reaches the chat server.
			assertEquals("已断开，请重新进入聊天室", ShadowToast.getTextOfLatestToast());
			assertFalse(got("17", text));
		} finally {
			// Restores the 8:00-21:30 hours that the out-of-hours toast names.
			chat.open = LocalTime.of(8, 0);
			chat.close = LocalTime.of(21, 30);
		}
	}

	@Test
	public void feedbackAndHotline() {
		String phone = newPhone();
		final MainTabsActivity a = loggedIn(phone);
		click(messages(a), R.id.ll_yijian);
		assertTrue(current(a) instanceof FeedBackFragment);
		View v = current(a).getView();
		int before = server.state().list("feedback").size();
		// An empty submit only shows a toast and adds nothing to the server's feedback list.
		click(v, R.id.fb_submit);
		assertEquals("请填写宝贵意见！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.state().list("feedback").size());

		type(v, R.id.fb_content, "希望增加更多面料 " + phone);
		click(v, R.id.fb_submit);
		idleUntil("thanks dialog", new Check() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The new entry is the last one, tied to the user by user_id.
		JsonObject last = server.state().list("feedback").get(server.state().list("feedback").size() - 1);
		assertEquals("希望增加更多面料 " + phone, last.get("content").getAsString());
		assertEquals(server.state().users.get(phone).s("user_id"), last.get("user_id").getAsString());
		ShadowDialog.getLatestDialog().dismiss();

		// The hotline popup shows the number, and its right button starts ACTION_CALL with a tel:
		// URI for that number.
		click(v, R.id.ll_phonekefu);
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("400-000-0000", ((TextView) pop.findViewById(R.id.tv_phone)).getText().toString());
		pop.findViewById(R.id.btn_right).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void pushTapsOpenTheirScreens() {
		loggedIn(newPhone());
		// Each tap builds a new MainTabsActivity; the service type also opens the message centre
		// and starts ChatActivity.
		MainTabsActivity a = tapPush("system");
		assertTrue(current(a) instanceof SystemNotificationFrgment);
		a = tapPush("debit");
		assertTrue(current(a) instanceof MyTicketFragment);
		a = tapPush("service");
		assertTrue(current(a) instanceof UsrMsgFragment);
		assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The app started by a tap on a push notification, with the custom content the XG stand-in hands on. */
	private MainTabsActivity tapPush(String type) {
		// The extra holds JSON with url_type and location_id; setup runs the lifecycle, so the
		// activity reads the extra as it is created.
		Intent tap = new Intent(app(), MainTabsActivity.class).putExtra("xg_custom_content",
				"{\"url_type\":\"" + type + "\",\"location_id\":\"0\"}");
		MainTabsActivity a = Robolectric.buildActivity(MainTabsActivity.class, tap).setup().get();
		idle();
		return a;
	}
}
