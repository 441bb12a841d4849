/*
 * Binds a list of suit models to rows that each show the suit name, its points and an image that
 * BitmapUtils loads from the model's image address. The constructor keeps the caller's list and
 * builds the image loader and the inflater once. getView inflates and looks up child views only
 * for new rows. Recycled rows get their views back from the ViewHolder kept in the row's tag.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.QQSuitListModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 布料选择
 */
public class FabicSelectAdapter extends BaseAdapter implements
        AliTailorClientConstants {
    /**
     * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged;
     * it must be non-null because getCount reads its size directly.
     */
    private List<QQSuitListModel> mItems = null;
    private Context mContext;
    private BitmapUtils utils;
    private LayoutInflater inflater;

    public FabicSelectAdapter(Context c, List<QQSuitListModel> items) {
        super();
        mItems = items;
        mContext = c;
        // A single loader serves every row, with its cache path taken from IMAGE_CACHE in the
        // implemented constants interface.
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public QQSuitListModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_fabicselect, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // A recycled row already carries the holder that was tagged on it when it was
            // inflated, so the findViewById lookups are skipped.
            vh = (ViewHolder) convertView.getTag();
        }
        String title = mItems.get(position).getSuit_name();
        vh.title.setText(title);
        vh.points.setText(mItems.get(position).getPoints());

        // The image goes into the holder's ImageView, so reusing a row replaces the previous row's
        // picture.
        utils.display(vh.titlephoto, mItems.get(position).getImage());

        return convertView;
    }

    /**
     * Caches the row's child views; it extends RecyclerView.ViewHolder only to hold them, and the
     * BaseAdapter stores it as the row view's tag instead of using it with a RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView titlephoto;
        TextView points;
        RelativeLayout rl;

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            titlephoto = (ImageView) convertView.findViewById(R.id.titlephoto);
            points = (TextView) convertView.findViewById(R.id.points);
            rl = (RelativeLayout) convertView.findViewById(R.id.ll_tab);
        }
    }

}
