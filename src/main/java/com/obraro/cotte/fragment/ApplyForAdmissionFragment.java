/*
 * Drives a store admission application form: region pickers chained from country to province to
 * city, server-loaded checkbox grids for services and styles, an SMS verification code with a 60
 * second resend countdown, identity card photos, and the final submission. onCreateView wires the
 * views, then initData builds the lists, protocols and callbacks, and only after that loadData and
 * loadRegion("0") start requests, because both use the protocol and callback fields initData sets.
 * The region callback reads the shared regionType to decide which level a response fills, and
 * auto-selects the first entry to request the next level. Checkbox clicks keep id lists that
 * applyForAdmissionData joins into comma-separated values. The countdown survives leaving the
 * screen because onStop saves its remaining seconds and stop time in SharePreferenceUtil and
 * onStart subtracts the time elapsed since then.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.http.ApplyForAdmissionProtocol;
import com.obraro.cotte.http.GetCodeProtocol;
import com.obraro.cotte.http.RegionProtocol;
import com.obraro.cotte.http.ServiceStyleProtocol;
import com.obraro.cotte.http.UpdatePhotoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.model.ServiceStyleModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the form's fixed views, dispatching on view id in onClick;
 * the checkboxes built at runtime and the popup rows get their own anonymous listeners instead.
 */
public class ApplyForAdmissionFragment extends BaseFragment implements
		OnClickListener, AliTailorClientConstants {
	private MainTabsActivity parentActivity;
	private TextView tv_country, tv_province, tv_city, tv_appellation;
	private Button btn_get_code, btn_ok;
	private EditText et_detail_location, et_contact, et_phone, et_authenticate,
			et_brief_introduction;

	/**
	 * leftTime is the countdown's remaining whole seconds, updated on every tick; closeTime is the
	 * wall-clock millisecond moment the fragment stopped mid-countdown, so the two together let
	 * onStart resume where the timer would now be.
	 */
	private long leftTime = 0, closeTime = 0;

	private List<CheckBox> listCBService;
	private List<CheckBox> listCBStyle;
	/**
	 * Ids of the checked services and styles, in click order; unchecking removes the id by value,
	 * so each list holds only currently checked ids.
	 */
	private List<String> listServiceId;
	private List<String> listStyleId;

	/**
	 * Row containers for the checkbox grids: two services per service row, four styles per style
	 * row.
	 */
	private List<LinearLayout> listLLService;
	private List<LinearLayout> listLLStyle;

	private List<RegionModel> listCountryData;
	private List<RegionModel> listProvinceData;
	private List<RegionModel> listCityData;

	private PopupWindow mPopuwindow;
	private PopupWindow aPopuwindow;
	private ListView listview;
	private View showView;

	private SharePreferenceUtil su;
	private MyCount mc;

	/**
	 * regionType says which level the next region response fills (0 country, 1 province, 2 city);
	 * clickRegionType says which of the three pickers opened the current popup.
	 */
	private int regionType = 0;
	private int clickRegionType = 0;
	private List<ServiceStyleModel> listServiceData;
	private List<ServiceStyleModel> listStyleData;
	private ServiceStyleProtocol ssp;
	private IResponseCallback<DataSourceModel<ServiceStyleModel>> sspcb;
	private GetCodeProtocol gcp;
	private IResponseCallback<DataSourceModel<String>> gcpcb;

	private RegionProtocol rp;
	private IResponseCallback<DataSourceModel<RegionModel>> rppcb;
	private ApplyForAdmissionProtocol afap;
	private IResponseCallback<DataSourceModel<RegionModel>> afapcb;

	/**
	 * Local paths of the saved front and back JPEGs; isBack, set on the upload tap, decides which
	 * side a returning picture and its upload belong to.
	 */
	private String topFilepath = "";
	private TextView tv_uploadback;
	private TextView tv_uploadTop;
	private String backFilepath="";
	private CheckBox agreeBox;
	private EditText identifyEditText;
	private boolean isBack = false;
	private UpdatePhotoProtocol mPhotoProtocol;
	private IResponseCallback<DataSourceModel<String>> mIResponseCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The host must be MainTabsActivity; the cast fails for any other host activity.
		parentActivity = ((MainTabsActivity) getActivity());
		mPhotoProtocol = new UpdatePhotoProtocol(parentActivity);
		  // Every method of the upload callback is empty, so photo uploads show no loading dialog
		  // and no toast for success or failure.
		  mIResponseCallback = new IResponseCallback<DataSourceModel<String>>() {
	            @Override
	            public void onSuccess(DataSourceModel<String> t) {
	            }

	            @Override
	            public void onStart() {
	            }

	            @Override
	            public void onFailure(ErrorModel errorModel) {
	            }
	        };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_apply_for_admission, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		// The toolbar's back button is routed to this fragment's onClick as R.id.btn_left.
		parentActivity.updateToolBar(TBStyle.USER_FRAG_BACK,
				getString(R.string.apply_for_admission_title), this);
		initViews(v);
		initData();
		loadData();
		// Region id "0" asks for the top-level list; regionType starts at 0, so the response is
		// taken as the country list and starts the cascade.
		loadRegion("0");
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Restores the countdown saved by onStop. Example: 40 seconds saved and the fragment
		// returns 15000 ms after closeTime; 15000 < 40000, so a timer of 40000 - 15000 = 25000 ms
		// starts. After 50 seconds away the else branch resets the button instead.
		leftTime = su.getAuditLeftTiming();
		closeTime = su.getAuditTime();
		// Fewer than 3 remaining seconds counts as finished, matching the same threshold in
		// onStop.
		if (leftTime >= 3) {
			long curT = System.currentTimeMillis();
			if (closeTime == 0 || curT - closeTime < leftTime * 1000) {
				mc = new MyCount(leftTime * 1000 - (curT - closeTime), 1000);
				mc.start();
			} else {
				leftTime = 0;
				// Calls onFinish directly on an unstarted timer just to re-enable the button and
				// restore its label.
				new MyCount(0, 1000).onFinish();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// With under 3 seconds left the saved state is cleared and the button reset at once;
		// otherwise the remaining seconds and the stop moment are stored so onStart can compute
		// how much is still left.
		if (leftTime < 3) {
			su.setAuditLeftTiming(0);
			su.setAuditTime(0);
			if (mc != null) {
				mc.cancel();
				btn_get_code.setEnabled(true);
				btn_get_code.setText(getString(R.string.register_get_code));
			}
		} else {
			su.setAuditLeftTiming(leftTime);
			closeTime = System.currentTimeMillis();
			su.setAuditTime(closeTime);
			if (mc != null) {
				mc.cancel();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_get_code:
			// The code request is only sent for a non-empty number that passes the cellphone
			// check.
			if (Utils.isNull(et_phone.getText().toString())
					|| !Utils.checkIsCellphone(et_phone.getText().toString())) {
				Utils.toastShow(parentActivity,
						getString(R.string.input_phone_error));
			} else {
				getCode();
			}
			break;
		case R.id.btn_ok:
			if (checkData()) {
				applyForAdmissionData();
			}
			break;
		case R.id.apply_identifytop:
			// isBack is set before the chooser opens because the picture arrives later in
			// onActivityResult, which reads it to pick the side.
			isBack= false;
			selectPicSource();
			
			break;
		case R.id.apply_identifybottom:
			isBack= true;
			selectPicSource();
			break;
		case R.id.tv_appellation:
			appellationPW(view);
			break;
		case R.id.tv_country:
			// clickRegionType is recorded before the popup opens; it sets the list background and
			// tells the row listener which field to fill.
			clickRegionType = 0;
			showPopuwindow(view, listCountryData);
			break;
		case R.id.tv_province:
			clickRegionType = 1;
			showPopuwindow(view, listProvinceData);
			break;
		case R.id.tv_city:
			clickRegionType = 2;
			showPopuwindow(view, listCityData);
			break;
		case R.id.btn_left:
			parentActivity.backFragment();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		Utils.hideInputMethod(parentActivity, et_phone);
		sspcb = null;
		rppcb = null;
		gcpcb = null;
		afapcb = null;
		// Closes any loading dialog a pending request opened in its onStart.
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	/**
	 * Counts down in one-second steps, showing the seconds on the code button and keeping it
	 * disabled; each tick also writes leftTime, which is what onStop saves. Example: a tick with
	 * 59400 ms left shows 59 and sets leftTime to 59.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setEnabled(true);
			btn_get_code.setText(getString(R.string.register_get_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			btn_get_code.setText(String.format(
					getString(R.string.register_countdown),
					millisUntilFinished / 1000));
			leftTime = millisUntilFinished / 1000;
		}
	}

	private void initViews(View v) {
		tv_country = (TextView) v.findViewById(R.id.tv_country);
		tv_country.setOnClickListener(this);
		tv_province = (TextView) v.findViewById(R.id.tv_province);
		tv_province.setOnClickListener(this);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_appellation = (TextView) v.findViewById(R.id.tv_appellation);
		tv_appellation.setOnClickListener(this);

		btn_get_code = (Button) v.findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		et_detail_location = (EditText) v
				.findViewById(R.id.et_detail_location);
		et_contact = (EditText) v.findViewById(R.id.et_contact);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_authenticate = (EditText) v.findViewById(R.id.et_authenticate);
		et_brief_introduction = (EditText) v
				.findViewById(R.id.et_brief_introduction);
		tv_uploadback = (TextView) v.findViewById(R.id.apply_identifybottom);
		tv_uploadTop = (TextView) v.findViewById(R.id.apply_identifytop);
		identifyEditText = (EditText) v
				.findViewById(R.id.apply_identifyno);
		agreeBox = (CheckBox) v.findViewById(R.id.apply_foradmin_agree);
		
		// setPaintFlags replaces all paint flags with the underline flag alone.
		tv_uploadback.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_uploadTop.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_uploadback.setOnClickListener(this);
		tv_uploadTop.setOnClickListener(this);
	}
	
	 /**
     * 上传身份证图片，isBack 为 true 时上传背面，否则上传正面
     *
     * @param file
     */
    private void uploadPic(File file) {
        // The user token comes from the application's current user record. isBack picks both the
        // act value and the multipart field name, so front and back images reach different server
        // actions.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", ((AliApplication) parentActivity.getApplication()).getUserRecord().getUser().getUser_token());
        if(isBack){
        	params.addQueryStringParameter("act", "uploadBackImg");
        	params.addBodyParameter("card_back_img", file);
        }else{
        	params.addQueryStringParameter("act", "uploadFaceImg");
        	params.addBodyParameter("card_face_img", file);
        }
        mPhotoProtocol.getData(
        		HttpRequest.HttpMethod.POST,
                "https://api.tailor.example/soap/store.php",
                params,
                mIResponseCallback
        );
    }

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The type value "apply" marks the code as one for this application flow rather than
		// another code purpose.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phoneNum", et_phone.getText()
				.toString());
		params.addQueryStringParameter("act", "sendCode");
		params.addQueryStringParameter("type", "apply");
		gcp.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params, gcpcb);
	}

	/**
	 * 加载服务与款型
	 */
	private void loadData() {
		// One request returns both services and styles; sspcb splits them into two lists.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getAttr");
		ssp.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/user.php", params, sspcb);
	}

	/**
	 * 加载地区
	 */
	private void loadRegion(String regionId) {
		// The same callback handles every level; the caller must set regionType to the level the
		// response should fill before calling.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "region");
		params.addQueryStringParameter("region_id", regionId);
		rp.getData(HttpRequest.HttpMethod.POST, "http://api.tailor.example/soap/club.php", params, rppcb);
	}

	/**
	 * 上传申请数据
	 */
	private void applyForAdmissionData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "applyStore");
		// The region sent is the city's: its id from the tag of tv_city, its name from the text;
		// checkData has already refused a null tag.
		params.addQueryStringParameter("token", ((AliApplication) parentActivity.getApplication()).getUserRecord().getUser().getUser_token());
		// store_name, owner_card and zipcode are sent as empty strings.
		params.addQueryStringParameter("store_name", "");
		params.addQueryStringParameter("owner_name", et_contact.getText().toString());
		params.addQueryStringParameter("owner_card", "");
		params.addQueryStringParameter("owner_sex", tv_appellation.getText().toString());
		params.addQueryStringParameter("region_id", tv_city.getTag().toString());
		params.addQueryStringParameter("region_name", tv_city.getText().toString());
		params.addQueryStringParameter("address", et_detail_location.getText().toString());
		params.addQueryStringParameter("zipcode", "");
		params.addQueryStringParameter("card_num", identifyEditText.getText().toString());
		params.addQueryStringParameter("tel", et_phone.getText().toString());
		params.addQueryStringParameter("description", et_brief_introduction.getText().toString());

		// List.toString gives "[3, 8, 12]"; stripping brackets and spaces gives "3,8,12". An empty
		// list gives "".
		String serveS="";
		serveS = listServiceId.toString();
		
		if(serveS.contains("[")){
			serveS = serveS.replace("[", "");
		}
		if(serveS.contains("]")){
			serveS = serveS.replace("]", "");
		}
		if(serveS.contains(" ")){
			serveS = serveS.replace(" ", "");
		}
		
		
		params.addQueryStringParameter("serve", serveS);
		// The style ids are joined the same way, for example "[2, 5]" becomes "2,5".
		String subjectS="";
		subjectS =listStyleId.toString();
		if(subjectS.contains("[")){
			subjectS = subjectS.replace("[", "");
		}
		if(subjectS.contains("]")){
			subjectS = subjectS.replace("]", "");
		}
		if(subjectS.contains(" ")){
			subjectS = subjectS.replace(" ", "");
		}
		params.addQueryStringParameter("subject", subjectS);
		params.addQueryStringParameter("code", et_authenticate.getText()
				.toString());
		afap.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, afapcb);
	}

	/**
	 * 加载服务
	 */
	private void initServiceCheckBox() {
		// Rows are the item count divided by two, rounded up: 5 services give 5 / 2 = 2, plus 1
		// for the remainder, so 3 rows.
		int llNum = listServiceData.size() / 2;

		if (listServiceData.size() % 2 != 0) {
			llNum++;
		}

		for (int i = 0; i < llNum; i++) {
			LinearLayout ll = new LinearLayout(parentActivity);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(lp);
			listLLService.add(ll);
		}
		for (int i = 0; i < listServiceData.size(); i++) {
			CheckBox cb = new CheckBox(parentActivity);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			cb.setButtonDrawable(R.drawable.radio);
			cb.setText(listServiceData.get(i).getName());
			cb.setTextColor(getResources().getColor(R.color.new_black));
			// The tag stores the list index so the shared click logic can look up the matching
			// service id.
			cb.setTag(i);
			// Odd indexes are the second box in their row, so only they get a left gap.
			if (i % 2 != 0) {
				lp.leftMargin = 20;
			}
			cb.setLayoutParams(lp);
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = listServiceData.get(
							Integer.parseInt(v.getTag().toString())).getId();
					if (((CheckBox) v).isChecked()) {
						listServiceId.add(id);
					} else {
						listServiceId.remove(id);
					}
				}
			});
			// Index i lands in row i / 2, so indexes 0 and 1 share row 0, and 2 and 3 share row 1.
			listLLService.get(i / 2).addView(cb);
		}
		// Rows go into the layout only after all boxes are placed; getView() is non-null here
		// because sspcb checks it first.
		for (int i = 0; i < llNum; i++) {
			((LinearLayout) getView().findViewById(R.id.ll_service)).addView(listLLService.get(i));
		}
	}

	/**
	 * 加载款型
	 */
	private void initStyleCheckBox() {
		// Four styles per row, rounded up: 9 styles give 9 / 4 = 2 plus 1, so 3 rows.
		int llNum = listStyleData.size() / 4;

		if (listStyleData.size() % 4 != 0) {
			llNum++;
		}

		for (int i = 0; i < llNum; i++) {
			LinearLayout ll = new LinearLayout(parentActivity);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(lp);
			listLLStyle.add(ll);
		}
		for (int i = 0; i < listStyleData.size(); i++) {
			CheckBox cb = new CheckBox(parentActivity);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Weight 1 makes the boxes in a row share its width equally.
			lp.weight=1;
			cb.setButtonDrawable(R.drawable.radio);
			cb.setText(listStyleData.get(i).getName());
			cb.setTextColor(getResources().getColor(R.color.new_black));
			cb.setLayoutParams(lp);
			cb.setTag(i);
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = listStyleData.get(
							Integer.parseInt(v.getTag().toString())).getId();
					if (((CheckBox) v).isChecked()) {
						listStyleId.add(id);
					} else {
						listStyleId.remove(id);
					}
				}
			});
			UtilsLog.d("====", "11");
			listLLStyle.get(i / 4).addView(cb);
			UtilsLog.d("====", "1");
		}
		
		for (int i = 0; i < llNum; i++) {
			// A short last row gets invisible boxes of the same weight so its visible boxes are
			// not stretched across the whole width. The count added equals the row's child count
			// mod 4, so a last row holding 1 box gets 1 invisible box.
			if (i == llNum - 1 && listLLStyle.get(i).getChildCount() != 4) {
				for (int j = 0; j < listLLStyle.get(i).getChildCount() % 4; j++) {
					CheckBox cb = new CheckBox(parentActivity);
					LayoutParams lp = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.weight=1;
					cb.setButtonDrawable(R.drawable.radio);
					cb.setLayoutParams(lp);
					cb.setText(getString(R.string.afa_fashion));
					cb.setVisibility(View.INVISIBLE);
					UtilsLog.d("====", "22");
					listLLStyle.get(i).addView(cb);
					UtilsLog.d("====", "2");
				}
			}
			UtilsLog.d("====", "33");
			((LinearLayout) getView().findViewById(R.id.ll_style)).addView(listLLStyle.get(i));
			UtilsLog.d("====", "3");
		}
	}

	private void initData() {
		// Must run before loadData and loadRegion, which use the protocols and callbacks created
		// here.
		su = new SharePreferenceUtil(parentActivity);
		listCBService = new ArrayList<CheckBox>();
		listCBStyle = new ArrayList<CheckBox>();
		listLLService = new ArrayList<LinearLayout>();
		listLLStyle = new ArrayList<LinearLayout>();
		listServiceId = new ArrayList<String>();
		listStyleId = new ArrayList<String>();

		listCountryData = new ArrayList<RegionModel>();
		listProvinceData = new ArrayList<RegionModel>();
		listCityData = new ArrayList<RegionModel>();

		ssp = new ServiceStyleProtocol(parentActivity);
		sspcb = new IResponseCallback<DataSourceModel<ServiceStyleModel>>() {

			@Override
			public void onSuccess(DataSourceModel<ServiceStyleModel> t) {
				// t.list holds the services and t.list1 the styles; the grids are built only when
				// both arrived and the view still exists.
				LoadingD.hideDialog();
				listServiceData = t.list;
				listStyleData = t.list1;
				if (getView() != null && listServiceData != null && listStyleData != null) {
					initServiceCheckBox();
					initStyleCheckBox();
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};

		gcp = new GetCodeProtocol(parentActivity);
		gcpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity, getString(R.string.send_success));
				// Any running countdown is cancelled before a new 60 second one starts, so two
				// timers never update the button at once.
				if(mc!=null){
					mc.cancel();
				}
				mc = new MyCount(60000, 1000);
				mc.start();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}
		};

		rp = new RegionProtocol(parentActivity);
		rppcb = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				LoadingD.hideDialog();
				// Each level stores its list, shows and tags its first entry, and requests that
				// entry's children, so the first load runs country, province, city in three
				// requests. On an empty list a toast shows and the chain stops, though regionType
				// has already moved on. A city response leaves regionType at 2.
				if (regionType == 0) {
					regionType = 1;
					listCountryData = t.list;
					if (t.list != null && t.list.size() != 0) {
						tv_country.setText(listCountryData.get(0)
								.getRegion_name());
						tv_country.setTag(listCountryData.get(0).getRegion_id());
						loadRegion(listCountryData.get(0).getRegion_id());
					} else {
						Utils.toastShow(parentActivity, getString(R.string.afa_no_region));
					}

				} else if (regionType == 1) {
					regionType = 2;
					listProvinceData = t.list;
					if (t.list != null && t.list.size() != 0) {
						tv_province.setText(listProvinceData.get(0)
								.getRegion_name());
						tv_province.setTag(listProvinceData.get(0)
								.getRegion_id());
						loadRegion(listProvinceData.get(0).getRegion_id());
					} else {
						Utils.toastShow(parentActivity, getString(R.string.afa_no_region));
					}
				} else if (regionType == 2) {
					listCityData = t.list;
					if (t.list != null && t.list.size() != 0) {
						tv_city.setText(listCityData.get(0).getRegion_name());
						tv_city.setTag(listCityData.get(0).getRegion_id());
					} else {
						Utils.toastShow(parentActivity, getString(R.string.afa_no_region));
					}
				}
			}

			// No dialog opens at start, but success and failure still call hideDialog.
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
		afap = new ApplyForAdmissionProtocol(parentActivity);
		afapcb = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				// The server's info text is shown, then the form is replaced by AuditFragment.
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity, t.info+"");
				AuditFragment af = new AuditFragment();
				parentActivity.changeFragment(af);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(parentActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(parentActivity, errorModel.getMsg());
			}
		};
	}

	/**
	 * 显示地区
	 * 
	 * @param listData
	 */
	private void showPopuwindow(View anchor, List<RegionModel> listData) {
		// A new popup and list are built on every tap, over whichever level's list is current.
		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showView = inflater.inflate(R.layout.pw_region, null);
		listview = (ListView) showView.findViewById(R.id.listview);
		if (clickRegionType == 0) {
			listview.setBackgroundResource(R.drawable.choosearea_bg_left);
		} else if (clickRegionType == 1) {
			listview.setBackgroundResource(R.drawable.choosearea_bg_mid);
		} else if (clickRegionType == 2) {
			listview.setBackgroundResource(R.drawable.choosearea_bg_right);
		}
		RegionAdapter adapter = new RegionAdapter(listData);
		listview.setAdapter(adapter);
		// Picking is handled by click listeners on each row's text view in RegionAdapter, not by
		// the list's item selection.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mPopuwindow = new PopupWindow(showView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable on the focusable popup lets touches outside it dismiss it.
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		mPopuwindow.showAsDropDown(anchor, 0, 0);
	}

	/**
	 * Offers two forms of address; the chosen text is copied into tv_appellation and later sent as
	 * owner_sex.
	 */
	private void appellationPW(View anchor) {
		LayoutInflater inflater = (LayoutInflater) parentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View aPWView = inflater.inflate(R.layout.pw_appellation, null);
		TextView tv_mr = (TextView) aPWView.findViewById(R.id.tv_mr);
		tv_mr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_appellation.setText(((TextView) arg0).getText());
				aPopuwindow.dismiss();
			}
		});
		TextView tv_ms = (TextView) aPWView.findViewById(R.id.tv_ms);
		tv_ms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_appellation.setText(((TextView) arg0).getText());
				aPopuwindow.dismiss();
			}
		});
		aPWView.setBackgroundResource(R.drawable.choosearea_bg_right);
		aPopuwindow = new PopupWindow(aPWView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		aPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		aPopuwindow.setFocusable(true);
		aPopuwindow.update();
		aPopuwindow.showAsDropDown(anchor, 0, 0);
	}

	/**
	 * 检查填写的信息
	 */
	private boolean checkData() {
		// Checks run in a fixed order and only the first failure shows its toast; true is returned
		// only when every field passes, a city tag exists and the agreement box is checked.
		boolean res = false;
		if (Utils.isNull(et_detail_location.getText().toString())) {
			Utils.toastShow(parentActivity,
					parentActivity.getString(R.string.afa_address_error));
		} else if (Utils.isNull(et_authenticate.getText().toString())) {
			Utils.toastShow(parentActivity,
					parentActivity.getString(R.string.afa_code_error));
		} else if (Utils.isNull(et_brief_introduction.getText().toString())) {
			Utils.toastShow(parentActivity,
					getString(R.string.afa_introduction_error));
		} else if (Utils.isNull(et_contact.getText().toString())) {
			Utils.toastShow(parentActivity, getString(R.string.afa_contact_error));
		} else if (Utils.isNull(et_phone.getText().toString())) {
			Utils.toastShow(parentActivity, getString(R.string.afa_phone_error));
		} else if(TextUtils.isEmpty(identifyEditText.getText())||!Utils.checkIdentify(identifyEditText.getText().toString())){
			Utils.toastShow(parentActivity, getString(R.string.afa_identify_error));
		}else if (tv_city.getTag() == null){
			Utils.toastShow(parentActivity, getString(R.string.afa_no_region));
		}else if (!agreeBox.isChecked()){
			Utils.toastShow(parentActivity, getString(R.string.afa_agreee));
		} else{
			res= true;
		}
		
		return res;
	}
	
	
	
	  private void selectPicSource(){
	        AlertDialog dialog = new AlertDialog.Builder(parentActivity).
	                setItems(getResources().getStringArray(R.array.pic_sel),
	                        new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                // Index 0 of the pic_sel array opens the album; any other
	                                // index opens the camera.
	                                switch (which) {
	                                    case 0:
	                                    	startAlbum();
	                                        break;
	                                    default:
	                                    	startCamera();
	                                        break;
	                                }
	                            }
	                        }).create();
	        dialog.show();
	    }

	    private void startAlbum(){
	        Uri localUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
	        Intent localIntent = new Intent(Intent.ACTION_PICK, localUri);
	        localIntent.setType("image/*");
	        // Request code 1 marks album results and 101 camera results in onActivityResult.
	        startActivityForResult(localIntent, 1);
	    }

	    private void startCamera(){
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        startActivityForResult(intent, 101);
	    }
	    
	    /**
	     * Lint is silenced for setBackground, which needs a newer API level than the minimum.
	     */
	    @SuppressLint("NewApi")
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Camera results are only handled when external storage is mounted; the "data" extra
	        // of an image capture result is a small thumbnail bitmap.
	        if(requestCode==101&&resultCode==Activity.RESULT_OK)
	        {
	        	if(Environment.getExternalStorageState().equals(
	                    Environment.MEDIA_MOUNTED)) {
	                // Files are named by the current millisecond and saved as JPEG at quality 80
	                // in the sdcotte folder.
	                String name = System.currentTimeMillis()+".jpg";
	                Bitmap bitmap = (Bitmap) data.getExtras()  
	                        .get("data");
	                FileOutputStream fos = null;  
	                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  
	                        + "/sdcotte/");  
	                file.mkdirs();  
	                String fileName = file.getAbsolutePath() + "/" + name;  
	                 try {  
	                    fos = new FileOutputStream(fileName);  
	                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
	                } catch (FileNotFoundException e) {  
	                    e.printStackTrace();  
	                } finally {  
	                    try {  
	                        if (fos != null) {
	                            fos.flush();
	                            fos.close();
	                        }
	                    } catch (IOException e) {  
	                        e.printStackTrace();  
	                    }  
	                }  
	                 // The photo is shown as the background of the link that was tapped, then
	                 // uploaded for that side.
	                 if(isBack){
	                	 backFilepath = fileName;
	                	 tv_uploadback.setBackground(new BitmapDrawable(bitmap));
	                 }else{
	                	 topFilepath = fileName;
	                	 tv_uploadTop.setBackground(new BitmapDrawable(bitmap));
	                 }
	                 uploadPic(new File(fileName));
	            }
	        	
	        }
	        else if(requestCode==1&&resultCode==Activity.RESULT_OK)
	        {
	        	 // The album result's DATA column gives the picture's file path on disk.
	        	 Uri uri = data.getData();
	        	 String[] proj = new String[] {
	        			 MediaStore.Images.Media.DATA };
	        	 Cursor cursor = parentActivity.managedQuery(uri, proj, null, null, null);
	        	 int column_index = cursor
	        	 .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        	 cursor.moveToFirst();
	        	 String picturePath = cursor.getString(column_index);
 	        	 String name = System.currentTimeMillis()+".jpg";
	        	 FileOutputStream fos = null; 
	        	 
	        	 File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()  
		                + "/sdcotte/");
	        	 if(!file.exists()){
	        		 file.mkdirs(); 
	        	 }
	              
	                String fileName = file.getAbsolutePath() + "/" + name; 
	                // The picture is decoded and re-encoded as JPEG, so the upload is always a
	                // fresh JPEG copy; an unreadable image returns here with nothing saved or
	                // uploaded.
	                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
	                if (bitmap == null) {
	                	return;
	                }
	                 try {  
	                    fos = new FileOutputStream(fileName);  
	                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  
	                } catch (FileNotFoundException e) {  
	                    e.printStackTrace();  
	                } finally {  
	                    try {  
	                        if (fos != null) {
	                            fos.flush();
	                            fos.close();
	                        }
	                    } catch (IOException e) {  
	                        e.printStackTrace();  
	                    }  
	                }
	               
	                 if(isBack){
	                	 backFilepath = fileName;
	                	 tv_uploadback.setBackground(new BitmapDrawable(bitmap));
	                 }else{
	                	 topFilepath = fileName;
	                	 tv_uploadTop.setBackground(new BitmapDrawable(bitmap));
	                 }
	                 uploadPic(new File(fileName));
	        }
	    }
	
	
	
	/**
	 * Shows region names for one picker; the list is the one passed in when the popup opens.
	 */
	private class RegionAdapter extends BaseAdapter {

		private List<RegionModel> listRegion;

		RegionAdapter(List<RegionModel> listRegion) {
			this.listRegion = listRegion;
		}

		@Override
		public int getCount() {
			return listRegion.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listRegion.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Rows are reused through a ViewHolder, so text, tag and listener are set again on every
		 * bind for the region now shown.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(parentActivity,
						R.layout.item_region, null);
				holder.tv_region = (TextView) convertView
						.findViewById(R.id.tv_region);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_region.setText(listRegion.get(position).getRegion_name());
			holder.tv_region.setTag(listRegion.get(position).getRegion_id());
			holder.tv_region.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a country sets regionType to 1 and picking a province sets it to 2
					// before loading, so the response fills the next level down and the cascade
					// continues; picking a city only sets the field.
					if (clickRegionType == 0) {
						regionType = 1;
						tv_country
								.setText(((TextView) v).getText());
						tv_country.setTag(v.getTag());
						loadRegion(v.getTag().toString());
						if (mPopuwindow != null) {
							mPopuwindow.dismiss();
						}
					} else if (clickRegionType == 1) {
						regionType = 2;
						tv_province.setText(((TextView) v).getText());
						tv_province
								.setTag(v.getTag());
						loadRegion(v.getTag().toString());
						if (mPopuwindow != null) {
							mPopuwindow.dismiss();
						}
					} else if (clickRegionType == 2) {
						tv_city.setText(((TextView) v).getText());
						tv_city.setTag(v.getTag());
						if (mPopuwindow != null) {
							mPopuwindow.dismiss();
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's text view so reused rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_region;
	}
}
