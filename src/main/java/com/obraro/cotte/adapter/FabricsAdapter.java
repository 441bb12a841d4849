/*
 * Fills rows with fabric models, each showing a name cut to eight characters, a price prefixed
 * with the yuan sign and a small image. Rows are recycled through a ViewHolder stored in each
 * view's tag. The image loader and inflater are built once in the constructor. Before every image
 * load, the loader's placeholder and failure images are both set to the same drawable.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.FabricModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FabricsAdapter extends BaseAdapter implements
        AliTailorClientConstants {
    /**
     * The caller's list, used by reference; it must not be null since getCount and getView read it
     * without checks.
     */
    private List<FabricModel> mItems = null;
    private Context mContext;
    private BitmapUtils utils;
    private LayoutInflater inflater;
    long startTime = 0;

    public FabricsAdapter(Context c, List<FabricModel> items) {
        super();
        mItems = items;
        mContext = c;
        // One loader for all rows, caching under the IMAGE_CACHE path from the constants
        // interface.
        utils = new BitmapUtils(mContext, IMAGE_CACHE);

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FabricModel getItem(int position) {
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
            // Only new rows are inflated; the holder is tagged on the view so later reuse can skip
            // the child lookups.
            convertView = inflater.inflate(R.layout.fabrics_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = mItems.get(position).getName();
        // Names longer than eight characters keep their first eight and gain "...", so a
        // ten-character name shows as eleven characters; eight or fewer pass unchanged, and a null
        // name would throw here.
        if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        vh.title.setText(title);
        // String concatenation, so whatever getPrice returns is shown as text after the yuan sign.
        vh.price.setText("￥" + mItems.get(position).getPrice());
        // The loader is shared by every row, so its defaults are set on it just before each
        // display call rather than per view.
        utils.configDefaultLoadingImage(R.drawable.banner_temp);
        utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
        utils.display(vh.titlephoto, mItems.get(position).getSmall_img());
        return convertView;
    }

    /**
     * Caches the title, price and image views of one row so getView can bind recycled rows without
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, price;
        ImageView titlephoto;

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            titlephoto = (ImageView) convertView.findViewById(R.id.titlephoto);
            price = (TextView) convertView.findViewById(R.id.price);
        }
    }

}
