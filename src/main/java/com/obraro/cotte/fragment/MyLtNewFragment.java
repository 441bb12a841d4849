/*
 * Shows three lists of name/value LTModel entries in three grids, with a time text beneath them.
 * The lists and time can be handed in through setList before the view is built, and initView reads
 * them once. They can also be fetched over the network. For that, initData builds the protocol
 * object and response callback, and getData then sends a POST request with the user's token. The
 * callback swaps new adapters onto the existing grids. The hosting MainTabsActivity, captured in
 * onCreate, is used by the toolbar call and by both adapters to inflate rows.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MyLtNewFragment extends BaseFragment implements OnClickListener, AliTailorClientConstants{
	
	private View view_linetx;
	private MainTabsActivity activity;
	private MyGridView gv;
	private GridView gv1;
	private GridView gv_lt;
	/**
	 * The three lists start empty, but setList can replace any of them with null, so initView
	 * checks each one before use.
	 */
	private List<LTModel> listData = new ArrayList<LTModel>();
	private List<LTModel> listData1 = new ArrayList<LTModel>();
	private List<LTModel> listData2 = new ArrayList<LTModel>();
	private TextView tv_time;
	private String time;
	private GetMyLTProtocol gp;
	private IResponseCallback<DataSourceModel<LTModel>> gpcb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainTabsActivity or this cast throws. The reference must be set
		// before onCreateView, which uses it for the toolbar and row inflation.
		activity = (MainTabsActivity) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_my_lt_new, null);
		// This fragment is passed as the toolbar click listener, and its onClick does nothing.
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "我的量体数据", this);
		initView(v);
		return v;
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Only references are stored, not copies. This must run before onCreateView, because the grids
	 * are filled once from these fields; calling it later does not refresh them.
	 */
	public void setList(List<LTModel> listLT,List<LTModel> list1,List<LTModel> list2,String time){
		this.listData = listLT;
		this.listData1 =list1;
		this.listData2 = list2;
		this.time = time;
	}
	private void initView(View v) {
		gv = (MyGridView) v.findViewById(R.id.gv2);
		// When listData is non-null, this adapter is replaced below. It only remains when listData
		// is null, in which case getCount reports zero rows.
		LtAdapter adapter = new LtAdapter(listData);
		gv.setAdapter(adapter);
		
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		
		gv1 = (GridView) v.findViewById(R.id.gv1);
		gv_lt = (GridView) v.findViewById(R.id.gv);
		view_linetx = v.findViewById(R.id.view_linetx);
		
		if(listData!=null){
			// pad to an even count so the last grid row is filled
			if(listData.size()%2!=0){
				// For example, five entries become six with one blank name/value pair. This
				// mutates the list passed to setList, since it is held by reference.
				LTModel ltm = new LTModel();
				ltm.setVal("");
				ltm.setName("");
				listData.add(ltm );
			}
			LtAdapter la = new LtAdapter(listData);
			gv.setAdapter(la );
		}
		if(listData1 !=null){
			
			TXAdapter adapter2 = new TXAdapter(listData1, 0);
			gv1.setAdapter(adapter2);
		}
		if(listData2!=null){
			TXAdapter adapter3 = new TXAdapter(listData2, 1);
			gv_lt.setAdapter(adapter3);
		}
		// Concatenating with an empty string avoids a NullPointerException when time was never
		// set; the text then reads "null".
		tv_time.setText(""+time);
		
	}
	private class LtAdapter extends BaseAdapter{
		private List<LTModel> listD = new ArrayList<LTModel>();
		public LtAdapter(List<LTModel> list) {
			listD = list;
		}
		@Override
		public int getCount() {
			// A null list gives zero rows, so getItem and getView are never asked for a position.
			return listD == null?0:listD.size();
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
			LtHolder holder = null;
			// A recycled row keeps its holder in the view tag, which saves repeated findViewById
			// lookups.
			if(v == null){
				holder = new LtHolder();
				v = View.inflate(activity, R.layout.item_lt, null);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				v.setTag(holder);
			}else {
				holder = (LtHolder) v.getTag();
			}
			LTModel lm = listD.get(position);
			// The label is only set for a non-empty name; otherwise it is cleared, so a recycled
			// row reused for the padding item does not keep its old label.
			if(!Utils.isNull(lm.getName())){
				holder.tv_name.setText(lm.getName()+":");
			}else {
				holder.tv_name.setText("");
			}
			
			holder.tv_value.setText(lm.getVal());
			holder.tv_name.setTextColor(getResources().getColor(R.color.gray4));
			holder.tv_value.setTextColor(getResources().getColor(R.color.gray4));
			return v;
		}
		
	}
	private class TXAdapter extends BaseAdapter{
		private List<LTModel> listD = new ArrayList<LTModel>();
		private int type;
		/**
		 * The type is 0 for the gv1 grid and 1 for gv_lt. Both branches in getView inflate the
		 * same layout.
		 */
		public TXAdapter(List<LTModel> list,int type) {
			listD = list;
			this.type = type;
		}
		@Override
		public int getCount() {
			return listD == null?0:listD.size();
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
			LtHolder holder = null;
			if(v == null){
				holder = new LtHolder();
				if(type==0){	
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				}else {
					v = View.inflate(activity, R.layout.item_order_detail_style, null);
				}
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_value = (TextView) v.findViewById(R.id.tv_value);
				// Every bind below sets gray4 again, so rows show gray4 once bound.
				holder.tv_name.setTextColor(getResources().getColor(R.color.gray12));
				holder.tv_value.setTextColor(getResources().getColor(R.color.gray12));
				v.setTag(holder);
			}else {
				holder = (LtHolder) v.getTag();
			}
			LTModel lm = listD.get(position);
			// Unlike LtAdapter, the colon is always appended, even for an empty name.
			holder.tv_name.setText(lm.getName()+":");
			holder.tv_value.setText(lm.getVal()+"");
			holder.tv_name.setTextColor(getResources().getColor(R.color.gray4));
			holder.tv_value.setTextColor(getResources().getColor(R.color.gray4));
			return v;
		}
		
	}
	
	private class LtHolder{
		TextView tv_name;
		TextView tv_value;
	}
	private void initData(){
		gp = new GetMyLTProtocol(activity);
		// onStart shows the loading dialog, and both onSuccess and onFailure hide it.
		gpcb = new IResponseCallback<DataSourceModel<LTModel>>() {
			@Override
			public void onSuccess(DataSourceModel<LTModel> t) {
				LoadingD.hideDialog();
				// The server list replaces listData but is not padded to an even count, unlike in
				// initView. The grids must already exist here, so the response must arrive after
				// onCreateView.
				listData = t.list;
				if(listData!=null){
					LtAdapter la = new LtAdapter(listData);
					gv.setAdapter(la );
				}
				if(t.list1 !=null){
					TXAdapter adapter2 = new TXAdapter(t.list1, 0);
					gv1.setAdapter(adapter2);
				}
				if(t.list2!=null){
					TXAdapter adapter3 = new TXAdapter(t.list2, 1);
					gv_lt.setAdapter(adapter3);
				}
				// The label is always shown; the info part is left empty when Utils.isNull reports
				// it as empty.
				tv_time.setText("日期："+(!Utils.isNull(t.info)?t.info:""));
				// The separator view becomes visible only after a successful load.
				view_linetx.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabsActivity, errorModel.getMsg());
			}
		};
	}
	private void getData() {
		// initData must run first, because gp and gpcb are created there. The token is read from
		// the application's current user record.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getFigurebyuser");
		params.addQueryStringParameter("token",((AliApplication)activity.getApplication()).getUserRecord().getUser().getUser_token());
		gp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/tang.php", params, gpcb);
		
	}
}
