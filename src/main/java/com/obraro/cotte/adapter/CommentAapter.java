/*
 * Shows comments in two kinds of row. Items whose cate is 0 get a plain row with text and an
 * avatar. All other items get a row with text, an avatar and up to four attached images.
 * getViewTypeCount and getItemViewType declare the two kinds, so the list hands getView only
 * recycled rows of the same kind, and the holder cast there holds. The field utils, built on the
 * shared image cache and cleared in the constructor, loads avatars for plain rows. Image rows
 * build their own BitmapUtils instances.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.CommentModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAapter extends BaseAdapter implements AliTailorClientConstants {
    private List<CommentModel> mItems;
    /**
     * Overwritten at the start of every getView call and read only within that call.
     */
    private int currentType;
    private Context mContext;
    private BitmapUtils utils;

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1, for
        // recycled rows to match their kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, cate 0 maps to type 0, while cate 2 or -1 maps to type 1.
        return mItems.get(position).getCate() == 0 ? 0 : 1;

    }

    public CommentAapter(Context c, List<CommentModel> mItems) {
        super();
        this.mItems = mItems;
        this.mContext = c;
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        // Each new adapter clears the image cache, so images held in IMAGE_CACHE are fetched again
        // when they are next shown.
        utils.clearCache();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CommentModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        AdminViewHolder viewHolder1 = null;
        currentType = getItemViewType(position);
        System.out.println("type=" + currentType);

        View firstItemView;
        if (currentType == 0) {
            firstItemView = convertView;
            if (firstItemView == null) {
                System.out.println("firstItemView==null ");
                firstItemView = View.inflate(mContext, R.layout.commentitem, null);
                viewHolder = new ViewHolder(firstItemView);
                firstItemView.setTag(viewHolder);
            } else {
                System.out.println("firstItemView!=null ");
                System.out.println("111 getClass=" + firstItemView.getTag().getClass().toString());
                viewHolder = (ViewHolder) firstItemView.getTag();
            }
            viewHolder.content.setText(mItems.get(position).getContent());
            // The loading and failure placeholders are set on the shared utils before the display
            // call, so they apply to this avatar.
            utils.configDefaultLoadingImage(R.drawable.banner_temp);
            utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
            utils.display(viewHolder.icon, mItems.get(position).getAvatar());

        } else {
            View othersItemView = convertView;
            if (othersItemView == null) {
                System.out.println("othersItemView==null ");
                othersItemView = View.inflate(mContext, R.layout.commentadmin, null);
                viewHolder1 = new AdminViewHolder(othersItemView);
                othersItemView.setTag(viewHolder1);
            } else {
                System.out.println("othersItemView!=null ");
                viewHolder1 = (AdminViewHolder) othersItemView.getTag();
            }
            // The four image slots show the first four images of the list.
            List<ImageView> list = new ArrayList<ImageView>();
            list.add(viewHolder1.img1);
            list.add(viewHolder1.img2);
            list.add(viewHolder1.img3);
            list.add(viewHolder1.img4);
            // The layout and all slots are hidden first, so a recycled row shows only this item's
            // images.
            viewHolder1.imglayout1.setVisibility(View.GONE);
            for (ImageView img : list) {
                img.setVisibility(View.GONE);
            }
            // getImg_list must not be null. An empty list leaves the layout and all slots hidden.
            if(mItems.get(position).getImg_list().size() > 0){
                viewHolder1.imglayout1.setVisibility(View.VISIBLE);
                // The loop runs up to the smaller of the image count and four. With six images, i
                // runs from 0 to 3 and the last two images are not shown.
                for (int i = 0; i < mItems.get(position).getImg_list().size() && i < list.size(); i++) {
                    list.get(i).setVisibility(View.VISIBLE);
                    // A new BitmapUtils is made for each image and shadows the field, so the
                    // placeholders set here apply only to this display.
                    BitmapUtils utils= new BitmapUtils(mContext, IMAGE_CACHE);
                    utils.configDefaultLoadingImage(R.drawable.banner_temp);
                    utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
                    utils.display(list.get(i), mItems.get(position).getImg_list().get(i));
                }
            } 
            
            viewHolder1.content1.setText(mItems.get(position).getContent());
            // Unlike the image slots, this avatar loader is built without the IMAGE_CACHE
            // argument.
            BitmapUtils utils=new BitmapUtils(mContext);
            utils.configDefaultLoadingImage(R.drawable.banner_temp);
            utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
            utils.display(viewHolder1.icon1, mItems.get(position).getAvatar());
            // Assigning this row to firstItemView lets the single return below serve both kinds of
            // row.
            firstItemView = othersItemView;

        }
        return firstItemView;

    }

    /**
     * Used here only to hold the looked-up views of a plain row, attached as that row's tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        RoundImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content);
            icon = (RoundImageView) itemView.findViewById(R.id.touxiang);
        }

    }

    /**
     * Holds the views of an image row, including the four image slots and the layout that wraps
     * them.
     */
    public static class AdminViewHolder extends RecyclerView.ViewHolder {
        TextView content1;
        RoundImageView icon1;
        ImageView img1, img2, img3, img4;
        LinearLayout imglayout1;

        public AdminViewHolder(View itemView) {
            super(itemView);
            content1 = (TextView) itemView.findViewById(R.id.content1);
            icon1 = (RoundImageView) itemView.findViewById(R.id.touxiang1);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            imglayout1=(LinearLayout)itemView.findViewById(R.id.imglayout1);
        }

    }

}
