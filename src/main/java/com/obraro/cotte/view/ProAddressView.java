/*
 * Lets the user pick a country, then a province, then a city from region lists fetched from the
 * server and shown in a popup. Each choice's name and region id are written into three TextViews
 * passed in by the caller. Each row click records the choice for the current level, advances
 * regionType and loads the children, and the shared regionCallback either fills the list or steps
 * the level back. A city click reports its id through AreaClick, and every dismissal also reports
 * an empty id, so setAreaClick must be called before the popup can close.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.http.RegionProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ProAddressView extends LinearLayout implements AliTailorClientConstants,
View.OnClickListener {
	private RegionProtocol regionProtocol;
	private IResponseCallback<DataSourceModel<RegionModel>> regionCallback;
	private PopupWindow mPopuwindow;
	private View showView;
	private ListView listview;
	private ImageView iv_back;
	private TextView tvCancle;
	private TextView tvPAddress;
	private int regionType = 0;// 0:国家 1:省 2:城市
	/**
	 * The adapter holds this same list object, so the callback's clear and addAll show up after
	 * notifyDataSetChanged.
	 */
	List<RegionModel> listd;
	RegionAdapter adapter;
	Context context;
	private boolean showNew = true;// true新增地址
	private AreaClick aClick;
	private TextView tv_province;
	private TextView tv_city;
	private TextView tv_country;

	public ProAddressView(Context context, TextView tvCountry,TextView tvProvince, TextView tvCity, boolean showN) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout and returns the root, so showView
		// is this whole view and becomes the popup content.
		showView = inflater.inflate(R.layout.view_region, this);
		// 初始化界面
		listview = (ListView) findViewById(R.id.listview);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(this);
		tvPAddress = (TextView) findViewById(R.id.tv_paddress);
		this.context = context;
		tv_city = tvCity;
		tv_country = tvCountry;
		tv_province = tvProvince;
		showNew = showN;
		initData();
	}

	private void initData() {
		listd = new ArrayList<RegionModel>();
		adapter = new RegionAdapter(listd);
		listview.setAdapter(adapter);

		regionProtocol = new RegionProtocol(context);
		regionCallback = new IResponseCallback<DataSourceModel<RegionModel>>() {
			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				LoadingD.hideDialog();
				// Only a non-empty list replaces the rows; an empty one leaves the previous
				// level's rows on screen.
				if (t.list != null && t.list.size() != 0) {
					listd.clear();
					listd.addAll(t.list);
					adapter.notifyDataSetChanged();
					UtilsLog.i("ProAddressView","onSuccess"+t.list.size()+"==="+listd.size());
					// Below the country level, the add-new-address row is shown when showNew is
					// set; showPopuwindow hides it again on each open.
					if (regionType != 0) {
						// 判断添加新地址布局的显示
						if (regionType == 1) {
							if (showNew) {
								tvPAddress.setVisibility(View.VISIBLE);
							}
						} else if (regionType == 2) {
							if (showNew) {
								tvPAddress.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					// The row click has already advanced regionType before loading, so an empty
					// child list steps it back. For example, clicking a country with no provinces
					// moves the level from 1 back to 0, and the country list stays in use.
					regionType -= 1;
					Utils.toastShow(context,
							context.getString(R.string.afa_no_region));
				}
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(context);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// A failure steps the level back the same way, but not below zero.
				if (regionType > 0) {
					regionType -= 1;
				}
				Utils.toastShow(context, errorModel.getMsg());
			}
		};
	}

	/*
	 * 提供给外面调用的接口
	 */
	public void setAreaClick(AreaClick aClick) {
		this.aClick = aClick;
	}

	/*
	 * 暴露给外面使用该控件的方法 pView:父容器 type:0 国家，1 省份 2 地区
	 */
	public void showPopuwindow(View pView, int type) {
		// Sets the starting level, but this first load always asks for the children of region id
		// "0".
		regionType = type;
		tvPAddress.setVisibility(View.GONE);
		loadRegion("0");
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		WindowManager wm = (WindowManager) pView.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The popup is as wide as the screen and as tall as the screen minus the status bar. The
		// true argument makes it focusable, and the y offset below moves it below the status bar.
		mPopuwindow = new PopupWindow(showView, width, height
				- Utils.getStatusHeight(pView.getContext()), true);
		mPopuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, including the one after a city pick, so in that case
				// the listener receives the city id and then an empty id.
				aClick.onClick("", regionType);
			}
		});
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.half_transparent));
		mPopuwindow.setBackgroundDrawable(dw);
		mPopuwindow.setOutsideTouchable(true);
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		mPopuwindow.showAtLocation(pView, Gravity.CENTER, 0,
				Utils.getStatusHeight(pView.getContext()));

	}

	/*
	 * 获得地区信息
	 */
	public void loadRegion(String regionId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "region");
		params.addQueryStringParameter("region_id", regionId);
		// Sends act=region and the parent region_id as query parameters. Every load reports to the
		// shared regionCallback, which uses the regionType value current when the response
		// arrives.
		regionProtocol.getData(HttpRequest.HttpMethod.POST, "http://api.tailorshop.example/soap/club.php", params, regionCallback);
	}

	private class RegionAdapter extends BaseAdapter {
		private List<RegionModel> listRegion;

		RegionAdapter(List<RegionModel> listd) {
			listRegion = listd;
		}

		public int getCount() {
			return listRegion == null ? 0 : listRegion.size();
		}

		public Object getItem(int position) {
			return listRegion.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder. The TextView's tag carries the region id, which
		 * the click handler passes on as the next parent.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_region, null);
				holder.tv_region = (TextView) convertView
						.findViewById(R.id.tv_region);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_region.setText(listRegion.get(position).getRegion_name());
			holder.tv_region.setTag(listRegion.get(position).getRegion_id());
			holder.tv_region.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// At country level the country is stored, province and city are cleared, and
					// provinces are loaded; level 1 does the same one step down, clearing only the
					// city.
					if (regionType == 0) {
						tv_country.setTag(v.getTag());
						tv_country.setText(((TextView) v).getText());
						tvPAddress.setText(((TextView) v).getText());
						tv_province.setTag("");
						tv_province.setText("");
						tv_city.setTag("");
						tv_city.setText("");
						regionType = 1;
						loadRegion(v.getTag().toString());
					} else if (regionType == 1) {
						regionType = 2;
						tv_province.setTag(v.getTag());
						tv_province.setText(((TextView) v).getText());
						tvPAddress.setText(((TextView) v).getText());
						tv_city.setTag("");
						tv_city.setText("");
						loadRegion(v.getTag().toString());
					} else if (regionType == 2) {
						tv_city.setTag(v.getTag());
						tv_city.setText(((TextView) v).getText());
						aClick.onClick(v.getTag().toString(), regionType);
						if(mPopuwindow!=null)
						mPopuwindow.dismiss();
					}
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_region;
	}

	/*
	 * 当点击空白区域或返回按钮时，传递一个空串给调用着
	 */
	public interface AreaClick {
		public void onClick(String regionId, int regionType);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel only dismiss the popup; the dismiss listener is what tells the caller,
		// passing an empty id.
		switch (v.getId()) {
		case R.id.iv_back:
			mPopuwindow.dismiss();
			break;
		case R.id.tv_cancle:
			mPopuwindow.dismiss();
			break;

		default:
			break;
		}
	}
}
