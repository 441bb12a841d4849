/*
 * Drives the catalogue screens against the stub server: home banner and unread dot, themes with
 * refresh and paging, a theme's goods, global fabrics, product detail with favourites and cart,
 * reviews, favourites, the DIY web page and the promotion page. Expected counts come from the
 * server's catalogue (server.state().cat and its lists), so the assertions follow the seeded data.
 * The server is a static field shared by every test, so tests that add catalogue entries remove
 * them again in finally. Helpers poll adapter counts, tap freshly built item views, fake a scroll
 * to a list's end, and reach web bridges directly or by reflection.
 */
package com.obraro.cotte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.chatWB.ChatActivity;
import com.obraro.cotte.fragment.CommentListFragment;
import com.obraro.cotte.fragment.Custom_tailorFragment;
import com.obraro.cotte.fragment.Custom_tailor_TypeSelectFragment;
import com.obraro.cotte.fragment.MyCollectionFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.OnlineOrderNewFragment;
import com.obraro.cotte.fragment.ProductDetailFragment2;
import com.obraro.cotte.fragment.SelectMeasureTypeFragment;
import com.obraro.cotte.fragment.ThemeFragment;
import com.obraro.cotte.fragment.YouHuiFragment;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.view.CartSelSubView;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.UMShareCustomView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Acts;
import stubserver.State;

/** F1-F9: home, themes, a theme's goods, global fabrics, product detail and cart, reviews, favourites, DIY design, promotions. */
public class CatalogueTest extends AppTest {

	/** F1: the banner from first.php, the unread dot from myMessages; a theme banner opens its goods. */
	@Test
	public void homeShowsBannerAndUnreadDot() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// An unread message is added after login; reopening home fetches it and shows the dot.
		server.state().users.get(phone).list("messages").add(Acts.obj("id", "m" + phone, "is_read", "0", "title", "通知", "content", "新消息",
				"add_time", "0"));
		a.toHomeFragment();
		idle();
		final View home = current(a).getView();
		idleUntil("unread dot", new Check() {
			public boolean ok() {
				return home.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE;
			}
		});
		final ViewPager banner = (ViewPager) home.findViewById(R.id.home_viewpager);
		// One banner page per banner in the catalogue.
		assertEquals(server.state().cat.getAsJsonArray("banners").size(), banner.getAdapter().getCount());
		// The banner advances to page 1 on its own, with no input.
		idleUntil("banner turns by itself", new Check() {
			public boolean ok() {
				return banner.getCurrentItem() == 1;
			}
		});
		// Banner 0 links to theme 1; its grid must hold as many items as the catalogue has goods
		// for theme "1".
		tapBanner(banner, 0);
		assertTrue(current(a) instanceof Custom_tailorFragment);
		waitCount("goods of theme 1", grid(a), goods("1"));
	}

	/** F2: themes with pull to refresh and paging; paging past the last page adds nothing. */
	@Test
	public void themesRefreshAndPage() {
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_btn3);
		ThemeFragment f = (ThemeFragment) current(a);
		AbsListView list = (AbsListView) f.getView().findViewById(R.id.listview);
		JsonArray themes = server.state().cat.getAsJsonArray("themes");
		int before = themes.size();
		waitCount("themes", list, before);
		// Pads themes to 12, so a refresh gives a first page of 10, the next page brings 12, and a
		// third scroll finds nothing more.
		for (int i = before; i < 12; i++) {
			themes.add(Acts.obj("id", String.valueOf(900 + i), "name", "主题" + i, "image", "/img/theme/1.png"));
		}
		try {
			((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
			waitCount("first page after refresh", list, 10);
			scrollToEnd(f, list);
			waitCount("second page", list, 12);
			scrollToEnd(f, list);
			idle();
			assertEquals(12, list.getAdapter().getCount());
		} finally {
			// Removes only the added themes, restoring the shared catalogue for the other tests.
			while (themes.size() > before) {
				themes.remove(themes.size() - 1);
			}
		}
	}

	/** F3: a theme row opens its goods, a goods opens its detail; a theme with no goods shows an empty grid. */
	@Test
	public void themeShowsItsGoods() {
		MainTabsActivity a = start();
		click(current(a).getView(), R.id.home_btn3);
		AdapterView<?> themes = (AdapterView<?>) current(a).getView().findViewById(R.id.listview);
		waitCount("themes", themes, server.state().cat.getAsJsonArray("themes").size());
		// Theme row 0 opens theme "1"'s goods, with 商务西装套装 first.
		tap(themes, 0);
		waitCount("goods of theme 1", grid(a), goods("1"));
		assertEquals("商务西装套装", ((TextView) grid(a).getAdapter().getView(0, null, grid(a)).findViewById(R.id.title)).getText().toString());
		tap(grid(a), 0);
		assertTrue(current(a) instanceof ProductDetailFragment2);
		// Two backs: from the detail to the goods, then to the themes.
		a.backFragment();
		idle();
		a.backFragment();
		idle();
		themes = (AdapterView<?>) current(a).getView().findViewById(R.id.listview);
		tap(themes, 2);
		final Custom_tailorFragment empty = (Custom_tailorFragment) current(a);
		// Theme row 2 has no goods, so the wait is for the refresh to end, not for a count.
		idleUntil("empty theme answered", new Check() {
			public boolean ok() {
				return !((SwipeRefreshLayout) empty.getView().findViewById(R.id.swipe_container)).isRefreshing();
			}
		});
		assertEquals(0, goods(server.state().cat.getAsJsonArray("themes").get(2).getAsJsonObject().get("id").getAsString()));
		assertEquals(0, grid(a).getAdapter().getCount());
	}

	/** F4: global fabrics filtered by country and brand, then the styles of a fabric, then its detail and cart line in the fabric's price. */
	@Test
	public void globalFabricsQuickOrder() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_btn2);
		assertTrue(current(a) instanceof Custom_tailorFragment);
		// The global fabrics screen starts with all 3 fabrics.
		waitCount("all fabrics", grid(a), 3);
		shadowOf(a).clickMenuItem(R.id.shaixuan);
		// The filter lives in the latest popup; its countries load first, then the brands of the
		// chosen country.
		final View filter = popup().getContentView();
		final GridView countries = (GridView) filter.findViewById(R.id.gv_country);
		waitCount("countries", countries, 2);
		tap(countries, 0);
		// The brands of country 0 fill the first child group of brand_viewGroup; the wait is for
		// its two entries.
		idleUntil("brands of Italy", new Check() {
			public boolean ok() {
				return ((ViewGroup) ((ViewGroup) filter.findViewById(R.id.brand_viewGroup)).getChildAt(0)).getChildCount() == 2;
			}
		});
		ViewGroup brands = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.brand_viewGroup)).getChildAt(0);
		((ViewGroup) brands.getChildAt(1)).getChildAt(0).performClick();
		click(filter, R.id.lin_sure);
		// Filtered by the second brand, one fabric remains.
		waitCount("Zegna fabrics", grid(a), 1);
		tap(grid(a), 0);
		assertTrue(current(a) instanceof Custom_tailor_TypeSelectFragment);
		waitCount("suit styles", grid(a), 2);
		tap(grid(a), 0);
		Fragment detail = current(a);
		assertTrue(detail instanceof ProductDetailFragment2);
		// The detail is told it is a global fabric, with id 302, and shows that fabric's price
		// rather than the goods price.
		assertEquals("1", detail.getArguments().getString("is_global"));
		assertEquals("302", detail.getArguments().getString("fabric_id"));
		final View v = detail.getView();
		idleUntil("the fabric's price", new Check() {
			public boolean ok() {
				return "￥2999.00".equals(text(v, R.id.tv_productprice));
			}
		});
		click(v, R.id.ll_toaddcart);
		click(popup().getContentView(), R.id.layout_standard_size);
		View sel = popup().getContentView();
		// Position 1 of each part's size grid; the add-to-cart is refused until every part has a
		// size.
		pickSize(parts(sel).get(0), 1);
		pickSize(parts(sel).get(1), 1);
		click(sel, R.id.addcartsel_confirm);
		ArrayList<View> ok = new ArrayList<View>();
		// The confirm dialog's 确定 button is found by text; the first match is tapped.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		final List<JsonObject> cart = server.state().users.get(phone).list("cart");
		idleUntil("cart line", new Check() {
			public boolean ok() {
				return !cart.isEmpty();
			}
		});
		// The cart line carries the fabric id and the fabric's price.
		assertEquals("302", cart.get(0).get("f_id").getAsString());
		assertEquals("2999.00", cart.get(0).get("price").getAsString());
	}

	/** F5: detail, favourite on and off, size check, add to cart, image viewer, share and service menu. */
	@Test
	public void productDetailAddToCart() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		State.User u = server.state().users.get(phone);
		final View v = openGoods(a, "101", "商务西装套装");
		assertEquals("￥1999.00", text(v, R.id.tv_productprice));

		// Each tap toggles the favourite, with a server call and a toast each way.
		click(v, R.id.ll_tocollection);
		waitToast("收藏成功！");
		assertEquals("101", u.list("collects").get(0).get("id").getAsString());
		idleUntil("marked", new Check() {
			public boolean ok() {
				return "已收藏".equals(text(v, R.id.tv_collection));
			}
		});
		click(v, R.id.ll_tocollection);
		waitToast("取消收藏！");
		assertTrue(u.list("collects").isEmpty());

		click(v, R.id.ll_toaddcart);
		click(popup().getContentView(), R.id.layout_standard_size);
		View sel = popup().getContentView();
		List<CartSelSubView> parts = parts(sel);
		pickSize(parts.get(0), 1);
		click(sel, R.id.addcartsel_confirm);
		// With only the top sized, confirm is refused with a toast asking for the trousers size,
		// and nothing is sent.
		assertEquals("请选择裤子尺码", ShadowToast.getTextOfLatestToast());
		assertTrue(u.list("cart").isEmpty());
		pickSize(parts.get(1), 1);
		click(sel, R.id.addcartsel_confirm);
		idleUntil("added dialog", new Check() {
			public boolean ok() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialog3 && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		JsonObject line = u.list("cart").get(0);
		assertEquals("101", line.get("goods_id").getAsString());
		// Position 1 in each grid gives "上衣:48 裤子:30".
		assertEquals("上衣:48 裤子:30", line.get("size").getAsString());
		ShadowDialog.getLatestDialog().dismiss();

		ViewPager pager = (ViewPager) v.findViewById(R.id.prodetail_pager);
		tapBanner(pager, 0);
		// Tapping a detail image starts the image viewer with both image URLs.
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(TouchImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("urls").size());
		// The viewer is built from that Intent to check its pager holds two pages.
		ViewGroup shown = (ViewGroup) Robolectric.buildActivity(TouchImageActivity.class, viewer).setup().get().findViewById(android.R.id.content);
		assertEquals(2, ((ViewPager) ((ViewGroup) shown.getChildAt(0)).getChildAt(0)).getAdapter().getCount());

		// The share button opens a menu popup: kefu starts ChatActivity, share opens the share
		// view.
		click(v, R.id.btn_share);
		click(popup().getContentView(), R.id.kefu_layout);
		assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		click(v, R.id.btn_share);
		click(popup().getContentView(), R.id.share_layout);
		assertTrue(popup().getContentView() instanceof UMShareCustomView && popup().isShowing());
	}

	/** F6: the detail shows the review count, which opens the review list from getComment. */
	@Test
	public void productReviews() {
		String content = "做工很好 " + newPhone();
		// The review's id and content are made unique with a fresh phone, and it is inserted at
		// index 0 so it comes first in the list.
		server.state().list("comments").add(0, Acts.obj("id", content, "pro_id", "102", "cate", "suit", "user_id", "1", "avatar", "",
				"nickname", "匿名用户", "content", content, "addtime", "2024-01-01", "order_time", "2024-01-01", "quality_star", "5",
				"serve_star", "5"));
		// n counts every review of goods 102, including those seeded earlier.
		int n = 0;
		for (JsonObject c : server.state().list("comments")) {
			n += "102".equals(c.get("pro_id").getAsString()) ? 1 : 0;
		}
		MainTabsActivity a = start();
		View v = openGoods(a, "102", "修身礼服");
		// The detail text shows that count followed by 人已评价.
		assertEquals(n + "人已评价", text(v, R.id.prodetail_com));
		click(v, R.id.ll_tocommtent);
		assertTrue(current(a) instanceof CommentListFragment);
		AdapterView<?> list = (AdapterView<?>) current(a).getView().findViewById(R.id.gv1);
		waitCount("reviews", list, n);
		View row = list.getAdapter().getView(0, null, list);
		// The first row holds the new review's content, matched by substring.
		assertTrue(findText(row, content));
	}

	/** F5: a logged-out user's favourite tap asks for login, then marks the goods. */
	@Test
	public void collectAfterLogin() {
		String phone = newPhone();
		server.state().addUser(phone, "secret1");
		final MainTabsActivity a = start();
		// Logged out, the favourite tap leads to the login screen instead.
		click(openGoods(a, "102", "修身礼服"), R.id.ll_tocollection);
		View login = current(a).getView();
		type(login, R.id.et_name, phone);
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		idleUntil("back on the detail", new Check() {
			public boolean ok() {
				return current(a) instanceof ProductDetailFragment2;
			}
		});
		// Advances the main looper clock by a second so delayed posts run; the favourite then
		// completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitToast("收藏成功！");
		assertEquals("102", server.state().users.get(phone).list("collects").get(0).get("id").getAsString());
	}

	/** F6: the review list shows 20 reviews and adds the rest when scrolled to its end. */
	@Test
	public void productReviewsPage() {
		List<JsonObject> comments = server.state().list("comments");
		List<JsonObject> added = new ArrayList<JsonObject>();
		// 25 reviews for goods 201, against a page size of 20.
		for (int i = 0; i < 25; i++) {
			added.add(Acts.obj("id", "p201-" + i, "pro_id", "201", "cate", "suit", "user_id", "1", "avatar", "", "nickname", "匿名用户",
					"content", "合身 " + i, "addtime", "2024-01-01", "order_time", "2024-01-01", "quality_star", "5", "serve_star", "5"));
		}
		comments.addAll(added);
		try {
			MainTabsActivity a = start();
			click(openGoods(a, "201", "牛津纺衬衫"), R.id.ll_tocommtent);
			Fragment f = current(a);
			AbsListView list = (AbsListView) f.getView().findViewById(R.id.gv1);
			waitCount("first page", list, 20);
			scrollToEnd(f, list);
			waitCount("both pages", list, 25);
		} finally {
			// Removes the added reviews from the shared list even when the test fails.
			comments.removeAll(added);
		}
	}

	/** F7: what the user marked shows in my favourites and opens its detail. */
	@Test
	public void myFavourites() {
		String phone = newPhone();
		MainTabsActivity a = loggedIn(phone);
		// A favourite added server-side after login; the favourites screen loads it.
		server.state().users.get(phone).list("collects").add(Acts.obj("id", "102", "add_time", "0"));
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_my);
		waitOutTapGuard();
		click(current(a).getView(), R.id.rel_my_collection);
		// Puts the current fragment in the failure message.
		assertTrue("" + current(a), current(a) instanceof MyCollectionFragment);
		AdapterView<?> list = (AdapterView<?>) current(a).getView().findViewById(R.id.gv_my_collection);
		waitCount("favourites", list, 1);
		tap(list, 0);
		assertTrue(current(a) instanceof ProductDetailFragment2);
		assertEquals("102", current(a).getArguments().getString("id"));
	}

	/** F8: DIY categories, the design page's URL, and the page's bridge calls (reaching cart.html, tomeasur). */
	@Test
	public void onlineDiyDesign() {
		MainTabsActivity a = loggedIn(newPhone());
		a.toHomeFragment();
		idle();
		click(current(a).getView(), R.id.home_btn1);
		assertTrue(current(a) instanceof OnlineOrderNewFragment);
		GridView cates = (GridView) current(a).getView().findViewById(R.id.gv1);
		JsonArray diy = server.state().cat.getAsJsonArray("diy_cates");
		waitCount("categories", cates, diy.size());
		cates.getAdapter().getView(0, null, cates).findViewById(R.id.ll_item).performClick();
		idle();
		assertTrue(current(a) instanceof MyWebViewFragment);
		WebView web = (WebView) current(a).getView().findViewById(R.id.webview);
		// The category's first design page, relative to the server URL.
		String page = server.url() + diy.get(0).getAsJsonObject().getAsJsonArray("diy_url").get(0).getAsJsonObject().get("url").getAsString();
		String auth = ((AliApplication) a.getApplication()).getUserRecord().getUser().getApi_auth_code();
		// The auth code goes before .html, and the source and head query follows; e.g. "/a.html"
		// with code "k" loads "/a-k.html?source=app&head=yes".
		assertEquals(page.replace(".html", "-" + auth + ".html") + "?source=app&head=yes", shadowOf(web).getLastLoadedUrl());

		// A load of cart.html is intercepted and shows the added dialog instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/cart.html");
		idle();
		Dialog added = ShadowDialog.getLatestDialog();
		assertTrue(added instanceof CustomDialog3 && added.isShowing());
		added.dismiss();

		((MyWebViewFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("app")).tomeasur("{\"cate\":\"西服\"}");
		// The bridge first gets the category JSON; the ios:tomeasur URL then leads to the measure
		// choice.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ios:tomeasur");
		final MainTabsActivity act = a;
		idleUntil("measure choice", new Check() {
			public boolean ok() {
				return current(act) instanceof SelectMeasureTypeFragment;
			}
		});
	}

	/** F9: the promotion banner shows its base64 HTML; the page's youhui calls open design, a theme, a goods. */
	@Test
	public void promotionPage() {
		MainTabsActivity a = loggedIn(newPhone());
		a.toHomeFragment();
		idle();
		ViewPager banner = (ViewPager) current(a).getView().findViewById(R.id.home_viewpager);
		int promo = -1;
		JsonArray banners = server.state().cat.getAsJsonArray("banners");
		// The loop keeps the last banner whose link_clothId is "-1" as the promotion banner.
		for (int i = 0; i < banners.size(); i++) {
			promo = "-1".equals(banners.get(i).getAsJsonObject().get("link_clothId").getAsString()) ? i : promo;
		}
		waitCount(banner, banners.size());
		tapBanner(banner, promo);
		assertTrue(current(a) instanceof YouHuiFragment);
		WebView web = (WebView) current(a).getView().findViewById(R.id.youhui);
		// The page's HTML is link_url as stored, loaded as data.
		assertEquals(banners.get(promo).getAsJsonObject().get("link_url").getAsString(), shadowOf(web).getLastLoadDataWithBaseURL().data);
		Object youhui = shadowOf(web).getJavascriptInterface("youhui");
		// Result 2 opens goods 101's detail, result 1 opens theme 1's goods, and result -1 opens
		// the DIY design screen.
		call(youhui, 2, "商务西装套装", 101);
		assertTrue(current(a) instanceof ProductDetailFragment2);
		assertEquals("101", current(a).getArguments().getString("id"));
		a.backFragment();
		idle();
		call(youhui, 1, "商务正装", 1);
		assertTrue(current(a) instanceof Custom_tailorFragment);
		waitCount("goods of theme 1", grid(a), goods("1"));
		a.backFragment();
		idle();
		call(youhui, -1, "", 0);
		assertTrue(current(a) instanceof OnlineOrderNewFragment);
	}

	// ---- helpers ----

	/** Opens a goods' detail as Custom_tailorFragment does and waits for goodsInfo. */
	private View openGoods(MainTabsActivity a, String id, String title) {
		// The same arguments the goods grid passes, with an empty woman_price.
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("title", title);
		b.putString("woman_price", "");
		ProductDetailFragment2 td = new ProductDetailFragment2();
		td.setArguments(b);
		a.changeFragment(td);
		idle();
		final View v = current(a).getView();
		// The price text starts with ￥ only once goodsInfo has answered.
		idleUntil("goods info", new Check() {
			public boolean ok() {
				return text(v, R.id.tv_productprice).startsWith("￥");
			}
		});
		return v;
	}

	/**
	 * Counts catalogue goods whose theme equals the given id; a theme with none gives 0.
	 */
	private int goods(String theme) {
		int n = 0;
		for (JsonElement g : server.state().cat.getAsJsonArray("goods")) {
			n += theme.equals(g.getAsJsonObject().get("theme").getAsString()) ? 1 : 0;
		}
		return n;
	}

	private AdapterView<?> grid(MainTabsActivity a) {
		return (AdapterView<?>) current(a).getView().findViewById(R.id.gv1);
	}

	/**
	 * Polls until the adapter holds exactly n items, naming n in the failure message.
	 */
	private void waitCount(String what, final AdapterView<?> v, final int n) {
		idleUntil(what + " (" + n + ")", new Check() {
			public boolean ok() {
				return v.getAdapter().getCount() == n;
			}
		});
	}

	private void waitCount(final ViewPager v, final int n) {
		idleUntil("pages", new Check() {
			public boolean ok() {
				return v.getAdapter().getCount() == n;
			}
		});
	}

	private void tap(AdapterView<?> v, int pos) {
		// Taps a freshly built item view, passing pos as both position and id.
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
		idle();
	}

	/** Shows page pos of a pager of image views and taps it. */
	private void tapBanner(ViewPager pager, int pos) {
		waitCount(pager, pager.getAdapter().getCount());
		// Switches to page pos without animation, then clicks every child.
		pager.setCurrentItem(pos, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		idle();
	}

	/** Lays the list out at its last row and lets its scroll listener see the scroll stop. */
	private void scrollToEnd(Fragment f, AbsListView list) {
		// Selects the last row, and measuring and laying out at 480x800 give the list a size. The
		// scroll listener then sees the scroll stop, as at a real list's end.
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) f).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	private List<CartSelSubView> parts(View sel) {
		// The pager's children in child order, one per garment part; tests use index 0 for the top
		// and 1 for the trousers.
		ViewPager pager = (ViewPager) sel.findViewById(R.id.addcartsel_pager);
		List<CartSelSubView> l = new java.util.ArrayList<CartSelSubView>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			l.add((CartSelSubView) pager.getChildAt(i));
		}
		return l;
	}

	/** Checks the size button at pos of a part's size grid, as a tap does. */
	private void pickSize(CartSelSubView part, int pos) {
		GridView g = (GridView) part.findViewById(R.id.cartsel_gridv);
		((CompoundButton) g.getAdapter().getView(pos, null, g).findViewById(R.id.sizeitem_rb)).setChecked(true);
		idle();
	}

	private PopupWindow popup() {
		// The app's most recent PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void waitToast(final String text) {
		idleUntil("toast " + text, new Check() {
			public boolean ok() {
				// Exact match on the latest toast's text.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean findText(View v, String text) {
		// Unlike an exact match, this accepts any TextView, at any depth, whose text contains
		// text.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (findText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Calls the promotion page's bridge as its script does: youhui.onCallBack(result, name, id). */
	private void call(Object bridge, int result, String name, int id) {
		try {
			// Looks up onCallBack(int, String, int) on the bridge's runtime class and makes it
			// accessible. Any exception becomes a RuntimeException, which fails the test, and the
			// looper then runs the navigation the call posted.
			java.lang.reflect.Method m = bridge.getClass().getMethod("onCallBack", int.class, String.class, int.class);
			m.setAccessible(true);
			m.invoke(bridge, result, name, id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		idle();
	}
}
