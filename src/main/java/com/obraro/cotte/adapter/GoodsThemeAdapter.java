/*
 * Shows goods themes as rows of a name over a full-width image whose height keeps a 620 by 420
 * ratio to the screen width given to the constructor. The inflater and image loader are created
 * once. getView recycles rows through a ViewHolder in the view tag, resizes the image view on
 * every bind, then loads the theme image with one drawable as both placeholder and failure image.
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
import com.obraro.cotte.model.GoodsThemeModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GoodsThemeAdapter extends BaseAdapter implements
        AliTailorClientConstants {
    private List<GoodsThemeModel> mItems = null;
    private Context mContext;
    private BitmapUtils utils;
    private LayoutInflater inflater;
    /**
     * The width used for every image view, in pixels; the owner supplies it, and a zero would make
     * each image zero-sized.
     */
    private int screenw = 0;

    /**
     * The screen argument sets the image width for all rows; it is fixed for the adapter's life.
     */
    public GoodsThemeAdapter(Context c, List<GoodsThemeModel> items,
                             int screen) {
        super();
        mItems = items;
        mContext = c;
        screenw = screen;
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public GoodsThemeModel getItem(int position) {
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
            // Only new rows are inflated; reused rows keep their holder in the tag.
            convertView = inflater.inflate(R.layout.goodsthemeitem, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = mItems.get(position).getName();
        vh.title.setText(title);
        utils.configDefaultLoadingImage(R.drawable.banner_temp);
        utils.configDefaultLoadFailedImage(R.drawable.banner_temp);

        // Reference size of the images; only their ratio matters in the height formula below.
        int w = 620;
        int h = 420;

        // Multiplies before dividing so integer division loses at most one pixel: for a 1080-pixel
        // screen, 1080 times 420 is 453600, divided by 620 gives 731.
        int height = screenw * h / w;

        // New layout params are applied on every bind, since a recycled row may have been sized
        // for another width; the image view's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenw, height);
        vh.clothimage.setLayoutParams(l);

        utils.display(vh.clothimage, mItems.get(position).getImage());
        return convertView;
    }

    /**
     * Caches the title and image views of one theme row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView clothimage;

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            clothimage = (ImageView) convertView.findViewById(R.id.clothimage);
        }
    }

}
