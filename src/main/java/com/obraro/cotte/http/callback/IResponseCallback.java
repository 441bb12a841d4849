/*
 * Subclasses must implement onStart, onSuccess and onFailure, while onLoading reports progress and
 * does nothing unless overridden.
 */
package com.obraro.cotte.http.callback;

import com.obraro.cotte.model.ErrorModel;

/**
 * @Description: 接口回调
 */
public abstract class IResponseCallback<T> {
    public abstract void onStart();


    public void onLoading(long total, long current, boolean isUploading) {

    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorModel error);
}
