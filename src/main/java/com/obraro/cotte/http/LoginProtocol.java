/*
 * Turns a login response into one UserModel by reading the top-level status fields, an optional
 * "store" object, an optional "member" object, and then the optional "service" and "style"
 * strings. Nested try blocks mean a missing or mistyped key stops only the block it is in, and the
 * result keeps every field set before that failure. getData only forwards to BaseProtocol, which
 * hands the response text to parseJson. Store fields are read before member fields. So when both
 * objects carry gender or im_qq, the member value is the one kept.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class LoginProtocol extends BaseProtocol<UserModel> {
	private SharePreferenceUtil sp ;

	public LoginProtocol(Context context) {
		super(context);
		sp = new SharePreferenceUtil(context) ;
	}

	/**
	 * Forwards unchanged to BaseProtocol.
	 */
	@Override
	public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
			IResponseCallback<UserModel> callback) {
		super.getData(method, url, params, callback);
	}

	@Override
	protected UserModel parseJson(String jsonString) {
		// The model is created before the string is parsed. Malformed JSON therefore makes the
		// outer catch return this blank model rather than null.
		UserModel user = null;
		try {
			user = new UserModel();
			JSONObject jsonO = new JSONObject(jsonString);
			try {
				 // resultCode, success and service_phone share the store block's try. If any of
				 // them is missing, or resultCode is not an int, no store fields are read either.
				 user.setStatus(jsonO.getInt("resultCode"));
				 user.setInfo(jsonO.getString("success"));
				 user.setPhonenumber(jsonO.getString("service_phone"));
				 
				 if(jsonO.has("store")){
					 
					 // Store keys are read in order with getString, which throws on a missing key.
					 // For example, a store object without "tel" keeps store_id through store_name
					 // but loses address and everything after it, including gender and storelv.
					 JSONObject storeJson = jsonO.getJSONObject("store");
					 user.setStore_id(storeJson.getString("store_id"));
					 user.setOwner_name(storeJson.getString("owner_name"));
					 user.setFans(storeJson.getString("fans"));
					 user.setPopularity(storeJson.getString("popularity"));
					 user.setService_num(storeJson.getString("service_num"));
					 user.setStore_name(storeJson.getString("store_name"));
					 user.setTel(storeJson.getString("tel"));
					 user.setAddress(storeJson.getString("address"));
					 user.setLevel(storeJson.getString("level"));
					 user.setIm_wx(storeJson.getString("im_wx"));
					 user.setIm_qq(storeJson.getString("im_qq"));
					 user.setRegion_name(storeJson.getString("region_name"));
					 user.setDescription(storeJson.getString("description"));
					 user.setStore_logo(storeJson.getString("store_logo"));
					 user.setFw_description(storeJson.getString("fw_description"));
					 user.setFw_logo(storeJson.getString("fw_logo"));
					 // Only "2" and "1" map to a gender label. Any other value leaves gender as it
					 // was.
					 if(storeJson.getString("gender").equals("2")){
						 user.setGender("女");
					 }else if(storeJson.getString("gender").equals("1")){
						 user.setGender("男");
					 }
					 if(storeJson.has("storelv")){
						 
						 user.setStorelv(storeJson.getString("storelv"));
					 }
				 }
			}catch(Exception e){
				
			}
			
			// Runs whatever happened in the store block, so a failure there does not stop member
			// fields from being read.
			try{
				if(jsonO.has("member")){
					JSONObject memberJson = jsonO.getJSONObject("member");
					// Required member keys use getString, and the block ends at the first one that
					// is absent. Optional keys are guarded by has(). For example, a member without
					// "bdyqr" keeps everything up to im_qq but loses use_special's successors
					// cus_num and ord_num.
					user.setUser_id(memberJson.getString("user_id"));
					user.setNickname(memberJson.getString("nickname"));
					user.setUser_name(memberJson.getString("user_name"));
					user.setUser_token(memberJson.getString("user_token"));
					user.setErweima_url(memberJson.getString("erweima_url"));
					user.setAvatar(memberJson.getString("avatar"));
					user.setEmail(memberJson.getString("email"));
					user.setPoint(memberJson.getString("point"));
					user.setHeight(memberJson.getString("height"));
					user.setWeight(memberJson.getString("weight"));
					user.setBirthday(memberJson.getString("birthday"));
					user.setPay_password(memberJson.getString("pay_password"));
					user.setPhone_mob(memberJson.getString("phone_mob"));
					user.setMoney(memberJson.getString("money"));
					user.setInvite(memberJson.getString("invite"));
					user.setApi_auth_code(memberJson.getString("api_auth_code"));
					user.setFigure_state(memberJson.getString("figure_state"));
					user.setNow_member_lv_id(memberJson.getString("now_member_lv_id"));
					user.setNow_member_lv_name(memberJson.getString("now_member_lv_name"));
					user.setOrder_first(memberJson.getString("order_first"));
					user.setShare_url(memberJson.getString("share_url"));
					 // Runs after the store block. A member gender of "1" or "2" replaces one
					 // taken from the store, while any other value keeps the store's.
					 if(memberJson.getString("gender").equals("2")){
						 user.setGender("女");
					 }else if(memberJson.getString("gender").equals("1")){
						 user.setGender("男");
					 }
					 if(memberJson.has("if_cy")){
				    	
						 user.setIf_cy(memberJson.getString("if_cy"));
					 }
					 if(memberJson.has("income")){
				    	
						 user.setIncome(memberJson.getString("income"));
					 }
					 
					 if(memberJson.has("pay")){
				    	
						 user.setPay(memberJson.getString("pay"));
					 }
					 if(memberJson.has("auth_status")){
				    	
						 user.setAuth_status(memberJson.getString("auth_status"));
					 }
					 if(memberJson.has("bank_status")){
				    	
						 user.setBank_status(memberJson.getString("bank_status"));
					 }
					 if(memberJson.has("bank_card")){
				    	
						 user.setBcard(memberJson.getString("bank_card"));
					 }
					 if(memberJson.has("bank")){
				    	
						 user.setBank(memberJson.getString("bank"));
					 }
					if(memberJson.has("invite_name")){
						
						 user.setInvite_name(memberJson.getString("invite_name"));
					}
					// Overwrites the im_qq already copied from the store object.
					user.setIm_qq(memberJson.getString("im_qq"));
					 if(memberJson.has("use_special")){
				    	
						 user.setUse_special(memberJson.getString("use_special"));
					 }
					 user.setBdyqr(memberJson.getString("bdyqr"));
					 if(memberJson.has("cus_num")){
				    	
						 user.setCus_num(memberJson.getString("cus_num"));
					 }
					 if(memberJson.has("ord_num")){
				    	
						 user.setOrd_num(memberJson.getString("ord_num"));
					 }
				}
			}catch(Exception e){
				
			}
			// Sits outside both inner try blocks, so these keys are read even when store or member
			// parsing stopped early. An exception here goes to the outer catch, and the partly
			// filled model is still returned.
			if(jsonO.has("service")){
				
				 user.setService(jsonO.getString("service"));
			}
			if(jsonO.has("style")){
				
				 user.setStyle(jsonO.getString("style"));
			}
			
			

		} catch (Exception e) {

		}
		return user;
	}

}
