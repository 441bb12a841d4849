/*
 * Binds a list of goods comments to list rows, reusing convertView and the holder stored in its
 * tag. Each row shows the nickname cut to twenty characters, two star ratings parsed from strings,
 * the content, two dates and an avatar. The avatar is loaded through one BitmapUtils on the shared
 * image cache, with the customer icon as its placeholder.
 */
package com.obraro.cotte.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.GoodsCommentModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 商品评论列表
 */
public class CommentAdapter extends BaseAdapter implements AliTailorClientConstants {
    private LayoutInflater mInflater;
    private List<GoodsCommentModel> mList;
    private BitmapUtils utils;
    private Context context;

    public CommentAdapter(Context context, List<GoodsCommentModel> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        utils = new BitmapUtils(context, IMAGE_CACHE);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows. getItem still reads mList
        // directly.
        return null != mList && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public GoodsCommentModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.goodscommentitem, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.user_name = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.photo);
            // This is applied once, when the row is inflated, and recycled rows keep it.
            holder.avatar.setRectAdius(10);
            holder.quality_star = (RatingBar) convertView.findViewById(R.id.quality_star);
            holder.serve_star = (RatingBar) convertView.findViewById(R.id.serve_star);
            holder.buy_date = (TextView) convertView.findViewById(R.id.buy_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String user_name = mList.get(position).getNickname();
        // A name longer than 20 characters keeps its first 20 and gains "...", so a 25-character
        // name shows as 23 characters. A null nickname throws.
        if (user_name.length() > 20) {
            user_name = user_name.substring(0, 20) + "...";
        }
        holder.user_name.setText(user_name);
        // A missing rating shows zero stars. Otherwise the string must be a whole number: "4"
        // shows four stars, while "4.5" throws NumberFormatException.
        if (null == mList.get(position).getQuality_star()) {
            holder.quality_star.setRating(0);
        } else {
            holder.quality_star.setRating(Integer.parseInt(mList.get(position).getQuality_star()));
        }

        if (null == mList.get(position).getServe_star()) {
            holder.serve_star.setRating(0);
        } else {
            holder.serve_star.setRating(Integer.parseInt(mList.get(position).getServe_star()));
        }
        holder.content.setText(mList.get(position).getContent());
        holder.date.setText(mList.get(position).getAddtime());
        // The customer icon shows while the avatar loads and when loading fails.
        utils.configDefaultLoadingImage(R.drawable.customer_icon);
        utils.configDefaultLoadFailedImage(R.drawable.customer_icon);
        utils.display(holder.avatar, mList.get(position).getAvatar());

        holder.buy_date.setText(mList.get(position).getOrder_time());
        return convertView;
    }

    public class ViewHolder {
        public RoundImageView avatar;
        public TextView user_name;
        public TextView content;
        public TextView buy_date;
        public TextView date;
        public RatingBar quality_star;
        public RatingBar serve_star;
    }
}
