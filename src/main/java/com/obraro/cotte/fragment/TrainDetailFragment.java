/*
 * Shows one lecture article passed in the arguments under "model": its title, its add time
 * formatted as yyyy-MM-dd, and its HTML content in a WebView. The model is read in onAttach,
 * before onCreateView uses it for the toolbar title.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.model.TrainModel;
import com.obraro.cotte.util.Utils;

public class TrainDetailFragment extends BaseFragment {
    private MainTabsActivity mTabActivity;
    private TrainModel mTrainModel;
    private TextView titleTextView;
    private TextView timeTextView;
    private WebView mWebView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mTabActivity = (MainTabsActivity) activity;
        if (getArguments() != null) {
            // A serialized TrainModel that the list fragment stores under "model".
            mTrainModel = (TrainModel) getArguments().getSerializable("model");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.traindetail_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Toolbar style without the bottom bar, titled with the article title.
        mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, mTrainModel.getTitle(), this);
        titleTextView = (TextView) mView.findViewById(R.id.traind_title);
        timeTextView = (TextView) mView.findViewById(R.id.traind_time);
        mWebView = (WebView) mView.findViewById(R.id.traind_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (mTrainModel != null) {
            titleTextView.setText(mTrainModel.getTitle());
            timeTextView.setText(Utils.TimeStampDate(mTrainModel.getAdd_time(), "yyyy-MM-dd"));
            // Renders the content as UTF-8 HTML with no base URL and no history URL.
            mWebView.loadDataWithBaseURL(null, mTrainModel.getContent(), "text/html", "UTF-8", null);
        }
        return mView;
    }

}
