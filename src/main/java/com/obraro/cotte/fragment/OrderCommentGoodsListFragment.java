/*
 * Lists the goods of one order so each item can be reviewed. initData builds the response
 * callback, reads "orderId" from the fragment arguments and sends the order-info request. Without
 * arguments no request is sent and the list stays empty. On success, listData is replaced by
 * t.list3 and the adapter is refreshed. Each row shows the image, name, price × quantity and size,
 * plus a review button that opens GoodsCommentFragment for that item and order.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.GetOrderDetailProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentGoodsListFragment extends BaseFragment implements
		View.OnClickListener, AliTailorClientConstants {
	private ListView listview;
	private MyAdapter adapter;
	private IResponseCallback<DataSourceModel<OrderModel>> gdpcb;
	private GetOrderDetailProtocol gdp;
	private MainTabsActivity activity;
	private String orderId;
	private String orderSn;
	private List<OrderModel> listData = new ArrayList<OrderModel>();
	private BitmapUtils bu;
	private View view_line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity field is set in onCreate, so the host must be a MainTabsActivity.
		// onCreateView and the callbacks depend on this field.
		activity = (MainTabsActivity) getActivity();
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_order_goods_list, null);
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "商品评价", this);
		bu = new BitmapUtils(activity);
		initView(v);
		initData();

		return v;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button pops this fragment, and the event is still passed on to super.
		if (item.getItemId() == android.R.id.home) {
			activity.backFragment();
		}

		return super.onOptionsItemSelected(item);
	}

	private void initView(View v) {
		listview = (ListView) v.findViewById(R.id.listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		view_line = v.findViewById(R.id.view_line);
	}

	private void initData() {
		gdp = new GetOrderDetailProtocol(activity);
		gdpcb = new IResponseCallback<DataSourceModel<OrderModel>>() {

			@Override
			public void onSuccess(DataSourceModel<OrderModel> t) {
				// list3 may be null. getCount guards it, and the divider line is shown only when
				// at least one item came back.
				listData = t.list3;
				adapter.notifyDataSetChanged();
				LoadingD.hideDialog();
				if (listData != null && listData.size() > 0) {
					view_line.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onStart() {
				// The loading dialog shown here is hidden again in both onSuccess and onFailure.
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(activity, errorModel.getMsg());

			}
		};

		// The order id comes only from the arguments. The request and the review navigation both
		// depend on it.
		Bundle b = getArguments();
		if (b != null) {
			orderId = b.getString("orderId");
			getData();
		}

	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "orderInfo");
		params.addQueryStringParameter("orderId", orderId);
		// The token is read from the application's user record when the request is sent, so a
		// logged-in user must exist at that point.
		params.addQueryStringParameter("token",
				((AliApplication) activity.getApplication()).getUserRecord()
						.getUser().getUser_token());
		gdp.getData(HttpRequest.HttpMethod.POST,
				"https://api.tailor-shop.example/soap/profit.php", params,
				gdpcb);

	}

	private class ViewHolder {
		ImageView iv;
		TextView tv_name, tv_price, tv_size, tv_comment;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = View.inflate(activity, R.layout.item_order_goods_list, null);
				holder.iv = (ImageView) v.findViewById(R.id.iv);
				holder.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
				holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			OrderModel om = listData.get(position);
			// This debug line reads the first entry of getListGoods() when the goods list has one.
			UtilsLog.d("====", "22==" + om.getSize() + "==+"
					+ (om.getListGoods() == null || om.getListGoods().isEmpty() ? null
							: om.getListGoods().get(0).getComment()));
			// The default loading and failure images are set before each display call, so every
			// row falls back to the same placeholder.
			bu.configDefaultLoadingImage(R.drawable.banner_temp);
			bu.configDefaultLoadFailedImage(R.drawable.banner_temp);
			bu.display(holder.iv, om.getGoods_image());

			holder.tv_name.setText(om.getGoods_name());
			// Price and quantity are joined with "×". For example, a price of 99 and a quantity of
			// 2 show as "99×2".
			holder.tv_price.setText(om.getPrice() + "×" + om.getQuantity());
			holder.tv_size.setText(om.getSize());


			// Only a comment value of exactly "0" gives the enabled button with the first label.
			// Any other value, including null or empty, gives the disabled button with the second
			// label.
			if (!Utils.isNull(om.getComment())
					&& om.getComment().equals("0")) {
				holder.tv_comment.setText("评价");
				holder.tv_comment.setEnabled(true);
			} else {
				holder.tv_comment.setText("已评价");
				holder.tv_comment.setEnabled(false);
			}
			// The row's model is carried in the button's tag, so a recycled row opens the goods it
			// currently shows.
			holder.tv_comment.setTag(om);
			holder.tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrderModel olm = (OrderModel) v.getTag();
					GoodsCommentFragment cf = new GoodsCommentFragment();
					// The review screen receives both the goods model and this fragment's orderId.
					cf.setData(olm, orderId);
					activity.changeFragment(cf);
				}
			});

			return v;
		}
	}

}
