/*
 * Lets the user edit a share text, preview a screenshot of the main page, and publish both to Sina
 * Weibo, Tencent Weibo or any app that accepts a JPEG. onCreate fills the editor from the
 * "sharecontent" extra, saves the screenshot to external storage and builds a bottom account
 * dialog once. A platform button checks for a stored token: with none it starts that platform's
 * login, and with one it shows the dialog, whose buttons either share with the stored account or
 * log in again. oauthType carries the chosen platform from the button tap to the dialog tap. Sina
 * upload results come back through mHandler, which shows a toast and closes the activity.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dratera.controllers.Controller;
import com.dratera.hl.R;
import com.dratera.oauth.sina.SinaOAuth;
import com.dratera.oauth.sina.SinaWeiboAPI;
import com.dratera.oauth.tencent.TencentOAuth;
import com.dratera.utils.AccessTokenKeeper;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.dratera.utils.ShareTask;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.mobclick.android.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener  {
	private static final boolean DEBUG = false;

	// 微博编辑区域
	private EditText contentEdt;
	private TextView numTv; // 剩余可输入字数

	private Button cancelBtn, sinaShareBtn, qqShareBtn, emailShareBtn; // 账号选择窗口取消按钮、新浪微博分享、腾讯微博分享、其他方式分享按钮

	private Button oauthAccount, otherAccount; // 账号选择窗口oauth登录按钮、其他登录按钮

	/**
	 * Words still available: 120 minus CommonUtil.wordCount of the editor text, so it goes
	 * negative once the text is over the limit.
	 */
	private int num; // 微博文字可输入字数
	
	/**
	 * Only set from the intent extra; the editor receives it with the tag appended.
	 */
	private String shareContent; //分享内容      (不包含#老黄历#)
	
	private ImageView imgIv; //分享截图预览
	// QQ oauth授权
	public TencentOAuth mTencent;

	// 新浪微博oauth授权
	private SinaOAuth mSinaWeibo;

	/**
	 * Rebuilt from stored values in startShare just before each Sina upload, then read by
	 * sinaWeiboShare.
	 */
	private Oauth2AccessToken mSinaToken;
	
	public static final int OAUTH_SINA = 0;
	public static final int OAUTH_QQ = 1;
	/**
	 * Written by the Sina and QQ buttons before prepareShare. The other-share button leaves it
	 * unchanged, so the dialog acts on the last weibo platform tapped.
	 */
	private int oauthType = OAUTH_SINA; //指定分享使用哪种oauth 进行oauth授权
	
	private InputMethodManager imm;
	
	/**
	 * Written once in buildComponents and read by every share route as the image to attach.
	 */
	private File sharePictureFile;	//分享图片文件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// 新浪微博oauth授权  sdk
		mSinaWeibo = new SinaOAuth(this);		
		// QQ oauth授权
		mTencent = new TencentOAuth(this);
		
		Intent i = getIntent();
		shareContent = i.getStringExtra("sharecontent");
		
		buildComponents();
		// Must follow buildComponents and precede any click, because prepareShare writes to
		// oauthAccount, which only this call creates.
		initSelectDialog();
	}
	
	private void buildComponents() {
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		((TextView) findViewById(R.id.otherlayout_topbar_title)).setText("微博分享");
		TextView mleft = (TextView) findViewById(R.id.otherlayout_topbar_left);
		mleft.setOnClickListener(this);
		TextView mright = (TextView)findViewById(R.id.otherlayout_topbar_right);
		mright.setVisibility(View.INVISIBLE);
		
		contentEdt = (EditText) findViewById(R.id.share_content);
		numTv = (TextView) findViewById(R.id.share_num);
		sinaShareBtn = (Button) findViewById(R.id.share_sina);
		qqShareBtn = (Button) findViewById(R.id.share_tqq);
		emailShareBtn = (Button) findViewById(R.id.share_other);
		imgIv = (ImageView) findViewById(R.id.share_icon);
		sinaShareBtn.setOnClickListener(this);
		qqShareBtn.setOnClickListener(this);
		emailShareBtn.setOnClickListener(this);
		//ImageView对象如果不设置点击事件，则不显示点击效果图, 这里写一个空的事件
		imgIv.setOnClickListener(this);
		
		// 内容输入EditText 监听器添加
		contentEdt.addTextChangedListener(new TextWatcher() {
			// The setText at the end of buildComponents also fires this, so the counter and button
			// states are right from the start. For example, 118 words gives num 2 and both weibo
			// buttons enabled, while 121 words gives -1, disables them and turns the count red.
			// The other-share button is never disabled here.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// 获取EditText的文本
				num = 120 - CommonUtil.wordCount(contentEdt.getText().toString());
				numTv.setText(new StringBuilder().append(num));
				if (num > -1) {
					sinaShareBtn.setEnabled(true);
					qqShareBtn.setEnabled(true);
					
					// 字数提示颜色重置
					numTv.setTextColor(Color.BLACK);
				} else {
					sinaShareBtn.setEnabled(false);
					qqShareBtn.setEnabled(false);
					
					// 超出字数时提示为红色
					numTv.setTextColor(Color.RED);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		// The screenshot is taken of the main page held by the Controller singleton, not of this
		// activity. It is written under a fixed file name in the external storage root, so each
		// share overwrites the previous picture.
		RelativeLayout mainPage = Controller.getInstance().getMainPage();
		Bitmap bitmap = CommonUtil.takeScreenShot(mainPage);
		imgIv.setImageBitmap(bitmap);
		sharePictureFile = CommonUtil.bitmap2Byte2File(new File(Environment.getExternalStorageDirectory(), "chinacalendar_share.jpg"), bitmap);
		
		contentEdt.setText(shareContent+"  #老黄历#");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_icon:
			break;
		case R.id.share_tqq:
			oauthType = OAUTH_QQ;
			prepareShare(oauthType);
			break;
		case R.id.share_sina:
			oauthType = OAUTH_SINA;
			prepareShare(oauthType);
			break;

		case R.id.share_other:
			// Passes 2 directly rather than going through oauthType, so a later dialog tap still
			// uses the last weibo platform.
			prepareShare(2);
			break;
		case R.id.otherlayout_topbar_left:
			finish();
			break;

		case R.id.select_share_oauth_account:
			selectDialog.dismiss();
			startShare(oauthType);
			break;
		case R.id.select_share_other_account:
			selectDialog.dismiss();
			// Switching to another account runs the login flow for the current platform again. A
			// successful QQ login then shares through onActivityResult; a Sina login only stores its token.
			switch(oauthType){
			case OAUTH_SINA:
				otherMethodShare(oauthType);
				break;
			case OAUTH_QQ:
				otherMethodShare(oauthType);
				break;
			}
			break;
		case R.id.select_share_cancel:
			selectDialog.dismiss();
			break;
		}//end of switch
	}
	
	
	//mark == 0: 新浪微博   1:腾讯微博   2:其他方式分享
	
	private void prepareShare(int mark) {
		switch (mark) {
		case OAUTH_SINA:

			// Element 0 of the stored array is the token, and a null or empty token counts as not
			// logged in. Element 3 is the text shown on the dialog's account button.
			String[] keeps = AccessTokenKeeper.readAccessTokenSina(this);
			String access_token = keeps[0];
			if (access_token == null || access_token.equals("")) {
				// 如果没有获取到access_token 则进行授权
				mSinaWeibo.goOauthActivity();

			} else {
				oauthAccount.setText(keeps[3]);
				// 如果获取到access_token 则跳出选择窗口
				selectDialog.show();
			}
			break;
		case OAUTH_QQ:
			
			String[] keepsQQ = AccessTokenKeeper.readAccessTokenQQ(this);
			String tokenQQ = keepsQQ[0];
			if(tokenQQ == null || tokenQQ.equals("")){				
				//如果没有获取到accesstoken 则进行授权
				mTencent.goOauthActivity();				
			}else{
				oauthAccount.setText(keepsQQ[3]);
				// 如果获取到access_token 则跳出选择窗口
				selectDialog.show();
			}
			
			break;
		case 2:
			// Any exception while building or starting the chooser, such as a null picture file
			// reaching Uri.fromFile, ends in the read-failure toast. Request code 2 has no case in
			// onActivityResult, so the chooser's result is ignored.
			try {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				String emailSubject = "老黄历分享";
				String emailBody = contentEdt.getText().toString();

				Uri data = Uri.fromFile(sharePictureFile);
				// 打开分享方式选择界面
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						emailSubject);
				sendIntent.putExtra(Intent.EXTRA_STREAM, data);				
				sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
				startActivityForResult(
						Intent.createChooser(sendIntent, ""), 2);
			} catch (Exception e) {
				ToastHelper.showToast(this, "图片文件读取失败", 3000);
			}

			break;
		}
	}
	
	
	private void otherMethodShare(int mark){
		switch(mark){
		case OAUTH_SINA:	//新浪微博
			mSinaWeibo.goOauthActivity();
			break;
		case OAUTH_QQ:	//腾讯微博
			mTencent.goOauthActivity();
			break;
		}
	}
	//mark == 0, sina    mark == 1,  qq
	
	private void startShare(int mark){
		switch(mark){
		case OAUTH_SINA:
			// Elements 0 and 1 are read again on every share rather than kept from the login.
			// Latitude and longitude go to the upload as empty strings, and an exception from the
			// token or the picture path shows the read-failure toast.
			String[] keeps = AccessTokenKeeper.readAccessTokenSina(this);
			String access_token = keeps[0];
			String expires_in = keeps[1];
			
			try{
				mSinaToken = new Oauth2AccessToken(access_token, expires_in);
				sinaWeiboShare(contentEdt.getText().toString(),sharePictureFile.getAbsolutePath(), "", "");
			}catch(Exception e){
				ToastHelper.showToast(this, "图片文件读取失败", 2500);
			}
			
			break;
		case OAUTH_QQ: 		// 腾讯qq   微博 分享
			ToastHelper.showToast(this, "正在发布，请稍等...", 2000);
			// ShareTask gets the edited text and the picture path, and execute is passed a single
			// empty string.
			new ShareTask(this, contentEdt.getText().toString(), sharePictureFile.getAbsolutePath()).execute(new String[]{""});
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK for request codes 0 and 1 triggers a share, posted one second later on a
		// Handler bound to the main thread. Canceled results and any other code fall through.
		switch(requestCode){
		case 0:			//新浪微博登录返回结果
			if(resultCode==RESULT_OK){	
				new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	startShare(OAUTH_SINA);
                    }
                }, 1000);	
			}	
			break;
		case 1:		//腾讯qq登录返回结果
			if(resultCode==RESULT_OK){		
				new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	startShare(OAUTH_QQ);
                    }
                }, 1000);
				
			}
			break;
		}
	}
	
	// 切换账号对话框参数
	private Dialog selectDialog = null;
	private View selectDialogView = null;

	/**
	 * The null check keeps the dialog from being built twice. Its buttons are stored in fields
	 * that prepareShare and onClick rely on.
	 */
	private void initSelectDialog() {
		if (selectDialog == null) {
			selectDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			selectDialogView = getLayoutInflater().inflate(
					R.layout.share_account_select, null);
			oauthAccount = (Button) selectDialogView
					.findViewById(R.id.select_share_oauth_account);
			otherAccount = (Button) selectDialogView
					.findViewById(R.id.select_share_other_account);
			cancelBtn = (Button) selectDialogView
					.findViewById(R.id.select_share_cancel);
			oauthAccount.setOnClickListener(this);
			otherAccount.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);

			selectDialog.setContentView(selectDialogView,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			Window window = selectDialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// An x of 0 and a y equal to the display height push the window toward the bottom edge
			// of the screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();

			selectDialog.onWindowAttributesChanged(wl);
			selectDialog.setCanceledOnTouchOutside(true);
		}
	}
	
	/**
	 * Created with the activity, so handleMessage runs on its main thread whichever thread the
	 * upload listener calls from. -1 means failure, 0 success and 1 cancel; every message, known
	 * or not, ends with finish().
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				
				ToastHelper.showToast(ShareActivity.this, "分享失败，请稍后重试", 2500);
				
				break;
			case 0:
				ToastHelper.showToast(ShareActivity.this, "分享成功", 2500);
				break;
			case 1:
				ToastHelper.showToast(ShareActivity.this, "取消分享", 2500);
				break;
			}
			finish();
		};
	};
	
	public void sinaWeiboShare(String content,String file , String lat , String lon){
		ToastHelper.showToast(this, "正在发布，请稍等...", 2000);
		SinaWeiboAPI api = new SinaWeiboAPI(mSinaToken);
		// IO errors and API errors both map to -1. Only onComplete sends 0, and it does not read
		// the response.
		api.upload(content,file,lat,lon, new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
			  mHandler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onError(WeiboException e) {
				
				if (e.getStatusCode() == 400) {
				}
				
				mHandler.sendEmptyMessage(-1);
			}
			
			@Override
			public void onComplete(String response) {
			  mHandler.sendEmptyMessage(0);
			}
		});
	}	
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Both agents are notified here and again in onPause, so their calls stay paired.
    	MobclickAgent.onResume(this);
    	StatService.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();    	
    	MobclickAgent.onPause(this);
    	StatService.onPause(this);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
