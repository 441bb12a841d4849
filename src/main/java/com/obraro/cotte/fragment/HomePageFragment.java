package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetAdverInfoProtocol;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.UpdatePhotoProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.HomeFlowModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialogTitle;
import com.obraro.cotte.view.NoticeView;
import com.obraro.cotte.view.RoundImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AliTailorClientConstants {
	private View view;
	private RoundImageView faceImageView;
	private TextView nameTextView, descTextView, tv_message;
	private LinearLayout btnLayout1, btnLayout2, btnLayout3;
	private ImageView takePhotoView;
	private BitmapUtils mBitmapUtil, guideBitmapUtils;
	private String filePath = "";	
	private List<ImageView> imgLst = new ArrayList<ImageView>();
	private List<HomeFlowModel> flowModels = new ArrayList<HomeFlowModel>();
	private int currentItem = 0;
	private ViewPager mPager;
	private Timer mTimer = new Timer();
	private TimerTask task;
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);
		}

	};
	private ScheduledExecutorService scheduledExecutorService;
	private HomePagerAdapter mAdapter;
	private NoticeView noticeView;
	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> callback;
	private UserRecord userRecord;
	private MainTabsActivity mTabActivity;
	private RelativeLayout home_message, home_cart, home_my, home_left,
			home_right, home_bottom;
	private SelectPhotoUtils spu,spu_jipai;
	private Uri imgUri;
	private IResponseCallback<DataSourceModel<String>> headCallback;
	private UpdatePhotoProtocol upp;
	private IResponseCallback<DataSourceModel<String>> uppcb;
	private SharePreferenceUtil su;
	private ImageView preImageView, nextImageView, imageView;
	private ImageView[] imageViews;
	private int index = 0;
	private GetAdverInfoProtocol mAdverInfoProtocol;
	private Handler mHandlerAnim = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				home_bottom.setVisibility(View.VISIBLE);
				Animation animBottom = AnimationUtils.loadAnimation(
						mTabActivity, R.anim.home_bottom_in);
				home_bottom.startAnimation(animBottom);
				break;

			}
		}

	};
	private SimpleProtocol nfProtocol;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userRecord = ((AliApplication) mTabActivity.getApplication())
				.getUserRecord();
		mBitmapUtil = new BitmapUtils(mTabActivity);

		guideBitmapUtils = new BitmapUtils(mTabActivity);
		guideBitmapUtils.configDefaultLoadFailedImage(R.drawable.banner_temp);
		guideBitmapUtils.configDefaultLoadingImage(R.drawable.banner_temp);

		spu = new SelectPhotoUtils(mTabActivity, this, takePhotoView, PHOTO_PICKED_WITH_DATA,
				CAMERA_WITH_DATA);
		spu_jipai = new SelectPhotoUtils(mTabActivity, this, takePhotoView, 100,
				101);
		task = new TimerTask() {

			@Override
			public void run() {
				synchronized (mPager) {
					currentItem = (currentItem + 1) % imgLst.size();
					mHandler.obtainMessage().sendToTarget();

				}

			}
		};
		mAdapter = new HomePagerAdapter();
		mProtocol = new GetStringProtocol(mTabActivity);

		headCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {

				if (t != null) {
					LoadingD.hideDialog();
					noticeView.setVisibility(View.GONE);
					System.out.println(t.info);

					try {

						JSONArray jsonArray = new JSONObject(t.info)
								.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							HomeFlowModel flowModel = new Gson().fromJson(
									jsonArray.getString(i), HomeFlowModel.class);
							flowModels.add(flowModel);
							ImageView itemImageView = new ImageView(
									mTabsActivity);
							itemImageView.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));
							itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							itemImageView.setOnClickListener(HomePageFragment.this);
							imgLst.add(itemImageView);

						}
						initCirclePoint();
						mAdapter.notifyDataSetChanged();
						if (imgLst.size() > 0) {
							mTimer.schedule(task, 4000, 4000); // 轮播
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}

			}

			@Override
			public void onStart() {

				LoadingD.showDialog(mTabActivity);

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

				LoadingD.hideDialog();
				noticeView.showRefresh();
				noticeView.setVisibility(View.VISIBLE);

			}
		};

		su = new SharePreferenceUtil(mTabActivity);
		upp = new UpdatePhotoProtocol(mTabActivity);
		uppcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, t.message + "");
				su.setBooleanData("photo1", true);
				su.setBooleanData("photo2", true);
				su.setBooleanData("photo3", true);
				su.setBooleanData("photo4", true);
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

		boolean isAuthPrompt = su.getBooleanData(userRecord.getUser()
				.getUser_token());

		if (!isAuthPrompt) {
			if (!"1".equals(userRecord.getUser().getAuth_status())
					&& !Utils.isNull(userRecord.getUser().getUser_token())) {
				final CustomDialogTitle dialog3 = new CustomDialogTitle(
						mTabActivity, mTabActivity.getResources().getString(
								R.string.realnameauthinfo), "安全提示", "以后再说",
						"开始认证");
				dialog3.setConfirmOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog3.dismiss();
						Utils.toastShow(mTabActivity, mTabActivity
								.getResources().getString(
										R.string.realnameauthtoast));
					}
				});
				dialog3.setCancelOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog3.dismiss();
						mTabActivity.changeFragment(new AuthRealNameNewFragment());
					}
				});
				dialog3.show();
				su.setBooleanData(userRecord.getUser().getUser_token(), true);
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mTabActivity
				.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View mView = inflater.inflate(R.layout.homepage_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.HOME_FRAGMENT_NO_BOTTOM, "", this);
		mTabActivity.tabs_toolbar.setVisibility(View.GONE);
		mPager = (ViewPager) mView.findViewById(R.id.home_viewpager);
		faceImageView = (RoundImageView) mView.findViewById(R.id.home_face);
		nameTextView = (TextView) mView.findViewById(R.id.home_usrname);
		descTextView = (TextView) mView.findViewById(R.id.home_level);
		takePhotoView = (ImageView) mView.findViewById(R.id.home_takephoto);
		btnLayout1 = (LinearLayout) mView.findViewById(R.id.home_btn1);
		btnLayout2 = (LinearLayout) mView.findViewById(R.id.home_btn2);
		btnLayout3 = (LinearLayout) mView.findViewById(R.id.home_btn3);
		preImageView = (ImageView) mView.findViewById(R.id.home_pre);
		nextImageView = (ImageView) mView.findViewById(R.id.home_next);

		home_message = (RelativeLayout) mView.findViewById(R.id.home_message);
		home_message.setOnClickListener(this);
		home_cart = (RelativeLayout) mView.findViewById(R.id.home_cart);
		home_cart.setOnClickListener(this);
		home_my = (RelativeLayout) mView.findViewById(R.id.home_my);
		home_my.setOnClickListener(this);
		tv_message = (TextView) mView.findViewById(R.id.tv_message);
		
		home_left = (RelativeLayout) mView.findViewById(R.id.home_left);
		Animation anim = AnimationUtils.loadAnimation(mTabActivity,
				R.anim.home_left_in);
		home_left.startAnimation(anim);
		home_right = (RelativeLayout) mView.findViewById(R.id.home_right);
		Animation animRight = AnimationUtils.loadAnimation(mTabActivity,
				R.anim.home_right_in);
		home_right.startAnimation(animRight);
		home_bottom = (RelativeLayout) mView.findViewById(R.id.home_bottom);
		mHandlerAnim.sendEmptyMessageDelayed(0, 500);

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		takePhotoView.setOnClickListener(this);
		btnLayout1.setOnClickListener(this);
		btnLayout2.setOnClickListener(this);
		btnLayout3.setOnClickListener(this);
		faceImageView.setOnClickListener(this);
		preImageView.setOnClickListener(this);
		nextImageView.setOnClickListener(this);

		initPhoto();

		if (userRecord != null && userRecord.getUser() != null
				&& !Utils.isNull(userRecord.getUser().getUser_token())) {
			nameTextView.setText(userRecord.getUserName());
			if (userRecord.getUser().getNickname() != null
					&& !userRecord.getUser().getNickname().equals(""))
				nameTextView.setText(userRecord.getUser().getNickname());
			if ("1".equals(userRecord.getUser().getNow_member_lv_id()))
				descTextView.setVisibility(View.GONE);
			else
				descTextView.setVisibility(View.VISIBLE);
			descTextView.setText(String
					.format("(%s)", userRecord.getUser()
							.getNow_member_lv_name()));
		} else {
			nameTextView.setText("未登录");
			descTextView.setText("");
			descTextView.setVisibility(View.GONE);

		}
		getnotificationData();
		return mView;
	}

	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		if (imgLst.size() == 0)
			getHeadData();
		else
			initCirclePoint();
		noticeView = (NoticeView) view.findViewById(R.id.noticeView);
		noticeView.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (imgLst.size() == 0)
						getHeadData();
					else
						initCirclePoint();
					getnotificationData();
				}
			}
		});
		
	}

	private void getHeadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "shuffling");
		mProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.shop.example/soap/first.php", params,
				headCallback);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mTabActivity.tabs_toolbar.setVisibility(View.VISIBLE);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (imgLst.size() > 0 && v == imgLst.get(mPager.getCurrentItem())) {
			if (flowModels.get(mPager.getCurrentItem()).getLink_clothId()
					.equals("-1")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", flowModels.get(mPager.getCurrentItem())
						.getLink_url());
				bundle.putString(
						"title",
						(Utils.isNull(flowModels.get(mPager.getCurrentItem())
								.getName()) ? "活动信息" : flowModels.get(
								mPager.getCurrentItem()).getName()));
				YouHuiFragment huiFragment = new YouHuiFragment();
				huiFragment.setArguments(bundle);
				mTabActivity.changeFragment(huiFragment);
			} else if (!"0".equals(flowModels.get(mPager.getCurrentItem())
					.getLink_clothId())
					|| !"0".equals(flowModels.get(mPager.getCurrentItem())
							.getLink_articleId())) {
				if (flowModels.get(mPager.getCurrentItem()).getLink_url()
						.equals("")) {
					Bundle b = new Bundle();
					b.putString("id", flowModels.get(mPager.getCurrentItem())
							.getLink_clothId());
					b.putString("name", flowModels.get(mPager.getCurrentItem())
							.getName());
					Custom_tailorFragment ct = new Custom_tailorFragment();
					ct.setArguments(b);
					mTabsActivity.changeFragment(ct);
				} else {

					String title = flowModels.get(mPager.getCurrentItem())
							.getName();
					MyWebViewFragment viewFragment = new MyWebViewFragment();
					Bundle bundle = new Bundle();
					if (userRecord != null) {
						if (!flowModels.get(mPager.getCurrentItem())
								.getLink_clothId().equals("")
								&& flowModels.get(mPager.getCurrentItem())
										.getLink_url() != null
								&& !flowModels.get(mPager.getCurrentItem())
										.getLink_url().equals("")) {
							if (flowModels.get(mPager.getCurrentItem())
									.getLink_url().contains("token")
									&& userRecord.getUser().getApi_auth_code() != null
									&& !userRecord.getUser()
											.getApi_auth_code().equals("")) {
								String tempurl = flowModels.get(
										mPager.getCurrentItem())
										.getLink_url()
										.replace(
												"token",
												userRecord.getUser()
														.getApi_auth_code());
								bundle.putString("url", tempurl);
							} else
								bundle.putString(
										"url",
										flowModels.get(mPager.getCurrentItem())
												.getLink_url());
						} else
							bundle.putString("url",
									flowModels.get(mPager.getCurrentItem())
											.getLink_url());
					} else
						bundle.putString("url", flowModels
								.get(mPager.getCurrentItem()).getLink_url());
					bundle.putString("title", title);
					bundle.putInt("type", 1);
					viewFragment.setArguments(bundle);
					mTabActivity.changeFragment(viewFragment);
				}
			}
		}
		switch (v.getId()) {
		case R.id.home_pre:
			if (index > 0) {
				index--;
				mPager.setCurrentItem(index);
			}
			break;
		case R.id.home_next:

			if (index < imgLst.size()) {
				index++;
				mPager.setCurrentItem(index);
			}
			break;
		case R.id.home_face:
			if (Utils.checkLogin(mTabActivity, null)) {
				mTabActivity.changeFragment(new UserInfoFragment());
			} 
			break;
		case R.id.home_message:
			if (Utils.checkLogin(mTabActivity, null)) {
				mTabActivity.changeFragment(new UsrMsgFragment());
			} 
			break;
		case R.id.home_cart:
			mTabActivity.changeToCart();
			break;
		case R.id.home_my:
			mTabActivity.changeToMy();
			break;

		case R.id.home_takephoto:

			spu_jipai.ShowPop1(takePhotoView);
			break;
		case R.id.home_btn1:
			mTabActivity.changeToDesign();
			break;
		case R.id.home_btn2:
			Bundle b = new Bundle();
			b.putString("id", "11");
			b.putString("name", "快捷下单");
			Custom_tailorFragment ct = new Custom_tailorFragment();
			ct.setArguments(b);
			mTabsActivity.changeFragment(ct);
			break;
		case R.id.home_btn3:
			mTabsActivity.changetoThemeFragment();
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int position) {
		if (position == 0)
			preImageView.setImageResource(R.drawable.home_pre_white);
		else
			preImageView.setImageResource(R.drawable.home_pre_blue);
		if (position == imgLst.size() - 1)
			nextImageView.setImageResource(R.drawable.home_next_white);
		else
			nextImageView.setImageResource(R.drawable.home_next_blue);

		for (int i = 0; i < imageViews.length; i++) {
			imageViews[position]
					.setImageResource(R.drawable.point_focused);
			if (position != i) {// 不是当前选中的page，其小圆点设置为未选中的状态
				imageViews[i]
						.setImageResource(R.drawable.point_unfocused);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.d("====", "onresult===" + resultCode);
		if (resultCode == Activity.RESULT_OK) {

			if (data != null && (requestCode == PHOTO_PICKED_WITH_DATA || requestCode == 100)) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = mTabActivity.managedQuery(uri, proj, null,
							null, null);
					// 获取图片路径所在列的索引
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					filePath = cursor.getString(column_index);

					UtilsLog.d("====", "lujing=" + filePath + "==" + uri.getPath());

					mBitmapUtil.configDefaultLoadingImage(R.drawable.ts_userphoto);
					mBitmapUtil.configDefaultLoadFailedImage(R.drawable.ts_userphoto);
					
					mBitmapUtil.display(faceImageView, filePath);

					if (requestCode == 100) {
						JiPaiFragment jiPaiFragment = new JiPaiFragment();
						jiPaiFragment.setUrl(filePath);
						mTabActivity.changeFragment(jiPaiFragment);

					} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
						new MyTask().execute();
						uploadPhoto();
					}
				} catch (Exception e) {
				}
			}
			if (requestCode == CAMERA_WITH_DATA) {
				filePath = spu.getFilePath();
				imgUri = spu.getImgUri();

				try {
					if (filePath != null && imgUri != null) {
						mBitmapUtil.display(faceImageView, filePath);
						UtilsLog.d("====", "lujing=" + filePath);

						new MyTask().execute();
						uploadPhoto();
					}
				} catch (Exception e) {
				}
			} else if (requestCode == 101) {
				filePath = spu_jipai.getFilePath();

				try {
					if (filePath != null) {
						JiPaiFragment jiPaiFragment = new JiPaiFragment();
						jiPaiFragment.setUrl(filePath);
						mTabActivity.changeFragment(jiPaiFragment);

					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void uploadPhoto() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "editStoreLogo");
		params.addQueryStringParameter("token", userRecord.getUser()
				.getUser_token());
		String path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "AliTail" + File.separator + "images";

		File picFile = new File(path);
		if (!picFile.exists()) {
			picFile.mkdirs();
		}
		String name = filePath.substring(filePath.lastIndexOf("/") + 1,
				filePath.length());
		try {
			params.addBodyParameter("logo_data",
					new File(spu.getUrl(mTabActivity, path, filePath, name)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		upp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/store.php", params, uppcb);
	}

	private class MyTask extends AsyncTask<Object, String, String> {
		@Override
		protected String doInBackground(Object... arg0) {

			userRecord.getUser().setAvatar(filePath);
			userRecord.save(mTabActivity);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	public void initPhoto() {
		String avatarPath = userRecord.getUser().getAvatar();
		if (!Utils.isNull(avatarPath)) {
			if (su.getBooleanData("photo1")) {
				su.setBooleanData("photo1", false);
				mBitmapUtil.clearCache(avatarPath);
				mBitmapUtil.clearDiskCache(avatarPath);
				mBitmapUtil.clearMemoryCache(avatarPath);
			}
			mBitmapUtil.configDefaultLoadingImage(R.drawable.ts_userphoto);
			mBitmapUtil.configDefaultLoadFailedImage(R.drawable.ts_userphoto);
			mBitmapUtil.display(faceImageView, avatarPath);
		}
	}

	private void initCirclePoint() {

		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);
		imageViews = new ImageView[imgLst.size()];
		// 小圆点的布局参数
		for (int i = 0; i < imgLst.size(); i++) {
			imageView = new ImageView(mTabActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			// 默认选中第一张图片
			if (i == 0) {
				imageViews[i]
						.setImageResource(R.drawable.point_focused);
			} else {
				imageViews[i]
						.setImageResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (mPager) {
				currentItem = (currentItem + 1) % imgLst.size();
				mHandler.obtainMessage().sendToTarget();

			}
		}

	}

	private class HomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgLst.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (imgLst.get(position).getParent() == null) {
				container.addView(imgLst.get(position));
			} else {
				if (imgLst.get(position).getParent() != container) {

					ViewGroup parent = (ViewGroup) imgLst.get(position)
							.getParent();
					parent.removeView(imgLst.get(position));
					container.addView(imgLst.get(position));
				}
			}
			guideBitmapUtils.display(imgLst.get(position), flowModels.get(position).getImg());
			return imgLst.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgLst.get(position));
		}
	}

	public void toCustomizing() {
		onClick(btnLayout1);
	}

	public void getnotificationData() {
		nfProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "myMessages");
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("pageIndex", "10000");
		params.addQueryStringParameter("token", ((AliApplication) mTabActivity
				.getApplication()).getUserRecord().getUser().getUser_token());
		nfProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/user.php", params,
				new IResponseCallback<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(final String t) {
						if (t != null && !t.trim().equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(t);
								String noread = jsonObject.getString("noread");
								//--未读消息
								if (noread != null && !noread.trim().equals("")
										&& !noread.trim().equals("0")) {
									tv_message.setVisibility(View.VISIBLE);
                                }else  if (noread == null
										|| noread.trim().equals("")
										|| noread.trim().equals("0")) {
									tv_message.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(ErrorModel errorModel) {

					}
				});

	}

	private class BannerItemView extends LinearLayout {

		private ImageView itemImageView;

		public BannerItemView(int posi) {
			super(mTabActivity);

			LayoutInflater inflater = (LayoutInflater) mTabActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.banner_itemview, this);

			itemImageView = (ImageView) findViewById(R.id.banner_item);

			guideBitmapUtils.display(itemImageView,	flowModels.get(posi).getImg());

		}

	}

}
