/*
 * Keeps a TCP socket open to the chat server and bridges it to the rest of the app through
 * broadcasts. onStart reads the user's details, registers a receiver for outgoing requests and
 * starts ConnectThread, which opens the socket and streams, starts ReceiveThread and sends the
 * login message. The receive loop reads back-to-back JSON objects, turns each into a ChatBean and
 * broadcasts it as "com.cotte.msg" with a message code; chat text and images are also saved to the
 * database on a separate thread. After each connect Myhandler sends a heartbeat every ten seconds,
 * and a failed heartbeat starts a new connection. The streams, serverId and the static isContect
 * flag, which is set on connect and cleared in onDestroy, are shared between these threads.
 */
package com.obraro.cotte.chatWB;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.util.SharePreferenceUtil;
import com.obraro.cotte.util.UtilsLog;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {
	public static String TAG = "socket";
	public static String plantKey="YOUR_PLANT_KEY";
	private final static String beforCsKey="YOUR_BEFORE_CS_KEY";
	private final static String afterCsKey="YOUR_AFTER_CS_KEY";
	/** 连接的状态 */
	public static boolean isContect = false;

	/** Socket链接 */
	private InetSocketAddress isa = null;
	private Socket socket;
	private DataInputStream dis;
	private DataOutputStream dos;
	private BufferedReader in;

	private Myhandler mh;
	/**
	 * Host and port both come from the "cotte.chat" system property in host:port form; a value
	 * without a colon makes the port lookup throw when the service is created.
	 */
	private String IP = System.getProperty("cotte.chat", "203.0.113.10:9997").split(":")[0];
	private int PORT = Integer.parseInt(System.getProperty("cotte.chat", "203.0.113.10:9997").split(":")[1]);
	private String nickName ="";
	private String userId ="";
	private String userPhoto ="";
	/**
	 * Id of the assigned agent, sent as receiveid in every outgoing message. It is restored from
	 * preferences in onStart and replaced when the server assigns a new one.
	 */
	private String serverId ="0";
	private String userkey = "";

	private DBManager dbManager;
	private SharePreferenceUtil preUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		nickName = intent.getStringExtra("nickName");
		userId = intent.getStringExtra("userId");
		userPhoto = intent.getStringExtra("userPhoto");
		userkey = intent.getStringExtra("userkey");
		preUtil = new SharePreferenceUtil(this);
		serverId=preUtil.getString("serverId");
		registerBoradcastReceiver();
		dbManager = new DBManager(this);
		// Created here on the main thread, so heartbeat scheduling runs on the main looper.
		mh = new Myhandler();
		// 开启链接的线程
		new ConnectThread().start();
	}

	/**
	 * 发送消息，action 13:注册 23:注销
	 */
	public boolean sendText(String action, String content) {
		// The result is false only when building or writing the message fails. Before any
		// connection dos is null, so the write throws and the method returns false.
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", "0");
			jsonObject.put("action", action);
			jsonObject.put("userid", userId);
			jsonObject.put("sendusername", nickName);
			jsonObject.put("receiveid", serverId);
			jsonObject.put("plantKey", plantKey);
			
			JSONObject user =new JSONObject();
			user.put("userkey", userkey);
			user.put("username", nickName);
			jsonObject.put("user", user);
			// csKey is added only when bef_after is 0 or 1; any other value sends no csKey.
			if(AliApplication.bef_after==0){
				jsonObject.put("csKey", beforCsKey);
			}else if(AliApplication.bef_after==1){
				jsonObject.put("csKey", afterCsKey);
			}
			jsonObject.put("receivePlant", "YOUR_RECEIVE_PLANT_KEY");
			jsonObject.put("content", content);
			jsonObject.put("receiveusername", "");
			jsonObject.put("portrait", userPhoto);
			result = true;
			
			// The object is written as UTF-8 bytes with no length prefix or separator, then
			// flushed through the buffered stream.
			byte[] wirte=jsonObject.toString().getBytes("utf-8");
			dos.write(wirte);
			dos.flush();
			
			Log.i(TAG, " 发送文本消息：action=" + action);
		} catch (Exception e) {
			Log.e(TAG, "sendText() exception:" + e.toString());
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 保持 Socket 连接状态的心跳包
	 * action:300
	 */
	public boolean sendPackageText(String action) {
		// Always returns true; a failed write is handled by starting a reconnect instead of
		// reporting it.
		boolean result = true;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			byte[] wirte=jsonObject.toString().getBytes("utf-8");
			dos.write(wirte);
			dos.flush();
			UtilsLog.i(TAG, " 发送心跳包：" + jsonObject.toString());
		} catch (Exception e) {
			Log.e(TAG, "sendPackageText() exception:" + e.toString());
			e.printStackTrace();
			new ConnectThread().start();
		}
		return result;
	}

	// 读取网络返回的数据并发广播
	public void receiveMsg() {
		Log.e(TAG, "receiveMsg:开启收消息线程");
		// Each pass wraps dis in a new reader. A normal end of stream or an IOException ends the
		// loop, while any other exception, such as a null receiveid, starts another pass as long
		// as isContect holds.
		while (isContect) {
			try {
				// Messages are JSON objects sent one after another with no separator, so each is
				// read whole from the stream, whatever the size of a socket read.
				JsonReader reader = new JsonReader(new InputStreamReader(dis, "utf-8"));
				// Lenient mode lets one reader accept several top-level JSON values in a row.
				reader.setLenient(true);
				while (reader.peek() != JsonToken.END_DOCUMENT) {
					String msg = JsonParser.parseReader(reader).toString();
                    Log.e(TAG, "receive:"+msg);
                    ChatBean bean=parseJson(msg);
					bean.setIsrobot(false);
                    
					if(bean.getAction()==ChatActivity.REQUEST_SERVIERID){
						serverId = bean.getReceiveid();//收到客服ID
						// An id of "0" means the user is queued. It is broadcast as
						// REQUEST_SERVIERID_FAILED and is not stored, so serverId is "0" in memory
						// while preferences keep the last real id.
						if(serverId.equals("0")){//排队不加入数据库
							passMessage(ChatActivity.REQUEST_SERVIERID_FAILED, bean);
						}else{
							preUtil.setString("serverId", serverId);
							passMessage(ChatActivity.REQUEST_SERVIERID, bean);
						}
					}else if(bean.getAction()==ChatActivity.REQUEST_CONNECT_BACK){
						passMessage(ChatActivity.REQUEST_CONNECT_BACK, bean);
					}else if(bean.getAction()==ChatActivity.ERROR_TIME){
						//其他人点击机器人满意按钮
						passMessage(ChatActivity.ERROR_TIME, bean);
					}else if(bean.getAction()==ChatActivity.BUSY_TIME){
						//其他人点击机器人不满意按钮
						passMessage(ChatActivity.BUSY_TIME, bean);
					}else if(bean.getAction()==ChatActivity.REQUEST_TEXT_BACK||bean.getAction()==ChatActivity.REQUEST_IMG_BACK||bean.getAction()==ChatActivity.MESSAGE_GET_TXT||bean.getAction()==ChatActivity.MESSAGE_GET_IMG){
						// Only text and image chat actions are saved and broadcast as
						// MESSAGE_HANDLE; actions not listed above are dropped.
						new SaveThread(bean).start();
						passMessage(ChatActivity.MESSAGE_HANDLE, bean);
					}
				}
				break;
			} catch (IOException e) {
				Log.e(TAG, "receiveMsg() exception:" + e.toString());
				break;
			} catch (Exception e) {
				Log.e(TAG, "receiveMsg() exception:" + e.toString());
			}
		}
	}

	/**
	 * 发送广播，通知界面更新
	 */
	private void passMessage(int message, ChatBean bean) {
		// The bean is null when a connection attempt fails, so receivers must allow for a missing
		// bean.
		Intent mIntent = new Intent("com.cotte.msg");
		mIntent.putExtra("message", message);
		mIntent.putExtra("bean", bean);
		sendBroadcast(mIntent);
	}

	/**
	 * action, userid, sendusername, receiveid, content, portrait and time are required, while
	 * msgId, plantKey and receiveusername are optional. If a required key is missing, the
	 * JSONException is swallowed and the bean keeps only the fields set before it.
	 */
	private ChatBean parseJson(String json) {
		ChatBean bean = new ChatBean();
		try {
			JSONObject object = new JSONObject(json);

			if(object.has("msgId"))
				bean.setMsg_id(object.getString("msgId"));
			bean.setAction(object.getInt("action"));
			bean.setUserid(object.getString("userid"));
			bean.setSendusername(object.getString("sendusername"));
			if(object.has("plantKey"))
				bean.setReceivePlant(object.getString("plantKey"));
			if(object.has("receiveusername"))
				bean.setReceiveusername(object.getString("receiveusername"));
			if(object.has("plantKey"))
				bean.setReceivePlant(object.getString("plantKey"));
			
			bean.setReceiveid(object.getString("receiveid"));//服务员ID
			bean.setContent(object.getString("content"));
			bean.setPortrait(object.getString("portrait"));
			bean.setTime(object.getLong("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 断开连接
	private void disConnect() {
		// Closes the streams and then the socket inside one try block, so an IOException on one
		// close skips the closes after it.
		try {
			if (dis != null) {
				dis.close();
			}
			if (dos != null) {
				dos.close();
			}
			
			if (in != null) {
				in.close();
			}
			
			if (socket != null && socket.isConnected()) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cotte.msg.send")) {
				final int message = intent.getIntExtra("message", -1);
				final String content = intent.getStringExtra("content");
				// A missing extra gives the default of -1; that value and any other zero or
				// negative code are ignored.
				if (message > 0) {
					// The write runs on its own thread so that the socket write stays off the main
					// thread, where the receiver runs.
					new Thread() {
						@Override
						public void run() {
							sendText(String.valueOf(message), content);
						}
					}.start();
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.cotte.msg.send");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is cleared first so the receive loop will not start another pass. The exit
		// message is sent while dos is still open, before the socket is closed.
		isContect = false;
		sendText(String.valueOf(ChatActivity.REQUEST_EXIT), "注销");
		unregisterReceiver(mBroadcastReceiver);
		Message msg = mh.obtainMessage();
		// what=2 cancels the pending heartbeat.
		msg.what = 2;
		mh.sendMessage(msg);
		disConnect();
	}

	/**
	 * 建立连接的线程
	 */
	class ConnectThread extends Thread {
		@Override
		public void run() {
			super.run();
			UtilsLog.i("chatlog", "=============== socket 重连");
			// Locking on the service lets only one connect run at a time, whether it was started
			// by onStart or by a failed heartbeat.
			synchronized (ChatService.this) {
				connect();
			}
		}

		/** 连接服务器 */
		private synchronized void connect() {
			try {
				// Any earlier socket and streams are closed before the new socket opens.
				disConnect();
				socket = new Socket();
				isa = new InetSocketAddress(IP, PORT);
				// Waits at most 5000 ms for the connection to succeed.
				socket.connect(isa, 5000);
				Log.i(TAG, "客户端，连接服务器成功");
				Log.i(TAG, "client socket=" + socket);
				if (socket.isConnected()) {
					isContect = true;// 标志连接的状态
					dis=new DataInputStream(new BufferedInputStream(socket.getInputStream()));
					dos=new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
					// Reading starts before the login is sent, so the login reply is handled as
					// soon as it arrives.
					new ReceiveThread().start();
					// 发送注册ID
					sendText(String.valueOf(ChatActivity.REQUEST_LOGIN), "注册");
				}
				Message mymsg = mh.obtainMessage();
				// what=1 starts the heartbeat chain; this line is reached only when the connect
				// did not throw.
				mymsg.what = 1;
				mh.sendMessage(mymsg);
			} catch (UnknownHostException e) {
				Log.i(TAG, "NetWorker connect() 异常：" + e.toString());
				e.printStackTrace();
				// Every connection failure is broadcast with a null bean.
				passMessage(ChatActivity.REQUEST_CONNECT_FAILED, null);
			} catch (IOException e) {
				Log.i(TAG, "NetWorker connect() 异常：" + e.toString());
				e.printStackTrace();
				passMessage(ChatActivity.REQUEST_CONNECT_FAILED, null);
			}catch(Exception e){
				Log.i(TAG, "NullPointerException connect() 异常：" + e.toString());
				passMessage(ChatActivity.REQUEST_CONNECT_FAILED, null);
			}
		}
	}

	class ReceiveThread extends Thread {
		@Override
		public void run() {
			super.run();
			receiveMsg();
		}
	}

	/**
	 * Writes one bean to the database off the receive thread, tagged with the current bef_after
	 * value.
	 */
	private class SaveThread extends Thread {
		private ChatBean bean;

		public SaveThread(ChatBean bean) {
			super();
			this.bean = bean;
		}
		@Override
		public void run() {
			super.run();
			//保存在数据库
			dbManager.add(bean,AliApplication.bef_after);
		}
	}
	public class Myhandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing pending what=1 messages before rescheduling keeps a single heartbeat
				// chain, even after repeated reconnects.
				mh.removeMessages(1);
				UtilsLog.i("socket", "心跳包handler");
				new Thread() {
					@Override
					public void run() {
						// Action "300" is the heartbeat. It runs on a new thread so that the
						// socket write stays off the main looper.
						sendPackageText("300");
					}
				}.start();
				Message msg1 = obtainMessage();
				msg1.what = 1;
				// Schedules the next heartbeat 10000 ms (ten seconds) later.
				sendMessageDelayed(msg1, 1000 * 10);
				break;
			case 2:
				// Removes the queued heartbeat, which ends the chain until the next successful
				// connect.
				mh.removeMessages(1);
				break;
			}
			super.handleMessage(msg);
		}
	}

}
