/*
 * Shows past share records in the same shareitem row layout as the share list, but turns the
 * button into a white-backed label that holds the record's add_time. Clicks on it still post a
 * message to the owner's Handler, with what 1 and arg1 set to the row position. Avatars load
 * through one BitmapUtils instance shared by all rows, with customer_icon as the loading and
 * failure image.
 */
package com.obraro.cotte.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.ShareModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ShareHistoryAdapter extends BaseAdapter implements AliTailorClientConstants {
    private LayoutInflater mInflater;
    private BitmapUtils utils;
    private ArrayList<ShareModel> mList;
    private Context context;
    private Handler hd;

    public ShareHistoryAdapter(Context context, ArrayList<ShareModel> mList, Handler hd) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        utils = new BitmapUtils(context, IMAGE_CACHE);
        this.context = context;
        this.hd = hd;
    }

    public int getCount() {
        // Returns 0 for a null or empty list, so the list can be filled in later.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public ShareModel getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // All rows report id 0, so entries are identified by their position.
        return 0;
    }

    public class ViewHolder {
        public TextView user_name;
        public Button share;
        public RoundImageView avatar;
        public TextView telephone;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int pos = position;
        final ViewHolder holder;
        // Views are found once for each inflated row and kept in the tag, so recycled rows skip
        // the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shareitem, null);
            holder.telephone = (TextView) convertView.findViewById(R.id.telphone);
            holder.user_name = (TextView) convertView.findViewById(R.id.title);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.photo);
            holder.avatar.setRectAdius(10);
            holder.share = (Button) convertView.findViewById(R.id.sharebtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind, so a recycled row posts its current position
        // and not the one it showed before.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = hd.obtainMessage();
                msg.what = 1;
                msg.arg1 = pos;
                hd.sendMessage(msg);
            }
        });

        String name = mList.get(position).getNickname();
        // Names longer than 8 characters are shortened to the first 8 plus "...". For example, a
        // 12-character name shows its first 8 characters followed by the ellipsis.
        if (!Utils.isNull(name) && name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        holder.user_name.setText(name);
        // The white background and the add_time text are applied on every bind, so recycled rows
        // show the same look whatever they showed before.
        holder.share.setBackgroundResource(R.color.white);
        holder.share.setText(mList.get(position).getAdd_time());
        holder.telephone.setText(mList.get(position).getPhone_mob());
        utils.configDefaultLoadingImage(R.drawable.customer_icon);
        utils.configDefaultLoadFailedImage(R.drawable.customer_icon);
        utils.display(holder.avatar, mList.get(position).getAvatar());
        return convertView;
    }
}
