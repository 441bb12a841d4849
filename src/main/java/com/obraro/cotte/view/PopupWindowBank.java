/*
 * Shows a drop-down list of banks under an anchor view and writes the chosen bank back into a
 * TextView supplied by the caller. The constructor only stores the context, the target TextView
 * and the list. showPopuwindow builds the list, its adapter and the popup from scratch on each
 * call, then anchors the popup below the given view. Each row's click listener puts the bank name
 * into the target TextView's text and the bank id into its tag, then dismisses the popup from the
 * most recent show. Callers read the chosen id back from that tag.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

public class PopupWindowBank extends LinearLayout implements
		AliTailorClientConstants {
	Context context;
	private View showView;
	private PopupWindow mPopuwindow;
	private TextView tv_bank;
	private ListView listview;
	private BankClick aClick;
	private List<BankListModel> listData;

	public PopupWindowBank(Context context, TextView bank, List<BankListModel> list) {
		super(context);
		this.context = context;
		this.tv_bank = bank;
		this.listData = list;
	}

	/**
	 * Inflates a new layout and creates a new PopupWindow on every call, replacing the field, so
	 * row clicks dismiss only the popup shown last.
	 */
	public void showPopuwindow(View pView) {
		showView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pw_bank, null);
		listview = (ListView) showView.findViewById(R.id.listview);
		listview.setBackgroundResource(R.drawable.choosearea_bg_mid);
		BankAdapter adapter = new BankAdapter(listData);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Wrap_content sizes the popup to the list, and the final true makes it focusable from
		// construction.
		mPopuwindow = new PopupWindow(showView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// On Android a PopupWindow needs a background drawable before an outside touch or the back
		// key can dismiss it.
		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		// Zero offsets put the popup's top-left corner right under the anchor's bottom-left
		// corner.
		mPopuwindow.showAsDropDown(pView, 0, 0);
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
			// A null list gives zero rows, so getView and getItem are never asked for a position.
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
			// Only newly inflated rows look up tv_region; recycled rows get the holder back from
			// their tag.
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
			// Keeping the id in the row's tag lets the listener read both name and id from the
			// clicked view, without needing the position.
			holder.tv_region.setTag(listRegion.get(position).getBank_id());
			// A new listener is attached on every bind, so a recycled row reports the item it
			// currently shows.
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
