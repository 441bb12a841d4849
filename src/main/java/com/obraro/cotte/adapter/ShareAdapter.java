/*
 * Binds a list of ShareModel entries to shareitem rows, each showing a contact's nickname, phone
 * and avatar next to a share button. Button clicks are not handled here. Each click posts a
 * message (what 1, arg1 the row position) to the Handler given at construction, so whoever owns
 * that Handler acts on it. The list is held by reference, so the owner must call
 * notifyDataSetChanged after changing it.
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
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter implements AliTailorClientConstants {
    private LayoutInflater mInflater;
    private BitmapUtils utils;
    private ArrayList<ShareModel> mList;
    private Context context;
    private Handler hd;

    public ShareAdapter(Context context, ArrayList<ShareModel> mList, Handler hd) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        // One BitmapUtils using the IMAGE_CACHE setting loads the avatars of all rows.
        utils = new BitmapUtils(context, IMAGE_CACHE);
        this.context = context;
        this.hd = hd;
    }

    public int getCount() {
        // A null list and an empty list both give 0 rows, so the adapter can be created before any
        // data arrives.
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
        // Every row reports id 0, so the position carried in the click message is what identifies
        // an entry.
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
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // ViewHolder stored in the view tag.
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

        // The listener is replaced on every bind, because otherwise a recycled button would keep
        // posting the position of the row it was first bound to.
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
        // Nicknames longer than 8 characters are cut to 8 plus an ellipsis, so "abcdefghij" (10
        // characters) becomes "abcdefgh...". A null name reaches setText unchanged.
        if (name != null && name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        holder.user_name.setText(name);

        // A shared value of "0" shows the repeatshare label. Any other value enables the button
        // and shows the share label.
        if (mList.get(position).getShared().equals("0")) {
            holder.share.setText(context.getResources().getString(R.string.repeatshare));
        } else {
            holder.share.setEnabled(true);
            holder.share.setText(context.getResources().getString(R.string.share));
        }
        holder.telephone.setText(mList.get(position).getPhone_mob());
        // The placeholder and failure image are set before display, so the avatar shows
        // customer_icon while it loads or when the URL fails.
        utils.configDefaultLoadingImage(R.drawable.customer_icon);
        utils.configDefaultLoadFailedImage(R.drawable.customer_icon);
        utils.display(holder.avatar, mList.get(position).getAvatar());
        return convertView;
    }
}
