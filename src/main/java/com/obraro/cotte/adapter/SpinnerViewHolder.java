/*
 * Keeps the text1 view of one size-option row, so TailorAdapter's option adapter can reuse
 * inflated rows through the view tag.
 */
package com.obraro.cotte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obraro.cotte.R;

/**
 * 类名：SpinnerViewHolder.java</br>
 * 摘要：设置文尔选择列表适配器的显示项。</br>
 */

class SpinnerViewHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public SpinnerViewHolder(View convertView) {
        super(convertView);
        title = (TextView) convertView.findViewById(R.id.text1);
    }
}
