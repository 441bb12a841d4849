/*
 * Parses a rating and comment response into a fresh PublicPraiseModel on each call. Each
 * "comments" entry is mapped with Gson, has its add time converted by DateUtils, and is sorted
 * into one of three lists by its approve value. allList keeps every entry in response order. The
 * four counts come from the "c" field of nested objects, and the percentages come from "hplv" and
 * "zplv".
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.PublicPraiseCommentModel;
import com.obraro.cotte.model.PublicPraiseModel;
import com.obraro.cotte.util.DateUtils;
import com.obraro.cotte.util.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicPraiseProtocol extends BaseProtocol<PublicPraiseModel> {

	public PublicPraiseProtocol(Context context) {
		super(context);
	}

	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<PublicPraiseModel> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected PublicPraiseModel parseJson(String jsonString) {
		PublicPraiseModel publicPraiseModel = null;
		try {
			// The model exists before parsing starts, so a failure partway through returns a
			// non-null model with only the setters that already ran. If the comment loop fails,
			// none of the lists are set.
			publicPraiseModel = new PublicPraiseModel();
			JSONObject jsonO = new JSONObject(jsonString);
			JSONArray commentsJson = jsonO.getJSONArray("comments");
			ArrayList<PublicPraiseCommentModel> allList = new ArrayList<PublicPraiseCommentModel>();
			ArrayList<PublicPraiseCommentModel> hpList = new ArrayList<PublicPraiseCommentModel>();
			ArrayList<PublicPraiseCommentModel> zpList = new ArrayList<PublicPraiseCommentModel>();
			ArrayList<PublicPraiseCommentModel> cpList = new ArrayList<PublicPraiseCommentModel>();
			for (int i = 0; i < commentsJson.length(); i++) {
				PublicPraiseCommentModel model = new Gson().fromJson(
						commentsJson.getString(i),
						PublicPraiseCommentModel.class);
				// addtime must be a numeric string, otherwise Long.parseLong throws and the rest
				// of the response is skipped.
				model.setAddtime(DateUtils.getDateToString(Long.parseLong(model
						.getAddtime())));
				// Approve "1" goes to cpList, "2" or "3" goes to zpList, and any other value goes
				// to hpList; for example, "3" lands in zpList. A null approve throws and ends
				// parsing.
				boolean equals = model.getApprove().equals("1");
				if (equals){
					cpList.add(model);
				} else if (model.getApprove().equals("2")
						|| model.getApprove().equals("3")) {
					zpList.add(model);
				} else {
					hpList.add(model);
				}
				allList.add(model);
			}
			publicPraiseModel.setAllList(allList);
			publicPraiseModel.setHpList(hpList);
			publicPraiseModel.setZpList(zpList);
			publicPraiseModel.setCpList(cpList);
			// getString returns the value's JSON text, which is parsed again as an object to take
			// its "c" field.
			publicPraiseModel
					.setComment_total(new JSONObject(jsonO
							.getString("comment_total")).getString("c"));
			publicPraiseModel.setHp(new JSONObject(jsonO.getString("hp"))
					.getString("c"));
			publicPraiseModel.setZp(new JSONObject(jsonO.getString("zp"))
					.getString("c"));
			publicPraiseModel.setCp(new JSONObject(jsonO.getString("cp"))
					.getString("c"));
			// Each percentage is turned into an int by Utils.formatFloat. For example, if hplv and
			// zplv come out as 80 and 15, cplv below is 5.
			int hplv = Utils.formatFloat((float) jsonO.getDouble("hplv"));
			int zplv = Utils.formatFloat((float) jsonO.getDouble("zplv"));
			// the remaining share goes to the negative rating so the three add up to 100
			int cplv = 100 - hplv - zplv;
			publicPraiseModel.setHplv(hplv);
			publicPraiseModel.setZplv(zplv);
			publicPraiseModel.setCplv(cplv);
			
		} catch (Exception e) {
		}
		return publicPraiseModel;
	}

}
