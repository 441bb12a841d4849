/*
 * Shows a red-packet card and opens it on the server when its picture is tapped. The constructor
 * inflates the layout, fills in the validity range and cash amount from the HongBaoModel, and
 * prepares a GetStringProtocol and a response callback; onCreate only attaches the view. A tap
 * sends an openBonus request with the token and bonus id. A success reply swaps the picture and
 * date for the result, notifies the caller, and closes the dialog two seconds later.
 */
package com.obraro.cotte.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.http.GetStringProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.HongBaoModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拆红包dialog
 * 
 * 
 */
public class ChaiHBDialog extends AlertDialog implements View.OnClickListener,
		AliTailorClientConstants {
	private String mToken = "";
	private HongBaoModel mBaoModel;
	private View mView;
	private Context mContext;
	private TextView dateTextView;
	private TextView resTextView;
	private LinearLayout resLayout;
	private ImageView chaiImageView;

	private ChaiCallBack mCallBack;

	private GetStringProtocol mProtocol;
	private IResponseCallback<DataSourceModel<String>> mResponseCallback;

	public interface ChaiCallBack {
		public void onSuccess();
	}

	public ChaiHBDialog(Context context, String token, HongBaoModel model,
			ChaiCallBack callBack) {
		super(context, R.style.dialog_round);
		mBaoModel = model;
		mToken = token;
		mContext = context;
		mCallBack = callBack;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.chaihb_dialog, null);

		dateTextView = (TextView) mView.findViewById(R.id.chaihb_ddate);
		resTextView = (TextView) mView.findViewById(R.id.chaihb_dmoney);
		resLayout = (LinearLayout) mView.findViewById(R.id.chaihb_dresult);
		chaiImageView = (ImageView) mView.findViewById(R.id.chaihb_dpic);

		// Add time and expiry are both formatted with the pattern yyyy/MM/dd into one
		// "有效期：start-end" line.
		dateTextView.setText(String.format("有效期：%s-%s",
				Utils.TimeStampDate(model.getAdd_time(), "yyyy/MM/dd"),
				Utils.TimeStampDate(model.getExpire(), "yyyy/MM/dd")));
		resTextView.setText(model.getCash_money());
		chaiImageView.setOnClickListener(this);

		mProtocol = new GetStringProtocol(context);
		mResponseCallback = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(mContext, errorModel.getMsg());
			}

			@Override
			public void onSuccess(DataSourceModel<String> t) {

				try {
					// Success is judged only by the msg text containing 成功; a null reply or any
					// other msg leaves the dialog as it is, with no message shown.
					if (t != null) {
						JSONObject jsonObject = new JSONObject(t.info);
						String msg = jsonObject.getString("msg");
						if (msg.contains("成功")) {
							// mCallBack is not null-checked, so callers must pass a callback.
							mCallBack.onSuccess();
							resLayout.setVisibility(View.VISIBLE);
							chaiImageView.setVisibility(View.GONE);
							dateTextView.setVisibility(View.GONE);
							// The no-argument Handler binds to the current thread's Looper, so
							// this callback must run on a thread that has one.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									ChaiHBDialog.this.dismiss();
								}
							}, 2000);
						}
					}
				} catch (JSONException e) {
					// A reply whose info is not JSON or has no msg is only logged.
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Only the picture is registered with this listener, so every tap on it sends a new
		// request.
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("act", "openBonus");
		params.addQueryStringParameter("token", mToken);
		params.addQueryStringParameter("bonus_id", mBaoModel.getId());

		mProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/soap/user.php", params,
				mResponseCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mView);
	}

}
