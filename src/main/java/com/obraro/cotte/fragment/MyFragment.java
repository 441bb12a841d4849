/*
 * Builds the account page for members and guests. It inflates a layout with twenty menu rows,
 * order-count badges, balance fields and an avatar, fills them from the application's stored
 * UserRecord, and sends almost every tap to another fragment through the hosting MainTabsActivity.
 * onResume logs in again with the saved user name and password and reloads the order counts; the
 * login callback rewrites the record and reshows rows by member level through initItem. A picked
 * or captured photo is displayed, saved into the record on a background task and uploaded. Most
 * navigation goes through checkLogin, which opens a login page first when no token is stored.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetAuthStatusProtocol;
import com.obraro.cotte.http.GetWithdrawInfoProtocol;
import com.obraro.cotte.http.LoginProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.UpdatePhotoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.model.WithDrawModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.util.WebViewUtil;
import com.obraro.cotte.view.CustomDialog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 我的栏目
 *         会员栏目，游客的栏目 
 * 
 */
public class MyFragment extends BaseFragment implements OnClickListener, AliTailorClientConstants,
		OnTouchListener {
	/**
	 * Round avatar image; tapping it opens user info, and it is the display target for both the
	 * stored avatar path and a newly picked photo.
	 */
	private RoundImageView avatar;
	private ImageView img_erweima, img_seting;
	private TextView become;
	private TextView tv_store, tvToPayNum, tvToShipNum, tvToEvaluationNum,
			tvToRepairNum, tv_message;
	private TextView tv_in, tv_out, tv_yue, tv_caifu, tv_kaquan, tv_score;
	private TextView tv_persontype;
	private LinearLayout ll_rank;
	private LinearLayout ll_login;
	/**
	 * Row titles, where index i labels items[i], which is the layout view btn(i+1); its length
	 * sizes every per-row array, so these twenty entries must stay in step with the twenty
	 * hard-wired lookups in initViews and with tvdxplanation.
	 */
	private String[] tvStrings = new String[] { "资料设置", "安全设置", "实名认证",
			"分享二维码", "系统设置", "收货地址", "我的顾客", "我的作品", "我的评选", "我的推荐", "培训课堂",
			"拍图相册", "关于酷特", "我的订单",  "意见反馈", "抵用券", "面料册申请", "我的特权", "量体预约",
			"我的邀请人" };

	/**
	 * Subtitle for each row, indexed like tvStrings; an empty entry leaves the subtitle blank, and
	 * entries 6, 13 and 19 are later replaced by the customer count, the order count and the
	 * inviter name.
	 */
	private String[] tvdxplanation = new String[] { "头像、地址", "", "", "", "", "",
			"", "设计你的与众不同", "", "", "行家为您讲解面料、工艺、搭配", "", "", "查看全部", "", "", "",
			"", "量体定制、着装更合体", "绑定邀请人、获赠大礼包" };

	/**
	 * Auto-login callback, rebuilt on every getUserInfo call.
	 */
	private IResponseCallback<UserModel> cb;
	private LinearLayout btn_recharge, btn_withdraw, btn_detail;
	private LinearLayout llToPay, llToShip, llToEvaluation ,llToRepair;
	/**
	 * Per-row views found by tag inside each items[i]; filled in initViews.
	 */
	private TextView[] tvs;
	private TextView[] tvsdxp;
	private ImageView[] ivs;
	private RelativeLayout[] items;
	private View[] views;
	private ImageView[] icons;
	/**
	 * Preference wrapper; after an upload the flags photo1 to photo4 are set to true, and
	 * initPhoto consumes only photo2 to clear the cached avatar once.
	 */
	private SharePreferenceUtil su;
	/**
	 * Path of the latest picked or captured image; uploadPhoto and MyTask both read it, so it must
	 * be set before either runs.
	 */
	private String filePath = "";
	private UpdatePhotoProtocol upp;
	private IResponseCallback<DataSourceModel<String>> uppcb;

	private Activity activity;
	private UserRecord userRecord;
	private BitmapUtils bitmapU;
	/**
	 * Display height and width in pixels, taken in onCreateView.
	 */
	private int h, w;
	/**
	 * Photo picker helper, bound to the avatar view and to the two request codes that
	 * onActivityResult checks.
	 */
	private SelectPhotoUtils spu;
	private Uri imgUri;
	private FrameLayout fl_photo;
	private GetAuthStatusProtocol gasp;
	/**
	 * Shows the become entry only when both info and message equal "1"; a failure hides it.
	 */
	private IResponseCallback<DataSourceModel<String>> gaspcb;
	private RelativeLayout myCollection;
	/**
	 * Time in milliseconds of the last accepted click; onClick drops any tap within 1000 ms of it.
	 */
	private long last;
	// 代理
	private MainTabsActivity mTabActivity;
	/**
	 * Withdraw-info protocol and its callback; both are built once in onCreate and used by every
	 * getData call.
	 */
	private GetWithdrawInfoProtocol mProtocol;
	private IResponseCallback<DataSourceModel<WithDrawModel>> mIResponseCallback;

	private RelativeLayout my_message;

	private ImageView iv_frame;

	private RelativeLayout rl_logo;

	private LoginProtocol loginProtocol;

	private ScrollView scrollview;

	/**
	 * Vertical scroll offset saved on each accepted click and restored in initViews when the view
	 * is rebuilt, so returning from a pushed fragment keeps the position; 0 means no restore.
	 */
	private int scroll = 0;

	/**
	 * 
	 * 功能描述: 绑定代理
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a MainTabsActivity; every
		// navigation and every protocol in this class goes through this reference.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here so that a single protocol instance serves all withdraw taps while the
		// fragment exists; onAttach has already set mTabActivity.
		mProtocol = new GetWithdrawInfoProtocol(mTabActivity);
		mIResponseCallback = new IResponseCallback<DataSourceModel<WithDrawModel>>() {

			@Override
			public void onSuccess(DataSourceModel<WithDrawModel> t) {

				// Hides the loading dialog that getData opened.
				LoadingD.hideDialog();

				// owner_bank is parsed as a JSON array; a non-empty array opens the withdraw page,
				// an empty one does nothing, and a string that is not an array is caught and only
				// printed.
				if (t != null) {
					final WithDrawModel mDrawModel = t.temp;

					try {
						JSONArray jsa = new JSONArray(
								mDrawModel.getOwner_bank());
						if (jsa.length() != 0) {
							mTabActivity
									.changeFragment(new WithdrawCashFragment());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// Codes 101, 102 and 105 show the server message with a button that only dismisses
				// it; code 104 and any other code open the real-name page when confirmed.
				if (errorModel.getCode() == 101) {
					final CustomDialog dialog = new CustomDialog(mTabActivity,
							errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if (errorModel.getCode() == 102) {
					final CustomDialog dialog = new CustomDialog(mTabActivity,
							errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if (errorModel.getCode() == 105) {
					final CustomDialog dialog = new CustomDialog(mTabActivity,
							errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if (errorModel.getCode() == 104) {
					final CustomDialog dialog = new CustomDialog(mTabActivity,
							errorModel.getMsg(), "去认证");
					dialog.setConfirmOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mTabActivity
									.changeFragment(new AuthRealNameNewFragment());
						}
					});
					dialog.show();
				} else {

					final CustomDialog dialog = new CustomDialog(
							mTabActivity, errorModel.getMsg(), "确定");
					dialog.setConfirmOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mTabActivity
									.changeFragment(new AuthRealNameNewFragment());
						}
					});
					dialog.show();
				}
				System.out.println("cashparamdata error");
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Forces the host window into fullscreen each time the view is created.
		mTabActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Inflated with no parent; the fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_my, null);

		activity = getActivity();

		// Cached record; later code changes it in place and persists it with save.
		userRecord = ((AliApplication) getActivity().getApplication())
				.getUserRecord();
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.HOME_FRAGMENT,
				getString(R.string.title_my), this);

		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		h = localDisplay.getHeight();
		w = localDisplay.getWidth();

		// The order matters: initData needs the avatar found by initViews for SelectPhotoUtils,
		// and initPhoto needs su and bitmapU created by initData.
		initViews(v);
		initData();
		initPhoto();
		// Asks for the unread-message count with the current token.
		getnotificationData();
		return v;
	}

	/**
	 * Finds and wires every view, fills balances and labels from the stored user, then splits the
	 * layout into the logged-in and guest variants.
	 */
	private void initViews(View v) {
		my_message = (RelativeLayout) v.findViewById(R.id.my_message_layout);
		my_message.setOnClickListener(this);
		tv_message = (TextView) v.findViewById(R.id.tv_message);
		tvToPayNum = (TextView) v.findViewById(R.id.tv_topay_num);
		tvToShipNum = (TextView) v.findViewById(R.id.tv_toship_num);
		tvToEvaluationNum = (TextView) v.findViewById(R.id.tv_toevaluation_num);
		tvToRepairNum = (TextView) v.findViewById(R.id.tv_torepair_num);
		llToPay = (LinearLayout) v.findViewById(R.id.ll_topay);
		llToPay.setOnClickListener(this);
		llToShip = (LinearLayout) v.findViewById(R.id.ll_toship);
		llToShip.setOnClickListener(this);
		llToEvaluation = (LinearLayout) v.findViewById(R.id.ll_toevaluation);
		llToEvaluation.setOnClickListener(this);
		llToRepair = (LinearLayout) v.findViewById(R.id.ll_torepair);
		llToRepair.setOnClickListener(this);
		tv_store = (TextView) v.findViewById(R.id.tv_store);

		tv_in = (TextView) v.findViewById(R.id.incount);
		tv_out = (TextView) v.findViewById(R.id.outcount);
		tv_yue = (TextView) v.findViewById(R.id.leasecount);

		myCollection = (RelativeLayout) v
				.findViewById(R.id.rel_my_collection);
		myCollection.setOnClickListener(this);

		tv_persontype = (TextView) v.findViewById(R.id.persontype);

		btn_recharge = (LinearLayout) v.findViewById(R.id.btn_recharge);
		btn_withdraw = (LinearLayout) v.findViewById(R.id.btn_withdraw);
		btn_detail = (LinearLayout) v.findViewById(R.id.btn_detail);
		tv_score = (TextView) v.findViewById(R.id.tv_score);
		ll_rank = (LinearLayout) v.findViewById(R.id.ll_rank);
		ll_rank.setOnClickListener(this);
		ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
		rl_logo = (RelativeLayout) v.findViewById(R.id.rl_logo);
		iv_frame = (ImageView) v.findViewById(R.id.iv_frame);
		ll_login.setOnClickListener(this);
		tv_caifu = (TextView) v.findViewById(R.id.tv_caifu);
		tv_caifu.setOnClickListener(this);
		tv_kaquan = (TextView) v.findViewById(R.id.tv_kaquan);
		tv_kaquan.setOnClickListener(this);
		img_erweima = (ImageView) v.findViewById(R.id.img_erweima);
		img_seting = (ImageView) v.findViewById(R.id.img_seting);
		img_seting.setOnClickListener(this);
		img_erweima.setOnClickListener(this);

		// Income, pay and balance strings go straight from the user model into the views.
		tv_in.setText(userRecord.getUser().getIncome());
		tv_out.setText(userRecord.getUser().getPay());
		tv_yue.setText(userRecord.getUser().getMoney());

		btn_recharge.setOnClickListener(this);
		btn_withdraw.setOnClickListener(this);
		btn_detail.setOnClickListener(this);
		String nickName = userRecord.getUser().getNickname();
		String userName = userRecord.getUser().getUser_name();
		String dj = userRecord.getUser().getNow_member_lv_name();
		// The level name follows the nickname, or a default member label when the level name is
		// empty; for example nickname abc with level gold gives "abc(gold)".
		tv_store.setText(nickName + "(" + (Utils.isNull(dj)?"酷特会员":dj) + ")");
		tv_persontype.setText("等级："+(Utils.isNull(dj)?"酷特会员":dj));
		tv_score.setText("积分：" + userRecord.getUser().getPoint());

		// Every per-row array is tvStrings.length, which is 20, long.
		items = new RelativeLayout[tvStrings.length];
		tvs = new TextView[tvStrings.length];
		tvsdxp = new TextView[tvStrings.length];
		ivs = new ImageView[tvStrings.length];
		icons = new ImageView[tvStrings.length];
		views = new View[tvStrings.length];

		// items[i] is btn(i+1); onTouch and initItem address rows by these indices, so items[18]
		// is btn19.
		items[0] = (RelativeLayout) v.findViewById(R.id.btn1);
		items[1] = (RelativeLayout) v.findViewById(R.id.btn2);
		items[2] = (RelativeLayout) v.findViewById(R.id.btn3);
		items[3] = (RelativeLayout) v.findViewById(R.id.btn4);
		items[4] = (RelativeLayout) v.findViewById(R.id.btn5);
		items[5] = (RelativeLayout) v.findViewById(R.id.btn6);
		items[6] = (RelativeLayout) v.findViewById(R.id.btn7);
		items[7] = (RelativeLayout) v.findViewById(R.id.btn8);
		items[8] = (RelativeLayout) v.findViewById(R.id.btn9);
		items[9] = (RelativeLayout) v.findViewById(R.id.btn10);
		items[10] = (RelativeLayout) v.findViewById(R.id.btn11);
		items[11] = (RelativeLayout) v.findViewById(R.id.btn12);
		items[12] = (RelativeLayout) v.findViewById(R.id.btn13);
		items[13] = (RelativeLayout) v.findViewById(R.id.btn14);
		items[14] = (RelativeLayout) v.findViewById(R.id.btn15);
		items[15] = (RelativeLayout) v.findViewById(R.id.btn16); // 我的抵用券
		items[16] = (RelativeLayout) v.findViewById(R.id.btn17);// 面料册申请
		items[17] = (RelativeLayout) v.findViewById(R.id.btn18);// 我的特权
		items[18] = (RelativeLayout) v.findViewById(R.id.btn19);// 量体预约
		items[19] = (RelativeLayout) v.findViewById(R.id.btn20);// 我的邀请人

		views[0] = v.findViewById(R.id.view1);
		views[1] = v.findViewById(R.id.view2);
		views[2] = v.findViewById(R.id.view3);
		views[3] = v.findViewById(R.id.view4);
		views[4] = v.findViewById(R.id.view5);
		views[5] = v.findViewById(R.id.view6);
		views[6] = v.findViewById(R.id.view7);
		views[7] = v.findViewById(R.id.view8);
		views[8] = v.findViewById(R.id.view9);
		views[9] = v.findViewById(R.id.view10);
		views[10] = v.findViewById(R.id.view11);
		views[11] = v.findViewById(R.id.view12);
		views[12] = v.findViewById(R.id.view13);
		views[13] = v.findViewById(R.id.view14);
		views[14] = v.findViewById(R.id.view15);
		views[15] = v.findViewById(R.id.view16);// 我的抵用券
		views[16] = v.findViewById(R.id.view17); // 面料册申请
		views[17] = v.findViewById(R.id.view18); // 我的特权
		views[18] = v.findViewById(R.id.view19); // 量体预约
		views[19] = v.findViewById(R.id.view20); // 我的邀请人

		// Each row must contain children tagged "tv", "tv_dxplanation" and "iv"; findViewWithTag
		// returns null for a missing tag, and the setText calls below would then throw.
		for (int i = 0; i < tvStrings.length; i++) {
			items[i].setOnClickListener(this);
			items[i].setOnTouchListener(this);
			tvs[i] = (TextView) items[i].findViewWithTag("tv");
			tvsdxp[i] = (TextView) items[i].findViewWithTag("tv_dxplanation");
			ivs[i] = (ImageView) items[i].findViewWithTag("iv");
			tvs[i].setText(tvStrings[i]);
			tvsdxp[i].setText(tvdxplanation[i]);
		}
		avatar = (RoundImageView) v.findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		become = (TextView) v.findViewById(R.id.become);
		become.setSelected(true);
		become.setOnClickListener(this);

		scrollview = (ScrollView) v.findViewById(R.id.scrollview);

		// The user counts as logged in only when a non-empty token is stored.
		if (userRecord != null && userRecord.getUser() != null
				&& !Utils.isNull(userRecord.getUser().getUser_token())) {
			iv_frame.setVisibility(View.VISIBLE);

			tv_persontype.setVisibility(View.GONE);
			tv_score.setVisibility(View.GONE);
			tv_store.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);

			UserModel um = userRecord.getUser();
			// If if_cy or order_first is missing, the become entry is hidden and initItem is
			// skipped, so the level-dependent rows keep their layout visibility.
			if (um.getIf_cy() == null || um.getOrder_first() == null) {
				become.setVisibility(View.GONE);
			} else {
				if (um.getOrder_first().equals("1")) {
					if (um.getNow_member_lv_id().equals("1")) {
					}
				}
				initItem(um.getNow_member_lv_id());
			}
		} else {
			// 登录按钮 游客
			tv_store.setVisibility(View.GONE);
			tv_persontype.setText("");
			become.setVisibility(View.GONE);
			tv_persontype.setVisibility(View.GONE);
			tv_score.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			ll_rank.setVisibility(View.GONE);
		}
		// Restores the offset saved by the last click.
		if (scroll > 0) {
			scrollview.scrollTo(0, scroll);
		}
		// 是否显示邀请人

		if (Utils.isNull(userRecord.getUser().getId())) {
			tvsdxp[19].setText(tvdxplanation[19]);
		} else {
			if (Utils.isNull(userRecord.getUser().getInvite_name())) {
				ivs[19].setVisibility(View.VISIBLE);
				tvsdxp[19].setText(tvdxplanation[19]);
			} else {
				ivs[19].setVisibility(View.GONE);
				String invite_name = userRecord.getUser().getInvite_name();
				tvsdxp[19].setText(invite_name);
			}
		}

	}

	/**
	 * Creates the photo picker, preferences, a bitmap loader whose loading and failure images are
	 * the default avatar, the upload protocol, and the callbacks for upload and auth status.
	 */
	private void initData() {
		spu = new SelectPhotoUtils(activity, this, avatar,
				PHOTO_PICKED_WITH_DATA,
				CAMERA_WITH_DATA);
		su = new SharePreferenceUtil(activity);
		bitmapU = new BitmapUtils(activity);
		bitmapU.configDefaultLoadFailedImage(activity.getResources()
				.getDrawable(R.drawable.ts_userphoto));
		bitmapU.configDefaultLoadingImage(activity.getResources().getDrawable(
				R.drawable.ts_userphoto));
		upp = new UpdatePhotoProtocol(activity);

		uppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, "" + t.message);
				// Marks a new avatar; initPhoto resets photo2 and clears the cached image once.
				su.setBooleanData("photo1", true);
				su.setBooleanData("photo2", true);
				su.setBooleanData("photo3", true);
				su.setBooleanData("photo4", true);

			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());

			}
		};

		gasp = new GetAuthStatusProtocol(activity);
		gaspcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				UtilsLog.d("====", "===t==" + t.info + "==mess==" + t.message);
				// Both fields must be non-empty, or the become entry stays as it was.
				if(!Utils.isNull(t.info)&&!Utils.isNull(t.message)){
					if (t.info.equals("1") && t.message.equals("1")) {
						become.setVisibility(View.VISIBLE);
					} else {
						become.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				become.setVisibility(View.GONE);

			}
		};
	}

	/**
	 * Each case either opens a page directly or passes a new target to checkLogin, which opens it
	 * now or after a successful login; return and break both end the method.
	 */
	public void onClick(View v) {
		// Debounce: with taps at 5000, 5600 and 6100 ms, the second is dropped (600 < 1000) and
		// does not move last, so the third is accepted.
		if (System.currentTimeMillis() - last < 1000) {
			return;
		}
		// Saved before navigating so that the rebuilt view can scroll back.
		scroll = scrollview.getScrollY();
		last = System.currentTimeMillis();

		switch (v.getId()) {
		case R.id.my_message_layout:
			// 未登录时
			if (Utils.checkLogin(mTabActivity, null)) {
				mTabActivity.changeFragment(new UsrMsgFragment());
			}
			break;

		case R.id.avatar: // 个人信息
			// checkLogin performs the navigation itself; its boolean only decides the early
			// return.
			if (!checkLogin(new UserInfoFragment()))
				return;

			break;
		case R.id.become:
			if (!checkLogin(new AuthRealNameNewFragment()))
				return;

			break;

		// The list row and the header icon share a target.
		case R.id.btn4: // 二维码
		case R.id.img_erweima:
			if (!checkLogin(new ErweimaFragment()))
				return;
			break;
		case R.id.btn5: // 设置
		case R.id.img_seting:
			if (!checkLogin(new SettingFragment()))
				return;
			break;
		case R.id.btn1: // 资料设置
			if (!checkLogin(new UserInfoFragment()))
				return;

			break;
		case R.id.btn2: // 安全设置
			if (!checkLogin(new SecurityFragment()))
				return;
			break;
		case R.id.btn3: // 实名认证
			if (!checkLogin(new AuthRealNameNewFragment()))
				return;

			break;
		case R.id.btn13: // 关于酷特

			// Opens through WebViewUtil with no login check.
			WebViewUtil.loadview(mTabActivity, this, 120);
			break;
		// btn12 has no click action; only the touch highlight applies.
		case R.id.btn12:

			break;
		case R.id.ll_login: // 未登录

			// With a null target, a logged-out user sees only the login page, and nothing opens
			// after login.
			if (!checkLogin(null))
				return;
			break;
		case R.id.tv_caifu:
			if (!checkLogin(new MyWeathCenterFragment()))
				return;
			break;
		case R.id.tv_kaquan:
			if (!checkLogin(new MyCardCenterFragment()))
				return;
			break;
		case R.id.btn_recharge: // 酷特币充值

			// Recharge checks login itself because the page needs the token; when it is missing,
			// the login callback builds the page from the token in the record it receives.
			String token = ((AliApplication) mTabActivity.getApplication())
					.getUserRecord().getUser().getUser_token();
			if (Utils.isNull(token)) {
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {

					@Override
					public void onSuccess(UserRecord record) {
						mTabActivity.changeFragment(newRechargeFragment(record
								.getUser().getUser_token()));
					}

					@Override
					public void onCancle() {
					}
				});
				mTabActivity.changeFragment(loginFragment);
				return;
			}
			mTabActivity.changeFragment(newRechargeFragment(token));

			break;
		case R.id.btn_withdraw: // 提现
			// When logged out, login opens and nothing follows it; the user must tap withdraw
			// again to reach getData.
			if (checkLogin(null)) {
				getData();
			}
			break;
		case R.id.btn_detail:// 账户明细
			if (!checkLogin(new PaymentFragment()))
				return;
			break;
		case R.id.btn14: // 全部
			OrderManageFragment om = new OrderManageFragment();
			// Configured before checkLogin so that the instance opened after login also has the
			// back flag.
			om.setHasBack(true);
			if (!checkLogin(om))
				return;
			break;
		case R.id.ll_topay: // 待付款
			EvaluationFragment om1 = new EvaluationFragment();
			// Each order tab passes its own status string ("11", "30", "40") to the same fragment
			// class.
			om1.setStrType("11");
			if (!checkLogin(om1))
				return;
			break;
		case R.id.ll_toship: // 待发货
			EvaluationFragment om2 = new EvaluationFragment();
			om2.setStrType("30");
			if (!checkLogin(om2))
				return;
			break;
		case R.id.ll_toevaluation: // 待评价
			EvaluationFragment om3 = new EvaluationFragment();
			om3.setStrType("40");
			if (!checkLogin(om3))
				return;
			break;
		case R.id.ll_torepair: // 待返修
			RepairOrderListFragment om4 = new RepairOrderListFragment();
			if (!checkLogin(om4))
				return;

			break;
		case R.id.btn7: // 我的顾客
			if (!checkLogin(new CustomerManageFragment()))
				return;
			break;

		case R.id.btn8: // 我的作品
			if (!checkLogin(new MyProductFragment()))
				return;
			break;
		case R.id.btn19:
			if (!checkLogin(new LTManagerFragment()))
				return;
			break;
		case R.id.btn20: // 我的邀请人

			// The inviter page opens only while no inviter name is stored.
			if (Utils.isNull(userRecord.getUser().getInvite_name())) {
				if (!checkLogin(new MyInviteFragment()))
					return;
			}

			break;


		case R.id.rel_my_collection:
			if (!checkLogin(new MyCollectionFragment()))
				return;
			break;
		case R.id.btn6: // 收货地址
			if (!checkLogin(new AddressManagerFragment()))
				return;

			break;

		case R.id.btn9: // 我的评选
			if (!checkLogin(new WorksSelectionFrgment()))
				return;

			break;
		case R.id.btn16: // 我的抵用券
			if (!checkLogin(new MyTicketFragment()))
				return;
			break;
		case R.id.btn17: // 面料册申请
			if (!checkLogin(new FabricsFragment()))
				return;
			break;
		case R.id.btn10: // 我的推荐
			if (!checkLogin(new MyRecommandFragment()))
				return;

			break;
		case R.id.btn18: // 我的特权
			if (!checkLogin(new MyPrivateFragment()))
				return;

			break;
		case R.id.btn11: // 培训课堂
			// Training and feedback open without a login check.
			mTabActivity.changeFragment(new TrainFragment());
			break;

		case R.id.btn15:// 意见反馈

			FeedBackFragment fBackFragment = new FeedBackFragment();
			mTabActivity.changeFragment(fBackFragment);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds a web fragment with "url" and "title" arguments; the token replaces %s, so token abc
	 * gives a page name ending in rechargeToApp-abc.html.
	 */
	private MyWebViewFragment newRechargeFragment(String token) {
		MyWebViewFragment webFragment = new MyWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(
				"url",
				String.format(
						"https://m.shop.example/recharge-rechargeToApp-%s.html",
						token));
		bundle.putString("title", getString(R.string.recharge_title));
		webFragment.setArguments(bundle);
		return webFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Down or move paints the touched row with login_bg_color; any other action, such as up or
		// cancel, resets every row to white and every title to black2.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			switch (v.getId()) {
			case R.id.btn14:
				items[13].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn7:
				items[6].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn8:
				items[7].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn19://量体预约
				items[18].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn20: // 我的邀请人
				items[19].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn6:
				items[5].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn9:
				items[8].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn16: // 我的抵用券
				items[15].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn17: // 面料册申请
				items[16].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn10:
				items[9].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn18: // 我的特权
				items[17].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn12:
				items[11].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn11:
				items[10].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn15:
				items[14].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn13:
				items[12].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn1:
				items[0].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn2:
				items[1].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn3:
				items[2].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn5:
				items[4].setBackgroundResource(R.color.login_bg_color);
				break;
			case R.id.btn4:
				items[3].setBackgroundResource(R.color.login_bg_color);
				break;

			default:
				break;
			}
		} else {
			for (int i = 0; i < tvStrings.length; i++) {
				tvs[i].setTextColor(getResources().getColor(R.color.black2));
				items[i].setBackgroundResource(R.color.white);
			}
		}

		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	@Override
	public void onResume() {
		// Runs each time the fragment becomes visible, including right after onCreateView, so user
		// data and order badges refresh on every return.
		super.onResume();
		getUserInfo();
		orderNumDataProtocol();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; cancelled picks change nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == PHOTO_PICKED_WITH_DATA) {
				try {
					// 系统相册
					Uri uri = data.getData();
					// The gallery result gives a content URI, and the file path is read from its
					// MediaStore DATA column; a null cursor or a missing column ends in the catch
					// and shows a failure toast.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.managedQuery(uri, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					bitmapU.display(avatar, filePath);
					// MyTask saves the path into the record off the main thread while uploadPhoto
					// starts the request; both read filePath.
					new MyTask().execute();
					uploadPhoto();
				} catch (Exception e) {
					e.printStackTrace();
					Utils.toastShow(activity, "图片获取失败");
				}
			}
			if (requestCode == CAMERA_WITH_DATA) {
				// 直接从相机获取
				filePath = spu.getFilePath();
				imgUri = spu.getImgUri();
				try {
					if (filePath != null && imgUri != null) {
						bitmapU.display(avatar, filePath);
						new MyTask().execute();
						uploadPhoto();
					}
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * 
	 * 功能描述:获取提现状态
	 */
	private void getData() {
		// Shows the loading dialog; mIResponseCallback hides it on both success and failure.
		LoadingD.showDialog(mTabActivity);

		RequestParams params = new RequestParams();
		// GET with act=cashParamData and the stored token.
		params.addQueryStringParameter("act", "cashParamData");
		params.addQueryStringParameter(
				"token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		mProtocol.getData(HttpRequest.HttpMethod.GET,
				"https://api.shop.example/soap/user.php", params,
				mIResponseCallback);

	}

	/**
	 * 
	 * 功能描述:上传头像
	 */

	private void uploadPhoto() {
		// POSTs the image as body part logo_data, with act=editStoreLogo and the token in the
		// query.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editStoreLogo");
		params.addQueryStringParameter("token", ((AliApplication) activity
				.getApplication()).getUserRecord().getUser().getUser_token());

		// Makes sure the external images directory exists before spu.getUrl writes into it.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "AliTail" + File.separator + "images";
		File picFile = new File(path);
		if (!picFile.exists()) {
			picFile.mkdirs();
		}
		// The name is the text after the last "/", so /sdcard/DCIM/a.jpg gives a.jpg; a path
		// without "/" gives lastIndexOf -1 and keeps the whole string.
		String name = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		try {
			// The File sent is the one at the path that spu.getUrl returns for this directory,
			// source and name; any exception aborts before a request is made.
			params.addBodyParameter("logo_data", new File(spu.getUrl(activity,
					path, filePath, name)));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		upp.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/store.php",
				params, uppcb);

	}

	@Override
	public void onDestroyView() {
		upp = null;
		super.onDestroyView();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gasp = null;
	}

	/**
	 * Writes filePath into the user's avatar and persists the record on a worker thread; it reads
	 * filePath when it runs, not when it is created.
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... arg0) {

			userRecord.getUser().setAvatar(filePath);
			userRecord.save(activity);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	};

	/**
	 * Shows the stored avatar path, if there is one; after an upload the photo2 flag is consumed
	 * here to drop every cached copy of that path so the loader fetches it again.
	 */
	private void initPhoto() {

		String avatarPath = userRecord.getUser().getAvatar();
		if (!Utils.isNull(avatarPath)) {
			if (su.getBooleanData("photo2")) {
				su.setBooleanData("photo2", false);
				bitmapU.clearCache(avatarPath);
				bitmapU.clearDiskCache(avatarPath);
				bitmapU.clearMemoryCache(avatarPath);
			}
			bitmapU.configDefaultLoadingImage(R.drawable.ts_userphoto);
			bitmapU.display(avatar, avatarPath);
			UtilsLog.d("====", "ava===" + avatar.getDrawable());
			// This comparison only produces a log line; it changes nothing.
			if (avatar.getDrawable() == null
					|| avatar.getDrawable() == getResources().getDrawable(
							R.drawable.ts_userphoto)) {
				UtilsLog.d("====", "bitmap===ava");
			}

		}
	}

	/**
	 * 
	 * 功能描述: 检测是否登录,已登录则打开目标页面并返回true,
	 * 未登录则打开登录页面并返回false,登录成功后再打开目标页面
	 * 
	 * @param toFragment
	 *            要打开的页面,可为null
	 */
	private boolean checkLogin(final BaseFragment toFragment) {
		// Reads the record from the application at call time, and the login callback ignores the
		// record it receives.
		UserRecord record = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
		if (Utils.isNull(record.getUser().getUser_token())) {
			LoginFragment loginFragment = new LoginFragment();
			loginFragment.setLoginCallback(new LoginFragment.LoginCallback() {

				@Override
				public void onSuccess(UserRecord record) {
					UtilsLog.d("qqqqq", "daxiaoming==" + toFragment + "==");
					if (toFragment != null) {
						mTabActivity.changeFragment(toFragment);
					}
				}

				@Override
				public void onCancle() {
				}
			});
			mTabActivity.changeFragment(loginFragment);
			return false;
		} else {
			if (toFragment != null) {
				mTabActivity.changeFragment(toFragment);
			}
			return true;
		}
	}

	/**
	 * Confirmation dialog whose confirm listener only dismisses it; the cancel listener logs out
	 * by clearing the password, user fields and user name, saving, registering push with the
	 * account "*" and opening login.
	 */
	protected void exitdialog() {
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity, "确认退出吗？",
				"取消", "确认");
		dialog.setConfirmOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				userRecord.setPwd("");
				userRecord.getUser().clearAll();
				userRecord.setUserName("");
				userRecord.save(activity);
				XGPushManager.registerPush(mTabActivity, "*");
				mTabActivity.changeFragment(new LoginFragment());
			}
		});
		dialog.show();
	}

	/**
	 * 功能描述:自动登录
	 */
	private void getUserInfo() {

		// The protocol and callback are rebuilt on every call, and a request is sent only when
		// both the saved user name and password are non-empty, so guests send nothing.
		loginProtocol = new LoginProtocol(mTabActivity);
		cb = new IResponseCallback<UserModel>() {

			@Override
			public void onSuccess(UserModel userModel) {
				// The "" concatenation turns a null avatar into the key "null" instead of passing
				// null.
				bitmapU.clearCache(userModel.getAvatar() + "");// 清空缓存
				userRecord.setUser(userModel);
				userRecord.setUserName(userModel.getUser_name());
				userRecord.save(activity);
				String dj = userRecord.getUser().getNow_member_lv_name();
				tv_persontype.setText("等级："
						+ (Utils.isNull(dj) ? "酷特会员" : dj));
				tv_score.setText("积分：" + userRecord.getUser().getPoint());

				// For example ord_num "5" gives "共5个", and an empty value gives "共0个".
				tvsdxp[13].setText(String.format(
						"共%s个",
						Utils.isNull(userRecord.getUser().getOrd_num()) ? "0"
								: userRecord.getUser().getOrd_num()));
				tvsdxp[6]
						.setText(String.format(
								"共%s个顾客",
								Utils.isNull(userRecord.getUser().getCus_num()) ? "0"
										: userRecord.getUser().getCus_num()));

				// Shows or hides the rows for the new level and rewrites the count subtitles.
				initItem(userModel.getNow_member_lv_id());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				UtilsLog.d("====", "login=error=" + errorModel.getCode() + "=="
						+ errorModel.getMsg());
			}
		};

		if (userRecord != null && !Utils.isNull(userRecord.getUserName())
				&& !Utils.isNull(userRecord.getPwd())) {

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "storeLogin");
			params.addQueryStringParameter("phoneNum", userRecord.getUserName());
			params.addQueryStringParameter("passWord", userRecord.getPwd());

			loginProtocol.getData(HttpRequest.HttpMethod.POST,
					"https://api.shop.example/soap/user.php", params, cb);
		}
	}

	/**
	 * 
	 * 功能描述: 订单数量数据接口
	 */
	private SimpleProtocol orderNumProtocol;

	private void orderNumDataProtocol() {
		// POSTs act=order_num with the token; onStart shows the loading dialog, and both outcomes
		// hide it.
		orderNumProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "order_num");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());

		orderNumProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.shop.example/soap/shao.php", params, new IResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						try {
							// The reply must hold num1 to num4; a missing key throws
							// JSONException, which is caught and leaves every badge as it was.
							// getString also returns numeric values as text, so 0 becomes "0".
							JSONObject jsonObj = new JSONObject(t);
							String num1 = jsonObj.getString("num1");
							String num2 = jsonObj.getString("num2");
							String num3 = jsonObj.getString("num3");
							String num4 = jsonObj.getString("num4");

							UtilsLog.i("", !"0".equals(num1) + "");

							// Each badge is hidden for "0" and otherwise shows the count; for
							// example num2 "3" shows the ship badge with 3.
							if (!"0".equals(num1)) {
								tvToPayNum.setVisibility(View.VISIBLE);
								tvToPayNum.setText(num1);
							} else {
								tvToPayNum.setVisibility(View.GONE);
							}
							if (!"0".equals(num2.toString())) {
								tvToShipNum.setVisibility(View.VISIBLE);
								tvToShipNum.setText(num2);
							} else {
								tvToShipNum.setVisibility(View.GONE);
							}
							if (!"0".equals(num3.toString())) {
								tvToEvaluationNum.setVisibility(View.VISIBLE);
								tvToEvaluationNum.setText(num3);
							} else {
								tvToEvaluationNum.setVisibility(View.GONE);
							}
							if (!"0".equals(num4.toString())) {
								tvToRepairNum.setVisibility(View.VISIBLE);
								tvToRepairNum.setText(num4);
							} else {
								tvToRepairNum.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
					}
				});
	}

	/**
	 * A null level does nothing. For level "1" the customer row (6) is hidden, rows 18 and 19 are
	 * shown, rows 16 and 17 are hidden, and row 10 is retitled with its subtitle shown.
	 */
	private void initItem(String nmli) {
		if (nmli != null) {
			if (nmli.equals("1")) {
				items[6].setVisibility(View.GONE);
				views[6].setVisibility(View.GONE);

				items[18].setVisibility(View.VISIBLE);
				views[18].setVisibility(View.VISIBLE);
				items[19].setVisibility(View.VISIBLE);
				views[19].setVisibility(View.VISIBLE);

				items[17].setVisibility(View.GONE);
				views[17].setVisibility(View.GONE);

				items[16].setVisibility(View.GONE);// 面料册申请
				views[16].setVisibility(View.GONE);

				tvs[10].setText("小讲堂");
				tvsdxp[10].setVisibility(View.VISIBLE);

			} else if (Utils.isNumeric(nmli)
					&& Integer.valueOf(nmli).intValue() > 1) {
				items[6].setVisibility(View.VISIBLE);
				views[6].setVisibility(View.VISIBLE);

				items[18].setVisibility(View.GONE);
				views[18].setVisibility(View.GONE);

				items[19].setVisibility(View.GONE);
				views[19].setVisibility(View.GONE);

				items[17].setVisibility(View.GONE);
				views[17].setVisibility(View.GONE);

				items[16].setVisibility(View.VISIBLE);// 面料册申请
				views[16].setVisibility(View.VISIBLE);
				ll_rank.setVisibility(View.VISIBLE);

				tvsdxp[10].setVisibility(View.GONE);
			}
			// Count subtitles are updated for every non-null level.
			tvsdxp[13].setText(String.format(
					"共%s个",
					Utils.isNull(userRecord.getUser().getOrd_num()) ? "0"
							: userRecord.getUser().getOrd_num()));
			tvsdxp[6].setText(String.format(
					"共%s个顾客",
					Utils.isNull(userRecord.getUser().getCus_num()) ? "0"
							: userRecord.getUser().getCus_num()));
		}

	}

	/**
	 * 
	 * 功能描述: 消息提醒
	 */
	private SimpleProtocol nfProtocol;

	public void getnotificationData() {
		// POSTs act=myMessages with the token and fixed pageSize and pageIndex values; onStart and
		// onFailure do nothing, so no loading dialog appears.
		nfProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myMessages");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", "10000");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());

		nfProtocol.getData(HttpRequest.HttpMethod.POST,
				"https://api.shop.example/soap/user.php", params, new IResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						// An empty body is ignored, and a missing noread key is caught.
						if (t == null || t.trim().equals("")) {
							return;
						}
						try {
							JSONObject jsobject = new JSONObject(t);
							String noread = jsobject.getString("noread");
							// The unread dot appears only when noread is non-empty and not "0";
							// otherwise it is hidden.
							if(noread != null && !noread.trim().equals("") && !noread.trim().equals("0")){
								tv_message.setVisibility(View.VISIBLE);
							}
							else if(noread == null || noread.trim().equals("") ||  noread.trim().equals("0")){
								tv_message.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
					}
				});
	}
}
