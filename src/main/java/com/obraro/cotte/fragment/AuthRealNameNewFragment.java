/*
 * Runs a real-name verification form: the user enters name, phone, SMS code, region, address and
 * ID number, attaches an ID card photo and bank card details, and everything is posted to the
 * server in one request. onCreateView looks up the views, then initData builds a protocol object
 * and a response callback for each server call (code, photo upload, photo delete, provinces,
 * cities, bank list, submission), and later clicks only send requests through them. Callbacks and
 * popups write shared fields such as imgResult, province_id, city_id and the bank strings, and
 * onClick reads them when it builds the submission. A MyCount timer locks the code button for
 * sixty seconds after a code is sent; it is cancelled in onStop and rebuilt in onStart from the
 * time still left.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.adapter.BankListAdapter;
import com.obraro.cotte.adapter.RegionAdapter;
import com.obraro.cotte.http.AuthRealNameProtocol;
import com.obraro.cotte.http.BankProtocol;
import com.obraro.cotte.http.DeleteAuthImgProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.RegionProtocol;
import com.obraro.cotte.http.UpdatePhotoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AuthenticateModel;
import com.obraro.cotte.model.BankModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.CustomDialogTitle;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the main form views, while each popup and list gets anonymous
 * listeners created when it opens.
 */
public class AuthRealNameNewFragment extends BaseFragment implements
		AliTailorClientConstants, OnClickListener, OnItemClickListener {

	/**
	 * Host activity, cast to MainTabsActivity in onAttach; every toast, popup, dialog and protocol
	 * in this class uses it as context.
	 */
	private MainTabsActivity mTabActivity;

	private LinearLayout ll_prompt_require;

	private ImageView img_id_card;
	private ImageView takePhoto;

	private BitmapUtils bitmapU;

	private EditText et_name, et_phone, et_verification_code, et_address,
			et_id_card;

	private Button btn_ok, btn_get_code;

	private TextView tv_Province, tv_City;

	private RelativeLayout rl_choose_place;

	private UserRecord userRecord;
	private UserModel um;

	private SharePreferenceUtil su;

	/**
	 * Current countdown timer; the old one is cancelled before it is replaced when a code is sent
	 * or the fragment restarts.
	 */
	private MyCount mc;

	/**
	 * Whole seconds left on the countdown at the latest tick, written by MyCount.onTick and read
	 * by onStart to resume the lock.
	 */
	private long leftTime = 0;

	/**
	 * Wall-clock millisecond time of the latest onStop; zero until the fragment has stopped once.
	 */
	private long closeTime = 0;

	// 上传照片
	private UpdatePhotoProtocol upp;
	private IResponseCallback<DataSourceModel<String>> uppcb;

	// 删除已上传照片
	private DeleteAuthImgProtocol dap;
	private IResponseCallback<DataSourceModel<String>> dapcb;

	// 实名认证
	private AuthRealNameProtocol pap;
	private IResponseCallback<DataSourceModel<String>> papcb;

	// 获取验证码
	private GetCodeProtocol gcp;
	private IResponseCallback<DataSourceModel<String>> gcpcb;

	// 获取省份地区
	private RegionProtocol ProvinceProtocol;
	private IResponseCallback<DataSourceModel<RegionModel>> ProvinceCallback;

	// 获取城市地区
	private RegionProtocol CityProtocol;
	private IResponseCallback<DataSourceModel<RegionModel>> CityCallback;

	// 获取银行卡
	private BankProtocol mBankProtocol;
	private IResponseCallback<DataSourceModel<BankModel>> BankCallback;

	/**
	 * These lists are created once in initView and refilled in place by their callbacks, so
	 * adapters built on them can be refreshed with notifyDataSetChanged.
	 */
	private List<RegionModel> provinceList;
	private List<RegionModel> cityList;
	private List<BankModel> banklist;

	private RegionAdapter adapter;
	private RegionAdapter adapter2;
	private BankListAdapter bankListAdapter;

	/**
	 * Region ids sent with the submission; they stay empty until a city is picked or a saved model
	 * supplies them.
	 */
	private String province_id = "";
	private String city_id = "";

	/**
	 * Local path of the chosen or captured photo, used to find the file to upload and to show it
	 * in the popup preview.
	 */
	private String filePath = "";
	/**
	 * Server-side value of the uploaded ID card photo, taken from the upload response info; it is
	 * both the card_face_img field of the submission and the img key of the delete request, and
	 * while it is empty checkData blocks submission.
	 */
	private String imgResult = "";

	private RelativeLayout rl_prompt_id_card;
	private RelativeLayout rl_bank_card;
	private Spinner sp_open_area, sp_bank_card_category;

	private Uri imgUri; // 图片路径

	/**
	 * Set once an upload succeeds or the saved model already has a photo; only then does the ID
	 * card popup show filePath as a preview.
	 */
	private boolean WhetherUploadPhoto = false;// 是否上传照片
	/**
	 * Read by checkData; set by a valid bank popup confirmation or a saved bank id, and recomputed
	 * from banknumber and openArea whenever the bank popup opens.
	 */
	private boolean Whether_to_bind_bank_cards = false;// 是否绑定银行卡

	private Drawable dra;
	private SelectPhotoUtils spu;

	private TextView tv_id_card_prompt;
	private TextView tv_whether_to_bind_bank_cards;

	private ImageView iv_id_card_prompt;
	private ImageView iv_whether_to_bind_bank_cards;
	private Drawable down;
	private Drawable up;
	/**
	 * Bank selection state, filled by the bank list dialog, the bank popup or setData, and copied
	 * as is into the submission.
	 */
	private String bankListId;
	private String bankListName;
	private String banknumber;
	private String openArea;
	/**
	 * Earlier verification data passed in the fragment arguments under the key model; it stays
	 * null when none was passed, and the form then starts empty.
	 */
	private AuthenticateModel aModel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView and every later step read mTabActivity, so it is set here first.
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_auth_real_name_new, null);
		mTabActivity.updateToolBar(TBStyle.NO_BOTTOM, "实名认证", this);
		userRecord = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
		um = userRecord.getUser();
		// Registered here and unregistered in onDestroyView, so each created view is paired with
		// one unregister.
		registerBoradcastReceiver();
		// initView must come first: initData calls setData, which writes into the views that
		// initView looks up.
		initView(v);
		initData();
		return v;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v == btn_ok) {
			// checkData shows a toast for the first missing field and returns false, so no request
			// is sent until every check passes.
			if (checkData()) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("act", "cyz_auth");
				params.addQueryStringParameter("token", um.getUser_token());
				params.addQueryStringParameter("bank_id", bankListId);
				params.addQueryStringParameter("bank", bankListName);
				params.addQueryStringParameter("bank_address", openArea);
				params.addQueryStringParameter("bank_card", banknumber);
				params.addQueryStringParameter("mobile", et_phone.getText()
						.toString());
				params.addQueryStringParameter("card", et_id_card.getText()
						.toString());
				params.addQueryStringParameter("code", et_verification_code
						.getText().toString());
				params.addQueryStringParameter("card_face_img", imgResult + "");
				params.addQueryStringParameter("real_name", et_name.getText()
						.toString());
				// Fixed country value 2, the same parent id that getRegion uses to fetch the
				// province list.
				params.addQueryStringParameter("country", "2");
				params.addQueryStringParameter("province", province_id);
				params.addQueryStringParameter("city", city_id);
				params.addQueryStringParameter("address", et_address.getText()
						.toString());
				// papcb decides from the reply whether to offer an upgrade or leave the page.
				pap.getData(HttpMethod.POST,
						"https://api.shop.example/soap/tang.php", params, papcb);
			}
		} else if (v == btn_get_code) {
			// A code is requested only for a non-empty number that Utils.checkIsCellphone accepts;
			// otherwise a toast is shown and neither a request nor a countdown starts.
			if (!Utils.isNull(et_phone.getText().toString())
					&& Utils.checkIsCellphone(et_phone.getText().toString())) {
				getCode();
			} else {
				Utils.toastShow(mTabActivity,
						getString(R.string.input_phone_error));
			}
		} else if (v == img_id_card && !Utils.isNull(imgResult)) {
			// The card image opens the delete prompt only once a photo value exists; with an empty
			// imgResult the tap matches no branch and does nothing.
			deleteimgdialog();
		} else if (v == rl_choose_place) {
			// Starts the two-step region picker; the province list arrives in ProvinceCallback,
			// which opens the popup.
			getRegion();
		} else if (v == rl_prompt_id_card) {
			// The ID card popup is rebuilt on every tap. It is as tall as the screen minus the
			// status bar and is shown offset down by the status bar height so it sits below it.
			View V_IdCard = LayoutInflater.from(mTabActivity).inflate(
					R.layout.fragment_id_card, null);

			WindowManager wm = (WindowManager) mTabActivity
					.getSystemService(Context.WINDOW_SERVICE);

			wm.getDefaultDisplay().getWidth();

			int height = wm.getDefaultDisplay().getHeight()
					- Utils.getStatusHeight(mTabActivity);

			final PopupWindow IdCardWindow = new PopupWindow(V_IdCard,
					LayoutParams.MATCH_PARENT, height, true);
			IdCardWindow.setTouchable(true);
			// 设置点击窗口外边窗口消失
			IdCardWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.window_bg));

			IdCardWindow.showAtLocation(V_IdCard, Gravity.CENTER, 0, Utils
					.getStatusHeight(mTabActivity));

			Button button = (Button) V_IdCard.findViewById(R.id.btn_sure);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IdCardWindow.dismiss();
				}
			});

			// takePhoto is reassigned to this popup's image view on each open, so uppcb later
			// shows the uploaded photo in the most recently opened popup.
			takePhoto = (ImageView) V_IdCard.findViewById(R.id.iv_take_photo);
			takePhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes before spu opens its chooser; spu was given the request
					// codes in initView, and those are the codes onActivityResult handles.
					IdCardWindow.dismiss();
					spu.ShowPop1(v);
				}
			});

			LinearLayout ll_back = (LinearLayout) V_IdCard
					.findViewById(R.id.ll_back);
			ll_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IdCardWindow.dismiss();
				}
			});
			// The preview is shown only after an upload succeeded or a saved photo exists;
			// filePath may then be a local path or the saved model's card_face_img value.
			if (WhetherUploadPhoto) {
				bitmapU.display(takePhoto, filePath);
			}

		} else if (v == rl_bank_card) {
			// The bank popup uses the same sizing as the ID card popup; its fields are prefilled
			// from the stored bank strings, so reopening it shows the previous entry.
			View V_BankList = LayoutInflater.from(mTabActivity).inflate(
					R.layout.fragment_bank_card, null);

			WindowManager wm = (WindowManager) mTabActivity
					.getSystemService(Context.WINDOW_SERVICE);

			wm.getDefaultDisplay().getWidth();

			int height = wm.getDefaultDisplay().getHeight()
					- Utils.getStatusHeight(mTabActivity);

			final PopupWindow BankListWindow = new PopupWindow(V_BankList,
					LayoutParams.MATCH_PARENT, height, true);
			BankListWindow.setTouchable(true);
			// 设置点击窗口外边窗口消失
			BankListWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.window_bg));

			BankListWindow.showAtLocation(V_BankList, Gravity.CENTER, 0, Utils
					.getStatusHeight(mTabActivity));

			RelativeLayout rl_bankcard_category = (RelativeLayout) V_BankList
					.findViewById(R.id.rl_bankcard_category);
			final TextView tv_bank_card_category = (TextView) V_BankList
					.findViewById(R.id.tv_bank_card_category);

			rl_bankcard_category.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The bank list is fetched on every tap and the dialog opens at once;
					// BankCallback then refills banklist and notifies bankListAdapter, which is
					// built just below over the same list.
					getBankList();

					final Dialog dialog = new Dialog(mTabActivity);

					dialog.setContentView(R.layout.banklist);

					dialog.setCanceledOnTouchOutside(false);

					dialog.setTitle("请选择银行");

					dialog.show();
					
					ListView listView = (ListView) dialog.findViewById(R.id.lv_banklist);

					bankListAdapter = new BankListAdapter(mTabActivity,
							banklist);
					listView.setAdapter(bankListAdapter);
					listView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tv_bank_card_category.setText(banklist.get(position)
									.getBank());
							// Only the chosen bank's name and id are stored here; the card number
							// and area are stored separately once the sure button validates them.
							bankListName = banklist.get(position).getBank();
							bankListId = banklist.get(position).getBank_id();
							dialog.dismiss();
						}
					});
				}
			});

			final EditText et = (EditText) V_BankList
					.findViewById(R.id.et_bank_card);
			final EditText et_place = (EditText) V_BankList
					.findViewById(R.id.et_bankcard_place);
			// Recomputed on each open from the stored strings: a number and an area that are both
			// non-empty count as bound even before the sure button is pressed.
			Whether_to_bind_bank_cards = !Utils.isNull(banknumber)
					&& !Utils.isNull(openArea);
			tv_bank_card_category.setText(bankListName);
			et_place.setText(openArea);
			et.setText(banknumber);
			Button button = (Button) V_BankList.findViewById(R.id.btn_sure);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checks run in order (empty number, Utils.checkBankCard, empty area); the
					// first failure shows a toast and keeps the popup open, and nothing is stored
					// until all of them pass.
					if (Utils.isNull(et.getText().toString())) {
						Utils.toastShow(mTabActivity, "银行卡号必填");
					} else if (!Utils.checkBankCard(et.getText().toString())) {
						Utils.toastShow(mTabActivity, "银行卡号不正确 ");
					} else if (Utils.isNull(et_place.getText().toString())) {
						Utils.toastShow(mTabActivity, "开卡地区必填 ");
					} else {
						// On success the flag, number and area are stored and the popup closes;
						// the bank name and id are not checked here, they come from the list
						// dialog.
						Whether_to_bind_bank_cards = true;
						banknumber = et.getText().toString();
						openArea = et_place.getText().toString();
						BankListWindow.dismiss();
						// The flag was just set true, so the else branch runs: the arrow is hidden
						// and the bound label is shown.
						if (!Whether_to_bind_bank_cards) {
							iv_whether_to_bind_bank_cards
									.setVisibility(View.VISIBLE);
							tv_whether_to_bind_bank_cards
									.setVisibility(View.GONE);
						} else {
							iv_whether_to_bind_bank_cards
									.setVisibility(View.GONE);
							tv_whether_to_bind_bank_cards
									.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			LinearLayout ll_back = (LinearLayout) V_BankList
					.findViewById(R.id.ll_back);
			ll_back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BankListWindow.dismiss();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Balances the registration made in onCreateView, so the receiver stops calling
		// backFragment once the view is gone.
		mTabActivity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mc != null) {
			mc.cancel();
		}
		long curT = System.currentTimeMillis();
		// Resumes the lock with the time still left, which is leftTime seconds minus the time
		// spent stopped. Example: stopped with leftTime 40 and restarted 15000 ms later gives
		// 40000 - 15000 = 25000 ms. On the first start both fields are 0 and the result is
		// negative, and a CountDownTimer with no time left calls onFinish at once, which resets
		// the button to its enabled state.
		mc = new MyCount(leftTime * 1000 - (curT - closeTime), 1000);
		mc.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mc != null) {
			mc.cancel();
		}
		// Ticking stops while the fragment is stopped; closeTime records when, for the subtraction
		// in onStart.
		closeTime = System.currentTimeMillis();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles three request codes (a gallery pick, a camera capture and a crop result); any
		// other result code is only logged.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == PHOTO_PICKED_WITH_DATA) {
				try {
					Uri uri = data.getData();
					// Resolves the picked content Uri to a file path through the MediaStore DATA
					// column; any exception, or an empty cursor, leaves filePath empty, so no
					// upload starts.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = mTabActivity.managedQuery(uri, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					filePath = "";
					if (cursor.moveToFirst()) {
						filePath = cursor.getString(column_index);
					}
				} catch (Exception e) {
					filePath = "";
				}
				if (!Utils.isNull(filePath)) {
					startPhotoZoom(Uri.fromFile(new File(filePath)), false);
				}
			}
			if (requestCode == CAMERA_WITH_DATA) {
				// The camera file path and Uri come from spu, which created the capture file; both
				// must be non-null before uploading.
				filePath = spu.getFilePath();
				imgUri = spu.getImgUri();
				try {
					if (filePath != null && imgUri != null) {
						startPhotoZoom(Uri.fromFile(new File(filePath)), false);
					}
				} catch (Exception e) {

				}
			}
			// Result of the crop intent sent by startPhotoZoom with crop true; the cropped image
			// was written to filePath, which uploadPhoto reads.
			if (requestCode == CAMERA_WITH_DATA_ZOOM) {
				try {
					uploadPhoto();
				} catch (Exception e) {

				}
			}
		}

		UtilsLog.d("====", requestCode + "=code=" + resultCode + "=="
				+ Activity.RESULT_OK);
	}

	@SuppressWarnings("deprecation")
	private void initView(View v) {

		down = mTabsActivity.getResources().getDrawable(R.drawable.arrow_down);
		up = mTabsActivity.getResources().getDrawable(R.drawable.arrow_up);

		// spu gets this fragment and both request codes, so its picker results come back to this
		// fragment's onActivityResult.
		spu = new SelectPhotoUtils(mTabActivity, this, takePhoto, PHOTO_PICKED_WITH_DATA, CAMERA_WITH_DATA);

		dra = getResources().getDrawable(R.drawable.arrow_down);
		
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_verification_code = (EditText) v
				.findViewById(R.id.et_verification_code);
		tv_Province = (TextView) v.findViewById(R.id.province);
		tv_City = (TextView) v.findViewById(R.id.city);
		et_address = (EditText) v.findViewById(R.id.et_address);
		et_id_card = (EditText) v.findViewById(R.id.et_id_card);

		btn_ok = (Button) v.findViewById(R.id.btn_ok);

		rl_choose_place = (RelativeLayout) v
				.findViewById(R.id.rl_choose_place);
		rl_bank_card = (RelativeLayout) v.findViewById(R.id.rl_bank_card);

		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		rl_prompt_id_card = (RelativeLayout) v
				.findViewById(R.id.rl_prompt_id_card);

		tv_id_card_prompt = (TextView) v.findViewById(R.id.tv_id_card_prompt);
		tv_whether_to_bind_bank_cards = (TextView) v
				.findViewById(R.id.whether_to_bind_bank_cards);

		iv_whether_to_bind_bank_cards = (ImageView) v
				.findViewById(R.id.iv_whether_to_bind_bank_cards);
		ll_prompt_require = (LinearLayout) v
				.findViewById(R.id.ll_prompt_require);
		iv_id_card_prompt = (ImageView) v.findViewById(R.id.iv_id_card_prompt);

		img_id_card = (ImageView) v.findViewById(R.id.img_id_card);

		// 添加监听
		btn_ok.setOnClickListener(this);
		rl_choose_place.setOnClickListener(this);
		rl_bank_card.setOnClickListener(this);
		rl_prompt_id_card.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		img_id_card.setOnClickListener(this);

		// Created before initData so that the callbacks can clear and refill them.
		provinceList = new ArrayList<RegionModel>();
		cityList = new ArrayList<RegionModel>();
		banklist = new ArrayList<BankModel>();

		// Both arrows start visible; setData, the upload callback and the bank popup swap each
		// arrow for its label once that item is done.
		iv_id_card_prompt.setVisibility(View.VISIBLE);
		iv_whether_to_bind_bank_cards.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Reads the optional saved model, fills the form from it, then builds all protocol and
		// callback pairs; no request is sent here.
		Bundle b = getArguments();
		Serializable s = null;

		if (b != null) {
			s = b.getSerializable("model");
		}
		if (s != null) {
			aModel = (AuthenticateModel) s;
		}

		setData();

		su = new SharePreferenceUtil(mTabActivity);
		bitmapU = new BitmapUtils(mTabActivity);

		// 获取验证码
		gcp = new GetCodeProtocol(mTabActivity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity,
						mTabActivity.getString(R.string.send_success));

				if (mc != null) {
					mc.cancel();
				}
				// A successful send restarts the lock at 60000 ms with one tick per second; the
				// old timer is cancelled first so it stops writing the button.
				mc = new MyCount(60000, 1000);
				mc.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());

			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

		};

		// 上传照片
		upp = new UpdatePhotoProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, t.message + "");
				// Shows filePath in takePhoto, the preview view of the ID card popup, and stores
				// t.info as imgResult only when it is non-empty, so an empty info keeps any
				// earlier value.
				bitmapU.display(takePhoto, filePath);
				if (!Utils.isNull(t.info)) {
					UtilsLog.d("====", "hello==" + t.info);
					imgResult = t.info;
				}
				// Marks the photo as uploaded and swaps the arrow for the done label.
				WhetherUploadPhoto = true;

				if (! WhetherUploadPhoto) {
					iv_id_card_prompt.setVisibility(View.VISIBLE);
					tv_id_card_prompt.setVisibility(View.GONE);
				} else {
					iv_id_card_prompt.setVisibility(View.GONE);
					tv_id_card_prompt.setVisibility(View.VISIBLE);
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
				// 图片随后显示默认图片
				filePath = "";
				// After filePath is cleared the placeholder is restored; imgResult is left as it
				// was.
				img_id_card.setImageDrawable(getResources().getDrawable(
						R.drawable.auth_upload));
			}
		};
		// 删除已上传的照片
		dap = new DeleteAuthImgProtocol(mTabActivity);
		dapcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, t.info + "");
				// Clears both the server value and the local path, so checkData again asks for a
				// photo.
				imgResult = "";
				filePath = "";
				img_id_card.setImageDrawable(getResources().getDrawable(
						R.drawable.auth_upload));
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

		// 地区
		ProvinceProtocol = new RegionProtocol(mTabActivity);
		ProvinceCallback = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				LoadingD.hideDialog();
				
				// Each reply replaces the province list; a null list leaves it empty, and the
				// popup still opens.
				provinceList.clear();
				if (t.list != null) {
					provinceList.addAll(t.list);

				}
				View V_Province = LayoutInflater.from(mTabActivity).inflate(
						R.layout.choose_place, null);

				WindowManager wm = (WindowManager) mTabActivity
						.getSystemService(Context.WINDOW_SERVICE);

				wm.getDefaultDisplay().getWidth();

				int height = wm.getDefaultDisplay().getHeight()
						- Utils.getStatusHeight(mTabActivity);

				final PopupWindow ProvinceWindow = new PopupWindow(V_Province,
						LayoutParams.MATCH_PARENT, height, true);
				ProvinceWindow.setTouchable(true);
				// 设置点击窗口外边窗口消失
				ProvinceWindow.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.window_bg));

				ProvinceWindow.showAtLocation(V_Province, Gravity.CENTER, 0,
						Utils.getStatusHeight(mTabActivity));

				ListView choose_place = (ListView) V_Province
						.findViewById(R.id.lv_choose_place);
				LinearLayout ll_back = (LinearLayout) V_Province
						.findViewById(R.id.ll_back);
				ll_back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProvinceWindow.dismiss();
					}
				});
				// A new adapter is built on each reply, over the refilled provinceList.
				adapter = new RegionAdapter(mTabActivity, provinceList);
				choose_place.setAdapter(adapter);

				choose_place.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// pos is captured as final so that the nested city listener still knows
						// which province was chosen, since position there refers to the city row.
						final int pos = position;

						View V_City = LayoutInflater.from(mTabActivity)
								.inflate(R.layout.choose_place2, null);
						WindowManager wm = (WindowManager) mTabActivity
								.getSystemService(Context.WINDOW_SERVICE);

						wm.getDefaultDisplay().getWidth();

						int height = wm.getDefaultDisplay().getHeight()
								- Utils.getStatusHeight(mTabActivity);
						final PopupWindow CityWindow = new PopupWindow(V_City,
								LayoutParams.MATCH_PARENT, height, true);
						CityWindow.setTouchable(true);
						// 设置点击窗口外边窗口消失
						CityWindow.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.window_bg));

						CityWindow.showAtLocation(V_City, Gravity.CENTER, 0,
								Utils.getStatusHeight(mTabActivity));

						LinearLayout ll_have_chosen = (LinearLayout) V_City
								.findViewById(R.id.ll_have_chosen);
						TextView tv_have_chosen = (TextView) V_City
								.findViewById(R.id.tv_have_chosen);
						ListView choose_place2 = (ListView) V_City
								.findViewById(R.id.lv_choose_place);
						LinearLayout ll_back = (LinearLayout) V_City
								.findViewById(R.id.ll_back);
						ll_back.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								CityWindow.dismiss();
							}
						});
						ll_have_chosen.setVisibility(View.VISIBLE);
						tv_have_chosen.setText("您选择的地区是"
								+ provinceList.get(pos).getRegion_name());

						// adapter2 must exist before the city request goes out, because
						// CityCallback calls notifyDataSetChanged on it; cityList still holds the
						// previous cities until the reply clears it.
						adapter2 = new RegionAdapter(mTabActivity, cityList);
						choose_place2.setAdapter(adapter2);

						RequestParams params = new RequestParams();
						params.addQueryStringParameter("act", "region");
						params.addQueryStringParameter("region_id",
								provinceList.get(pos).getRegion_id());
						// Asks for the children of the chosen province, using its region_id as the
						// parent.
						CityProtocol.getData(HttpMethod.POST,
								"http://api.shop.example/soap/tang.php", params,
								CityCallback);

						choose_place2
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long id) {

										// Choosing a city commits both levels at once: both popups
										// close and the province and city names and ids are stored
										// together, so backing out of the city popup changes
										// nothing.
										CityWindow.dismiss();
										ProvinceWindow.dismiss();
										tv_Province.setVisibility(View.VISIBLE);
										tv_Province.setText(provinceList.get(
												pos).getRegion_name());
										province_id = provinceList.get(pos)
												.getRegion_id();
										tv_City.setVisibility(View.VISIBLE);
										tv_City.setText(cityList.get(position)
												.getRegion_name());
										city_id = cityList.get(position)
												.getRegion_id();
									}
								});
					}
				});
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();

			}
		};

		CityProtocol = new RegionProtocol(mTabActivity);
		CityCallback = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				LoadingD.hideDialog();
				cityList.clear();
				if (t.list != null) {
					cityList.addAll(t.list);
				}
				// Refills cityList in place and refreshes adapter2, the city popup's adapter,
				// which was set before the request.
				adapter2.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};

		// 银行卡
		mBankProtocol = new BankProtocol(mTabActivity);
		BankCallback = new IResponseCallback<DataSourceModel<BankModel>>() {

			@Override
			public void onSuccess(DataSourceModel<BankModel> t) {
				LoadingD.hideDialog();

				banklist.clear();
				if (t.list != null) {
					banklist.addAll(t.list);
				}
				// Refills banklist and refreshes bankListAdapter, which was set when the bank
				// dialog opened.
				bankListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};

		// 实名认证
		pap = new AuthRealNameProtocol(mTabActivity);
		papcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				String sign = "";
				try {
					// The reply's raw json is parsed for sign; a parse failure leaves sign empty,
					// which takes the else branch and just leaves the page.
					JSONObject js = new JSONObject(t.json);
					sign = js.getString("sign");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// When sign is 1 the upgrade prompt is shown: its confirm listener leaves the page
				// and its cancel listener opens MyBuyCotteCoinFragment.
				if ("1".equals(sign)) {
					// 判断是否升级资格
					final CustomDialogTitle dialog3 = new CustomDialogTitle(
							mTabActivity,
							"提交成功，您获得快速升级资格，升级后享受折扣绿色通道.", "升级提示",
							"以后再说", "去升级");
					dialog3.setConfirmOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog3.dismiss();
							mTabActivity.backFragment();
						}
					});

					dialog3.setCancelOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog3.dismiss();

							mTabActivity
									.changeFragment(new MyBuyCotteCoinFragment());

						}
					});
					dialog3.show();

				} else {
					mTabActivity.backFragment();
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel e) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, e.getMsg() + "");
			}
		};
	}

	private void setData() {
		if (aModel != null) {
			et_name.setText(aModel.getRealname());
			et_id_card.setText(aModel.getCard());

			tv_Province.setVisibility(View.VISIBLE);
			tv_Province.setText(aModel.getProvince());
			province_id = aModel.getP_id();
			tv_City.setVisibility(View.VISIBLE);
			tv_City.setText(aModel.getCity());
			city_id = aModel.getC_id();

			et_address.setText(aModel.getAddress());
			// Falls back to the logged-in user's phone when the saved model has none.
			if (Utils.isNull(aModel.getMobile())) {
				et_phone.setText(um.getPhone_mob());
			}else{
				et_phone.setText(aModel.getMobile());
			}
			
			// The bank strings are copied even when empty, but the bound flag is set only when a
			// bank id is present.
			bankListId = aModel.getBank_id();
			bankListName = aModel.getBank();
			openArea = aModel.getBankcard_address();
			banknumber = aModel.getBankcard();
			
			if (!Utils.isNull(aModel.getBank_id())) {
				Whether_to_bind_bank_cards = true;
				if (!Whether_to_bind_bank_cards) {
					iv_whether_to_bind_bank_cards
							.setVisibility(View.VISIBLE);
					tv_whether_to_bind_bank_cards.setVisibility(View.GONE);
				} else {
					iv_whether_to_bind_bank_cards.setVisibility(View.GONE);
					tv_whether_to_bind_bank_cards.setVisibility(View.VISIBLE);
				}
			}
			// A saved photo value seeds both fields: filePath for the popup preview, and imgResult
			// for submission and deletion.
			filePath =aModel.getCard_face_img();
			imgResult = aModel.getCard_face_img();

			if (!Utils.isNull(aModel.getCard_face_img())) {
				WhetherUploadPhoto = true;
				if (!WhetherUploadPhoto) {
					iv_id_card_prompt.setVisibility(View.VISIBLE);
					tv_id_card_prompt.setVisibility(View.GONE);
				} else {
					iv_id_card_prompt.setVisibility(View.GONE);
					tv_id_card_prompt.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private boolean checkData() {
		boolean flag = false;

		// Checks run in this order and only the first failure is reported. The region check fails
		// only when the province and city texts are both empty, the ID number must also pass
		// Utils.checkUserId, and the phone field is not checked here.
		if (Utils.isNull(et_name.getText().toString())) {
			Utils.toastShow(mTabActivity, "请输入姓名!");
		} else if (Utils.isNull(et_verification_code.getText().toString())) {
			Utils.toastShow(mTabActivity, getString(R.string.input_code_error));
		} else if (Utils.isNull(tv_Province.getText().toString())
				&& Utils.isNull(tv_City.getText().toString())) {
			Utils.toastShow(mTabActivity, "请选择省份地区!");
		} else if (Utils.isNull(et_address.getText().toString())) {
			Utils.toastShow(mTabActivity, "请填写正确的详细地址！");
		} else if (Utils.isNull(et_id_card.getText().toString())
				|| !Utils.checkUserId(et_id_card.getText().toString())) {
			Utils.toastShow(mTabActivity, "请输入正确的身份证号!");
		} else if (Utils.isNull(imgResult)) {
			Utils.toastShow(mTabActivity, "请上传身份证正面照片!");
		} else if (!Whether_to_bind_bank_cards) {
			Utils.toastShow(mTabActivity, "请绑定银行卡");
		} else {
			flag = true;
		}
		return flag;
	}

	// 验证码重新获取倒计时
	class MyCount extends CountDownTimer {
		/**
		 * Takes the total time and the tick length in ms; callers pass 60000 and 1000 after a
		 * fresh send, or the remainder computed in onStart.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Runs when time is up, including at once for a timer started with no time left, and
		 * restores the button.
		 */
		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText("获取验证码");
			btn_get_code.setTextColor(mTabActivity.getResources().getColor(
					R.color.blue_new));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			btn_get_code.setTextColor(mTabActivity.getResources().getColor(
					R.color.login_gray1_color));
			// Each tick disables the button and shows the whole seconds left. Example: at 45500 ms
			// left the text ends in 45 and leftTime becomes 45; the fraction is dropped, so
			// resuming after a stop can lose up to a second.
			btn_get_code.setText("重新获取" + millisUntilFinished / 1000);

			leftTime = millisUntilFinished / 1000;
		}
	}

	// 裁剪图片
	public void startPhotoZoom(Uri uri, boolean crop) {
		// Callers here pass false, so picked and captured images upload straight away; only crop
		// true starts the crop intent, whose result comes back as CAMERA_WITH_DATA_ZOOM.
		if(!crop) {
			uploadPhoto();
		} else {
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1.6);
				intent.putExtra("aspectY", 1);
				// The crop output goes to filePath, so uploadPhoto later reads the cropped file
				// from the same path.
				intent.putExtra("output", Uri.fromFile(new File(filePath)));
				intent.putExtra("outputFormat", "JPEG");
				startActivityForResult(intent, CAMERA_WITH_DATA_ZOOM);
			} catch (Exception e) {

			}
		}
	}

	// 上传照片
	private void uploadPhoto() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "uploadFaceImg");
		params.addQueryStringParameter("token", um.getUser_token());

		File file;
		// Working folder on external storage, created if missing, and handed to spu.getUrl
		// together with the source path and the file name.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "AliTail" + File.separator + "images";

		file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The file name is the text after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg; with
		// no slash, lastIndexOf returns -1 and the whole path is kept.
		String name = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		UtilsLog.d(
				"====",
				"url==" + filePath + "==="
						+ spu.getUrl(mTabActivity, path, filePath, name));

		// spu.getUrl gives the path of the file actually sent as card_face_img; if building that
		// file part throws, the method returns without sending anything.
		try {
			params.addBodyParameter("card_face_img", new File(spu.getUrl(
					mTabActivity, path, filePath, name)));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		upp.getData(HttpMethod.POST, "https://api.shop.example/soap/tang.php",
				params, uppcb);
	}

	protected void deleteimgdialog() {
		final CustomDialog3 dialog = new CustomDialog3(mTabActivity,
				"确认删除图片吗？", "取消", "确认");
		// The confirm listener only closes the prompt; the cancel listener closes it and sends
		// delAuthImg with imgResult as the img to remove, and dapcb handles the reply.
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
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("act", "delAuthImg");
				params.addQueryStringParameter("token", um.getUser_token());
				params.addQueryStringParameter("field", "card_face_img");
				params.addQueryStringParameter("img", imgResult);
				dap.getData(HttpMethod.POST,
						"https://api.shop.example/soap/tang.php", params, dapcb);
			}
		});
		dialog.show();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Leaves the page whenever an auth_back broadcast arrives while the receiver is
			// registered.
			if (intent.getAction().equals("auth_back")) {
				mTabActivity.backFragment();
			}
		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("auth_back");
		mTabActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 获取省份地区
	 */
	private void getRegion() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "region");
		// Provinces are requested as the children of region 2, the same value sent as country on
		// submission.
		params.addQueryStringParameter("region_id", 2 + "");
		ProvinceProtocol.getData(HttpMethod.POST,
				"http://api.shop.example/soap/tang.php", params,
				ProvinceCallback);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Sends the current phone text with type auth; gcpcb starts the countdown only when the
		// send succeeds.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", et_phone.getText()
				.toString());
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "auth");
		gcp.getData(HttpMethod.POST, "http://api.shop.example/soap/user.php",
				params, gcpcb);
	}

	/**
	 * 银行卡列表
	 */
	private void getBankList() {
		// Sends only the action; the reply refills banklist through BankCallback.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "bank");
		mBankProtocol.getData(HttpMethod.POST,
				"http://api.shop.example/soap/tang.php", params, BankCallback);
	}

	/**
	 * Required by the implemented interface and does nothing, since each list here sets its own
	 * listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
