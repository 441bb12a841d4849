/*
 * An update prompt that shows the new version's notes, version name and file size from an
 * UpdateModel. It offers two buttons: skip the update, or open the update link. The ismustupdate
 * flag fixed in the constructor steers every path: it hides the skip button, blocks Back with a
 * toast and keeps the dialog open after the link is opened. A checkbox sets isignore. On skip,
 * that flag records the version as ignored through SharePreferenceUtil, then the dialog closes and
 * the optional callback runs.
 */
package com.obraro.cotte.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.UpdateModel;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Button  btn_left;
	private LinearLayout btn_right;
	private Context context;
	private TextView toast,tvVersionName,tvLarge;
	private CheckBox mycheckbox;
	private CallBack callback;
	private boolean ismustupdate = false,isignore = false;
	private UpdateModel up;
	private SharePreferenceUtil sp;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed with a toast only when the update is forced; in every other case the
		// key goes to the default Dialog handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && ismustupdate){
			Utils.toastShow(context, "该版本必须更新");
			return true;
		}else
			return super.onKeyDown(keyCode, event);

	}

	public UpdateDialog(Context context,boolean ismustupdate,UpdateModel up) {
		super(context, R.style.UpdateDialog);
		this.context = context;
		this.ismustupdate = ismustupdate;
		this.up = up;
		// Back and outside touches do not cancel the dialog in either mode, so the buttons are the
		// way out.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog);
		// Stretches the dialog window to fill the screen in both width and height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		toast = (TextView) findViewById(R.id.update_content);
		toast.setText(up.getCodeinformation());
		tvVersionName = (TextView) findViewById(R.id.update_versionname_tv);
		tvVersionName.setText(up.getUpdateversion());
		tvLarge = (TextView) findViewById(R.id.update_filesize_tv);
		// The size text is wrapped in parentheses, so a value of 12M shows as (12M).
		tvLarge.setText("(" + up.getLarge() + ")");
		mycheckbox = (CheckBox) findViewById(R.id.mycheckbox);
		btn_left = (Button) findViewById(R.id.btn_left);
		if (ismustupdate) {
			btn_left.setVisibility(View.GONE);
		}
		btn_right = (LinearLayout) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		sp = new SharePreferenceUtil(context);
		// isignore follows the checkbox state and is read only when the skip button is pressed.
		mycheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isignore = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 取消更新

			if (ismustupdate) {
				Utils.toastShow(context, "该版本必须更新");
			} else {
				// 该版忽略更新
				if(isignore){
					// The ignore flag is stored under the offered version string from the model.
					sp.setIgnorCode(up.getUpdateversion(), true);
				}
				// The dialog is dismissed before the callback, so the callback runs with the
				// dialog already closed.
				dismiss();
				if (callback != null)
					callback.callback();
			}
			break;
		case R.id.btn_right:
			// In forced mode the dialog is not dismissed, so it is still showing whenever the user
			// comes back from the opened link.
			if(!ismustupdate){
				dismiss();
			}
			// The update URL is opened with a view intent, leaving the choice of handler to the
			// system.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(up.getUpdateUrl()));
			context.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public CallBack getCallback() {
		return callback;
	}

	public void setCallback(CallBack callback) {
		this.callback = callback;
	}

	// 回调
	public interface OnCustomDialogListener {
		public void back(String content);
	}

	/**
	 * Called only on the non-forced skip path, after dismiss.
	 */
	public interface CallBack {
		public void callback();
	}
}
