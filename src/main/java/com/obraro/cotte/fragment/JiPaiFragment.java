/*
 * Hosts a tabbed ViewPager whose pages are the BaseView objects in mViews, with tab titles from a
 * string array; the list is filled with one PatternView that receives the image URL set through
 * setUrl. setUrl has to be called before the view is created, because initViews passes url_image
 * to the PatternView. Page changes toggle the host activity's patterntype view, which is shown
 * only on position 1 and hidden again when the view is destroyed. Activity results are forwarded
 * to the page currently shown.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.adapter.MyPagerAdapter;
import com.obraro.cotte.indicator.TabPageIndicator;
import com.obraro.cotte.view.CustomViewPager;
import com.obraro.cotte.view2.BaseView;
import com.obraro.cotte.view2.PatternView;

import java.util.ArrayList;
import java.util.List;

public class JiPaiFragment extends BaseFragment {
    private MainTabsActivity mActivity;
    private String url_image;
    private CustomViewPager mViewPager;
    private TabPageIndicator mIndicator;
	private PatternView pt;
    private List<BaseView> mViews = new ArrayList<BaseView>();
    private MyPagerAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a MainTabsActivity; its toolbar and its patterntype and pattern_type
        // views are used directly.
        mActivity = (MainTabsActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setUrl(String url) {
        this.url_image = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_jipai, null);
        mActivity.updateToolBar(MainTabsActivity.TBStyle.BACK_FRAGMENT, getString(R.string.timely), this);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View v) {

        mViewPager = (CustomViewPager) v.findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        String[] titles = getResources().getStringArray(R.array.arr_jipai);
        adapter = new MyPagerAdapter();
        pt = new PatternView(mActivity);
        pt.setUrl(url_image);
        // mViews is a fragment field and survives view recreation, so the PatternView is added
        // only when the list is empty; a later call builds a new pt, but the pager keeps the first
        // one.
        if(mViews.size()==0) {
    		mViews.add(pt);
    	}
        adapter.setTitles(titles);
        adapter.setViews(mViews);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Position 1 shows patterntype; position 0 and any other position hide it.
                if(position==1){
                	mActivity.patterntype.setVisibility(View.VISIBLE);
                	}else if(position == 0){
                		mActivity.patterntype.setVisibility(View.GONE);
                	}else{
                		mActivity.patterntype.setVisibility(View.GONE);
                	}
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the BaseView at the pager's current index, which relies on pager
        // positions matching mViews indexes.
        mViews.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Hides patterntype so it does not stay visible on the host after this screen's view is
        // gone.
        mActivity.patterntype.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Resets the host's pattern_type label to its fixed default text when the fragment itself
        // is destroyed.
        mActivity.pattern_type.setText("男款");
        super.onDestroy();
    }
}
