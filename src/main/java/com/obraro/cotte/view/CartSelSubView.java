/*
 * Shows a grid of size choices for adding an item to the cart and tracks which one is picked.
 * refreshData fills sizeModels from the model's JSON array text and redraws the grid. Each cell is
 * built fresh, with its radio button checked when its position equals selectedIndex. Checking a
 * button stores its position and redraws every cell, and getSelectedSize reads the stored choice
 * back.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obraro.cotte.R;
import com.obraro.cotte.model.DetailThemeModel;
import com.obraro.cotte.util.UtilsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 加入购物车尺码选择view
 * 
 * 
 */
public class CartSelSubView extends LinearLayout {
	private List<String> sizeModels = new ArrayList<String>();
	private Context mContext;
	private CartSelAdapter mAdapter;
	/**
	 * -1 means no size is picked.
	 */
	private int selectedIndex = -1;
	private GridView mGridView;
	public CartSelSubView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cartsel_subview, this);

		mGridView = (GridView) findViewById(R.id.cartsel_gridv);
		mAdapter=new CartSelAdapter();
		mGridView.setAdapter(mAdapter);
	}
public void  refreshData(DetailThemeModel model){
	// A null size list leaves the old sizes and choice in place, though the grid is still redrawn.
	if(model.getSize_list()!=null)
	{
		sizeModels.clear();
		try {
			JSONArray jsonArray=new JSONArray(model.getSize_list());
			for (int i=0;i<jsonArray.length();i++)
				sizeModels.add(jsonArray.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// selectedIndex is reset when it points past the end of a shorter list; a refresh with the
		// same sizes keeps the choice.
		if (selectedIndex >= sizeModels.size())
			selectedIndex = -1;
	
	
}
	mAdapter.notifyDataSetChanged();
	
}
	
	public String getSelectedSize()
	{ 
		UtilsLog.i("xx1111xxxx",sizeModels.size()+"wwwww"+selectedIndex+"getSelectedSize");
		if(sizeModels.size()==0||selectedIndex<0)
		return "-1";
		return sizeModels.get(selectedIndex);
	}
	
		
	private class CartSelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sizeModels.size();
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

			// convertView is ignored, so each redraw builds new cells; this is what makes every
			// button's checked state follow selectedIndex.
			return new SizeItemView(position);
		}
	}

	private class SizeItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
		private int mPosi = 0;
		private RadioButton sizeButton;

		public SizeItemView(int posi) {
			super(CartSelSubView.this.mContext);
			this.mPosi = posi;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.size_itemview, this);

			sizeButton = (RadioButton) findViewById(R.id.sizeitem_rb);
			sizeButton.setText(sizeModels.get(posi));
			UtilsLog.i("xx2222xxxx",selectedIndex+"getSelectedSize");
			// The state is set before the listener is attached, so building a cell does not fire
			// onCheckedChanged and start another redraw.
			sizeButton
					.setChecked(selectedIndex == posi);

			sizeButton.setOnCheckedChangeListener(this);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				selectedIndex = mPosi;
				UtilsLog.i("xxxxxx",mPosi+"onCheckedChanged");
				// Each cell inflates its own button, so nothing unchecks the old one except this
				// redraw.
				mAdapter.notifyDataSetChanged();
			}
		}

	}

}
