/*
 * Shows the tracking state of one shipment next to the goods in its order. onCreate reads the
 * tracking code and order time from the arguments and loads the state labels. onCreateView picks
 * the carrier from the code length and queries the tracking service. JsonAnalyze parses the reply
 * into a LogisticsInfoModel, and setData fills the goods list, the carrier header, the status text
 * and the tracking log. The goods list comes from setListGoods, which must be called before the
 * view is built for the goods to appear.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.LogisticsAdapter;
import com.obraro.cotte.http.CommonSimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.LogisticsInfoModel;
import com.obraro.cotte.model.OrderItemModel;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogisticsInfoFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView logistics_status, logistics_company, logistics_code, logistics_phone;
	private ListView listV, listview_goods;
	private CommonSimpleProtocol protocal;
	private LogisticsAdapter adapter;
	private MainTabsActivity mTabActivity;

	private LogisticsInfoModel entity;
	private String logisticsCode;
	/**
	 * State labels from R.array.kuaidi100_state, indexed by the numeric state in the tracking
	 * reply.
	 */
	private String strsLogicState[];
	private String type;
	private ImageView ivCompany;
	/**
	 * Order time from the arguments, shown on every goods row.
	 */
	private String strAddTime;
	
	/**
	 * Supplied by the caller through setListGoods; when it is null the goods list is left empty.
	 */
	private List<OrderItemModel> listGoods;
	
	
	public List<OrderItemModel> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<OrderItemModel> listGoods) {
		this.listGoods = listGoods;
	}

	private static final String TAG = LogisticsInfoFragment.class.getSimpleName();
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTabActivity = (MainTabsActivity) getActivity();
		bu = new BitmapUtils(mTabActivity);
		if (getArguments() != null) {
			logisticsCode = getArguments().getString("logisticsCode");
			strAddTime = getArguments().getString("add_time");			
		}
		// Loaded here, before getData runs, because setData indexes into this array.
		strsLogicState = mTabActivity.getResources().getStringArray(R.array.kuaidi100_state);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_logisticsinfo, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "物流信息", this);
		// Carrier comes from the code length: 12 characters gives "shunfeng" and 13 gives "yunda".
		// Any other length, or a null or empty code, keeps the "shunfeng" default. For example, a
		// 13-character code is queried as "yunda".
		type = "shunfeng";
		if(!Utils.isNull(logisticsCode)) {
			if(logisticsCode.length() == 12) {
				type = "shunfeng";
			} else if(logisticsCode.length() == 13) {
				type = "yunda";
			}
		}
		initView(v);
		getData(type, logisticsCode);
		return v;
	}
	private BitmapUtils bu;
	private void initView(View v) {
		listview_goods = (ListView) v.findViewById(R.id.logistics_goods_lv);
		listV = (ListView) v.findViewById(R.id.logistics_logs_lv);
		logistics_status = (TextView) v.findViewById(R.id.logistics_status);
		logistics_company = (TextView) v.findViewById(R.id.logistics_company);
		logistics_code = (TextView) v.findViewById(R.id.logistics_code);
		logistics_phone = (TextView) v.findViewById(R.id.logistics_phone);
		ivCompany = (ImageView) v.findViewById(R.id.iv_company);
		
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Posts the carrier type and tracking code to the tracking service; the reply goes to
	 * JsonAnalyze and a failure shows the server message as a toast.
	 */
	private void getData(String typeExpress, String postid) {		

		UtilsLog.d("xxxxxx", "getData");
		protocal = new CommonSimpleProtocol(mTabActivity);	
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", typeExpress);
		params.addQueryStringParameter("postid", postid);
		protocal.getData(HttpRequest.HttpMethod.POST, "http://m.kuaidi100.com/query", params,
				new IResponseCallback<String>() {
					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						JsonAnalyze(t);
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabsActivity);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabsActivity, errorModel.getMsg());
					}
				});
	}

	/**
	 * Any exception here, including one thrown while setData fills the views, shows the
	 * parse-failure toast instead of crashing.
	 */
	private void JsonAnalyze(String dataJsonResult) {
		try {
			UtilsLog.i(TAG, dataJsonResult);
			// The object is thrown away; building it only makes text that is not a JSON object
			// throw JSONException before Gson runs.
			new JSONObject(dataJsonResult);
			Gson gson = Utils.getGson(); // 解析为实体类对象
			Type types = new TypeToken<LogisticsInfoModel>() {}.getType();
			entity = gson.fromJson(dataJsonResult, types);
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.toastShow(mTabActivity, "解析失败!");
		}
	}

	private void setData() {
		if(listGoods != null) {
			UtilsLog.d("====", listGoods.size()+"==");
			ItemMyAdapter goodsAdapter = new ItemMyAdapter(listGoods);
			listview_goods.setAdapter(goodsAdapter);
		}
		logistics_code.setText(logisticsCode);
		// Header text, phone and logo follow the carrier chosen from the code length, not anything
		// in the reply.
		if("shunfeng".equals(type)) {
			logistics_company.setText("顺丰速递");
			logistics_phone.setText("95338");
			ivCompany.setImageResource(R.drawable.logistics_shunfeng);
		} else if("yunda".equals(type)){
			logistics_company.setText("韵达快运");
			logistics_phone.setText("95546");
			ivCompany.setImageResource(R.drawable.yundalogo);
		}
		if(entity != null) {
			// Status is compared as text; only "200" counts as a valid tracking result.
			if("200".equals(entity.getStatus())) {				
				// A state beyond the label array shows label 0; for example, with four labels,
				// state 5 shows strsLogicState[0]. A non-numeric state throws and ends up in
				// JsonAnalyze's catch.
				int state = Integer.parseInt(entity.getState());
				logistics_status.setText((state < strsLogicState.length)?strsLogicState[state]:strsLogicState[0]);
				if(entity.getData() != null) {
					adapter = new LogisticsAdapter(mTabActivity,
							entity.getData());
					listV.setAdapter(adapter);
				}
			} else {
				// Without a tracking code the failure is blamed on the missing number; otherwise
				// the server's own message is shown.
				if(Utils.isNull(logisticsCode))		
					Utils.toastShow(mTabsActivity, "该订单没有物流单号！");
				else
					Utils.toastShow(mTabsActivity, entity.getMessage());
			}
		}
	}
	
	/**
	 * Caches the row's child views so reused rows skip the findViewById lookups.
	 */
	private class ItemViewHolder {
		TextView tv_money;
		ImageView img_logo;
		TextView tv_size;
		TextView tv_name;
		TextView tv_lt;
		TextView tv_gy;
		TextView tv_num;
		TextView tv_add_time;
		LinearLayout ll_order_title;
	}

	/**
	 * Goods rows for the order; the list is held as given, not copied.
	 */
	private class ItemMyAdapter extends BaseAdapter {

		private List<OrderItemModel> listDataItem = new ArrayList<OrderItemModel>();

		public ItemMyAdapter(List<OrderItemModel> newsEntities) {
			super();

			listDataItem = newsEntities;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return listDataItem == null ? 0 : listDataItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listDataItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// Reused rows keep their holder in the view tag; only new rows are inflated.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(mTabActivity,
						R.layout.item_order_detail__goods, null);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.ll_order_title = (LinearLayout) convertView.findViewById(R.id.ll_order_title);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_lt = (TextView) convertView.findViewById(R.id.tv_lt);
				holder.tv_gy = (TextView) convertView.findViewById(R.id.tv_gy);
				holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
						
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			
			final OrderItemModel om = listDataItem.get(position);
			// Shows the price after a yuan sign, or nothing when the price is empty.
			holder.tv_money.setText(Utils.isNull(om.getPrice())?"":("￥"+om.getPrice()));
			
			// The placeholder and failure images are set before every display call, so each row
			// gets the banner image while loading or on error.
			bu.configDefaultLoadingImage(getResources().getDrawable(
					R.drawable.banner_temp));
			bu.configDefaultLoadFailedImage(getResources().getDrawable(
					R.drawable.banner_temp));
			bu.display(holder.img_logo, om.getImg_url());		
			holder.tv_size.setText(om.getSize());
			holder.tv_name.setText(om.getGoods_name());
			// An empty quantity shows "x1"; otherwise the quantity follows a multiplication sign,
			// so "3" shows "×3".
			holder.tv_num.setText(Utils.isNull(om.getQuantity())?"x1":"×"+om.getQuantity());
			// Every row shows the same order time from the arguments, formatted as year-month-day
			// and time.
			holder.tv_add_time.setText(Utils.TimeStampDate(strAddTime, "yyyy-MM-dd HH:mm:ss"));
			return convertView;
		}
	}
}
