/*
 * Caches the child views of one tailor_item row, so TailorAdapter finds them once per inflated row
 * and then reuses them through the view tag. It extends RecyclerView.ViewHolder only to hold the
 * row, and that superclass constructor rejects a null view.
 */
package com.obraro.cotte.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obraro.cotte.R;

/**
 * 类名：ViewHolder.java</br>
 * 摘要：设置量体裁衣裁剪信息的显示项。</br>
 */

class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView paynumber;
    public Spinner spinner;
    public ImageView jiaobiao;
    public TextView shownumber;
    public TextView caizhi;
    public TextView fengge;
    public ImageView statusimg;

    /**
     * A field is null when the layout has no view with that id, so the layout and these ids must
     * stay in step.
     */
    public ViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) convertView.findViewById(R.id.clothimage);
        title = (TextView) convertView.findViewById(R.id.title);
        paynumber = (TextView) convertView.findViewById(R.id.paynumber);
        spinner = (Spinner) convertView.findViewById(R.id.Spinner);
        jiaobiao = (ImageView) convertView.findViewById(R.id.jiaobiao);
        shownumber = (TextView) convertView.findViewById(R.id.shownumber);
        caizhi = (TextView) convertView.findViewById(R.id.caizhi);
        statusimg = (ImageView) convertView.findViewById(R.id.statusimg);
        fengge = (TextView) convertView.findViewById(R.id.fengge);
    }
}
