/*
 * Shows one product's detail page inside the host tab activity. The detail request starts at the
 * end of onCreateView, and its callback parses the JSON reply into theme, gallery and linked-item
 * lists. It then fills the image pager with indicator dots, the fabric list, the related-items
 * grid, size-guide images and the price, collect and comment labels. The arguments read in
 * onCreate shape every later request. Touch and scroll listeners switch between two action bars.
 * Add-to-cart, collect and measurement paths send a user without a token through a login fragment
 * first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.LinkGoodsAdapter;
import com.obraro.cotte.chatWB.ChatActivity;
import com.obraro.cotte.fragment.LoginFragment.LoginCallback;
import com.obraro.cotte.http.ExistingVolumeDataProtocol;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.DetailThemeModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ExistingVolumeDataModel;
import com.obraro.cotte.model.SuiteImgModel;
import com.obraro.cotte.model.SuiteLinkModel;
import com.obraro.cotte.model.SuiteModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.ScrollDetector;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.CustomScrollView;
import com.obraro.cotte.view.CustomScrollView.ScrollViewListener;
import com.obraro.cotte.view.MyListView;
import com.obraro.cotte.view.ProAddCartSelView1;
import com.obraro.cotte.view.ProAddCartSelView1.CartSelCallBack;
import com.obraro.cotte.view.ProAddCartSelView2;
import com.obraro.cotte.view.ProAddCartSelView2.CartSel2CallBack;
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
 * 商品详情
 */
public class ProductDetailFragment2 extends BaseFragment implements OnClickListener, OnPageChangeListener,
		AliTailorClientConstants {

	/**
	 * Root view, kept so initCirclePoint can find the dot container after a detail response
	 * arrives.
	 */
	private View view;

	/**
	 * 基本信息
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Pager adapter whose pages are the ImageViews in views, which share their indexes with
	 * imgModels.
	 */
	private ProPagerAdapter mAdapter;
	/**
	 * Fabric/theme entries from "list_cus". The list is cleared and refilled on each detail
	 * response; it backs MLAdapter and is handed to the size picker.
	 */
	private List<DetailThemeModel> themeModels = new ArrayList<DetailThemeModel>();
	/**
	 * Gallery entries. Entry i supplies the image URL for views entry i, and the full-screen
	 * viewer gets all of them in this order.
	 */
	private List<SuiteImgModel> imgModels = new ArrayList<SuiteImgModel>();
	/**
	 * Linked items. The same list instance is given to LinkGoodsAdapter, so clearing and adding
	 * here followed by notifyDataSetChanged updates the grid.
	 */
	private List<SuiteLinkModel> linkModels = new ArrayList<SuiteLinkModel>();
	private LinearLayout linkgoods_layout, ll_pxq_baseinfo,addcartLinearLayout,addcartLinearLayoutmr,
			ll_tocollection,ll_tocollectionmr,commentLayout,commentLayoutmr;
	private MainTabsActivity mTabActivity;
	private ViewPager mPager;
	private BitmapUtils mBitmapUtils;
	/**
	 * Product id from the arguments. It is sent as "id" in the detail and collect requests and as
	 * "goods_id" when adding to the cart.
	 */
	private String id;
	private String title = "";
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> callback;
	private TextView tvProductName, tvProductPrice,tvWomenPrice,tvLine;
	private SuiteModel suiteModel;
	private TextView maodianTextView, maidianTextView, comNumTextView;
	private GridView  gvLinkGoods;
	private MyListView lvFabic;
	private LinkGoodsAdapter adaLinkGoods;
	private MLAdapter mlAdapter;
	// 购物车弹出
	private PopupWindow cartWindow;
	private ProAddCartSelView1 mCartSelView1;

	private PopupWindow cartPopupWindow;
	private ProAddCartSelView2 mCartSelView2;
	private IResponseCallback<DataSourceModel<String>> addCartCallback;
	/**
	 * When "1", the fabric id is added to detail and cart requests, collecting is refused, the
	 * share entry is hidden and a warning dialog comes before the cart request.
	 */
	private String is_global = "";
	private String fabric_id = "";
	private String woman_price = "";

	private ImageButton btn_share, btn_back;
	private LinearLayout ll_actionbar,ll_actionbarmr;
	private ImageView ivAddCart, ivCollection, ivComment;
	private TextView tv_collection;
	/**
	 * "1" means the item is already collected. It is refreshed from each detail response and
	 * decides which collect request a tap sends.
	 */
	private String is_collect = "0";
	private GetStringProtocol mCollectionProtocol;
	private GetStringProtocol mCannelCollectionProtocol;
	/**
	 * Comment count text from the response. While it equals "0", taps on the comment rows do
	 * nothing.
	 */
	private String commentNum = "0";
	private IResponseCallback<DataSourceModel<String>> dzCallback;

	private LinearLayout ll_sizeguides, ll_fabices;
	/**
	 * Size-guide image URLs. The list stays null until the first detail response and is then
	 * passed to the size picker.
	 */
	private List<String> listSizeGuide;
	/**
	 * Makes the first successful load scroll to the top. Reloads after collect or uncollect keep
	 * the current scroll position.
	 */
	private boolean isFirst = true;
	private SharePreferenceUtil sharePreferenceUril;
	/**
	 * The cast makes this fragment usable only under MainTabsActivity; any other host throws
	 * ClassCastException here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
		setHasOptionsMenu(true);
	}

	/**
	 * Reads the navigation arguments. Without a bundle, id stays null and the other strings keep
	 * their "" defaults.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmapUtils = new BitmapUtils(mTabActivity);
		mlAdapter = new MLAdapter();
		sharePreferenceUril=new SharePreferenceUtil(mTabActivity);
		if (getArguments() != null) {
			id = getArguments().getString("id");
			title = getArguments().getString("title");
			is_global = getArguments().getString("is_global");
			fabric_id = getArguments().getString("fabric_id");
			woman_price=getArguments().getString("woman_price");
		}

		// Writes the two values to shared preferences under keys of the same name, overwriting
		// them each time a detail fragment is created.
		sharePreferenceUril.setStringData("is_global", is_global);
		sharePreferenceUril.setStringData("fabric_id", fabric_id);
		
		mAdapter = new ProPagerAdapter();
		mProtocol = new GetStringProtocol(mTabActivity);
		// Detail response handler. It rebuilds every data list and the views that depend on them.
		callback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The loading dialog is hidden before parsing, so it still closes when a
				// JSONException stops the parse partway.
				LoadingD.hideDialog();
				try {
					if (t != null) {

						// Clearing first keeps a reload from appending duplicates to the lists
						// shared with the adapters.
						themeModels.clear();
						imgModels.clear();
						linkModels.clear();

						// The raw reply text is in t.info and all fields sit under "data". Any
						// missing key throws and skips the steps after it, leaving the UI partly
						// updated.
						JSONObject json = new JSONObject(t.info);
						JSONObject data = json.getJSONObject("data");

						// Each theme is parsed by Gson, and then its "size" member is stored again
						// as raw JSON text through setSize_list.
						JSONArray jsArray = data.getJSONArray("list_cus");
						for (int i = 0; i < jsArray.length(); i++) {
							DetailThemeModel model = new Gson().fromJson(jsArray.getString(i), DetailThemeModel.class);
							model.setSize_list(jsArray.getJSONObject(i).getString("size"));
							themeModels.add(model);
						}
						// gallery_list and suit_link are kept as raw JSON text on the model and
						// parsed into lists further down.
						suiteModel = new Gson().fromJson(data.getString("suit_info"), SuiteModel.class);
						suiteModel.setGallery_listinfo(data.getJSONObject("suit_info").getString("gallery_list"));
						suiteModel.setSuitelink(data.getString("suit_link"));
						comNumTextView.setText(String.format("%s人已评价", data.getString("comment_num")));
						commentNum = data.getString("comment_num");
						tvProductPrice.setText(String.format("￥%s", suiteModel.getPrice()));
						// With a woman_price argument, the price text is measured without
						// constraints to get its natural width. A 1dp line of that width is then
						// centred in the parent; for example, a 180px-wide price gives a 180px by
						// 1dp line.
						if(!Utils.isNull(woman_price)){
						    tvProductPrice.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
									View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						    tvWomenPrice.setVisibility(View.VISIBLE);
						    tvLine.setVisibility(View.VISIBLE);
						    tvWomenPrice.setText("￥"+woman_price);
						   RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(tvProductPrice.getMeasuredWidth(),Utils.dip2px(mTabActivity, 1));
						   params.addRule(RelativeLayout.CENTER_IN_PARENT);
						      tvLine.setLayoutParams(params);
						}else{
						    tvWomenPrice.setVisibility(View.GONE);
						    tvLine.setVisibility(View.GONE);
						}
						// The collect label follows the server flag, so a reload after a collect
						// request flips it.
						is_collect = data.getString("is_collect");
						if ("1".equals(is_collect)) {
							tv_collection.setText("已收藏");
						} else {
							tv_collection.setText("收藏");
						}
						// One full-size, centre-cropped ImageView is created per gallery entry.
						// Its click goes to onClick, which opens the full-screen viewer.
						JSONArray imgArray = new JSONArray(suiteModel.getGallery_listinfo());
						views.clear();
						for (int i = 0; i < imgArray.length(); i++) {
							SuiteImgModel mImgModel = new Gson().fromJson(imgArray.getString(i), SuiteImgModel.class);
							imgModels.add(mImgModel);
							ImageView itemImageView = new ImageView(mTabActivity);
							itemImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							itemImageView.setScaleType(ScaleType.CENTER_CROP);
							views.add(itemImageView);
							itemImageView.setOnClickListener(ProductDetailFragment2.this);
							mBitmapUtils.display(views.get(0), imgModels.get(0).getSource_img());

						}

						// Dots are rebuilt only when at least one image exists, so imageViews
						// keeps its earlier array (or null) otherwise.
						if (views.size() != 0) {//初始化图片轮播条

							initCirclePoint();

						}
						// Because getItemPosition returns POSITION_NONE, this rebuilds every page
						// from the new views list.
						mAdapter.notifyDataSetChanged();
						JSONArray linkArray = new JSONArray(suiteModel.getSuitelink());
						for (int i = 0; i < linkArray.length(); i++) {
							SuiteLinkModel linkModel = new Gson().fromJson(linkArray.getString(i), SuiteLinkModel.class);

							linkModels.add(linkModel);
						}
						// The related-items block is only ever hidden here; once hidden, nothing
						// in this fragment shows it again.
						if (linkModels.size() == 0) {
							linkgoods_layout.setVisibility(View.GONE);
						}
						if (linkModels.size() != 0) {
							adaLinkGoods.notifyDataSetChanged();
						}

						if (themeModels.size() != 0) {
							UtilsLog.i("xxxxxxxx", themeModels.size() + "");
							mlAdapter.notifyDataSetChanged();
						}

						// Replaces the toolbar title, first set from the "title" argument, with
						// the suit name from the response.
						mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, suiteModel.getSuit_name(),
								ProductDetailFragment2.this);
						maidianTextView.setText(suiteModel.getPoints());

						// Each size-guide URL becomes one SizeGuideView. The container is emptied
						// first so repeated loads do not stack images.
						JSONArray jsSizeArray = data.getJSONArray("size_img");
						listSizeGuide = new ArrayList<String>();
						ll_sizeguides.removeAllViews();
						for (int i = 0; i < jsSizeArray.length(); i++) {
							listSizeGuide.add(jsSizeArray.getString(i));
							SizeGuideView itemView = new SizeGuideView(jsSizeArray.getString(i));
							ll_sizeguides.addView(itemView);
						}

						// The fabric image block gets at most one view, and only when the
						// "suit_fabices" string is not empty.
						String strFabic = data.getString("suit_fabices");
						ll_fabices.removeAllViews();
						if (!Utils.isNull(strFabic)) {
							SizeGuideView itemView = new SizeGuideView(strFabic);
							ll_fabices.addView(itemView);
						}

						// The scroll happens only after the first load, because later loads come
						// from collect toggles while the user is further down.
						if (isFirst) {
							scMain.smoothScrollTo(0, 0);
							isFirst = false;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure only the server message is shown; the lists and views keep their previous
			// content.
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		// Cart response handler. It asks the host to refresh its cart data, then offers a dialog:
		// the confirm listener only dismisses, and the cancel listener dismisses and switches to
		// the cart tab.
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
	}

	/**
	 * Main scroll container; the scroll and touch listeners below use it to toggle the action
	 * bars.
	 */
	private CustomScrollView scMain;

	/**
	 * The layout is inflated with a null parent, so match-parent layout params are set on the root
	 * by hand.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.productetail_fragment_new, null);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.DIY, title, this);

		scMain = (CustomScrollView) rootView.findViewById(R.id.sc_main);
		ll_actionbar = (LinearLayout) rootView.findViewById(R.id.ll_actionbar);
		btn_back = (ImageButton) rootView.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_share = (ImageButton) rootView.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		// 上下滚动
		scMain.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (!scrollView.isTouch()) {
					showAction();
				}
			}
		});
		// While a finger moves, the detector's up/down callbacks hide the floating bar. After a
		// release, scrollY is polled until it stops changing, and then showAction runs.
		scMain.setOnTouchListener(new ScrollDetector(mTabActivity) {
			private int lastY = 0;
			// Only used as the message "what" value to tell these polling messages apart.
			private int touchEventId = -9983761;
			private int touchY;
			private boolean isScoll;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					// Polling compares positions: lastY 0 with scrollY 300 reschedules and stores
					// 300, and the next tick sees 300 equal to 300 and stops.
					if (msg.what == touchEventId) {
						if (lastY == scroller.getScrollY()) {
							// 停止滚动，处理停止后的事情
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
						}

					}
				}

			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The super call lets ScrollDetector see every event; returning false keeps the
				// scroll view's own scrolling.
				super.onTouch(v, event);
				isScoll = false;
				int eventAction = event.getAction();
				int y = (int) event.getRawY();

				switch (eventAction) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					touchY = y;
					((CustomScrollView) v).setTouch(true);
					break;
				// 抬起
				case MotionEvent.ACTION_UP:
					CustomScrollView sv = ((CustomScrollView) v);
					sv.setTouch(false);
					// A release less than 20 raw pixels from the press point starts no polling, so
					// taps do not trigger showAction.
					if (Math.abs(touchY - y) >= 20) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					break;
				}
				return false;
			}

			private void handleStop(View view) {
				// 具体的停止后的逻辑
				showAction();
			}

			@Override
			public void onScrollDown() {
				ll_actionbar.setVisibility(View.GONE);
			}

			@Override
			public void onScrollUp() {
				ll_actionbar.setVisibility(View.GONE);
			}
		});
		// The base-info block is sized to the screen width and the screen height minus the status
		// bar, so it fills the first screen.
		ll_pxq_baseinfo = (LinearLayout) rootView.findViewById(R.id.ll_pxq_baseinfo);
		mPager = (ViewPager) rootView.findViewById(R.id.prodetail_pager);
		WindowManager wm = (WindowManager) mTabActivity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ll_pxq_baseinfo.setLayoutParams(new LinearLayout.LayoutParams(width, height - Utils.getStatusHeight(mTabActivity)));

		tvProductName = (TextView) rootView.findViewById(R.id.tv_productname);
		tvProductName.setText(title);

		tvProductPrice = (TextView) rootView.findViewById(R.id.tv_productprice);
	    tvWomenPrice= (TextView) rootView.findViewById(R.id.woman_price);
		tvLine=(TextView) rootView.findViewById(R.id.line);		
		maodianTextView = (TextView) rootView.findViewById(R.id.prodetail_maodian);
		addcartLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_toaddcart);
		addcartLinearLayoutmr = (LinearLayout) rootView.findViewById(R.id.ll_toaddcartmr);
		linkgoods_layout = (LinearLayout) rootView.findViewById(R.id.linkgoods_layout);
		ll_actionbarmr = (LinearLayout) rootView.findViewById(R.id.ll_actionbarmr);
		ivAddCart = (ImageView) rootView.findViewById(R.id.iv_addcart);
		ivComment = (ImageView) rootView.findViewById(R.id.iv_comment);
		ll_tocollection = (LinearLayout) rootView.findViewById(R.id.ll_tocollection);
		ll_tocollectionmr = (LinearLayout) rootView.findViewById(R.id.ll_tocollectionmr);
		ll_tocollectionmr.setOnClickListener(this);
		ll_tocollection.setOnClickListener(this);
		tv_collection = (TextView) rootView.findViewById(R.id.tv_collection);
		ivCollection = (ImageView) rootView.findViewById(R.id.iv_collection);
		maidianTextView = (TextView) rootView.findViewById(R.id.prodetail_maidian);
		lvFabic = (MyListView) rootView.findViewById(R.id.lv_fabic);
		comNumTextView = (TextView) rootView.findViewById(R.id.prodetail_com);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_tocommtent);
		commentLayoutmr = (LinearLayout) rootView.findViewById(R.id.ll_tocommtentmr);
		ll_sizeguides = (LinearLayout) rootView.findViewById(R.id.ll_sizeguides);
		ll_fabices = (LinearLayout) rootView.findViewById(R.id.ll_fabices);
		gvLinkGoods = (GridView) rootView.findViewById(R.id.gv_linkgoods);
		// Opens a new instance of this fragment for the tapped linked item. is_global and
		// fabric_id are not passed, so they are null there and the global branches stay off.
		gvLinkGoods.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String productid = linkModels.get(position).getId();
				String title = linkModels.get(position).getSuit_name();
				Bundle b = new Bundle();
				b.putString("id", productid);
				b.putString("title", title);
				b.putString("woman_price", linkModels.get(position).getWoman_price());
				ProductDetailFragment2 td = new ProductDetailFragment2();
				td.setArguments(b);
				mTabActivity.changeFragment(td);
			}
		});

		// The grid adapter receives linkModels itself, which is why the detail callback only
		// mutates that list.
		adaLinkGoods = new LinkGoodsAdapter(mTabActivity, linkModels);
		gvLinkGoods.setAdapter(adaLinkGoods);
		lvFabic.setAdapter(mlAdapter);
		mPager.setAdapter(mAdapter);
		addcartLinearLayout.setOnClickListener(this);
		addcartLinearLayoutmr.setOnClickListener(this);

		commentLayout.setOnClickListener(this);
		commentLayoutmr.setOnClickListener(this);
		mPager.setOnPageChangeListener(this);
		// The request is sent only after every view field is bound, because its callback writes to
		// them.
		getProDetailData();
		this.view = rootView;
		return rootView;
	}

	/**
	 * Uses the collect label's y position in the window: above 0 shows ll_actionbarmr and hides
	 * ll_actionbar; 0 or less shows ll_actionbar and leaves ll_actionbarmr as it is.
	 */
	private void showAction() {
		// 需要的地方添加
		int[] position = new int[2];
		tv_collection.getLocationInWindow(position);
		if (position[1] > 0) {
			ll_actionbarmr.setVisibility(View.VISIBLE);
			ll_actionbar.setVisibility(View.GONE);
		} else {
			ll_actionbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取详情
	 */
	private void getProDetailData() {
		// Builds a GET with act=goodsInfo and the product id. f_id is added only for global items,
		// and the token only when it is not empty.
		LoadingD.showDialog(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "goodsInfo");
		if("1".equals(is_global)){
			params.addQueryStringParameter("f_id", fabric_id);
		}
		params.addQueryStringParameter("id", id);
		// The chain expects the application's user record and user to be non-null.
		if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
			params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		}
		mProtocol.getData(HttpMethod.GET, "https://api.shop.example/soap/profit.php", params, callback);
	}

	/**
	 * 加入购物车
	 */
	private void addCart(String dis) {
		// dis is the size picker's result string, sent as "size". The token is always sent, and
		// addCartCallback hides the loading dialog on both outcomes.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addCart");
		
		if("1".equals(is_global)){ 
			params.addQueryStringParameter("f_id", fabric_id);
		}
		params.addQueryStringParameter("goods_id", id);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("size", dis);
		mProtocol.getData(HttpMethod.GET, "https://api.shop.example/soap/cart.php", params, addCartCallback);
	}

	/**
	 * 收藏
	 */
	private void toCollectionData() {
		// Each call creates its own protocol instance. On success the whole detail is reloaded so
		// that is_collect and the label follow the server.
		mCollectionProtocol = new GetStringProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addCollect");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("type", "goods");
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mCollectionProtocol.getData(HttpMethod.GET, "https://api.shop.example/soap/profit.php", params, new IResponseCallback<DataSourceModel<String>>() {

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
	 * Mirror of toCollectionData using act=dropCollect; it sends no "type" parameter.
	 */
	private void toCannelCollectionData() {
		mCannelCollectionProtocol = new GetStringProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "dropCollect");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		mCannelCollectionProtocol.getData(HttpMethod.GET, "https://api.shop.example/soap/profit.php", params, new IResponseCallback<DataSourceModel<String>>() {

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
	 * Returns null for null input; otherwise decodes the Base64 bytes and builds a String with the
	 * platform default charset.
	 */
	private String getFromBASE64(String s) {
		if (s == null)
			return null;
		byte[] b = Base64.decodeBase64(s);
		return new String(b);
	}

	/**
	 * 商品基础信息adapter
	 */
	private class ProPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for this position and starts its image load again every time the
		 * page is created.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			mBitmapUtils.display(views.get(position), imgModels.get(position).getSource_img());

			return views.get(position);
		}

		/**
		 * Only removes the view from the pager; the ImageView stays in views for reuse.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		// 详情重新加载(收藏后)会换掉views, 旧页须重建, 否则点图不再打开大图
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * The current pager image opens the full-screen viewer with every gallery URL and the current
	 * index. The id switch below then runs for every view, and the gallery images match none of
	 * its cases.
	 */
	@Override
	public void onClick(View v) {
		if(views.size()>0){
		if (v == views.get(mPager.getCurrentItem())) {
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
		}

		switch (v.getId()) {
		case R.id.btn_back:
			mTabActivity.backFragment();
			break;
		case R.id.btn_share:
			if (suiteModel != null) {
				popMenu(btn_share);
			} else {
				Utils.toastShow(mTabActivity, "无商品信息!");
			}
			break;
		case R.id.ll_tocommtentmr:
		case R.id.ll_tocommtent:
			// A non-zero count means a detail load has finished, so suiteModel is set when its id
			// is read here.
			if (!"0".equals(commentNum)) {
				CommentListFragment listFragment = new CommentListFragment();// 评论
				Bundle bundle = new Bundle();
				bundle.putString("id", suiteModel.getId());
				bundle.putString("type", "suit");
				listFragment.setArguments(bundle);
				mTabActivity.changeFragment(listFragment);
			}
			break;
		case R.id.ll_toaddcartmr:
		case R.id.ll_toaddcart:
			toAddCartView();
			break;
		case R.id.ll_tocollectionmr:
		case R.id.ll_tocollection:
			// Global items cannot be collected; return skips the rest of onClick.
			if("1".equals(is_global)){
				Utils.toastShow(mTabActivity, "抱歉，该商品不支持收藏！");
				return;
			}
			// With a token the tap toggles according to is_collect. Without one it logs in and
			// then always sends an add-collect request, 500 ms after login succeeds.
			if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())) {
				if ("1".equals(is_collect)) {
					toCannelCollectionData();//取消收藏
				} else {
					toCollectionData();//收藏
				}
			} else {
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setLoginCallback(new LoginCallback() {
					@Override
					public void onSuccess(UserRecord t) {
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
		}
	}
    //选择添加方式界面
	private void toAddCartView() {
		// 商品详情尚未加载成功
		if (suiteModel == null) {
			Utils.toastShow(mTabActivity, "无商品信息!");
			return;
		}
		// Opens a full-screen chooser with two options. fig_fa "0" hides the standard-size option
		// and "1" hides the customization option; any other value shows both.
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
			public void onClick(View v) {
				popwindow.dismiss();

			}
		});

		LinearLayout standard_size = (LinearLayout) view.findViewById(R.id.layout_standard_size);
		if("0".equals(suiteModel.getFig_fa())){
			standard_size.setVisibility(View.GONE);
		}
		standard_size.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				showAddCartSelView2();
			}
		});

		LinearLayout mass_customization = (LinearLayout) view.findViewById(R.id.layout_mass_customization);
		
		if("1".equals(suiteModel.getFig_fa())){
			mass_customization.setVisibility(View.GONE);
		}
		
		mass_customization.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				popwindow.dismiss(); 
					// The customization path first checks for existing measurement data using an
					// empty keyword.
					getExistingVolumeData("");
			}
		});

	}

		//选择面料
		private void showAddCartSelView1() {
			// Fabric chooser popup. "Sel2" goes to measure-type selection (or login first), "Sel1"
			// opens the size picker, and cancel dismisses.
			mCartSelView1 = new ProAddCartSelView1(mTabActivity, new CartSelCallBack() {

				@Override
				public void onStartSel2() {
					cartWindow.dismiss();
					if(!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token()))
					{
						JSONObject json = new JSONObject();
						for (int i = 0; i < themeModels.size(); i++) {
							try {
								json.put(themeModels.get(i).getId(), "diy");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						System.out.println(json.toString());
						// The measure-type screen receives the goods id and the title argument,
						// not the name from the response.
						Bundle b = new Bundle();
						b.putString("goods_id", id);
						b.putString("goods_name", title);
						SelectMeasureTypeFragment td = new SelectMeasureTypeFragment();
						td.setArguments(b);
						mTabActivity.changeFragment(td);
					
					}else{
						LoginFragment loginFragment = new LoginFragment();
						loginFragment.setLoginCallback(new LoginCallback() {
							@Override
							public void onSuccess(UserRecord t) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// After login the add-to-cart chooser opens again instead
										// of continuing to the measure screen.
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
				// Half the device height tall and placed just above maodianTextView: y = anchor
				// top minus popup height, for example 1200 - 960 = 240.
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
				cartWindow.showAtLocation(maodianTextView, Gravity.NO_GRAVITY, location[0], location[1] - cartWindow.getHeight());
				cartWindow.update();//显示选择面料界面
	}
		
		
	private void showAddCartSelView2() {
		// Size picker popup. A result containing "-1" counts as no size chosen, and the popup
		// stays open.
		mCartSelView2 = new ProAddCartSelView2(mTabActivity, new CartSel2CallBack() {

			@Override
			public void onConfirmClick(final String result) {
				System.out.println(result);
				if(result.contains("-1")){
					Utils.toastShow(mTabActivity, "未选择尺码");
				}else{
				cartPopupWindow.dismiss();
				if (!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token())) {
							// Global items first show a warning dialog. setConfirmOnClickListener
							// only dismisses it, while setCancelOnClickListener dismisses and
							// sends the cart request with the chosen sizes.
							if ("1".equals(is_global)) {
								final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity, mTabActivity.getResources()
										.getString(R.string.add_cart_wrain_info), "取消", "确定");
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
										addCart(result);
									}
								});
								dialog3.show();
							} else {
								addCart(result);
							}
						} else {
							LoginFragment loginFragment = new LoginFragment();
							loginFragment.setLoginCallback(new LoginCallback() {
								@Override
								public void onSuccess(UserRecord t) {
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											// After login the size picker opens again, so the user
											// picks sizes before anything is sent.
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
		// The picker gets the current theme list and size-guide URLs, so it reflects the most
		// recent detail load.
		mCartSelView2.refreshData(themeModels);
		mCartSelView2.setListSizeGuide(listSizeGuide);
		cartPopupWindow = new PopupWindow(mCartSelView2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
		// With Gravity.CENTER, the x and y values passed are offsets from the centre of the
		// window, not absolute positions.
		cartPopupWindow.showAtLocation(maodianTextView, Gravity.CENTER, location[0], location[1] - cartPopupWindow.getHeight());

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Marks the dot at position as focused and all others as unfocused. The dot array was sized to
	 * views at the last initCirclePoint.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[position].setImageResource(R.drawable.qxy_point_focused);
			if (position != i) {
				imageViews[i].setImageResource(R.drawable.qxy_point_unfocused);
			}

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_pro, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		// Shares the product page built from the suit id and name. The description is the selling
		// points text, or the name when that text is empty.
		case R.id.pro_share:
			if (suiteModel != null) {
				mTabActivity.openUmengShare(String.format("http://m.shop.example/custom-goodsInfo.html?id=%s", suiteModel.getId()),
						suiteModel.getSuit_name(), Utils.isNull(suiteModel.getPoints()) ? suiteModel.getSuit_name() : suiteModel.getPoints(),
						suiteModel.getImage());

			} else {
				Utils.toastShow(mTabActivity, "无商品信息!");
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ImageView[] imageViews;
	private ImageView imageView;

	/**
	 * Looks up the dot container through the view field assigned in onCreateView. It rebuilds one
	 * dot per page with a 10px right margin, and the first dot is focused.
	 */
	private void initCirclePoint() {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);

		imageViews = new ImageView[views.size()]; // 小圆圈的个数
		// 先移除原来所有的ImageView，以防切换布局的时候会出现问题
		group.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			imageView = new ImageView(mTabActivity);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				// 默认选中第一张图片
				imageViews[i].setImageResource(R.drawable.qxy_point_focused);
			} else {
				imageViews[i].setImageResource(R.drawable.qxy_point_unfocused);
			}
			group.addView(imageViews[i]);
		}

	}

	/**
	 * diy主题适配器
	 */
	private class MLAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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

		/**
		 * Every call builds a new row and ignores convertView, so each row is inflated and bound
		 * from scratch.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MlItemView mlItemView;
			mlItemView = new MlItemView(position);
			return mlItemView;

		}

	}

	/**
	 * diy主题listview子类
	 */
	private class MlItemView extends LinearLayout {
		private TextView tv_cate_name, tv_style, tv_fabic, tv_yanse, tv_huaxing, tv_chengfen;
		private ImageView iv_fabric_img;

		/**
		 * Inflates the fabric row into itself and binds the theme at posi. Setting default images
		 * here changes the shared BitmapUtils for all later loads, gallery images included.
		 */
		public MlItemView(int posi) {
			super(mTabActivity);
			LayoutInflater mInflater = (LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.item_qxy_fabic, this);
			tv_cate_name = (TextView) findViewById(R.id.tv_cate_name);
			tv_style = (TextView) findViewById(R.id.tv_style);
			tv_fabic = (TextView) findViewById(R.id.tv_fabic);
			tv_yanse = (TextView) findViewById(R.id.tv_yanse);
			tv_huaxing = (TextView) findViewById(R.id.tv_huaxing);
			tv_chengfen = (TextView) findViewById(R.id.tv_chengfen);
			iv_fabric_img = (ImageView) findViewById(R.id.iv_fabic);
			mBitmapUtils.configDefaultLoadingImage(R.drawable.default_fabic);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_fabic);
			mBitmapUtils.display(iv_fabric_img, themeModels.get(posi).getFabric_img());
			tv_cate_name.setText(themeModels.get(posi).getCate_name());
			tv_style.setText(String.format("风格：%s \n\n", themeModels.get(posi).getStyle()));
			tv_huaxing.setText(String.format("花型：%s\n ", themeModels.get(posi).getHuaxing()));
			tv_fabic.setText(String.format("面料编号：%s\n\n", themeModels.get(posi).getFabric()));
			tv_yanse.setText(String.format("颜色：%s\n", themeModels.get(posi).getYanse()));
			tv_chengfen.setText(String.format("成分：%s \n\n", themeModels.get(posi).getChengfen()));

		}

	}

	private class SizeGuideView extends LinearLayout {
		private ImageView iv;

		/**
		 * Loads the image and, once it has loaded, sets a match-parent width and a height of
		 * dip2px(bitmap height * 9 / 16). For example, an 800px-tall bitmap gives dip2px(450),
		 * with integer division and a 15dp top margin.
		 */
		public SizeGuideView(String url) {
			super(mTabActivity);
			LayoutInflater mInflater = (LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mInflater.inflate(R.layout.item_sizeguide, this);
			iv = (ImageView) findViewById(R.id.iv_sizeguide);
			mBitmapUtils.display(iv, url, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils
							.dip2px(mTabActivity, bitmap.getHeight() * 9 / 16));
					params.setMargins(0, Utils.dip2px(mTabActivity, 15), 0, 0);
					iv.setLayoutParams(params);
					iv.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {

				}
			});
		}
	}

	/**
	 * POSTs act=getFigure with the keyword and token. A non-empty result list opens the
	 * existing-data screen in first-show mode; an empty one opens measure-type selection, or login
	 * first when there is no token.
	 */
	private void getExistingVolumeData(final String keyword){
        ExistingVolumeDataProtocol DataProtocol=new ExistingVolumeDataProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getFigure");
		params.addQueryStringParameter("keyword", keyword);
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		DataProtocol.getData(HttpMethod.POST, "https://api.shop.example/soap/cart.php", params, new IResponseCallback<DataSourceModel<ExistingVolumeDataModel>>() {
			@Override
			public void onStart() {
				// The dialog shows in onStart here, unlike the other requests, which show it
				// before calling getData.
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onSuccess(DataSourceModel<ExistingVolumeDataModel> t) {
				UtilsLog.i("现有量体数据--------", t+"");
				 LoadingD.hideDialog();
				 if (t.list != null&&t.list.size()!=0) {
					 	Bundle b = new Bundle();
					 	b.putString("goods_id", id);  
					 	
						b.putString("goods_name", title);
						ExistingVolumeDataFragment ns = new ExistingVolumeDataFragment();
						ns.setFirstShow(true);
						ns.setArguments(b);
						mTabActivity.changeFragment(ns);
					}else {
						if(!Utils.isNull(((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token())){ 
							Bundle b = new Bundle();
							b.putString("goods_id", id);
							b.putString("goods_name", title);
							SelectMeasureTypeFragment td = new SelectMeasureTypeFragment();
							td.setArguments(b);
							mTabActivity.changeFragment(td);
						}else{ 
							LoginFragment loginFragment = new LoginFragment();
							loginFragment.setLoginCallback(new LoginCallback() {
								@Override
								public void onSuccess(UserRecord t) {
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											// After login the add-to-cart chooser opens again
											// rather than repeating this lookup.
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
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	
	
	}
	
	
	/**
	 * Drops a menu below the share button, shifted left by 85dp minus half the button width; at 3x
	 * density with a 144px button, that is -(255 - 72) = -183px, and it sits 3dp lower.
	 */
	private void popMenu(View parent) {
		View view = LayoutInflater.from(mTabActivity).inflate(R.layout.popview_prodetails, null);
		final PopupWindow popwindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.translation));
		popwindow.setBackgroundDrawable(dw);
		UtilsLog.i("xxxxxx", parent.getMeasuredWidth() + "");
		popwindow.showAsDropDown(parent, -(Utils.dip2px(mTabActivity, 85) - parent.getMeasuredWidth() / 2), Utils.dip2px(mTabActivity, 3));
		LinearLayout homeLayout = (LinearLayout) view.findViewById(R.id.home_layout);
		homeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
				mTabActivity.toHomeFragment();
			}
		});

		LinearLayout kefuLayout = (LinearLayout) view.findViewById(R.id.kefu_layout);
		kefuLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
	      		// The static flag is reset to 0 just before the chat screen is started.
	      		AliApplication.bef_after=0;
	      		mTabActivity.startActivity(new Intent(mTabActivity, ChatActivity.class));
				
			}
		});

		LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
		 // For global items the share entry is hidden, so only the home and chat entries stay
		 // available.
		 if("1".equals(is_global)){
			 shareLayout.setVisibility(View.GONE);	 
		 }
		shareLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (suiteModel != null) {
					popwindow.dismiss();
					mTabActivity.openUmengShare(String.format("http://m.shop.example/custom-goodsInfo.html?id=%s", suiteModel.getId()),
							suiteModel.getSuit_name(),
							Utils.isNull(suiteModel.getPoints()) ? suiteModel.getSuit_name() : suiteModel.getPoints(), suiteModel.getImage());
				} else {
					Utils.toastShow(mTabActivity, "无商品信息!");
				}
			}
		});

	}
	
}
