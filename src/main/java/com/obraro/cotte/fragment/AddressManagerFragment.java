/*
 * Shows the signed-in user's delivery addresses in a list and lets the user reload it, delete an
 * entry, mark one as default, or open the add/edit screen. When the view is created it binds the
 * views, builds three request protocols with their response callbacks, registers a "refresh"
 * broadcast receiver, and fetches the list if nothing is loaded yet. Every request takes the user
 * token from the application's user record and posts to the same endpoint, with a different "act"
 * value for each action. The callbacks replace or edit listData, which the adapter reads directly,
 * and then notify it. A reload is also started by the broadcast, by onResume when a preference
 * flag is set, and by the edit screen's callback.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.DeleteAddressProtocol;
import com.obraro.cotte.http.GetAddressListProtocol;
import com.obraro.cotte.http.SetDefaultAddressProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.AddressModel;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.NoticeView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressManagerFragment extends BaseFragment implements OnClickListener, AliTailorClientConstants {

	// 地址列表
	private ListView listview;
	// 数据源
	private List<AddressModel> listData = new ArrayList<AddressModel>();
	/**
	 * The protocols and callbacks below are created in initData, so initData must run before
	 * getData, deleteAddress or setDefaultAddress is called.
	 */
	private GetAddressListProtocol galp;
	
	private IResponseCallback<DataSourceModel<AddressModel>> galpcb;
	// 删除地址
	private DeleteAddressProtocol dap;
	private IResponseCallback<DataSourceModel<String>> dapcb;
	// 设置默认地址
	private SetDefaultAddressProtocol sdap;
	private IResponseCallback<DataSourceModel<String>> sdapcb;
	// 相对应的activity
	private Activity activity;
	// 父Activity
	private MainTabsActivity mTabActivity;
	// 添加地址
	private Button btn_add, btn_left, btn_right;
	// 公共标题
	private TextView tv_title,tv_prompt;
	// 地址适配器
	private AddressAdapter adapter;
	/**
	 * Row index of the pending delete. The delete click stores it before sending the request, and
	 * dapcb.onSuccess reads it to remove that row from listData.
	 */
	private int position = 0;

	private NoticeView noticeView;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.act_address_manager, null);

		activity = getActivity();
		
		mTabActivity = (MainTabsActivity) getActivity();	
		// The host must be a MainTabsActivity, because the cast here and every later navigation
		// call depend on it.
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,getString(R.string.aa_m_title),this);
		initViews(v);
		initData();
		registerBoradcastReceiver();
		// listData is a field of the fragment instance and is only replaced, never reset, on view
		// teardown. A fetch happens here only when the list is empty, so a recreated view reuses
		// rows that were already loaded.
		if (listData != null && listData.size() == 0) 
		{
			getData();
		}
		return v;
	}
	
	private SharePreferenceUtil spu;
	@Override
	public void onResume()
	{
		super.onResume();
		// spu is created in initData during onCreateView, which runs before onResume. The flag is
		// cleared before the reload, so setting it once causes exactly one refetch.
		if(spu.getBooleanData("add_address"))
		{
			UtilsLog.d("====", "sd1");
			spu.setBooleanData("add_address", false);
			getData();
		}
		
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 			
		{		
			case R.id.btn_add:
				mTabActivity.changeFragment(new AddAddressFragment());
				break;
		}
	}
    
	
 	@Override
  	public void onDestroyView()
  	{
 		Utils.hideInputMethod(activity, btn_add);
 		// These callbacks are rebuilt by initData on the next onCreateView. The unregister call
 		// pairs with the registerBoradcastReceiver call made once per view creation.
 		galpcb = null;
 		dapcb = null;
 		mTabActivity.unregisterReceiver(mBroadcastReceiver);
 		LoadingD.hideDialog();
  		super.onDestroyView();
  	}

	@Override
	public void outMethod(Object object, MethodType type) {
		// Toolbar hook: an addItem action opens a blank add-address screen, just as the add button
		// does.
		if(type == MethodType.addItem){
			mTabActivity.changeFragment(new AddAddressFragment());
		}
	}
	
	private void initViews(View v)
	{
		btn_add = (Button) v.findViewById(R.id.btn_add);
		btn_left = (Button) v.findViewById(R.id.btn_left);
		btn_right= (Button) v.findViewById(R.id.btn_right);
		// Places the white add icon at the right edge of btn_right.
		Drawable add = getResources().getDrawable(R.drawable.add_white);
		btn_right.setCompoundDrawablesWithIntrinsicBounds(null, null, add, null);	
		
		btn_right.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_left.setOnClickListener(this);

		listview = (ListView) v.findViewById(R.id.listview);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.aa_m_title));
		tv_prompt = (TextView) v.findViewById(R.id.tv_prompt);

		adapter = new AddressAdapter();
		listview.setAdapter(adapter);
		noticeView = (NoticeView) v.findViewById(R.id.noticeView);
		noticeView.setOnRefreshClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeView.showProgress();
				getData();
			}
		});
		
		// The notice view is hidden only when rows already exist; otherwise it keeps its layout
		// state until a request answers.
		if (listData != null && listData.size() > 0) 
		{
			noticeView.setVisibility(View.GONE);
		}

	}

	private void initData()
	{
		spu = new SharePreferenceUtil(activity);
		galp = new GetAddressListProtocol(activity);
		galpcb = new IResponseCallback<DataSourceModel<AddressModel>>()
		{
				@Override
				public void onSuccess(DataSourceModel<AddressModel> t)
				{
					UtilsLog.d("====", "大明");
					noticeView.hideProgress();
					// The list is replaced by the response, which may be null. getCount treats
					// null as zero rows, and the empty prompt is shown for both null and an empty
					// list.
					listData = t.list;
					if(listData != null)
					{
						adapter.notifyDataSetChanged();
						if(listData.size() == 0)
						{
							tv_prompt.setVisibility(View.VISIBLE);
						}
						else
						{
							tv_prompt.setVisibility(View.GONE);
						}
						
					}
					else
					{
						tv_prompt.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onStart()
				{
				}

				@Override
				public void onFailure(ErrorModel errorModel)
				{
					// The refresh control shown here calls getData again when clicked, through the
					// listener set in initViews.
					noticeView.setVisibility(View.VISIBLE);
					noticeView.showRefresh();
					Utils.toastShow(activity, errorModel.getMsg());
				}
		};// 获取地址列表

		dap = new DeleteAddressProtocol(activity);
		dapcb = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				UtilsLog.d("====", "小明");
				LoadingD.hideDialog();
				Utils.toastShow(activity, t.info);
				// Removes the row index that the delete click saved in position, so the list
				// updates without a refetch.
				listData.remove(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};

		sdap = new SetDefaultAddressProtocol(activity);
		sdapcb = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, t.info);
				// The list is cleared and reloaded so that every row's default flag comes from the
				// server's answer.
				listData.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};
	}

	private void getData()
	{
		// 获取地址列表
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getConsigneeList");
		// The token comes from the application's user record, so a logged-in user record is needed
		// before any request.
		String token = ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token();

		params.addQueryStringParameter("token", token);
		galp.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, galpcb);
	}

	// 删除地址
	private void deleteAddress(String id)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "delAddress");

		String token = ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token();

		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("addr_id", id);

		dap.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, dapcb);
	}

	// 设置默认地址
	private void setDefaultAddress(String id)
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "setDefAddr");

		String token = ((AliApplication) activity.getApplication()).getUserRecord().getUser().getUser_token();

		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("addr_id", id);
		
		sdap.getData(HttpRequest.HttpMethod.POST, "https://api.tailor.example/soap/user.php", params, sdapcb);
	}

	private class AddressAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// A null list counts as zero rows, so the ListView never calls getItem or getView on
			// it.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position)
		{

			return listData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent)
		{
			ViewHolder holder;
			// New row views get their child views looked up once and stored in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null)
			{	
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_address, null);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				holder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
				holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
				holder.tv_set_default = (TextView) convertView
						.findViewById(R.id.tv_set_default);
				
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			AddressModel am = listData.get(position);

			holder.tv_address.setText(am.getAddress());// 地址
			String loc = am.getRegion_name();
			// The first comma-separated part is dropped and the remaining commas become two
			// spaces. For example, "A,B,C" becomes "B,C" and is shown as "B  C". A name with no
			// comma is shown unchanged.
			if (loc.contains(","))
			{
				loc = loc.substring(loc.indexOf(",") + 1, loc.length());
				holder.tv_city.setText(loc.replace(",", "  "));// 城市
			}
			else
			{
				holder.tv_city.setText(loc);
			}
			holder.tv_name.setText(am.getConsignee());// 收货人
			holder.tv_phone.setText(am.getPhone_mob());// 电话
			
			// def_addr "1" marks the default address: the checkbox is checked, the default label
			// is shown and the set-default link is hidden. Otherwise the label is INVISIBLE rather
			// than GONE, so it still keeps its space in the row.
			if (am.getDef_addr().equals("1"))// 默认地址
			{
				holder.cb_check.setChecked(true);
				holder.tv_default.setVisibility(View.VISIBLE);
				holder.tv_set_default.setVisibility(View.GONE);
				UtilsLog.d("====", "dddddd");
			} 
			else
			{
				holder.cb_check.setChecked(false);
				holder.tv_default.setVisibility(View.INVISIBLE);
				holder.tv_set_default.setVisibility(View.VISIBLE);
			}

			// The set-default link and the checkbox carry the address id in their tag. The delete,
			// edit and row-body views carry the row index, which is parsed back from the tag
			// string when clicked.
			holder.tv_set_default.setTag(am.getAddr_id());
			holder.tv_set_default.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setDefaultAddress(v.getTag().toString());
				}
			});// 设置默认地址

			holder.tv_delete.setTag(position);
			holder.tv_delete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The index is saved first so that dapcb.onSuccess can remove the same row
					// once the server confirms.
					AddressManagerFragment.this.position = Integer.parseInt(v.getTag().toString());
					deleteAddress(listData.get(AddressManagerFragment.this.position).getAddr_id());
				}
			});// 删除
			
			holder.tv_editor.setTag(position);
			holder.tv_editor.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle b = new Bundle();
					// Unlike a click on the row body, the edit link passes no "size" value and no
					// callback to the edit screen.
					b.putSerializable("addressModel",
							(Serializable) listData.get(Integer.parseInt(v.getTag().toString())));
					AddAddressFragment addAddressFragment = new AddAddressFragment();
					addAddressFragment.setArguments(b);
					mTabActivity.changeFragment(addAddressFragment);
				}
			});// 编辑
			

			holder.ll_content.setTag(position);
			holder.ll_content.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					int position = Integer.valueOf(v.getTag().toString());

					Bundle b = new Bundle();
					b.putSerializable("addressModel", (Serializable) listData.get(Integer.parseInt(v.getTag().toString())));
					b.putInt("size", listData.size());
					AddAddressFragment addAddressFragment = new AddAddressFragment();
					addAddressFragment.setArguments(b);
					// When the edit screen invokes this callback, the list is emptied and fetched
					// again from the server.
					addAddressFragment.setFragmentCallback(new FragmentCallback() 
					{
						@Override
						public void call(Bundle b) 
						{
							listData.clear();
							UtilsLog.d("====", "12333333");
							
							getData();
						}
					});
					mTabActivity.changeFragment(addAddressFragment);
				}
			});
			
			holder.cb_check.setTag(am.getAddr_id());
			// A checkbox click only sends the request; the checked state shown comes from def_addr
			// when rows are rebound after sdapcb reloads the list.
			holder.cb_check.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setDefaultAddress(v.getTag().toString());

				}
			});// 设置默认地址
			return convertView;
		}

	}

	private class ViewHolder
	{
		TextView tv_address;// 地址信息
		TextView tv_city;// 市
		TextView tv_set_default;// 设为默认
		TextView tv_delete; // 删除
		TextView tv_default; // 默认
		TextView tv_editor;// 编辑
		TextView tv_name;// 联系人
		TextView tv_phone;// 联系人电话
		LinearLayout ll_content;
		CheckBox cb_check; // 选中

	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_common_add, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case  android.R.id.home:
			// The home button goes back one fragment, and the menu add item opens a blank add
			// screen; both cases still return the superclass result.
			mTabActivity.backFragment();
			break;
		case R.id.menu_common_add:			
			mTabActivity.changeFragment(new AddAddressFragment());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {		
			// The receiver is registered only for "refresh" in registerBoradcastReceiver, and it
			// reloads the list when that broadcast arrives.
			if (intent.getAction().equals("refresh"))
			{
				UtilsLog.d("====", "12345");
				getData();
			}
		}
	};
	
	private void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh");
			//注册广播		
		mTabActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
}
