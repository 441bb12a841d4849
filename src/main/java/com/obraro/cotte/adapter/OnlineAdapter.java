/*
 * Shows MyGoods entries, each with a title, a price and an image fetched over the network. Instead
 * of reusing convertView, getView keeps its own cache of inflated rows keyed by position in two
 * parallel lists, lstPosition and lstView, and drops the oldest pair once more than 75 are held.
 * Each newly built row starts an AsyncLoadImage task, which downloads the image on a background
 * thread and sets it on the row's ImageView from the UI thread. getView also times itself and logs
 * the total for every ten calls along with the memory in use.
 */
package com.obraro.cotte.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.model.MyGoods;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class OnlineAdapter extends BaseAdapter {
    private List<MyGoods> mItems;

    private Context mContext;
    LayoutInflater inflater;
    /**
     * lstPosition and lstView stay index-aligned: the position at index i belongs to the view at
     * index i, and every add or remove touches both lists.
     */
    List<Integer> lstPosition = new ArrayList<Integer>();
    List<View> lstView = new ArrayList<View>();
    /**
     * Holds nanoseconds per getView call and is cleared each time it reaches ten entries.
     */
    List<Integer> lstTimes = new ArrayList<Integer>();
    long startTime = 0;

    public OnlineAdapter(Context c, List<MyGoods> mItems) {
        super();
        this.mItems = mItems;
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the shared list, so that list must allow add; the list view still needs
     * notifyDataSetChanged to show the new item.
     */
    public void addItem(String itemImageURL, String itemTitle, String price) {

        mItems.add(new MyGoods(itemImageURL, itemTitle, price));
    }

    @Override
    public int getCount() {

        return mItems.size();
    }

    @Override
    public MyGoods getItem(int position) {

        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Empties the view cache and the timing samples but leaves mItems alone. The next getView call
     * for each position therefore builds a fresh row and starts a new download.
     */
    public void clear() {

        lstPosition.clear();
        lstView.clear();
        lstTimes.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        startTime = System.nanoTime();
        View view;
        if (!lstPosition.contains(position)) {
            // The size check runs before the add, so the cache grows to 76 entries and then stays
            // there, with each new position replacing the oldest one.
            if (lstPosition.size() > 75) {
                //如果大于75的清空第一个元素
                lstPosition.remove(0);
                lstView.remove(0);
            }

            view = inflater.inflate(R.layout.secondonlineitem, null);
            TextView text = (TextView) view.findViewById(R.id.imgtitle);
            TextView price = (TextView) view.findViewById(R.id.price);
            ImageView icon = (ImageView) view.findViewById(R.id.myimg);

            text.setText(mItems.get(position).getImgtitle());
            price.setText(mItems.get(position).getPrice());
            new AsyncLoadImage().execute(icon, mItems.get(position).getImageurl());
            lstPosition.add(position);
            lstView.add(view);
        } else {
            // The cached row is returned as is, with the text and image that were set when it was
            // built for this position.
            view = lstView.get(lstPosition.indexOf(position));
        }

        // The int cast holds intervals of up to about 2.1 seconds.
        int endTime = (int) (System.nanoTime() - startTime);
        lstTimes.add(endTime);

        if (lstTimes.size() == 10) {
            int total = 0;
            for (int i = 0; i < lstTimes.size(); i++) {
                total += lstTimes.get(i);
            }

            // total is in nanoseconds, so dividing by 1000 gives microseconds; totalMemory is in
            // bytes, and dividing by 1024 gives KB.
            Log.e("10个所花的时间：" + total / 1000 + " μs", "所用内存：" + Runtime.getRuntime().totalMemory() / 1024 + " KB");
            lstTimes.clear();
        }
        return view;
    }

    /**
     * Opens a URLConnection, waits up to 25 s to connect and 450*200 = 90000 ms (90 s) for reads,
     * then decodes the whole stream into a Bitmap. The finally block closes the stream even when
     * decoding throws. Malformed URLs and I/O failures reach the caller as exceptions.
     */
    public static Bitmap getBitmapByUrl(String urlString) throws MalformedURLException, IOException {

        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(450 * 200);
        InputStream in = connection.getInputStream();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }

        return bitmap;
    }

    /**
     * 在后台下载图片，再通过publishProgress()交给UI线程显示。
     */
    class AsyncLoadImage extends AsyncTask<Object, Object, Void> {

        // 在UI线程中执行，显示publishProgress()传来的图片
        @Override
        protected void onProgressUpdate(Object... progress) {

            // progress holds the ImageView and then the Bitmap, in the order doInBackground passes
            // them to publishProgress.
            ImageView imageView = (ImageView) progress[0];
            imageView.setImageBitmap((Bitmap) progress[1]);
        }

        // 所有的耗时操作都是在这个方法中进行，运行在后台线程中
        // 该方法不允许直接操作UI
        @Override
        protected Void doInBackground(Object... params) {

            // params must be the ImageView followed by the URL string, as getView passes them. A
            // MalformedURLException or IOException is logged and no image is published, so the
            // view keeps whatever it showed before.
            try {
                ImageView imageView = (ImageView) params[0];
                String url = (String) params[1];
                Bitmap bitmap = getBitmapByUrl(url);
                publishProgress(imageView, bitmap);

            } catch (MalformedURLException e) {
                Log.e("error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }
    }
}
