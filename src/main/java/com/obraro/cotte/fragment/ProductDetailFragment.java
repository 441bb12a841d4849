/*
 * Shows one product's detail screen inside MainTabsActivity. The fragment arguments give the
 * ProductModel and a flag that picks one of two detail requests. Each request's success callback
 * stores the result in pd and posts message 1 to MyHandler, which rebuilds the craft list, the
 * info texts, the dot indicators and a fresh ImageAdapter for the ViewPager. Clicks on the design
 * and share rows, the options menu and a popup for binding an inviter or pushing the work all read
 * pd and name_lv. pd stays null until a detail load succeeds, and every step goes through
 * mTabActivity, which onAttach sets.
 */
package com.obraro.cotte.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.http.AddMyInviteProtocol;
import com.obraro.cotte.http.CutomerProductDetialProtocol;
import com.obraro.cotte.http.ProductDetialProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ProductDetialModel;
import com.obraro.cotte.model.ProductModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the detail views and handles both its own row clicks and the options menu items; constants
 * such as IMAGE_CACHE come from the implemented AliTailorClientConstants.
 */
public class ProductDetailFragment extends BaseFragment implements AliTailorClientConstants, OnClickListener {

	private AddMyInviteProtocol addInvitePro;
	private SharePreferenceUtil spu;
	private ViewPager detialimg;
	private ImageAdapter imageAdapter;
	private int screenWidth = 0;
	/**
	 * Page views handed to the pager adapter, one per image; MyHandler replaces this list on every
	 * render.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Dot indicator images; index i matches pager position i, which the page-change listener
	 * relies on.
	 */
	private List<ImageView> list;
	/**
	 * Image addresses kept parallel to viewList, so position i in both lists refers to the same
	 * image.
	 */
	private List<String> imglist;
	private MyHandler mh;
	/**
	 * Product id taken from pt and sent with the detail and continueDiy requests.
	 */
	private String id = "";
	private TextView designer, desc;
	private ProductDetialProtocol fdsprotocol;
	private CutomerProductDetialProtocol ftsprotocol;
	private SimpleProtocol simpleProtocol;
	private SimpleProtocol ftProtocol;
	private IResponseCallback<DataSourceModel<ProductDetialModel>> fabcallback;
	/**
	 * Full detail from the server; null until a detail request succeeds, so click and menu
	 * handlers check it before use.
	 */
	private ProductDetialModel pd = null;
	private MainTabsActivity mTabActivity;
	private TextView price, title, date, content, tv_sharehistory;
	private TextView toast;
	private LinearLayout pointlayout, design, sharebtn, desctlayout, gylayout;
	/**
	 * Scratch text used to build one craft's parameter block inside MyHandler.
	 */
	String paramText = "";
	private IResponseCallback<String> iscallback;
	private boolean is_sale;
	private MenuItem share;
	/**
	 * The product passed in the arguments; its fields seed the share model and the share-history
	 * screen.
	 */
	private ProductModel pt;
	/**
	 * Current member level id from the user record; the value "1" switches the share row and menu
	 * to the push-to-inviter flow.
	 */
	private String name_lv;
	private PopupWindow popwindow;
	private EditText etBdCode, etDesc;
	private Button btAction;
	/**
	 * Chooses the detail request (workInfo or Counter_workInfo), and whether the options menu and
	 * share row exist.
	 */
	private boolean isSelectedMyProduct = true;
	/**
	 * Number of children gylayout has from the layout file; views past this index are the dynamic
	 * ones added per render.
	 */
	private int gyBaseCount = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainTabsActivity, or this cast throws; all later UI and network calls
		// go through this reference.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params come from the container when the
		// fragment is added.
		View v = inflater.inflate(R.layout.productdetial, null);
		DisplayMetrics dm = new DisplayMetrics();
		mTabActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mTabActivity.updateToolBar(TBStyle.NO_BOTTOM, getString(R.string.productdetail_title), this);
		Bundle b = this.getArguments();
		spu = new SharePreferenceUtil(mTabActivity);
		// Arguments must be set and hold a "model"; getArguments returning null or a missing model
		// would fail here or at pt.getId().
		pt = (ProductModel) b.getSerializable("model");
		// getBoolean returns false when the key is absent, overriding the field's initial true.
		isSelectedMyProduct = b.getBoolean("isSelectedMyProduct");
		// Only the user's own products get the options menu, so the share menu item exists only in
		// that mode.
		if (isSelectedMyProduct) {
			setHasOptionsMenu(true);
		}
		id = pt.getId();
		// Views must exist before initData, because initData attaches an adapter to detialimg; mh
		// is created before initData so the request callbacks can post to it.
		initViews(v);
		mh = new MyHandler();
		initData();
		return v;
	}

	@Override
	public void onDestroyView() {
		// Hides any loading dialog still shown by a pending request so it does not outlive this
		// view.
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	/*
	 * 初始化view
	 */
	private void initViews(View v) {
		desctlayout = (LinearLayout) v.findViewById(R.id.desctlayout);
		desc = (TextView) v.findViewById(R.id.desc);
		gylayout = (LinearLayout) v.findViewById(R.id.gylayout);
		// Captured before any dynamic view is added, so later renders can remove exactly the views
		// they added.
		gyBaseCount = gylayout.getChildCount();
		content = (TextView) v.findViewById(R.id.content);
		detialimg = (ViewPager) v.findViewById(R.id.detialimg);
		price = (TextView) v.findViewById(R.id.price);
		title = (TextView) v.findViewById(R.id.title);
		date = (TextView) v.findViewById(R.id.date);
		designer = (TextView) v.findViewById(R.id.designer);
		pointlayout = (LinearLayout) v.findViewById(R.id.pointlayout);

		design = (LinearLayout) v.findViewById(R.id.design);
		sharebtn = (LinearLayout) v.findViewById(R.id.sharehistory);
		tv_sharehistory = (TextView) v.findViewById(R.id.tv_sharehistory);
		design.setOnClickListener(this);
		sharebtn.setOnClickListener(this);

		name_lv = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getNow_member_lv_id();
		UtilsLog.i("dev", "name_lv======= " + name_lv);
		// Level "1" users see the share row relabelled, matching onClick, which opens the push
		// popup for them.
		if (name_lv != null && name_lv.equals("1")) {
			tv_sharehistory.setText("推送给邀请人");
		}
		// Products that are not the user's own cannot be shared or pushed from this row.
		if (!isSelectedMyProduct) {
			sharebtn.setVisibility(View.GONE);
		}
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// An empty adapter is attached right away so the pager has one before data arrives;
		// MyHandler later swaps in a filled one.
		viewList = new ArrayList<View>();
		list = new ArrayList<ImageView>();
		imglist = new ArrayList<String>();
		imageAdapter = new ImageAdapter(viewList, imglist);
		detialimg.setAdapter(imageAdapter);
		simpleProtocol = new SimpleProtocol(mTabActivity);
		// Handles the continueDiy reply: reads data.url from the JSON and opens it in a
		// MyWebViewFragment with style 104. A parse failure only logs and returns, after the
		// dialog is already hidden.
		iscallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String response) {
				LoadingD.hideDialog();
				Bundle bundle = new Bundle();
				String url = "";
				try {
					url = new JSONObject(response).getJSONObject("data").getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				bundle.putString("url", url);
				bundle.putInt("style", 104);
				MyWebViewFragment onlineOrderFragment = new MyWebViewFragment();
				onlineOrderFragment.setArguments(bundle);
				mTabActivity.changeFragment(onlineOrderFragment);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		fdsprotocol = new ProductDetialProtocol(mTabActivity);

		// Result handler for the own-product request; it hands rendering to MyHandler through
		// message 1 instead of touching views here.
		fabcallback = new IResponseCallback<DataSourceModel<ProductDetialModel>>() {

			@Override
			public void onSuccess(DataSourceModel<ProductDetialModel> data) {
				LoadingD.hideDialog();
				pd = data.temp;
				if (pd != null) {
					UtilsLog.i("pd-------------", pd.isIs_sale() + "");
				}
				Message msg = mh.obtainMessage();
				msg.what = 1;
				mh.sendMessage(msg);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}

		};
		UtilsLog.i("isSelectedMyProduct", isSelectedMyProduct + "");
		if (isSelectedMyProduct) {
			this.getData();
		} else {
			this.getFTData();
		}
	}

	/*
	 * 提交订单
	 */
	private void postData(String id, String number) {
		// Builds the order page address from the user's api auth code, the given id and quantity,
		// and opens it in a MyWebViewFragment with style 101. The fragment callback ignores the
		// data it returns.
		Bundle bundle;
		int style = 101;
		MyWebViewFragment webViewFragment = new MyWebViewFragment();
		bundle = new Bundle();
		bundle.putString("title", getResources().getString(R.string.order_confirm));
		bundle.putString("url", "https://m.tailorshop.example/buy.html?token=" + ((AliApplication) mTabActivity.getApplication())
				.getUserRecord().getUser().getApi_auth_code() + "&id=" + id + "&number=" + number);
		bundle.putInt("style", style);
		webViewFragment.setFragmentCallback(new FragmentCallback() {

			@Override
			public void call(Bundle data) {
				// 在此处可以得到返回的data
			}
		});
		webViewFragment.setArguments(bundle);
		mTabActivity.changeFragment(webViewFragment);
	}

	/*
	 * 获取后台返回的数据
	 */
	private void getData() {
		// Requests the own-product detail (act workInfo) with the user token; the reply goes to
		// fabcallback.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "workInfo");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		fdsprotocol.getData(HttpMethod.POST, "https://api.tailorshop.example/soap/work.php", params, fabcallback);
	}

	/*
	 * 获取后台返回的数据
	 */
	private void getFTData() {
		// A new protocol object is made on each call. The inline callback stores pd and posts
		// message 1, just like fabcallback.
		ftsprotocol = new CutomerProductDetialProtocol(mTabActivity);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "Counter_workInfo");
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		ftsprotocol.getData(HttpMethod.POST, "https://api.tailorshop.example/soap/work.php", params,
				new IResponseCallback<DataSourceModel<ProductDetialModel>>() {
					@Override
					public void onSuccess(DataSourceModel<ProductDetialModel> data) {
						LoadingD.hideDialog();
						pd = data.temp;
						Message msg = mh.obtainMessage();
						msg.what = 1;
						mh.sendMessage(msg);
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/*
	 * 监听事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// For level "1" users this opens the bind/push popup. Other users go to
		// ShareHistoryFragment, but only when pt has a url, so a missing url makes the click do
		// nothing.
		case R.id.sharehistory://普梯
			if (name_lv != null && name_lv.equals("1")) {
				pupFTView();
			} else {
				if (pt != null && pt.getUrl() != null) {
					ShareHistoryFragment sf = new ShareHistoryFragment();
					Bundle b = new Bundle();
					b.putSerializable("model", pt);
					sf.setArguments(b);
					mTabActivity.changeFragment(sf);
				}
			}
			break;
		case R.id.design:
			// 继续编辑
			if (pd == null) {
				break;
			}
			UtilsLog.i("is_sale---------", pd.isIs_sale() + "");
			// Only items on sale may be edited again: the continueDiy request goes to iscallback,
			// which opens the returned page; otherwise a toast is shown.
			if (pd.isIs_sale()) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("act", "continueDiy");
				params.addQueryStringParameter("id", id);
				params.addQueryStringParameter("token", ((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
				simpleProtocol.getData(HttpMethod.POST, "https://api.tailorshop.example/soap/work.php", params, iscallback);
			} else {
				Utils.toastShow(mTabActivity, "面料已下架");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 普梯选择
	 */
	private void pupFTView() {
		View view = LayoutInflater.from(mTabActivity).inflate(R.layout.customer_product_ft_layout, null);
		// Full-screen and focusable (the last argument), so the EditTexts can take input;
		// ADJUST_RESIZE keeps the button above the soft keyboard.
		popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popwindow.setTouchable(true);
		popwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		String inviteName = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getInvite_name();
		etBdCode = (EditText) view.findViewById(R.id.et_bdcode);
		etDesc = (EditText) view.findViewById(R.id.et_desc);
		btAction = (Button) view.findViewById(R.id.bt_action);
		// With no inviter bound, the popup starts in bind mode (code field, bind label); otherwise
		// it starts in push mode (description field, push label).
		if (Utils.isNull(inviteName)) {
			etBdCode.setVisibility(View.VISIBLE);
			etDesc.setVisibility(View.GONE);
			btAction.setText("绑定");
		} else {
			etBdCode.setVisibility(View.GONE);
			etDesc.setVisibility(View.VISIBLE);
			btAction.setText("推送");
		}
		btAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again at click time rather than reusing the outer value, because addInvite
				// may have bound an inviter while the popup stayed open.
				String inviteName = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser()
						.getInvite_name();
				if (Utils.isNull(inviteName)) {
					// Empty input shows the matching error string and sends no request.
					if (Utils.isNull(etBdCode.getText().toString())) {
						Utils.toastShow(mTabActivity,
								mTabActivity.getString(R.string.customer_product_ft_bdcode_error1));
					} else {
						addInvite();
					}
				} else {
					if (Utils.isNull(etDesc.getText().toString())) {
						Utils.toastShow(mTabActivity,
								mTabActivity.getString(R.string.customer_product_ft_desc_error1));
					} else {
						ftProduct();
					}
				}
			}
		});
	}

	/**
	 * 输入邀请码绑定
	 */
	private void addInvite() {
		// Binds the typed invite code (act addinviter). On success it writes data.name into the
		// user record as the invite name, saves the record, and switches the open popup to push
		// mode, so the next button press calls ftProduct.
		addInvitePro = new AddMyInviteProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addinviter");
		params.addQueryStringParameter("invite", etBdCode.getText().toString());
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		addInvitePro.getData(HttpMethod.POST, "https://api.tailorshop.example/soap/tang.php", params,
				new IResponseCallback<DataSourceModel<String>>() {
					@Override
					public void onSuccess(DataSourceModel<String> data) {
						Utils.toastShow(mTabActivity,
								mTabActivity.getResources().getString(R.string.customer_product_ft_invite));

						UserModel um = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser();
						um.setInvite_name("" + data.name);
						((AliApplication) mTabActivity.getApplication()).getUserRecord().setUser(um);
						((AliApplication) mTabActivity.getApplication()).getUserRecord().save(mTabActivity);
						LoadingD.hideDialog();
						// 重置UI
						if (Utils.isNull(data.name)) {
							etBdCode.setVisibility(View.VISIBLE);
							etDesc.setVisibility(View.GONE);
							btAction.setText("绑定");
						} else {
							etBdCode.setVisibility(View.GONE);
							etDesc.setVisibility(View.VISIBLE);
							btAction.setText("推送");
						}
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * 发送普梯
	 */
	private void ftProduct() {
		// Pushes the work with the typed description (act add_counterWork). It reads pd.getId(),
		// so it depends on a detail load having set pd.
		ftProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "add_counterWork");
		params.addQueryStringParameter("id", pd.getId());
		params.addQueryStringParameter("counter_description", etDesc.getText().toString());
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		ftProtocol.getData(HttpMethod.POST, "https://api.tailorshop.example/soap/work.php", params, new IResponseCallback<String>() {

			@Override
			public void onSuccess(String jsonString) {
				LoadingD.hideDialog();
				// The reply's "success" field is shown as a toast; a reply without it, or one that
				// is not JSON, is swallowed so the popup still closes.
				try {
					String info = new JSONObject(jsonString).getString("success");
					Utils.toastShow(mTabActivity, info);
				} catch (Exception e) {

				}
				popwindow.dismiss();

				// Reloads the detail so MyHandler re-renders the pushed state; for level "1" users
				// an is_counter of "1" hides the share row.
				if (isSelectedMyProduct) {
					getData();
				} else {
					getFTData();
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		});
	}

	/*
	 * 设置默认图片
	 */
	private void setdefault(List<ImageView> list) {
		// Resets every dot to the unfocused drawable before the page listener marks the selected
		// one.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setBackgroundResource(R.drawable.circledefault);
		}
	}

	/**
	 * Created on the main thread in onCreateView, so handleMessage runs there and may change
	 * views; message 1 means pd has just been replaced.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Removes only the views added by the last render, e.g. with gyBaseCount 2 and 6
				// children it removes 4 views starting at index 2.
				gylayout.removeViews(gyBaseCount, gylayout.getChildCount() - gyBaseCount);
				pointlayout.removeAllViews();
				viewList = new ArrayList<View>();
				list = new ArrayList<ImageView>();
				imglist = new ArrayList<String>();
				// 面料工艺
				for (int i = 0; i < pd.getNamelist().size(); i++) {
					TextView gyname = new TextView(mTabActivity);
					gyname.setTextColor(mTabActivity.getResources().getColor(R.color.black));
					gyname.setTextSize(17.0f);
					gyname.setText(spu.getString(pd.getNamelist().get(i)));
					gyname.setPadding(15, 15, 15, 15);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					llp.setMargins(0, 15, 0, 0);
					gyname.setLayoutParams(llp);
					gylayout.addView(gyname);
					// params_value is indexed in step with namelist, so entry i holds the
					// key/value map for craft i.
					if (pd.getParams_value() != null) {
						paramText = "";
						for (String key : pd.getParams_value().get(i).keySet()) {
							// Each pair is written as key, a NUL-wrapped colon, the value, then
							// two newlines.
							paramText += key + "\0:\0" + pd.getParams_value().get(i).get(key) + "\n\n";
						}
						// Drops the last two newline characters, e.g. a single pair "a\0:\0b\n\n"
						// becomes "a\0:\0b".
						paramText = paramText.substring(0, paramText.length() - 2);
						TextView gyvalue = new TextView(mTabActivity);
						gyvalue.setTextColor(mTabActivity.getResources().getColor(R.color.black2));
						gyvalue.setTextSize(15.0f);
						gyvalue.setText(paramText);
						gyvalue.setPadding(15, 15, 15, 15);
						LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						llp1.setMargins(0, 15, 0, 0);
						gyvalue.setLayoutParams(llp1);
						gylayout.addView(gyvalue);
					}
				}

				// 普梯描述信息
				if (Utils.isNull(pd.getCounter_description())) {
					desctlayout.setVisibility(View.GONE);
				} else {
					desctlayout.setVisibility(View.VISIBLE);
					desc.setText(pd.getCounter_description());
				}

				// 基本信息
				UserModel user = ((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser();
				// Users whose level is not "1" see either their own add time, with the designer
				// line hidden, or for pushed products the sender and optional nickname with the
				// push time.
				if (user.getNow_member_lv_id() != null && !user.getNow_member_lv_id().equals("1")) {
					if (isSelectedMyProduct) {
						designer.setVisibility(View.GONE);
						date.setText(Utils.TimeStampDate(pd.getAdd_time(), "yyyy/MM/dd HH:mm"));
					} else {
						designer.setText("来源："
								+ pd.getUser_name()
								+ (Utils.isNull(pd.getNickname()) ? "" : "(" + pd.getNickname() + ")"));
						date.setText(pd.getCounter_add_time());
					}
				} else {
					// Level "1" users see either who it was pushed to plus the push time, with the
					// share row hidden, or the designer and add time. A null level leaves both
					// texts unchanged.
					if (user.getNow_member_lv_id() != null && user.getNow_member_lv_id().equals("1")) {
						if ("1".equals(pd.getIs_counter())) {
							designer.setText("已推送给" + user.getInvite_name());
							date.setText(pd.getCounter_add_time());
							// 此处不显示转推按钮
							sharebtn.setVisibility(View.GONE);
						} else {
							designer.setText(pd.getDesigner_name());
							date.setText(Utils.TimeStampDate(pd.getAdd_time(), "yyyy/MM/dd HH:mm"));
						}
					}
				}

				title.setText(pd.getWork_name());
				content.setText(pd.getDescription());
				price.setText("￥" + pd.getPrice());
				// Dots appear only when there is more than one image to page through.
				if (pd.getImgs().size() > 1) {
					pointlayout.setVisibility(View.VISIBLE);
				} else {
					pointlayout.setVisibility(View.GONE);
				}
				// For each image this adds its address, a dot (the first one focused, to match
				// page 0) and an inflated page view, keeping all three lists aligned.
				for (int i = 0; i < pd.getImgs().size(); i++) {
					imglist.add(pd.getImgs().get(i));
					ImageView img = new ImageView(mTabActivity);
					ActionBar.LayoutParams lp = new ActionBar.LayoutParams(DipPixUtils.dip2px(mTabActivity, 8), DipPixUtils.dip2px(
							mTabActivity, 8));
					img.setLayoutParams(lp);
					if (i == 0)
						img.setBackgroundResource(R.drawable.circlefoucs);
					else
						img.setBackgroundResource(R.drawable.circledefault);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp1.setMargins(0, 0, DipPixUtils.dip2px(mTabActivity, 8), 0);
					pointlayout.addView(img, lp1);
					list.add(img);
					View vp = LayoutInflater.from(mTabActivity).inflate(R.layout.recommendviewpager, null);
					viewList.add(vp);
				}
				// A new adapter is bound to the freshly built lists; the lists themselves are
				// replaced, not edited, on each render.
				ImageAdapter iadp = new ImageAdapter(viewList, imglist);
				detialimg.setAdapter(iadp);
				detialimg.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// 当页面被选定后更改焦点图的背景
						setdefault(list);
						paramText = "";
						// Relies on list and the pager pages having the same order and size.
						list.get(position).setBackgroundResource(R.drawable.circlefoucs);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Serves one page per view in mListViews and loads the image at the same index of urllist into
	 * that page's photo view.
	 */
	public class ImageAdapter extends PagerAdapter {
		public ImageAdapter(List<View> mListViews, List<String> urllist) {
			this.mListViews = mListViews;
			// Uses the IMAGE_CACHE constant from AliTailorClientConstants as the bitmap cache
			// setting.
			utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
			this.urllist = urllist;
		}

		private List<View> mListViews;
		private BitmapUtils utils;
		private List<String> urllist;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView img = (ImageView) mListViews.get(position).findViewById(R.id.photo);
			utils.configDefaultLoadingImage(R.drawable.banner_temp);
			utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
			// Loads asynchronously. On completion the image height is fixed at 300dp and the width
			// keeps the aspect ratio, e.g. an 800x600 bitmap at 600px for 300dp gets width
			// 600*800/600 = 800px.
			utils.display(img, urllist.get(position), new BitmapLoadCallBack<View>() {
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					img.setImageBitmap(bitmap);
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					int width = DipPixUtils.dip2px(mTabActivity, 300) * w / h;
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width,
							DipPixUtils.dip2px(mTabActivity, 300));
					l.gravity = Gravity.CENTER;
					img.setLayoutParams(l);
					img.setScaleType(ScaleType.CENTER_CROP);
					img.setImageBitmap(bitmap);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}
			});
			// Opens the full-screen viewer with all addresses and the current page; the cast works
			// because urllist is built as an ArrayList.
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TouchImageActivity.class);
					intent.putStringArrayListExtra("urls", (ArrayList<String>) urllist);
					intent.putExtra("position", detialimg.getCurrentItem());
					startActivity(intent);
				}
			});
			// The page view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button returns to the previous fragment through the tab activity.
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.pro_share:
			// A loaded item that is off sale cannot be shared; before pd loads, this check is
			// skipped.
			if (pd != null && !pd.isIs_sale()) {
				Utils.toastShow(mTabActivity, "面料已下架");
			} else if (name_lv != null && !name_lv.equals("1")) {
				if (pd != null && pd.getUrl() != null) {
					ProductModel shareModel = new ProductModel();
					ProductModel model = pt;
					shareModel.setId(model.getId());
					shareModel.setWork_name(model.getWork_name());
					shareModel.setDescription(model.getDescription());
					shareModel.setImg_url(model.getImg_url());
					shareModel.setUrl(pd.getUrl());
					UtilsLog.i("xxxxx", model.getId() + "-" + model.getWork_name() + "-" + model.getDescription() + "-"
							+ model.getImg_url() + "-" + pd.getUrl());

					ShareHistoryFragment sf = new ShareHistoryFragment();
					Bundle b = new Bundle();
					b.putSerializable("model", shareModel);
					sf.setArguments(b);
					mTabActivity.changeFragment(sf);
				}
			} else if (pd != null && pd.getUrl() != null) {
				ProductModel shareModel = new ProductModel();
				ProductModel model = pt;
				shareModel.setId(model.getId());
				shareModel.setWork_name(model.getWork_name());
				shareModel.setDescription(model.getDescription());
				shareModel.setImg_url(model.getImg_url());
				shareModel.setUrl(pd.getUrl());

				mTabActivity.openUmengShare(
						shareModel.getUrl(),
						shareModel.getWork_name(),
						Utils.isNull(shareModel.getDescription()) ? shareModel.getWork_name() : shareModel
								.getDescription(), shareModel.getImg_url());
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Called only when setHasOptionsMenu(true) ran, so only for the user's own products.
		inflater.inflate(R.menu.menu_pro, menu);
		share = menu.findItem(R.id.pro_share);
		super.onCreateOptionsMenu(menu, inflater);
	}

}
