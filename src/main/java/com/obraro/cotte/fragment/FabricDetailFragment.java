/*
 * Shows the details of one fabric, chosen by the "id" argument, and lets the user pick a quantity
 * before moving to an order-confirmation web page. onCreateView binds the views and calls
 * initData, which builds the response callbacks and requests the fabric info. On success, the
 * callback parses the stock into totalnumber, stores the model in fabd and sends message 1 to
 * MyHandler. MyHandler fills the texts and builds one indicator dot and one pager page per gallery
 * image for ImageAdapter. The quantity field is held between 1 and totalnumber by its listeners
 * and the minus/plus buttons, and the commit button hands the id and quantity to postData.
 */
package com.obraro.cotte.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.FabricsDetialProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.FragmentCallback;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.FabricsDetialModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.DipPixUtils;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class FabricDetailFragment extends BaseFragment implements
		AliTailorClientConstants, View.OnClickListener {
	/**
	 * Set by casting the host in onAttach, so the fragment works only inside a MainTabsActivity;
	 * used for the toolbar, dialogs, image loading and fragment switching.
	 */
	private MainTabsActivity mTabActivity;

	/**
	 * Created in onCreateView before initData, because the detail callback posts to it and the UI
	 * is filled in its handleMessage.
	 */
	private MyHandler mh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTabActivity = (MainTabsActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * One inflated page per gallery image; initData replaces it with a new list, so this initial
	 * list is dropped.
	 */
	private List<View> viewList = new ArrayList<View>();
	private SimpleProtocol simpleProtocol;
	private IResponseCallback<String> iscallback;
	private String id = "";
	private Button btn_commit;
	/**
	 * Assigned by the detail callback just before message 1 is sent, so handleMessage always finds
	 * the model set.
	 */
	private FabricsDetialModel fabd = null;
	private LinearLayout pointlayout;
	private FabricsDetialProtocol fdsprotocol;
	private TextView content;
	private ImageView deleteleft, increaseright;
	private ViewPager detialimg;
	/**
	 * Indicator dots in gallery order, so a pager position indexes its own dot.
	 */
	private List<ImageView> list;
	private TextView price, unit, title, toast, yajin, select;
	private IResponseCallback<DataSourceModel<FabricsDetialModel>> fabcallback;
	private int totalnumber;// 库存
	private EditText numbervalue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fabricsdetial, null);
		mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM,
				getString(R.string.fabricsdetial), this);
		// The id must be read before initData, since getData sends it with the request.
		Bundle bundle = getArguments();
		mh = new MyHandler();
		id = bundle.getString("id");
		initViews(view);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Closes any loading dialog still open from a pending request when the view goes away.
		LoadingD.hideDialog();
		super.onDestroyView();
	}

	private void initViews(View v) {
		content = (TextView) v.findViewById(R.id.content);
		detialimg = (ViewPager) v.findViewById(R.id.detialimg);
		price = (TextView) v.findViewById(R.id.price);
		unit = (TextView) v.findViewById(R.id.unit);
		title = (TextView) v.findViewById(R.id.title);
		toast = (TextView) v.findViewById(R.id.toast);
		yajin = (TextView) v.findViewById(R.id.yajin);
		toast.setSelected(true);
		select = (TextView) v.findViewById(R.id.select);
		pointlayout = (LinearLayout) v.findViewById(R.id.pointlayout);
		btn_commit = (Button) v.findViewById(R.id.btn_commit);
		deleteleft = (ImageView) v.findViewById(R.id.deleteleft);
		increaseright = (ImageView) v.findViewById(R.id.increaseright);
		numbervalue = (EditText) v.findViewById(R.id.numbervalue);
		btn_commit.setOnClickListener(this);
		deleteleft.setOnClickListener(this);
		increaseright.setOnClickListener(this);

		// On losing focus, blank text becomes "1" and a value above totalnumber is lowered to it;
		// unlike the text watcher, this parse has no catch.
		numbervalue.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

				} else {
					if (numbervalue.getText().toString() == null
							|| numbervalue.getText().toString().trim()
									.equals("")) {
						numbervalue.setText("1");
					} else {
						if (Integer.parseInt(numbervalue.getText().toString()) > totalnumber) {
							numbervalue.setText(totalnumber + "");
						}
					}
				}
			}
		});
		numbervalue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each setText here calls this watcher again; the loop stops because the new text
			// passes the checks. With totalnumber 5, typing "12" gives "5", and the second pass
			// finds 5 > 5 false. Text that fails to parse, such as a number too large for an int,
			// becomes totalnumber. With totalnumber 0, blank text gives "1", which then drops to
			// "0".
			@Override
			public void afterTextChanged(Editable s) {

				if (numbervalue.getText().toString() == null
						|| numbervalue.getText().toString().trim().equals("")) {
					numbervalue.setText("1");
				} else {
					try {
						if (Integer.parseInt(numbervalue.getText().toString()) > totalnumber) {
							numbervalue.setText(totalnumber + "");
						}
					} catch (NumberFormatException e) {
						numbervalue.setText(totalnumber + "");
					}
				}

			}
		});

	}

	/**
	 * Created on the main thread in onCreateView, so handleMessage updates views there; only
	 * message 1 does work.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Gallery URLs for the adapter and for the full-screen viewer, rebuilt for each
				// detail message.
				imglist = new ArrayList<String>();
				title.setText(fabd.getName());
				yajin.setText(fabd.getTitle() + ":");
				toast.setText(fabd.getTips());
				content.setText(fabd.getBrief());
				price.setText(fabd.getPrice());
				// A unit such as "m" is shown as "/m"; an empty unit shows nothing.
				unit.setText(Utils.isNull(fabd.getUnit()) ? "" : "/"
						+ fabd.getUnit());
				select.setText("(库存" + fabd.getStore()
						+ (Utils.isNull(fabd.getUnit()) ? "" : fabd.getUnit()) + ")");
				select.setSelected(true);
				// Each gallery entry adds one URL, one dot and one page, keeping the three lists
				// aligned by index. Only dot 0 gets the focus drawable, matching the pager's first
				// page.
				for (int i = 0; i < fabd.getGallery().size(); i++) {
					imglist.add(fabd.getGallery().get(i).getImage());
					ImageView img = new ImageView(mTabActivity);
					ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
							DipPixUtils.dip2px(mTabActivity, 8),
							DipPixUtils.dip2px(mTabActivity, 8));
					img.setLayoutParams(lp);

					if (i == 0) {
						img.setBackgroundResource(R.drawable.circlefoucs);
					} else {
						img.setBackgroundResource(R.drawable.circledefault);
					}
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// An 8dp right margin spaces the dots apart in the row.
					lp1.setMargins(0, 0, DipPixUtils.dip2px(mTabActivity, 8), 0);
					pointlayout.addView(img, lp1);
					list.add(img);
					View vp = LayoutInflater.from(mTabActivity).inflate(
							R.layout.recommendviewpager, null);
					viewList.add(vp);
				}
				ImageAdapter iadp = new ImageAdapter(viewList, imglist);
				detialimg.setAdapter(iadp);
				detialimg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Resets every dot, then highlights the one at the selected page.
						setdefault(list);
						list.get(position).setBackgroundResource(
								R.drawable.circlefoucs);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	private List<String> imglist;

	/**
	 * Serves the pre-inflated pages, so its count equals the gallery size. Each stored view is its
	 * own page key, which is why isViewFromObject compares identity.
	 */
	public class ImageAdapter extends PagerAdapter {
		private List<View> mListViews;
		private BitmapUtils utils;
		private List<String> urllist;

		public ImageAdapter(List<View> mListViews, List<String> urllist) {
			this.mListViews = mListViews;
			utils = new BitmapUtils(mTabActivity, IMAGE_CACHE);
			this.urllist = urllist;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same stored view that instantiateItem added, so that view can be added
			// again later.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			final ImageView img = (ImageView) mListViews.get(position)
					.findViewById(R.id.photo);

			// The placeholder is shown while loading and also when loading fails.
			utils.configDefaultLoadingImage(R.drawable.banner_temp);
			utils.configDefaultLoadFailedImage(R.drawable.banner_temp);

			utils.display(img, urllist.get(position),
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							img.setImageBitmap(bitmap);
							// The loaded bitmap is swapped for one cut to the pager's layout
							// height.
							Bitmap bitmap2 = com.obraro.cotte.util.BitmapUtils.cutBitmap(mTabActivity, detialimg.getLayoutParams().height, bitmap);
							img.setImageBitmap(bitmap2);


						}

						@Override
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {

						}
					});
			// A tap opens TouchImageActivity with every URL and the pager's current index.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TouchImageActivity.class);
					// The cast holds because urllist is the ArrayList built in handleMessage.
					intent.putStringArrayListExtra("urls",
							(ArrayList<String>) urllist);
					intent.putExtra("position", detialimg.getCurrentItem());
					startActivity(intent);
				}

			});
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private void initData() {
		// Fresh page and dot lists; handleMessage appends to them as the gallery is read.
		viewList = new ArrayList<View>();
		list = new ArrayList<ImageView>();
		getArguments();
		simpleProtocol = new SimpleProtocol(mTabActivity);
		iscallback = new IResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				LoadingD.hideDialog();
				Utils.toastShow(mTabActivity, "申请成功");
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
		fdsprotocol = new FabricsDetialProtocol(mTabActivity);
		fabcallback = new IResponseCallback<DataSourceModel<FabricsDetialModel>>() {

			@Override
			public void onSuccess(DataSourceModel<FabricsDetialModel> model) {
				LoadingD.hideDialog();
				if (model != null) {
					// A blank stock sets the limit to 0; otherwise "20" gives 20. Text that is not
					// a number is parsed without a catch.
					if (model.temp.getStore() == null
							|| model.temp.getStore().trim().equals("")) {
						totalnumber = 0;
					} else {
						totalnumber = Integer.parseInt(model.temp.getStore());
					}
					Message msg = mh.obtainMessage();
					msg.what = 1;
					// fabd is set before sendMessage so the handler reads this model.
					fabd = model.temp;
					mh.sendMessage(msg);
				}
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
		getData();

	}

	/**
	 * Builds the order URL from the user's auth code, the fabric id and the quantity, then shows
	 * it in MyWebViewFragment through the tab activity. The fragment callback does nothing.
	 */
	private void postData(String id, String number) {
		MyWebViewFragment webViewFragment = new MyWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", getResources()
				.getString(R.string.order_confirm));
		bundle.putString(
				"url",
				"https://m.tailorshop.example/buy.html?token="
						+ ((AliApplication) mTabActivity.getApplication())
								.getUserRecord().getUser().getApi_auth_code()
						+ "&id=" + id + "&number=" + number);

		int style = 101;
		bundle.putInt("style", style);
		webViewFragment.setFragmentCallback(new FragmentCallback() {
			@Override
			public void call(Bundle b) {
			}
		});
		webViewFragment.setArguments(bundle);
		mTabActivity.changeFragment(webViewFragment);

	}

	/**
	 * Sends act=getInfo and the fabric id as query parameters on a POST; the result arrives in
	 * fabcallback.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("act", "getInfo");
		params.addQueryStringParameter("id", id);
		fdsprotocol.getData(HttpRequest.HttpMethod.POST,
				"http://api.tailorshop.example/soap/fabricbook.php", params,
				fabcallback);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The quantity text is passed as shown; the listeners have already clamped it.
			postData(id, numbervalue.getText().toString());
			break;
		case R.id.deleteleft:
			// Decrement with a floor of 1: "3" becomes "2", and "1" stays "1".
			int temp = Integer.parseInt(numbervalue.getText().toString());
			if ((temp - 1) >= 1) {
				temp--;
			} else {
				temp = 1;
			}
			numbervalue.setText(temp + "");

			break;
		case R.id.increaseright:
			// Increment capped at totalnumber: with a stock of 5, "4" becomes "5" and "5" stays
			// "5"; with a stock of 0 the result is "0".
			int temp1 = Integer.parseInt(numbervalue.getText().toString());
			if ((temp1 + 1) <= totalnumber) {
				temp1++;
			} else {
				temp1 = totalnumber;
			}
			numbervalue.setText(temp1 + "");

			break;
		default:
			break;
		}

	}

	/**
	 * Puts every dot back to the default drawable before one is highlighted.
	 */
	private void setdefault(List<ImageView> list) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setBackgroundResource(R.drawable.circledefault);
		}
	}

}
