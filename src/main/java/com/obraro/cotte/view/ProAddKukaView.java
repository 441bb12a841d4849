/*
 * Shows a purchase form for one card entity: name, face value, sale price, a quantity stepper and
 * a running total. The result goes back through this class's own CartSel2CallBack. initData fills
 * the texts for the starting count of 1, and the add and remove clicks change buyCount and
 * recompute the total in the same way. Confirm builds a purchase URL from the entity id, the count
 * and the current user's auth code and passes it to onConfirmClick; back and cancel both call
 * onCancelClick.
 */
package com.obraro.cotte.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.model.BuyCotteCardModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;

import java.text.NumberFormat;

/**
 * @Description: 加入购物车
 */
public class ProAddKukaView extends LinearLayout implements AliTailorClientConstants,
		View.OnClickListener {
	private BuyCotteCardModel entity;
	private TextView tvTitle;
	private TextView tvKukaNum;
	private TextView tvKukaCount;
	private TextView tvTotalPrice;
	private TextView tvSalePrice;
	private ImageView iv_back;
	private TextView confirmButton;
	private TextView tvAddcancle;
	private Button btRemove;
	private Button btAdd;
	private CartSel2CallBack mCallBack;
	private String cName = "";
	/**
	 * Starts at 1, and the remove button is disabled whenever the count is 1, so the stepper
	 * cannot take it lower.
	 */
	private int buyCount = 1;
	private double total = 0.00;
	private UserModel mUser;
	private MainTabsActivity mContext;

	public ProAddKukaView(MainTabsActivity context, BuyCotteCardModel entity,
			CartSel2CallBack callBack) {
		super(context);
		this.entity = entity;
		mContext = context;
		// The user object is captured once here, and its auth code is read only when confirm is
		// clicked.
		mUser = ((AliApplication) mContext.getApplication()).getUserRecord().getUser();
		mCallBack = callBack;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_addkuka_layout, this);
		confirmButton = (TextView) findViewById(R.id.addcartsel_confirm);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tvAddcancle = (TextView) findViewById(R.id.addcancle);
		tvAddcancle.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_kukatle);
		tvKukaNum = (TextView) findViewById(R.id.tv_kuka_num);
		tvSalePrice = (TextView) findViewById(R.id.tv_sale_price);
		tvKukaCount = (TextView) findViewById(R.id.kuka_count_tv);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		btAdd = (Button) findViewById(R.id.kuka_add_bt);
		btRemove = (Button) findViewById(R.id.kuka_remove_bt);
		btAdd.setOnClickListener(this);
		btRemove.setOnClickListener(this);

		initData();
	}

	private void initData() {
		tvTitle.setText(entity.getKuka_name());
		NumberFormat df = NumberFormat.getNumberInstance();
		// Allows at most two fraction digits in the default locale's number format and does not
		// force trailing zeros.
		df.setMaximumFractionDigits(2);
		tvKukaNum.setText("￥"+entity.getKuka_num());
		tvSalePrice.setText("￥"+entity.getSale_price());
		tvKukaCount.setText(String.valueOf(buyCount));
		// The sale price is a string, parsed again on every update; a non-numeric value throws
		// NumberFormatException. With "99.9" and a count of 3, the double is 299.70000000000005,
		// which the formatter shows as 299.7.
		total = Double.parseDouble(entity.getSale_price())*buyCount;
		tvTotalPrice.setText("￥"+df.format(total));
		if (buyCount==1) {
			btRemove.setEnabled(false);
		}else{
			btRemove.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			mCallBack.onCancelClick();
		} else if (v.getId() == R.id.addcancle) {

			mCallBack.onCancelClick();
		} else if (v.getId() == R.id.addcartsel_confirm) {
			// The entity id and count go into the path, and the user's auth code goes in as the
			// token query parameter.
			String url = "https://m.tailorshop.example/bug_kuka-"+entity.getId()+"-"+buyCount+"-kuka.html?token="+mUser.getApi_auth_code();
			mCallBack.onConfirmClick(url);
		}else if (v.getId()==R.id.kuka_add_bt) {
			buyCount += 1;
			tvKukaCount.setText(String.valueOf(buyCount));
			total = Double.parseDouble(entity.getSale_price())*buyCount;
			NumberFormat df = NumberFormat.getNumberInstance();
			df.setMaximumFractionDigits(2);
			tvTotalPrice.setText("￥"+df.format(total));
			if (buyCount==1) {
				btRemove.setEnabled(false);
			}else{
				btRemove.setEnabled(true);
			}
		}else if (v.getId()==R.id.kuka_remove_bt) {
			// Reachable only while buyCount is above 1, because the button is disabled at 1.
			buyCount -= 1;
			tvKukaCount.setText(String.valueOf(buyCount));
			total = Double.parseDouble(entity.getSale_price())*buyCount;
			NumberFormat df = NumberFormat.getNumberInstance();
			df.setMaximumFractionDigits(2);
			tvTotalPrice.setText("￥"+df.format(total));
			if (buyCount==1) {
				btRemove.setEnabled(false);
			}else{
				btRemove.setEnabled(true);
			}
		}
	}

	/**
	 * A separate type from ProAddCartSelView2's interface of the same name. Here onConfirmClick
	 * receives the purchase URL, not a size string.
	 */
	public interface CartSel2CallBack {

		public void onCancelClick();

		public void onConfirmClick(String bugUrl);
	}
}
