/*
 * Binds a list of ChatBean messages to chat rows for a list view. getView picks one of three row
 * layouts by comparing each bean's sender id with the local user id and checking the bean's robot
 * flag. It then fills a time label, either a text or an image body, and an avatar loaded through
 * BitmapUtils. Robot rows also carry a yes/no rating group whose choice goes back to the owning
 * screen through the Handler given at construction, and the rated state is kept on the bean
 * itself.
 */
package com.obraro.cotte.chatWB;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller; the count, items and positions all come straight from
	 * it.
	 */
	private List<ChatBean> mBeans;
	private Context mContext;
	
	private BitmapUtils utils;
	private BitmapDisplayConfig config;
	private String userid;
	/**
	 * Receives a ROBOT_YES or ROBOT_NO message whose obj is the rated bean.
	 */
	private Handler hd;

	public ChatAdapter(Context context, List<ChatBean> mDatas,String userid,Handler hd) {
		this.mBeans = mDatas;
		mContext = context;
		utils= new BitmapUtils(mContext);
		this.userid=userid;
		this.hd=hd;
		
		// Avatar display settings: the launcher icon is shown while a portrait loads and again if
		// it fails to load.
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
		
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id points at whatever bean currently sits at that index.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new holder is made and a new row inflated on every call, so the passed-in view is
		// replaced rather than reused.
		final ViewHolder holder =new ViewHolder();
		final ChatBean bean=mBeans.get(position);
		
		boolean isUserMsg=false;
		// Robot replies built by ChatRobotProtocol carry an empty user id, so they fall to the
		// left-hand layouts unless the local id is also empty.
		if(bean.getUserid().equals(userid)){
			//自己发送的
			isUserMsg=true;
		}

		 if(isUserMsg){//自己说的话 
	            view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_right, null); 
	       } else{ //对方说的话 
		       if(bean.isIsrobot()){
		    	   view = LayoutInflater.from(mContext).inflate(R.layout.item_robot_chat_left, null); 
		       }else{
		    	   view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_left, null); 
		       }
	       }
		 
		 if(bean.isIsrobot()&&!isUserMsg){
			 holder.yes=(RadioButton) view.findViewById(R.id.yes);
			 holder.no=(RadioButton) view.findViewById(R.id.no);
			 holder.radiogroup=(RadioGroup) view.findViewById(R.id.myradio);
			 // The rated flag lives on the bean, so a row rebuilt after scrolling comes back with
			 // both buttons already disabled.
			 if(bean.isIspinglun()){
				 holder.yes.setEnabled(false);
				 holder.no.setEnabled(false);
			 }
			 
			 holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId==R.id.yes){
							//满意
							Message msg=hd.obtainMessage();
							msg.what=ChatActivity.ROBOT_YES;
							msg.obj=bean;
							hd.sendMessage(msg);
						}else if(checkedId==R.id.no){
							//不满意
							Message msg=hd.obtainMessage();
							msg.what=ChatActivity.ROBOT_NO;
							msg.obj=bean;
							hd.sendMessage(msg);
						}
						// Marking the bean and disabling both buttons right after sending allows
						// only one rating per robot reply.
						bean.setIspinglun(true);
						holder.yes.setEnabled(false);
						holder.no.setEnabled(false);
						
					}
				});
		 }

	       holder.iv_photo = (ImageView)view.findViewById(R.id.iv_photo);
	       holder.iv_message = (ImageView)view.findViewById(R.id.iv_message);
	       holder.tv_message = (TextView)view.findViewById(R.id.tv_message);
	       holder.isUserMsg=isUserMsg;
	       holder.name = (TextView)view.findViewById(R.id.name);
	       view.setTag(holder);
		
		
		/** 设置显示的对话时间 */
		if(isUserMsg){
			// Bean times are in seconds and are multiplied by 1000 before the comparison, so a
			// time of 90 is tested as 90000. Newer messages show only HH:mm:ss and older ones the
			// full date and time. Robot replies on the left skip both branches and get no name or
			// time text.
			if((bean.getTime()*1000)>AliApplication.date){
				holder.name.setText(getTime(bean.getTime()));
			}else{
				holder.name.setText(getDateTime(bean.getTime()));
			}
		}else if((!isUserMsg)&&(!bean.isIsrobot())){
			//对方消息（非机器人回复）
			if((bean.getTime()*1000)>AliApplication.date){
				holder.name.setText(bean.getSendusername() + "   "+getTime(bean.getTime()));
			}else{
				holder.name.setText(bean.getSendusername() + "   "+getDateTime(bean.getTime()));
			}
		}
		
		/** 设置显示的消息内容 */
		if (bean.getAction() == ChatActivity.MESSAGE_GET_TXT|| bean.getAction() == ChatActivity.REQUEST_TEXT_BACK) {
			/** 消息为文本 */
			holder.iv_message.setVisibility(View.GONE);
			holder.tv_message.setVisibility(View.VISIBLE);
			holder.tv_message.setText(bean.getContent());
		} else if (bean.getAction() == ChatActivity.MESSAGE_GET_IMG
				|| bean.getAction() == ChatActivity.REQUEST_IMG_BACK) {
			/** 显示的消息为图片 */
			holder.iv_message.setVisibility(View.VISIBLE);
			holder.tv_message.setVisibility(View.GONE);
			
			Log.i("chatlog", "======== 图片 url "+bean.getContent());
			// Image content is a path appended to BASE_IMG_URL and loads with the default display
			// settings. Actions other than text or image leave both message views as the layout
			// sets them.
			utils.display(holder.iv_message, ChatActivity.BASE_IMG_URL+bean.getContent());
		}
		utils.display(holder.iv_photo, bean.getPortrait(),
				config);

		return view;
	}
	/**
	 * Views looked up for one row; yes, no and radiogroup are filled only for robot rows on the
	 * left. The holder is final so the rating listener can disable the buttons.
	 */
	private class ViewHolder
	{
	    public TextView name;
	    public ImageView iv_photo;      
	    public ImageView iv_message;      
	    public TextView tv_message; 
	    public boolean isUserMsg=true;
	    
	    public RadioButton yes,no;
	    public RadioGroup radiogroup;
	      
	}
	 /**
	  * Converts a seconds timestamp to milliseconds and formats it as hours, minutes and seconds
	  * in the device's default time zone.
	  */
	 public String getTime(long time){
	    	SimpleDateFormat sdr = new SimpleDateFormat("HH:mm:ss");
	    	String date=sdr.format(time*1000);
	    	Log.i("chatlog","============= "+time+" 时间 "+date);
			return date;
	    }
	    /**
	     * Same seconds-to-milliseconds conversion as getTime, but with the year, month and day in
	     * front.
	     */
	    public String getDateTime(long time){
	    	SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    	return sdr.format(time*1000);
	    }

}
