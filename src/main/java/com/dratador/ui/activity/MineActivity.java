/*
 * Drives the "mine" profile tab: it shows the stored user's points, coupon count, nickname and
 * avatar, or a logged-out state that sends every guarded row to the login screen. The saved login
 * record in the "login" preferences is the shared state. `initView`, `onActivityResult` and the
 * logout dialog all read or clear it and then rewire the same click listeners. On each resume, a
 * background task logs in again with the saved phone number and password and writes the fresh
 * record back. It then posts to `mHandler`, which rebuilds the screen or shows the server's error
 * text. Clicks on logged-in rows go through `onClick`, which opens the matching screen, shows a
 * share popup, or asks to confirm logout.
 */
package com.dratador.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dratador.R;
import com.dratador.bean.Login;
import com.dratador.bean.ResultHead;
import com.dratador.db.MySharedPreferences;
import com.dratador.service.AsyncTaskService;
import com.dratador.service.PostManager;
import com.dratador.util.LoadImage;
import com.dratador.util.SystemTool;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MineActivity extends Activity implements OnClickListener {
	private static final String TAG = "MineActivity";
	private LinearLayout head_layout,leftrightLayout,fenxiangLinearLayout,guanyulayout,
	jifenLinearLayout,tuichuLinearLayout,tuichuline,qiandaoLinearLayout,myfavoriteLayout,youhuijuan_layout,guanyuLinearLayout;
private ImageView head;
private TextView jifenTextView,youhuijuanTextView,title,name;
private Button setting_btn,return_btn;
/**
 * Starts at 0, so the first back press always lands in the "press again" branch as long as the
 * clock reads more than 5000 ms.
 */
private long firstTime = 0; // 记录用户首次点击返回键的时间
/**
 * Both popup fields are replaced on every share click, so they only ever hold the most recently
 * shown popup.
 */
private PopupWindow popupWindow;
private View popupView;
private Gson gson = new Gson();
/**
 * Holds the "login" record that decides the logged-in or logged-out layout. It is created in
 * `onCreate` before `initView`, which reads it immediately.
 */
private MySharedPreferences mySharedPreferences;
/**
 * The no-argument Handler binds to the looper of the thread that builds the activity, so
 * background work posts here to touch views. `what` 0 rebuilds the whole screen from the freshly
 * saved record, and `what` 2 shows `msg.obj` as a short toast.
 */
private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            initView();
            break;
        case 2:
            Toast.makeText(MineActivity.this, msg.obj + "", Toast.LENGTH_SHORT)
                    .show();
            break;
        default:
            break;
        }
    }
};

/**
 * 连续按两次退出程序
 */
@Override
public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
        long secondTime = System.currentTimeMillis();
        // Example: a press at time T shows the toast and sets `firstTime` to T. A press at T+3000
        // exits, while one at T+6000 shows the toast again and restarts the window.
        if (secondTime - firstTime > 5000) { // 如果两次按键时间间隔大于5秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;// 更新firstTime
            return true;
        } else { // 两次按键小于5秒时，退出应用
            // Clears the "isrunning" record before finishing the activity and calling the app-wide
            // exit.
            new MySharedPreferences(this, "isrunning")
                    .setData(null);
            finish();

            SystemTool.exit();
        }
    }
    // Reached for every non-back key, and also after the exit branch, which has no return of its
    // own.
    return super.onKeyUp(keyCode, event);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mine);
	mySharedPreferences = new MySharedPreferences(this, "login");
	initView();

}
@Override
protected void onResume() {
    super.onResume();
    // Only a stored login record triggers the refresh. A logged-out screen is left as `initView`
    // built it.
    if(mySharedPreferences.dataExists()){
        AsyncTaskService mAsyncTaskService = new AsyncTaskService(
                MineActivity.this, "", "") {
            @Override
            public void init() {
                try {
                    Login mLogin = gson.fromJson(
                            mySharedPreferences.getData(), Login.class);
                    // Logs in again with the credentials kept in the saved record. The response
                    // JSON has a "head" holding the error code and message, and a "body" holding
                    // the user record.
                    String str = PostManager.Login(
                            mLogin.getPohonenumber(),
                            mLogin.getPassword());
                    JSONObject jsonObject = new JSONObject(str);
                    ResultHead mResultHead = gson.fromJson(jsonObject
                            .getJSONObject("head").toString(),
                            ResultHead.class);
                    if (mResultHead.getError_code() == 0) {
                        Login mLogin1 = gson.fromJson(jsonObject
                                .getJSONObject("body").toString(),
                                Login.class);
                        // Copies the phone number and password from the old record onto the new
                        // one, so the next resume can log in again with them.
                        mLogin1.setPohonenumber(mLogin
                                .getPohonenumber());
                        mLogin1.setPassword(mLogin.getPassword());
                        mySharedPreferences.setData(gson
                                .toJson(mLogin1));
                        // 保存最新登录信息后再刷新界面
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = mResultHead.getError_msg();
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        mAsyncTaskService.start();
    }
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1989 switches the screen to the logged-in state. Any other result leaves
    // the current listeners and text in place.
    if(resultCode==1989){
        // Repeats the logged-in branch of `initView`, wiring the guarded rows to `onClick` and
        // showing the logout row.
        Login mLogin = gson.fromJson(mySharedPreferences.getData(), Login.class);
        jifenTextView.setText(mLogin.getUpoint());
    youhuijuanTextView.setText(mLogin.getUcouponcount());
    youhuijuan_layout.setOnClickListener(MineActivity.this);
    jifenLinearLayout.setOnClickListener(MineActivity.this);
    head_layout.setOnClickListener(MineActivity.this);
    tuichuLinearLayout.setVisibility(View.VISIBLE);
    tuichuline.setVisibility(View.VISIBLE);
    tuichuLinearLayout.setOnClickListener(MineActivity.this);
    // The avatar URL is the fixed server address with the stored relative head path appended.
    LoadImage.loadImage(MineActivity.this, head,null,null, "http://www.shop.example:9090"+mLogin.getUhead());
    name =  (TextView) findViewById(R.id.name);
    name.setText(mLogin.getUnick());
    qiandaoLinearLayout.setOnClickListener(MineActivity.this);
    myfavoriteLayout.setOnClickListener(MineActivity.this);
    }
}

/**
 * Runs from `onCreate` and again from `mHandler` after every successful resume refresh. Each run
 * looks up the views again and replaces every listener, so the listeners always follow the current
 * stored record.
 */
private void initView() {
	return_btn = (Button) findViewById(R.id.return_btn);
	setting_btn =  (Button) findViewById(R.id.setting_btn);
	setting_btn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(MineActivity.this,MessageListActivity.class);
			startActivity(intent);
			
		}
	}
	);
	title =  (TextView) findViewById(R.id.title);
	// This is a top-level tab, so the back button in the title bar is hidden but keeps its space.
	return_btn.setVisibility(View.INVISIBLE);
	title.setText("我的");
	leftrightLayout = (LinearLayout) findViewById(R.id.leftrightLayout);
	fenxiangLinearLayout = (LinearLayout) findViewById(R.id.fenxianglayout);
	jifenTextView =  (TextView) findViewById(R.id.jifen);
    youhuijuanTextView =   (TextView)findViewById(R.id.youhuijuan);
    youhuijuan_layout = (LinearLayout) findViewById(R.id.youhuijuan_layout);
	jifenLinearLayout =  (LinearLayout)findViewById(R.id.jifen_layout);
	head_layout =  (LinearLayout)findViewById(R.id.head_layout);
	tuichuLinearLayout = (LinearLayout) findViewById(R.id.tuichulayout);
	head =  (ImageView)findViewById(R.id.head);
	qiandaoLinearLayout = (LinearLayout) findViewById(R.id.qiandaolayout);
	myfavoriteLayout = (LinearLayout) findViewById(R.id.myfavoriteLayout);
	guanyulayout = (LinearLayout)findViewById(R.id.guanyulayout);
	name =  (TextView) findViewById(R.id.name);
	tuichuline = (LinearLayout) findViewById(R.id.tuichuline);

    // The five guarded rows (coupons, points, head, check-in, favourites) get one of two listener
    // sets. When logged out, each opens `LoginActivity` with request code 1990. When logged in,
    // each goes through `onClick`.
    if(!mySharedPreferences.dataExists()){
        jifenTextView.setText("");
        youhuijuanTextView.setText("");
        youhuijuan_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1990);
            }
        });
        jifenLinearLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1990);
            }
        });
        head_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1990);
            }
        });
        qiandaoLinearLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1990);
            }
        });
        myfavoriteLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1990);
            }
        });
        // Hides the logout row and its divider line, because there is no session to end.
        tuichuLinearLayout.setVisibility(View.GONE);
        name.setText("登录");
        head.setImageResource(R.drawable.head_null);
        tuichuline.setVisibility(View.GONE);
    }else{
        // The stored JSON is expected to parse into a `Login`, since the branch is only taken when
        // a record exists.
        Login mLogin = gson.fromJson(mySharedPreferences.getData(), Login.class);
        jifenTextView.setText(mLogin.getUpoint());
        youhuijuanTextView.setText(mLogin.getUcouponcount());
        youhuijuan_layout.setOnClickListener(MineActivity.this);
        jifenLinearLayout.setOnClickListener(MineActivity.this);
        head_layout.setOnClickListener(MineActivity.this);
        tuichuLinearLayout.setVisibility(View.VISIBLE);
        tuichuline.setVisibility(View.VISIBLE);
        tuichuLinearLayout.setOnClickListener(MineActivity.this);
        LoadImage.loadImage(MineActivity.this, head,null,null, "http://www.shop.example:9090"+mLogin.getUhead());
        name.setText(mLogin.getUnick());
        qiandaoLinearLayout.setOnClickListener(MineActivity.this);
        myfavoriteLayout.setOnClickListener(MineActivity.this);
    }
    // Share, settings and about work without a login, so they are wired to `onClick` in both
    // states.
    fenxiangLinearLayout.setOnClickListener(MineActivity.this);
	leftrightLayout.setOnClickListener(MineActivity.this);
	guanyulayout.setOnClickListener(MineActivity.this);
}

@Override
public void onClick(View v) {
	// Dispatches on the view id. The guarded rows only reach here while logged in, because the
	// logged-out state gives them their own login listeners.
	switch (v.getId()) {
	
	case R.id.qiandaolayout://签到
		Intent  intent  = new Intent(MineActivity.this,QianDaoActivity.class);
		startActivity(intent);
		break;
		
	case R.id.head_layout://头像修改
		Intent  intent3  = new Intent(MineActivity.this,MineEditActivity.class);
		startActivity(intent3);
		break;
		 
	case R.id.jifen_layout://积分
		Intent  intent4  = new Intent(MineActivity.this,PointMainActivity.class);
		startActivity(intent4);
		break;	
	case R.id.youhuijuan_layout://优惠卷
        Intent  intent5  = new Intent(MineActivity.this,DiscountListActivity.class);
        startActivity(intent5);
        break;
  case R.id.myfavoriteLayout://我的收藏
        Intent  intent7  = new Intent(MineActivity.this,MyfavoriteActivity.class);
        startActivity(intent7);
        break;		
	
	case R.id.leftrightLayout://设置
		Intent  intent2  = new Intent(MineActivity.this,LeftRightSetting.class);
		startActivity(intent2);
		break;
		
	case R.id.fenxianglayout://分享
		 // 使用popupwindow显示布局
        popupView = LayoutInflater.from(MineActivity.this).inflate(R.layout.share_popupwindow, null);
        // The fourth argument makes the popup focusable, and the transparent background lets a
        // back press or an outside touch dismiss it.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // 设置空的背景, back键和点击popupwindow外部要用
        popupWindow.setBackgroundDrawable(MineActivity.this.getResources()
        .getDrawable(android.R.color.transparent));
        // 按钮上方显示
        popupWindow.showAsDropDown(v, 0, -v.getHeight()*3);
       
        Button weixinhaoyou = (Button)popupView.findViewById(R.id.weixinhaoyou);
        Button weixinpengyouquan = (Button)popupView.findViewById(R.id.weixinpengyouquan);
        Button xinlangweibo = (Button)popupView.findViewById(R.id.xinlangweibo);
        
        
        // The two share buttons build the same web page message with the launcher icon as the
        // thumbnail. They differ only in `req.scene`: a chat session here and the timeline below.
        weixinhaoyou.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                IWXAPI api = WXAPIFactory.createWXAPI(MineActivity.this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://shop.example/download/QRCodemodel.html";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "下载我惠逛，赚取更多代金券！";
                msg.description = "我惠逛是一款商场中店铺优惠券兑换app应用。用户通过到店扫描签到方式获取积分，通过积分可以换取代金券，代金券可以抵用消费金额。";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Each request gets a transaction tag from `buildTransaction`, so every send
                // carries its own id.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene =  SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
        
        weixinpengyouquan.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                IWXAPI api = WXAPIFactory.createWXAPI(MineActivity.this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://shop.example/download/QRCodemodel.html";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "下载我惠逛，赚取更多代金券！";
                msg.description = "我惠逛是一款商场中店铺优惠券兑换app应用。用户通过到店扫描签到方式获取积分，通过积分可以换取代金券，代金券可以抵用消费金额。";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene =  SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        });
        
        xinlangweibo.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
            }
        });
		break;
	case R.id.guanyulayout://关于
	   Intent  intent6  = new Intent(MineActivity.this,AboutActivity.class);
       startActivity(intent6);
	break;
	case R.id.tuichulayout://退出
		// Asks for confirmation first. The negative button passes a null listener, so it only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(MineActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("确认要退出登录？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the stored record, then puts the views into the same logged-out state
				// that `initView` builds: empty counts, login-redirect listeners, hidden logout
				// row and the placeholder avatar.
				mySharedPreferences.setData(null);
				jifenTextView.setText("");
		        youhuijuanTextView.setText("");
		        youhuijuan_layout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
		                startActivityForResult(intent, 1990);
		            }
		        });
		        jifenLinearLayout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
		                startActivityForResult(intent, 1990);
		            }
		        });
		        head_layout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
		                startActivityForResult(intent, 1990);
		            }
		        });
		        qiandaoLinearLayout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
		                startActivityForResult(intent, 1990);
		            }
		        });
		        myfavoriteLayout.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
		                startActivityForResult(intent, 1990);
		            }
		        });
		        tuichuLinearLayout.setVisibility(View.GONE);
		        tuichuline.setVisibility(View.GONE);
		        name.setText("登录");
		        head.setImageResource(R.drawable.head_null);
		        // Also resets the push alias, so this device is no longer tagged with the
		        // logged-out user.
		        JPushInterface.setAlias(MineActivity.this, "", null);
			}
			
		});
		builder.setNegativeButton("取消", null);
		builder.show();
		break;
	default:
		break;
	}
	
}
 
    /**
     * Appends the current time in milliseconds to the type. Example: "webpage" at 123456 ms gives
     * "webpage123456", and a null type gives "123456" alone. Two calls in the same millisecond
     * with the same type produce the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
}
