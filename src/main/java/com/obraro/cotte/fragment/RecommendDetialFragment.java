/*
 * Shows one recommended item, passed in as the serializable argument "rmodel", with its title,
 * text, a swipeable image gallery with dot indicators, and an add button that posts the item to
 * the server. onAttach keeps the host activity, then onCreateView sets the toolbar, binds views in
 * initViews and fills them in initData. Three lists are index-aligned: urllist holds the image
 * URLs, list holds one indicator dot per page and viewList holds one prebuilt page per URL. The
 * pager adapter and the page listener both rely on that shared index.
 */
package com.obraro.cotte.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.Recommendmodel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RecommendDetialFragment extends BaseFragment implements
		AliTailorClientConstants {
	private TextView title, content;
	private ViewPager detialimg;
	private LinearLayout pointlayout;
	/**
	 * Prebuilt pager pages; the adapter adds and removes these same objects instead of creating
	 * new ones.
	 */
	private List<View> viewList = new ArrayList<View>();
	private MainTabsActivity mTabActivity;
	/**
	 * Indicator dots, one per page, in the same order as viewList.
	 */
	private  List<ImageView> list;
	/**
	 * Image URLs shown by the adapter and handed to the full-screen viewer.
	 */
	private List<String> urllist;
	private Recommendmodel rd;
	private Button btn_add;
	/**
	 * The item's category, sent as the "cloth" parameter in postData.
	 */
	private String cloth;
	private SimpleProtocol simpleProtocol;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.recommenddetial, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT,
				getString(R.string.recommendgoods), this);
		// initViews must run first because initData writes into title, content, pointlayout and
		// detialimg.
		initViews(v);
		initData();
		return v;
	}

	public void onDestroyView() {
		LoadingD.hideDialog();
		super.onDestroyView();
	};

	private void initViews(View v) {
		content = (TextView) v.findViewById(R.id.content);
		detialimg = (ViewPager) v.findViewById(R.id.detialimg);
		title = (TextView) v.findViewById(R.id.title);
		pointlayout = (LinearLayout) v.findViewById(R.id.pointlayout);
		btn_add = (Button) v.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postData();
			}
		});
	}

	private void initData() {
		viewList = new ArrayList<View>();
		list = new ArrayList<ImageView>();
        urllist=new ArrayList<String>();
		// getSerializable returns null when "rmodel" is absent, and the next line would then throw
		// NullPointerException.
		rd = (Recommendmodel) getArguments().getSerializable("rmodel");
		cloth = rd.getCategory();
		title.setText(rd.getTitle());
		urllist.add(rd.getImg());
		content.setText(rd.getContent());
		urllist = rd.getGallery();
		// no gallery: fall back to the main image
		if (urllist==null) {
			urllist = new ArrayList<String>();
		}
		if (urllist.size()==0) {
			urllist.add(rd.getImg());
		}
		// Builds one dot and one page per URL; e.g. 3 URLs give 3 dots (the first focused, since
		// the pager opens on page 0) and 3 pages.
		for (int i = 0; i < urllist.size(); i++) {
			ImageView img = new ImageView(mTabActivity);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			img.setLayoutParams(lp);
			// 5 dp of left and right padding spaces the dots apart.
			img.setPadding(DipPixUtils.dip2px(mTabActivity, 5), 0,
					DipPixUtils.dip2px(mTabActivity, 5), 0);
			if (i == 0) {
				img.setImageResource(R.drawable.pointfocus);
			} else {
				img.setImageResource(R.drawable.pointdefault);
			}
			pointlayout.addView(img);
			list.add(img);
			View vp = LayoutInflater.from(mTabActivity).inflate(
					R.layout.recommendviewpager, null);
			viewList.add(vp);
		}
		ImageAdapter iadp = new ImageAdapter(viewList);
		detialimg.setAdapter(iadp);

		detialimg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Resets every dot and then focuses the selected one; arg0 is a valid index into
				// list because it has as many entries as there are pages.
				setdefault(list);
				(list.get(arg0))
						.setImageResource(R.drawable.pointfocus);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Puts every dot back into the unfocused image.
	 */
	private void setdefault(List<ImageView> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i)
					.setImageResource(R.drawable.pointdefault);
		}
	}

	/**
	 * Posts act=addWork with the user's token, an empty voting value, the category and the item
	 * id. The token lookup assumes the application holds a user record with a user. Both outcomes
	 * hide the loading dialog and show a toast: a fixed message on success, the server's message
	 * on failure.
	 */
	private void postData() {
		simpleProtocol = new SimpleProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "addWork");
		params.addQueryStringParameter("token",
				((AliApplication) mTabActivity.getApplication())
						.getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("voting", "");
		params.addQueryStringParameter("cloth", cloth);
		// Appending "" turns the id into its string form for the query parameter.
		params.addQueryStringParameter("id", rd.getId() + "");

		simpleProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/store.php", params,
				new IResponseCallback<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, "添加成功！");
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Serves the prebuilt pages: instantiateItem adds the stored view and returns that same view
	 * as the page key, so isViewFromObject can compare by identity.
	 */
	public class ImageAdapter extends PagerAdapter {
		private BitmapUtils utils;
		private List<View> mListViews;

		public ImageAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
			// IMAGE_CACHE comes from the implemented constants interface.
			utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) { // 这个方法用来实例化页卡
			final ImageView img = (ImageView) mListViews.get(position)
					.findViewById(R.id.photo);
			// The banner placeholder is shown both while an image loads and if it fails.
			utils.configDefaultLoadingImage(R.drawable.banner_temp);
			utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
			// position indexes urllist and mListViews alike, because both were filled in the same
			// loop.
			utils.display(img, urllist.get(position),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							img.setImageBitmap(bitmap);
							// The raw bitmap is replaced by a version cut to the pager's layout
							// height.
							Bitmap bitmap2 = com.obraro.cotte.util.BitmapUtils
									.cutBitmap(mTabActivity, detialimg
											.getLayoutParams().height, bitmap);
							img.setImageBitmap(bitmap2);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {

						}
					});

			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TouchImageActivity.class);
					intent.putStringArrayListExtra("urls",
							(ArrayList<String>) urllist);
					// Opens the viewer at the page currently shown and passes it the full URL
					// list.
					intent.putExtra("position", detialimg.getCurrentItem());
					startActivity(intent);
				}
			});
			// The page is added at index 0 of the container; destroyItem removes the same view
			// object.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
