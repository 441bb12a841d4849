/*
 * Feeds a list of chat messages to a list view and picks a right-hand or left-hand row layout for
 * each message from whether its to_user value is "0". Each call inflates a fresh row and a new
 * holder and never reuses convertView. It then fills either the text view or the image view
 * according to the content type, and loads the sender's face through one shared BitmapUtils.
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
import com.obraro.cotte.model.ChatBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private List<ChatBean> mBeans;
    private Context mContext;
    private BitmapUtils utils;

    /**
     * The list is kept by reference. The adapter reads it on every getCount and getView call, so
     * changes to it show once the list is rebound.
     */
    public ChatAdapter(Context context, List<ChatBean> mDatas) {
        super();
        this.mBeans = mDatas;
        this.mContext = context;
        this.utils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatBean bean = mBeans.get(position);
        boolean isUserMsg = true;
        // 0是右边，1是左边
        if (bean.getTo_user().equals("0")) {
            isUserMsg = true;
        } else {
            isUserMsg = false;
        }
        View view = null;
        if (isUserMsg) {// 右边
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_right, null);
        } else {// 左边
            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_left, null);
        }

        // The holder is set as the tag but never read back, because convertView is not reused.
        ViewHolder holder = new ViewHolder();
        holder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        holder.iv_message = (ImageView) view.findViewById(R.id.iv_message);
        holder.tv_message = (TextView) view.findViewById(R.id.tv_message);
        holder.isUserMsg = isUserMsg;
        view.setTag(holder);
        // A con_type that is neither "text" nor "img" leaves both message views as the freshly
        // inflated layout has them.
        if (bean.getCon_type().equals("text")) {
            holder.iv_message.setVisibility(View.GONE);
            holder.tv_message.setVisibility(View.VISIBLE);
            holder.tv_message.setText(bean.getContent());
        } else if (bean.getCon_type().equals("img")) {
            holder.iv_message.setVisibility(View.VISIBLE);
            holder.tv_message.setVisibility(View.GONE);
            utils.display(holder.iv_message, bean.getContent());
        }
        // The face image is loaded for every row, whatever the content type.
        utils.display(holder.iv_photo, bean.getFace());
        return view;
    }

    private class ViewHolder {
        public ImageView iv_photo;
        public ImageView iv_message;
        public TextView tv_message;
        public boolean isUserMsg = true;
    }

}
