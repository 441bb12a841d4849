/*
 * Shows a list of product detail entries plus one text line, both filled from data handed in
 * later. The constructor inflates the layout, finds the list and the text view, and binds an
 * adapter to the list. refreshData swaps in a new list, tells the adapter to redraw and sets the
 * text. The adapter's row count and each row's content both read the shared mThemeModels field, so
 * the rows follow whatever list was stored last.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.DetailThemeModel;

import java.util.ArrayList;
import java.util.List;

public class ProMoreInfoView extends LinearLayout {

	private Context mContext;
	private BaseAdapter mAdapter;
	private TextView mdTextView;
	private MyListView mListView;
	/**
	 * Starts empty, so getCount returns 0 and the list shows no rows until refreshData is first
	 * called with data.
	 */
	private List<DetailThemeModel> mThemeModels = new ArrayList<DetailThemeModel>();

	public ProMoreInfoView(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.promoreinfo_layout, this);
		mListView = (MyListView) findViewById(R.id.promore_liao);
		mdTextView = (TextView) findViewById(R.id.promore_maidian);
		mAdapter = new MLAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	public void refreshData(List<DetailThemeModel> models, String maiDian)
	{
		// Both arguments must be non-null; if either is null the whole call is skipped, leaving
		// the previous rows and text as they were.
		if (models == null || maiDian == null) {
			return;
		}
		// Only the reference is stored, so later changes the caller makes to this list show up on
		// the next redraw.
		this.mThemeModels = models;
		// The list must be assigned before this call so that the redraw reads the new list.
		mAdapter.notifyDataSetChanged();
		mdTextView.setText(maiDian);
		
	}
	
	private class MLAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return mThemeModels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built for every call and convertView is not used, so each row is
			// filled from mThemeModels at the moment getView runs.
			return new MlItemView(position);
		}
		
	}
	
	
	private class MlItemView extends LinearLayout{
		
		private TextView nameTextView;
		private TextView descTextView1,descTextView2;
		
		/**
		 * posi must be a valid index into mThemeModels, or get throws IndexOutOfBoundsException.
		 */
		public MlItemView(int posi){
			super(ProMoreInfoView.this.mContext);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.promoreinfo_itemview, this);
			nameTextView = (TextView) findViewById(R.id.promoreinfoitem_name);
			descTextView1 = (TextView) findViewById(R.id.promoreinfoitem_desc1);
			descTextView2 = (TextView) findViewById(R.id.promoreinfoitem_desc2);
			nameTextView.setText(mThemeModels.get(posi).getCate_name());
			// Each of the two text columns joins three labelled fields, and each field ends with
			// two newlines so there is a blank line between entries.
			descTextView1.setText(String.format("风格：%s \n\n", mThemeModels.get(posi).getStyle())+
					String.format("成分：%s \n\n", mThemeModels.get(posi).getChengfen())+
					String.format("花型：%s \n\n", mThemeModels.get(posi).getHuaxing()));
			descTextView2.setText(String.format("面料编号：%s\n\n", mThemeModels.get(posi).getFabric())+
					String.format("颜色：%s\n\n", mThemeModels.get(posi).getYanse())+
					String.format("纱支：%s\n\n", mThemeModels.get(posi).getShazhi()));
			
		}
	}
	
}
