/*
 * Lets the signed-in user rate and comment on a record fetched from the server. On view creation
 * it requests the record through LTProtocol; rescallback stores it in mtmodel and posts message 1
 * to MyHandler, which shows the avatar and name. Submitting reads the text, the star rating and
 * the checkbox, and submmitData posts them with the ids taken from mtmodel. Nothing is sent until
 * mtmodel has loaded. Both callbacks show a loading dialog on start, hide it on completion and
 * toast the server message on failure.
 */
package com.obraro.cotte.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obraro.cotte.AliApplication;
import com.obraro.cotte.R;
import com.obraro.cotte.activity.MainTabsActivity;
import com.obraro.cotte.http.LTProtocol;
import com.obraro.cotte.http.SimpleProtocol;
import com.obraro.cotte.http.callback.IResponseCallback;
import com.obraro.cotte.model.DataSourceModel;
import com.obraro.cotte.model.ErrorModel;
import com.obraro.cotte.model.MyLTModel;
import com.obraro.cotte.model.UserModel;
import com.obraro.cotte.util.AliTailorClientConstants;
import com.obraro.cotte.util.LoadingD;
import com.obraro.cotte.util.Utils;
import com.obraro.cotte.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @ClassName: LTCommentFragment
 * @Description: 增加评论功能
 */
public class LTCommentFragment extends BaseFragment implements AliTailorClientConstants ,View.OnClickListener{
   private MainTabsActivity mTabActivity;
   private TextView ltname;
   private EditText content;
   private RatingBar rb;
   private CheckBox yes;
   private Button commit;
   private LTProtocol mp;
   private BitmapUtils utils;
   private  SimpleProtocol sprotocol;
   private RoundImageView headphoto;
   private UserModel um;
   /**
    * Stays null until the fetch returns a record; submmitData sends nothing while it is null.
    */
   private MyLTModel  mtmodel=null;
   private IResponseCallback<String> scallback;
   private IResponseCallback<DataSourceModel<MyLTModel>> rescallback;
   private  MyHandler  mh;

   @Override
   public void onAttach(Activity activity) {
       super.onAttach(activity);
       mTabActivity = (MainTabsActivity) activity;
       // The user record is read once here; its token is used by both the fetch and the submit
       // requests.
       um=((AliApplication) mTabActivity.getApplication()).getUserRecord().getUser();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v = inflater.inflate(R.layout.ltcomment, null);
       mTabActivity.updateToolBar(MainTabsActivity.TBStyle.NO_BOTTOM, getString(R.string.ltcomment1),this);
       // The handler must exist before getLTData runs, because rescallback posts to it; it is
       // created on the main thread, so its messages run there.
       mh=new MyHandler();
       initViews(v);
       // initData must come before getLTData, which uses mp and rescallback.
       initData();
       getLTData();
       return v;
   }

   public void initViews(View v) {
       ltname = (TextView) v.findViewById(R.id.ltname);
       content = (EditText) v.findViewById(R.id.content);
       rb = (RatingBar) v.findViewById(R.id.ratingbar);
       commit = (Button) v.findViewById(R.id.btn_commit);
       headphoto = (RoundImageView) v.findViewById(R.id.headphoto);
       commit.setOnClickListener(this);
       yes=(CheckBox) v.findViewById(R.id.yes);
   }
   
   public void initData(){
	   utils=new BitmapUtils(mTabActivity);
	   mp=new LTProtocol(mTabActivity);
	   sprotocol=new SimpleProtocol(mTabActivity);
	scallback = new IResponseCallback<String>() {
		
		@Override
		public void onSuccess(String response) {
			LoadingD.hideDialog();
			// Only the text is cleared after a successful submit; the rating and checkbox keep
			// their values.
			content.setText("");
			Utils.toastShow(mTabActivity, "提交成功");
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
	rescallback = new IResponseCallback<DataSourceModel<MyLTModel>>() {
		
		@Override
		public void onSuccess(DataSourceModel<MyLTModel> response) {
			LoadingD.hideDialog();
			// A response with no record leaves mtmodel null, so submitting stays a silent no-op.
			if(response.temp!=null){
				mtmodel=response.temp;
				 // The view update is posted to MyHandler with code 1 rather than done here.
				 Message msg=mh.obtainMessage();
				  msg.what=1;
				  mh.sendMessage(msg);
				 Log.i("berton", mtmodel.getAvatar()+"   "+mtmodel.getCustomer_name());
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
   }

   @Override
   public void onClick(View v) {
       switch (v.getId()) {
       case R.id.btn_commit:
           String ch = content.getText().toString();
           // The rating is truncated to an int, e.g. 3.5 stars is sent as 3.
           int number=(int) rb.getRating();
              boolean isnoname=yes.isChecked();
          submmitData(ch,number,isnoname);
           break;
       default:
           break;
       }
   }
   private void getLTData(){
	   RequestParams params=new RequestParams();
	   params.addQueryStringParameter("act", "getfigureinfo");
	   params.addQueryStringParameter("token", um.getUser_token());
	   mp.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/tang.php", params, rescallback);
   }
   private void submmitData(String content,int number,boolean isnoname){
	   // Without a loaded record there are no liangti_id or order_id values to send, so the click
	   // does nothing.
	   if(mtmodel!=null){
		   int isshowname=0;
		   // A checked box sends hide_name 1, an unchecked box sends 0.
		   if(isnoname){
			   isshowname=1;
		   }
		   RequestParams params = new RequestParams();
		   params.addQueryStringParameter("act", "figureComment");
		   params.addQueryStringParameter("token", um.getUser_token());
		   params.addQueryStringParameter("liangti_id", mtmodel.getLiangti_id());
		   params.addQueryStringParameter("star", number+"");
		   params.addQueryStringParameter("content", content);
		   params.addQueryStringParameter("hide_name", isshowname+"");
		   params.addQueryStringParameter("customer_mobile", mtmodel.getCustomer_mobile());
		   params.addQueryStringParameter("customer_name", mtmodel.getCustomer_name());
		   params.addQueryStringParameter("order_id", mtmodel.getOrder_id());
		   sprotocol.getData(HttpRequest.HttpMethod.POST, "http://api.shop.example/soap/tang.php", params, scallback);
	   }
   }
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
       case android.R.id.home:
           // The home button goes back through the host, and the item is still passed on to super.
           mTabActivity.backFragment();
           break;
       default:
           break;
       }

       return super.onOptionsItemSelected(item);
   }
   private class MyHandler extends Handler{
	   @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	     switch(msg.what){
	     case 1:
	    	 // The avatar is loaded into headphoto only when the URL is non-blank; the name is set
	    	 // in either case.
	    	 if(mtmodel.getAvatar()!=null&&!mtmodel.getAvatar().trim().equals("")){
	    	 utils.display(headphoto, mtmodel.getAvatar());
	    	 }
	    	 ltname.setText(mtmodel.getLtname());
	    	 break;
	     default:
	    	 break;
	     }
	 }
   }
}
