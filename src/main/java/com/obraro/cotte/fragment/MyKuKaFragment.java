/*
 * Shows a three-tab card wallet screen: a ViewPager of three MyKuKaSubView pages under three tab
 * labels, with a cursor bar below the active tab. onCreate builds the pages, the adapter and the
 * count callback. onCreateView then binds the labels, reads the current user, sizes the cursor and
 * starts both the count request and the first page's data load. Tab clicks and page swipes share
 * the same state: cursor offset, highlighted label and current page, and page selection also loads
 * that page's data. The count response and the options menu both branch on whether the user's
 * member level id is "1".
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.MyKuKaSubView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.net.utils.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡包
 */
public class MyKuKaFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, AliTailorClientConstants {

	/**
	 * Moved under the selected tab by setting its left margin to the tab index times its width.
	 */
	private View cursorView;
	private ViewPager mPager;
	
	private TextView tabTextView1; //我的卡卡列表01
	private TextView tabTextView2; //我的卡卡列表02
	private TextView tabTextView3; //我的卡卡列表03

	/**
	 * Page i of the pager loads its data with type i + 1, so the order here fixes which list each
	 * tab shows.
	 */
	private List<MyKuKaSubView> views = new ArrayList<MyKuKaSubView>(); //3种不同的卡卡列表内容
	private TicketAdapter mAdapter;
	
	private MainTabsActivity mTabActivity;
	
	private SimpleProtocol syProtocol; //获取卡卡的数量

	/**
	 * Fills the three tab labels from the count response; it is built in onCreate but reads mUser
	 * and the labels, which are only set in onCreateView.
	 */
	private IResponseCallback<String> numIResponseCallback;	//相应的回调
	
	private UserModel mUser;
	
	PopupWindow pWindow;

	private String ruleData = "";
	private boolean isRuleShow = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity)activity;
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syProtocol = new SimpleProtocol(mTabActivity);
		// Clearing first guarantees the list holds exactly three pages after onCreate, whatever it
		// held before.
		views.clear();
		if(views.size() == 0){
			views.add(new MyKuKaSubView(mTabActivity,this));
			views.add(new MyKuKaSubView(mTabActivity,this));
			views.add(new MyKuKaSubView(mTabActivity,this));
		}
		mAdapter = new TicketAdapter();
		numIResponseCallback = new IResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// Expects a JSON object with keys unused, hasused and hasover, mapped to tabs one
				// to three. A null result or a JSONException leaves the labels as they were,
				// usually the "0" placeholders. A missing key stops the updates at that label:
				// without hasused, only tab one changes.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// Level id "1" switches the first two labels to the nonactivated/activated
						// strings; the third tab uses ticket_passed in both branches.
						if(mUser.getNow_member_lv_id().equals("1")){
							tabTextView1.setText(String.format(mTabActivity
									.getString(R.string.nonactivated), json.getString("unused")));
							tabTextView2.setText(String.format(mTabActivity
									.getString(R.string.activated), json.getString("hasused")));
							tabTextView3.setText(String.format(mTabActivity
								.getString(R.string.ticket_passed),json.getString("hasover")));
						}else{
							tabTextView1.setText(String.format(mTabActivity
								.getString(R.string.ticket_unuse), json.getString("unused")));
							tabTextView2.setText(String.format(mTabActivity
								.getString(R.string.ticket_used), json.getString("hasused")));
							tabTextView3.setText(String.format(mTabActivity
								.getString(R.string.ticket_passed),json.getString("hasover")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onStart() {

			}

			// Failures are ignored, so the labels keep their "0" placeholders.
			@Override
			public void onFailure(ErrorModel errorModel) {

			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params are set explicitly to fill the parent.
		View rootView = inflater.inflate(R.layout.mykukatab_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.mykuka_title), this);

		// Must be read before the count callback or onCreateOptionsMenu uses mUser.
		mUser = ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser();
		
		tabTextView1 = (TextView)rootView.findViewById(R.id.myticket_tab1);
		tabTextView2 = (TextView)rootView.findViewById(R.id.myticket_tab2);
		tabTextView3 = (TextView)rootView.findViewById(R.id.myticket_tab3);
		cursorView = rootView.findViewById(R.id.myticket_cursor);
		mPager = (ViewPager)rootView.findViewById(R.id.myticket_pager);

		// Placeholders until the count response arrives; they use the non-level-"1" strings for
		// every user.
		tabTextView1.setText(String.format(getString(R.string.ticket_unuse), "0"));
		tabTextView2.setText(String.format(getString(R.string.ticket_used), "0"));
		tabTextView3.setText(String.format(getString(R.string.ticket_passed),"0"));
		
		tabTextView1.setOnClickListener(this);
		tabTextView2.setOnClickListener(this);
		tabTextView3.setOnClickListener(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		// The cursor width must be set before any click or page change, since both compute the
		// margin from it.
		initTabCursor();
		getTicketNum();
		// The first page is loaded here directly because the pager does not report its initial
		// page through onPageSelected.
		views.get(0).getTicketData(1);

		return rootView;
	}
	
	/**
	 * Requests the per-tab counts with the current user's token; the answer arrives in
	 * numIResponseCallback.
	 */
	public void getTicketNum(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "kuka_info");
		params.addQueryStringParameter("token", ((AliApplication)mTabActivity.getApplication()).getUserRecord().getUser().getUser_token());
		syProtocol.getData(HttpRequest.HttpMethod.GET, "http://api.tailor.example/soap/user.php", params, numIResponseCallback);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onClick(View v) {
		// Each case sets the margin to a multiple of the cursor width: with deviceWidth 1080 the
		// width is 360, and tab three gets 720. setCurrentItem then changes the page, which also
		// fires onPageSelected and its data load when the page actually changes.
		RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams)cursorView.getLayoutParams();
		switch(v.getId()){
		case R.id.myticket_tab1:
			cursorParams.leftMargin = 0;
			tabTextView1.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray12));
			mPager.setCurrentItem(0);
			break;
		case R.id.myticket_tab2:
			cursorParams.leftMargin = cursorParams.width;
			tabTextView1.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView2.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray12));
			mPager.setCurrentItem(1);
			break;
			
		case R.id.myticket_tab3:
			cursorParams.leftMargin = cursorParams.width*2;
			tabTextView1.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView3.setTextColor(getResources().getColor(R.color.blue_new));
			mPager.setCurrentItem(2);
			break;
		}
		cursorView.setLayoutParams(cursorParams);
	}
	/**
	 * Serves the three prebuilt page views themselves as page keys, so isViewFromObject is a plain
	 * identity check. destroyItem only detaches a view; the same object is added again later with
	 * its content intact.
	 */
	private class TicketAdapter extends PagerAdapter{
		
		@Override
		public int getCount(){
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View view,Object object){
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container,int position){
			container.addView(views.get(position));
			return views.get(position);
		} 
		@Override
		public void destroyItem(ViewGroup container,int position,Object object){
			container.removeView(views.get(position));
		}
	}
	private String getFromBASE64(String s){
		if(s == null){
			return null;
		}
		byte[] b  = Base64.decodeBase64(s);
		return new String(b);
	}
	
	private void initTabCursor(){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cursorView.getLayoutParams();
		// One third of the screen width, matching the three equal tabs.
		params.width = Utils.deviceWidth/3;
		cursorView.setLayoutParams(params);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Reloads the selected page on every selection, passing a 1-based type, so page 0 loads
		// type 1.
		views.get(position).getTicketData(position+1);
		RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams)cursorView.getLayoutParams();
		// Same offset rule as onClick: position 2 with width 360 gives a margin of 720.
		cursorParams.leftMargin = cursorParams.width*position;
		cursorView.setLayoutParams(cursorParams);
		switch(position){
		case 0:
			tabTextView1.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray12));
			break;
		case 1:
			tabTextView1.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView2.setTextColor(getResources().getColor(R.color.blue_new));
			tabTextView3.setTextColor(getResources().getColor(R.color.gray12));
			break;
		case 2:
			tabTextView1.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView2.setTextColor(getResources().getColor(R.color.gray12));
			tabTextView3.setTextColor(getResources().getColor(R.color.blue_new));
			break;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_buy, menu);
		MenuItem buy = menu.findItem(R.id.menu_buy);
		// Hides the buy entry for member level id "1"; this relies on mUser already being set by
		// onCreateView.
		if(mUser.getNow_member_lv_id().equals("1")){
			buy.setVisible(false);
		}else {
			buy.setVisible(true);
		}
		super.onCreateOptionsMenu(menu, inflater);
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mTabActivity.backFragment();
			break;
		case R.id.menu_buy:
			mTabActivity.changeFragment(new MyAddKuKaFragment());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
