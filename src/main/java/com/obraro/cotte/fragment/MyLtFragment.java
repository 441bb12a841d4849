/*
 * Shows the user's body measurement record: three grids of name/value pairs, plus date, measurer,
 * store and a label for rating the measuring service. onCreateView binds the views, builds the
 * protocol and callback, then posts the request. That order matters because getData uses the gp
 * and gpcb built in initData. A loading dialog spans the request, and the success callback swaps
 * in new adapters for the grids and fills the text fields; tapping the comment label opens
 * LTCommentFragment.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetMyLTProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.LTModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.MyGridView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的量体
 */
public class MyLtFragment extends BaseFragment implements View.OnClickListener,
		AliTailorClientConstants {

	private MainTabsActivity activity;
	private MyGridView gv;
	private TextView tv_comment;
	private GridView gv1;
	private GridView gv_lt;
	private TextView tv_name;
	private TextView tv_store;
	private TextView tv_comment1;
	private View view_linetx;
	private IResponseCallback<DataSourceModel<LTModel>> gpcb;
	private GetMyLTProtocol gp;
	/**
	 * Starts empty, so the first adapter shows nothing; it is replaced by the response list on
	 * success.
	 */
	private List<LTModel> listData = new ArrayList<LTModel>();
	private TextView tv_time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 activity = (MainTabsActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_my_lt, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "量体",this);
		initView(v);
		initData();
		getData();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_comment) {
			LTCommentFragment ltc = new LTCommentFragment();
			activity.changeFragment(ltc);
		}
	}

	private void initView(View v) {
		gv = (MyGridView) v.findViewById(R.id.gv2);
		// Placeholder adapter over the empty list until the response arrives.
		LtAdapter adapter = new LtAdapter(listData);
		gv.setAdapter(adapter);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		gv1 = (GridView) v.findViewById(R.id.gv1);
		gv_lt = (GridView) v.findViewById(R.id.gv);
		view_linetx = v.findViewById(R.id.view_linetx);

		tv_store = (TextView) v.findViewById(R.id.tv_store);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_comment = (TextView) v.findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);
		tv_comment1 = (TextView) v.findViewById(R.id.tv_comment1);
	}

	private void initData() {
		gp = new GetMyLTProtocol(activity);
		gpcb = new IResponseCallback<DataSourceModel<LTModel>>() {

			@Override
			public void onSuccess(DataSourceModel<LTModel> data) {
				LoadingD.hideDialog();
				// Each non-null list gets a fresh adapter. A null list leaves that grid with its
				// previous adapter, while listData itself still becomes null.
				listData = data.list;
				if (listData != null) {
					LtAdapter la = new LtAdapter(listData);
					gv.setAdapter(la);
				}
				if (data.list1 != null) {
					TXAdapter adapter2 = new TXAdapter(data.list1, 0);
					gv1.setAdapter(adapter2);
				}
				if (data.list2 != null) {
					TXAdapter adapter3 = new TXAdapter(data.list2, 1);
					gv_lt.setAdapter(adapter3);
				}
				// Fields that Utils.isNull reports as null show only the prefix; a missing name
				// shows just the measurer label.
				tv_time.setText("日期：" + (Utils.isNull(data.info) ? "" : data.info));
				tv_name.setText("量体师：" + (Utils.isNull(data.name) ? "" : data.name));
				tv_store.setText("门店：" + (Utils.isNull(data.message) ? "" : data.message));
				 view_linetx.setVisibility(View.VISIBLE);
				// Only the value "1" hides and disables the comment label; any other value leaves
				// it clickable.
				if(!Utils.isNull(data.json)){
					if(data.json.equals("1")){ //已经评论
						tv_comment.setVisibility(View.GONE);
						tv_comment1.setText("已对量体服务进行评价");
						tv_comment.setEnabled(false);
					}
				}
					
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				// Shows the error's message as a toast after closing the dialog opened in onStart.
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};
	}

	/**
	 * Posts act getFigurebyuser with the current user's token; gp and gpcb must already exist from
	 * initData.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getFigurebyuser");
		params.addQueryStringParameter("token", ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token());
		gp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/tang.php", params, gpcb);

	}

	/**
	 * Renders each LTModel as "name:" plus its value: name Chest and value 96 show as "Chest:" and
	 * "96". A null list counts as zero items.
	 */
	private class LtAdapter extends BaseAdapter {

		private List<LTModel> listD = new ArrayList<LTModel>();

		public LtAdapter(List<LTModel> listData) {
			listD = listData;
		}

		@Override
		public int getCount() {
			return (listD == null ? 0 : listD.size());
		}

		@Override
		public Object getItem(int position) {
			return listD.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Reuses the holder stored in the view's tag when the grid recycles a cell, so
			// findViewById runs only for newly inflated cells.
			LtHolder holder;
			if (v == null) {
				holder = new LtHolder();
				v = View.inflate(activity, R.layout.item_lt, null);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				v.setTag(holder);
			} else {
				holder = (LtHolder) v.getTag();
			}
			LTModel lm = listD.get(position);
			holder.tv_name.setText(lm.getName() + ":");
			holder.tv_value.setText(lm.getVal());
			return v;
		}

	}

	/**
	 * Like LtAdapter but for the two style grids; type is 0 for gv1 and 1 for gv_lt.
	 */
	private class TXAdapter extends BaseAdapter {

		private List<LTModel> listD = new ArrayList<LTModel>();
		private int type;

		public TXAdapter(List<LTModel> listData, int type) {
			listD = listData;
			this.type = type;
		}

		@Override
		public int getCount() {
			return (listD == null ? 0 : listD.size());
		}

		@Override
		public Object getItem(int position) {
			return listD.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			LtHolder holder;
			if (v == null) {
				holder = new LtHolder();
				if (type == 0)
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				else
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray12));
				holder.tv_value.setTextColor(getResources().getColor(R.color.gray12));
				v.setTag(holder);
			} else {
				holder = (LtHolder) v.getTag();
			}
			LTModel lm = listD.get(position);
			holder.tv_name.setText(lm.getName() + ":");
			holder.tv_value.setText(lm.getVal()+(type == 0 ? "" : ""));
			// Set on every bind, so the gray set at inflation is always overwritten and each cell
			// shows new_black.
			holder.tv_name.setTextColor(getResources().getColor(R.color.new_black));
			holder.tv_value.setTextColor(getResources().getColor(R.color.new_black));
			return v;
		}

	}

	/**
	 * Cached label and value views, kept in each cell's tag by both adapters.
	 */
	private class LtHolder {
		TextView tv_name;
		TextView tv_value;
	}

}
