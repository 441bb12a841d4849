/*
 * Shows a work through ProductDetailFragment: after super.onCreate it adds to the arguments a
 * ProductModel whose id is work_id and a flag marking the product as the user's own. getArguments
 * must not be null, so the fragment has to be created with a Bundle holding work_id.
 */
package com.obraro.cotte.fragment;

import android.os.Bundle;

import com.obraro.cotte.model.ProductModel;

/**
 * 参评作品的详情: 参数work_id(作品id), 用作品详情页(ProductDetailFragment)显示
 */
public class ProductDetailFragment1 extends ProductDetailFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		ProductModel model = new ProductModel();
		model.setId(b.getString("work_id"));
		b.putSerializable("model", model);
		// 自己的作品
		b.putBoolean("isSelectedMyProduct", true);
	}
}
