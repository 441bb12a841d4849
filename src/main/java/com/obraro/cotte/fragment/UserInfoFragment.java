/*
 * Shows and edits the signed-in user's profile, starting from the UserModel held by the
 * application's UserRecord. onCreateView fills the views array from that model, loads the avatar
 * and code images, and builds the two network callbacks. Three entry points share one edit toggle
 * kept in btn_right's tag: the button itself, outMethod and the edit menu item. A first press
 * enables fields 3 to 12 and swaps the gender text for a radio group; a second press validates
 * with checkData and sends saveData. The avatar comes from the gallery or the camera through
 * onActivityResult, is cropped square and uploaded; the upload reply carries the code image URL,
 * which is saved the same way.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.EditUserInfoProtocol;
import com.obraro.cotte.http.UpdatePhotoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Calendar;

/**
 * 我的资料
 * 
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants {
	/**
	 * Its tag is the mode flag: "0" means view mode and "1" means edit mode. All three edit entry
	 * points read or set it.
	 */
	private Button btn_right;// 编辑按钮
	private Button btn_left;
	private Button btn_save;// 保存按钮
	private TextView tv_title;// 标题文字
	private EditText et_code;// 二维码数据
	private TextView gender;

	private ImageView avatar;// 头像
	/**
	 * Slots are 0 avatar, 1 code image, 2 phone, 3 email, 4 nickname, 5 store name, 6 address, 7
	 * qq, 8 weixin, 9 date layout, 10 height, 11 weight, 12 introduction. The index loops and
	 * saveData's casts rely on this order, so every slot except 0, 1 and 9 must be an EditText.
	 */
	private View[] views = new View[13];// 界面输入、编辑的控件合集
	private SelectPhotoUtils spu;// 拍照辅助工具类
	private TextView birthday;// 生日
	private RadioButton women;
	private RadioButton men;
	private RadioGroup radio;

	/**
	 * Right-hand drawable put on the editable fields while in edit mode and removed again after a
	 * successful save. It is loaded in initData.
	 */
	private Drawable dra;// 图片
	private BitmapUtils bitmapU;// xUtils图片操作工具
	private Activity activity;
	private MainTabsActivity mTabActivity;

	private UserRecord userRecord;// 离线数据
	private UserModel uModel;// 离线对象
	private SharePreferenceUtil su;// 偏好设置存储
	private UpdatePhotoProtocol upp;// 头像上传
	private IResponseCallback<DataSourceModel<String>> uppcb;// 头像上传回调
	private EditUserInfoProtocol euip;// 上传用户信息
	private IResponseCallback<DataSourceModel<String>> euipcb;// 上传用户信息回调
	private RelativeLayout rl_lt, rl_invite;// 效果图、邀请入口
	private TextView tv_lt, tv_invite;// 追加文字描述
	private RelativeLayout rl_erweima, rl_shipping_address;// 我的小米柚享码、收货地址

	/**
	 * Shared by the gallery pick, the camera result, the crop output, the upload and MyTask. The
	 * crop writes its result to this file; for a gallery pick it is a new file of the app.
	 */
	private String filePath = "";// 拍照后或裁剪后的图片路径
	private Uri imgUri;// 拍照后或裁剪后的图片Uri
	/**
	 * Written only by the radio group listener and read by saveData.
	 */
	private String genderstr ="";
	private MenuItem edit;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Date shown in birthday and used to seed the DatePickerDialog. The month is 0-based, as
	 * Calendar returns it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * These request codes are given to SelectPhotoUtils and startActivityForResult, and
	 * onActivityResult branches on them.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 图库取图片返回标识
	private static final int CAMERA_WITH_DATA = 3023;// 拍照后返回图片的标识
	private static final int CAMERA_WITH_DATA_ZOOM = 3025;// 拍照后裁剪图片的标识
	/**
	 * Set from the upload reply on the main thread before SaveUserErWeiMa reads it.
	 */
	private String erweima="";// 用户的小米柚享码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu runs and assigns edit, which euipcb's onSuccess later
		// retitles.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_user_info, null);
		activity = getActivity();
		// The host must be a MainTabsActivity, or this cast throws ClassCastException.
		mTabActivity = (MainTabsActivity) getActivity();
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.useri_title), this);

		userRecord = ((AliApplication) getActivity().getApplication())
				.getUserRecord();
		// saveData edits this model in place, and SaveUserData hands it back to userRecord.
		uModel = userRecord.getUser();
		// The order matters: initData reads the views that initViews fills, and initPhoto uses the
		// su and bitmapU that initData creates.
		initViews(v);
		initData();
		initPhoto();

		return v;
	}

	@Override
	public void onClick(View v) {
		UtilsLog.d("====","==="+ (v.getId()==R.id.rl_erweima)+"=="+v.getId());
		switch (v.getId()) {

		// Uploads whatever image filePath currently names.
		case R.id.btn_save:
			uploadPhoto();// 上传头像
			break;
		case R.id.avatar:// 更换头像
			// spu was built with the gallery and camera request codes, so its results come back
			// through onActivityResult.
			spu.ShowPop1(v);
			break;
		// This row, the code image and the code text all open the same ErweimaFragment.
		case R.id.rl_erweima:// 我的小米柚享码
			mTabActivity.changeFragment(new ErweimaFragment());
			break;
		case R.id.iv_code:
			mTabActivity.changeFragment(new ErweimaFragment());
			break;
		case R.id.et_code:
			mTabActivity.changeFragment(new ErweimaFragment());
			break;
		case R.id.rl_lt:// 我的效果图
			mTabActivity.changeFragment(new MyLtFragment());
			break;
		case R.id.rl_shipping_address://点击进入地址管理界面
			mTabActivity.changeFragment(new AddressManagerFragment());
			break;
		case R.id.rl_invite:
			mTabActivity.changeFragment(new MyInviteFragment());
			break;
		case R.id.btn_right:
			// initViews always sets the tag, so getTag is non-null here. With "0", the first press
			// only switches to edit mode and returns; with "1", it validates and saves.
			if (btn_right.getTag().toString().equals("0")) {
				btn_right.setTag("1");
				btn_right.setText(activity
						.getString(R.string.btn_save));
				for (int i = 0; i < views.length; i++) {
					// The test i>2 skips the avatar, the code image and the phone, so the phone
					// stays read-only even though checkData still validates it.
					if(i>2){
						views[i].setEnabled(true);;
						// views[9] 是日期布局，不是输入框
						if(i!=9){
							((EditText) views[i]).setCompoundDrawablesWithIntrinsicBounds(
									null, null, dra, null);
						}
					}
				}
				radio.setVisibility(View.VISIBLE);
				gender.setVisibility(View.GONE);
				return;
			}
			// Mode stays "1" until euipcb's onSuccess sets it back to "0", so a failed save leaves
			// the fields editable.
			if (checkData()) {
				saveData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 整理存储数据，保存到服务器和本地
	 */
	private void saveData() {
		// Each field is added as a parameter and also copied into uModel before the request goes
		// out. The model in memory therefore changes at once, but it is saved to disk only in
		// euipcb's onSuccess.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "setUserInfo");
		params.addQueryStringParameter("token", ((AliApplication) activity
				.getApplication()).getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("nickname", (((EditText) views[4]).getText().toString())+"");
		uModel.setNickname((((EditText) views[4]).getText().toString())+"");
		params.addQueryStringParameter("real_name", "");
		params.addQueryStringParameter("gender", "");
		params.addQueryStringParameter("email", (((EditText) views[3]).getText().toString())+"");
		uModel.setEmail((((EditText) views[3]).getText().toString())+"");
		params.addQueryStringParameter("im_qq", (((EditText) views[7]).getText().toString())+"");
		uModel.setIm_qq((((EditText) views[7]).getText().toString())+"");
		params.addQueryStringParameter("birthday", (birthday.getText().toString())+"");
		uModel.setBirthday((birthday.getText().toString())+"");
		params.addQueryStringParameter("height", (((EditText) views[10]).getText().toString())+"");
		uModel.setHeight((((EditText) views[10]).getText().toString())+"");
		params.addQueryStringParameter("weight", (((EditText) views[11]).getText().toString())+"");
		uModel.setWeight((((EditText) views[11]).getText().toString())+"");
		params.addQueryStringParameter("store_name", (((EditText) views[5]).getText().toString())+"");
		uModel.setStore_name((((EditText) views[5]).getText().toString())+"");
		params.addQueryStringParameter("description", (((EditText) views[12]).getText().toString())+"");
		uModel.setDescription((((EditText) views[12]).getText().toString())+"");
		params.addQueryStringParameter("tel", (((EditText) views[2]).getText().toString())+"");
		uModel.setTel((((EditText) views[2]).getText().toString())+"");
		params.addQueryStringParameter("im_wx", (((EditText) views[8]).getText().toString())+"");
		uModel.setIm_wx((((EditText) views[8]).getText().toString())+"");
		params.addQueryStringParameter("region_name", "");
		params.addQueryStringParameter("address", (((EditText) views[6]).getText().toString()) + "");
		// Only the value set by the men button maps to "1"; the women value, or any other value,
		// maps to "2".
		params.addQueryStringParameter("gender", genderstr.equals("男")?"1":"2");
		uModel.setAddress((((EditText) views[6]).getText().toString()) + "");
		uModel.setGender(genderstr);
		// The reply goes to euipcb, whose onStart shows the loading dialog.
		euip.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/user.php", params,
				euipcb);
	}

	/**
	 * 上传头像，并获取小米柚享二维码
	 */
	private void uploadPhoto() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editStoreLogo");
		params.addQueryStringParameter("token", ((AliApplication) activity
				.getApplication()).getUserRecord().getUser().getUser_token());
		// Folder on external storage, created if missing, that is passed to spu.getUrl together
		// with the current file name.
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "AliTail" + File.separator
				+ "images";
		File picFile = new File(path);
		if (!picFile.exists()) {
			picFile.mkdirs();
		}
		// Takes the part after the last '/', so "/a/b/c.jpg" gives "c.jpg". With no '/',
		// lastIndexOf returns -1 and the whole string is kept.
		String name = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		// If getUrl throws, the request is still sent, only without logo_data.
		try {
			params.addBodyParameter("logo_data", new File(spu.getUrl(
					activity, path, filePath, name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		upp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor.example/soap/store.php", params, uppcb);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored completely.
		if (resultCode == Activity.RESULT_OK) {
			// 请求码处理，填充头像视图
			if (data != null) {
				// A gallery pick returns a content Uri; querying its DATA column turns it into a
				// file path, which is then sent on to cropping.
				if (requestCode == PHOTO_PICKED_WITH_DATA) {
					String picked = null;
					try {
						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = activity.managedQuery(uri,
								proj, null, null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						cursor.moveToFirst();
						picked = cursor.getString(column_index);
					} catch (Exception e) {
					}
					if (picked != null) {
						// The crop goes to a new file of the app, so the gallery original stays as it is.
						String dir = Environment.getExternalStorageDirectory().toString()
								+ File.separator + "AliTail" + File.separator + "images";
						new File(dir).mkdirs();
						filePath = dir + File.separator + System.currentTimeMillis() + ".jpg";
						startPhotoZoom(Uri.fromFile(new File(picked)));
					}
				}
			}
			// Camera results are handled outside the data null check, and the path and Uri are
			// read from spu rather than from the intent.
			if (requestCode == CAMERA_WITH_DATA) {
				filePath = spu.getFilePath();
				imgUri = spu.getImgUri();
				try {
					if (filePath != null && imgUri != null) {
						startPhotoZoom(Uri.fromFile(new File(filePath)));
					}
				} catch (Exception e) {
				}
			}
			// The crop wrote its output to filePath, so that file is shown at once and then
			// uploaded.
			if (requestCode == CAMERA_WITH_DATA_ZOOM) {
				try {
					bitmapU.display(avatar, filePath);
					uploadPhoto();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		uppcb = null;
		euipcb = null;
		// Hides the soft keyboard before the view goes away.
		Utils.hideInputMethod(activity, btn_save);
		super.onDestroyView();
	}

	// ---------------------方法区------------------------

	/**
	 * 初始化
	 */
	private void initViews(View v) {
		birthday = (TextView) v.findViewById(R.id.et_birthday);
		radio = (RadioGroup) v.findViewById(R.id.radio);
		// initData's setChecked fires this listener, so genderstr starts as the stored gender. It
		// becomes the men value unless the stored gender is exactly the women text.
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.men:
					gender.setText("男");
					genderstr="男";
					break;
				case R.id.women:
					gender.setText("女");
					genderstr="女";
					break;

				default:
					break;
				}
			}
		});
		gender = (TextView) v.findViewById(R.id.gender);
		women = (RadioButton) v.findViewById(R.id.women);
		men = (RadioButton) v.findViewById(R.id.men);

		btn_save = (Button) v.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_left = (Button) v.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) v.findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		// Starts in view mode; the tag "0" is what the toggles test.
		btn_right.setText(activity.getString(R.string.item_address_edit));
		btn_right.setTag("0");
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(activity.getString(R.string.useri_title));

		avatar = (ImageView) v.findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		views[0] = (ImageView) v.findViewById(R.id.avatar);
		views[1] = (ImageView) v.findViewById(R.id.iv_code);
		views[1].setOnClickListener(this);
		views[2] = (EditText) v.findViewById(R.id.et_phone);
		views[3] = (EditText) v.findViewById(R.id.et_email);
		views[4] = (EditText) v.findViewById(R.id.et_nickname);
		views[5] = (EditText) v.findViewById(R.id.et_storename);
		views[6] = (EditText) v.findViewById(R.id.et_address);
		views[7] = (EditText) v.findViewById(R.id.et_qq);
		views[8] = (EditText) v.findViewById(R.id.et_weixin);
		views[9] = (RelativeLayout) v.findViewById(R.id.date);
		views[10] = (EditText) v.findViewById(R.id.et_height);
		views[11] = (EditText) v.findViewById(R.id.et_weight);
		views[12] = (EditText) v.findViewById(R.id.et_introduction);
		// Disabled views do not get clicks, so the date picker opens only in edit mode.
		views[9].setEnabled(false);
		views[9].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog d = onCreateDialog(DATE_DIALOG_ID);
				d.show();
			}
		});
		
		tv_lt = (TextView) v.findViewById(R.id.tv_lt);
		rl_lt = (RelativeLayout) v.findViewById(R.id.rl_lt);
		tv_invite = (TextView) v.findViewById(R.id.tv_invite);
		rl_invite = (RelativeLayout) v.findViewById(R.id.rl_invite);
		rl_erweima = (RelativeLayout) v.findViewById(R.id.rl_erweima);
		rl_erweima.setOnClickListener(this);
		rl_shipping_address = (RelativeLayout) v.findViewById(R.id.rl_shipping_address);
		rl_shipping_address.setOnClickListener(this);
		et_code = (EditText) v.findViewById(R.id.et_code);
		et_code.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The birthday text first shows today's date; the stored birthday replaces it below when a
		// userRecord exists.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		// The phone field shows userRecord's user name, not uModel's tel. Height and weight gain a
		// unit unless they already contain it, so "170" becomes "170cm"; both getters must be
		// non-null here.
		if (userRecord != null) {
			((EditText) views[2]).setText(userRecord.getUserName());
			((EditText) views[3]).setText(uModel.getEmail()+"");
			((EditText) views[4]).setText((Utils.isNull(uModel.getNickname()) ? ""	: uModel.getNickname())+"");
			((EditText) views[5]).setText((Utils.isNull(uModel.getStore_name()) ? "" : uModel.getStore_name())+"");
			((EditText) views[6]).setText((Utils.isNull(uModel.getAddress()) ? "" : uModel.getAddress())+"");
			((EditText) views[7]).setText((Utils.isNull(uModel.getIm_qq()) ? "" : uModel.getIm_qq())+"");
			((EditText) views[8]).setText((Utils.isNull(uModel.getIm_wx()) ? "" : uModel.getIm_wx())+"");
			birthday.setText((Utils.isNull(uModel.getBirthday()) ? "" : uModel.getBirthday())+"");
			((EditText) views[10]).setText(uModel.getHeight()+(uModel.getHeight().contains("cm") ? "" : "cm"));
			((EditText) views[11]).setText(uModel.getWeight()+(uModel.getWeight().contains("kg") ? "" : "kg"));
			((EditText) views[12]).setText(uModel.getDescription()+"");
			gender.setText(uModel.getGender());
			// A null gender, or any value other than the women text, checks the men button.
			if (uModel.getGender()!=null&&uModel.getGender().equals("女") ) {
				women.setChecked(true);
			}else {
				men.setChecked(true);
			}
			
			// The effect-image row gets an arrow and becomes clickable only when figure_state is
			// "1"; otherwise it has no click listener.
			if (!Utils.isNull(uModel.getFigure_state()) && uModel.getFigure_state().equals("1")) {
				Drawable dra = getResources().getDrawable(R.drawable.arrow_right);
				tv_lt.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null); 
				tv_lt.setText("");
				rl_lt.setOnClickListener(this);
			}
			
			// With no invite name the row is an arrow link to MyInviteFragment; otherwise it shows
			// the name and its listener is removed.
			if (Utils.isNull(uModel.getInvite_name())) {
				Drawable dra = getResources().getDrawable(R.drawable.arrow_right);
				tv_invite.setCompoundDrawablesWithIntrinsicBounds(null, null, dra, null); 
				tv_invite.setText("");
				rl_invite.setOnClickListener(this);
			}else {
				tv_invite.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); 
				tv_invite.setText(""+uModel.getInvite_name());
				rl_invite.setOnClickListener(null);
			}
		}
		dra = getResources().getDrawable(R.drawable.ts_bi);
		bitmapU = new BitmapUtils(activity);
		// spu is given the avatar view and the gallery and camera request codes.
		spu = new SelectPhotoUtils(activity, this, avatar,PHOTO_PICKED_WITH_DATA, CAMERA_WITH_DATA);
		su = new SharePreferenceUtil(activity);
		// ----------------------------- 头像上传
		upp = new UpdatePhotoProtocol(activity);
		uppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, "" + t.message);
				// These flags are set after each successful upload. initPhoto reads photo3 to
				// clear the cached avatar once.
				su.setBooleanData("photo1", true);
				su.setBooleanData("photo2", true);
				su.setBooleanData("photo3", true);
				su.setBooleanData("photo4", true);
				bitmapU.configDefaultLoadFailedImage(R.drawable.guide_code);
				// t.json holds the code image URL: it is shown in slot 1, kept in erweima and then
				// saved.
				if (!Utils.isNull(t.json)) {
					UtilsLog.d("====", "hello=="+t.json);
					bitmapU.display((ImageView) views[1], t.json);
					erweima = t.json;
					new SaveUserErWeiMa().execute(t.json);
				}
				// Saves the local cropped path as the avatar.
				new MyTask().execute();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
				// On failure the view goes back to the avatar already stored in the model.
				bitmapU.display(avatar, uModel.getAvatar());
			}
		};
		// ----------------------------- 用户信息
		euip = new EditUserInfoProtocol(activity);
		euipcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				// Goes back to view mode. edit must already have been assigned by
				// onCreateOptionsMenu when this runs.
				btn_right.setTag("0");
				btn_right.setText(activity.getString(R.string.item_address_edit));
				edit.setTitle("编辑");
				for (int i = 0; i < views.length; i++) {
					if (i > 1) views[i].setEnabled(false);
					// The test i>1 with i!=9 selects exactly the EditText slots.
					if(i>1&&i!=9){
						((EditText) views[i]).setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, null);
						
					}
				}
				radio.setVisibility(View.GONE);
				gender.setVisibility(View.VISIBLE);
				Utils.toastShow(activity, t.info);
				// Only here are the edits made in saveData saved to disk.
				new SaveUserData().execute(uModel);
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, ""+errorModel.getMsg());
			}
		};
	}

	/**
	 * 执行数据校验
	 * 
	 * @return
	 */
	private boolean checkData() {
		// The phone must be non-empty and pass checkIsCellphone; only if it does is the nickname
		// checked for emptiness. Only the first failure shows a toast.
		boolean b
		 = true;
		//  对输入的 手机 ----- 和 名字---- 是否合格进行 检验
			if (Utils.isNull(((EditText)views[2]).getText().toString()) || !Utils.checkIsCellphone((((EditText) views[2]).getText().toString()))) {
				Utils.toastShow(activity, activity.getString(R.string.afa_phone_error));
				b = false;
			} else if(Utils.isNull(((EditText)views[4]).getText().toString())){ 
			
				Utils.toastShow(activity, activity.getString(R.string.useri_nickname_error));	
				b = false;
			}
			
		
		return b;
	}

	/**
	 * 异步任务，保存数据到离线数据中
	 * 
	 */
	private class SaveUserData extends AsyncTask<Object, String, Boolean> {
		UserModel um;

		@Override
		protected Boolean doInBackground(Object... params) {
			um = (UserModel) params[0];
			// Runs on a background thread and writes to the userRecord shared with the main
			// thread.
			userRecord.setUser(um);
			userRecord.save(activity.getApplicationContext());
			return true;
		}
	}

	/**
	 * Copies erweima into uModel and saves the record in the background.
	 */
	private class SaveUserErWeiMa extends AsyncTask<Object, String, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			uModel.setErweima_url(erweima);
			UtilsLog.d("====", "erwei=="+erweima);
			userRecord.setUser(uModel);
			userRecord.save(activity);
			return true;
		}
		
	}
	/**
	 * 异步保存数据
	 * 
	 */
	private class MyTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			// Stores the local cropped file path as the avatar, not a server URL.
			userRecord.getUser().setAvatar(filePath);
			userRecord.save(activity);
			return null;
		}
	}

	/**
	 * 加载已保存的图片资源
	 */
	private void initPhoto() {
		// After an upload the photo3 flag makes this clear every cache for the avatar path once,
		// so a new image saved at the same path is not served from cache.
		String avatarPath = uModel.getAvatar();

		if (!Utils.isNull(avatarPath)) {
			if (su.getBooleanData("photo3")) {
				su.setBooleanData("photo3", false);
				bitmapU.clearCache(avatarPath);
				bitmapU.clearDiskCache(avatarPath);
				bitmapU.clearMemoryCache(avatarPath);
			}
			bitmapU.configDefaultLoadingImage(R.drawable.photo);
			bitmapU.configDefaultLoadFailedImage(R.drawable.photo);
			bitmapU.display(avatar, avatarPath);
		} else {
			avatar.setImageResource(R.drawable.photo);
		}
		String codePath = uModel.getErweima_url();
		// The failure image is set before either branch, so it also covers a code URL that cannot
		// be loaded.
		bitmapU.configDefaultLoadFailedImage(R.drawable.guide_code);
		if (!Utils.isNull(codePath)) {
			bitmapU.display((ImageView) views[1], codePath);
		} else {
			((ImageView) views[1]).setImageResource(R.drawable.guide_code);
		}
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			// Asks for a square 1:1 crop written to filePath, with the result returning as
			// CAMERA_WITH_DATA_ZOOM. If no activity handles the action, the exception is swallowed
			// and nothing happens.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("output", Uri.fromFile(new File(filePath)));
			intent.putExtra("outputFormat", "JPEG");// 图片格式
			startActivityForResult(intent, CAMERA_WITH_DATA_ZOOM);
		} catch (Exception e) {
		}
	}

	@Override
	public void outMethod(Object object, MethodType methodType) {
		// This is the same toggle as btn_right: editItem enters edit mode, and any other method
		// type validates and saves.
		if (methodType==MethodType.editItem) {
			btn_right.setTag("1");
			btn_right.setText(activity
					.getString(R.string.btn_save));
			for (int i = 0; i < views.length; i++) {
				if(i>2){
					views[i].setEnabled(true);;
					// views[9] 是日期布局，不是输入框
					if(i!=9){
						((EditText) views[i]).setCompoundDrawablesWithIntrinsicBounds(
								null, null, dra, null);
					}
				}
			}
			radio.setVisibility(View.VISIBLE);
			gender.setVisibility(View.GONE);
			return;
		}
		
		if (checkData()) {
			saveData();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_userinfo, menu);
		// Kept so the save callback and the menu toggle can change the item's title.
		edit = menu.findItem(R.id.menu_edit);
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.menu_edit:
			// An empty or "0" tag enters edit mode and retitles the menu item; any other tag
			// validates and saves.
			if(Utils.isNull(""+btn_right.getTag())||btn_right.getTag().toString().equals("0")){
				btn_right.setTag("1");
				btn_right.setText(activity
						.getString(R.string.btn_save));
				edit.setTitle("保存");
				for (int i = 0; i < views.length; i++) {
					if(i>2){
						views[i].setEnabled(true);;
						if(i!=9){
							((EditText) views[i]).setCompoundDrawablesWithIntrinsicBounds(
									null, null, dra, null);
						}
					}
				}
				gender.setVisibility(View.GONE);
				radio.setVisibility(View.VISIBLE);
			}else{
				if (checkData()) {
					saveData();
				}
			}
			break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void updateDisplay() {
		// No zero padding and a trailing space: mMonth 0 and mDay 5 give the year, then "-1-5",
		// then a space.
		birthday.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay).append(" "));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is also 0-based, so it is stored as given and updateDisplay adds
			// 1.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Only DATE_DIALOG_ID builds a dialog; any other id returns null, which the date layout's show
	 * call would throw on.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(mTabActivity, mDateSetListener, mYear,
					mMonth, mDay);
		}
		return null;
	}
}
