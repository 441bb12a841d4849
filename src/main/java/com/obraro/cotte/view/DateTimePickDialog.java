/*
 * Shows a date picker dialog with year, month and day wheels plus a two-item half-day wheel,
 * preset from a "-"-separated year-month-day string. Scrolling the year wheel rebuilds the months,
 * days and half-day wheel. Scrolling the month wheel rebuilds the days and half-day wheel, and
 * scrolling the day wheel rebuilds the half-day wheel. In the current year, a month or day earlier
 * than today is moved forward to today's. When the chosen date is today, the half-day wheel moves
 * to its second item. The caller's click listener goes on the confirm button, and the caller reads
 * the choice through the public wheel and adapter fields.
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
import com.obraro.cotte.view.spinnerwheel.adapters.ArrayWheelAdapter;
import com.obraro.cotte.view.spinnerwheel.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickDialog extends Dialog{
	View.OnClickListener onClickListener;
	Context context;
	public AbstractWheel year;
	public AbstractWheel month;
	public AbstractWheel day;
	public AbstractWheel time;

	public ArrayWheelAdapter<String> timeAdapter;
	public NumericWheelAdapter yearAdapter;
	public NumericWheelAdapter monthAdapter;
	public NumericWheelAdapter dayAdapter;
	/**
	 * Date string from the caller, split on "-" in onCreate into year, month and day numbers.
	 */
	private String timeText;
	/**
	 * Year wheel listener; each rebuild runs in order because updateDays reads monthAdapter and
	 * updateTime reads all three adapters.
	 */
	private OnWheelScrollListener listener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {
		}
		public void onScrollingFinished(AbstractWheel wheel) {
			updateMonths();
			updateDays();
			updateTime();
		}
	};
	/**
	 * Month wheel listener; Calendar.MONTH is zero-based like the wheel index, so they are
	 * compared directly.
	 */
	private OnWheelScrollListener Mouthlistener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {
		}
		public void onScrollingFinished(AbstractWheel wheel) {
			Calendar calendar = Calendar.getInstance();
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH);

			if (yearAdapter.getItemText(year.getCurrentItem()).equals(
					new StringBuilder().append(curYear).toString())
					&& month.getCurrentItem() < curMonth) {
				month.setCurrentItem(curMonth);
			}
			updateDays();
			updateTime();
		}
	};
	/**
	 * Day wheel listener; the index is zero-based and curDay one-based, so if today is the 15th,
	 * picking index 3 (the 4th) in the current month moves the wheel to index 14 (the 15th).
	 */
	private OnWheelScrollListener dayListener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {
		}
		public void onScrollingFinished(AbstractWheel wheel) {
			Calendar calendar = Calendar.getInstance();
			int curYear = calendar.get(Calendar.YEAR);
			int curMonth = calendar.get(Calendar.MONTH);
			int curDay = calendar.get(Calendar.DAY_OF_MONTH);

			if (yearAdapter.getItemText(year.getCurrentItem()).equals(
					new StringBuilder().append(curYear).toString())
					&& month.getCurrentItem() == curMonth
					&& day.getCurrentItem() < curDay) {
				day.setCurrentItem(curDay - 1);
			}
			updateTime();
		}
	};
	public DateTimePickDialog(Context context,
			View.OnClickListener onClickListener, String time) {
		super(context,R.style.FullHeightDialog);
		this.setCancelable(true);
		this.context=context;
		this.onClickListener=onClickListener;
		this.timeText=time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datetime_setting_dialog);
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Needs at least three numeric parts, or the parsing below throws.
		String[] times = this.timeText.split("-");
		int years = Integer.valueOf(times[0]);
		int curMonth1 = Integer.valueOf(times[1]);
		int curDay1 = Integer.valueOf(times[2]);

		year = (AbstractWheel) findViewById(R.id.year);
		yearAdapter = new NumericWheelAdapter(context, curYear, curYear + 200,
				"%04d");
		yearAdapter.setItemResource(R.layout.wheel_text_centered);
		yearAdapter.setItemTextResource(R.id.text);
		year.setVisibleItems(3);
		year.setViewAdapter(yearAdapter);
		// The year wheel starts at the current year, so the index is the offset; a string year of
		// curYear + 2 selects index 2.
		year.setCurrentItem(years - curYear);
		year.addScrollingListener(listener);

		month = (AbstractWheel) findViewById(R.id.month);
		month.addScrollingListener(Mouthlistener);
		month.setCyclic(true);
		month.setVisibleItems(3);
		// Must run before updateDays, which reads monthAdapter; the month from the string is
		// applied after updateMonths' own adjustment.
		updateMonths();
		month.setCurrentItem(curMonth1 - 1);

		day = (AbstractWheel) findViewById(R.id.day);
		day.setCyclic(true);
		updateDays();
		day.setCurrentItem(curDay1 - 1);
		day.addScrollingListener(dayListener);

		time = (AbstractWheel) findViewById(R.id.time);
		time.setCyclic(true);
		time.setVisibleItems(2);
		// After the half-day wheel settles, it snaps back to the second item whenever the chosen
		// date is today.
		time.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Matches the "yyyy-MM-dd" pattern only because the year adapter pads to four
				// digits and month and day to two.
				String str=yearAdapter.getItemText(year.getCurrentItem())+
						"-"+monthAdapter.getItemText(month.getCurrentItem())+
						"-"+dayAdapter.getItemText(day.getCurrentItem());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String newDate=sdf.format(new Date());
				if(newDate.equals(str)){
					time.setCurrentItem(1);
				}
			}
		});
		updateTime();

		// Sets the starting half-day item: second item for today, first item for any other date.
		String str=yearAdapter.getItemText(year.getCurrentItem())+
				"-"+monthAdapter.getItemText(month.getCurrentItem())+
				"-"+dayAdapter.getItemText(day.getCurrentItem());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String newDate=sdf.format(new Date());
		if(newDate.equals(str)){
			time.setCurrentItem(1);
		}else {
			time.setCurrentItem(0);
		}
		findViewById(R.id.register_btn).setOnClickListener(onClickListener);

	}
	/**
	 * Builds a new month adapter on each call, so month.getCurrentItem() keeps its index across
	 * rebuilds.
	 */
	private void updateMonths() {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);

		yearAdapter.getItemText(year.getCurrentItem());
		// Item text is "01" to "12"; updateDays parses it back and subtracts one to get a Calendar
		// month.
		monthAdapter = new NumericWheelAdapter(context, 01, 12, "%02d");
		monthAdapter.setItemResource(R.layout.wheel_text_centered);
		monthAdapter.setItemTextResource(R.id.text);
		month.setVisibleItems(3);
		month.setViewAdapter(monthAdapter);
		if (yearAdapter.getItemText(year.getCurrentItem()).equals(
				new StringBuilder().append(curYear).toString())
				&& month.getCurrentItem() < curMonth) {
			month.setCurrentItem(curMonth);
		}
	}
	/**
	 * Rebuilds the day adapter for the selected year and month, then keeps the day index in range
	 * and not before today.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		// start from the 1st so a short month does not roll over into the next one
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Adds the wheel offset to the current year, which matches because the year wheel starts
		// at the current year.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH,
				(Integer.parseInt(monthAdapter.getItemText(month
						.getCurrentItem())+"") - 1));

		UtilsLog.i("xxxxxxx", 	(Integer.parseInt(monthAdapter.getItemText(month
				.getCurrentItem())+"") - 1)+"");
		// For a year index of 1 and month text "02", this yields 28 or 29.
		int n = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new NumericWheelAdapter(context, 01, n, "%02d");
		dayAdapter.setItemResource(R.layout.wheel_text_centered);
		dayAdapter.setItemTextResource(R.id.text);
		day.setViewAdapter(dayAdapter);

		// Keeps the old index in range; a day index of 30 (the 31st) with n = 28 becomes 27 (the
		// 28th).
		if (day.getCurrentItem() >= n) {
			day.setCurrentItem(n - 1);
		}
		if (yearAdapter.getItemText(year.getCurrentItem()).equals(
				new StringBuilder().append(curYear).toString())
				&& month.getCurrentItem() == curMonth
				&& day.getCurrentItem() < curDay) {
			day.setCurrentItem(curDay - 1);
		}
	}
	/**
	 * Replaces the half-day adapter with the two fixed labels, morning and afternoon, and moves to
	 * afternoon only when the chosen date is today.
	 */
	private void updateTime() {
		String[] items={"上午","下午"};
		timeAdapter=new ArrayWheelAdapter<String>(context,items);
		timeAdapter.setItemResource(R.layout.wheel_text_centered);

		timeAdapter.setItemTextResource(R.id.text);
		time.setViewAdapter(timeAdapter);

		String str=yearAdapter.getItemText(year.getCurrentItem())+
				"-"+monthAdapter.getItemText(month.getCurrentItem())+
				"-"+dayAdapter.getItemText(day.getCurrentItem());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String newDate=sdf.format(new Date());
		if(newDate.equals(str)){
			time.setCurrentItem(1);
		}
	}
}
