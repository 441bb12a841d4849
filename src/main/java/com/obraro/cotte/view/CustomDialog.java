/*
 * A one-button message dialog: the message and button label are set in the constructor, and the
 * inflated view is attached in onCreate. The confirm button gets its behavior only from
 * setConfirmOnClickListener, and that listener must dismiss the dialog itself if it should close.
 */
package com.obraro.cotte.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obraro.cotte.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener {
	private View mView;
	private Context mContext;
	private String mMessage = "";
	private String mBtnText = "";

	private TextView msgTextView;
	private Button confirmBtn;

	public CustomDialog(Context context, String message, String btntext) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.custom_dialog, null);

		msgTextView = (TextView) mView
				.findViewById(R.id.customdialog_message);
		confirmBtn = (Button) mView.findViewById(R.id.customdialog_confirm);

		mContext = context;
		mMessage = message;
		mBtnText = btntext;
		msgTextView.setText(mMessage);
		confirmBtn.setText(mBtnText);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

	/**
	 * A later call replaces the earlier listener on the button.
	 */
	public void setConfirmOnClickListener(View.OnClickListener listener) {
		confirmBtn.setOnClickListener(listener);
	}

}
