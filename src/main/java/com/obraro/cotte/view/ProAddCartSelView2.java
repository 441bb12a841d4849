/*
 * Shows one size-selection page per product category in a ViewPager with a tab indicator, and
 * reports chosen sizes or a cancel through CartSel2CallBack. refreshData fills the models, views
 * and listCName lists side by side, and the adapter, indicator and click handlers all look them up
 * by the same index. Confirm walks those lists to build an "id|size" string and refuses to fire
 * while any page has no size. The helper tap opens a full-screen popup of size-guide images from
 * the list given to setListSizeGuide.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.indicator.TabPageIndicator;
import com.obraro.cotte.model.DetailThemeModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 加入购物车2.0
 */
public class ProAddCartSelView2 extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mPager;
	private PopupWindow popwindow;
	private TextView helperTextView;
	private LinearLayout ll_sizeguides;
	private TextView confirmButton;
	private ImageView iv_back;
	private LinearLayout btmLayout;
	private TabPageIndicator mIndicator;
	private MyPagerAdapter mAdapter;
	/**
	 * Pages in display order. refreshData swaps in a new list, and the adapter reads this field on
	 * every call, so it always sees the current list.
	 */
	private List<CartSelSubView> views = new ArrayList<CartSelSubView>();
	private List<DetailThemeModel> models = new ArrayList<DetailThemeModel>();
	private List<String> listCName = new ArrayList<String>();
	/**
	 * Stays null until setListSizeGuide runs. It is read only when the helper popup opens, so a
	 * later call still takes effect on the next open.
	 */
	private List<String> listSizeGuide;

	private CartSel2CallBack mCallBack;
	private String cName = "";
	private BitmapUtils mBitmapUtils;

	private MainTabsActivity mContext;

	public ProAddCartSelView2(MainTabsActivity context, CartSel2CallBack callBack) {
		super(context);
		mContext = context;
		mBitmapUtils = new BitmapUtils(mContext);
		mCallBack = callBack;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.addcartsel_layout2, this);
		mPager = (ViewPager) findViewById(R.id.addcartsel_pager);
		confirmButton = (TextView) findViewById(R.id.addcartsel_confirm);
		helperTextView = (TextView) findViewById(R.id.addcartsel_helper);
		mIndicator = (TabPageIndicator) findViewById(R.id.addcartsel_indicator);
		btmLayout = (LinearLayout) findViewById(R.id.addcartsel_btm);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		mAdapter = new MyPagerAdapter();
		mPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
		helperTextView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	public void setListSizeGuide(List<String> listSizeGuide) {
		this.listSizeGuide = listSizeGuide;
	}

	/**
	 * 用新的分类列表重建各尺码选择页
	 * 
	 * @param lst
	 */
	public void refreshData(List<DetailThemeModel> lst) {
		// A null or empty list returns early, leaving the previous pages, titles and selections in
		// place.
		if (lst==null || lst.size()==0) {
			return;
		}

		models.clear();
		listCName.clear();
		// With a fresh list, getItemPosition finds none of the old subviews and returns
		// POSITION_NONE for each, so the pager discards every old page on the notify below.
		views = null;
		views = new ArrayList<CartSelSubView>();
		models.addAll(lst);
		UtilsLog.i("xxxxxx", lst.size()+"xx");
		UtilsLog.i("xxxxxx", models.size()+"xx");
		UtilsLog.i("xxxxxx", views.size()+"xx");
		// Filling all three lists in one loop keeps index i on the same category in models, views
		// and listCName, which onClick and onPageSelected rely on.
		for (int i = 0; i < models.size(); i++) {
			CartSelSubView subview = new CartSelSubView(mContext);
			subview.refreshData(models.get(i));
			views.add(subview);

			listCName.add(models.get(i).getCate_name());
		}
		mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * Each call inflates and shows a new full-screen popup and overwrites popwindow, which the
	 * popup's own back button dismisses.
	 */
	private void pupSizeHelperView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_sizehelper, null);
		popwindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popwindow.setFocusable(true);
		popwindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		// The popup needs a non-null background drawable before outside touches and the back key
		// can dismiss it; the transparent color keeps that background invisible.
		popwindow.setBackgroundDrawable(dw);
		popwindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		ImageButton iv_back = (ImageButton) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popwindow.dismiss();
			}
		});
		ll_sizeguides = (LinearLayout) view.findViewById(R.id.ll_sizeguides);
		ll_sizeguides.removeAllViews();
		if (listSizeGuide != null) {
			for (int i = 0; i < listSizeGuide.size(); i++) {
				SizeGuideView itemView = new SizeGuideView(listSizeGuide.get(i));
				ll_sizeguides.addView(itemView);
			}
		}
	}

	/**
	 * One row of the guide popup. It loads its URL through the outer mBitmapUtils and sizes the
	 * image only once the bitmap arrives, so a failed load leaves an empty row.
	 */
	private class SizeGuideView extends LinearLayout {

		private ImageView iv;

		public SizeGuideView(String url) {
			super(ProAddCartSelView2.this.mContext);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.item_sizeguide, this);
			iv = (ImageView) findViewById(R.id.iv_sizeguide);
			mBitmapUtils.display(iv, url, new BitmapLoadCallBack<View>() {

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
				}

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// Height is 9/16 of the bitmap's pixel height, using integer division, then
					// passed to dip2px: an 800-pixel-tall bitmap gives 800 * 9 / 16 = 450.
					LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, Utils.dip2px(
							mContext, bitmap.getHeight() * 9 / 16));
					params.setMargins(0, Utils.dip2px(mContext, 15.0F), 0, 0);
					iv.setLayoutParams(params);
					iv.setImageBitmap(bitmap);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// Of the listeners set in this class, helperTextView opens the guide popup, iv_back
		// cancels, and confirmButton is the one left for the final branch.
		if (v == helperTextView) {
			pupSizeHelperView();
		} else if (v == iv_back) {
			mCallBack.onCancelClick();
		} else { // 确认
			String ret = "";
			// Joins id|size pairs with commas in page order: for ids 12 and 15 with sizes M and L,
			// ret ends as "12|M,15|L,".
			for (int i = 0; i < models.size(); i++) {
				ret = ret + models.get(i).getId() + "|"
						+ views.get(i).getSelectedSize() + ",";
				UtilsLog.i("xxxxxx", views.get(i).getSelectedSize()+"getSelectedSize");
				// A size containing "-1" marks a page with no choice yet. The first such page
				// shows a toast naming its category and the method returns, so the callback is
				// skipped and the partial string is dropped.
				if (views.get(i).getSelectedSize().contains("-1")) {
					cName = listCName.get(i);
					Utils.toastShow(mContext, "请选择" + cName + "尺码");
					cName = "";
					return;
				}
			}
			// Cuts the trailing comma, so "12|M,15|L," becomes "12|M,15|L".
			mCallBack.onConfirmClick(Utils.isNull(ret) ? "" : ret.substring(0,
					ret.lastIndexOf(",")));
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Gives the page its model again each time it becomes current, using the same index.
		views.get(arg0).refreshData(models.get(arg0));
	}

	public interface CartSel2CallBack {

		public void onCancelClick();

		public void onConfirmClick(String skuid);
	}

	/**
	 * Viewpager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The subview is both the page and its key object, which is why isViewFromObject
			// compares by identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// A subview still in views keeps its index. Any other object, such as a page from a
			// replaced list, gets POSITION_NONE and is removed.
			int index = views.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return models.get(position).getCate_name();
		}

	}
}
