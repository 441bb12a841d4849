/*
 * Lists notifications from NotificationModel entries, each with a bold title cut to ten
 * characters, a ten-character content preview, a date and two status images. An unread marker
 * shows when is_read is "0". When setchecked(true) puts the list in selection mode, each row shows
 * a checked or unchecked box based on the entry's isIsdelete flag; otherwise the box is hidden.
 * add_time is read as seconds since the epoch and formatted by convert.
 */
package com.obraro.cotte.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.NotificationModel;
import com.obraro.cotte.util.AliTailorClientConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 通知管理的adapter
 */
public class NotificationAdapter extends BaseAdapter implements
        AliTailorClientConstants {
    private List<NotificationModel> mItems;

    /**
     * A selection-mode flag shared by all rows. setchecked only stores it, so the list has to be
     * redrawn for the change to show.
     */
    private boolean ischecked = false;// 是否勾选
    private Context mContext;

    private LayoutInflater inflater;

    public NotificationAdapter(Context c, List<NotificationModel> mItems) {
        super();
        this.mItems = mItems;
        mContext = c;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public NotificationModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setchecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderOne othersViewHolder = null;
        if (convertView == null) {
            System.out.println("othersItemView==null ");
            convertView = inflater.inflate(R.layout.notificationitem, null);
            othersViewHolder = new ViewHolderOne(convertView);
            convertView.setTag(othersViewHolder);
        } else {
            othersViewHolder = (ViewHolderOne) convertView.getTag();
        }
        // Content is trimmed and then cut to its first 10 characters, with no ellipsis; a
        // 12-character text shows its first 10. str_content must be non-null.
        String scontent = mItems.get(position).getStr_content().trim();
        if (scontent.length() > 10) {
            scontent = scontent.substring(0, 10);
        }
        othersViewHolder.statuscontent.setText(scontent);
        // Long.parseLong throws NumberFormatException when add_time is not plain integer text, so
        // add_time must be numeric.
        othersViewHolder.date.setText(convert(Long.parseLong(mItems.get(
                position).getAdd_time())));
        // The null check comes first, so an entry with no is_read value falls into the read branch
        // instead of throwing.
        if (mItems.get(position).getIs_read() != null
                && mItems.get(position).getIs_read().equals("0")) {// 未读

            othersViewHolder.statusimg.setVisibility(View.VISIBLE);
            othersViewHolder.title.setTextColor(mContext.getResources()
                    .getColor(R.color.new_black));
        } else {

            othersViewHolder.statusimg.setVisibility(View.INVISIBLE);
            othersViewHolder.title.setTextColor(mContext.getResources()
                    .getColor(R.color.new_black));
        }
        // Three cases: in selection mode, isIsdelete true shows checked and false shows check_off;
        // outside selection mode the box is INVISIBLE, which keeps its space in the layout.
        if (ischecked && mItems.get(position).isIsdelete()) {

            othersViewHolder.isselected.setVisibility(View.VISIBLE);
            othersViewHolder.isselected.setImageResource(R.drawable.checked);
        } else if (ischecked && !mItems.get(position).isIsdelete()) {

            othersViewHolder.isselected.setVisibility(View.VISIBLE);
            othersViewHolder.isselected.setImageResource(R.drawable.check_off);
        } else {

            othersViewHolder.isselected.setVisibility(View.INVISIBLE);
        }
        // Titles longer than 10 characters keep 10 and gain "...", so a 15-character title shows
        // 13 characters in all. A title of 10 characters or fewer is left unchanged. The title
        // must be non-null.
        String title = mItems.get(position).getTitle();
        if (title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        othersViewHolder.title.setText(title);
        return convertView;
    }

    private static class ViewHolderOne extends RecyclerView.ViewHolder {
        TextView title;
        TextView date, statuscontent;
        ImageView isselected, statusimg;

        public ViewHolderOne(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            // Fake bold on the paint lasts for the life of the inflated row, so it is set only
            // once, here.
            TextPaint tp = title.getPaint();
            tp.setFakeBoldText(true);
            date = (TextView) convertView.findViewById(R.id.date);
            statusimg = (ImageView) convertView.findViewById(R.id.statusimg);
            isselected = (ImageView) convertView.findViewById(R.id.isselected);
            statuscontent = (TextView) convertView
                    .findViewById(R.id.statuscontent);

        }
    }

    @SuppressLint("SimpleDateFormat")
    public String convert(long timestamp) {
        return new SimpleDateFormat("yyyy/MM/dd")
                .format(new Date(timestamp * (long) 1000));
    }
}
