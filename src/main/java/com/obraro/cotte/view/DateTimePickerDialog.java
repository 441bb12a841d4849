/*
 * Dialog holding a DatePicker and an optional two-choice period radio group, both initialised from
 * one Calendar. On the positive button, the picked year, month and day are written into that
 * Calendar and reported with the checked choice; the negative button only dismisses.
 */
package com.obraro.cotte.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Calendar;

/**
 * 日期 + 上午/下午选择框。确定时回调OnDateTimeSet(dialog, 所选日期的毫秒值, "0"上午/"1"下午)；
 * 日期的时分秒沿用构造时传入的date
 */
public class DateTimePickerDialog extends AlertDialog {
	private OnDateTimeSetListener onDateTimeSetListener;
	/**
	 * Holds the initial time; on confirm, only its date fields are replaced.
	 */
	private Calendar calendar = Calendar.getInstance();
	private DatePicker datePicker;
	private RadioGroup periodGroup;

	/**
	 * @param date 初始日期（毫秒）
	 * @param showPeriod 是否显示上午/下午选择
	 */
	public DateTimePickerDialog(Context context, long date, boolean showPeriod) {
		super(context);
		calendar.setTimeInMillis(date);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		layout.addView(datePicker);

		periodGroup = new RadioGroup(context);
		periodGroup.setOrientation(RadioGroup.HORIZONTAL);
		String[] periods = { "上午", "下午" };
		for (int i = 0; i < periods.length; i++) {
			RadioButton rb = new RadioButton(context);
			// Ids 1 and 2, so that id - 1 lines up with Calendar.AM (0) and PM (1).
			rb.setId(i + 1);
			rb.setText(periods[i]);
			periodGroup.addView(rb);
		}
		// AM_PM is 0 or 1; adding 1 selects the matching radio button.
		periodGroup.check(calendar.get(Calendar.AM_PM) + 1);
		// A hidden group keeps its initial selection, so a period string is still reported.
		periodGroup.setVisibility(showPeriod ? View.VISIBLE : View.GONE);
		layout.addView(periodGroup);
		setView(layout);

		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the date changes: starting at 14:30 on day 1 and picking day 5 gives day 5
				// at 14:30. The radio choice never alters the hour.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				if (onDateTimeSetListener != null) {
					onDateTimeSetListener.OnDateTimeSet(DateTimePickerDialog.this,
							calendar.getTimeInMillis(),
							String.valueOf(periodGroup.getCheckedRadioButtonId() - 1));
				}
			}
		});
		// With a null listener the button still dismisses the dialog, and onDateTimeSetListener is
		// not called.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.onDateTimeSetListener = listener;
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date, String period);
	}
}
