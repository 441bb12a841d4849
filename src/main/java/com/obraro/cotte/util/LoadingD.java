/*
 * Shows one full-screen loading dialog at a time from static state: showDialog inflates the
 * loading layout, closes any earlier dialog through hideDialog, and shows a new one. mPollTask,
 * once posted to mHandler, steps the image's drawable level through 1 to 7 every 150 ms, and both
 * the cancel and dismiss listeners remove it so the loop ends with the dialog. The static fields
 * hold the most recent dialog and views, so hideDialog acts on the latest one.
 */
package com.obraro.cotte.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obraro.cotte.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class LoadingD
{

    private static Dialog myProgressDialog;


    private static ProgressBarCircularIndeterminate progress;

    private static Handler mHandler = new Handler();
    static int aminNum = 1;
    static ImageView spaceshipImage;

    public static Dialog showDialog( Context context)
    {

        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        spaceshipImage = (ImageView) v.findViewById(R.id.img);
        progress = (ProgressBarCircularIndeterminate) v.findViewById(R.id.progress);
        
        
        // Must run before myProgressDialog is reassigned, or the previous dialog would stay on
        // screen with no reference left to dismiss it.
        hideDialog();
        myProgressDialog = new Dialog(context, R.style.loading_dialog);
        myProgressDialog.setCancelable(true);
        // The content is the inner dialog_view layout rather than the inflated root, sized to fill
        // the dialog.
        myProgressDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The back key cancels the dialog; touches outside it do not.
        myProgressDialog.setCanceledOnTouchOutside(false);

        myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                try
                {
                    if (mHandler != null)
                    {
                        mHandler.removeCallbacks(mPollTask);
                        // removeCallbacksAndMessages(null) clears everything queued on this shared
                        // handler, not just the animation task.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    
                }
                catch (Exception e)
                {
                    
                }
            }
        });
        myProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                try
                {
                    if (mHandler != null)
                    {
                        mHandler.removeCallbacks(mPollTask);
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    
                }
                catch (Exception e)
                {
                    
                }
            }
        });
        // Dismissing a dialog that is not yet showing has no effect; show() then displays it.
        myProgressDialog.dismiss();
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

    private static Runnable mPollTask = new Runnable()
                                      {
                                          public void run()
                                          {
                                              // Cycles 2, 3, ... 7, then 1: from 7 the increment
                                              // gives 8, which wraps back to 1.
                                              aminNum++;

                                              if (aminNum > 7)
                                              {
                                                  aminNum = 1;
                                              }
                                              updateDisplay(aminNum);
                                              // Reposts itself, so the loop continues until a
                                              // listener removes it.
                                              mHandler.postDelayed(mPollTask, 150);

                                          }
                                      };

    private static void updateDisplay(int signalEMA)
    {
        // Each case sets the drawable level equal to its number; values outside 1 to 7 change
        // nothing.
        switch (signalEMA)
        {
        case 1:
            spaceshipImage.getDrawable().setLevel(1);
            break;
        case 2:
            spaceshipImage.getDrawable().setLevel(2);
            break;
        case 3:
            spaceshipImage.getDrawable().setLevel(3);
            break;
        case 4:
            spaceshipImage.getDrawable().setLevel(4);
            break;
        case 5:
            spaceshipImage.getDrawable().setLevel(5);
            break;
        case 6:
            spaceshipImage.getDrawable().setLevel(6);
            break;
        case 7:
            spaceshipImage.getDrawable().setLevel(7);
            break;
        }

    }
}
