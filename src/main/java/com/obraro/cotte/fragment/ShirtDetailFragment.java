/*
 * Builds the shirt customization screen: a pattern preview with price and quantity controls, four
 * tabbed panels (photo upload, embroidery, size and template pick), and an add-to-cart POST. The
 * "ispattern" argument picks the mode: print mode hides the upload tab and opens on embroidery,
 * while photo mode hides the template tab and opens on upload. The inner panel views write their
 * choices into shared fragment fields (mFilePath, mCixiuinfo, selectSizeId, selectYHId), and
 * postShirtDetailData reads all of them when submit is pressed. onAttach must run before onCreate,
 * because the panels and protocols are built in onCreate from mTabActivity and mPatternModel.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetShirtDetailSortProtocol;
import com.obraro.cotte.http.PostShirtDataProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.EmbroideryModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.CustomDialog3;
import com.obraro.cotte.view.HorizontalListView;
import com.obraro.cotte.view.MyGridView;
import com.obraro.cotte.view.PopupWindowCustomDescription;
import com.obraro.cotte.view.PopupWindowEmbroidery;
import com.obraro.cotte.view.PopupWindowStencil;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and also for the two items of the photo-source
 * popup, so one onClick switch handles both sets of ids.
 */
public class ShirtDetailFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AliTailorClientConstants {
	/**
	 * Set from the "ispattern" argument: true is print mode with embroidery, false is photo mode
	 * with a user image.
	 */
	private boolean mType = true;
	private RadioGroup tabGroup;
	private RadioButton tab1, tab2, tab3, tab4;
	private MainTabsActivity mTabActivity;
	private PatternModel mPatternModel;
	private List<String> qLst = new ArrayList<String>();
	private PopupWindow aPopuwindow;
	private ImageView guideImageView1, guideImageView2, guideImageView3,
			preImageView;
	private ImageView quantityAddTextView, quantityReduceTextView;
	private TextView quantitySpinner, priceTextView, submitBtn;
	private RelativeLayout containterView;
	private UserModel mUserModel;
	private UpdatImgItemView mUpdatImgItemView;
	private CiXiuItemView mCiXiuItemView;
	private SizeItemView mSizeItemView;
	private SelPicItemView mSelimgView;
	Fragment fa;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Choices shared with the inner views. Each starts empty, and an empty value is posted as is,
	 * except mFilePath, which adds the image body part only when it is non-empty.
	 */
	private String mCixiuinfo = "", mFilePath = "", selectSizeId = "",selectYHId="";
	private BitmapUtils mBitmapUtils;
	private PostShirtDataProtocol mPostProtocol;
	private IResponseCallback<DataSourceModel<String>> mPostCallBack;
	/**
	 * Starts at 0, so the first press of add shows the price for one piece. After that, reduce
	 * never lets it fall below 1.
	 */
	private int quantity = 0;

	/**
	 * The host must be a MainTabsActivity. The cast and the user lookup happen here so that
	 * onCreate and every later callback can use mTabActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
		mUserModel = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord().getUser();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also used by the inner panels for the uploaded photo and the template thumbnails, so it
		// must exist before they are built below.
		mBitmapUtils = new BitmapUtils(mTabActivity);
		if (getArguments() != null) {
			mType = getArguments().getBoolean("ispattern");
			mPatternModel = (PatternModel) getArguments().getSerializable(
					"pattern");
			// 首页拍的照片 (印花款没有上传照片的页签)
			mFilePath = mType ? "" : getArguments().getString("url", "");
		}
		// The four panels are built once per fragment instance, not per view, so their state
		// survives when the view is destroyed and recreated. In photo mode a photo taken on the
		// home screen is shown at once.
		mUpdatImgItemView = new UpdatImgItemView(mTabActivity);
		if (!mFilePath.equals("")) {
			mUpdatImgItemView.displayImg(mFilePath);
		}
		mCiXiuItemView = new CiXiuItemView(mTabActivity);
		mSizeItemView = new SizeItemView();
		mSelimgView = new SelPicItemView();
		mPostProtocol = new PostShirtDataProtocol(mTabActivity);
		// Handles the add-to-cart reply. Both the success and failure paths hide the loading
		// dialog that postShirtDetailData opened.
		mPostCallBack = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Log.d("shirtdetail", t.info);
				if (t != null) {
					try {
						JSONObject s = new JSONObject(t.info);
						// The add-to-cart response counts as successful only when its "success"
						// field equals this exact string; any other value, including a missing
						// field (which throws and is caught below), shows a failure toast instead.
						if (s.getString("success").equals("成功")) {
							// The confirm button ("continue shopping") only closes the dialog. The
							// cancel button ("checkout") also switches the host to the cart tab.
							final CustomDialog3 dialog = new CustomDialog3(
									mTabActivity, "加入购物车成功!", "继续购物",
									"去结算");
							dialog.setConfirmOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setCancelOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									mTabActivity.changeToCart();
								}
							});
							dialog.show();
						} else {
							Utils.toastShow(mTabActivity, "添加失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.toastShow(mTabActivity, "添加失败！");
					}
				}
			}

			@Override
			public void onStart() {

			}

			// The server or transport message is logged and shown to the user as a toast.
			@Override
			public void onFailure(ErrorModel errorModel) {
				Log.d("shirtdetail", "error");
				Log.d("shirtdetail", errorModel.getMsg());
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params are set by hand to fill the screen.
		View mView = inflater.inflate(R.layout.shirtdetail_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		fa = this;
		// Puts the host toolbar into back-button mode with this screen's title, passing this
		// fragment so outMethod can receive toolbar events.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT,
				getString(R.string.shirtd_title), this);

		preImageView = (ImageView) mView.findViewById(R.id.shirtd_prev);
		guideImageView1 = (ImageView) mView.findViewById(R.id.shirtd_guide1);
		guideImageView2 = (ImageView) mView.findViewById(R.id.shirtd_guide2);
		guideImageView3 = (ImageView) mView.findViewById(R.id.shirtd_guide3);
		tabGroup = (RadioGroup) mView.findViewById(R.id.shirtd_tabs);
		tab1 = (RadioButton) mView.findViewById(R.id.shirtd_tab1);
		tab2 = (RadioButton) mView.findViewById(R.id.shirtd_tab2);
		tab3 = (RadioButton) mView.findViewById(R.id.shirtd_tab3);
		tab4 = (RadioButton) mView.findViewById(R.id.shirtd_tab4);
		containterView = (RelativeLayout) mView
				.findViewById(R.id.shirtd_container);
		submitBtn = (TextView) mView.findViewById(R.id.shirtd_submit);
		priceTextView = (TextView) mView.findViewById(R.id.shirtd_price);
		quantitySpinner = (TextView) mView.findViewById(R.id.shirtd_quantity);
		quantityAddTextView = (ImageView) mView
				.findViewById(R.id.shirtd_quantityadd);
		quantityReduceTextView = (ImageView) mView
				.findViewById(R.id.shirtd_quantityreduce);

		// Shows the unit price until quantity changes. mPatternModel must already be set from the
		// arguments.
		priceTextView.setText("￥" + mPatternModel.getV_price());

		// The panels are stacked in one RelativeLayout, and tab switches only toggle their
		// visibility. onDestroyView detaches them so they can be added again here.
		containterView.addView(mUpdatImgItemView, 0);
		containterView.addView(mCiXiuItemView, 1);
		containterView.addView(mSizeItemView, 2);
		containterView.addView(mSelimgView, 3);

		// Hides the tab the current mode cannot use and shows the matching first panel. The two
		// branches differ in which tab is removed and which panel starts visible.
		if (mType) {
			tab1.setVisibility(View.GONE);
			mCiXiuItemView.setVisibility(View.VISIBLE);
			mUpdatImgItemView.setVisibility(View.GONE);
			mSizeItemView.setVisibility(View.GONE);
			mSelimgView.setVisibility(View.GONE);
		} else {
			mCiXiuItemView.setVisibility(View.GONE);
			mUpdatImgItemView.setVisibility(View.VISIBLE);
			mSizeItemView.setVisibility(View.GONE);
			mSelimgView.setVisibility(View.GONE);
			tab4.setVisibility(View.GONE);
		}

		submitBtn.setOnClickListener(this);
		guideImageView1.setOnClickListener(this);
		guideImageView2.setOnClickListener(this);
		guideImageView3.setOnClickListener(this);
		preImageView.setOnClickListener(this);
		quantityAddTextView.setOnClickListener(this);
		quantityReduceTextView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);

		// Loads the pattern image into the preview. Choosing another stencil in guide2 reloads
		// this same view.
		mBitmapUtils.display(preImageView, mPatternModel.getV_dis_image());

		return mView;
	}

	// 外部事件接收者
	@Override
	public void outMethod(Object object, MethodType type) {
		super.outMethod(object, type);
	}

	/**
	 * Sends the cart request. Every value is read at call time, so the latest size, template,
	 * embroidery, photo and quantity are used.
	 */
	private void postShirtDetailData() {
		LoadingD.showDialog(mTabActivity);
		System.out.println("postshirtdetail = " + mCixiuinfo);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(
				"act",
				"addCart");
		// The token is read again from the application here rather than taken from mUserModel, so
		// the user record current at submit time is used.
		params.addQueryStringParameter(
				"token",
				((AliApplication) mTabActivity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		params.addQueryStringParameter("yhid", selectYHId);
		params.addQueryStringParameter("chen_id",
				String.valueOf(mPatternModel.getV_id()));
		params.addQueryStringParameter("cixiu", mCixiuinfo);
		params.addQueryStringParameter("size", selectSizeId);
		// Before add is pressed the screen shows one piece's price.
		params.addQueryStringParameter("quantity", String.valueOf(Math.max(1, quantity)));
		// When a photo path is set, it is attached as a multipart file part named yhImg alongside
		// the query parameters.
		if (!mFilePath.equals("")) {
			params.addBodyParameter("yhImg", new File(mFilePath));
		}
		mPostProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/club.php", params,
				mPostCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two ids belong to the photo popup, whose items only get this listener inside
		// selectPhotoView, so aPopuwindow is always set when these cases run.
		case R.id.tv_take_photo:// 拍照
			aPopuwindow.dismiss();
			startCamera();
			break;
		case R.id.tv_picture:// 图库选取
			aPopuwindow.dismiss();
			startAlbum();
			break;
		// Opens the preview full screen as a one-image list starting at index 0.
		case R.id.shirtd_prev:
			Intent intent = new Intent();
			intent.setClass(getActivity(), TouchImageActivity.class);
			ArrayList<String> imgUrls = new ArrayList<String>();
			imgUrls.add(mPatternModel.getV_dis_image());
			intent.putStringArrayListExtra("urls", imgUrls);
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case R.id.shirtd_guide1:
			PopupWindowCustomDescription pw = new PopupWindowCustomDescription(
					mTabActivity, v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			pw.showPopAwindow();
			break;
		// The stencil popup lists the pattern's linked variants. Choosing one overwrites the
		// pattern's id and image in place, so a later post sends the new chen_id.
		case R.id.shirtd_guide2:
			PopupWindowStencil ps = new PopupWindowStencil(mTabActivity, v,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
					mPatternModel.getLink_list());
			ps.setSuccessClick(new PopupWindowStencil.OnSuccess() {
				@Override
				public void onClick(PatternModel b) {
					mPatternModel.setV_id(b.getV_id());
					mPatternModel.setV_dis_image(b.getV_dis_image());
					mBitmapUtils.display(preImageView,
							mPatternModel.getV_dis_image());
				}
			});
			ps.showPopAwindow();
			break;
		// Builds a share link with type 1, the current pattern id and the signed-in user's id,
		// then passes it to the host's share sheet with the pattern image.
		case R.id.shirtd_guide3:
			String url = String.format(
					"http://m.shop.example/share-index.html?type=%s&id=%s&user_id=%s",
					"1",
					String.valueOf(mPatternModel.getV_id()),
					mUserModel.getId());
			mTabActivity.openUmengShare(
					url,
					"",
					"衬衫印花，玩转个性，[霓裳]带你体验全民定制",
					mPatternModel.getV_dis_image());
			break;
		case R.id.shirtd_submit:
			postShirtDetailData();
			break;
		// Total is quantity times unit price. For example, a price of "49.5" pressed to quantity 2
		// shows ￥ followed by Utils.formatDouble(99.0). A price string that is not a number throws
		// here.
		case R.id.shirtd_quantityadd:
			quantity++;
			double price = Double.parseDouble(mPatternModel.getV_price());
			priceTextView.setText(String.format("￥%s",
					Utils.formatDouble(quantity * price)));
			quantitySpinner.setText(String.valueOf(quantity));
			break;
		case R.id.shirtd_quantityreduce:
			// The floor is 1: at quantity 1 or less, the press changes nothing, including at the
			// initial 0.
			if (quantity > 1) {
				quantity--;
				double price1 = Double.parseDouble(mPatternModel.getV_price());
				priceTextView.setText(String.format("￥%s",
						Utils.formatDouble(quantity * price1)));
				quantitySpinner.setText(String.valueOf(quantity));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each tab shows exactly one of the four panels and hides the other three. Unknown ids leave
	 * visibility as it was.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.shirtd_tab1:
			mUpdatImgItemView.setVisibility(View.VISIBLE);
			mCiXiuItemView.setVisibility(View.GONE);
			mSizeItemView.setVisibility(View.GONE);
			mSelimgView.setVisibility(View.GONE);
			break;
		case R.id.shirtd_tab2:
			mUpdatImgItemView.setVisibility(View.GONE);
			mCiXiuItemView.setVisibility(View.VISIBLE);
			mSizeItemView.setVisibility(View.GONE);
			mSelimgView.setVisibility(View.GONE);
			break;
		case R.id.shirtd_tab3:
			mUpdatImgItemView.setVisibility(View.GONE);
			mCiXiuItemView.setVisibility(View.GONE);
			mSizeItemView.setVisibility(View.VISIBLE);
			mSelimgView.setVisibility(View.GONE);
			break;
		case R.id.shirtd_tab4:
			mUpdatImgItemView.setVisibility(View.GONE);
			mCiXiuItemView.setVisibility(View.GONE);
			mSizeItemView.setVisibility(View.GONE);
			mSelimgView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The panels outlive the view. A View can have only one parent, so they are removed here, and
	 * onCreateView can add them to the new container without an exception.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		containterView.removeAllViews();
	}

	/**
	 * Request code 1001 is matched in onActivityResult to read the picked image's path.
	 */
	private void startAlbum() {
		Intent localIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		localIntent.setType("image/*");
		startActivityForResult(localIntent, 1001);
	}

	/**
	 * Request code 101 is matched in onActivityResult. No output file is given, so the result
	 * carries only the camera's bitmap in its extras.
	 */
	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 101);
	}

	/**
	 * 弹出选择照片框
	 * 
	 */
	@SuppressLint("NewApi")
	public void selectPhotoView(View v) {
		// Shows a bottom sheet with album, camera and cancel choices. Album and camera route
		// through this fragment's onClick, which dismisses the popup before starting the activity.
		View showView = ((LayoutInflater) mTabActivity
				.getSystemService(mTabActivity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pw_select_photo1, null);
		// A full-screen, focusable popup, so touches go to the sheet rather than the screen behind
		// it.
		aPopuwindow = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView tv_picture = (TextView) showView.findViewById(R.id.tv_picture);
		tv_picture.setOnClickListener(this);
		TextView tv_take_photo = (TextView) showView
				.findViewById(R.id.tv_take_photo);
		tv_take_photo.setOnClickListener(this);
		TextView btn_cancle = (TextView) showView.findViewById(R.id.tv_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aPopuwindow.dismiss();
			}
		});
		// 加载动画
		aPopuwindow.setAnimationStyle(R.style.popwin_anim_style);
		aPopuwindow.setFocusable(true);
		// Outside touches do not close it; only a choice or the cancel item does.
		aPopuwindow.setOutsideTouchable(false);
		aPopuwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.prompt_popupwindow_bg));
		aPopuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		aPopuwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles both photo sources. On success, each shows the image in the upload panel and stores
	 * its path in mFilePath for the next post; cancelled results change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath = "";
		Log.d("+++++", filePath);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null && requestCode == 1001) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through the DATA column. Any
					// failure, such as a null cursor or a missing column, shows a message and
					// mFilePath stays unchanged.
					Cursor cursor = mTabActivity.managedQuery(uri, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					mUpdatImgItemView.displayImg(filePath);
					Log.d("+++++", filePath);
					mFilePath = filePath;
				} catch (Exception e) {
					Utils.toastShow(mTabActivity, "图片读取失败！");
				}
			}
			// Camera results are saved only while external storage is mounted. Otherwise the photo
			// is dropped and mFilePath keeps its old value.
			if (requestCode == 101) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// A millisecond timestamp name keeps successive shots from overwriting each
					// other in the sdcotte folder.
					String filename = System.currentTimeMillis() + ".jpg";
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream outStream = null;
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/sdcotte/");
					if (!file.exists())
						file.mkdirs();
					String fileName = file.getAbsolutePath() + "/" + filename;
					try {
						outStream = new FileOutputStream(fileName);
						// Writes the bitmap as JPEG at quality 80.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								outStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Utils.toastShow(mTabActivity, "图片保存失败！");
						return;
					} finally {
						// Flushes and closes the stream on every path, including the early return
						// after a failed open.
						if (outStream != null) {
							try {
								outStream.flush();
								outStream.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
					// This runs only when the file could be opened for writing.
					mUpdatImgItemView.displayImg(fileName);
					mFilePath = fileName;
				}
			}
		}
	}

	/**
	 * The photo upload panel. Tapping its image opens the source popup, and displayImg shows the
	 * chosen file in the same image view.
	 */
	private class UpdatImgItemView extends LinearLayout implements
			View.OnClickListener {
		private ImageView addImageView;
		private HorizontalListView mListView;

		@SuppressLint("NewApi")
		public UpdatImgItemView(Context context) {
			super(context);
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.shirtd_updateimg_view, this);
			addImageView = (ImageView) findViewById(R.id.updateimg_addv);
			addImageView.setOnClickListener(this);
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			selectPhotoView(v);
		}

		public void displayImg(String filePath) {
			mBitmapUtils.display(addImageView, filePath);
		}
	}

	/**
	 * The embroidery panel: a set button opens the option popup, and an embedded result view shows
	 * the last choice and offers edit and delete.
	 */
	private class CiXiuItemView extends RelativeLayout implements
			View.OnClickListener {
		private TextView setTextView;
		private CixiuResultView mResultView;

		public CiXiuItemView(Context context) {
			super(context);
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.cixiu_itemview, this);
			setTextView = (TextView) findViewById(R.id.cixiu_set);
			setTextView.setOnClickListener(this);
			// Built with a null bundle and hidden, so it shows nothing and leaves mCixiuinfo empty
			// until a choice is made.
			mResultView = new CixiuResultView(mTabActivity, null);
			addView(mResultView);
			mResultView.setVisibility(GONE);
		}

		@Override
		public void onClick(View v) {
			// Offers the pattern's embroidery colors, fonts and sites. A confirmed choice reveals
			// the result view and rewrites mCixiuinfo through refreshCixiuInfo.
			PopupWindowEmbroidery pw = new PopupWindowEmbroidery(mTabActivity,
					v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					mPatternModel.getEmb_color(), mPatternModel.getEmb_font(),
					mPatternModel.getEmb_site());
			pw.setSuccessClick(new com.obraro.cotte.view.PopupWindowEmbroidery.OnSuccess() {

				@Override
				public void onClick(Bundle b) {
					mResultView.setVisibility(VISIBLE);
					mResultView.refreshCixiuInfo(b);
				}
			});
			pw.showPopAwindow();
		}

		/**
		 * Reopens the popup prefilled with an earlier choice, anchored on the set button. This is
		 * used by the edit button, and the result view is already visible here.
		 */
		public void showCixiuSelectView(Bundle mBundle) {
			PopupWindowEmbroidery pw = new PopupWindowEmbroidery(mTabActivity,
					setTextView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, mPatternModel.getEmb_color(),
					mPatternModel.getEmb_font(), mPatternModel.getEmb_site());
			pw.setSuccessClick(new com.obraro.cotte.view.PopupWindowEmbroidery.OnSuccess() {

				@Override
				public void onClick(Bundle b) {
					mResultView.refreshCixiuInfo(b);
				}
			});
			pw.showPopAwindow(mBundle);
		}

		/**
		 * Clearing mCixiuinfo makes the next post send an empty cixiu value.
		 */
		public void removeResultView() {
			mCixiuinfo = "";
			if (mResultView != null) {
				mResultView.setVisibility(GONE);
			}
		}
	}

	/**
	 * Shows one embroidery choice as text and two images, and keeps its ids so edit can prefill
	 * the popup.
	 */
	private class CixiuResultView extends LinearLayout implements
			View.OnClickListener {
		private TextView resultTextView;
		private Button editButton, delButton;
		private ImageView fontImageView, colorImageView;
		private BitmapUtils mcixiuUtils;
		private String colorId = "", fontId = "", locationId = "",
				mContent = "";

		public CixiuResultView(Context context, Bundle bundle) {
			super(context);
			((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.cixiu_resultview, this);
			resultTextView = (TextView) findViewById(R.id.cixiures_result);
			editButton = (Button) findViewById(R.id.cixiures_editbtn);
			delButton = (Button) findViewById(R.id.cixiures_delbtn);
			fontImageView = (ImageView) findViewById(R.id.cixiures_font);
			colorImageView = (ImageView) findViewById(R.id.cixiures_color);

			mcixiuUtils = new BitmapUtils(mTabActivity);

			editButton.setOnClickListener(this);
			delButton.setOnClickListener(this);

			// The popup result bundle uses the keys "emFonts", "emColor", "emLocation" and
			// "content", unlike the "fonts", "color" and "location" keys the edit bundle sends
			// back.
			if (bundle != null) {
				EmbroideryModel emFont = (EmbroideryModel) bundle
						.getSerializable("emFonts");
				EmbroideryModel emColor = (EmbroideryModel) bundle
						.getSerializable("emColor");
				EmbroideryModel emLocation = (EmbroideryModel) bundle
						.getSerializable("emLocation");
				resultTextView.setText(String.format("内容：%s 位置：%s",
						bundle.getString("content"), emLocation.getName()));
				mcixiuUtils.display(fontImageView, emFont.getImgurl());
				mcixiuUtils.display(colorImageView, emColor.getImgurl());
				colorId = emColor.getId();
				fontId = emFont.getId();
				locationId = emLocation.getId();
				mContent = bundle.getString("content");
				// Packs parent id:id pairs in font, location, color order, then the text. For
				// example, font 1/3, location 2/7, color 4/9 and text ABC give
				// "{1:3,2:7,4:9,ABC}".
				mCixiuinfo = String.format("{%s:%s,%s:%s,%s:%s,%s}",
						emFont.getParentid(), emFont.getId(),
						emLocation.getParentid(), emLocation.getId(),
						emColor.getParentid(), emColor.getId(), mContent);
			}
		}

		/**
		 * Same work as the constructor's bundle branch, for each later confirm. A null bundle
		 * leaves the current display and mCixiuinfo untouched.
		 */
		private void refreshCixiuInfo(Bundle bundle) {
			if (bundle != null) {
				EmbroideryModel emFont = (EmbroideryModel) bundle
						.getSerializable("emFonts");
				EmbroideryModel emColor = (EmbroideryModel) bundle
						.getSerializable("emColor");
				EmbroideryModel emLocation = (EmbroideryModel) bundle
						.getSerializable("emLocation");
				resultTextView.setText(String.format("内容：%s 位置：%s",
						bundle.getString("content"), emLocation.getName()));
				mcixiuUtils.display(fontImageView, emFont.getImgurl());
				mcixiuUtils.display(colorImageView, emColor.getImgurl());
				colorId = emColor.getId();
				fontId = emFont.getId();
				locationId = emLocation.getId();
				mContent = bundle.getString("content");
				mCixiuinfo = String.format("{%s:%s,%s:%s,%s:%s,%s}",
						emFont.getParentid(), emFont.getId(),
						emLocation.getParentid(), emLocation.getId(),
						emColor.getParentid(), emColor.getId(), mContent);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cixiures_editbtn:
				// Passes the stored ids and text back to the popup under the keys it reads for
				// prefilling.
				Bundle bundle = new Bundle();
				bundle.putString("color", colorId);
				bundle.putString("fonts", fontId);
				bundle.putString("location", locationId);
				bundle.putString("content", mContent);
				mCiXiuItemView.showCixiuSelectView(bundle);
				break;
			// Hides the result and clears the posted embroidery string. The stored ids stay, but
			// they are replaced on the next confirm.
			case R.id.cixiures_delbtn:
				mCiXiuItemView.removeResultView();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * The size panel: a grid of radio buttons built from the pattern's size JSON, with the
	 * selection kept in the fragment's selectSizeId.
	 */
	private class SizeItemView extends LinearLayout implements AdapterView.OnItemClickListener {
		private List<String> sizeList = new ArrayList<String>();
		private MyGridView mGridView;
		private BaseAdapter mSizeAdapter;

		public SizeItemView() {
			super(mTabActivity);
			((LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.sizesel_itemview, this);
			mGridView = (MyGridView) findViewById(R.id.size_gridview);

			// Must fill sizeList before the adapter is attached, since the adapter counts and
			// reads that list.
			initData();

			mSizeAdapter = new SizeAdapter();
			mGridView.setAdapter(mSizeAdapter);

			mGridView.setOnItemClickListener(this);
		}

		

		/**
		 * Expects a JSON array of strings. For example, ["S","M","L"] gives three buttons with S
		 * preselected. If parsing fails, any sizes read before the error stay.
		 */
		private void initData() {
			try {
				JSONArray jsa = new JSONArray(mPatternModel.getSize());
				for (int i = 0; i < jsa.length(); i++) {
					sizeList.add(jsa.getString(i));
				}
				// The first size becomes the default selection, so a cart post carries a size even
				// if the user never opens the size tab. An empty size array leaves it unset.
				if (!sizeList.isEmpty()) {
					selectSizeId=sizeList.get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * One size button. Its checked state is derived from selectSizeId, not kept, so a redraw
		 * is what clears the other buttons.
		 */
		private class SizeSelItemView extends LinearLayout implements
				CompoundButton.OnCheckedChangeListener {
			private RadioButton mRadioButton;
			private int mPosi = 0;

			public SizeSelItemView(Context context, int p) {
				super(context);
				mPosi = p;
				((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shirtd_sizeitemview, this);
				mRadioButton = (RadioButton) findViewById(R.id.shirtd_sizeitem);
				mRadioButton.setText(sizeList.get(p));
				// A match is by size text, so duplicate sizes in the list would all show as
				// checked.
				if (selectSizeId.equals(sizeList.get(p))) {
					mRadioButton.setChecked(true);
				} else {
					mRadioButton.setChecked(false);
				}
				// The listener is attached after the initial setChecked, so building the view does
				// not fire onCheckedChanged.
				mRadioButton.setOnCheckedChangeListener(this);
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a check matters. Redrawing the grid rebuilds every button, which unchecks
				// the previous one.
				if (isChecked) {
					selectSizeId = sizeList.get(mPosi);
					mSizeAdapter.notifyDataSetChanged();
				}
			}

		}

		/**
		 * Selection is handled by each button's own listener, so grid item clicks do nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
		
		
		/**
		 * getView ignores convertView and builds a fresh item each time, so every redraw reflects
		 * the current selectSizeId.
		 */
		private class SizeAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return sizeList.size();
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				return new SizeSelItemView(mTabActivity, position);
			}

		}
	}

	/**
	 * The template panel: a horizontal list of categories and a grid of templates from the server.
	 * The chosen template id goes to selectYHId and is posted as yhid.
	 */
	private class SelPicItemView extends LinearLayout implements
			AdapterView.OnItemClickListener {
		private List<YHTabModel> yhtabList = new ArrayList<YHTabModel>();
		private List<YHDetailModel> detailModels = new ArrayList<YHDetailModel>();
		/**
		 * Index of the highlighted category. It starts at 0 to match the first category loaded
		 * automatically.
		 */
		private int tabIndex = 0;
		private HorizontalListView tabListView;
		private MyGridView GridView;
		private BaseAdapter tabAdapter, detailAdapter;
		private GetShirtDetailSortProtocol mProtocol;
		private IResponseCallback<DataSourceModel<String>> mCallback, dataCallback;
		public SelPicItemView() {
			super(mTabActivity);
			((LayoutInflater) mTabActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.selpic_itemview, this);
			tabListView = (HorizontalListView) findViewById(R.id.selpic_tabs);
			GridView = (MyGridView) findViewById(R.id.selpic_detail);
			tabAdapter = new YHSelTabAdapter();
			detailAdapter = new YHDetailAdapter();
			tabListView.setAdapter(tabAdapter);
			GridView.setAdapter(detailAdapter);
			tabListView.setOnItemClickListener(this);
			GridView.setOnItemClickListener(this);

			mProtocol = new GetShirtDetailSortProtocol(mTabActivity);
			// Parses the category list from the "data" array of the reply, replacing the old list.
			// Each item is mapped by Gson onto YHTabModel fields.
			mCallback = new IResponseCallback<DataSourceModel<String>>() {
				@Override
				public void onSuccess(DataSourceModel<String> t) {
					if (t != null) {
						try {
							JSONObject js = new JSONObject(t.info);
							JSONArray jsa = js.getJSONArray("data");
							// Cleared before parsing, so a parse error part way leaves only the
							// entries read so far.
							yhtabList.clear();
							for (int i = 0; i < jsa.length(); i++) {
								YHTabModel model = new Gson().fromJson(
										jsa.getString(i), YHTabModel.class);
								yhtabList.add(model);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tabAdapter.notifyDataSetChanged();
						// The first category's templates are loaded automatically. An empty "data"
						// array loads nothing.
						if (!yhtabList.isEmpty()) {
							getYhDetailList(yhtabList.get(0).getId());
						}
					}
				}

				@Override
				public void onStart() {

				}

				// Failures are ignored, leaving the category list as it was.
				@Override
				public void onFailure(ErrorModel errorModel) {

				}
			};

			// Parses the template page the same way into detailModels. Failures are likewise
			// ignored, and the old grid stays.
			dataCallback = new IResponseCallback<DataSourceModel<String>>() {
				@Override
				public void onSuccess(DataSourceModel<String> t) {
					if (t != null) {
						try {
							JSONObject js = new JSONObject(t.info);
							JSONArray jsa = js.getJSONArray("data");
							detailModels.clear();
							for (int i = 0; i < jsa.length(); i++) {
								YHDetailModel model = new Gson().fromJson(
										jsa.getString(i), YHDetailModel.class);
								detailModels.add(model);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						detailAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFailure(ErrorModel errorModel) {

				}
			};

			// Starts the category request as soon as the panel is built, which happens in
			// onCreate, before the panel is ever shown.
			getYhList();
		}

		private void getYhList() {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act",
					"yh_list");
			mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/club.php",
					params, mCallback);
		}

		/**
		 * Requests only the first page of at most 20 templates for one category; no later pages
		 * are fetched.
		 */
		private void getYhDetailList(String cateid) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act",
					"yh_template");
			params.addQueryStringParameter("cate_id", cateid);
			params.addQueryStringParameter("pageSize", "20");
			params.addQueryStringParameter("pageIndex", "1");
			mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/club.php",
					params, dataCallback);
		}

		/**
		 * One category button. Checked only for the stored tabIndex, so every redraw keeps a
		 * single highlight.
		 */
		private class YhSelItemView extends LinearLayout implements
				View.OnClickListener {
			private RadioButton itemButton;
			private boolean isTabIndex = true;
			private int mposi = 0;

			public YhSelItemView(boolean istab, int p) {
				super(mTabActivity);
				isTabIndex = istab;
				mposi = p;
				((LayoutInflater) mTabActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.select_itemview, this);
				itemButton = (RadioButton) findViewById(R.id.selitem_rb);
				// Only category items get text from yhtabList; the flag records which use this
				// view serves.
				if (istab) {
					itemButton.setText(yhtabList.get(p).getName());
				}
				itemButton.setChecked(tabIndex == p);
				itemButton.setOnClickListener(this);

			}

			@Override
			public void onClick(View v) {
				getYhDetailList(yhtabList.get(mposi).getId());
				// tabIndex is updated after the detail request starts, and the tab list is redrawn
				// so only the clicked tab stays checked.
				tabIndex = mposi;
				tabAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Taps are handled by each item view's own click listener, so list and grid item clicks do
		 * nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}

		/**
		 * Gson fills these fields by matching the reply's JSON keys to the field names. Keys
		 * missing from the reply keep the empty defaults. The panel uses id for selection and
		 * images for the thumbnail.
		 */
		private class YHDetailModel {
			private String id = "";
			private String title = "";
			private String category = "";
			private String images = "";
			private String state = "";
			private String price = "";
			private String usenumber = "";
			private String source = "";
			private String uid = "";
			private String goods_id = "";
			private String add_time = "";
			private String sort_order = "";

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCategory() {
				return category;
			}

			public void setCategory(String category) {
				this.category = category;
			}

			public String getImages() {
				return images;
			}

			public void setImages(String images) {
				this.images = images;
			}

			public String getState() {
				return state;
			}

			public void setState(String state) {
				this.state = state;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getUsenumber() {
				return usenumber;
			}

			public void setUsenumber(String usenumber) {
				this.usenumber = usenumber;
			}

			public String getSource() {
				return source;
			}

			public void setSource(String source) {
				this.source = source;
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public String getGoods_id() {
				return goods_id;
			}

			public void setGoods_id(String goods_id) {
				this.goods_id = goods_id;
			}

			public String getAdd_time() {
				return add_time;
			}

			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}

			public String getSort_order() {
				return sort_order;
			}

			public void setSort_order(String sort_order) {
				this.sort_order = sort_order;
			}
		}

		/**
		 * Holds one category's id, used as cate_id in the template request, and its name, used as
		 * the button label.
		 */
		private class YHTabModel {
			private String id = "";
			private String name = "";

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
		}

		/**
		 * Builds a new category view for each position and ignores convertView, so
		 * notifyDataSetChanged refreshes every highlight.
		 */
		private class YHSelTabAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return yhtabList.size();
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				return new YhSelItemView(true, position);
			}
		}

		/**
		 * Builds a new template view for each position, read from detailModels at that index.
		 */
		private class YHDetailAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				return detailModels.size();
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
			public View getView(int position, View convertView,
					ViewGroup parent) {
				return new YhDetailSelItemView(mTabActivity, position);
			}
		}

		/**
		 * One template thumbnail. The red border marks the item whose id equals selectYHId; all
		 * others get gray.
		 */
		private class YhDetailSelItemView extends LinearLayout implements
				View.OnClickListener {
			private ImageView itemImageView;
			private int mposi = 0;

			public YhDetailSelItemView(Context context, int p) {
				super(context);
				mposi = p;
				((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shirtd_picdetailselitemview, this);
				itemImageView = (ImageView) findViewById(R.id.shirtd_selitem);
				System.out.println("!!!!!!!!!!!!!!!!!"+detailModels.get(p).getImages());
				if(selectYHId.equals(detailModels.get(p).getId())){
					itemImageView.setBackgroundResource(R.drawable.corner_shape_red);
				}else{
					itemImageView.setBackgroundResource(R.drawable.corner_shape_gray);
				}
				mBitmapUtils.display(itemImageView,
						detailModels.get(p).getImages());
				System.out.println("!!!!!!!!!!!!!!!!!"+detailModels.get(p).getImages());
				itemImageView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Stores the choice, then redraws the grid so the previously selected item turns
				// gray again.
				selectYHId=detailModels.get(mposi).getId();
				itemImageView.setBackgroundResource(R.drawable.corner_shape_red);
				detailAdapter.notifyDataSetChanged();
			}
		}
	}

}
