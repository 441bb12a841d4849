/*
 * Shows a small dialog with the given text in the refusereason view, sized by DipPixUtils.dip2px
 * from 200 and 150. Unlike LoadingD it does not close an earlier dialog first; the static field
 * keeps only the latest, so hideDialog dismisses just that one.
 */
package com.obraro.cotte.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;

public class RefuseD
{

    private static Dialog myProgressDialog;

    public static Dialog showDialog( Context context, String txt)
    {

        View v = LayoutInflater.from(context).inflate(R.layout.refuse, null);
        TextView text  =(TextView) v.findViewById(R.id.refusereason);
        text.setText(txt);
        myProgressDialog = new Dialog(context, R.style.loading_dialog);
        // The back key closes it; touches outside do not.
        myProgressDialog.setCancelable(true);
        myProgressDialog.setContentView(v, new LinearLayout.LayoutParams(DipPixUtils.dip2px(context, 200),DipPixUtils.dip2px(context, 150)));
        myProgressDialog.setCanceledOnTouchOutside(false);

        // Both listeners are empty, so closing runs no extra work.
        myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        myProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                
            }
        });
        myProgressDialog.show();
        return myProgressDialog;
    }

    public static void hideDialog()
    {
        try
        {
            if (myProgressDialog != null)
            {
                myProgressDialog.dismiss();
            }
           
        }
        catch (Exception e)
        {
            
        }

    }

   

}
