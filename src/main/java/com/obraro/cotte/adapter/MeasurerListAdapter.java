/*
 * Lists measurers from MeasurerListModel entries, each with an avatar, name, phone, address, check
 * icon and fee label. One selected row is tracked by position in selectedIndex, where -1 means
 * none, and every row compares its position with it when drawn. Callers therefore set the index
 * and then refresh the list. Avatars load through an xUtils BitmapUtils that shows customer_icon
 * while loading and when loading fails.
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
import com.obraro.cotte.model.MeasurerListModel;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.RoundImage2View;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MeasurerListAdapter extends BaseAdapter {

    private static final String TAG = MeasurerListAdapter.class.getSimpleName();
    private Context context;
    private BitmapUtils mBitmaputils;
    private List<MeasurerListModel> dataList;
    /**
     * -1 matches no position, so no row is checked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public MeasurerListAdapter(Context context, List<MeasurerListModel> dataList) {
        mBitmaputils = new BitmapUtils(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows, but getItem and getView still need a
        // non-null list.
        return (dataList == null || dataList.isEmpty()) ? 0 : dataList.size();
    }

    @Override
    public MeasurerListModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_measrelist, null);
            holder = new ViewHolder();
            holder.rivAvator = (RoundImage2View) view.findViewById(R.id.item_measure_avator);
            holder.tvName = (TextView) view.findViewById(R.id.item_measure_name);
            holder.tvMob = (TextView) view.findViewById(R.id.item_measure_mob);
            holder.tvAddress = (TextView) view.findViewById(R.id.item_measure_adress);
            holder.ivCheck = (ImageView) view.findViewById(R.id.item_check);
            holder.tv_isfree = (TextView) view.findViewById(R.id.tv_isfree);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MeasurerListModel entity = dataList.get(position);
        // The placeholder images are configured before display, so they apply to this load.
        mBitmaputils.configDefaultLoadingImage(R.drawable.customer_icon);
        mBitmaputils.configDefaultLoadFailedImage(R.drawable.customer_icon);
        mBitmaputils.display(holder.rivAvator, entity.getAvatar());
        UtilsLog.i("ssssssssssssssssssss", entity.getPhone_mob() + "ssss" + entity.getAddress());
        holder.tvName.setText(entity.getReal_name());
        holder.tvMob.setText(entity.getPhone_mob());
        holder.tvAddress.setText(entity.getAddress());
        holder.ivCheck = (ImageView) view.findViewById(R.id.item_check);
        // Each branch sets the icon, so a reused row does not keep the check state of an earlier
        // entry.
        if (position == selectedIndex) {
            holder.ivCheck.setImageResource(R.drawable.measure_checked);
        } else {
            holder.ivCheck.setImageResource(R.drawable.measure_nocheck);
        }

        // Only the exact string "1" takes the orange branch, which shows "收费￥" followed by
        // money_name. Any other value, null included, shows the blue "免费" label.
        if ("1".equals(entity.getIs_free())) {
            holder.tv_isfree.setBackgroundResource(R.color.orange);
            holder.tv_isfree.setText("收费￥" + entity.getMoney_name());
        } else {
            holder.tv_isfree.setBackgroundResource(R.color.blue3);
            holder.tv_isfree.setText("免费");
        }
        return view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the position; a position outside the list leaves every row unchecked. The list
     * must be redrawn for the change to show.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private class ViewHolder {
        private RoundImage2View rivAvator;
        private TextView tvName;
        private TextView tvMob;
        private TextView tvAddress;
        private ImageView ivCheck;
        private TextView tv_isfree;
    }
}
