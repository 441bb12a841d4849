/*
 * Binds DIY suit entries to rows that show a name, a price, a status badge, an optional second
 * price with a line beside it, and a photo. Rows are reused through a tagged holder, and one
 * BitmapUtils on the shared image cache loads every photo. The line is given the price text's
 * measured width and a height of 1 dp, and is centred in its parent.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CustomNewAdapter extends BaseAdapter implements AliTailorClientConstants {
    private List<DIYContent> mItems;
    private Context mContext;
    long startTime = 0;
    private LayoutInflater inflater;
    private BitmapUtils utils;
    private int screenw = 0;

    public CustomNewAdapter(Context c, List<DIYContent> mItems, int screenw) {
        this.mItems = mItems;
        this.screenw = screenw;
        this.mContext = c;
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public DIYContent getItem(int position) {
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
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it to the parent.
            convertView = inflater.inflate(R.layout.custom_new_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = mItems.get(position).getSuit_name();
        vh.title.setText(title);
        vh.price.setText("￥" + mItems.get(position).getPrice());
        UtilsLog.i("xj", mItems.get(position).getXj() + "");
        // An xj of "1" or "2" picks one of two badge drawables. Any other value, null included,
        // clears the background, so a recycled row drops its old badge.
        if ("1".equals(mItems.get(position).getXj())) {
            vh.xj.setBackgroundResource(R.drawable.xiajia);
        } else if ("2".equals(mItems.get(position).getXj())) {
            vh.xj.setBackgroundResource(R.drawable.jingqqd);
        } else {
            vh.xj.setBackgroundDrawable(null);
        }
        if (!Utils.isNull(mItems.get(position).getWoman_price())) {
            // Measuring with UNSPECIFIED specs gives the price text's natural width even before
            // layout, when getWidth on a new row still returns 0.
            vh.price.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            vh.woman_price.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            vh.woman_price.setText("￥" + mItems.get(position).getWoman_price());
            UtilsLog.i("sssssssssss", vh.price.getMeasuredWidth() + "xxx" + vh.price.getWidth());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(vh.price.getMeasuredWidth(), Utils
                    .dip2px(mContext, 1));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            vh.line.setLayoutParams(params);

        } else {
            // Hiding both views resets a recycled row that showed a second price for an earlier
            // item.
            vh.woman_price.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
        }

        // Every photo goes through the one loader made in the constructor, so all rows share its
        // settings.
        utils.display(vh.titlephoto, mItems.get(position).getImage());

        return convertView;
    }

    /**
     * Forwards span taps to the wrapped listener, the same way as the span in the content adapter.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * The line field is a TextView and serves as the bar that getView sizes beside the second
     * price.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price, xj, woman_price, line;
        ImageView titlephoto;
        RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            titlephoto = (ImageView) itemView.findViewById(R.id.titlephoto);
            price = (TextView) itemView.findViewById(R.id.price);
            rl = (RelativeLayout) itemView.findViewById(R.id.ll_tab);
            xj = (TextView) itemView.findViewById(R.id.xj);
            woman_price = (TextView) itemView.findViewById(R.id.woman_price);
            line = (TextView) itemView.findViewById(R.id.line);

        }

    }

}
