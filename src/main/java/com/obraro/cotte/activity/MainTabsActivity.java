/*
 * Hosts the app's main screen: one fragment container under a toolbar, with a five-tab bottom bar.
 * Fragments report which toolbar and bottom-bar layout they need through updateToolBar, which also
 * records them as currentFragment. Back presses, select buttons and toolbar arrows all read that
 * field. onCreate may show a first-run splash pager, registers for push, silently re-logs in the
 * stored user and asks the server for an update. After the update answer, and only once the splash
 * has been dismissed, it fetches a one-time "important info" notice shown as a dialog or image
 * pager. A "no_login" broadcast pushes the login fragment from anywhere.
 */
package com.obraro.cotte.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.adapter.ImportPageAdapter;
import com.obraro.cotte.adapter.MyPagerAdapter;
import com.obraro.cotte.fragment.BaseFragment;
import com.obraro.cotte.fragment.BaseFragment.MethodType;
import com.obraro.cotte.fragment.HomePageFragment;
import com.obraro.cotte.fragment.LTCommentFragment;
import com.obraro.cotte.fragment.LoginFragment;
import com.obraro.cotte.fragment.MyFragment;
import com.obraro.cotte.fragment.MyProductFragment;
import com.obraro.cotte.fragment.MyTicketFragment;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.fragment.OnlineOrderNewFragment;
import com.obraro.cotte.fragment.SystemNotificationFrgment;
import com.obraro.cotte.fragment.ThemeFragment;
import com.obraro.cotte.fragment.UsrMsgFragment;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ImportantInfoModel;
import com.obraro.cotte.model.UpdateModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.ImportInfoDialog;
import com.obraro.cotte.view.UMShareCustomView;
import com.obraro.cotte.view.UpdateDialog;
import com.obraro.cotte.view.UpdateDialog.CallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mato.sdk.proxy.Proxy;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainTabsActivity extends BaseToolBarActivity implements OnClickListener, AliTailorClientConstants {
	private static final String TAG = MainTabsActivity.class.getSimpleName();
	/**
	 * Support fragment manager behind every transaction and back-stack pop; it is assigned in
	 * onCreate before the first initFragment call.
	 */
	public FragmentManager manager;
	public TextView tv_title;
	public View tabs_toolbar;
	public View linev;
	public FrameLayout mGroup;
	public LinearLayout Group;
	public TextView rbtn1, rbtn2, rbtn3, rbtn4, rbtn5;
	public TextView pattern_type;
	public TextView selectall, selectcancel;
	private TextView carnumber;
	public TextView tv_order_type;
	private TextView nofnumber;
	public View vFilter;
	public View rl_filter;
	/**
	 * Fragment that toolbar clicks, select buttons and onBackPressed act on. It is set by
	 * changeFragment and by updateToolBar, and is first set by initFragment(fragment1) in
	 * onCreate.
	 */
	private BaseFragment currentFragment;
	private String fragmentName = "";
	private FrameLayout fl_splash;
	private UserRecord userRecord;
	private Animation animation_splash;
	private View order_title_img;
	private TextView message_person;
	/**
	 * Pixel width of the display, used only to place the message badge over the bottom bar.
	 */
	private int screenWidth = 0;
	private SharePreferenceUtil preferenceUtil;
	public boolean ishowDialog = true;
	private LoginProtocol loginProtocol;// 更新用户信息协议
	private BitmapUtils bitmapU;
	public View patterntype;// 分类
	private IResponseCallback<UserModel> cb;
	private HomePageFragment fragment1;// 首页
	private OnlineOrderNewFragment fragment2;// 定制
	private MyFragment fragment5;// 我的

	/**
	 * Splash pages in display order; only the page built from the last entry can be tapped to
	 * close the pager.
	 */
	private int[] res = new int[] { R.drawable.splash1, 
			R.drawable.splash2, 
			R.drawable.splash3, 
			R.drawable.splash4 };
	private ViewPager splash_slide;
	private MyPagerAdapter adapter;
	private List<ImageView> splash_views;
	
	private UpdateModel um;
	private SimpleProtocol updateProtocol;
	private IResponseCallback<String> updatecallback;
	private PopupWindow popwindow;
	private ImportantInfoModel importInfo;	//重要信息
	private SimpleProtocol getImporteantInfoProtocol;

	/**
	 * When true, getNetWorkStatus reports a usable connection only on Wi-Fi.
	 */
	private boolean isonlyWIFI = true;
	private SimpleProtocol numberprotocol;
	private IResponseCallback<String> callback;
	
	/**
	 * Message 0 re-reads the user record from the application and registers push with its token;
	 * SaveTask posts it after saving the record.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				userRecord = ((AliApplication) getApplication()).getUserRecord();
				final String userToken = userRecord.getUser().getUser_token();
				XGPushManager.registerPush(MainTabsActivity.this, userToken, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("TPush", "注册成功，设备token为：" + data);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("TPush", "注册失败，设备token为：" + data);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	private SimpleProtocol nfProtocol;
	private IResponseCallback<String> sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBoradcastReceiver();
		rl_filter = findViewById(R.id.rl_filter);
		rl_filter.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // Screen size is also stored in static Utils fields so other classes can read it without a
	    // Context.
	    Utils.deviceWidth = dm.widthPixels;
	    Utils.deviceHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		Proxy.supportWebview(getApplication());
		Proxy.start(getApplication());
		preferenceUtil = new SharePreferenceUtil(MainTabsActivity.this);
		boolean isSplashed = preferenceUtil.getBooleanData("isSplashed");
		String updateSplashShowVersion = preferenceUtil.getStringData("updateSplashShowVersion");
		// The pager is shown when the flag was never set or the stored marker is not "2.0.3"; for
		// example a stored "2.0.2" shows it again even though isSplashed is true.
		if (!isSplashed || !updateSplashShowVersion.equals("2.0.3")) {
			splash_slide = (ViewPager) findViewById(R.id.splash_slide);
			splash_slide.setVisibility(View.VISIBLE);
			splash_views = new ArrayList<ImageView>();
			for (int i = 0; i < res.length; i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);
				imageView.setImageDrawable(getResources().getDrawable(res[i]));
				imageView.setScaleType(ScaleType.FIT_XY);
				// Closing the splash is the only way past it: the last page hides the pager,
				// stores both preferences and then starts the important-info request, which the
				// update path skips while the splash is pending.
				if (i == res.length - 1) {
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							splash_slide.setVisibility(View.GONE);
							preferenceUtil.setBooleanData("isSplashed", true);
							preferenceUtil.setStringData("updateSplashShowVersion", "2.0.3");
							UtilsLog.i("xxxxxxxxxxxxxx", "2.0.3===" + preferenceUtil.getStringData("updateSplashShowVersion"));
							//检测重要信息
				    		getImportantInfo();
						}
					});
				}
				splash_views.add(imageView);
			}
			adapter = new MyPagerAdapter();
			splash_slide.setAdapter(adapter);
			adapter.setViews(splash_views);
			adapter.notifyDataSetChanged();
		}
		message_person = (TextView) findViewById(R.id.message_person);
		order_title_img = findViewById(R.id.order_title_img);
		tv_order_type = (TextView) findViewById(R.id.tv_order_type);
		patterntype = findViewById(R.id.patterntype);		//分类
		pattern_type = (TextView) findViewById(R.id.pattern_type);
		fl_splash = (FrameLayout) findViewById(R.id.splash);
		selectall = (TextView) findViewById(R.id.selectall);
		carnumber = (TextView) findViewById(R.id.text4);
		nofnumber = (TextView) findViewById(R.id.text2);
		selectcancel = (TextView) findViewById(R.id.selectcancel);
		tv_title = (TextView) findViewById(R.id.tv_title1);// toolbar 标题
		linev = findViewById(R.id.linev);
		tabs_toolbar = findViewById(R.id.tabs_toolbar);
		selectall.setOnClickListener(this);
		selectcancel.setOnClickListener(this);
		// An empty click listener still makes the overlay clickable, so taps during the splash
		// animation are consumed here and don't reach the views underneath.
		fl_splash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		mGroup = (FrameLayout) findViewById(R.id.ftabs_bottom);
		Group = (LinearLayout) findViewById(R.id.tabs_bottom);// LinearLayout
		rbtn1 = (TextView) findViewById(R.id.tabs_guide1);
		rbtn2 = (TextView) findViewById(R.id.tabs_guide2);
		rbtn3 = (TextView) findViewById(R.id.tabs_guide3);
		rbtn4 = (TextView) findViewById(R.id.tabs_guide4);
		rbtn5 = (TextView) findViewById(R.id.tabs_guide5);
		manager = getSupportFragmentManager();
		FrameLayout.LayoutParams ly = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The badge's left edge goes one and a half tab widths from the left, the centre of the
		// second tab; with a 1080 px screen unitx is 216 and leftx is 324.
		int unitx = screenWidth / 5;
		int leftx = unitx * 3 / 2;
		ly.setMargins(leftx, 0, 0, 0);
		message_person.setLayoutParams(ly);
		fragment1 = new HomePageFragment();
		fragment5 = new MyFragment();
		fragment2 = new OnlineOrderNewFragment();
		rbtn1.setOnClickListener(this);
		rbtn2.setOnClickListener(this);
		rbtn3.setOnClickListener(this);
		rbtn4.setOnClickListener(this);
		rbtn5.setOnClickListener(this);
		bitmapU = new BitmapUtils(this);
		// 初始化完毕后判断用户是否已存在，存在则进行登录更新数据操作
		userRecord = ((AliApplication) getApplication()).getUserRecord();
		animation_splash = AnimationUtils.loadAnimation(this, R.anim.splash);
		fl_splash.startAnimation(animation_splash);
		// Once the animation ends, the overlay is removed from layout so it no longer covers the
		// tabs.
		animation_splash.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fl_splash.setVisibility(View.GONE);
			}
		});
		// 显示首页
		initFragment(fragment1);
		// 注册推送
		XGBasicPushNotificationBuilder _l_xgBasicPushNotificationBuilder = new XGBasicPushNotificationBuilder();
		_l_xgBasicPushNotificationBuilder.setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(this, 2, _l_xgBasicPushNotificationBuilder);
		Intent service = new Intent(this, XGPushService.class);
		startService(service);
		// Needs userRecord from the application, read a few lines above, with a non-null user; its
		// token is passed as the push account.
		registerPush();
		numberprotocol = new SimpleProtocol(this);
		nfProtocol = new SimpleProtocol(this);
		// Shows the server's "count" on the text4 badge; empty or "0" hides it, as does a failed
		// request.
		sp = new IResponseCallback<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					String number = json.getString("count");
					// For example "3" shows a badge reading 3, while "0" hides it; a missing
					// "count" key throws and leaves the badge unchanged.
					if (number != null && !number.equals("") && !number.equals("0")) {
						carnumber.setVisibility(View.VISIBLE);
						carnumber.setText(number);
					} else {
						carnumber.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				carnumber.setVisibility(View.GONE);
			}
		};
		callback = new IResponseCallback<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String content) {
				// Updates the text2 badge from "noread"; blank or "0" (after trimming) hides it,
				// and an empty body is ignored.
				if (content == null || content.trim().equals("")) {
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					String noread = json.getString("noread");

					if (noread == null || noread.trim().equals("") || noread.trim().equals("0")) {
						nofnumber.setVisibility(View.GONE);
					} else {
						nofnumber.setText(noread);
						nofnumber.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
		
        //更新
    	updateProtocol = new SimpleProtocol(MainTabsActivity.this);
		// Must be assigned before getUpdateData runs at the end of onCreate, because that request
		// hands this object to the protocol.
		updatecallback = new IResponseCallback<String>(){

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(String content) {
		    	JSONObject upjson;
				try {
					upjson = new JSONObject(content);
			    	um = new UpdateModel();
			    	//返回的信息中 'updatecode' = "0"直接返回； "1"建议更新；"2"强制更新
			    	um.setIsupdate(upjson.getString("updatecode"));
			    	um.setUpdateUrl(upjson.getString("updateurl"));
			    	um.setUpdateversion(upjson.getString("version"));
			    	um.setCodeinformation(upjson.getString("description"));
			    	um.setLarge(upjson.getString("large"));
			    	//可更新
			    	boolean ismustupdate = false;
			    	// updatecode "0" means no update, so the app goes straight to the
			    	// important-info check. "1" is a suggested update and "2" a forced one; any
			    	// other non-zero code is treated like "1".
			    	if(!um.getIsupdate().equals("0")){
			    		if(um.getIsupdate().equals("1")){
			    			ismustupdate = false;
			    		}else if(um.getIsupdate().equals("2")){
			    			ismustupdate = true;
			    		}
			    		Log.i("berton", "====== " + getVersion());
			    		
			    		Log.i("getUpdateversion","====== "+um.getUpdateversion());
			    		// Versions are compared numerically, part by part, against the installed
			    		// version name; server "2.1" against installed "2.0.3" compares 2 with 2,
			    		// then 1 with 0, and returns 1, so an update is offered.
			    		if(compareVersion(um.getUpdateversion(), Utils.getAppVersionName(MainTabsActivity.this)) > 0){
			    			//未忽略此版本或强制更新时弹出更新框
			    			if(!preferenceUtil.getIgnorCode(um.getUpdateversion()) || ismustupdate){
			    				UpdateDialog up = new UpdateDialog(MainTabsActivity.this, ismustupdate, um);
										up.setCallback(new CallBack() {
											@Override
											public void callback() {
												boolean isSplashed = preferenceUtil.getBooleanData("isSplashed");
												String updateSplashShowVersion = preferenceUtil.getStringData("updateSplashShowVersion");
												if(isSplashed && updateSplashShowVersion.equals("2.0.3")){
													// 检测重要信息
													getImportantInfo();
												}
											}
										});
			    				up.show();
			    			}else{
			    				checkImportantInfo();
			    			}
			    		}else{
				    		boolean isSplashed = preferenceUtil.getBooleanData("isSplashed");
				    		String updateSplashShowVersion = preferenceUtil.getStringData("updateSplashShowVersion");
				    		if(isSplashed && updateSplashShowVersion.equals("2.0.3")){
								// 检测重要信息
								getImportantInfo();
							}
			    		}
			    	}else{
			    		checkImportantInfo();
			    	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				// A failed update request still lets the important-info check run.
				checkImportantInfo();
			}
		};
		// These run last because each depends on protocols, callbacks or userRecord assigned
		// earlier in this method.
		getnotificationData();
		getUpdateData();
		getUserInfo();
	}

	/**
	 * 注册推送
	 */
	public void registerPush() {
		// Reads the token from the userRecord field, so userRecord and its user must already be
		// set.
		final String userToken = userRecord.getUser().getUser_token();
		XGPushManager.registerPush(MainTabsActivity.this, userToken, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);

			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，设备token为：" + data);

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that code run afterwards, including onResume, sees the
		// newest launch intent instead of the one that created the activity.
		setIntent(intent);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.maintabs_activity;
	}

	/*
	 * 设置正常的消息推送点击意图
	 */
		private void pushIntent(String result) {

			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					String urltype = json.getString("url_type");
					// The value is unused, but getString throws when "location_id" is absent, so
					// such a payload opens no screen at all.
					json.getString("location_id");
					if (urltype.equals("service")) {
												UsrMsgFragment msgFragment = new UsrMsgFragment();
												Bundle bundle = new Bundle();
												bundle.putString("type", "service");
												msgFragment.setArguments(bundle);
												changeFragment(msgFragment);
												getnotificationData();
	
					} else if (urltype.equals("system")) {
						SystemNotificationFrgment systemNotificationFrgment = new SystemNotificationFrgment();
						changeFragment(systemNotificationFrgment);
					} else if (urltype.equals("debit")) {
						MyTicketFragment myticketfragment = new MyTicketFragment();
						changeFragment(myticketfragment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume call is paired with the pause call in onPause.
		MobclickAgent.onResume(this);
		Log.d("TPush", "onresume");
		// A non-null result comes back when the push SDK's notification-click data is attached to
		// this activity; its custom content decides which fragment to open.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String custom = click.getCustomContent();
			Log.d("TPush", "" + custom);
			pushIntent(custom);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is released before the activity is torn down.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every click first refreshes the notification badge, resets style to 1 and re-reads the
		// user record, so the cart URL uses the current login.
		UtilsLog.d("====", v.getId() + "");
		getnotificationData();
		style = 1;
		userRecord = ((AliApplication) getApplication()).getUserRecord();
		switch (v.getId()) {
		case R.id.selectcancel:
			// The current fragment handles the cancel itself; the activity only hides both
			// selection buttons.
			currentFragment.outMethod("", MethodType.selectcancel);
			selectall.setVisibility(View.GONE);
			selectcancel.setVisibility(View.GONE);
			break;
		case R.id.selectall:
			currentFragment.outMethod("", MethodType.selectall);
			break;
		case R.id.tabs_guide2:
			// 102 is passed to the web fragment in its bundle under "style".
			style = 102;// webview
			MyWebViewFragment webViewFragment = new MyWebViewFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", getResources().getString(R.string.wap_car));
			bundle.putString("url", "https://shop.store.example/cart.html" + "?token=" + userRecord.getUser().getApi_auth_code());
			UtilsLog.d("qqqqq", "https://shop.store.example/cart.html");
			bundle.putInt("style", style);
			bundle.putString("head", "yes");
			webViewFragment.setFragmentCallback(new FragmentCallback() {
				@Override
				public void call(Bundle bundle) {
				}
			});
			webViewFragment.setArguments(bundle);
			// Without a token the cart is deferred: login is pushed first, and its success
			// callback rebuilds the bundle with the newly logged-in user's auth code before
			// showing the cart.
			if (Utils.isNull(((AliApplication) getApplication()).getUserRecord().getUser().getUser_token())) {
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {
					@Override
					public void onSuccess(UserRecord userRecord) {
						clearStack();
						Bundle bundle = new Bundle();
						bundle.putString("title", getResources().getString(R.string.wap_car));
						bundle.putString("url", "https://shop.store.example/cart.html"+"?token="+ userRecord.getUser().getApi_auth_code());
						bundle.putInt("style", style);
						bundle.putString("head", "yes");
						webViewFragment.setArguments(bundle);
						initFragment(webViewFragment);
					}

					@Override
					public void onCancle() {
					}
				});
				changeFragment(loginFragment);
			} else {
				clearStack();
				initFragment(webViewFragment);
			}
			break;
		case R.id.tabs_guide1:
			clearStack();
			initFragment(fragment1);
			changeTabState(v);
			break;
		case R.id.tabs_guide5:
			clearStack();
			initFragment(fragment5);
			changeTabState(v);
			break;
		case R.id.tabs_guide3:
			// checkLogin shows login instead when there is no token, and opens fragment2 itself
			// after a successful login.
			if (checkLogin(fragment2)) {
				clearStack();
				new LTCommentFragment();
				initFragment(fragment2);
			}
			break;
			case R.id.tabs_guide4:
				// A new ThemeFragment is created on each click; the "from" argument tells it that
				// it was opened from the tab bar.
				ThemeFragment themeFragment = new ThemeFragment();
				bundle = new Bundle();
				bundle.putString("from", "maintab");
				themeFragment.setArguments(bundle);
				initFragment(themeFragment);
				changeTabState(v);
				break;
		 default:
			break;
		}
	}
	/**
	 * Returns true when a token exists. Otherwise it pushes LoginFragment and returns false, and a
	 * later successful login clears the stack and shows toFragment as a tab root.
	 */
	private boolean checkLogin(final BaseFragment toFragment) {
		if (Utils.isNull(((AliApplication) getApplication()).getUserRecord().getUser().getUser_token())) {
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {
				@Override
				public void onSuccess(UserRecord userRecord) {
					clearStack();
					initFragment(toFragment);
				}
				@Override
				public void onCancle() {
				}
			});
			changeFragment(loginFragment);
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Pops every back-stack entry at once, leaving the container as it was before the first
	 * stacked transaction.
	 */
	private void clearStack() {
		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	/**
	 * Shows a fragment as the new root. changeFragment is called with init false, so the root
	 * itself becomes one back-stack entry; onBackPressed checks the tab class names for that
	 * reason. Only the home, design and cart (MyWebViewFragment) tabs are highlighted here; other
	 * callers call changeTabState themselves.
	 */
	public void initFragment(BaseFragment fragment) {
		clearStack();
		changeFragment(fragment, false);
		if(fragment == fragment1){
			changeTabState(rbtn1);
		}
		if(fragment == fragment2){
			changeTabState(rbtn3);
		}
		if(fragment.getClass().getSimpleName().equals("MyWebViewFragment")){
			changeTabState(rbtn2);
		}
			
	}
	
	public void changeFragment(BaseFragment fragment) {
		changeFragment(fragment, false);
	}
	/**
	 * All tab labels get the same black text; the selected tab differs only by full opacity
	 * instead of 0.6 and by its "on" icon.
	 */
	private void changeTabState(View v) {
		rbtn1.setTextColor(v.getId() == R.id.tabs_guide1 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black));
		rbtn2.setTextColor(v.getId() == R.id.tabs_guide2 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black));
		rbtn3.setTextColor(v.getId() == R.id.tabs_guide3 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black));
		rbtn4.setTextColor(v.getId() == R.id.tabs_guide4 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black));
		rbtn5.setTextColor(v.getId() == R.id.tabs_guide5 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.black));
		rbtn1.setAlpha(v.getId() == R.id.tabs_guide1 ? 1f : 0.6f);
		rbtn2.setAlpha(v.getId() == R.id.tabs_guide2 ? 1f : 0.6f);
		rbtn3.setAlpha(v.getId() == R.id.tabs_guide3 ? 1f : 0.6f);
		rbtn4.setAlpha(v.getId() == R.id.tabs_guide4 ? 1f : 0.6f);
		rbtn5.setAlpha(v.getId() == R.id.tabs_guide5 ? 1f : 0.6f);

		rbtn1.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(v.getId() == R.id.tabs_guide1 ? R.drawable.guide_home_on : R.drawable.guide_home_off), null, null);
		rbtn2.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(v.getId() == R.id.tabs_guide2 ? R.drawable.guide_cart_on : R.drawable.guide_cart_off), null, null);
		rbtn3.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(v.getId() == R.id.tabs_guide3 ? R.drawable.guide_design_on : R.drawable.guide_design_off), null, null);
		rbtn4.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(v.getId() == R.id.tabs_guide4 ? R.drawable.guide_needs_on : R.drawable.guide_needs_off), null, null);
		rbtn5.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(v.getId() == R.id.tabs_guide5 ? R.drawable.guide_my_on : R.drawable.guide_my_off), null, null);
	}
	
	/**
	 * These helpers call onClick, so they get the same side effects as a real tap, including the
	 * login check for the design tab.
	 */
	public void toHomeFragment() {
		onClick(rbtn1);
	}

	public void toCustomizing() {
		onClick(rbtn3);
	}
	
	/**
	 * Pops only the top entry; currentFragment does not change here and is updated only when the
	 * revealed fragment goes through changeFragment or updateToolBar.
	 */
	public void backFragment() {
		if (manager != null) {
			manager.popBackStackImmediate();
		}
	}

	/**
	 * changeFragment接口 -- 替换当前显示的fragment，init为false时加入回退栈
	 */
	public void changeFragment(BaseFragment fragment, boolean init) {
		// Nothing happens when the fragment is already attached, so currentFragment and
		// fragmentName keep their old values. commitAllowingStateLoss lets the replace run from
		// callbacks that arrive after state is saved, at the cost of the change being missing if
		// the activity is restored.
		if (!fragment.isAdded()) {
			currentFragment = fragment;
			fragmentName = fragment.getClass().getSimpleName();
			FragmentTransaction fTransaction = manager.beginTransaction();
			if (!init){
				fTransaction.addToBackStack(fragmentName);
			}
			fTransaction.replace(R.id.tabs_container, fragment);
			fTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * getToolBar接口 -- 返回标题栏
	 */
	public Toolbar getToolBar() {
		return this.toolbar;
	}

	/**
	 * getRadioGroup接口 -- 返回底部栏目
	 */
	public LinearLayout getRadioGrop() {
		return this.Group;
	}

	/**
	 * updataToolBar接口 --- 根据Style修改toolBar和底部栏的状态
	 */
	public void updateToolBar(TBStyle style, String title, BaseFragment fragment) {
		// Title and divider are hidden first, so a style that doesn't show them again leaves them
		// hidden; USER_FRAG, for example, shows no title.
		tv_title.setVisibility(View.GONE);
		linev.setVisibility(View.GONE);
		toolbar.setTitle("");
		fragmentName = fragment.getClass().getSimpleName();
		currentFragment = fragment;
		System.out.println("fragname " + fragmentName);
		if (toolbar.getVisibility() == View.GONE) {
			toolbar.setVisibility(View.VISIBLE);
		}
		switch (style) {
		// Tab root: the toolbar shows a title and no navigation icon.
		case NOBACK_FRAGMENT: // 底栏fragment
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			getCarData();
			if (mGroup.getVisibility() == View.GONE) {
				mGroup.setVisibility(View.VISIBLE);
			}
			toolbar.setNavigationIcon(null);
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			break;
		case BACK_FRAGMENT: // 带返回箭头的fragment
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			getCarData();
			if (mGroup.getVisibility() == View.GONE) {
				mGroup.setVisibility(View.VISIBLE);
			}
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backFragment();
				}
			});
			break;
		// The back listener sends MethodType.other to the fragment rather than popping the stack.
		case DIY: // -定制的fragment标题栏隐藏
			toolbar.setVisibility(View.GONE);
			if (mGroup.getVisibility() == View.VISIBLE) {
				mGroup.setVisibility(View.GONE);
			}
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFragment.outMethod("", MethodType.other);
				}
			});
			break;

		// Web pages get the back arrow routed to the fragment through outMethod, so the fragment
		// handles back before anything is popped.
		case WEB_FRAGMENT: // -webview 的fragment
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			if (mGroup.getVisibility() == View.VISIBLE) {
				mGroup.setVisibility(View.GONE);
			}
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentFragment.outMethod("", MethodType.other);
				}
			});
			break;
		case WEB_HOME_FRAGMENT:	//首页webview
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			getCarData();
			if (mGroup.getVisibility() == View.GONE) {
				mGroup.setVisibility(View.VISIBLE);
			}
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(null);
			break;
		case USER_FRAG: // -我的（登录后中心）
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			if (mGroup.getVisibility() == View.VISIBLE) {
				mGroup.setVisibility(View.GONE);
			}
			toolbar.setNavigationIcon(null);
			break;
		case USER_FRAG_BACK: // -个人信息
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			if (mGroup.getVisibility() == View.VISIBLE) {
				mGroup.setVisibility(View.GONE);
			}
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backFragment();
				}
			});
			break;
		case USER_PWD_BACK: 
			linev.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			if (mGroup.getVisibility() == View.VISIBLE) {
				mGroup.setVisibility(View.GONE);
			}
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					backFragment();
				}
			});
			break;
		case HOME_FRAGMENT: // 首页的fragment（隐藏标题）
			toolbar.setVisibility(View.GONE);
			getCarData();
			if (mGroup.getVisibility() == View.GONE) {
				mGroup.setVisibility(View.VISIBLE);
			}
			break;
		// The back arrow asks web fragments to handle back themselves and pops the stack for all
		// others.
		case NO_BOTTOM: // 无底导航
			toolbar.setVisibility(View.VISIBLE);
			mGroup.setVisibility(View.GONE);
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			linev.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentFragment.getClass().getSimpleName().equals("WebViewFragment") || currentFragment.getClass().getSimpleName().equals("MyWebViewFragment")) {
						currentFragment.outMethod("", MethodType.other);
					} else {
						backFragment();
					}
				}
			});
			break;
		// Like NO_BOTTOM, but the divider stays hidden from the reset at the top.
		case NO_BOTTOM_LINE: // 无底导航和分割线
			toolbar.setVisibility(View.VISIBLE);
			mGroup.setVisibility(View.GONE);
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
			toolbar.setNavigationIcon(R.drawable.ic_action_back);
			toolbar.setNavigationOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentFragment.getClass().getSimpleName().equals("WebViewFragment") || currentFragment.getClass().getSimpleName().equals("MyWebViewFragment")) {
						currentFragment.outMethod("", MethodType.other);
					} else {
						backFragment();
					}
				}
			});
			break;
		case HOME_FRAGMENT_NO_BOTTOM: // 隐藏标题和底部栏
			toolbar.setVisibility(View.GONE);
			mGroup.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * updateToolBar接口 ---修改toolBar的标题
	 */
	public void updateTitle(String title, boolean visible) {
		toolbar.setTitle("");
		tv_title.setText(title);
		if (visible)
			tv_title.setVisibility(View.VISIBLE);
	}

	/**
	 * Toolbar and bottom-bar layouts understood by updateToolBar; fragments pick one when they are
	 * shown.
	 */
	public enum TBStyle {
		NOBACK_FRAGMENT, BACK_FRAGMENT, DIY, WEB_FRAGMENT,WEB_HOME_FRAGMENT, USER_FRAG, USER_FRAG_BACK, 
		USER_PWD_BACK,HOME_FRAGMENT, NO_BOTTOM, NO_BOTTOM_LINE, HOME_FRAGMENT_NO_BOTTOM
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * at a tab root always shows the toast.
	 */
	private long time;

	@Override
	public void onBackPressed() {
		// Web fragments get the back press first so they can handle it themselves.
		if (currentFragment.getClass().getSimpleName().equals("WebViewFragment") || currentFragment.getClass().getSimpleName().equals("MyWebViewFragment")) {
			currentFragment.outMethod("", MethodType.other);
			return;
		}
		if (currentFragment.getClass().getSimpleName().equals("SystemNotificationFrgment")) {
			// These static flags mark the list's edit mode; back leaves edit mode instead of
			// leaving the screen.
			if (SystemNotificationFrgment.isneeddelete == true) {//如果编辑态，则回到非编辑
				currentFragment.setback();
				return;
			}
		} else if (currentFragment.getClass().getSimpleName().equals("MyProductFragment")) {
			if (MyProductFragment.isneeddelete == true) {//如果编辑态，则回到非编辑
				currentFragment.setback();
				return;
			}
		}
		// Any stacked screen other than the four tab roots is popped. Tab roots fall through even
		// though initFragment put them on the stack.
		if (manager.getBackStackEntryCount() > 0 && !currentFragment.getClass().getSimpleName().equals("HomePageFragment") && !currentFragment.getClass().getSimpleName().equals("MyFragment") && !currentFragment.getClass().getSimpleName().equals("OnlineOrderNewFragment") && !currentFragment.getClass().getSimpleName().equals("ThemeFragment")) {
			backFragment();
			return ;
		}else{
			// A second press within 2500 ms finishes the activity: presses at t and t+2000 exit,
			// while t+3000 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - time > 2500) {
				Toast.makeText(MainTabsActivity.this, getString(R.string.string_exit), Toast.LENGTH_SHORT).show();;
				time = System.currentTimeMillis();
			} else {
				finish();
			}
			return ;	
		}
		

	}

	/**
	 * 调用友盟分享功能工具类
	 */
	public void openUmengShare(final String id, final String title, String desc, final String img) {
		try {
			UMShareCustomView customView = new UMShareCustomView(this, id, title, desc, img);
			final PopupWindow mPopupWindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			customView.setOnCancelListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_transparent));
			// A background drawable is set because PopupWindow needs one to dismiss on outside
			// touches on older platform versions.
			mPopupWindow.setBackgroundDrawable(dw);
			mPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.showAtLocation(mGroup, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			Utils.toastShow(this, "分享失败！");
		}
	}

	/**
	 * Only stores the view in vFilter; nothing else happens.
	 */
	public void setSearchClick(View view) {
		vFilter = view;
	}

	public void changeToCart() {
		onClick(rbtn2);
	}

	// 去定制
	public void changeToDesign() {
		onClick(rbtn3);
	}
	
	//普通切换到我的页面
	public void changeToMy() {
		onClick(rbtn5);
	}

	//切换到主题页面
	public void changetoThemeFragment() {
		UtilsLog.d("====", "changetoThemeFragment===");
        onClick(rbtn4);	
	}
	
	//切换tabs页面
	public void changeGuide(int i){
		MyHandler mh=new MyHandler();
		Message msg=mh.obtainMessage();
		msg.what=i;
		mh.sendMessage(msg);
	}
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			((RadioButton)Group.getChildAt(msg.what)).setChecked(true);
			super.handleMessage(msg);
		}
	}
	
	//清空回退栈
	public void clearstack(){
		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	private int style = 1;
	/**
	 * The filter registers only "no_login", so each delivery shows the expiry toast and pushes
	 * LoginFragment onto the stack above whatever is shown.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("no_login")) {
				Utils.toastShow(MainTabsActivity.this, "登录过期，请重新登录!");
				changeFragment(new LoginFragment());
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("no_login");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	//保存用户信息后注册推送
	private class SaveTask extends AsyncTask<Integer, Object, String> {	
		@Override
		protected String doInBackground(Integer... params) {
			userRecord.save(MainTabsActivity.this);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mHandler.sendEmptyMessage(0);
		}
	}
	public void getCarData() {
		
	}
	
	public void getnotificationData() {
		
	}
	
	//获得是否升级的数据
	public void getUpdateData(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "appset");
		params.addQueryStringParameter("app", "cotte");
		params.addQueryStringParameter("flat", "android");
		params.addQueryStringParameter("version", "" + getVersion());
		updateProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.store.example/soap/club.php", params, updatecallback);
	}
	
	//当前版本是否wifi状态
	public boolean getNetWorkStatus(){
		boolean isConect = false;
		ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
		if (netInfo != null) {
			//只有在wifi的情况下并且设置了后台下载
			if(isonlyWIFI && netInfo.getType() == ConnectivityManager.TYPE_WIFI){
				isConect = true;
			}else if(isonlyWIFI){
				isConect = false;
			}else if(!isonlyWIFI){
				isConect = true;
			}
		}
		return isConect;
	}
	
	// Version
	public int getVersion() {
		// 1000000 is returned when the package info lookup fails.
		int version = 1000000;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Fetches important info only after the splash has been dismissed for the current marker;
	 * while the splash is pending, its last page starts the fetch instead.
	 */
	private void checkImportantInfo() {
		boolean isSplashed = preferenceUtil.getBooleanData("isSplashed");
		String updateSplashShowVersion = preferenceUtil.getStringData("updateSplashShowVersion");
		if (isSplashed && updateSplashShowVersion.equals("2.0.3")) {
			// 检测重要信息
			getImportantInfo();
		}
	}

	/**
	 * Compares dotted versions numerically, treating missing parts as 0: "2.0" equals "2.0.0", and
	 * "2.10" is newer than "2.9" even though it sorts lower as text.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = versionPart(pa, i);
			long y = versionPart(pb, i);
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		// Keeps only the leading digits of a part, so "3-beta" counts as 3 and "rc" counts as 0; a
		// digit run too long for a long throws NumberFormatException.
		String digits = parts[i].trim().replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
	
	/**
	 * 获取重要信息
	 */
	public void getImportantInfo() {
		// A new protocol is made for each request; a failed response is ignored, so the notice
		// just doesn't appear.
		getImporteantInfoProtocol = new SimpleProtocol(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "informations");
		params.addQueryStringParameter("trade", "2");
		getImporteantInfoProtocol.getData(HttpRequest.HttpMethod.POST,"http://api.store.example/soap/shao.php", params, new IResponseCallback<String>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(String content) {
						JsonAnalyze(content);
					}
					@Override
					public void onFailure(ErrorModel errorModel) {
					}
				});
	}
	
	/**
	 * Reads the "infor" object into the model and shows it unless "importInfo-<id>" is already
	 * stored. Type "1" shows the first content string as a text dialog, and type "2" opens the
	 * image pager. Any parse or display error is swallowed.
	 */
	private void JsonAnalyze(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			Gson gson = Utils.getGson();
			Type types = new TypeToken<ImportantInfoModel>() {
			}.getType();
			importInfo = gson.fromJson(jsonObj.getString("infor"), types);
			
			if (importInfo != null && !preferenceUtil.getBooleanData("importInfo-" + importInfo.getId())) {
				if ("1".equals(importInfo.getCon_type()) && importInfo.getContent() != null && importInfo.getContent().length > 0) {
					//弹出文字提示
					final ImportInfoDialog dialog = new ImportInfoDialog(this, importInfo.getContent()[0], "知道了");
					dialog.setCancelOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The notice is marked seen only through this button or the pager's
							// close area, so closing it any other way lets it appear again on a
							// later launch.
							preferenceUtil.setBooleanData("importInfo-" + importInfo.getId(), true);
						}
					});
					dialog.show();
				}
				if ("2".equals(importInfo.getCon_type()))
					pupImportantInfoView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a full-screen popup with one page per content entry and hands the images and content
	 * to ImportPageAdapter. With no content entries the popup is still shown, but its pager gets
	 * no adapter.
	 */
	private void pupImportantInfoView() {
		View view = LayoutInflater.from(this).inflate(R.layout.popview_importantinfo, null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		popwindow = new PopupWindow(view, width, height, true);
		popwindow.setTouchable(true);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, Utils.getStatusHeight(this));

		ViewPager mPager = (ViewPager) view.findViewById(R.id.importinfo_viewpager);
		if (importInfo.getContent() != null) {
			List<ImageView> imageList = new ArrayList<ImageView>();
			for (int i = 0; i < importInfo.getContent().length; i++) {
				ImageView itemImageView = new ImageView(this);
				itemImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				itemImageView.setScaleType(ImageView.ScaleType.FIT_XY);

				if (i == importInfo.getContent().length - 1) {
					// 点击最后一页下方区域关闭弹窗
					itemImageView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								UtilsLog.i("xxxxxx", event.getY() + "xxxxx" + (v.getMeasuredHeight() / 3.0));
								// Closes only on a touch-down in the bottom third and more than 40
								// dp from the left edge; on an 1800 px page the threshold is y >
								// 1200, so a touch at y 1300 and x 200 closes the popup.
								if (event.getY() > (v.getMeasuredHeight() - (v.getMeasuredHeight() / 3.0)) && event.getX() > Utils.dip2px(MainTabsActivity.this, 40)) {
									popwindow.dismiss();
									preferenceUtil.setBooleanData("importInfo-" + importInfo.getId(), true);
									return true;
								}
							}
							return false;
						}
					});
				}
				imageList.add(itemImageView);
			}
			if (imageList.size() > 0) {
				ImportPageAdapter adapter = new ImportPageAdapter(this, imageList, importInfo.getContent());
				mPager.setAdapter(adapter);
				mPager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		}
	}

	/**
	 * 判断用户状态，更新用户信息
	 */
	private void getUserInfo() {
		// These locals share names with the fields declared above, and the fields are not assigned
		// here.
		LoginProtocol loginProtocol = new LoginProtocol(MainTabsActivity.this);
		IResponseCallback<UserModel> cb = new IResponseCallback<UserModel>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(UserModel userModel) {
				bitmapU.clearCache(userModel.getAvatar()+"");
				userRecord.setUser(userModel);
				userRecord.setUserName(userModel.getUser_name());
				userRecord.save(MainTabsActivity.this);

			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				UtilsLog.d("====", "login=error=" + errorModel.getCode() + "==" + errorModel.getMsg());
			}
		};
		if (userRecord != null && !Utils.isNull(userRecord.getUserName()) && !Utils.isNull(userRecord.getPwd())) {
 			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "storeLogin");
 			params.addQueryStringParameter("phoneNum", userRecord.getUserName());
			params.addQueryStringParameter("passWord", userRecord.getPwd());
			params.addQueryStringParameter("client", "android");
			loginProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.store.example/soap/user.php", params, cb);
		}
 	}

}
