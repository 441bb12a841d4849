/*
 * Lets the user pick a date on year, month and day wheels, starting from a year-month-day text.
 * The year wheel covers the current year and the next 200. Scroll listeners rebuild the month and
 * day wheels and push the choice forward, so past months of the current year cannot stay selected.
 * In the current month, neither can days before today, or before tomorrow from the 12th on. The
 * confirm button runs the caller's listener, which reads the result from the public wheel and
 * adapter fields.
 */
package com.obraro.cotte.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obraro.cotte.R;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.spinnerwheel.AbstractWheel;
import com.obraro.cotte.view.spinnerwheel.OnWheelScrollListener;
import com.obraro.cotte.view.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 日期选择器
 * 
 * 
 */
public class DatePickDialog extends Dialog {
	public  AbstractWheel year;
	public  AbstractWheel month;
	public  AbstractWheel day;
	public NumericWheelAdapter yearAdapter;
	public NumericWheelAdapter monthAdapter;
	public NumericWheelAdapter dayAdapter;
	 Context context;

	View.OnClickListener onClickListener;
	private String timeText;

	public DatePickDialog(Context context,
			View.OnClickListener callback, String timeText) {
		   super(context,R.style.FullHeightDialog);
		   setCancelable(true);
		
		

		this.context=context;
		this.onClickListener = callback;
		this.timeText=timeText;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.date_setting_dialog);

		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1; // months are
															// 0-based
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		// timeText must hold three dash-separated integers; any other form throws here when the
		// dialog is created.
		String[] times=timeText.split("-");
		int  years=Integer.valueOf(times[0]);
		int   mouths=Integer.valueOf(times[1]);
		int   days=Integer.valueOf(times[2]);

		// years

		year = (AbstractWheel) findViewById(R.id.year);
		yearAdapter = new NumericWheelAdapter(context, curYear,
				curYear + 200, "%04d");
		yearAdapter.setItemResource(R.layout.wheel_text_centered);
		yearAdapter.setItemTextResource(R.id.text);
		year.setVisibleItems(3);
		year.setViewAdapter(yearAdapter);
		// The wheel index is the offset from the current year, so a year 5 past the current one
		// selects index 5.
		year.setCurrentItem(years - curYear);
		year.addScrollingListener(listener);

		// months
		month = (AbstractWheel) findViewById(R.id.month);
		month.addScrollingListener(Mouthlistener);
		month.setCyclic(true);
		month.setVisibleItems(3);
		// updateMonths resets the month to the current one, so it must run before the parsed month
		// is applied.
		updateMonths();
		month.setCurrentItem(mouths - 1);

		// day
		day = (AbstractWheel) findViewById(R.id.day);
		day.setCyclic(true);
		// updateDays sizes the day wheel from the year and month already set above, then the
		// parsed day replaces the day it picked; a text day of 20 selects index 19.
		updateDays();
		day.setCurrentItem(days - 1);
		day.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				Calendar calendar = Calendar.getInstance();
				int curYear = calendar.get(Calendar.YEAR);
				int curMonth = calendar.get(Calendar.MONTH); // months are
																// 0-based
				int curDay = calendar.get(Calendar.DAY_OF_MONTH);
				// From the 12th of the month on, the earliest allowed day is the day after today,
				// capped at the last day of the month.
				// For example, on the 15th the wheel snaps back to day 16.
				if(curDay>=12){
					curDay++;
				}
				// Month indexes 0 to 11 match Calendar's 0-based months, so the two compare
				// directly.
				if (yearAdapter.getItemText(year.getCurrentItem()).equals(curYear + "")
						&& month.getCurrentItem() == curMonth
						&& day.getCurrentItem() < curDay) {
					day.setCurrentItem(Math.min(curDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) - 1);
				}
			}
		});

		// The listener is only attached here, so the dialog stays open unless that listener
		// dismisses it.
		this.findViewById(R.id.register_btn).setOnClickListener(onClickListener);

	}

	/**
	 * Updates months count
	 */
	private void updateMonths() {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH); // months are
															// 0-based

		String yearText = yearAdapter.getItemText(year.getCurrentItem());

		monthAdapter = new NumericWheelAdapter(context, 1, 12,	"%02d");
		monthAdapter.setItemResource(R.layout.wheel_text_centered);
		monthAdapter.setItemTextResource(R.id.text);
		month.setVisibleItems(3);
		month.setViewAdapter(monthAdapter);
		// Each year change therefore moves the month back to the current month.
		month.setCurrentItem(curMonth);

	}

	/**
	 * Updates days count
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH)+1; // months are
															// 0-based
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		if(curDay>=12){
			curDay++;
		}
		calendar.set(Calendar.YEAR, curYear + year.getCurrentItem());
		// The two-digit month text is parsed and lowered by one, so "02" sets Calendar month 1,
		// February.
		calendar.set(Calendar.MONTH, Integer
				.parseInt(monthAdapter.getItemText(month.getCurrentItem()) + "") - 1);
		UtilsLog.i("xxxxxxx",Integer
				.parseInt(monthAdapter.getItemText(month.getCurrentItem()) + "") - 1+"");
		// keep today's day from rolling a short month over into the next one
		calendar.set(Calendar.DATE, 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new NumericWheelAdapter(context, 1, maxDays,
				"%02d");
		dayAdapter.setItemResource(R.layout.wheel_text_centered);
		dayAdapter.setItemTextResource(R.id.text);

		day.setViewAdapter(dayAdapter);
		// The day wheel is always moved to today's day, or to tomorrow from the 12th on, capped at
		// the month's last day, not to the previous selection.
		day.setCurrentItem(Math.min(curDay, maxDays) - 1, true);
	}


	/**
	 * Scrolling listener
	 */
	private OnWheelScrollListener listener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {
		}

		// Months are rebuilt before days because updateDays reads the month adapter and wheel that
		// updateMonths resets.
		public void onScrollingFinished(AbstractWheel wheel) {

			updateMonths();
			updateDays();
		}
	};
	private OnWheelScrollListener Mouthlistener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {
		}

		public void onScrollingFinished(AbstractWheel wheel) {

			Calendar calendar = Calendar.getInstance();
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH); // months are
																// 0-based

			if (yearAdapter.getItemText(year.getCurrentItem()).equals(curYear + "")) {
				if (month.getCurrentItem() < curMonth) {
					month.setCurrentItem(curMonth);
				}
			}
			// Rebuilding days after any month scroll also moves the day wheel back to today's or
			// tomorrow's number, capped at the month's length.
			updateDays();
		}
	};

}
