/*
 * Shows one product's detail page: it fetches the product record for the id passed in the
 * arguments, then fills an image pager with dot indicators, price, comment count, collect state, a
 * fabric list, size-guide and fabric images, related products and an HTML rules block. onCreate
 * builds the adapters, the reusable size-selection view and the three response callbacks.
 * onCreateView binds the views and starts the detail request, and that request's success callback
 * then starts the rules request. The lists themeModels, imgModels, linkModels and views are shared
 * between the callbacks and the adapters, so each load clears and refills them before notifying.
 * Cart, collect and custom-order actions first check the user token; when it is empty they open a
 * login screen and run a follow-up step 500 ms after login succeeds.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.LinkGoodsAdapter;
import com.obraro.cotte.fragment.LoginFragment.LoginCallback;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.DetailThemeModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.SuiteImgModel;
import com.obraro.cotte.model.SuiteLinkModel;
import com.obraro.cotte.model.SuiteModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.ScrollDetector;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.CustomScrollView;
import com.obraro.cotte.view.CustomScrollView.ScrollViewListener;
import com.obraro.cotte.view.MyListView;
import com.obraro.cotte.view.ProAddCartSelView1;
import com.obraro.cotte.view.ProAddCartSelView1.CartSelCallBack;
import com.obraro.cotte.view.ProAddCartSelView2;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.socialize.net.utils.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every bound button and for each pager image, and as the
 * page-change listener that moves the dot indicator.
 */
public class ProductDetailFragmentNew extends BaseFragment implements OnClickListener, OnPageChangeListener, AliTailorClientConstants {
	private LinearLayout ll_pxq_baseinfo;
	private LinearLayout ll_sizeguides;
	private LinearLayout ll_fabices;
	private ViewPager mPager;
	private TextView tvProductName;
	private ProPagerAdapter mAdapter;
	
	/**
	 * These three buttons are resized and re-iconed by both the scroll listener and the touch
	 * handler, depending on how far the page is scrolled.
	 */
	private ImageView ivAddCart, ivComment, ivCollection;
	private TextView tv_collection;
	private ImageButton btn_back, btn_share;

	private MainTabsActivity mTabActivity;
	private SuiteModel suiteModel;
	/**
	 * Holds one ImageView per gallery image, index-aligned with imgModels. ProPagerAdapter serves
	 * these views directly as pages, and onClick compares a clicked view against the current
	 * page's entry.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Holds one entry per item of the response's list_cus array. It feeds MLAdapter's fabric rows
	 * and mCartSelView2, and the custom-order path iterates it.
	 */
	private List<DetailThemeModel> themeModels = new ArrayList<DetailThemeModel>();
	private List<SuiteImgModel> imgModels = new ArrayList<SuiteImgModel>();
	/**
	 * This is the list handed to LinkGoodsAdapter. Each load clears and refills it in place, and
	 * the grid click handler indexes into it by position.
	 */
	private List<SuiteLinkModel> linkModels = new ArrayList<SuiteLinkModel>();
	private String id; // 商品编号
	/**
	 * This starts as an empty string, but Bundle.getString returns null when arguments exist
	 * without a "title" key, so it may become null.
	 */
	private String title = "";
	private BitmapUtils mBitmapUtils;
	private GetStringProtocol mProtocol;
	/**
	 * A new protocol object is created on each collect or uncollect request, so concurrent
	 * requests do not share an instance.
	 */
	private GetStringProtocol mCollectionProtocol;
	private GetStringProtocol mCannelCollectionProtocol;

	private ImageView imageView;
	/**
	 * Holds the dot indicators, one per gallery image. initCirclePoint rebuilds them, and
	 * onPageSelected indexes them by page number.
	 */
	private ImageView[] imageViews;
	private TextView maodianTextView;
	/**
	 * Stays "0" until a response arrives. The comment area opens the list only when this differs
	 * from "0".
	 */
	private String commentNum = "0";
	private TextView comNumTextView; // 评论数量
	private LinearLayout commentLayout;
	/**
	 * Renders the Base64-decoded HTML from dzCallback. JavaScript is enabled on it in
	 * onCreateView.
	 */
	private WebView dingzhiTextView;
	private TextView maidianTextView;
	private TextView tvProductPrice;
	private MyListView lvFabic;
	private MLAdapter mlAdapter;

	private GridView gvLinkGoods;
	private LinkGoodsAdapter adaLinkGoods;

	/**
	 * Wraps the reused mCartSelView2. A new instance is made on each showAddCartSelView2 call, and
	 * the view's callbacks dismiss it, so those callbacks assume it has been shown.
	 */
	private PopupWindow cartPopupWindow;
	/**
	 * Wraps a freshly built mCartSelView1 on each showAddCartSelView1 call. Every CartSelCallBack
	 * method dismisses it first.
	 */
	private PopupWindow cartWindow;
	private LinearLayout addcartLinearLayout;
	private LinearLayout ll_tocollection;
	/**
	 * Handles the detail response: it parses the product JSON and repopulates every section of the
	 * page.
	 */
	private IResponseCallback<DataSourceModel<String>> callback;
	private ProAddCartSelView1 mCartSelView1;
	private ProAddCartSelView2 mCartSelView2;
	private IResponseCallback<DataSourceModel<String>> addCartCallback;
	private IResponseCallback<DataSourceModel<String>> dzCallback; // 获取定制规则
	private CustomScrollView scMain;
	private LinearLayout ll_actionbar;
	/**
	 * Keeps the root view so initCirclePoint can find the indicator group after onCreateView has
	 * returned.
	 */
	private View view;
	private List<String> listSizeGuide;
	/**
	 * Holds the server's collect flag as read on each load. "1" makes a tap on the collect button
	 * send the drop request; any other value sends the add request.
	 */
	private String is_collect = "0";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MainTabsActivity, or this cast throws ClassCastException;
		// all navigation and toolbar calls go through it.
		mTabActivity = (MainTabsActivity) activity;
		// This is needed so onCreateOptionsMenu is called and menu_pro is inflated.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One BitmapUtils instance serves the pager images, the fabric row images and the
		// size-guide images.
		mBitmapUtils = new BitmapUtils(mTabActivity);
		mlAdapter = new MLAdapter();
		// Without arguments, id stays null and title stays empty.
		if (getArguments() != null) {
			id = getArguments().getString("id");
			title = getArguments().getString("title");
		}
		mAdapter = new ProPagerAdapter();

		// The selection view is built once and reused by every showAddCartSelView2 call. The
		// detail callback refreshes its data with themeModels.
		mCartSelView2 = new ProAddCartSelView2(mTabActivity, new ProAddCartSelView2.CartSel2CallBack() {
			@Override
			public void onConfirmClick(String result) {
				System.out.println(result);
				// A result containing "-1" is treated as an unselected size: the user gets a
				// toast, and the popup stays open.
				if (result.contains("-1")) {
					Utils.toastShow(mTabActivity, "未选择尺码");
				} else {
					// The popup is dismissed before either adding to the cart or navigating to
					// login.
					cartPopupWindow.dismiss();
					if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
						addCart(result);
					} else {
						LoginFragment loginFragment = new LoginFragment();
						loginFragment.setLoginCallback(new LoginCallback() {

							@Override
							public void onSuccess(UserRecord record) {
								// After a successful login, the size popup is reopened after a 500
								// ms delay, posted on a Handler bound to the current thread's
								// looper.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										showAddCartSelView2();
									}
								}, 500);
							}

							@Override
							public void onCancle() {

							}
						});
						mTabActivity.changeFragment(loginFragment);
					}
				}
			}

			@Override
			public void onCancelClick() {
				cartPopupWindow.dismiss();
			}
		});

		mProtocol = new GetStringProtocol(mTabActivity);
		callback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The loading dialog is hidden and the rules request is started before any
				// parsing, so the rules still load if parsing below throws.
				LoadingD.hideDialog();
				getDZData();
				// A JSONException from any missing key stops parsing at that point; the steps
				// above it have already run.
				try {
					if (t != null) {
						// The lists are cleared first so that a reload, for example after toggling
						// the collect state, does not append duplicate entries.
						themeModels.clear();
						imgModels.clear();
						linkModels.clear();
						JSONObject json = new JSONObject(t.info);
						JSONObject data = json.getJSONObject("data");
						JSONArray jsArray = data.getJSONArray("list_cus");
						for (int i = 0; i < jsArray.length(); i++) {
							// Gson fills the model's fields, while the "size" member is stored
							// separately as the raw JSON text returned by getString.
							DetailThemeModel themeModel = new Gson().fromJson(jsArray.getString(i), DetailThemeModel.class);
							themeModel.setSize_list(jsArray.getJSONObject(i).getString("size"));
							themeModels.add(themeModel);
						}
						suiteModel = new Gson().fromJson(data.getString("suit_info"), SuiteModel.class);
						// The gallery list is kept as raw JSON text and parsed further down into
						// imgModels and views.
						suiteModel.setGallery_listinfo(data.getJSONObject("suit_info").getString("gallery_list"));
						suiteModel.setSuitelink(data.getString("suit_link"));
						comNumTextView.setText(String.format("%s人已评价", data.getString("comment_num")));
						commentNum = data.getString("comment_num");
						tvProductPrice.setText(String.format("￥%s", suiteModel.getPrice()));
						// The label follows the server's value on every load. The collect and
						// uncollect requests reload the page, and that is what updates it.
						is_collect = data.getString("is_collect");
						if ("1".equals(is_collect)) {
							tv_collection.setText("已收藏");
						} else {
							tv_collection.setText("收藏");
						}
						// Each gallery entry yields an image model and a matching full-size,
						// center-cropped ImageView. The fragment listens for clicks on each view
						// so onClick can open the full-screen viewer.
						JSONArray imgArray = new JSONArray(suiteModel.getGallery_listinfo());
						views.clear();
						for (int i = 0; i < imgArray.length(); i++) {
							SuiteImgModel imgModel = new Gson().fromJson(imgArray.getString(i), SuiteImgModel.class);
							imgModels.add(imgModel);
							// views
							ImageView itemImageView = new ImageView(mTabActivity);
							itemImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							itemImageView.setScaleType(ScaleType.CENTER_CROP);
							views.add(itemImageView);
							itemImageView.setOnClickListener(ProductDetailFragmentNew.this);
							// bitmaputils
							mBitmapUtils.display(views.get(0), imgModels.get(0).getSource_img());
						}
						// indicator
						if (views.size() != 0) {
							// Dots are rebuilt only when the gallery has at least one image.
							initCirclePoint();
						}
						// Because getItemPosition returns POSITION_NONE, this notify makes the
						// pager drop and re-create every page from the new views list.
						mAdapter.notifyDataSetChanged();

						// The suit_link JSON array becomes linkModels, which the related-goods
						// grid displays.
						JSONArray linkArray = new JSONArray(suiteModel.getSuitelink());

						for (int i = 0; i < linkArray.length(); i++) {
							SuiteLinkModel linkModel = new Gson().fromJson(linkArray.getString(i), SuiteLinkModel.class);
							linkModels.add(linkModel);
						}
						// 关联商品
						if (linkModels.size() != 0) {
							// The grid is notified only when the reload produced at least one
							// link.
							adaLinkGoods.notifyDataSetChanged();
						}
						// The size popup and the fabric list are refreshed together, and only when
						// list_cus had entries.
						if (themeModels.size() != 0) {
							mCartSelView2.refreshData(themeModels);
							mlAdapter.notifyDataSetChanged(); // refresh bom
						}
						// The toolbar title is switched from the argument title to the suit name
						// from the response.
						mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, suiteModel.getSuit_name(), ProductDetailFragmentNew.this);
						maidianTextView.setText(suiteModel.getPoints()); // 卖点
						// Each size_img entry is an image URL shown through a SizeGuideView. The
						// container is emptied first so that reloads replace the images rather
						// than stack them.
						JSONArray jsSizeArray = data.getJSONArray("size_img");
						listSizeGuide = new ArrayList<String>();
						ll_sizeguides.removeAllViews();
						for (int i = 0; i < jsSizeArray.length(); i++) {
							listSizeGuide.add(jsSizeArray.getString(i));
							SizeGuideView itemView = new SizeGuideView(jsSizeArray.getString(i));
							ll_sizeguides.addView(itemView);
						}

						// suit_fabices is a single image URL, and it is shown only when it is not
						// empty.
						String strFabic = data.getString("suit_fabices");
						ll_fabices.removeAllViews();
						if (!Utils.isNull(strFabic)) {
							SizeGuideView itemView = new SizeGuideView(strFabic);
							ll_fabices.addView(itemView);
						}
						// The page returns to the top after every load, including reloads
						// triggered by collect toggles.
						scMain.smoothScrollTo(0, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		// On success, the cart data is refreshed through the activity and a two-button dialog is
		// shown: one listener only dismisses it, and the other also switches to the cart tab.
		addCartCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				mTabActivity.getCarData();
				final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity, "恭喜，加入购物车成功！", "继续购物", "去结算");
				dialog3.setConfirmOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
					}
				});
				dialog3.setCancelOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog3.dismiss();
						mTabActivity.changeToCart();
					}
				});
				dialog3.show();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		// Decodes the Base64 "content" of the cyzruleinfo object and loads it into the WebView as
		// UTF-8 HTML. Failures are ignored, leaving the WebView unchanged.
		dzCallback = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				if (t != null) {
					try {
						JSONObject json = new JSONObject(t.info);
						JSONObject data = json.getJSONObject("cyzruleinfo");
						String ruleData = data.getString("content");
						ruleData = getFromBASE64(ruleData);
						dingzhiTextView.loadDataWithBaseURL(null, ruleData, "text/html", "UTF-8", null);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation uses a null parent, so the root's layout params are set explicitly on the next
		// line.
		View rootView = inflater.inflate(R.layout.productetail_fragment_new, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The toolbar shows the argument title until the detail response replaces it with the suit
		// name.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, title, this);
		scMain = (CustomScrollView) rootView.findViewById(R.id.sc_main);
		ll_actionbar = (LinearLayout) rootView.findViewById(R.id.ll_actionbar);

		btn_back = (ImageButton) rootView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (ImageButton) rootView.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		// This only reacts once the finger is lifted. At a scroll of 20 px or less, all three
		// buttons are 50 dp with their normal icons; beyond that, add-to-cart grows to 54 dp and
		// the other two shrink to 40 dp with scroll icons. The action bar is shown again in both
		// cases.
		scMain.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				// 松开手滑动复原+手指触摸不滑动。。
				if (!scrollView.isTouch()) {
					if (scrollView.getScrollY() <= 20) {
						LayoutParams params = new LayoutParams(Utils.dip2px(mTabActivity, 50), Utils.dip2px(mTabActivity, 50));
						ivAddCart.setLayoutParams(params);
						ivAddCart.setImageResource(R.drawable.qxy_toaddcart);
						ivComment.setLayoutParams(params);
						ivComment.setImageResource(R.drawable.qxy_tocomment);
						ivCollection.setLayoutParams(params);
						ivCollection.setImageResource(R.drawable.qxy_tocollection);
					} else {
						LayoutParams paramsAddCart = new LayoutParams(Utils.dip2px(mTabActivity, 54), Utils.dip2px(mTabActivity, 54));
						ivAddCart.setLayoutParams(paramsAddCart);
						ivAddCart.setImageResource(R.drawable.qxy_scroll_tocart);
						LayoutParams params = new LayoutParams(Utils.dip2px(mTabActivity, 40), Utils.dip2px(mTabActivity, 40));
						ivComment.setLayoutParams(params);
						ivComment.setImageResource(R.drawable.qxy_scroll_tocomment);
						ivCollection.setLayoutParams(params);
						ivCollection.setImageResource(R.drawable.qxy_scroll_collection);
					}
					ll_actionbar.setVisibility(View.VISIBLE);
				}
			}
		});

		// Touch tracking hides the action bar while the user scrolls, through onScrollUp and
		// onScrollDown, and restores it through handleStop once a scroll has settled.
		scMain.setOnTouchListener(new ScrollDetector(mTabActivity) {
			private int touchY;
			private int lastY = 0;
			// Marks this handler's own messages, so handleMessage only reacts to the polling it
			// posted.
			private int touchEventId = -9983761;
			private boolean isScoll;
			// Polls the scroll position to detect the end of a fling. Each message compares
			// getScrollY with lastY: if they are equal, the scroll has stopped and handleStop
			// runs; otherwise it re-posts after 1 ms and records the new Y. For example,
			// successive reads of 300, 340, 360 and 360 call handleStop at 360.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;

					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							int scrollY = scroller.getScrollY();
							lastY = scrollY;
						}
					}
				}
			};

			// 控制向上滑动、向下滑动隐藏和显示bottomButton，监听STOP状态
			public boolean onTouch(View v, MotionEvent event) {
				super.onTouch(v, event);
				isScoll = false;
				int eventAction = event.getAction();
				int y = (int) event.getRawY();
				switch (eventAction) {
				// On lift, the view is marked untouched so the scroll listener above resumes
				// resizing the buttons, and polling may be scheduled.
				case MotionEvent.ACTION_UP:
					CustomScrollView sv = (CustomScrollView) v;
					sv.setTouch(false);
					if (Math.abs(touchY - y) >= 20) {
						// 延迟检测滚动是否已停止
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					break;
				// Marking the view as touched stops the scroll listener from resizing the buttons
				// while the finger is down.
				case MotionEvent.ACTION_DOWN:
					((CustomScrollView) v).setTouch(true);
					break;
				default:
					break;
				}
				// Returning false lets the ScrollView still receive the event and scroll normally.
				return false;
			}

			// Applies the same 20 px threshold and sizes as the scroll listener, so both paths end
			// in the same button layout for the same position.
			private void handleStop(View view) {
				if (view.getScrollY() <= 20) {
					LayoutParams params = new LayoutParams(Utils.dip2px(mTabActivity, 50), Utils.dip2px(mTabActivity, 50));
					ivAddCart.setLayoutParams(params);
					ivAddCart.setImageResource(R.drawable.qxy_toaddcart);
					ivComment.setLayoutParams(params);
					ivComment.setImageResource(R.drawable.qxy_tocomment);
					ivCollection.setLayoutParams(params);
					ivCollection.setImageResource(R.drawable.qxy_tocollection);
				} else {
					LayoutParams paramsAddCart = new LayoutParams(Utils.dip2px(mTabActivity, 54), Utils.dip2px(mTabActivity, 54));
					ivAddCart.setLayoutParams(paramsAddCart);
					ivAddCart.setImageResource(R.drawable.qxy_scroll_tocart);
					LayoutParams params = new LayoutParams(Utils.dip2px(mTabActivity, 40), Utils.dip2px(mTabActivity, 40));
					ivComment.setLayoutParams(params);
					ivComment.setImageResource(R.drawable.qxy_scroll_tocomment);
					ivCollection.setLayoutParams(params);
					ivCollection.setImageResource(R.drawable.qxy_scroll_collection);
				}
				ll_actionbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollDown() {

				// The bar is hidden in both directions, and it reappears only through handleStop
				// or the scroll listener after the finger is lifted.
				ll_actionbar.setVisibility(View.GONE);
			}

			@Override
			public void onScrollUp() {

				ll_actionbar.setVisibility(View.GONE);
			}
		});

		ll_pxq_baseinfo = (LinearLayout) rootView.findViewById(R.id.ll_pxq_baseinfo);
		mPager = (ViewPager) rootView.findViewById(R.id.prodetail_pager);
		WindowManager wm = (WindowManager) mTabActivity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The base-info block is sized to the full display width and to the height minus the
		// status bar, so it fills the first screen.
		ll_pxq_baseinfo.setLayoutParams(new LayoutParams(width, height - Utils.getStatusHeight(mTabActivity)));
		tvProductName = (TextView) rootView.findViewById(R.id.tv_productname);
		tvProductName.setText(title);
		tvProductPrice = (TextView) rootView.findViewById(R.id.tv_productprice);
		maodianTextView = (TextView) rootView.findViewById(R.id.prodetail_maodian);
		addcartLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_toaddcart);
		ivAddCart = (ImageView) rootView.findViewById(R.id.iv_addcart);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_comment);
		ll_tocollection = (LinearLayout) rootView.findViewById(R.id.ll_tocollection);
		ll_tocollection.setOnClickListener(this);
		tv_collection = (TextView) rootView.findViewById(R.id.tv_collection);
		ivCollection = (ImageView) rootView.findViewById(R.id.iv_collection);
		dingzhiTextView = (WebView) rootView.findViewById(R.id.prodetail_dingzhi);
		maidianTextView = (TextView) rootView.findViewById(R.id.prodetail_maidian);
		lvFabic = (MyListView) rootView.findViewById(R.id.lv_fabic);
		comNumTextView = (TextView) rootView.findViewById(R.id.prodetail_com);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_tocommtent);
		ll_sizeguides = (LinearLayout) rootView.findViewById(R.id.ll_sizeguides);
		ll_fabices = (LinearLayout) rootView.findViewById(R.id.ll_fabices);

		// JavaScript is enabled for the HTML rules content, which the WebView loads after the
		// detail response.
		dingzhiTextView.getSettings().setJavaScriptEnabled(true);
		// 我想看的搭配
		gvLinkGoods = (GridView) rootView.findViewById(R.id.gv_linkgoods);
		// Tapping a related product opens a new instance of this fragment with that item's id and
		// title as arguments.
		gvLinkGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String productid = linkModels.get(position).getId();
				String title = linkModels.get(position).getSuit_name();
				Bundle b = new Bundle();
				b.putString("id", productid);
				b.putString("title", title);
				ProductDetailFragmentNew td = new ProductDetailFragmentNew();
				td.setArguments(b);
				mTabActivity.changeFragment(td);
			}
		});
		adaLinkGoods = new LinkGoodsAdapter(mTabActivity, linkModels);
		gvLinkGoods.setAdapter(adaLinkGoods);
		lvFabic.setAdapter(mlAdapter);
		mPager.setAdapter(mAdapter);
		addcartLinearLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		mPager.setOnPageChangeListener(this);
		// The detail request is started only after every view it writes into has been bound.
		getProDetailData();
		// The root is stored before returning so that initCirclePoint, which runs later in the
		// detail callback, can use it.
		view = rootView;
		return rootView;
	}

	// 获取商品详情信息
	private void getProDetailData() {
		// The detail callback hides this loading dialog on both success and failure.
		LoadingD.showDialog(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "goodsInfo");
		params.addQueryStringParameter("id", id);
		// The token is sent only when the user is logged in, which lets the response's is_collect
		// reflect that user.
		if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
			params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		}
		mProtocol.getData(HttpMethod.GET, "https://api.store.example/soap/profit.php", params, callback);
	}

	// 加入购物车
	private void addCart(String dis) {
		// Expects a non-empty token, which the caller checks first. dis is the selection string
		// returned by ProAddCartSelView2.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addDisCart");
		params.addQueryStringParameter("suit_id", id);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("dis", dis);
		mProtocol.getData(HttpMethod.GET, "https://api.store.example/soap/club.php", params, addCartCallback);
	}

	/**
	 * Requests the rules content with a fixed id parameter that does not depend on the product
	 * shown.
	 */
	private void getDZData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "cyzCommendrule");
		params.addQueryStringParameter("id", "140");
		mProtocol.getData(HttpMethod.GET, "https://api.store.example/soap/tang.php", params, dzCallback);
	}

	/**
	 * Sends the add-collect request for this product. On success it shows a toast and reloads the
	 * whole page so is_collect and the label update.
	 */
	private void toCollectionData() {
		mCollectionProtocol = new GetStringProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addCollect");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", "goods");
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mCollectionProtocol.getData(HttpMethod.GET, "https://api.store.example/soap/profit.php", params, new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				Utils.toastShow(mTabActivity, "收藏成功！");
				getProDetailData();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}

	/**
	 * Sends the drop-collect request. On success it reloads the page, just as adding does, so the
	 * label flips back from the server's value.
	 */
	private void toCannelCollectionData() {
		mCannelCollectionProtocol = new GetStringProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "dropCollect");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mCannelCollectionProtocol.getData(HttpMethod.GET, "https://api.store.example/soap/profit.php", params,
				new IResponseCallback<DataSourceModel<String>>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(DataSourceModel<String> t) {
						Utils.toastShow(mTabActivity, "取消收藏！");
						getProDetailData();
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Passes a null input through as null. Otherwise the decoded bytes become a String in the
	 * platform default charset.
	 */
	private String getFromBASE64(String s) {
		String s1;
		if (s == null) {
			s1 = null;
		} else {
			byte[] str = Base64.decodeBase64(s);
			s1 = new String(str);
		}
		return s1;
	}

	@Override
	public void onClick(View v) {
		// A tap on the current pager image opens the full-screen viewer with every gallery URL in
		// order and the current page as its starting position. The switch below then also runs,
		// but it matches none of its cases for these views.
		if (!views.isEmpty() && v == views.get(mPager.getCurrentItem())) {
			List<String> urllist = new ArrayList<String>();
			urllist.clear();
			for (int i = 0; i < imgModels.size(); i++) {
				urllist.add(imgModels.get(i).getSource_img());
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), TouchImageActivity.class);
			intent.putStringArrayListExtra("urls", (ArrayList<String>) urllist);
			intent.putExtra("position", mPager.getCurrentItem());
			startActivity(intent);
		}
		switch (v.getId()) {
		case R.id.btn_back:
			mTabActivity.backFragment();
			break;
		case R.id.btn_share:
			if (suiteModel != null) {
				// Sharing needs a loaded suiteModel. The description uses the selling points, or
				// falls back to the suit name when the points are empty.
				mTabActivity.openUmengShare(String.format("http://m.store.example/custom-goodsInfo.html?id=%s", suiteModel.getId()), suiteModel.getSuit_name(),
						Utils.isNull(suiteModel.getPoints()) ? suiteModel.getSuit_name() : suiteModel.getPoints(), suiteModel.getImage());
			} else {
				Utils.toastShow(mTabActivity, "无商品信息!");
			}
			break;
		case R.id.ll_tocommtent: // 点击评论列表
			// The comment list opens only when the count is not "0". It uses suiteModel's id,
			// which is set by the same response that sets commentNum.
			if (!"0".equals(commentNum)) {
				CommentListFragment listFragment = new CommentListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", suiteModel.getId());
				bundle.putString("type", "suit");
				listFragment.setArguments(bundle);
				mTabActivity.changeFragment(listFragment);
			}
			break;
		case R.id.ll_toaddcart:
			toAddCartView();
			break;
		case R.id.ll_tocollection:
			// A logged-in user toggles the collect state based on is_collect; anyone else is sent
			// to login first.
			if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
				if ("1".equals(is_collect)) {
					toCannelCollectionData();
				} else {
					toCollectionData();
				}
			} else {
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setLoginCallback(new LoginCallback() {

					@Override
					public void onSuccess(UserRecord record) {
						// After a successful login, the add-collect request runs 500 ms later,
						// whatever the previous collect state was.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								toCollectionData();
							}
						}, 500);
					}

					@Override
					public void onCancle() {

					}
				});
				mTabActivity.changeFragment(loginFragment);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a full-screen, focusable popup with three choices. Cancel closes it. Standard size
	 * opens the size popup. Custom order, when logged in, opens SelectMeasureTypeFragment with
	 * goods_id and goods_name; otherwise it goes to login and then opens showAddCartSelView1.
	 */
	private void toAddCartView() {
		View view = LayoutInflater.from(mTabActivity).inflate(R.layout.popwindow_elastic_layer, null);
		WindowManager wm = (WindowManager) mTabActivity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		final PopupWindow popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popwindow.setTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		ImageView cancle = (ImageView) view.findViewById(R.id.iv_elastic_layer_cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
			}
		});

		ImageView standard_size = (ImageView) view.findViewById(R.id.iv_standard_size);
		standard_size.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				showAddCartSelView2();
			}
		});

		ImageView mass_customization = (ImageView) view.findViewById(R.id.iv_mass_customization);
		mass_customization.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popwindow.dismiss();
				if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
					JSONObject json = new JSONObject();
					for (int i = 0; i < themeModels.size(); i++) {
						try {
							json.put(themeModels.get(i).getId(), "diy");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					System.out.println(json.toString());
					Bundle b = new Bundle();
					b.putString("goods_id", id);
					b.putString("goods_name", title);
					SelectMeasureTypeFragment td = new SelectMeasureTypeFragment();
					td.setArguments(b);
					mTabActivity.changeFragment(td);
				} else {
					LoginFragment loginFragment = new LoginFragment();
					loginFragment.setLoginCallback(new LoginCallback() {

						@Override
						public void onSuccess(UserRecord record) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									showAddCartSelView1();
								}
							}, 500);
						}

						@Override
						public void onCancle() {

						}
					});
					mTabActivity.changeFragment(loginFragment);
				}
			}
		});
	}

	/**
	 * Builds a new first-step selection view on each call. Its callbacks dismiss cartWindow and
	 * then open the custom-order page, open the size popup, or simply close.
	 */
	private void showAddCartSelView1() {
		mCartSelView1 = new ProAddCartSelView1(mTabActivity, new CartSelCallBack() {

			@Override
			public void onStartSel2() {
				cartWindow.dismiss();
				if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
					JSONObject json = new JSONObject();
					for (int i = 0; i < themeModels.size(); i++) {
						try {
							json.put(themeModels.get(i).getId(), "diy");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					System.out.println(json.toString());
					Bundle b = new Bundle();
					b.putString("goods_id", id);
					b.putString("goods_name", title);
					SelectMeasureTypeFragment td = new SelectMeasureTypeFragment();
					td.setArguments(b);
					mTabActivity.changeFragment(td);
				} else {
					LoginFragment loginFragment = new LoginFragment();
					loginFragment.setLoginCallback(new LoginCallback() {

						@Override
						public void onSuccess(UserRecord record) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									toAddCartView();
								}
							}, 500);
						}

						@Override
						public void onCancle() {

						}
					});
					mTabActivity.changeFragment(loginFragment);
				}
			}

			@Override
			public void onStartSel1() {
				cartWindow.dismiss();
				showAddCartSelView2();
			}

			@Override
			public void onCancel() {
				cartWindow.dismiss();
			}
		});
		// The popup spans the full width and half the device height as reported by
		// Utils.deviceHeight.
		cartWindow = new PopupWindow(mCartSelView1, LayoutParams.MATCH_PARENT, Utils.deviceHeight / 2);
		cartWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		cartWindow.setBackgroundDrawable(dw);
		cartWindow.setOutsideTouchable(true);
		cartWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		int[] location = new int[2];
		maodianTextView.getLocationOnScreen(location);
		// The popup's bottom edge is placed at the top of maodianTextView. For example, an anchor
		// at screen y 900 with a 640 px window puts the window's top at y 260.
		cartWindow.showAtLocation(maodianTextView, Gravity.NO_GRAVITY, location[0], location[1] - cartWindow.getHeight());
		cartWindow.update();
	}

	/**
	 * Wraps the reused mCartSelView2 in a new full-screen, focusable popup with a half-transparent
	 * background. With Gravity.CENTER, the x and y values act as offsets from the screen center.
	 */
	private void showAddCartSelView2() {
		cartPopupWindow = new PopupWindow(mCartSelView2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		cartPopupWindow.setAnimationStyle(R.style.Animation_goods_specifictions);
		cartPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_transparent));
		cartPopupWindow.setBackgroundDrawable(dw);
		cartPopupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		maodianTextView.getLocationOnScreen(location);
		cartPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		cartPopupWindow.showAtLocation(maodianTextView, Gravity.CENTER, location[0], location[1] - cartPopupWindow.getHeight());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Marks the selected dot as focused and all the others as unfocused. For example, with three
	 * dots and page 1 selected, dot 1 is focused and dots 0 and 2 are not.
	 */
	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[arg0].setImageResource(R.drawable.qxy_point_focused);
			if (arg0 != i) {
				imageViews[i].setImageResource(R.drawable.qxy_point_unfocused);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_pro, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Home goes back. Share follows the same rules as the share button in onClick, including the
	 * toast when no product is loaded yet.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.pro_share:

			if (suiteModel != null) {
				mTabActivity.openUmengShare(String.format("http://m.store.example/custom-goodsInfo.html?id=%s", suiteModel.getId()), suiteModel.getSuit_name(),
						Utils.isNull(suiteModel.getPoints()) ? suiteModel.getSuit_name() : suiteModel.getPoints(), suiteModel.getImage());
			} else {
				Utils.toastShow(mTabActivity, "无商品信息!");
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Depends on view having been set in onCreateView. It empties the indicator group and adds one
	 * dot per gallery image, each with a 10 px right margin and the first one focused.
	 */
	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		imageViews = new ImageView[views.size()];
		group.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(mTabActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.qxy_point_focused);
			} else {
				imageViews[i].setImageResource(R.drawable.qxy_point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}

	// 面料列表适配器
	private class MLAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The fabric list's row count follows themeModels, and getItem returns the position
			// rather than a model.
			return themeModels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh MlItemView is built for every request, so convertView is never reused.
			return new MlItemView(position);
		}
	}

	private class MlItemView extends LinearLayout {
		private TextView tv_cate_name, tv_style, tv_fabic, tv_yanse, tv_huaxing, tv_chengfen;
		private ImageView iv_fabric_img;

		/**
		 * posi must be a valid index into themeModels. The row shows the fabric image, the
		 * category name and labelled fields for style, pattern, fabric number, color and
		 * composition.
		 */
		public MlItemView(int posi) {
			super(mTabActivity);
			LayoutInflater inflater = (LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.item_qxy_fabic, this);
			tv_cate_name = (TextView) findViewById(R.id.tv_cate_name);
			tv_style = (TextView) findViewById(R.id.tv_style);
			tv_fabic = (TextView) findViewById(R.id.tv_fabic);
			tv_yanse = (TextView) findViewById(R.id.tv_yanse);
			tv_huaxing = (TextView) findViewById(R.id.tv_huaxing);
			tv_chengfen = (TextView) findViewById(R.id.tv_chengfen);
			iv_fabric_img = (ImageView) findViewById(R.id.iv_fabic);
			mBitmapUtils.display(iv_fabric_img, themeModels.get(posi).getFabric_img());
			tv_cate_name.setText(themeModels.get(posi).getCate_name());
			tv_style.setText(String.format("风格：%s \n\n", themeModels.get(posi).getStyle()));
			tv_huaxing.setText(String.format("花型：%s\n ", themeModels.get(posi).getHuaxing()));
			tv_fabic.setText(String.format("面料编号：%s\n\n", themeModels.get(posi).getFabric()));
			tv_yanse.setText(String.format("颜色：%s\n", themeModels.get(posi).getYanse()));
			tv_chengfen.setText(String.format("成分：%s \n\n", themeModels.get(posi).getChengfen()));
		}
	}

	private class ProPagerAdapter extends PagerAdapter {
		/**
		 * The pages are the ImageViews in views, so isViewFromObject is a simple identity check.
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			// The image is requested again each time a page is instantiated, for example after the
			// pager drops a page that has scrolled off-screen.
			mBitmapUtils.display(views.get(position), imgModels.get(position).getSource_img());
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so a new
			// views list replaces the old pages entirely.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class SizeGuideView extends LinearLayout {
		private ImageView iv;

		/**
		 * Inflates the size-guide layout into itself and loads url asynchronously. If the load
		 * fails, the layout keeps its inflated size and no image is set.
		 */
		public SizeGuideView(String url) {
			super(mTabActivity);
			LayoutInflater inflater = (LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.item_sizeguide, this);
			iv = (ImageView) findViewById(R.id.iv_sizeguide);
			mBitmapUtils.display(iv, url, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {

				}

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// The height is the bitmap's pixel height times 9/16 with integer truncation,
					// then passed through Utils.dip2px. For example, an 801 px tall bitmap gives
					// 7209 / 16 = 450.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Utils
							.dip2px(mTabActivity, (bitmap.getHeight() * 9 / 16)));
					// The 15 top margin also goes through Utils.dip2px, so stacked guide images
					// are spaced apart.
					params.setMargins(0, Utils.dip2px(mTabActivity, 15), 0, 0);
					iv.setLayoutParams(params);
					iv.setImageBitmap(bitmap);
				}
			});

		}
	}
}
