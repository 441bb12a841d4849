/*
 * Shows a message in an inflated layout inside a rounded AlertDialog, which closes itself two
 * seconds after it is built. The view is inflated and filled in the constructor and attached in
 * onCreate. A callback interface can be stored and read back through the getter and setter.
 */
package com.obraro.cotte.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obraro.cotte.R;

public class KukaShowDialog extends AlertDialog {

	private ICallBack callBack;
	private TextView contentTextView;
	private View mView;
	private Context c;

	public KukaShowDialog(Context context, String msg) {
		super(context, R.style.dialog_round);
		c = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.dialog_kukashow, null);
		contentTextView = (TextView) mView.findViewById(R.id.tv_get_coin);
		contentTextView.setText(msg);
		// The no-argument Handler binds to the constructing thread's Looper, so the dialog must be
		// built on a thread that has one, such as the main thread.
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismiss();
			}
		};
		// The two-second delay counts from construction, not from show(), so a dialog shown later
		// stays visible for a shorter time.
		handler.sendEmptyMessageDelayed(1,2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		
	}

	public ICallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	public interface ICallBack {
		public void Refresh();
	}
}
