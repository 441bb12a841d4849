/*
 * Lists DIY content entries as rows that show their content text, cut at 140 characters, and
 * reuses row views through a tagged holder. getClickableSpan builds a string that ends in a brown,
 * tappable "更多>" link. The link's span is the inner Clickable class, which forwards taps to the
 * listener it wraps.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obraro.cotte.R;
import com.obraro.cotte.model.DIYContent;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AliTailorClientConstants {
    private List<DIYContent> mItems;
    private Context mContext;
    long startTime = 0;

    LayoutInflater inflater;

    public CustomAdapter(Context c, List<DIYContent> mItems) {
        this.mItems = mItems;

        this.mContext = c;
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
        startTime = System.nanoTime();
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customitem, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The text view is made not clickable and given no movement method (which would take every
        // tap on it), so that a tap on the text reaches the row.
        vh.content.setClickable(false);
        String t;
        // Content longer than 140 characters keeps its first 140 and gains "...", so a
        // 200-character text shows as 143 characters. Null content throws.
        if (mItems.get(position).getContent().length() > 140) {
            t = mItems.get(position).getContent().substring(0, 140) + "...";
        } else {
            t = mItems.get(position).getContent();
        }
        vh.content.setText(t);

        BitmapUtils utils = new BitmapUtils(mContext, IMAGE_CACHE);
        utils.configDefaultLoadingImage(R.drawable.banner_temp);
        utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
        return convertView;
    }

    /**
     * Appends "..." and the link text to the given text, then marks the last three characters,
     * which are exactly the link text, as both clickable and brown.
     */
    private SpannableString getClickableSpan(String text) {
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Click Success", Toast.LENGTH_SHORT).show();
            }
        };

        SpannableString spanableInfo = new SpannableString(text + "..." + "更多>");
        // For the text "abc", the string is "abc...更多>" with length 9, so start is 6 and end is 9,
        // which covers only "更多>".
        int start = spanableInfo.length() - 3;
        int end = spanableInfo.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted at either edge outside the span.
        spanableInfo.setSpan(new Clickable(l), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brown)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * ClickableSpan calls onClick with the tapped widget, and this override passes it on to the
     * wrapped listener. The same method also lets the span act as a View.OnClickListener.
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
     * Looks up the title, count, likes, source, icon and line views once for each inflated row.
     * getView sets only the content text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, title, from, count, likenum;
        ImageView line;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            count = (TextView)itemView.findViewById(R.id.count);
            likenum = (TextView)itemView.findViewById(R.id.likenum);
            content = (TextView) itemView.findViewById(R.id.content);
            line = (ImageView)itemView.findViewById(R.id.line);
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            from = (TextView)itemView.findViewById(R.id.from);
            icon = (ImageView)itemView.findViewById(R.id.titlephoto);
        }

    }

}
