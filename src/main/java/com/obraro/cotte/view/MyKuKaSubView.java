/*
 * Shows a paged list of KuKa entries fetched from the server and lets each row either be activated
 * or be passed on through a give-away screen. The constructor inflates the layout, wires the
 * adapter and the refresh listener, and builds two response callbacks. getTicketData and onRefresh
 * call getData, which sends a GET whose response is parsed into lst and redrawn. A row click,
 * chosen by the user's member level, either posts an activation handled by actResponseCallback or
 * opens GiveTicketFragment. lst, mPage and type are shared between the request code and row
 * rendering, so rows always reflect the most recent response and type.
 */
package com.obraro.cotte.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.GiveTicketFragment;
import com.obraro.cotte.fragment.MyKuKaFragment;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.KuKaModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKuKaSubView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AliTailorClientConstants {
	private ListView mListView = null;
	private SwipeRefreshLayout mRefreshLayout = null;
	private TicketAdapter mAdapter = null;
	private MainTabsActivity mContext = null;
	private SimpleProtocol mProtocol = null;
	private IResponseCallback<String> mResponse;
	/**
	 * Backing store of the adapter: cleared when a page-1 response arrives, otherwise appended to.
	 */
	private List<KuKaModel> lst = new ArrayList<KuKaModel>();
	/**
	 * Page number sent with each request; when it is 1, the next successful response replaces lst
	 * instead of extending it.
	 */
	private int mPage = 1;
	/**
	 * Sent as the query type and also read by each row at draw time to pick its colors.
	 */
	private String type = "1";
	/**
	 * Captured once here; rows and clicks compare its member level id with "1", while getData
	 * reads the token afresh on every call.
	 */
	private UserModel mUser;
	private MyKuKaFragment mParent;

	public MyKuKaSubView(MainTabsActivity context, MyKuKaFragment parent) {
		super(context);
		this.mContext = context;
		mParent = parent;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myticket_subview, this);
        mUser=((AliApplication) this.mContext.getApplication())
				.getUserRecord().getUser();
		mListView = (ListView) findViewById(R.id.myticket_listv);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		mAdapter = new TicketAdapter();

		mListView.setAdapter(mAdapter);
		mRefreshLayout.setOnRefreshListener(this);
		mListView.setOnScrollListener(this);

		mProtocol = new SimpleProtocol(context);

		// Handles list responses: stops the refresh spinner, then parses the "data" array into
		// lst.
		mResponse = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				mRefreshLayout.setRefreshing(false);
				try {
					if (t != null) {
						// The clear happens before parsing, so if "data" is missing, getJSONArray
						// throws and the catch redraws an empty list.
						if (mPage == 1) {
							lst.clear();
						}
						org.json.JSONObject jsa = new org.json.JSONObject(t);
						JSONArray jsaArray = jsa.getJSONArray("data");
						if (jsaArray.length() != 0) {
							for (int i = 0; i < jsaArray.length(); i++) {
								// Each array element is taken as a JSON string and parsed by a new
								// Gson into one KuKaModel.
								KuKaModel model = new Gson().fromJson(
										jsaArray.getString(i), KuKaModel.class);
								lst.add(model);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							// Notifying even on an empty array makes a cleared page-1 list show as
							// empty rather than keep stale rows.
							mAdapter.notifyDataSetChanged();
						}

					}
				} catch (JSONException e) {
					mAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// On failure lst is left unchanged; only the spinner stops.
				mRefreshLayout.setRefreshing(false);
			}
		};
		
		mGProtocol=new GetStringProtocol( mContext);
		// Handles an activation result: reads "get_coin" from the info JSON and shows it in a
		// KukaShowDialog. Closing the dialog reloads page 1 and asks the parent fragment to update
		// its count. onStart shows the loading dialog and both outcomes hide it.
		actResponseCallback=new IResponseCallback<DataSourceModel<String>>() {
			
			@Override
			public void onSuccess(DataSourceModel<String> t) {
				if(t!=null)
				{
					try {
						String strGetCoin=new JSONObject(t.info).getString("get_coin");
						KukaShowDialog infoShow = new KukaShowDialog(
								mContext,strGetCoin);
						infoShow.setOnDismissListener(new DialogInterface.OnDismissListener() {	
									@Override
									public void onDismiss(DialogInterface dialog) {
										onRefresh();
										mParent.getTicketNum();
									}
								});
						infoShow.show();
						LoadingD.hideDialog();
						
					} catch (JSONException e) {
						LoadingD.hideDialog();
						e.printStackTrace();
					} 
				}
				
			}
			
			@Override
			public void onStart() {
				LoadingD.showDialog(mContext);
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mContext, errorModel.getMsg());
			}

		};
	}

	/**
	 * Switches the list category and reloads; mPage is kept as it is, so whether lst is replaced
	 * depends on mPage being 1.
	 */
	public void getTicketData(int t) {
		type = String.valueOf(t);
		UtilsLog.e("type=", type);
		getData();
	}

	/**
	 * Builds the kuka_info query from the current token, mPage, a fixed page size of 20, and type,
	 * with mResponse receiving the reply.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "kuka_info");
		params.addQueryStringParameter("token",
				((AliApplication) this.mContext.getApplication())
						.getUserRecord().getUser().getUser_token());
		params.addQueryStringParameter("page", String.valueOf(mPage));
		params.addQueryStringParameter("pageSize", "20");
		params.addQueryStringParameter("type", type);
		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.shop.example/soap/user.php", params, mResponse);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the reply replace lst instead of appending to it.
		mPage = 1;
		getData();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int visiLast = mListView.getLastVisiblePosition();
		int count = mListView.getCount();
	

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Adapts lst to the ListView; getItem and getItemId both return the position itself rather
	 * than the model.
	 */
	private class TicketAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return lst.size();
		}

		@Override
		public Object getItem(int posi) {
			return posi;
		}

		@Override
		public long getItemId(int posi) {

			return posi;
		}

		@Override
		public View getView(int posi, View convertView, ViewGroup parent) {

			// convertView is ignored, so every call inflates a fresh row that reads lst and type
			// at that moment.
			return new TicketItemView(posi);
		}

	}

	/**
	 * Declared here but assigned in the constructor; every row's activation request shares this
	 * one callback.
	 */
	private IResponseCallback<DataSourceModel<String>> actResponseCallback;
	private GetStringProtocol mGProtocol;
	/**
	 * One list row bound to position mPosi; it also serves as the click listener for its
	 * descTextView.
	 */
	private class TicketItemView extends LinearLayout implements OnClickListener {
		private TextView numberTextView = null;
		private TextView priceTextView = null;
		private TextView timeTextView = null;
		private TextView descTextView = null;
		private LinearLayout topLayout = null;
		private TextView tipTextView = null;
		private TextView tvSourceName = null;
		private TextView cateNameTextView = null;
		private TextView outDateTextView=null;

		private boolean isGiveTicket = false;
		private int mPosi=0;

		@SuppressLint("NewApi")
		public TicketItemView(int posi) {
			super(MyKuKaSubView.this.mContext);
			mPosi=posi;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mykuka_listitemview, this);
			numberTextView = (TextView) findViewById(R.id.myticket_itemtype);
			priceTextView = (TextView) findViewById(R.id.myticket_itemprice);
			timeTextView = (TextView) findViewById(R.id.myticket_itemtime);
			descTextView = (TextView) findViewById(R.id.myticket_itemdesc);
			topLayout = (LinearLayout) findViewById(R.id.myticket_itemtop);
			tipTextView = (TextView) findViewById(R.id.myticket_itemtip);
			tvSourceName = (TextView) findViewById(R.id.myticket_source_name);
			cateNameTextView = (TextView) findViewById(R.id.myticket_cate_name);
			outDateTextView=(TextView) findViewById(R.id.myticket_itemtime2) ;

			numberTextView.setText(lst.get(posi).getSn());
			cateNameTextView.setText(lst.get(posi).getCate_name());
			// The same price goes into priceTextView and tvSourceName; priceTextView is
			// overwritten further down with getWork_num.
			priceTextView.setText(String.format("￥ %s", lst.get(posi).getPrice()));
			// The expiry timestamp is formatted as yyyy.MM.dd, and a fixed suffix is appended
			// after it.
			timeTextView.setText(new StringBuilder(String.valueOf(Utils.TimeStampDate(lst.get(posi)
					.getExpire_time(), "yyyy.MM.dd"))).append(" 到期").toString());
			outDateTextView.setText("(仅剩"+lst.get(posi).getDay()+"天)");
			outDateTextView.setTextColor(getResources().getColor(R.color.red));
			tvSourceName.setText(String.format("￥ %s", lst.get(posi).getPrice()));

			// Types "1" and "2" get identical styling, and any other value grays out the whole
			// row. timeTextView is colored twice in each branch, and the later call wins, giving
			// black2 or light_grays.
			if (type.equals("1")) {
				topLayout.setBackgroundResource(R.drawable.kuka_itembg);
				timeTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				tipTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				numberTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				descTextView.setTextColor(getResources().getColor(
						R.color.black2));
				priceTextView.setTextColor(getResources().getColor(
						R.color.blue_news));
				cateNameTextView.setTextColor(getResources().getColor(
						R.color.black2));
				tvSourceName.setTextColor(getResources().getColor(
						R.color.light_grays));
				timeTextView.setTextColor(getResources().getColor(
						R.color.black2));
				outDateTextView.setTextColor(getResources().getColor(
						R.color.red));
			} else if (type.equals("2")) {
				topLayout.setBackgroundResource(R.drawable.kuka_itembg);
				timeTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				tipTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				numberTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				descTextView.setTextColor(getResources().getColor(
						R.color.black2));
				priceTextView.setTextColor(getResources().getColor(
						R.color.blue_news));
				cateNameTextView.setTextColor(getResources().getColor(
						R.color.black2));
				tvSourceName.setTextColor(getResources().getColor(
						R.color.light_grays));
				timeTextView.setTextColor(getResources().getColor(
						R.color.black2));
				outDateTextView.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				topLayout.setBackgroundResource(R.drawable.kukabg_gray);
				timeTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				tipTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				numberTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				descTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				priceTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				cateNameTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				tvSourceName.setTextColor(getResources().getColor(
						R.color.light_grays));
				timeTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
				outDateTextView.setTextColor(getResources().getColor(
						R.color.light_grays));
			}
			// Level "1" users see an activate action. The donation message set first is always
			// replaced by the used or unused label below.
			if (mUser.getNow_member_lv_id().equals("1")) {
				descTextView.setText(lst.get(posi).getDonation_mes());
				priceTextView.setText("￥" + lst.get(posi).getWork_num());
				// An is_used of "1" shows a gray, non-clickable label; any other value makes
				// descTextView clickable so onClick can activate the entry.
				if(lst.get(posi).getIs_used().equals("1")){
					descTextView.setText("已激活");
					descTextView.setTextColor(getResources().getColor(
							R.color.light_grays));
					descTextView.setOnClickListener(null);
				}else{
					descTextView.setText("激活");
					descTextView.setTextColor(getResources().getColor(
							R.color.black2));
					descTextView.setBackground(getResources().getDrawable(R.drawable.banyuan));
					descTextView.setOnClickListener(this);
				}
			} else {
				// Both branches below overwrite this price text, so it never stays on screen.
				descTextView.setText(Utils.isNull(lst.get(posi).getPrice())?"" : "￥"+lst.get(posi).getPrice());
				priceTextView.setText("￥" + lst.get(posi).getWork_num());
					// An empty donation message makes the row clickable to give the entry away; a
					// non-empty one is shown grayed with no background and no click.
					if (lst.get(posi).getDonation_mes().equals("")) {
						descTextView.setText("赠送");
						descTextView.setTextColor(getResources().getColor(
								R.color.black2));
						descTextView.setBackground(getResources().getDrawable(R.drawable.banyuan));
						descTextView.setOnClickListener(this);

					} else {
						descTextView.setText(lst.get(posi).getDonation_mes());
						descTextView.setTextColor(getResources().getColor(
								R.color.light_grays));
						descTextView.setBackgroundResource(0);
						descTextView.setOnClickListener(null);
					}

			}

		}

		/**
		 * Posts act=kuka with the token and sn; the reply goes to actResponseCallback, which
		 * refreshes the list when its dialog is dismissed.
		 */
		private void actData(String sn) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("act", "kuka");
			params.addQueryStringParameter("token",
					((AliApplication) MyKuKaSubView.this.mContext.getApplication()).getUserRecord()
							.getUser().getUser_token());
			params.addQueryStringParameter("sn", sn);
			
			mGProtocol.getData(HttpRequest.HttpMethod.POST, "https://api.shop.example/soap/user.php", params, actResponseCallback);
		}

		@Override
		public void onClick(View arg0) {
			// The same member-level test as the constructor: level "1" activates by sn, and any
			// other level opens GiveTicketFragment preset with setKuka(true) and this row's sn.
			if(mUser.getNow_member_lv_id().equals("1")){
				//激活卡卡
				actData(lst.get(mPosi).getSn());
			}else{
				GiveTicketFragment zs = new GiveTicketFragment();
				zs.setKuka(true);
				zs.setStrSpcode(lst.get(mPosi).getSn());
				MyKuKaSubView.this.mContext.changeFragment(zs);
			}

		}

	}



}
