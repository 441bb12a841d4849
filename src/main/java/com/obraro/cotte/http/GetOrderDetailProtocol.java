/*
 * Parses an order-detail response whose payload sits under a top-level "data" key, into a reused
 * DataSourceModel of OrderModel. The first block must run before the others because it replaces
 * jsonString with that inner payload, and every later block reads from it. "order_info" goes to
 * temp. "order_figure" supplies "custom" (temp1) and the "special", "style" and "figure" arrays
 * (list1, list, list2). "order_goods_list" becomes list3, with each goods entry's "item" array,
 * and their "parmas_value" and "embs_value" arrays, nested beneath it. Each later section has its
 * own try block.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.OrderModel;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情的接口 json
 * 
 */
public class GetOrderDetailProtocol extends
		BaseProtocol<DataSourceModel<OrderModel>> {
	public GetOrderDetailProtocol(Context context) {
		super(context);
	}

	public void getData(HttpRequest.HttpMethod httpMethod, String subUrl,
			RequestParams params,
			IResponseCallback<DataSourceModel<OrderModel>> callBack) {
		super.getData(httpMethod, subUrl, params, callBack);
	}

	public DataSourceModel<OrderModel> dataSource;

	@Override
	protected DataSourceModel<OrderModel> parseJson(String jsonString) {
		// Reused across calls; a failed order info or goods section is cleared, the other sections
		// keep values from an earlier response.
		if (dataSource == null) {
			dataSource = new DataSourceModel<OrderModel>();
		}
		// 数据data最外层，之后的解析都基于data
		try {
			// 订单基本信息，结构不完整存在dataSource.temp
			jsonString = new JSONObject(jsonString).optString("data");
			JSONObject jsonO = new JSONObject(jsonString);
			JSONObject order_info = jsonO.getJSONObject("order_info");
			OrderModel order = new Gson().fromJson(order_info.toString(),
					OrderModel.class);
			dataSource.temp = order;
			UtilsLog.d("====", "订单信息===" + order_info);
		} catch (Exception e) {
			// temp1 is cleared here along with temp. The next block can still set temp1 again when
			// "order_figure" parses.
			dataSource.temp = null;
			dataSource.temp1 = null;
		}
		// 客户信息
		try {
			// "order_figure" holds an object, so optString returns its JSON text, which is parsed
			// again here. The special, style and figure blocks each repeat this lookup on their
			// own.
			String jsonString3 = new JSONObject(jsonString).optString("order_figure");
			JSONObject jsonO = new JSONObject(jsonString3);
			JSONObject order_info = jsonO.getJSONObject("custom");
			OrderModel order = new Gson().fromJson(order_info.toString(),
					OrderModel.class);
			dataSource.temp1 = order;
			UtilsLog.d("====", "客户信息===" + order_info);
		} catch (Exception e) {
		}
		// 数据3层
		JSONArray listJson;
		// Shared by the special, style and figure blocks, each of which reassigns these variables
		// before reading them.
		List<OrderModel> list;
		int count, i;
		JSONObject jo;
		// 特殊体型
		try {
			String jsonString3 = new JSONObject(jsonString).optString("order_figure");
			JSONObject jsonO = new JSONObject(jsonString3);
			String listStr = jsonO.optString("special");
			listJson = new JSONArray(listStr);
			count = listJson.length();
			list = new LinkedList<OrderModel>();
			for (i = 0; i < count; i++) {
				jo = listJson.getJSONObject(i);
				OrderModel bean = new Gson().fromJson(jo.toString(),
						OrderModel.class);
				list.add(bean);
			}
			UtilsLog.d("====", "特殊体型===" + listStr);
			// The mapping is not in key order: special goes to list1, style to list and figure to
			// list2. A failure in any of these leaves that field holding the previous response's
			// value.
			dataSource.list1 = list;
		} catch (Exception e) {
		}

		// 风格
		try {
			String jsonString3 = new JSONObject(jsonString).optString("order_figure");
			JSONObject jsonO = new JSONObject(jsonString3);
			String listStr = jsonO.optString("style");
			listJson = new JSONArray(listStr);
			count = listJson.length();
			list = new LinkedList<OrderModel>();
			for (i = 0; i < count; i++) {
				jo = listJson.getJSONObject(i);
				OrderModel bean = new Gson().fromJson(jo.toString(),
						OrderModel.class);
				list.add(bean);
			}
			UtilsLog.d("====", "风格===" + listStr);
			dataSource.list = list;
		} catch (Exception e) {
		}
		// 量体
		try {
			String jsonString3 = new JSONObject(jsonString).optString("order_figure");
			JSONObject jsonO = new JSONObject(jsonString3);
			String listStr = jsonO.optString("figure");
			listJson = new JSONArray(listStr);
			count = listJson.length();
			list = new LinkedList<OrderModel>();
			for (i = 0; i < count; i++) {
				jo = listJson.getJSONObject(i);
				OrderModel bean = new Gson().fromJson(jo.toString(),
						OrderModel.class);
				list.add(bean);
			}
			UtilsLog.d("====", "量体===" + listStr);
			dataSource.list2 = list;
		} catch (Exception e) {
		}
		// 商品
		try {
			JSONObject jsonO = new JSONObject(jsonString);
			String listStr = jsonO.optString("order_goods_list");
			listJson = new JSONArray(listStr);
			int count1 = listJson.length();
			List<OrderModel> list1 = new LinkedList<OrderModel>();
			for (int j = 0; j < count1; j++) {
				JSONObject jo1;
				jo1 = listJson.getJSONObject(j);
				OrderModel bean1 = new Gson().fromJson(jo1.toString(),
						OrderModel.class);
				// A goods entry without "item" is added without a goods list. An "item" value that
				// does not parse as an array throws and discards every goods entry.
				if (jo1.has("item")) {
					String listStr1 = jo1.optString("item");
					JSONArray listJson1 = new JSONArray(listStr1);
					int count2 = listJson1.length();
					List<OrderModel> list2 = new LinkedList<OrderModel>();
					for (int k = 0; k < count2; k++) {
						JSONObject jo2;
						jo2 = listJson1.getJSONObject(k);
						OrderModel bean2 = new Gson().fromJson(jo2.toString(),
								OrderModel.class);
						if (jo2.has("parmas_value")) {
							// The value is checked with Utils.isNull before being parsed as an
							// array. When parsing runs and the value is not an array, the whole
							// goods section fails and list3 becomes null.
							if (!Utils.isNull(jo2.optString("parmas_value"))) {
								JSONArray listJson2 = new JSONArray(
										jo2.optString("parmas_value"));
								int count3 = listJson2.length();
								List<OrderModel> list3 = new LinkedList<OrderModel>();
								for (int h = 0; h < count3; h++) {
									JSONObject jo3;
									jo3 = listJson2.getJSONObject(h);
									OrderModel bean3 = new Gson().fromJson(
											jo3.toString(), OrderModel.class);
									list3.add(bean3);
								}
								bean2.setListParams(list3);
							}
						}
						// Handled the same way as the params value but attached with setListEmbs.
						// An item can carry both, either or neither.
						if (jo2.has("embs_value")) {
							if (!Utils.isNull(jo2.optString("embs_value"))) {
								JSONArray listJson2 = new JSONArray(
										jo2.optString("embs_value"));
								int count3 = listJson2.length();
								List<OrderModel> list3 = new LinkedList<OrderModel>();
								for (int h = 0; h < count3; h++) {
									JSONObject jo3;
									jo3 = listJson2.getJSONObject(h);
									OrderModel bean3 = new Gson().fromJson(
											jo3.toString(), OrderModel.class);
									list3.add(bean3);
								}
								bean2.setListEmbs(list3);
							}
						}
						list2.add(bean2);
					}
					// Builds three levels under list3: each goods bean holds its item beans, and
					// each item holds its params and embs beans.
					bean1.setListGoods(list2);
				}
				list1.add(bean1);
			}
			
			UtilsLog.d("====", "商品===" + listStr);
			dataSource.list3 = list1;
		} catch (Exception e) {
			// Unlike the order_figure sections, a goods failure sets list3 to null instead of
			// keeping the earlier list.
			dataSource.list3 = null;
		}
		return dataSource;
	}

}
