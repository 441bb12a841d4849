/*
 * Shows measurement records as adapter_volumedata rows with three text fields, filled from each
 * record's serve_name, name and lasttime. The list is held by reference without a null check. It
 * must therefore be non-null, and the owner must call notifyDataSetChanged after changing it.
 */
package com.obraro.cotte.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.VolumeDataModel;
import com.obraro.cotte.util.UtilsLog;

import java.util.List;

/**
 * 【类名】VolumeDataAdapter</br> 【摘要】量体：参数_量码匹配:查看量体记录，listview对应的adapter</br>
 */
public class VolumeDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VolumeDataModel> mList;
    private Context context;

    public VolumeDataAdapter(Context c, List<VolumeDataModel> mList) {
        context = c;
        this.mList = mList;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * getView can still read these private fields, because Java gives the enclosing class access
     * to a nested class's private members.
     */
    public class ViewHolder {
        private TextView clerk;
        private TextView address;
        private TextView date;
    }

    @Override
    public int getCount() {
        // The size is logged on every call, and ListView can call getCount many times for each
        // layout pass.
        UtilsLog.i("mList.size()", "" + mList.size());
        return mList.size();
    }

    @Override
    public VolumeDataModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_volumedata, null);
            holder.address = (TextView) convertView.findViewById(R.id.tv_adapter_volumedata_address);
            holder.clerk = (TextView) convertView.findViewById(R.id.tv_adapter_volumedata_clerk);
            holder.date = (TextView) convertView.findViewById(R.id.tv_adapter_volumedata_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // serve_name goes into the address view and name into the clerk view, following the layout
        // ids rather than the getter names.
        holder.address.setText(mList.get(position).getServe_name());
        holder.clerk.setText(mList.get(position).getName());
        holder.date.setText(mList.get(position).getLasttime());
        return convertView;
    }

}
