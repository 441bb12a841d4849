/*
 * Shows a grid of DIY order categories fetched from the server for the logged-in user. Tapping a
 * category opens the first URL of its entry list in a web-view fragment. onCreateView wires the
 * views (initView), builds the request protocol and its callback (initData), and calls getData
 * only while listData is empty. The callback replaces listData and refreshes the shared grid
 * adapter, or shows the notice view, whose refresh button calls getData again. A horizontal style
 * list is filled from the category whose name equals cate. The tvLast/llLast and
 * tvLastStyle/llLastStyle fields remember the rows that are currently highlighted.
 */
package com.obraro.cotte.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetOnlineOrderItemListProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OnlineItemModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.obraro.cotte.view.NoticeView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderNewFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private MyAdapter adapter;
	private UserModel um;
	private int w, h;
	private MainTabsActivity activity;
	/**
	 * The success callback replaces this list as a whole and may set it to null, so every adapter
	 * read must guard against null.
	 */
	private List<OnlineItemModel> listData = new ArrayList<OnlineItemModel>();
	private int[] COLORS = { R.color.online_order_color1,
			R.color.online_order_color2, R.color.online_order_color3,
			R.color.online_order_color4, R.color.online_order_color5,
			R.color.online_order_color6 };

	private List<LinearLayout> listLL = new ArrayList<LinearLayout>();
	private Drawable manOff, manON, woManOff, woManOn;
	private View ll_fill;
	private NoticeView noticeView;
	private GetOnlineOrderItemListProtocol goilp;
	private IResponseCallback<DataSourceModel<OnlineItemModel>> goilpcb;
	/**
	 * Name of the category to highlight in MyAdapter.getView. An empty value (checked with
	 * Utils.isNull) highlights nothing.
	 */
	private String cate = "";
	/**
	 * Text of the selected style. The style-row click listener sets it, and StyleAdapter.getView
	 * compares it with each row's getStyle.
	 */
	private String cateStyle = "";
	private boolean ifTabFrom = false;
	private boolean nobottom = false;

	private TextView tvLast, tvLastStyle, tv_prompt;
	private View llLast, llLastStyle;
	private TextView diy_man, diy_woman;
	private LinearLayout ll_content, ll_bottom;
	private StyleAdapter sAdapter;
	private HorizontalListView listview_style;
	private GridView gv1, gv2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainTabsActivity, or this cast throws ClassCastException. Later steps
		// use the cast field for the toolbar, the request protocol and fragment navigation.
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The "is_global" and "fabric_id" preference entries are reset to empty strings on every
		// onCreate of this fragment.
		SharePreferenceUtil sharePreferenceUril = new SharePreferenceUtil(
				activity);
		sharePreferenceUril.setStringData("is_global", "");
		sharePreferenceUril.setStringData("fabric_id", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_online_order_new, null);
		getArguments();
		activity.updateToolBar(MainTabsActivity.TBStyle.NOBACK_FRAGMENT,
				getString(R.string.fragment1_neworder2), this);
		// getData later reads the token from um, so the application must already hold a user
		// record when the view is created.
		um = ((AliApplication) getActivity().getApplication()).getUserRecord()
				.getUser();
		Display localDisplay = getActivity().getWindowManager()
				.getDefaultDisplay();
		// getLL uses the screen width w to size images.
		w = localDisplay.getWidth();
		h = localDisplay.getHeight();
		initView(v);
		initData();

		// When the view is rebuilt (for example after returning from the back stack), listData
		// keeps the loaded rows. In that case no request is sent and the content is shown at once.
		if (listData == null || listData.size() == 0) {
			getData();
		} else {
			ll_fill.setVisibility(View.VISIBLE);
			noticeView.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by reference against the TextViews found in initView.
		if (v == diy_man) {
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.GONE);
			tv_prompt.setVisibility(View.GONE);
			diy_man.setTextColor(getResources().getColor(R.color.new_black));
			diy_man.setCompoundDrawablesWithIntrinsicBounds(null, manON, null,
					null);
			diy_woman.setTextColor(getResources().getColor(R.color.gray4));
			diy_woman.setCompoundDrawablesWithIntrinsicBounds(null, woManOff,
					null, null);
		} else if (v == diy_woman) {
			gv1.setVisibility(View.GONE);
			tv_prompt.setVisibility(View.VISIBLE);
			diy_man.setTextColor(getResources().getColor(R.color.gray4));
			diy_man.setCompoundDrawablesWithIntrinsicBounds(null, manOff, null,
					null);
			diy_woman.setTextColor(getResources().getColor(R.color.new_black));
			diy_woman.setCompoundDrawablesWithIntrinsicBounds(null, woManOn,
					null, null);

		}
	}

	private void initView(View v) {
		manOff = getResources().getDrawable(R.drawable.man_off);
		manON = getResources().getDrawable(R.drawable.man_on);
		woManOff = getResources().getDrawable(R.drawable.woman_off);
		woManOn = getResources().getDrawable(R.drawable.woman_on);
		ll_fill = v.findViewById(R.id.ll_fill);
		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		// The notice view's refresh button repeats the same request, so a failed or empty load can
		// be retried.
		noticeView.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});

		diy_man = (TextView) v.findViewById(R.id.diy_man);
		diy_man.setOnClickListener(this);
		diy_woman = (TextView) v.findViewById(R.id.diy_woman);
		diy_woman.setOnClickListener(this);
		tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);
		gv1 = (GridView) v.findViewById(R.id.gv1);
		gv2 = (GridView) v.findViewById(R.id.gv2);
		// Both grids share one adapter over listData, so a single notifyDataSetChanged refreshes
		// both.
		adapter = new MyAdapter();
		gv1.setAdapter(adapter);
		gv2.setAdapter(adapter);

		ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		listview_style = (HorizontalListView) v
				.findViewById(R.id.listview_style);
		// The style list starts out empty. initCheck replaces this adapter with the selected
		// category's list.
		sAdapter = new StyleAdapter(new ArrayList<OnlineItemModel>());
		listview_style.setAdapter(sAdapter);
		ll_bottom = (LinearLayout) v.findViewById(R.id.ll_bottom);

	}

	private void initData() {
		goilp = new GetOnlineOrderItemListProtocol(activity);
		// The loading dialog is hidden on both success and failure. onStart does not show it.
		goilpcb = new IResponseCallback<DataSourceModel<OnlineItemModel>>() {

			@Override
			public void onSuccess(DataSourceModel<OnlineItemModel> t) {
				LoadingD.hideDialog();
				// Only a null list takes the notice/refresh branch. A non-null empty list still
				// shows ll_fill, with zero grid rows.
				listData = t.list;
				if (listData != null) {
					adapter.notifyDataSetChanged();
					ll_fill.setVisibility(View.VISIBLE);
					noticeView.setVisibility(View.GONE);
				} else {
					noticeView.showRefresh();
					noticeView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, "" + errorModel.getMsg());
				noticeView.showRefresh();
				noticeView.setVisibility(View.VISIBLE);
			}
		};

	}

	private void getData() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("act", "getDiyCate");
		// The "" + prefix turns a null token into the string "null" instead of passing null.
		rp.addQueryStringParameter("token", "" + um.getUser_token());
		goilp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor-shop.example/soap/user.php", rp, goilpcb);
	}

	/**
	 * Sizes an ImageView as a square of (w - 80) / 2 pixels. For example, w = 1080 gives (1080 -
	 * 80) / 2 = 500 px per side. The view's layout params must be LinearLayout.LayoutParams, or
	 * the cast fails.
	 */
	private LinearLayout.LayoutParams getLL(ImageView v) {
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		ll.width = (w - 80) / 2;
		ll.height = (w - 80) / 2;
		v.setLayoutParams(ll);

		return ll;
	}

	private class ViewHolder {
		TextView tv;
		ImageView iv;
		LinearLayout ll_item;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row gets a ViewHolder. A recycled row reuses the holder stored
			// in its tag.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_online, null);
				holder.tv = (TextView) v.findViewById(R.id.tv);
				holder.iv = (ImageView) v.findViewById(R.id.iv);
				holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			OnlineItemModel oim = listData.get(position);
			holder.tv.setText(oim.getCate_name());
			initImag(oim.getCate_name(), holder.iv);
			// A recycled row may still carry a previous highlight, so colour and background are
			// reset first. Only the row whose name equals cate is re-highlighted.
			holder.tv.setTextColor(getResources().getColor(R.color.black2));
			holder.ll_item.setBackgroundResource(R.color.white);

			// initCheck also swaps the style list to this category's entries. That happens each
			// time the matching row is bound.
			if (!Utils.isNull(cate) && cate.equals(oim.getCate_name())) {
				initCheck(holder.tv, holder.ll_item, oim);
			}

			// The tags chain ll_item to tv to the model. The click listener therefore reads the
			// model of the row as it is currently bound, not the one from when the listener was
			// created.
			holder.tv.setTag(oim);
			holder.ll_item.setTag(holder.tv);
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v.getTag();
					OnlineItemModel model = (OnlineItemModel) tv.getTag();
					// A category with a null or empty getList() has no URL to open, so the tap
					// does nothing.
					if (model.getList() == null || model.getList().isEmpty()) {
						return;
					}
					// Only the first entry's URL is opened. The category name becomes the diytype
					// argument.
					jump(model.getList().get(0).getUrl(), model.getCate_name());

				}

			});

			return v;
		}
	}

	private void jump(String url, String diytype) {
		Bundle bundle = new Bundle();
		bundle.putString("title", "");
		// The category name gets the "diy-" prefix, so a category named X is passed as "diy-X".
		// The title is empty and style is fixed at 101.
		bundle.putString("diytype", "diy-" + diytype);
		bundle.putString("url", url);
		bundle.putInt("style", 101);
		MyWebViewFragment onlineOrderFragment = new MyWebViewFragment();
		onlineOrderFragment.setArguments(bundle);
		activity.changeFragment(onlineOrderFragment);

	}

	private void initImag(String cn, ImageView iv) {
		// Matching is by substring in this order, so a name containing several keys gets the first
		// match. A name with no key shows no image.
		if (cn.contains("西服")) {
			iv.setImageResource(R.drawable.chose_image2);
		} else if (cn.contains("衬")) {
			iv.setImageResource(R.drawable.chose_image3);
		} else if (cn.contains("大衣")) {
			iv.setImageResource(R.drawable.chose_image6);
		} else if (cn.contains("马甲")) {
			iv.setImageResource(R.drawable.chose_image5);
		} else if (cn.contains("西裤")) {
			iv.setImageResource(R.drawable.chose_image4);
		} else if (cn.contains("套装")) {
			iv.setImageResource(R.drawable.chose_image1);
		} else {
			iv.setImageDrawable(null);
		}
	}

	/**
	 * Highlights a category row and installs a new StyleAdapter over oim.getList(). A null list is
	 * allowed, because StyleAdapter.getCount returns 0 for it. The row is also recorded as the
	 * last selected category.
	 */
	private void initCheck(TextView tv, View v, OnlineItemModel oim) {
		tv.setTextColor(getResources().getColor(R.color.blue_new));
		v.setBackgroundResource(R.color.item_green);
		sAdapter = new StyleAdapter(oim.getList());
		listview_style.setAdapter(sAdapter);

		tvLast = tv;
		llLast = v;
	}

	/**
	 * Marks a style row as selected and remembers it. The next style click un-highlights it.
	 */
	private void initCheckStyle(TextView tv, View v) {
		tv.setTextColor(getResources().getColor(R.color.white));
		v.setBackgroundResource(R.drawable.filter_goods_bg_press);
		tvLastStyle = tv;
		llLastStyle = v;
	}

	/**
	 * Adapter for the horizontal style list. The constructor keeps the caller's list reference,
	 * which replaces the default empty list.
	 */
	private class StyleAdapter extends BaseAdapter {
		private List<OnlineItemModel> listCM = new ArrayList<OnlineItemModel>();

		public StyleAdapter(List<OnlineItemModel> list) {
			listCM = list;
		}

		@Override
		public int getCount() {
			return listCM == null ? 0 : listCM.size();
		}

		@Override
		public Object getItem(int position) {
			return listCM.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolderCate holder;
			if (v == null) {
				holder = new ViewHolderCate();
				v = View.inflate(activity, R.layout.item_style, null);
				holder.ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolderCate) v.getTag();
			}

			OnlineItemModel cm = listCM.get(position);
			holder.tv_name.setText(cm.getStyle());
			// The row's URL is kept in the name view's tag. ll_item's tag points to that view, and
			// the click listener uses it to read the text.
			holder.tv_name.setTag(cm.getUrl());

			holder.ll_item.setTag(holder.tv_name);

			// Like the category rows, a recycled style row is first reset to normal here. Only
			// rows that match cateStyle get re-styled.
			holder.tv_name.setTextColor(getResources().getColor(R.color.black2));
			holder.ll_item.setBackgroundResource(R.drawable.filter_goods_bg_normal);
			if (!Utils.isNull(cateStyle) && cateStyle.equals(cm.getStyle())) {
				initCheckStyle(holder.tv_name, holder.ll_item);
			}

			holder.ll_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous selection is restored to normal before the new one is marked,
					// so at most one style row is highlighted at a time.
					if (tvLastStyle != null) {
						tvLastStyle.setTextColor(getResources().getColor(
								R.color.black2));
					}
					if (llLastStyle != null) {
						llLastStyle
								.setBackgroundResource(R.drawable.filter_goods_bg_normal);
					}
					TextView tv = (TextView) v.getTag();
					// The selection is stored by displayed text, so getView can restore it after
					// rows are recycled. If two styles share the same text, both render as
					// selected.
					cateStyle = tv.getText().toString();

					initCheckStyle(tv, v);

				}
			});

			return v;
		}
	}

	private class ViewHolderCate {
		TextView tv_name;
		LinearLayout ll_item;
	}

}
