/*
 * Collects a review of an ordered item and posts it. The view shows the order's image, name, price
 * and size, plus a horizontal strip of its goods, and takes review text, a service rating, a
 * quality rating and a hide flag. setData must run before onCreateView, because initData reads the
 * order once to fill the header and strip, and it also creates the submit callback. Pressing OK
 * first runs checkData, then posts the review using the ids of the order's first goods entry. On
 * success the user sees a toast and is sent back to the previous screen.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.AddGoodsCommentProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.OrderModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.HorizontalListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 *商品评价
 */
public class GoodsCommentFragment extends BaseFragment implements View.OnClickListener,AliTailorClientConstants {
	/**
	 * Set in onCreate by casting getActivity(), so the host must be a MainTabsActivity.
	 */
	private MainTabsActivity activity;
	private UserModel um;
	/**
	 * The order under review; set through setData, and its first goods entry supplies the ids that
	 * are submitted.
	 */
	private OrderModel olm;
	private ImageView iv;
	private TextView tv_name;
	private TextView tv_price;
	private TextView tv_size;
	EditText et;

	private Button btn_ok;
	private RatingBar rating_bar;
	private RatingBar rating_bar1;
	private AddGoodsCommentProtocol hpu;
	private IResponseCallback<DataSourceModel<String>> cb;
	private BitmapUtils bu;
	private HorizontalListView hlv;
	private String orderId;
	private String orderSn;
	private CheckBox checkbox;//是否隐藏
	/**
	 * Maximum review length, shared by the input filter and the remaining-characters counter.
	 */
	private final int count = 300;
	TextView countTxt;//剩余字数
	private List<OrderModel> listData = new ArrayList<OrderModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainTabsActivity) getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 软键盘不挡住输入框
		View v = inflater.inflate(R.layout.fra_goods_comment, null);
		
		activity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, "商品评价", this);
		hpu = new AddGoodsCommentProtocol(activity);
		bu = new BitmapUtils(activity);
		// The user, and so the token sent with the review, is read once when the view is created.
		um = ((AliApplication) activity.getApplication()).getUserRecord()
				.getUser();
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onClick(View v) {
		if (btn_ok == v) {
			if(!checkData()){
				return;
			}
			RequestParams params = new RequestParams();// 含有的参数
			params.addQueryStringParameter("act", "addComment");
			params.addQueryStringParameter("token", um.getUser_token());
			// Every goods-specific id comes from index 0 of the goods list, so the order must hold
			// at least one goods entry.
			params.addQueryStringParameter("pro_id",olm.getListGoods().get(0).getGoods_id());
			params.addQueryStringParameter("content", et.getText().toString());
			// Ratings are sent as float text; for example, 4 stars is sent as "4.0".
			params.addQueryStringParameter("serve_approve",String.valueOf(rating_bar.getRating()));
			params.addQueryStringParameter("quality_approve",String.valueOf(rating_bar1.getRating()));
			params.addQueryStringParameter("rec_id",""+olm.getListGoods().get(0).getRec_id());
			params.addQueryStringParameter("suit_ids",""+olm.getListGoods().get(0).getOrder_goods_id());
			params.addQueryStringParameter("order_id",""+orderId);
			params.addQueryStringParameter("cate", ""+olm.getListGoods().get(0).getType());
			// Sends "1" when the hide box is ticked and "0" otherwise.
			params.addQueryStringParameter("is_hide",(checkbox.isChecked()?1:0)+"");
			hpu.getData(HttpRequest.HttpMethod.POST,"https://api.shop.example/soap/user.php", params, cb);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {// 返回
			activity.backFragment();
		}

		// The home item goes back, but the event is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must be called before the view is created; later calls do not refresh the header already
	 * shown.
	 */
	public void setData(OrderModel model,String orderid){
		olm=model;
		orderId=orderid;
	}
	private void initView(View v) {
		iv = (ImageView) v.findViewById(R.id.iv);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_price = (TextView) v.findViewById(R.id.tv_price);
		tv_size = (TextView) v.findViewById(R.id.tv_size);
		et = (EditText) v.findViewById(R.id.feedback_coment_edit);
		countTxt=(TextView) v.findViewById(R.id.count);
		checkbox=(CheckBox) v.findViewById(R.id.checkbox);
		
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		rating_bar = (RatingBar) v.findViewById(R.id.rating_bar);
		rating_bar1 = (RatingBar) v.findViewById(R.id.rating_bar1);
		hlv = (HorizontalListView) v.findViewById(R.id.hlv);
		// LengthFilter stops the text growing past 300 characters, which matches the upper bound
		// checked in checkData.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Shows the remaining characters as 300 minus the current length; for example, 42
				// typed characters shows "258".
				countTxt.setText(""+(count-s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initData() {
		// With no order set, the header stays blank and the goods strip stays empty.
		if (olm != null) {
			bu.display(iv, olm.getImg_url() + "");
			tv_name.setText(olm.getGoods_name() + "");
			tv_price.setText("￥" + olm.getPrice());
			tv_size.setText(olm.getSize()+"");
			GoodsAdapter adapter = new GoodsAdapter(olm.getListGoods());
			hlv.setAdapter(adapter);
		}
		// The callback is created here, after the views exist, so it is ready before the OK button
		// can be pressed.
		cb = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> t) {
				// The response body is not inspected; any success counts as the review being
				// saved.
				LoadingD.hideDialog();
				Utils.toastShow(activity, "评价成功!");
				activity.backFragment();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(activity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(activity, errorModel.getMsg());
				LoadingD.hideDialog();
			}
		};
	}

	/**
	 * 校验输入
	 * @return
	 */
	private Boolean checkData(){
		// Text must be non-empty by Utils.isNull and between 10 and 300 characters inclusive, so 9
		// characters is rejected and 10 is accepted. Next, each rating must be at least one star,
		// service first and then quality. The first failing check shows its toast and returns
		// false.
		if(Utils.isNull(et.getText().toString())||et.getText().toString().length()<10 || et.getText().toString().length()>300){
			Utils.toastShow(activity, "评价内容在10-300之间!");
			return false;
		}else if(rating_bar.getRating()<1){
			Utils.toastShow(activity, "请选择服务评分!");
			return false;
		}else if(rating_bar1.getRating()<1){
			Utils.toastShow(activity, "请选择质量评分!");
			return false;
		}
		return true;
	}
	private class GoodsAdapter extends BaseAdapter {
		private List<OrderModel> listD = new ArrayList<OrderModel>();

		public GoodsAdapter(List<OrderModel> list) {
			this.listD = list;
		}

		@Override
		public int getCount() {
			// A null goods list yields zero rows instead of failing.
			return listD == null ? 0 : listD.size();
		}

		@Override
		public Object getItem(int position) {
			return listD.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			// Recycled row views keep their child views in the tag, so they are looked up only
			// once per inflated row.
			GoodsHolder holder = null;
			if (v == null) {
				holder = new GoodsHolder();
				v = View.inflate(activity,
						R.layout.item_order_detail_goods1, null);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.tv_size = (TextView) v.findViewById(R.id.tv_size);
				v.setTag(holder);
			} else {
				holder = (GoodsHolder) v.getTag();
			}
			bu.display(holder.img, listD.get(position).getGoods_image());
			String lt = listD.get(position).getSize();
			// A missing size or the value "diy" is shown as blank.
			if (Utils.isNull(lt) || lt.equals("diy")) {
				lt = "";
			}
			holder.tv_size.setText(lt);
			return v;
		}

	}

	private class GoodsHolder {
		ImageView img;
		TextView tv_size;

	}
}
