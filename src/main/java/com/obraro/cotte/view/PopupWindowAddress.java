/*
 * A three-level region picker (country, province, city) that writes into three TextViews owned by
 * the caller, each keeping the region id as its tag and the name as its text. loadRegion requests
 * the children of a region id, and the shared callback rppcb stores the result in the list for the
 * current regionType. After the country and province levels it selects the first entry and
 * requests its children, so one country-level response goes on to fill province and city.
 * showPopuwindow shows the stored list for one level as a drop-down. Picking a row writes it into
 * that level's TextView, notifies AreaClick for country and province, and reloads the levels
 * below.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class PopupWindowAddress extends LinearLayout implements
		AliTailorClientConstants {
	Context c;
	private TextView tv_city, tv_province, tv_country;
	private PopupWindow mPopuwindow;
	private View showView;
	private ListView listview;
	private RegionProtocol rp;
	private IResponseCallback<DataSourceModel<RegionModel>> rppcb;
	private List<RegionModel> listCountryData, listProvinceData, listCityData;
	/**
	 * Tracks which level the next request fills: 0 country, 1 province, 2 city. Each success
	 * moves it on by one.
	 */
	private int regionType = 0;
	/**
	 * The level the open popup was shown for, set by showPopuwindow; row clicks branch on this
	 * rather than on regionType.
	 */
	private int clickRegionType = 0;
	private AreaClick aClick;
	/**
	 * When false, province and city responses still store their lists and chain requests but leave
	 * tv_province and tv_city untouched. Country is always updated, and an empty city list still
	 * clears tv_city.
	 */
	private boolean showNew = true ;

	public PopupWindowAddress(Context context, TextView tv_co, TextView tv_pr,
			TextView tv_city, boolean showNew) {
		super(context);
		c = context;
		this.tv_city = tv_city;
		tv_country = tv_co;
		tv_province = tv_pr;
		this.showNew = showNew ;
		initData();
	}

	public void setAreaClick(AreaClick a) {
		aClick = a;
	}

	private void initData() {
		rp = new RegionProtocol(c);
		rppcb = new IResponseCallback<DataSourceModel<RegionModel>>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(DataSourceModel<RegionModel> t) {
				// The loading dialog is hidden on every response, including those in the middle of
				// the chain.
				LoadingD.hideDialog();
				if (regionType == 0) {
					regionType = 1;
					listCountryData = t.list;
					// An empty country list shows a toast and ends the chain, with regionType
					// already moved on to 1.
					if (t.list == null || t.list.size() == 0) {
						Utils.toastShow(c, c.getString(R.string.afa_no_region));

					} else {
						tv_country.setTag(listCountryData.get(0)
								.getRegion_id());
						tv_country.setText(listCountryData.get(0)
								.getRegion_name());
						// For example, for a list [A(id "1"), B], tv_country gets tag "1" and text
						// A, and the children of "1" are requested while regionType is 1, so they
						// land in listProvinceData.
						loadRegion(listCountryData.get(0).getRegion_id());
					}
				} else if (regionType == 1) {
					regionType = 2;
					listProvinceData = t.list;
					if (t.list == null || t.list.size() == 0) {
						Utils.toastShow(c, c.getString(R.string.afa_no_region));

					} else {
						if (showNew) {

							tv_province
									.setTag(listProvinceData.get(0).getRegion_id());
							tv_province.setText(listProvinceData.get(0)
									.getRegion_name());
						}
						loadRegion(listProvinceData.get(0).getRegion_id());
					}
				} else if (regionType == 2) {
					listCityData = t.list;
					if (t.list == null || t.list.size() == 0) {
						Utils.toastShow(c, c.getString(R.string.afa_no_region));
						// With no cities, tv_city is cleared and disabled; a later non-empty city
						// response enables it again.
						tv_city.setTag("");
						tv_city.setText("");
						tv_city.setEnabled(false);
					} else {
						tv_city.setEnabled(true);

						if (showNew) {
							tv_city.setTag(listCityData.get(0).getRegion_id());
							tv_city.setText(listCityData.get(0).getRegion_name());
						}
					}
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
	}

	/**
	 * type 0, 1 or 2 chooses both the background and the stored list. If that list is still null,
	 * the popup is empty because getCount returns 0.
	 */
	public void showPopuwindow(View pView, int type) {

		clickRegionType = type;
		LayoutInflater inflater = (LayoutInflater) c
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

		// The default covers a type outside 0–2, which shows the country list.
		List<RegionModel> listd = listCountryData;
		switch (type) {
		case 0:
			listd = listCountryData;
			break;
		case 1:
			listd = listProvinceData;
			break;
		case 2:
			listd = listCityData;
			break;

		}

		RegionAdapter adapter = new RegionAdapter(listd);
		listview.setAdapter(adapter);
		// Rows handle their own taps through listeners on tv_region, not through the ListView's
		// item clicks.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mPopuwindow = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();

		// Drops down directly below pView with no offset.
		mPopuwindow.showAsDropDown(pView, 0, 0);
	}

	private class ViewHolder {
		TextView tv_region;
	}

	private class RegionAdapter extends BaseAdapter {

		private List<RegionModel> listRegion;

		RegionAdapter(List<RegionModel> listd) {
			this.listRegion = listd;
		}

		@Override
		public int getCount() {
			return listRegion == null ? 0 : listRegion.size();
		}

		@Override
		public Object getItem(int position) {
			return listRegion.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(c, R.layout.item_region, null);
				holder.tv_region = (TextView) convertView
						.findViewById(R.id.tv_region);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_region.setText(listRegion.get(position).getRegion_name());
			// The row's tag carries the region id, so the click handler reads it without indexing
			// listRegion.
			holder.tv_region.setTag(listRegion.get(position).getRegion_id());
			holder.tv_region.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Picking a country sets regionType to 1 before loadRegion, so the response
					// fills provinces and then chains on to cities. Picking a city only updates
					// tv_city and sends no request.
					if (clickRegionType == 0) {
						regionType = 1;
						tv_country.setTag(v.getTag());
						tv_country.setText(((TextView) v).getText());
						// aClick must be set through setAreaClick before a country or province is
						// picked. It receives the level about to be loaded, 1 after a country pick
						// and 2 after a province pick.
						aClick.onClick(v.getTag().toString(), regionType);
						loadRegion(v.getTag().toString());
						if (mPopuwindow != null)
							mPopuwindow.dismiss();
					} else if (clickRegionType == 1) {
						regionType = 2;
						tv_province.setTag(v.getTag());
						tv_province.setText(((TextView) v).getText());
						aClick.onClick(v.getTag().toString(), regionType);
						loadRegion(v.getTag().toString());
						if (mPopuwindow != null)
							mPopuwindow.dismiss();
					} else if (clickRegionType == 2) {
						tv_city.setTag(v.getTag());
						tv_city.setText(((TextView) v).getText());
						if (mPopuwindow != null)
							mPopuwindow.dismiss();
					}
				}
			});
			return convertView;
		}

	}

	public interface AreaClick {
		public void onClick(String regionId, int regionType);
	}

	/**
	 * Every response goes to rppcb, which picks its target by regionType; each request restores the
	 * regionType it was made with before its response is handled.
	 */
	public void loadRegion(String region_id) {
		// For example, after a country pick this captures 1. If another response changes
		// regionType before this one arrives, onSuccess sets it back to 1, so rppcb still treats
		// the data as provinces.
		final int type = regionType;
		RequestParams rp1 = new RequestParams();
		rp1.addQueryStringParameter("act", "region");
		rp1.addQueryStringParameter("region_id", region_id);
		// Sends act=region with the parent id by POST. The wrapper forwards onStart and onFailure
		// to rppcb unchanged.
		rp.getData(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/soap/club.php", rp1,
				new IResponseCallback<DataSourceModel<RegionModel>>() {

					@Override
					public void onStart() {
						rppcb.onStart();
					}

					@Override
					public void onSuccess(DataSourceModel<RegionModel> t) {
						regionType = type;
						rppcb.onSuccess(t);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						rppcb.onFailure(errorModel);
					}
				});

	}
}
