/*
 * Generic row holder for list adapters. It inflates a layout once, stores itself in that view's
 * tag and caches child views by id, so getView can rebind recycled rows without repeating lookups.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 类名：ViewHolderHelper.java</br>
 * 摘要：定义View容器助手，用于复用。</br>
 */
public class ViewHolderHelper {
    private View convertView;
    private int position;
    private SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolderHelper(Context mContext, int layoutId, int position) {
        convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
        convertView.setTag(this);
        this.position = position;
    }

    /**
     * A null convertView inflates a new row. Otherwise the tag must be a ViewHolderHelper made
     * here; only its position is updated, and its cached child views carry over.
     */
    public static ViewHolderHelper getInstance(Context mContext, View convertView, int layoutId, int position) {
        ViewHolderHelper viewHolderHelper = null;
        if (convertView == null) {
            viewHolderHelper = new ViewHolderHelper(mContext, layoutId, position);
        } else {
            viewHolderHelper = (ViewHolderHelper) convertView.getTag();
            viewHolderHelper.position = position;
        }
        return viewHolderHelper;

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        // Lookups are cached in a SparseArray. An id missing from the layout stores null and is
        // searched again on every call. The cast is unchecked, so a wrong T fails at the caller.
        if (mViews.get(viewId) == null) {
            View mView = convertView.findViewById(viewId);
            mViews.put(viewId, mView);
        }
        return (T) mViews.get(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

}
