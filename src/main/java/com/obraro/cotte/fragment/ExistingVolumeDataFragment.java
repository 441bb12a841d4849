/*
 * Lists a user's stored body-measurement records, lets the user pick one, and adds the chosen
 * goods with that record to the cart. onCreateView builds the views first, then initData sets up
 * one shared result callback and fetches records with an empty keyword; the search box fetches
 * again with its trimmed text. Each fetch replaces the list contents and clears the adapter's
 * selection, and tapping a row sets it. The submit button needs a selection, may show a dialog
 * when the stored is_global flag is "1", and then addCart sends the request, caches the record
 * locally and offers where to go next.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.activity.MainTabsActivity.TBStyle;
import com.obraro.cotte.adapter.ExistringVolumeDataAdapter;
import com.obraro.cotte.adapter.ExistringVolumeDataAdapter.MeasureCallBack;
import com.obraro.cotte.http.AddCartProtocol;
import com.obraro.cotte.http.ExistingVolumeDataProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.ExistingVolumeDataModel;
import com.obraro.cotte.model.MeasureTypeCacheModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DatabaseUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.util.UtilsLog;
import com.obraro.cotte.view.CustomDialog3;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * Title: ExistingVolumeDataFragment
 */
public class ExistingVolumeDataFragment extends BaseFragment implements
		AliTailorClientConstants, OnClickListener {
	
	private MainTabsActivity mTabActivity;
	private ListView mListView;
	private EditText et_search;
	private ExistingVolumeDataProtocol DataProtocol;
	private IResponseCallback<DataSourceModel<ExistingVolumeDataModel>> DataCallback;
	/**
	 * mList is handed to the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<ExistingVolumeDataModel> mList, searchList;
	private ExistringVolumeDataAdapter adapter;
	private LinearLayout lin_choose_data;
	private TextView tvMeasureSubmit;
	private String customername = "";
	private TextView measure_reback_tv;
	private UserModel um;
	private UserRecord userRecord;
	private TextView tv_show;
	/** 记录选择 */
	private String goods_id,goods_name;
	private AddCartProtocol addCartProtocal;
	/** 接收量体带过来的值 */
	private String toMeasure;
	/**
	 * Read only in initView, so setFirstShow has to be called before the view is created; true
	 * shows the button that returns to measure-type selection.
	 */
	private boolean isFirstShow = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) getActivity();
		// Arguments are optional; without them goods_id, goods_name and toMeasure stay null, and a
		// null toMeasure sends addCart down its plain "addCart" branch.
		if (getArguments()!=null) {
			goods_id = getArguments().getString("goods_id");
			goods_name = getArguments().getString("goods_name");
			toMeasure = getArguments().getString("tomeasur");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_existing_volume_data,
				null);
		mTabActivity.updateToolBar(TBStyle.NO_BOTTOM, "现有量体数据", this);
		userRecord = ((AliApplication) mTabActivity.getApplication()).getUserRecord();
		um = userRecord.getUser();
		// initView must run first because initData uses et_search, and its callback fills mList
		// and refreshes the adapter, all of which initView creates.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		DataProtocol = new ExistingVolumeDataProtocol(mTabActivity);
		DataCallback = new IResponseCallback<DataSourceModel<ExistingVolumeDataModel>>() {

			@Override
			public void onSuccess(
					DataSourceModel<ExistingVolumeDataModel> t) {
				UtilsLog.i("现有量体数据--------", t + "");
				LoadingD.hideDialog();
				// Clearing before refilling makes a search replace the old results; an empty or
				// missing result leaves the list empty and shows a toast instead.
				mList.clear();
				if (t.list==null || t.list.size()==0) {
					Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.nothing));
				} else {
					mList.addAll(t.list);
				}
				// Reset to -1 (no selection) because the old index could point at a different or
				// missing row in the new list.
				adapter.setSelectedIndex(-1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onStart() {
				LoadingD.showDialog(mTabActivity);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, errorModel.getMsg());
			}
		};
		// First load, with an empty keyword, sent through the same callback that searches use.
		getExistingVolumeData("");

		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				UtilsLog.i("xxxxx", actionId + "");
				// Only DONE, GO and NEXT start a search, but returning true consumes every editor
				// action, including the ones ignored here.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					if (et_search.getText() != null) {
						final String text = et_search.getText().toString();
						customername = text.trim();
						getExistingVolumeData(customername);
					}
				}
				return true;
			}
		});
	}

	private void initView(View view) {
		tvMeasureSubmit=(TextView) view.findViewById(R.id.measure_submit_tv);
		tvMeasureSubmit.setOnClickListener(this);
		measure_reback_tv = (TextView)view.findViewById(R.id.measure_reback_tv);
		measure_reback_tv.setOnClickListener(this);
		if (isFirstShow) {
			measure_reback_tv.setVisibility(View.VISIBLE);
		}else {
			measure_reback_tv.setVisibility(View.GONE);
		}
		mListView = (ListView) view.findViewById(R.id.lv_existing_volume_data);
		et_search = (EditText) view.findViewById(R.id.et_search);
		lin_choose_data = (LinearLayout) view.findViewById(R.id.lin_choose);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		mList = new ArrayList<ExistingVolumeDataModel>();
		searchList = new ArrayList<ExistingVolumeDataModel>();
		adapter = new ExistringVolumeDataAdapter(mTabActivity, mList);
		adapter.setCallBack(new MeasureCallBack() {
			
			@Override
			public void toMeasureDeatils(ExistingVolumeDataModel entity) {
				LTDetailsFragment of = new LTDetailsFragment();
				Bundle bundle = new Bundle();
				// The record's figure_sn is the only value passed to the detail screen.
				bundle.putString("figure_sn", entity.getFigure_sn());
				of.setArguments(bundle);
				mTabActivity.changeFragment(of);
			}
		});
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =  new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The tapped position is later used directly as an index into mList by addCart; no
				// header views are added, so positions and list indexes line up.
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void getExistingVolumeData(String customer_name) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getFigure");
		params.addQueryStringParameter("keyword", customer_name);
		// The token comes from the user loaded in onCreateView, so this must not run before that.
		params.addQueryStringParameter("token", um.getUser_token());
		DataProtocol.getData(HttpMethod.POST, "http://api.tailor.example/soap/cart.php", params,
				DataCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回重新选择量体类型
		case R.id.measure_reback_tv:
			// The same three arguments are passed on so the measure-type screen keeps the goods
			// and measurement context.
			Bundle b = new Bundle();
			b.putString("goods_id", goods_id);
			b.putString("goods_name", goods_name);
			b.putString("tomeasur", toMeasure);
			SelectMeasureTypeFragment td  = new SelectMeasureTypeFragment();
			td.setArguments(b);
			mTabActivity.changeFragment(td);
			break;
		case R.id.measure_submit_tv:
			// -1 means nothing was picked since the last load, so the submit is refused with a
			// prompt.
			if (adapter.getSelectedIndex() == -1) {
				Utils.toastShow(mTabActivity, mTabActivity.getString(R.string.select_measuredata_prompt));
			}else {
				// When is_global is "1", addCart runs only from the listener set with
				// setCancelOnClickListener; the listener set with setConfirmOnClickListener just
				// closes the dialog.
				if ("1".equals(new SharePreferenceUtil(mTabActivity).getStringData("is_global"))) {
					final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity,
							mTabActivity.getResources().getString(R.string.add_cart_wrain_info), "取消", "确定");
					dialog3.setConfirmOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog3.dismiss();
						}
					});
					dialog3.setCancelOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog3.dismiss();
							addCart();
						}
					});
					dialog3.show();
				}else {
					addCart();
				}
			}
			break;

		default:
			break;
		}
	}

	// 添加缓存跟购物车
	private void addCart() {
		addCartProtocal = new AddCartProtocol(mTabActivity);
		RequestParams params = new RequestParams();
		// 如果无值表示是从菜单直接进入，否则是从量体进入
		if (Utils.isNull(toMeasure)) {
			params.addQueryStringParameter("act", "addCart");
			params.addQueryStringParameter("token",
					((AliApplication) mTabActivity.getApplication()).getUserRecord()
							.getUser().getUser_token());
			SharePreferenceUtil share = new SharePreferenceUtil(mTabActivity);
			if ("1".equals(share.getStringData("is_global"))) {
				params.addQueryStringParameter("f_id",
						share.getStringData("fabric_id"));
			}
		}else {
			params.addQueryStringParameter("act", "addCartDiy");
			params.addQueryStringParameter("params", toMeasure);
			params.addQueryStringParameter("token",
					((AliApplication) mTabActivity.getApplication()).getUserRecord()
							.getUser().getUser_token());
		}
		// Parameters common to both actions: one item, the goods id, and the selected row's
		// figure_sn; figuretype is a fixed "5", the same value cached on success.
		params.addQueryStringParameter("quantity", "1");
		params.addQueryStringParameter("goods_id", goods_id);
		params.addQueryStringParameter("figuretype", "5");
		params.addQueryStringParameter("figureid", mList.get(adapter.getSelectedIndex()).getFigure_sn());

		addCartProtocal.getData(HttpMethod.GET,
				"http://api.tailor.example/soap/cart.php", params, new IResponseCallback<DataSourceModel<String>>() {

					@Override
					public void onStart() {
						LoadingD.showDialog(mTabActivity);
					}

					@Override
					public void onSuccess(DataSourceModel<String> t) {
						LoadingD.hideDialog();
						// 缓存用户的量体数据
						MeasureTypeCacheModel entity = new MeasureTypeCacheModel();
						entity.setGoodName(goods_name);
						entity.setFiguretype("5");
						// The selected row is looked up again at success time to fill the cache
						// entry with its customer name, phone and figure_sn.
						ExistingVolumeDataModel data = mList.get(adapter.getSelectedIndex());
						entity.setRealname(data.getCustomer_name());
						entity.setPhone(data.getCustomer_mobile());
						entity.setFigureid(data.getFigure_sn());
						entity.setDatetime(System.currentTimeMillis());
						// A failed local save only shows a toast; the success dialog is still
						// shown afterwards.
						try {
							DatabaseUtils.getInstance(mTabActivity, MeasureTypeCacheModel.class)
									.getDb().save(entity);
						} catch (DbException e) {
							Utils.toastShow(mTabActivity, "添加数据缓存失败!");
						}
						final CustomDialog3 dialog3 = new CustomDialog3(mTabActivity,
								"恭喜，加入购物车成功！", "继续购物", "去结算");
						dialog3.setConfirmOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog3.dismiss();
								// 返回会以前的即第一个页面
								if (Utils.isNull(toMeasure)) {
									mTabActivity.changetoThemeFragment();
								}else {
									mTabActivity.changeToDesign();
								}
								
							}
						});
						dialog3.setCancelOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog3.dismiss();
								mTabActivity.changeToCart();
							}
						});
						dialog3.show();

					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						LoadingD.hideDialog();
						Utils.toastShow(mTabActivity, errorModel.getMsg());
					}
				});
	}
	
	public boolean isFirstShow() {
		return isFirstShow;
	}

	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.menu_mymoney, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
		    case R.id.mymoeny_help://帮助说明
		        // Opens the measuring instructions; every item, handled or not, still returns the
		        // superclass result.
		        mTabActivity.changeFragment(new MeasureInstructionsFragment());
	     break;
	     }
	     return super.onOptionsItemSelected(item);
	}
}
