package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ChatBean;
import com.obraro.cotte.model.ChatServieceModel;
import com.obraro.cotte.model.DataSourceModel;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServiceListProtocol extends BaseProtocol<DataSourceModel<ChatServieceModel>> {
    public ChatServiceListProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<DataSourceModel<ChatServieceModel>> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Reused across calls; after a failed parse, info and list keep their earlier values.
     */
    public DataSourceModel<ChatServieceModel> ds;

    /**
     * info is set before admin_list is read, so a bad list can leave a new info alongside an old
     * list.
     */
    @Override
    protected DataSourceModel<ChatServieceModel> parseJson(String json) {
        if (ds == null) {
            ds = new DataSourceModel<ChatServieceModel>();
        }
        try {

            JSONObject jsonO = new JSONObject(json);
            ds.info = jsonO.getString("success");
            // admin_list is read as a string and re-parsed, which works whether the server sends a
            // string or an array.
            JSONArray adminArray = new JSONArray(jsonO.getString("admin_list"));

            ArrayList<ChatServieceModel> chatServieceModels = new ArrayList<ChatServieceModel>();

            for (int i = 0; i < adminArray.length(); i++) {
                ChatServieceModel chatServieceModel = new ChatServieceModel();

                JSONObject jsonModel = adminArray.getJSONObject(i);

                chatServieceModel.setNickname(jsonModel.getString("nickname"));
                chatServieceModel.setUser_id(jsonModel.getString("user_id"));
                chatServieceModel.setAvatar(jsonModel.getString("avatar"));
                // The count and flags are read as strings; getString converts numeric JSON values
                // to their text.
                chatServieceModel.setNoread_count(jsonModel.getString("noread_count"));
                chatServieceModel.setOnline(jsonModel.getString("online"));
                chatServieceModel.setLastmsg_con(jsonModel.getString("lastmsg_con"));
                chatServieceModel.setLastmsg_date(jsonModel.getString("lastmsg_date"));

                // Each admin must carry a noread_list array, or the whole list is dropped.
                JSONArray noreadArray = jsonModel.getJSONArray("noread_list");

                ArrayList<ChatBean> chatArray = new ArrayList<ChatBean>();

                for (int j = 0; j < noreadArray.length(); j++) {
                    ChatBean chatBean = new Gson().fromJson(noreadArray.getJSONObject(j).toString(), ChatBean.class);

                    chatArray.add(chatBean);
                }
                chatServieceModel.setChatBeans(chatArray);


                chatServieceModels.add(chatServieceModel);
            }


            // The list is assigned only once every admin has parsed.
            ds.list = chatServieceModels;

        } catch (Exception e) {
        }
        return ds;
    }
}
