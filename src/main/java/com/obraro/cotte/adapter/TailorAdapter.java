/*
 * Lists made-to-measure garment items. Each row shows an image, a name, two prefixed text
 * attributes, a price and a spinner of size options. Selection state lives in each
 * Cst_ContentModel rather than in the views. The spinner listener writes selectid and size, a
 * touch on the spinner clears isfirst, and isselectsize records whether the size counts as chosen.
 * The nested option adapter reads the same isfirst flag to decide whether its first entry shows a
 * placeholder. Tapping the image opens TouchImageActivity with the gallery URLs, and tapping
 * shownumber opens a Webview with the item's sizeurl.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.Webview;
import com.obraro.cotte.model.Cst_ContentModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：TailorAdapter.java</br>
 * 摘要：量体裁衣裁剪信息的脸配器。</br>
 */
public class TailorAdapter extends BaseAdapter implements AliTailorClientConstants {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Cst_ContentModel> mItems;
    /**
     * This field is reassigned on every getView call. The listeners below capture pos and read the
     * model, not this field.
     */
    private ViewHolder holder;
    LayoutInflater inflater;

    public TailorAdapter(Context c, List<Cst_ContentModel> list, Handler hand) {
        mItems = list;
        mInflater = LayoutInflater.from(c);
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here.
        return mItems.size();
    }

    @Override
    public Cst_ContentModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final int pos = position;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tailor_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The spinner adapter is bound to the row position on every bind, so a recycled row shows
        // this item's option list.
        MyArrayAdapter _Adapter = new MyArrayAdapter(mContext, R.layout.spinner, mItems.get(position).getSelectnumber(), pos);
        holder.spinner.setAdapter(_Adapter);
        holder.spinner.setBackgroundResource(R.drawable.spinnerbg);
        // A selection stores the chosen index and size on the item. The option equal to the
        // liangti string is stored as the size "diy", and any other option text is stored as it
        // is, so choosing "M" sets the size to "M". isselectsize becomes true only after isfirst
        // has been cleared by a touch, so a selection made before any touch leaves it false.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String str = arg0.getItemAtPosition(position).toString();
                mItems.get(pos).setSelectid(position);
                if (str.equals(mContext.getResources().getString(R.string.liangti))) {
                    mItems.get(pos).setSize("diy");
                } else {
                    mItems.get(pos).setSize(str);
                }

                if (mItems.get(pos).isIsfirst()) {
                    mItems.get(pos).setIsselectsize(false);
                } else {
                    mItems.get(pos).setIsselectsize(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Returning false lets the spinner handle the touch normally. The only side effect is
        // clearing isfirst, so that later selections count as the user's choice.
        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mItems.get(pos).setIsfirst(false);
                return false;
            }
        });

        // isIsselect drives both the status icon and the price colour: pricecolor when selected,
        // gray4 otherwise. Both branches set both values, so a recycled row does not keep its old
        // state.
        if (mItems.get(pos).isIsselect()) {
            holder.statusimg.setBackgroundResource(R.drawable.statusselected);
            holder.paynumber.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
        } else {
            holder.statusimg.setBackgroundResource(R.drawable.statusselectno);
            holder.paynumber.setTextColor(mContext.getResources().getColor(R.color.gray4));
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, TouchImageActivity.class);
                // getGallery must return an ArrayList, because the value is cast to one before it
                // is put in the intent as "urls".
                intent.putStringArrayListExtra("urls", (ArrayList<String>) mItems.get(pos).getGallery());
                mContext.startActivity(intent);
            }
        });
        holder.title.setText(mItems.get(position).getCst_name());
        holder.caizhi.setText("材质:" + mItems.get(position).getCaizhi());
        holder.fengge.setText("风格:" + mItems.get(position).getFangge());
        // A null price shows formatDouble(0.00). Otherwise the text must parse as a double, so
        // "128" is formatted from 128.0, and a non-numeric string throws NumberFormatException
        // during the bind.
        String price = Utils.formatDouble(0.00);
        if (mItems.get(position).getCst_price() != null) {
            price = Utils.formatDouble(Double.parseDouble(mItems.get(position).getCst_price()));
        }
        holder.paynumber.setText("￥" + price);
        // A new BitmapUtils is built on each bind, with vertialbg as both the loading and the
        // failure image.
        BitmapUtils utils = new BitmapUtils(mContext, IMAGE_CACHE);
        utils.configDefaultLoadingImage(R.drawable.vertialbg);
        utils.configDefaultLoadFailedImage(R.drawable.vertialbg);
        utils.display(holder.icon, mItems.get(position).getCst_dis_image());
        // The saved option is restored only after the adapter and listener are in place, so any
        // selection event this causes goes through the listener above.
        holder.spinner.setSelection(mItems.get(pos).getSelectid());
        holder.shownumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the Webview intent is printed and
                // swallowed, so a failed tap shows nothing.
                try {
                    Intent intent = new Intent(mContext, Webview.class).putExtra("title", mContext.getResources().getString(R.string.chima));
                    intent.putExtra("url", mItems.get(pos).getSizeurl());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * 类名：MyArrayAdapter.java</br>
     * 摘要：定义文尔选择列表适配器。</br>
     */
    class MyArrayAdapter extends ArrayAdapter<String> {
        private Context context;
        private List<String> title;
        private int mResourceId;
        int i = 0;
        /**
         * Index of the outer row whose item's isfirst flag decides the label of the first option.
         */
        private int pos = 0;

        /**
         * objects is both passed to ArrayAdapter and kept as title, so the superclass getCount and
         * getItem here index the same list.
         */
        public MyArrayAdapter(Context context, int resource, List<String> objects, int pos) {
            super(context, resource, objects);
            this.mResourceId = resource;
            this.title = objects;
            this.context = context;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public String getItem(int position) {
            return title.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Position 0 shows the selectnumber placeholder while the row's item is still isfirst.
         * Once the spinner has been touched, it shows the real first option, calls
         * notifyDataSetChanged and marks the item's size as selected. Rows are inflated with the
         * outer adapter's context.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder sv = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mResourceId, null);
                sv = new SpinnerViewHolder(convertView);
                convertView.setTag(sv);
            } else {
                sv = (SpinnerViewHolder) convertView.getTag();
            }
            if (position == 0) {
                if (mItems.get(pos).isIsfirst()) {
                    sv.title.setText(context.getResources().getString(R.string.selectnumber));
                } else {
                    sv.title.setText(title.get(position));
                    notifyDataSetChanged();
                    mItems.get(pos).setIsselectsize(true);
                }
            } else {
                sv.title.setText(title.get(position));
            }
            return convertView;
        }
    }
}
