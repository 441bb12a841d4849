/*
 * Shows a full-screen prompt dialog with a title, an indented notice and a confirm button.
 * Pressing the button closes the dialog, stores true under the "ok" key through
 * SharePreferenceUtil, and then calls the Checked callback if one was passed. The dialog, context
 * and callback live in static fields, so each showDialog call replaces them and hideDialog closes
 * only the latest dialog.
 */
package com.obraro.cotte.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;

public class promptD{
	private static Dialog myProgressDialog=null; 
	private static Context context1;
	private static Checked checkclick;
	public static Dialog showDialog(final Context context,Checked check) { 
		context1=context;
		checkclick=check;
		View v = LayoutInflater.from(context).inflate(R.layout.prompt, null);
		TextView title=(TextView) v.findViewById(R.id.title);
		TextView content=(TextView) v.findViewById(R.id.content);
		TextView know=(TextView) v.findViewById(R.id.know);
		know.setText(context.getResources().getString(R.string.know));
		title.setText(context.getResources().getString(R.string.propmt));
        myProgressDialog = new Dialog(context, R.style.propmt_dialog); 
        // Four leading spaces indent the first line of the notice.
        content.setText("    "+context.getString(R.string.propmtcontent));
        myProgressDialog.setCancelable(true); 
        myProgressDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1)); 
        myProgressDialog.getWindow().setLayout(-1, -1);
        myProgressDialog.setCanceledOnTouchOutside(false);
        know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myProgressDialog.dismiss();
				SharePreferenceUtil sP = new SharePreferenceUtil(context1);
				sP.setBooleanData("ok", true);
				if (checkclick!=null) {
					checkclick.ok();
				}				
			}
		});
        myProgressDialog.show();
        return myProgressDialog; 
	}
	public static void hideDialog() { 
		// A null dialog is skipped and any exception from dismiss is swallowed, so hideDialog may
		// be called before a dialog was ever shown.
		try {
			if (myProgressDialog != null)
				myProgressDialog.dismiss();
		} catch (Exception e) {
		}

    }
}
