/*
 * Shows a popup grid of pattern images built from a JSON array string. Tapping an image passes its
 * PatternModel to an optional OnSuccess listener and closes the popup; the close icon or a
 * rightward swipe on the popup's root view also closes it. The constructor parses link_list into
 * listData before anything is shown. The view, grid and adapter are created on the first
 * showPopAwindow call and reused, and images load through xUtils BitmapUtils with a placeholder.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obraro.cotte.R;
import com.obraro.cotte.http.PatternProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.PatternModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupWindowStencil extends LinearLayout implements OnClickListener ,OnTouchListener,AliTailorClientConstants {
	private PopupWindow window;
	/**
	 * Starts empty, so the grid shows no items when parsing fails.
	 */
	private List<PatternModel> listData = new ArrayList<PatternModel>();
	
	private Context context;
	private View parent;
	
	private ImageView iv_close;
	float touchDownX = 0;
	private int width;
	private int height;
	
	private OnSuccess oSuccess;
	private GridView gridView;
	
	private BitmapUtils bitmapUtils;
	
	private MyAdapter adapter;
	
	private PatternProtocol patternProtocol;
	private IResponseCallback<DataSourceModel<PatternModel>> patternCallback;
	
	private String link_list;
	public PopupWindowStencil(Context context,View parent,int width,int height,String link_list) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.width =  width;
		this.height = height;
		bitmapUtils = new BitmapUtils(this.context);
		
		this.link_list = link_list;

		// Each array element is turned back into a string and deserialized by Gson. listData is
		// replaced only after the whole loop succeeds, and any exception is caught and ignored, so
		// one bad element leaves the list empty.
		try {
			String listStr = link_list;
			JSONArray listJson = new JSONArray(listStr);
			int count = listJson.length();
			List<PatternModel> list = new LinkedList<PatternModel>();
			for (int i = 0; i < count; i++) {
				JSONObject jo = listJson.getJSONObject(i);
				PatternModel bean = new Gson().fromJson(jo.toString(), PatternModel.class);
				list.add(bean);
			}
			listData = list;
		} catch (Exception e) {

		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			touchDownX = ev.getX();
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			if(touchDownX == 0){
				touchDownX = ev.getX();
			}
			
			if(ev.getX() - touchDownX > 150){
				// Resetting to 0 makes the next gesture record a new starting point.
				touchDownX = 0;
				window.dismiss();
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v == iv_close){
			window.dismiss();
		}
	}
	
	/**
		 * 显示popubWindow选择
		 */
		public void showPopAwindow() {
			// Built only on the first show; later shows reuse the same grid and parsed list.
			if(window == null){
				View v = View.inflate(context, R.layout.popupw_stencil, null);
				v.setOnTouchListener(this);
				iv_close = (ImageView)v.findViewById(R.id.iv_close);
				iv_close.setOnClickListener(this);
				gridView =  (GridView) v.findViewById(R.id.gv);
				adapter = new MyAdapter();
				gridView.setAdapter(adapter);
				window = new PopupWindow(v,width,height);
			}
			window.setAnimationStyle(R.style.Animation_goods_specifictions);
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));	
			window.setFocusable(true);
			window.update();
			// The y offset of 35 places the popup 35 pixels below the exact center.
			window.showAtLocation(parent, Gravity.CENTER, 0, 35);
		}

		public void setSuccessClick(OnSuccess os){
			oSuccess = os;
		}
		public interface OnSuccess{
			public void onClick(PatternModel patternModel);
		}
		
		private class ViewHolder {
			ImageView iv;
		}
		
		private class MyAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// A null list yields zero cells instead of throwing.
				return listData == null ? 0 : listData.size();
			}

			@Override
			public Object getItem(int arg0) {
				return listData.get(arg0);
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public View getView(final int position, View v, ViewGroup arg2) {
				ViewHolder holder;
				View view = v;
				if (view == null) {
					holder = new ViewHolder();
					view = View.inflate(context, R.layout.item_stencil, null);
					holder.iv = (ImageView) view.findViewById(R.id.iv);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// The same banner_temp drawable serves as both the loading image and the failure
				// image; it is set again on every bind, before display starts the load.
				bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.banner_temp));
				bitmapUtils.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.banner_temp));
				bitmapUtils.display(holder.iv, listData.get(position).getV_image());
				// Tagging the model lets the click handler pass the item this cell shows right
				// now, even after the cell is recycled.
				holder.iv.setTag(listData.get(position));
				holder.iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(oSuccess != null){
							oSuccess.onClick((PatternModel) view.getTag());
						}
						// The listener is called before the popup closes.
						window.dismiss();
					}
				});
				return view;
			}

		}
		
	
	
}
