/*
 * Shows an HTML page handed over Base64-encoded in the "url" argument, inside a WebView with a
 * JavaScript bridge that lets the page open other screens. onAttach decodes the arguments, and
 * onCreateView loads the decoded HTML, registers the bridge under the name "youhui" and hands
 * every link the page follows to an external app. The toolbar's home item goes back to the
 * previous fragment.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.socialize.net.utils.Base64;

public class YouHuiFragment extends BaseFragment implements View.OnClickListener {

    private MainTabsActivity parentActivity;
    private WebView preWebView;
    private String imgUrl = "";

    private String title = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (MainTabsActivity) activity;
        // Arguments are optional; without them the page content and title stay empty strings.
        if (getArguments() != null) {
            imgUrl = getArguments().getString("url");
            System.out.println(imgUrl);
            // Despite the field's name, the decoded value is the HTML body passed to
            // loadDataWithBaseURL.
            imgUrl = getFromBASE64(imgUrl);
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private BitmapUtils mBitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.youhui_fragment, null);

        parentActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, title, this);

        preWebView = (WebView) rootView.findViewById(R.id.youhui);
        preWebView.getSettings().setJavaScriptEnabled(true); // 开启javascript功能
        // The page calls this object's onCallBack: -1 switches to the design screen, 1 opens
        // Custom_tailorFragment with the id and name, 2 opens ProductDetailFragment2 with the id
        // and title, and any other code does nothing.
        preWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onCallBack(int result, String name, int id) {

                System.out.println(result);

                switch (result) {
                    case -1:// 成为设计者。
                        parentActivity.changeToDesign();
                        break;
                    case 1:// 私人定制
                        Bundle b = new Bundle();
                        b.putString("id", String.valueOf(id));
                        b.putString("name", name);
                        Custom_tailorFragment ct = new Custom_tailorFragment();
                        ct.setArguments(b);
                        mTabsActivity.changeFragment(ct);
                        break;
                    case 2:
                        ProductDetailFragment2 detailFragment2 = new ProductDetailFragment2();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(id));
                        bundle.putString("title", name);
                        detailFragment2.setArguments(bundle);
                        mTabsActivity.changeFragment(detailFragment2);
                        break;
                    default:
                        break;

                }
            }
        }, "youhui");

        // Returning true stops the WebView from loading the link itself; every URL is opened
        // through ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app can
        // handle it.
        preWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        // With a null base URL the HTML is loaded as-is from the decoded string.
        preWebView.loadDataWithBaseURL(null, imgUrl, "text/html", "UTF-8", null);
        return rootView;
    }

    /**
     * Maps -1 to OnlineOrderNewFragment and any other number to ThemeFragment, passing that number
     * as the id.
     */
    private class YouHuiInterface {

        public void onCallBack(int result) {


            System.out.println(result);

            switch (result) {
                case -1:// 成为设计者。
                    OnlineOrderNewFragment of = new OnlineOrderNewFragment();
                    parentActivity.changeFragment(of);
                    break;
                default:

                    Bundle b = new Bundle();
                    b.putString("id", String.valueOf(result));
                    ThemeFragment ct = new ThemeFragment();
                    ct.setArguments(b);
                    mTabsActivity.changeFragment(ct);
                    break;
            }

        }
    }

    /**
     * Null passes through unchanged; the decoded bytes are turned into a String with the
     * platform's default charset.
     */
    private String getFromBASE64(String s) {
        if (s == null)
            return null;
        byte[] b = Base64.decodeBase64(s);
        return new String(b);
    }

    @Override
    public void onClick(View arg0) {


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes back to the previous fragment, then the superclass still handles the
        // item.
        switch (item.getItemId()) {
            case android.R.id.home:
                parentActivity.backFragment();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
