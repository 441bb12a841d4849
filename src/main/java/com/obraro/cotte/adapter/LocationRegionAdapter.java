/*
 * Shows region names from a list of RegionModel entries and marks two region ids that are held as
 * strings. The selected id gets a pressed background, and the dwRegionID id shows an extra
 * tv_islocation label. Both ids start empty and are compared with equals against each entry's
 * region id on every getView call. A setter change therefore shows only after the list redraws,
 * for example after notifyDataSetChanged. Row views are inflated once and then reused through a
 * ViewHolder kept as the tag.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.RegionModel;
import com.obraro.cotte.util.AliTailorClientConstants;

import java.util.List;

/**
 * 地区选择adapter
 */
public class LocationRegionAdapter extends BaseAdapter implements
        AliTailorClientConstants {

    LayoutInflater inflater;
    /**
     * Must not be set to null, because getView calls equals on this field for every row.
     */
    private String selectedRegion = "";
    private String dwRegionID = "";
    private List<RegionModel> mItems;

    private Context mContext;

    public LocationRegionAdapter(Context c, List<RegionModel> mItems) {
        super();
        this.mItems = mItems;
        mContext = c;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RegionModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder {
        private TextView tvLocation;
        private TextView tvIsLoaction;
        private LinearLayout llLocation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_location_region, null);
            holder.tvLocation = (TextView) convertView
                    .findViewById(R.id.tv_region_place);
            holder.llLocation = (LinearLayout) convertView
                    .findViewById(R.id.layout_location);
            holder.tvIsLoaction = (TextView) convertView
                    .findViewById(R.id.tv_islocation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RegionModel item = mItems.get(position);
        holder.tvLocation.setText(mItems.get(position).getRegion_name());
        // Each branch sets the background, so a reused row drops the highlight of its earlier
        // entry. The two checks are independent, so one entry can match both ids and show both
        // marks.
        if (selectedRegion.equals(item.getRegion_id())) {
            holder.llLocation
                    .setBackgroundResource(R.drawable.item_location_press);
        } else {
            holder.llLocation
                    .setBackgroundResource(R.drawable.item_location_normal);
        }
        if (dwRegionID.equals(item.getRegion_id())) {
            holder.tvIsLoaction.setVisibility(View.VISIBLE);
        } else {
            holder.tvIsLoaction.setVisibility(View.GONE);
        }
        return convertView;
    }

    public String getSelectedRegion() {
        return selectedRegion;
    }

    /**
     * Only stores the id; the caller has to trigger the redraw.
     */
    public void setSelectedRegion(String selectedRegion) {
        this.selectedRegion = selectedRegion;
    }

    public String getDwRegionID() {
        return dwRegionID;
    }

    /**
     * Same contract as setSelectedRegion: a null value makes getView throw, and the change shows
     * only after a redraw.
     */
    public void setDwRegionID(String dwRegionID) {
        this.dwRegionID = dwRegionID;
    }

}
