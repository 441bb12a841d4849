/*
 * Lists logistics steps from LogisticsItemModel entries. Position 0 is styled as the latest step,
 * with a blue colour and a "now" point image; later steps use gray and an "old" point image. Each
 * step's text is scanned with a regular expression for mobile numbers, and every match gets a
 * colour span and a PhoneClickableSpan. Tapping a number opens a CustomDialog3 that asks whether
 * to call it, and one of the dialog's listeners starts an ACTION_CALL intent for that number.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.LogisticsItemModel;
import com.obraro.cotte.view.CustomDialog3;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的物流Adapter
 */
public class LogisticsAdapter extends BaseAdapter {

    private Context context;
    private List<LogisticsItemModel> dataList;

    private int loadFinished = 0;// 是否加载完成

    public LogisticsAdapter(Context context, List<LogisticsItemModel> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still need a non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public LogisticsItemModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_logistics_logs, null);
            holder = new ViewHolder();
            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.item_logistics_content);
            holder.tvDate = (TextView) convertView
                    .findViewById(R.id.item_logistics_time);
            holder.tvImg = (ImageView) convertView
                    .findViewById(R.id.iv_logistics);
            holder.llLine = convertView
                    .findViewById(R.id.ll_line);
            // The layout's own colour lists are saved when the row is inflated, so a reused row
            // that is no longer at position 0 can get its default colours back.
            holder.defaultContentColors = holder.tvContent.getTextColors();
            holder.defaultDateColors = holder.tvDate.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogisticsItemModel entity = dataList.get(position);
        // Position 0 is styled as the current step. The else branch resets the line, the point
        // image and the text colours to the layout defaults.
        if (position == 0) {
            holder.llLine.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.blue_new));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.blue_new));
            holder.tvImg.setImageResource(R.drawable.logistics_now_point);
        } else {
            holder.llLine.setBackgroundColor(context.getResources().getColor(R.color.gray9));
            holder.tvContent.setTextColor(holder.defaultContentColors);
            holder.tvDate.setTextColor(holder.defaultDateColors);
            holder.tvImg.setImageResource(R.drawable.logistics_old_point);
        }
        // highlight mobile phone numbers in the logistics text
        formatSpannaleFont(context, holder.tvContent, entity.getContext(),
                "(?<!\\d)(?:(?:1[358]\\d{9})|(?:861[358]\\d{9}))(?!\\d)");
        // The link colour matches the explicit colour span that each match already carries.
        holder.tvContent.setLinkTextColor(context.getResources().getColor(R.color.blue_new));
        // LinkMovementMethod is what routes taps to the ClickableSpan objects; without it the
        // numbers are coloured but do nothing when tapped.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod turns on focusable and clickable for the TextView, so these three
        // calls must come after it to switch those settings back off.
        holder.tvContent.setFocusable(false);
        holder.tvContent.setClickable(false);
        holder.tvContent.setLongClickable(false);
        holder.tvDate.setText(entity.getTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvContent;// 物流内容
        private TextView tvDate;// 时间
        private ImageView tvImg;
        private View llLine;
        private ColorStateList defaultContentColors;
        private ColorStateList defaultDateColors;
    }

    /**
     * Wraps str in a SpannableString, walks each non-overlapping match of reg with Matcher.find,
     * and covers each match with a colour span and a clickable span that holds the matched text.
     * With the phone pattern that getView passes, a match is an 11-digit run that starts with 1
     * and then 3, 5 or 8, optionally led by 86. The lookarounds reject a run that another digit
     * touches on either side, so a 12-digit run gives no match.
     */
    public void formatSpannaleFont(Context context, TextView tv, String str, String reg) {
        SpannableString spannable = new SpannableString(str);
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(spannable);
        PhoneClickableSpan clickableSpan;
        while (m.find()) {
            // A new span is made for each match, because each one remembers its own number.
            clickableSpan = new PhoneClickableSpan();
            clickableSpan.setPhone(m.group());
            int start = m.start();
            int end = m.end();
            spannable.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.blue_new)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at the edges of a match outside the span.
            // All spans are set before setText, so the TextView receives them together.
            spannable.setSpan(clickableSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
    }

    /**
     * Carries one matched number; onClick passes it to dialog along with a confirmation title
     * built from it.
     */
    private class PhoneClickableSpan extends ClickableSpan {

        private String Phone;

        @Override
        public void onClick(View widget) {
            dialog(Phone, "您确认拨打" + Phone + "?");
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

    }

    /**
     * 打电话
     *
     * @param number
     * @param title
     */
    protected void dialog(final String number, String title) {
        final CustomDialog3 dialog = new CustomDialog3(context, title, "取消", "确认");
        dialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_CALL places the call directly rather than only opening the dialer, and it
                // needs the CALL_PHONE permission. The tel: URI carries the number exactly as it
                // was matched.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + number));
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
}
