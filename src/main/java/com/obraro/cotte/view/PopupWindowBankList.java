/*
 * Shows the bank list as a centered popup of fixed size instead of a drop-down, and writes the
 * chosen bank into a TextView supplied by the caller. The constructor stores the target view, the
 * list and the width and height in pixels. showPopuwindow inflates the layout and builds the
 * adapter and popup anew on each call. The popup closes in two ways: a tap on the title, or a tap
 * on a row, which first puts the bank name into the target's text and the bank id into its tag.
 * The id is read back from the target TextView's tag.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.BankListModel;
import com.obraro.cotte.util.AliTailorClientConstants;

import java.util.List;

public class PopupWindowBankList extends LinearLayout implements
		AliTailorClientConstants {
	Context context;
	private View showView;
	private PopupWindow mPopuwindow;
	private TextView tv_bank;
	private ListView listview;
	private BankClick aClick;
	private List<BankListModel> listData;
	private TextView tv_title;
	private int w, h;

	public PopupWindowBankList(Context context, TextView bank, List<BankListModel> list, int ww, int hh) {
		super(context);
		this.context = context;
		this.tv_bank = bank;
		this.listData = list;
		this.w = ww;
		this.h = hh;
	}

	/**
	 * Each call creates a new popup and replaces the field, and both the title and the row
	 * listeners dismiss whatever the field holds when clicked.
	 */
	public void showPopuwindow(final View pView) {
		showView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.popup_bank_list, null);

		listview = (ListView) showView.findViewById(R.id.listview);
		BankAdapter adapter = new BankAdapter(listData);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		tv_title = (TextView) showView.findViewById(R.id.tv_title);
		// The listener reads mPopuwindow only when clicked, which is after the assignment below.
		tv_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopuwindow.dismiss();
			}
		});

		// w and h are the sizes given to the constructor, used as pixel sizes or as layout
		// constants such as wrap_content.
		mPopuwindow = new PopupWindow(showView, w, h);
		mPopuwindow
		.setAnimationStyle(R.style.Animation_goods_specifictions);
		// A background drawable is needed before an outside touch or the back key can dismiss the
		// popup.
		mPopuwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		// The anchor only supplies the window to show in; the popup is centered in it with no
		// offset.
		mPopuwindow.showAtLocation(pView, Gravity.CENTER, 0, 0);
	}

	public void setBankClick(BankClick ac) {
		aClick = ac;
	}

	public interface BankClick {
		public void onClick(final String bankname, int bankkey);
	}
	private class ViewHolder {
		TextView tv_region;
	}
	private class BankAdapter extends BaseAdapter {
		private List<BankListModel> listRegion;
		BankAdapter(List<BankListModel> listd) {
			listRegion = listd;
		}

		@Override
		public int getCount() {
			return listRegion == null ? 0 : listRegion.size();
		}

		@Override
		public Object getItem(int position) {
			return listRegion.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled with a holder kept in the row's tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_region, null);
				holder.tv_region = (TextView) convertView
						.findViewById(R.id.tv_region);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_region.setText(listRegion.get(position).getBank());
			// Sets black text on every bind, so recycled rows show the same color as new ones.
			holder.tv_region.setTextColor(getResources().getColor(R.color.black));
			// The bank id rides on the row's tag so the click listener can copy it to tv_bank
			// without knowing the position.
			holder.tv_region.setTag(listRegion.get(position).getBank_id());
			holder.tv_region.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					tv_bank.setText(((TextView) arg0).getText());
					tv_bank.setTag(arg0.getTag());
					if (mPopuwindow != null) {
						mPopuwindow.dismiss();
					}
				}
			});
			return convertView;
		}

	}

}
