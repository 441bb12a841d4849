/*
 * Extracts the uploaded chat image's "chatimg" value from the reply.
 */
package com.obraro.cotte.http;

import android.content.Context;

import com.obraro.cotte.http.callback.IResponseCallback;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 聊天中上传图片
 */
public class ChatUploadPhotoProtocol extends BaseProtocol<String> {
    public ChatUploadPhotoProtocol(Context context) {
        super(context);
    }

    @Override
    public void getData(HttpRequest.HttpMethod method, String url, RequestParams params,
                        IResponseCallback<String> callback) {
        super.getData(method, url, params, callback);
    }

    /**
     * Returns the "chatimg" URL. On error it returns null rather than an empty string.
     */
    @Override
    protected String parseJson(String json) {
        try {
            JSONObject jsonO = new JSONObject(json);
            // getString coerces numbers and booleans to text; a missing key, or a body that is not
            // a JSON object, throws and falls through to the null return.
            return jsonO.getString("chatimg");
        } catch (Exception e) {
        }
        return null;
    }
}
