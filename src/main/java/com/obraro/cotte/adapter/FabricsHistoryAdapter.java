/*
 * Lists the user's fabric orders, showing name, order number, an amount or deposit line, a
 * coloured status and a brief, and sets the row's action buttons by order status. Clicks on those
 * buttons never act directly. Each click posts a Message to the Handler passed in by the owner.
 * The one exception is the pay button, which opens a MyWebViewFragment on the payment page in the
 * hosting MainTabsActivity. With what=1, arg1 names the action: 1 cancel unpaid, 2 confirm
 * receipt, 3 cancel shipped, 4 cancel change. With what=2, arg1 carries the row position. Both
 * carry the order id in obj.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.fragment.MyWebViewFragment;
import com.obraro.cotte.model.FabricHistoryModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.UtilsLog;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 布料历史
 */
public class FabricsHistoryAdapter extends BaseAdapter implements
        AliTailorClientConstants {

    /**
     * The caller's list by reference; every model must have non-null name, order number's holder
     * text aside, category, status and brief, since getView calls length or equals on them.
     */
    private List<FabricHistoryModel> mItems = null;
    private Context mContext;
    private BitmapUtils utils;

    private LayoutInflater inflater;
    private int screenWidth = 0;
    /**
     * Receives every button-click message built in getView; the owner's handleMessage must
     * dispatch on what first and then arg1.
     */
    private Handler hd;

    /**
     * The context must be a MainTabsActivity, because the pay click and getChargeUrl cast it to
     * one to change fragments and reach the application.
     */
    public FabricsHistoryAdapter(Context c, List<FabricHistoryModel> items,
                                 Handler handler, int screw) {
        super();
        mItems = items;
        mContext = c;
        hd = handler;
        DisplayMetrics dm = new DisplayMetrics();
        int widthPixels = dm.widthPixels;
        utils = new BitmapUtils(mContext, IMAGE_CACHE);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FabricHistoryModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Copied to a final local so the click listeners created below refer to this row's index
        // when they fire later.
        final int pos = position;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fabrics_history_item, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String title = mItems.get(position).getName();
        String order_sn = mItems.get(position).getOrder_sn();

        // Same rule as the brief below but with eight characters: longer names become their first
        // eight plus "...".
        if (title.length() > 8) {
            title = title.substring(0, 8) + "...";
        }
        vh.title.setText(title);
        vh.order_sn.setText("订单号为:" + order_sn);
        String name;
        // Category "4" labels the amount line as an amount; every other category labels it as a
        // deposit.
        if (mItems.get(position).getCategory().equals("4"))
            name = "金额: ";
        else
            name = "押金: ";
        vh.yajin.setText(name + "￥" + mItems.get(position).getOrder_amount());
        // Selected state is set on the amount and status text views, which lets views that depend
        // on selection, such as marquee text, run.
        vh.yajin.setSelected(true);
        vh.status.setSelected(true);
        vh.status.setText(getClickableSpan(mItems.get(position)
                .getFormat_status()));
        // Hidden before the status branches because rows are recycled; only the status "40" branch
        // turns it back on, so no other status shows it.
        vh.application_for_replacement.setVisibility(View.GONE);
        // Unpaid order: shows both buttons and the divider, the pay button opening the payment web
        // page and cancel posting what=1, arg1=1.
        if (mItems.get(position).getStatus().equals("11")) {// 支付
            vh.mylayout.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            vh.pay.setText(mContext.getResources().getString(
                    R.string.changefabrics));
            vh.pay.setText(mContext.getResources().getString(R.string.pay));
            vh.pay.setVisibility(View.VISIBLE);
            vh.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mContext.getResources()
                            .getString(R.string.title_charge));
                    // The order id is read from the list at click time, through the captured
                    // index, and turned into the payment page address by getChargeUrl.
                    bundle.putString("url", getChargeUrl((mItems.get(pos)
                            .getOrder_id())));
                    // Passed to MyWebViewFragment in its argument bundle together with the title
                    // and url keys.
                    bundle.putInt("style", 1);
                    MyWebViewFragment frag = new MyWebViewFragment();
                    frag.setArguments(bundle);
                    ((MainTabsActivity) (mContext)).changeFragment(frag);
                }
            });
            vh.cancel.setVisibility(View.VISIBLE);
            vh.cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message message = hd.obtainMessage();
                    message.what = 1;
                    message.obj = mItems.get(pos).getOrder_id();
                    message.arg1 = 1;
                    hd.sendMessage(message);
                }
            });
        } else if (mItems.get(position).getStatus().equals("40")) {// 收货
            vh.mylayout.setVisibility(View.VISIBLE);
            vh.application_for_replacement.setVisibility(View.VISIBLE);
            vh.pay.setVisibility(View.GONE);
            vh.pay.setTextColor(mContext.getResources()
                    .getColor(R.color.lightblue1));
            vh.cancel.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
            vh.cancel.setText(mContext.getResources().getString(
                    R.string.cancelfabrics));
            vh.pay.setText(mContext.getResources().getString(
                    R.string.changefabrics));
            vh.application_for_replacement
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = hd.obtainMessage();
                            message.what = 2;
                            message.obj = mItems.get(pos).getOrder_id();
                            message.arg1 = pos;
                            hd.sendMessage(message);
                        }
                    });
        } else if (mItems.get(position).getStatus().equals("30")) {// 运送
            vh.mylayout.setVisibility(View.VISIBLE);
            vh.cancel.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            vh.pay.setTextColor(mContext.getResources()
                    .getColor(R.color.lightblue1));
            vh.pay.setVisibility(View.VISIBLE);
            vh.pay.setText(mContext.getResources().getString(
                    R.string.receive_confirm));
            vh.pay.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = hd.obtainMessage();
                    message.what = 1;
                    message.obj = mItems.get(pos).getOrder_id();
                    message.arg1 = 2;
                    hd.sendMessage(message);
                }
            });

            vh.cancel.setVisibility(View.VISIBLE);
            vh.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = hd.obtainMessage();
                    message.what = 1;
                    message.obj = mItems.get(pos).getOrder_id();
                    // Code 3 (return) is sent by the cancel button of a shipped order.
                    message.arg1 = 3;
                    hd.sendMessage(message);
                }
            });
        } else if (mItems.get(position).getStatus().equals("50")) {// 布料更换
            vh.mylayout.setVisibility(View.VISIBLE);
            vh.cancel.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
            vh.pay.setTextColor(mContext.getResources()
                    .getColor(R.color.lightblue1));
            vh.pay.setVisibility(View.VISIBLE);
            vh.pay.setText(mContext.getResources().getString(
                    R.string.cancelchange));
            vh.pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message message = hd.obtainMessage();
                    message.what = 1;
                    message.obj = mItems.get(pos).getOrder_id();
                    message.arg1 = 4;
                    hd.sendMessage(message);
                }
            });
        } else if (mItems.get(position).getStatus().equals("60")) {
            vh.mylayout.setVisibility(View.VISIBLE);
            vh.pay.setVisibility(View.VISIBLE);
            vh.pay.setTextColor(mContext.getResources()
                    .getColor(R.color.lightblue1));
            vh.cancel.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
            vh.cancel.setText(mContext.getResources().getString(
                    R.string.cancelfabrics));
            vh.pay.setText(mContext.getResources().getString(
                    R.string.changefabrics));
            vh.pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message message = hd.obtainMessage();
                    message.what = 2;
                    message.obj = mItems.get(pos).getOrder_id();
                    message.arg1 = pos;
                    hd.sendMessage(message);
                }
            });
        } else if (mItems.get(position).getStatus().equals("70")) {
            vh.mylayout.setVisibility(View.GONE);
        } else if (mItems.get(position).getStatus().equals("80")) {
            vh.mylayout.setVisibility(View.GONE);
        } else {
            vh.mylayout.setVisibility(View.GONE);
        }
        String content = mItems.get(position).getBrief();
        // Briefs over fifty characters keep the first fifty and gain "..."; a brief of exactly
        // fifty is shown whole.
        if (content.length() > 50) {
            content = content.substring(0, 50) + "...";
        }
        vh.content.setText(content);
        // The shared loader's placeholder and failure images are reset before each load, both to
        // the same drawable.
        utils.configDefaultLoadingImage(R.drawable.banner_temp);
        utils.configDefaultLoadFailedImage(R.drawable.banner_temp);
        utils.display(vh.clothimage, mItems.get(position).getSmall_img());
        return convertView;
    }

    /**
     * Prefixes the status with the six-character label "当前状态: " (four characters, a colon and a
     * space) and colours only the text after it orange. For a status of four characters the string
     * is ten long and the span covers indices 6 to 10.
     */
    private SpannableString getClickableSpan(String str) {
        SpannableString spanableInfo = new SpannableString("当前状态: " + str);
        // Six is the label's length, so the span starts at the first character of the status text;
        // changing the label means changing this offset.
        int start = 6;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.orange)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Builds the payment page address from the order id and the signed-in user's api auth code,
     * read from the application through the MainTabsActivity context. A missing user record would
     * throw here, before the address is built.
     */
    private String getChargeUrl(String order_id) {
        String url = "https://pay.example/order-orderPay-" + order_id
                + ".html?token="
                + ((AliApplication) ((MainTabsActivity) mContext)
                .getApplication()).getUserRecord().getUser()
                .getApi_auth_code();
        // Debug log of the order id only; the token is not logged.
        UtilsLog.d("====", "order===" + order_id);
        return url;
    }

    /**
     * Holds every child view of a history row. The buttons and the divider are also kept here, so
     * getView can switch their visibility, text and listeners on each reuse.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, order_sn, status, content, yajin;
        LinearLayout mylayout;
        ImageView clothimage;
        ImageView line;
        Button pay, cancel, application_for_replacement;

        public ViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            order_sn = (TextView) convertView.findViewById(R.id.order_sn);
            clothimage = (ImageView) convertView.findViewById(R.id.clothimage);
            line = (ImageView) convertView.findViewById(R.id.line);
            status = (TextView) convertView.findViewById(R.id.status);
            content = (TextView) convertView.findViewById(R.id.content);
            yajin = (TextView) convertView.findViewById(R.id.yajin);

            pay = (Button) convertView.findViewById(R.id.pay);
            cancel = (Button) convertView.findViewById(R.id.cancel);
            mylayout = (LinearLayout) convertView.findViewById(R.id.mylayout);

            application_for_replacement = (Button) convertView
                    .findViewById(R.id.application_for_replacement);
        }
    }

}
