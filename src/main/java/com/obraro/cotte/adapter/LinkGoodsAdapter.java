/*
 * Binds a list of SuiteLinkModel entries to rows showing a name, an image and a price, for an
 * AdapterView such as a ListView. getView inflates a row only when no recycled view is passed in,
 * and keeps the row's child views in a ViewHolder stored as the view tag. When an entry has a
 * woman price, the row shows that price and sizes a one-dp line to the natural width of the
 * regular price text; otherwise both are hidden. Images load through an xUtils BitmapUtils built
 * once with the IMAGE_CACHE constant.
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
import com.obraro.cotte.model.SuiteLinkModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LinkGoodsAdapter extends BaseAdapter implements
        AliTailorClientConstants {
    /**
     * The caller's list is held by reference, so its later changes show up once the list view is
     * told to redraw.
     */
    private List<SuiteLinkModel> mItems;

    private Context mContext;
    private BitmapUtils utils;
    private LayoutInflater inflater;

    public LinkGoodsAdapter(Context c, List<SuiteLinkModel> mItems) {
        super();
        this.mItems = mItems;
        mContext = c;
        // One BitmapUtils per adapter, so every row shares its cache.
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SuiteLinkModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_new_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String title = mItems.get(position).getSuit_name();

        vh.title.setText(title);
        vh.price.setText("￥"+mItems.get(position).getPrice());
        // Both branches set the visibility of woman_price and line, so a recycled row never keeps
        // the extra price of the entry it showed before.
        if(!Utils.isNull(mItems.get(position).getWoman_price())){
            // Measuring with UNSPECIFIED specs gives the width the price text wants on its own.
            // getWidth can still be 0 on a freshly inflated row that has not been laid out yet, so
            // it is not used for the line.
            vh.price.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            vh.woman_price.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            vh.woman_price.setText("￥"+mItems.get(position).getWoman_price());
            UtilsLog.i("sssssssssss",
                    vh.price.getMeasuredWidth()+"xxx"+vh.price.getWidth());
            // strike-through line as wide as the measured price text
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vh.price.getMeasuredWidth(),Utils.dip2px(mContext,1f));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            vh.line.setLayoutParams(params);
        }else {
            vh.woman_price.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
        }

        // BitmapUtils loads the image URL asynchronously into the reused ImageView, so the row
        // appears before its image does.
        utils.display(vh.titlephoto, mItems.get(position).getImage());
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView price;
        TextView woman_price;
        ImageView titlephoto;
        RelativeLayout rl;
        TextView line;

        /**
         * Looks up the child views once per inflated row; getView then reuses them through the tag
         * instead of calling findViewById again.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            titlephoto = (ImageView) convertView.findViewById(R.id.titlephoto);
            price = (TextView) convertView.findViewById(R.id.price);
            rl = (RelativeLayout) convertView.findViewById(R.id.ll_tab);
            woman_price = (TextView) convertView.findViewById(R.id.woman_price);
            line = (TextView) convertView.findViewById(R.id.line);
        }
    }
}
