/*
 * Base class for these fragments. On attach it keeps the host as a MainTabsActivity and clears the
 * window's fullscreen flag. It holds a settable FragmentCallback, and outMethod and setback do
 * nothing here, with MethodType naming the action passed to outMethod.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.util.AliTailorClientConstants;

public class BaseFragment extends Fragment implements
        AliTailorClientConstants {

    protected FragmentCallback fragmentCallback;
    protected MainTabsActivity mTabsActivity;
    protected boolean ifResponsCall = true;


    private UserRecord record;

    /**
     * 解除activity和fragment的耦合
     */
    public void outMethod(Object object, MethodType type) {

    }

    /**
     * 枚举类型传递几种情况的fragment
     */
    public enum MethodType {
        phoneItem,
        closeItem,
        searchItem,
        addItem,
        editItem,
        searchbyItem,
        choseItem,
        other,
        save,
        share,
        deleteItem,
        select, selectall, selectcancel,
        shenqing

    }


    /**
     * 设置回调方法
     */
    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MainTabsActivity, otherwise the cast throws.
        mTabsActivity = (MainTabsActivity) activity;
        // Clears fullscreen so the status bar shows while the fragment is attached; nothing here
        // restores the flag.
        mTabsActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void setback() {

    }

}
