/*
 * Chat screen that merges three message sources into one list: stored history loaded from a local
 * database on worker threads, answers from a robot search endpoint, and live human-agent traffic
 * exchanged with ChatService through broadcasts. Outgoing text and uploaded image results leave as
 * a broadcast on FILTER_SEND. The service's replies arrive on FILTER and are turned into mHandler
 * messages, so mBeans grows and the adapter refreshes on the main thread. The visibility of
 * btn_change is the mode switch: GONE sends text to the human agent, VISIBLE sends it to the
 * robot. onCreate must build the views and adapter before loading history or registering the
 * receiver, and onDestroy unregisters the receiver and stops the service.
 */
package com.obraro.cotte.chatWB;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.UserRecord;
import com.obraro.cotte.activity.BaseToolBarActivity;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.photo.TouchImageActivity;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.SelectPhotoUtils;
import com.obraro.cotte.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseToolBarActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AliTailorClientConstants,
		AdapterView.OnItemClickListener {
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Backing list shared with ChatAdapter: newer messages are appended at the end, older history
	 * is inserted at index 0.
	 */
	private ArrayList<ChatBean> mBeans = new ArrayList<ChatBean>();
	private ChatAdapter mAdapter;

	private ListView lv;
	private ImageView iv_photo;
	private Button btn_send, btn_change;
	private EditText et;

	private SelectPhotoUtils spu;

	public static final int BUSY_TIME = 1011;
	public static final int ERROR_TIME = 1010;
	public static final int REQUEST_SERVIERID = 1000;
	public static final int REQUEST_SERVIERID_FAILED = 1001;

	/**
	 * pageSize is how many older records each pull-to-refresh asks for, queryHistorySize is the
	 * target count for the first load, and actualSize holds the size of the last page so handler
	 * case 1 can keep the position.
	 */
	private final int pageSize = 10;
	private final int queryHistorySize = 5;
	private int actualSize;

	private DBManager dbManager;

	/**
	 * Most of these codes arrive as the "message" extra of FILTER broadcasts and become msg.what
	 * in mHandler; REQUEST_TEXT_BACK, REQUEST_IMG_BACK and MESSAGE_GET_IMG are also compared
	 * against a ChatBean's action.
	 */
	public static final int REQUEST_CONNECT = 10;
	public static final int REQUEST_CONNECT_FAILED = 11;
	public static final int REQUEST_CONNECT_BACK = 4;
	public static final int REQUEST_TEXT_BACK = 5;
	public static final int REQUEST_IMG_BACK = 6;
	public static final int REQUEST_EXIT = 23;

	public static final int MESSAGE_HANDLE = 100;
	public static final int MESSAGE_TYPE_TXT = 17;
	public static final int MESSAGE_TYPE_IMG = 18;

	public static final int MESSAGE_GET_TXT = 500;
	public static final int MESSAGE_GET_IMG = 502;

	public static final int REQUEST_LOGIN = 13;

	public static final int ROBOT_YES = 10010;
	public static final int ROBOT_NO = 10011;

	private String nickName = "";
	private String userId = "";
	private String userPhoto = "";
	private String userkey = "";

	public static String TAG = "socket";
	/**
	 * FILTER is the incoming action registered in registerBoradcastReceiver; FILTER_SEND is the
	 * outgoing action used by passMessage.
	 */
	public static final String FILTER = "com.cotte.msg";
	public static final String FILTER_SEND = "com.cotte.msg.send";

	/**
	 * Set by the btn_change click, which onCreate triggers itself, so onDestroy normally stops the
	 * same service intent it started.
	 */
	private Intent intent;

	private String URL_UPLOAD = "http://203.0.113.10/rcbc/UploadFile/upload";
	private String URL_ROBOT = "http://203.0.113.20:8080/rcbc/robot/search";//得到机器人的回复内容
	private String URL_ROBOT_EVAL = "http://203.0.113.20:8080/rcbc/robot/evaluate";//对机器人回复的评价

	private ChatUploadPhotoProtocol<String> uploadPhotoProtocol;
	private ChatRobotProtocol<DataSourceModel<ChatBean>> robotProtocol;
	private DateProtocol<String> datep;

	/**
	 * Prefix joined with an image message's content to build the address handed to the image
	 * viewer.
	 */
	public static String BASE_IMG_URL = "http://203.0.113.10/";

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_chat_wb;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserRecord userRecord = ((AliApplication) getApplication())
				.getUserRecord();
		userId = userRecord.getUser().getUser_id();
		userPhoto = userRecord.getUser().getAvatar();
		nickName = userRecord.getUser().getUser_name();
		userkey = userRecord.getUser().getNow_member_lv_name();

		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideInputMethod(ChatActivity.this, lv);
				finish();

			}
		});

		// initViews creates mAdapter and lv before the history load runs, because its handler
		// message 0 touches both.
		initViews();
		dbManager = new DBManager(this);
		queryHistoryLastedById();
		registerBoradcastReceiver();

		// The trailing 1 and 2 match the request codes handled in onActivityResult: a picked
		// content URI versus a file path held by spu.
		spu = new SelectPhotoUtils(this, null, iv_photo, 1, 2);
		Utils.toastShow(this, "家人您好，欢迎来到云裁，测试期间，多提宝贵意见。谢谢。");
		// Simulating the click starts ChatService at once and hides btn_change, so sending starts
		// in human-agent mode.
		onClick(btn_change);
	}

	/**
	 * 从数据库加载最近的记录，补足到queryHistorySize条
	 */
	private void queryHistoryLastedById() {
		new Thread() {
			@Override
			public void run() {
				// Tops the list up to queryHistorySize: with 2 beans already shown it asks for 3
				// more; with 5 or more it loads nothing but still sends message 0, so the spinner
				// stops.
				if (mBeans.size() < queryHistorySize) {
					final List<ChatBean> list = dbManager.queryLasted(queryHistorySize
							- mBeans.size(), AliApplication.bef_after);
					// The adapter's list is changed on the main thread only.
					mHandler.post(new Runnable() {
						public void run() {
							mBeans.addAll(0, list);
						}
					});
				}
				// Posted after the Runnable on the same Handler, so the queue runs addAll first
				// and only then refreshes and scrolls to the bottom.
				mHandler.sendEmptyMessage(0);
			};

		}.start();
	}

	/**
	 * 以第一条记录的id为基准，每次加载pageSize条
	 */
	private void queryHistoryById() {
		new Thread() {
			@Override
			public void run() {
				// Uses the id of the current oldest item as the anchor; onRefresh only calls this
				// when mBeans is not empty.
				List<ChatBean> list = dbManager.query(mBeans.get(0).getId(), pageSize,
						AliApplication.bef_after);
				list = getBean(list, false);
				
				// Handler case 1 selects item actualSize-1, the last of the new page, so with 10
				// records loaded the view lands on index 9, just above the rows that were shown
				// before.
				actualSize = list.size();
				final List<ChatBean> page = list;
				mHandler.post(new Runnable() {
					public void run() {
						mBeans.addAll(0, page);
					}
				});
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}

	@Override
	public void onRefresh() {
		// An empty list has no anchor id, so only the spinner is stopped.
		if (mBeans.size() > 0) {
			queryHistoryById();
		} else {
			mSwipeLayout.setRefreshing(false);
		}
	}

	private void initViews() {
		lv = (ListView) findViewById(R.id.lv);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_orange_dark, android.R.color.holo_red_light);

		// The adapter shares mBeans and mHandler, so its messages reach the same handleMessage
		// switch.
		mAdapter = new ChatAdapter(this, mBeans, userId, mHandler);

		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		iv_photo = (ImageView) findViewById(R.id.iv);
		et = (EditText) findViewById(R.id.et);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);

		iv_photo.setOnClickListener(this);

		// Returning false lets the list still scroll and click after the keyboard is hidden.
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(lv.getWindowToken(), 0);
				}

				return false;
			}
		});
	}

	/**
	 * Posts the file as "uploadedfile"; on success the server's string is forwarded to the service
	 * as a MESSAGE_TYPE_IMG message, and the loading dialog is hidden on both outcomes.
	 */
	private void uploadPhoto(String url) {
		uploadPhotoProtocol = new ChatUploadPhotoProtocol<String>(this);
		RequestParams rp = new RequestParams();
		File f = new File(url);

		try {
			rp.addBodyParameter("uploadedfile", f);
		} catch (Exception e) {
			e.printStackTrace();
		}

		uploadPhotoProtocol.getData(HttpRequest.HttpMethod.POST, URL_UPLOAD, rp,
				new IResponseCallback<String>() {

					@Override
					public void onSuccess(String t) {
						LoadingD.hideDialog();
						passMessage(MESSAGE_TYPE_IMG, t);
					}

					@Override
					public void onStart() {
						LoadingD.showDialog(ChatActivity.this);
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						Utils.toastShow(ChatActivity.this, "上传图片失败");
						LoadingD.hideDialog();
					}
				});
	}

	/**
	 * Robot mode: the question goes out with ChatService.plantKey, and the answers are marked as
	 * robot items, appended and scrolled into view.
	 */
	private void robotTalk(String questionStr) {
		robotProtocol = new ChatRobotProtocol<DataSourceModel<ChatBean>>(this);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("plantKey", ChatService.plantKey);
		rp.addQueryStringParameter("luceneName", questionStr);
		
		robotProtocol.getData(HttpRequest.HttpMethod.POST, URL_ROBOT, rp, new IResponseCallback<DataSourceModel<ChatBean>>() {
			
			@Override
			public void onSuccess(DataSourceModel<ChatBean> t) {
				t.list = getBean(t.list, true);
				mBeans.addAll(t.list);
				mAdapter.notifyDataSetChanged();
				lv.setSelection(lv.getCount() - 1);
				LoadingD.hideDialog();
			}
			
			@Override
			public void onStart() {
				LoadingD.showDialog(ChatActivity.this);				
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				Utils.toastShow(ChatActivity.this, errorModel.getMsg());
				LoadingD.hideDialog();
			}
		});
	}
	
	/**
	 * Sends a rating for one robot answer: "1" from ROBOT_YES, "0" from ROBOT_NO; the reply is
	 * ignored.
	 */
	private void roboteval( String id ,String number) {
		datep = new DateProtocol<String>(this);
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("plantKey", ChatService.plantKey);
		rp.addQueryStringParameter("id", id);
		rp.addQueryStringParameter("evaluate", number);
		
		datep.getData(HttpRequest.HttpMethod.POST, URL_ROBOT_EVAL, rp, new IResponseCallback<String>() {
			
			@Override
			public void onSuccess(String t) {
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(ErrorModel errorModel) {
				
			}
		});
	}

	/**
	 * 发送广播给聊天服务
	 * 
	 * @param message
	 * @param content
	 */
	private void passMessage(int message, String content) {
		Intent mIntent = new Intent(ChatActivity.FILTER_SEND);
		// Restricting the broadcast to this package keeps it inside the app.
		mIntent.setPackage(getPackageName());
		mIntent.putExtra("message", message);
		mIntent.putExtra("content", content);
		sendBroadcast(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			btn_change.setVisibility(View.GONE);
			iv_photo.setVisibility(View.VISIBLE);
			intent = new Intent(ChatActivity.this, ChatService.class);
			intent.putExtra("nickName", nickName);
			intent.putExtra("userId", userId);
			// An empty member level is replaced by a default label.
			intent.putExtra("userkey", Utils.isNull(userkey) ? "普通用户"
					: userkey);
			intent.putExtra("userPhoto", userPhoto);
			startService(intent);
			break;
		case R.id.iv:
			spu.ShowPop1(iv_photo);
			break;
		case R.id.btn_send:
			// Together these reject empty and whitespace-only input such as "   ".
			if (!TextUtils.isEmpty((et.getText().toString()))
					&& et.getText().toString().trim().length() > 0) {
				// btn_change hidden means human-agent mode; visible means the robot answers.
				if( btn_change.getVisibility() == View.GONE ){
					// Static connection flag kept by ChatService; while it is false nothing is
					// sent and the user is told to re-enter.
					if (ChatService.isContect) {
						passMessage(MESSAGE_TYPE_TXT, et.getText().toString());
					} else {
						Utils.toastShow(this, "已断开，请重新进入聊天室");
					}
				} else {
					robotTalk(et.getText().toString());
				}
			} else {
				Utils.toastShow(ChatActivity.this, "发送内容不能为空。");
			}
			break;
		}
	}

	/**
	 * 点击图片消息时打开图片浏览界面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only image items with non-empty content open the viewer; other taps do nothing.
		if ((mBeans.get(arg2).getAction() == MESSAGE_GET_IMG || mBeans.get(arg2)
				.getAction() == REQUEST_IMG_BACK)
				&& !TextUtils.isEmpty(mBeans.get(arg2).getContent())) {
			Intent intent = new Intent();
			intent.setClass(this, TouchImageActivity.class);
			ArrayList<String> list = new ArrayList<String>();
			list.add(BASE_IMG_URL + mBeans.get(arg2).getContent());
			intent.putStringArrayListExtra("urls", list);
			intent.putExtra("numable", false);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 1 resolves a content URI to a file path through the MediaStore DATA
			// column before uploading; any exception inside is swallowed and no upload happens.
			if (data != null && requestCode == 1) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					uploadPhoto(path);
				} catch (Exception e) {
				}
			}
			// Request code 2 takes the file path that spu prepared.
			if (requestCode == 2) {
				try {
					String url = spu.getFilePath();
					uploadPhoto(url);
				} catch (Exception e) {
				}
			}
		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(FILTER);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Created on the main thread, so every case runs there; cases 0 and 1 carry no bean, and
	 * msg.obj is then null and unused.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ChatBean bean = (ChatBean) msg.obj;
			switch (msg.what) {
			case REQUEST_CONNECT_BACK:
				Utils.toastShow(
						ChatActivity.this,
						String.format("%s",
								bean.getContent()));
				break;
			case MESSAGE_HANDLE:
				// A REQUEST_TEXT_BACK bean clears the input box.
				if (bean.getAction() == REQUEST_TEXT_BACK) {
					et.setText("");
				}
				if (bean.getAction() == REQUEST_IMG_BACK
						|| bean.getAction() == MESSAGE_GET_IMG) {
					bean.setContent(bean.getContent());
				}
				// Service messages are always shown as non-robot items.
				bean.setIsrobot(false);
				mBeans.add(bean);
				mAdapter.notifyDataSetChanged();
				lv.setSelection(lv.getCount() - 1);
				break;
			case REQUEST_SERVIERID:
				if (!TextUtils.isEmpty(bean.getReceiveusername())) {
					toolbar.setTitle(String.format("%s客服 为您服务",
							bean.getReceiveusername()));
					Utils.toastShow(
							ChatActivity.this,
							String.format("%s客服 为您服务!",
									bean.getReceiveusername()));
				}
				break;
			// Each failure case that shows btn_change again switches sending back to robot mode.
			case REQUEST_CONNECT_FAILED:
				Utils.toastShow(
						ChatActivity.this,
						"连接人工客服失败");
				btn_change.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				lv.setSelection(lv.getCount() - 1);
				mSwipeLayout.setRefreshing(false);
				break;
			case REQUEST_SERVIERID_FAILED:
				Utils.toastShow(ChatActivity.this, "暂时没有客服为您服务。");
				btn_change.setVisibility(View.VISIBLE);
				break;
			case ERROR_TIME:
				Utils.toastShow(ChatActivity.this,
						"不在服务时间，请在8:00-21:30期间联系客服。");
				break;
			case BUSY_TIME:
				Utils.toastShow(ChatActivity.this,
						"客服全忙，暂时没有客服为您服务。");
				btn_change.setVisibility(View.VISIBLE);
				break;
			// Case 0 follows the first history load and scrolls to the newest item; case 1 follows
			// a page of older records.
			case 0:
				mAdapter.notifyDataSetChanged();
				lv.setSelection(lv.getCount() - 1);
				mSwipeLayout.setRefreshing(false);
				break;
			case 1:
				mAdapter.notifyDataSetChanged();
				if( actualSize>0 ) {
					lv.setSelection(actualSize-1);
				}
				mSwipeLayout.setRefreshing(false);
				break;
			case ROBOT_YES:
				String id = bean.getMsg_id();
				roboteval(id, "1");
				break;
			case ROBOT_NO:
				String id1 = bean.getMsg_id();
				roboteval(id1, "0");
				break;
			}
		};
	};

	/**
	 * Converts each FILTER broadcast into a handler message; a missing "message" extra becomes -1,
	 * which matches no case.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FILTER)) {
				int message = intent.getIntExtra("message", -1);
				ChatBean bean = (ChatBean) intent.getSerializableExtra("bean");
				android.os.Message msg = mHandler.obtainMessage();
				msg.what = message;
				msg.obj = bean;
				msg.sendToTarget();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered and closes the database after the
		// worker threads have used it.
		super.onDestroy();
		Utils.hideInputMethod(this, lv);
		dbManager.closeDB();
		LoadingD.hideDialog();
		unregisterReceiver(mBroadcastReceiver);
		// Rebuilds a service intent when none was kept, so stopService always has a target.
		if (intent == null) {
			intent = new Intent(ChatActivity.this, ChatService.class);
			intent.putExtra("nickName", nickName);
			intent.putExtra("userId", userId);
			intent.putExtra("userPhoto", userPhoto);
		}
		stopService(intent);
	}

	/**
	 * Sets the robot flag on each item in place and returns the same list.
	 */
	public List<ChatBean> getBean(List<ChatBean> list, boolean isrobot) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsrobot(isrobot);
		}
		return list;
	}
	
	
}
