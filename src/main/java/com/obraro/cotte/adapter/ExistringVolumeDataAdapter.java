/*
 * Lists saved measurement records so that one can be picked. The row at selectedIndex shows a
 * checked mark and every other row an unchecked one. selectedIndex starts at -1, which leaves
 * every row unchecked, and setSelectedIndex only stores the index, so rows show the change when
 * they are next bound. Tapping a row's measure icon passes that row's record to the
 * MeasureCallBack set through setCallBack.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ExistingVolumeDataModel;
import com.obraro.cotte.util.Utils;

import java.util.ArrayList;

public class ExistringVolumeDataAdapter extends BaseAdapter {
    private ArrayList<ExistingVolumeDataModel> mList;
    private MeasureCallBack callBack;// 测量的回调函数
    private LayoutInflater inflater;
    private int selectedIndex = -1;// 被选中的条目,默认一开始都没选中

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * No bounds check is made. Any index outside the list, such as -1, simply leaves every row
     * unchecked.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ExistringVolumeDataAdapter(Context context, ArrayList<ExistingVolumeDataModel> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ExistingVolumeDataModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_existing_volume_data, null);
            holder.customers = (TextView)convertView.findViewById(R.id.tv_customer);
            holder.date = (TextView)convertView.findViewById(R.id.tv_date);
            holder.lts = (TextView)convertView.findViewById(R.id.tv_lts);
            holder.ivCheck = (ImageView)convertView.findViewById(R.id.item_check);
            holder.tv_isfree = (TextView)convertView.findViewById(R.id.tv_isfree);
            holder.iv_tomeasure = (ImageView)convertView.findViewById(R.id.iv_tomeasure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The name and mobile are joined by a single space. A null field shows as "null".
        holder.customers.setText(mList.get(position).getCustomer_name() + " " + mList.get(position).getCustomer_mobile());
        holder.date.setText(Utils.TimeStampDate(mList.get(position).getLasttime(), "yyyy/MM/dd"));
        holder.lts.setText(mList.get(position).getLiangti_name());

        if (position == selectedIndex) {
            holder.ivCheck.setImageResource(R.drawable.measure_checked);
        } else {
            holder.ivCheck.setImageResource(R.drawable.measure_nocheck);
        }
        // An is_free of "1" marks a charged record, shown on orange with ￥ and the money name. Any
        // other value, null included, shows 免费 on blue.
        if ("1".equals(mList.get(position).getIs_free())) {
            holder.tv_isfree.setBackgroundResource(R.color.orange);
            holder.tv_isfree.setText("收费￥" + mList.get(position).getMoney_name());
        } else {
            holder.tv_isfree.setBackgroundResource(R.color.blue3);
            holder.tv_isfree.setText("免费");
        }
        // Each bind sets a new listener that holds this position's record and replaces the one
        // from the row's previous position.
        final ExistingVolumeDataModel entity = mList.get(position);
        holder.iv_tomeasure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // callBack is read when the icon is tapped, so it may be set after the list is
                // shown, but it must be set before any tap.
                callBack.toMeasureDeatils(entity);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView customers;
        public TextView date;
        public TextView lts;
        public TextView tv_isfree;
        public ImageView iv_tomeasure;
        public ImageView ivCheck;
    }

    public MeasureCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(MeasureCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the record whose measure icon was tapped.
     */
    public interface MeasureCallBack {
        public void toMeasureDeatils(ExistingVolumeDataModel entity);
    }

}
