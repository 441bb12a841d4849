/*
 * Shows a chat list that grows from two sources: broadcasts pushed in from outside and messages
 * the user sends. On view creation it registers a receiver for a custom update action with the
 * host activity, and onDestroyView unregisters it. Sending posts a subChat request with the user
 * token and the typed text; on success the text is appended locally with message type "0". Both
 * paths add to the same listData. MyAdapter draws an entry on the left when Utils.isNull holds for
 * its message type and on the right otherwise.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddChartProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.model.XGNotification;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener ,AliTailorClientConstants{

	/**
	 * Assigned in onAttach, which runs before onCreateView registers the receiver on it.
	 */
	private MainTabsActivity activity;
	private EditText et_content;
	private AddChartProtocol acp;
	private IResponseCallback<DataSourceModel<String>> acpcb;
	/**
	 * Current user, read in onCreateView; comitData takes the token from it.
	 */
	private UserModel um;
	private MsgReceiver updateListViewReceiver;
	private Button btn_send;
	private ListView listview;
	/**
	 * Shared by the broadcast receiver and the send callback; in this class entries are only ever
	 * appended.
	 */
	private List<XGNotification> listData=new ArrayList<XGNotification>();
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainTabsActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_chat, null);

		// A new receiver is created for each view, paired with the unregister in onDestroyView.
		updateListViewReceiver = new MsgReceiver();
		um = ((AliApplication) getActivity().getApplication()).getUserRecord()
				.getUser();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		// Registered on the host activity rather than the fragment, so it must be unregistered
		// through the same activity.
		activity.registerReceiver(updateListViewReceiver, intentFilter);

		
		initViews(v);
		initData();
		return v;
	}

	private void initViews(View v) {
		et_content = (EditText) v.findViewById(R.id.et_content);
		btn_send = (Button) v.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		listview = (ListView) v.findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}
	
	/**
	 * 接受推送的消息
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the intent to carry a Bundle under "key" that holds a serializable
			// XGNotification, also under "key".
			Bundle bundle = intent.getBundleExtra("key");
			XGNotification modle = (XGNotification) bundle.getSerializable("key");
			listData.add(modle);
			// A receiver registered without a handler runs on the main thread, so updating the
			// adapter here is done on the UI thread.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_send) {
			// Nothing is sent when the input is empty according to Utils.isNull.
			if(!Utils.isNull(et_content.getText().toString())){
				comitData();
			}
			
		}
	}

	private void initData() {
		acp = new AddChartProtocol(activity);
		acpcb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onSuccess(DataSourceModel<String> dataSourceModel) {
				// Builds the local copy of the sent message from the input field, then clears the
				// field.
				XGNotification xgn=new XGNotification();
				xgn.setContent(et_content.getText().toString());
				UtilsLog.d("====", "===="+et_content.getText().toString());
				//清空内容
				et_content.setText("");
				// A non-empty type such as "0" makes the adapter show the message on the right,
				// which keeps own messages apart from pushed ones.
				xgn.setMessageType("0");
				listData.add(xgn);
				adapter.notifyDataSetChanged();
				LoadingD.hideDialog();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());
			}
		};
	}

	private void comitData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "subChat");
		// Appending "" turns a null token into the text "null" rather than passing null.
		params.addQueryStringParameter("token",um.getUser_token() + "");
		params.addQueryStringParameter("content",  et_content.getText().toString());
		// The video and image fields are sent empty, so only text messages go out from here.
		params.addQueryStringParameter("commentVideo","");
		params.addQueryStringParameter("commentImg","");
		acp.getData(HttpRequest.HttpMethod.POST, "http://192.168.1.162/soaapi/v1/soap/club.php", params, acpcb);
	}

	@Override
	public void onDestroyView() {
		// Closes a loading dialog that may still be open if a send is pending when the view goes
		// away.
		LoadingD.hideDialog();
		if (updateListViewReceiver != null) {
			activity.unregisterReceiver(updateListViewReceiver);
			// Clearing the field means a second call skips the unregister, which would otherwise
			// throw IllegalArgumentException.
			updateListViewReceiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * Reads listData directly, so any code that changes that list must call notifyDataSetChanged
	 * afterwards.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its three text views in a ViewHolder only when there is no
			// recycled row to reuse.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_chart, null);
				holder.tv_left = (TextView) v.findViewById(R.id.tv_left);
				holder.tv_right = (TextView) v.findViewById(R.id.tv_right);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			XGNotification model = listData.get(position);
			// Both visibilities are set on every call because a recycled row may still show the
			// other side's state.
			if (Utils.isNull(model.getMessageType())) {
				holder.tv_left.setText(""+model.getContent());
				holder.tv_left.setVisibility(View.VISIBLE);
				holder.tv_right.setVisibility(View.GONE);
			}else {
				UtilsLog.d("====", "content=="+model.getContent());
				holder.tv_right.setText(""+model.getContent());
				UtilsLog.d("====", "content1=="+model.getContent());
				holder.tv_left.setVisibility(View.GONE);
				holder.tv_right.setVisibility(View.VISIBLE);
			}
			// The empty-string prefix shows a null update time as the text "null".
			holder.tv_time.setText(""+model.getUpdate_time());
			
			return v;
		}

	}
	private class ViewHolder {
		TextView tv_left;
		TextView tv_right;
		TextView tv_time;
	}
	
}
