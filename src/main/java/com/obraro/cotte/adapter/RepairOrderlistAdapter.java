/*
 * Renders repair orders as rows, each holding a nested MyListView of that order's goods driven by
 * its own ReaparOrderDetailGoodsAdapter. Taps on the status text, on any goods row, on the submit
 * button and on the logistics button are all forwarded, with the row's order model, to an
 * AdapterClickCallback that the owner supplies through setClickCallback. The submit and logistics
 * buttons appear only when the order's fields call for them.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.RepairOrderlistModel;
import com.obraro.cotte.view.MyListView;

import java.util.List;

public class RepairOrderlistAdapter extends BaseAdapter {

	private Context context;
	private List<RepairOrderlistModel> dataList;
	/**
	 * Must be set before the user can tap a row, since every listener calls it without a null
	 * check.
	 */
	private AdapterClickCallback clickCallback;

	public RepairOrderlistAdapter(Context context, List<RepairOrderlistModel> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public RepairOrderlistModel getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderlist_repair, null);
			viewHolder = new ViewHolder();
			viewHolder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tvRepairMoney = (TextView) convertView.findViewById(R.id.tv_repair_money);
			viewHolder.lvOrderlistGoods = (MyListView) convertView.findViewById(R.id.orderlist_goods_lv);
			viewHolder.btnSubmitRepair = (Button) convertView.findViewById(R.id.btn_submit_repair);
			viewHolder.btnLogistics = (Button) convertView.findViewById(R.id.btn_logistics);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final RepairOrderlistModel entity = dataList.get(position);
		// A fresh goods adapter is built on each bind. Its date is set to the order's add_time
		// before it is attached, so all goods rows show that time.
		ReaparOrderDetailGoodsAdapter adROderDGoods = new ReaparOrderDetailGoodsAdapter(context, entity.getFx_info());
		adROderDGoods.setDate(entity.getAdd_time());
		viewHolder.lvOrderlistGoods.setAdapter(adROderDGoods);
		// Any tap in the nested goods list reports the whole order, not the tapped goods item; the
		// listener's own position argument is ignored.
		viewHolder.lvOrderlistGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickCallback.itemCallBack(entity);
			}
		});
		viewHolder.tvOrderNumber.setText("订单号:" + entity.getOrder_sn());
		viewHolder.tvStatus.setText(entity.getStatus_name() + ">");
		viewHolder.tvStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCallback.clickCallBack(entity);
			}
		});

		viewHolder.tvRepairMoney.setText("￥" + entity.getPrice());
		// Only an if_receive value of exactly "1" shows the submit button. A null value simply
		// hides it, because equals is called on the literal.
		if("1".equals(entity.getIf_receive())){
			viewHolder.btnSubmitRepair.setVisibility(View.VISIBLE);
			viewHolder.btnSubmitRepair.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCallback.submitCallBack(entity);
				}
			});
		}else{
			viewHolder.btnSubmitRepair.setVisibility(View.GONE);
		}

		// Status is parsed as an integer, and values of 11 or more show the logistics button. A
		// non-numeric status makes Integer.valueOf throw NumberFormatException.
		if (Integer.valueOf(entity.getStatus()) >= 11) {
			viewHolder.btnLogistics.setVisibility(View.VISIBLE);
			viewHolder.btnLogistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCallback.toLogistics(entity);
				}
			});
		} else {
			viewHolder.btnLogistics.setVisibility(View.GONE);
		}
		return convertView;
	}

	public AdapterClickCallback getClickCallback() {
		return clickCallback;
	}

	public void setClickCallback(AdapterClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	/**
	 * Each method receives the order model of the row whose control was tapped.
	 */
	public interface AdapterClickCallback {
		void clickCallBack(RepairOrderlistModel entity);
		void itemCallBack(RepairOrderlistModel entity);
		void toLogistics(RepairOrderlistModel entity);
		void submitCallBack(RepairOrderlistModel entity);
	}

	private class ViewHolder {
		public TextView tvOrderNumber, tvStatus, tvMoney, tvRepairMoney;
		public MyListView lvOrderlistGoods;
		public Button btnSubmitRepair,btnLogistics;
	}
}
