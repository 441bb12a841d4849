/*
 * Builds and shows a popup where the user enters embroidery text and picks a font, a color and a
 * placement, then returns the choices through an OnSuccess listener. On first show, the layout is
 * inflated, the listeners are wired and two adapters are created, and then initData starts two GET
 * requests. The first response fills listColor and listFonts and refreshes the adapters. The
 * second fills listLocation and builds its checkboxes. The chosen ids (color, fonts, location) and
 * their models (emColor, emFonts, emLocation) are shared between the adapters' getView, the click
 * listeners and checkData, which gates the Save action.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.http.CiXiuProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.EmbroideryModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowEmbroidery extends LinearLayout implements View.OnClickListener,View.OnTouchListener,AliTailorClientConstants{
	private Context context;
	private View parent;
	private PopupWindow window;
	private int popupWidth;
	private int popupHeight;
	private CiXiuProtocol attrProtocol;
	private IResponseCallback<DataSourceModel<EmbroideryModel>> attrCallback;
	private CiXiuProtocol locationProtocol;
    private IResponseCallback<DataSourceModel<EmbroideryModel>> locationCallback;
	private ImageView p_hrd_iv_close;
	private TextView tv_save;
	private LinearLayout ll_fonts,ll_location;
	private HorizontalListView colorGrid;
	private HorizontalListView listview_fonts;
	private MyAdapter adapter;
	private FontsAdapter fontsAdapter;
	private View vLast,vFontLast;
	private String color;
	private String fonts;
	private EmbroideryModel emFonts,emColor,emLocation;
	private String location;
	private CheckBox cbLast;
	private EditText et_content;
	/**
	 * X position where the current horizontal gesture began; 0 means no start has been recorded.
	 */
	private float touchStartX = 0;
	private List<EmbroideryModel> listFonts = new ArrayList<EmbroideryModel>();
	
	private List<EmbroideryModel> listLocation = new ArrayList<EmbroideryModel>();
	private List<EmbroideryModel> listColor = new ArrayList<EmbroideryModel>();
	private List<LinearLayout> listLLFonts  = new ArrayList<LinearLayout>();
	private ImageView ivColorLast,ivLast;
	private OnSuccess oSuccess;
	private BitmapUtils imageLoader;
	private List<EmbroideryModel> list1 = new ArrayList<EmbroideryModel>();
	private List<EmbroideryModel> list2 = new ArrayList<EmbroideryModel>();
	
	public PopupWindowEmbroidery(Context context, View parent, int popupWidth,int popupHeight,String emb_color,String emb_font,String emb_site) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.popupWidth = popupWidth;
		this.popupHeight = popupHeight;
		imageLoader = new BitmapUtils(this.context);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartX = event.getX();
		} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			if (touchStartX == 0) {
				touchStartX = event.getX();
	        }
			// swipe to the right closes the popup
			if (event.getX() - touchStartX > 150) {
				// Reset so the next gesture picks a fresh start point.
				touchStartX = 0;
				window.dismiss();
	        }
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v == tv_save){
			if(checkData()){
				// Keys read by the OnSuccess receiver: the text plus the three selected models,
				// any of which may still be null if the id came from the Bundle but no matching
				// item was loaded.
				Bundle b = new Bundle();
				b.putString("content", et_content.getText().toString());
				b.putSerializable("emFonts", emFonts);
				b.putSerializable("emColor", emColor);
				b.putSerializable("emLocation", emLocation);
				if(oSuccess != null){
					oSuccess.onClick(b);
				}
				window.dismiss();
			}
		}else if(v == p_hrd_iv_close){
			window.dismiss();
		}
		
	}
	
	/**
	 * Builds the view tree and starts the data requests only on the first call; later calls reuse
	 * the same window and only reapply styling before showing it centred, 35 px below centre.
	 */
	public void showPopAwindow() {
		if (window == null) {
			View v = View.inflate(context, R.layout.popupw_embroidery, null);
			v.setOnTouchListener(this);
			p_hrd_iv_close = (ImageView) v.findViewById(R.id.p_hrd_iv_close);
			p_hrd_iv_close.setOnClickListener(this);
			tv_save = (TextView) v.findViewById(R.id.tv_save);
			tv_save.setOnClickListener(this);
			ll_fonts = (LinearLayout) v.findViewById(R.id.ll_fonts);
			ll_location = (LinearLayout) v.findViewById(R.id.ll_location);
			colorGrid = (HorizontalListView) v.findViewById(R.id.gv);
			listLLFonts = new ArrayList<LinearLayout>();
			et_content = (EditText) v.findViewById(R.id.et_content);
			listview_fonts = (HorizontalListView) v.findViewById(R.id.listview_fonts);
			// Adapters must exist before initData, because the attribute callback calls
			// notifyDataSetChanged on both.
			adapter = new MyAdapter();
			colorGrid.setAdapter(adapter);
			fontsAdapter = new FontsAdapter();
			listview_fonts.setAdapter(fontsAdapter);
			
            initData();
			window = new PopupWindow(v, popupWidth, popupHeight);
		}
		window.setAnimationStyle(R.style.Animation_goods_specifictions);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
		window.setFocusable(true);
		window.update();
		window.showAtLocation(parent, Gravity.CENTER, 0, 35);
	}
	/**
	 * Same as showPopAwindow, but first restores a previous selection. A null Bundle only shows an
	 * error toast and nothing is displayed.
	 */
	public void showPopAwindow(Bundle b) {
		if(b == null){
			Utils.toastShow(context, context.getString(R.string.embroidery_data_error));
		}else{
			String content = b.getString("content");
			// These ids are set before initData so that, when the data arrives, the adapters and
			// location checkboxes mark the matching entries as selected.
			color = b.getString("color");
			fonts = b.getString("fonts");
			location = b.getString("location");
			if (window == null) {
				View v = View.inflate(context, R.layout.popupw_embroidery, null);
				v.setOnTouchListener(this);
				p_hrd_iv_close = (ImageView) v.findViewById(R.id.p_hrd_iv_close);
				p_hrd_iv_close.setOnClickListener(this);
				tv_save = (TextView) v.findViewById(R.id.tv_save);
				tv_save.setOnClickListener(this);
				ll_fonts = (LinearLayout) v.findViewById(R.id.ll_fonts);
				ll_location = (LinearLayout) v.findViewById(R.id.ll_location);
				et_content = (EditText) v.findViewById(R.id.et_content);
				colorGrid = (HorizontalListView) v.findViewById(R.id.gv);
				listview_fonts = (HorizontalListView) v.findViewById(R.id.listview_fonts);
				listLLFonts = new ArrayList<LinearLayout>();
				adapter = new MyAdapter();
				colorGrid.setAdapter(adapter);
				fontsAdapter = new FontsAdapter();
				listview_fonts.setAdapter(fontsAdapter);
	            initData();
	            // The saved text is applied only when the window is first built; a reused window
	            // keeps what the EditText already holds.
	            if(content != null){
	            	et_content.setText(content);
	            }
				window = new PopupWindow(v, popupWidth, popupHeight);
			}
			window.setAnimationStyle(R.style.Animation_goods_specifictions);
			window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_dish_bg));
			window.setFocusable(true);
			window.update();
			window.showAtLocation(parent, Gravity.CENTER, 0, 35);
		}
	}
	/**
	 * Lays fonts out in rows of three image buttons. The row count is the size divided by 3,
	 * rounded up: 7 fonts give 2 + 1 = 3 rows.
	 */
	private void initFontsView(){
		int llNum = listFonts.size() / 3;
		if(listFonts.size() % 3 != 0){
			llNum +=1;
		}
		for (int i = 0; i < llNum; i++) {
			LinearLayout ll = new LinearLayout(context);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(lp);
			ll.setPadding(5, 5, 5, 5);
			listLLFonts.add(ll);
		}
		for (int i = 0; i < listFonts.size(); i++) {
			ImageView iv = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.display(iv, listFonts.get(i).getImgurl());
			iv.setBackgroundResource(R.drawable.btn_front_normal);
			iv.setTag(i);
			// Every image except the first in its row gets a 20 px gap on its left.
			if (i % 3 != 0) {
				lp.leftMargin = 20;
			}
			
			iv.setLayoutParams(lp);
			// Pre-marks the font whose id equals the restored fonts id and records its model.
			if(!Utils.isNull(fonts)){
				if(fonts.equals(listFonts.get(i).getId())){
					iv.setBackgroundResource(R.drawable.btn_front_press);
					emFonts = listFonts.get(i);
				}
			}
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ivLast != null) {
						ivLast.setBackgroundResource(R.drawable.btn_front_normal);
					}
					// The tag holds the item's index, which maps the tapped image back to its
					// EmbroideryModel.
					String id = listFonts.get(Integer.parseInt(v.getTag().toString())).getId();
					fonts = id;
					emFonts = listFonts.get(Integer.parseInt(v.getTag().toString()));
					v.setBackgroundResource(R.drawable.btn_front_press);
					ivLast = (ImageView) v;

				}
			});
			listLLFonts.get(i / 3).addView(iv);
		}
		for (int j = 0; j < llNum; j++) {
			// Pads the last row with invisible weighted images, childCount % 4 of them. With 7
			// fonts, the last row holds 1 image and receives 1 placeholder.
			if (j == llNum - 1&& listLLFonts.get(j).getChildCount() != 4) {
				for (int i = 0; i < listLLFonts.get(j).getChildCount() % 4; i++) {
					ImageView iv = new ImageView(context);
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.weight = 1f;
					iv.setBackgroundResource(R.drawable.btn_front_normal);
					iv.setLayoutParams(lp);
					iv.setVisibility(View.INVISIBLE);
					listLLFonts.get(j).addView(iv);
				}

			}
			ll_fonts.addView(listLLFonts.get(j));
		}
		
	}
	/**
	 * Adds one checkbox per location. The click listener makes them behave as a single choice
	 * through cbLast.
	 */
	private void initLocationView(){
		for (int i = 0; i < listLocation.size(); i++) {
			CheckBox cb = new CheckBox(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cb.setButtonDrawable(R.drawable.radio);
			cb.setPadding(10, 0, 0, 0);
			cb.setText(listLocation.get(i).getName());
			cb.setTextColor(getResources().getColor(R.color.gray4));
			cb.setTextSize(13);
			lp.topMargin = 10;
			
			cb.setLayoutParams(lp);
			cb.setTag(i);
			// Pre-checks the box whose id matches the restored location and makes it cbLast, so
			// the first user click unchecks it.
			if(!Utils.isNull(location)){
				if(location.equals(listLocation.get(i).getId())){
					cb.setChecked(true);
					emLocation = listLocation.get(i);
					cbLast = cb;
				}
			}
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-clicking the checked box leaves it checked: the click toggles it off, and
					// the listener then unchecks and re-checks that same box.
					if (cbLast != null) {
						cbLast.setChecked(false);
					}
					String id = listLocation.get(Integer.parseInt(v.getTag().toString())).getId();
					location = id;
					emLocation = listLocation.get(Integer.parseInt(v.getTag().toString()));
					cbLast = (CheckBox) v;
					cbLast.setChecked(true);

				}
			});
			
			ll_location.addView(cb);
		}
		
	}
	public void setSuccessClick(OnSuccess os){
		oSuccess = os;
	}
	/**
	 * Backs the horizontal color list from listColor, highlighting the item whose id equals color.
	 */
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listColor == null ? 0 : listColor.size();
		}

		@Override
		public Object getItem(int position) {
			return listColor.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_embroidery_color, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both placeholders are set on the shared BitmapUtils before each display, so the same
			// placeholder is used while loading and on failure.
			imageLoader.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.color_default));
			imageLoader.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.color_default));
			imageLoader.display(holder.iv, listColor.get(position).getImgurl());
			holder.ll.setTag(position + "");
			holder.ll.setBackgroundResource(R.drawable.gv_item_bg_normal);
			holder.iv.setTag(holder.ll);
			// Selection is reapplied during binding, so emColor and vLast also follow the restored
			// color id once its row is drawn.
			if(!Utils.isNull(color)){
				if(color.equals(listColor.get(position).getId())){
					holder.ll.setBackgroundResource(R.drawable.gv_item_bg_press);
					emColor = listColor.get(position);
					vLast = holder.ll;
				}
			}
			
			
			holder.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vLast != null) {
						vLast.setBackgroundResource(R.drawable.gv_item_bg_normal);
					}
					color = listColor.get(Integer.valueOf(((View) v.getTag()).getTag().toString())).getId();
					emColor = listColor.get(Integer.valueOf(((View) v.getTag()).getTag().toString()));
					((View) v.getTag()).setBackgroundResource(R.drawable.gv_item_bg_press);
					vLast = (View) v.getTag();
				}
			});
			return convertView;
		}
	}
	/**
	 * Same binding and selection scheme as MyAdapter, but over listFonts, using fonts and
	 * vFontLast and reusing the color item layout.
	 */
	private class FontsAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return listFonts == null ? 0 : listFonts.size();
		}

		@Override
		public Object getItem(int position) {
			return listFonts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_embroidery_color, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.color_default));
			imageLoader.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.color_default));
			imageLoader.display(holder.iv, listFonts.get(position).getImgurl());
			holder.ll.setTag(position + "");
			holder.ll.setBackgroundResource(R.drawable.gv_item_bg_normal);
			holder.iv.setTag(holder.ll);
			if(!Utils.isNull(fonts)){
				if(fonts.equals(listFonts.get(position).getId())){
					holder.ll.setBackgroundResource(R.drawable.gv_item_bg_press);
					emFonts = listFonts.get(position);
					vFontLast = holder.ll;
				}
			}
			
			
			holder.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vFontLast != null) {
						vFontLast.setBackgroundResource(R.drawable.gv_item_bg_normal);
					}
					fonts = listFonts.get(Integer.valueOf(((View) v.getTag()).getTag().toString())).getId();
					emFonts = listFonts.get(Integer.valueOf(((View) v.getTag()).getTag().toString()));
					((View) v.getTag()).setBackgroundResource(R.drawable.gv_item_bg_press);
					vFontLast = (View) v.getTag();
				}
			});
			return convertView;
		}
	}
	/**
	 * Child views cached in each convertView's tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv;
		LinearLayout ll;
	}
	/**
	 * Receives the Bundle built on a valid Save.
	 */
	public interface OnSuccess{
		public void onClick(Bundle b);
	}
	/**
	 * 检查数据
	 * @return
	 */
	private boolean checkData(){
		boolean b = false;
		if(Utils.isNull(et_content.getText().toString())){
			Utils.toastShow(context, context.getString(R.string.embroidery_error1));
		}else if(Utils.isNull(fonts)){
			Utils.toastShow(context, context.getString(R.string.embroidery_error2));
		}else if(Utils.isNull(location)){
			Utils.toastShow(context, context.getString(R.string.embroidery_error3));
		}else if(Utils.isNull(color)){
			Utils.toastShow(context, context.getString(R.string.embroidery_error4));
		}else{
			b = true;
		}
		return b;
	}
	/**
	 * 从服务器获取绣花的数据
	 *
	 */
	private void initData(){
		attrProtocol = new CiXiuProtocol(context);
		attrCallback = new IResponseCallback<DataSourceModel<EmbroideryModel>>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(DataSourceModel<EmbroideryModel> t) {
				// Items from t.list are appended by parent id: one literal goes to colors, another
				// to fonts, and others are dropped.
				list1 = t.list;
				for(int i =0;i<list1.size();i++){
					EmbroideryModel em = list1.get(i);
					if(em.getParentid().equals("3631")){
						listColor.add(em);
					}else if(em.getParentid().equals("3248")){
						listFonts.add(em);
					}
				}
				fontsAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
			}
		};
		locationProtocol = new CiXiuProtocol(context);
		locationCallback = new IResponseCallback<DataSourceModel<EmbroideryModel>>() {
			@Override
			public void onStart() {
				// The loading dialog is tied to this second request; success and failure both hide
				// it.
				LoadingD.showDialog(context);
			}
			@Override
			public void onSuccess(DataSourceModel<EmbroideryModel> t) {
				// Reads t.list1, not t.list, and keeps only items whose parent id equals the given
				// literal.
				list2 = t.list1;
				for(int i =0;i<list2.size();i++){
					EmbroideryModel em = list2.get(i);
					if(em.getParentid().equals("3201")){
						listLocation.add(em);
					}
				}
				// Location checkboxes are built only after their data arrives, and are then added
				// to ll_location.
				initLocationView();
				LoadingD.hideDialog();
			}
			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
			}
		};
		RequestParams params = new RequestParams();
		attrProtocol.getData(HttpRequest.HttpMethod.GET, "https://api.tailor.example/v1/simgs/all?parentID=3246&clothing=0006&access-token=YOUR_ACCESS_TOKEN", params, attrCallback);
		locationProtocol.getData(HttpRequest.HttpMethod.GET,"https://api.tailor.example/v1/selects/all?clothingID=0006&parentID=3631&ids=3669&menuId=3246&fabricCode=DBN343A&access-token=YOUR_ACCESS_TOKEN&cache=0",params, locationCallback);
	}
}
