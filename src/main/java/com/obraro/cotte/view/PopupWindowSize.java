/*
 * Shows a bottom-anchored popup listing sizes from DIYDetailModel items. Tapping a row copies its
 * size text and cst_id into the caller's TextView and closes the popup. The constructor keeps the
 * caller's list reference and a height, and the popup is a third of that height. Each
 * showPopuwindow call builds a new adapter over that list and a new window, so the rows match the
 * list's contents at that moment.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.DIYDetailModel;
import com.obraro.cotte.util.AliTailorClientConstants;

import java.util.List;

public class PopupWindowSize extends LinearLayout implements
		AliTailorClientConstants {

	private PopupWindow mPopuwindow;
	private List<DIYDetailModel> listData;
	private ListView listview;

	private View showView;
	private TextView tv_bank;
	Context context;

	/**
	 * Full height from the caller; the popup takes a third of it.
	 */
	private int height;

	private BankClick aClick;

	public PopupWindowSize(Context context, TextView tvBank,
			List<DIYDetailModel> listBank, int h) {
		super(context);
		this.context = context;
		tv_bank = tvBank;
		listData = listBank;
		height = h;

	}

	public void showPopuwindow(View pView) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showView = inflater.inflate(R.layout.pw_size, null);
		listview = (ListView) showView.findViewById(R.id.listview);
		BankAdapter adapter = new BankAdapter(listData);
		listview.setAdapter(adapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Integer division sets the popup height, for example 1920 / 3 = 640 pixels, while its
		// width fills the parent.
		mPopuwindow = new PopupWindow(showView, LayoutParams.FILL_PARENT,
				height / 3, true);

		mPopuwindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopuwindow.setOutsideTouchable(false);
		// ADJUST_RESIZE lets the popup resize when a soft keyboard appears.
		mPopuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPopuwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopuwindow.setFocusable(true);
		mPopuwindow.update();
		// Gravity.BOTTOM with zero offsets places the popup along the bottom of pView's window.
		mPopuwindow.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Caches the row's TextView so recycled rows skip another findViewById.
	 */
	private class ViewHolder {
		TextView tv_region;
	}

	/**
	 * 尺码数据源
	 */
	private class BankAdapter extends BaseAdapter {

		private List<DIYDetailModel> listRegion;

		BankAdapter(List<DIYDetailModel> listd) {
			listRegion = listd;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View v = convertView;
			// A row is inflated only when no recycled view is given; otherwise its holder comes
			// back from the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(context, R.layout.item_size, null);
				holder.tv_region = (TextView) v.findViewById(R.id.tv_region);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// 设置尺码名称
			holder.tv_region.setText(listRegion.get(position).getSize());
			// Storing cst_id on the TextView lets the click handler read the id from the tapped
			// view without needing the position.
			holder.tv_region.setTag(listRegion.get(position).getCst_id());
			// A new listener is attached on every bind and reads only from the tapped view, so a
			// recycled row always reports the item it currently shows.
			holder.tv_region.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies both the text and the tag (the item id) of the tapped row into tv_bank.
					tv_bank.setText(((TextView) v).getText());
					tv_bank.setTag(v.getTag());

					if (mPopuwindow != null) {
						mPopuwindow.dismiss();
					}
				}

			});
			return v;
		}

	}

	public void setBankClick(BankClick aClick) {
		this.aClick = aClick;
	}

	/**
	 * Callback for a chosen entry's text and id.
	 */
	public interface BankClick {
		public void onClick(String bank, int bankId);
	}
}
