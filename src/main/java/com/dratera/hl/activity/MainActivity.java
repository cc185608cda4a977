/*
 * Shows one calendar day per page in a two-page ViewFlipper, where a vertical fling loads the next
 * or previous day into the hidden page and then flips to it. Each refresh runs on a single
 * background thread. It reads a string list from CalendarUtil, adds rows from a SQLite database,
 * packs the result into a DayInfoEntity and posts it to mHandlerUI. The handler writes it into
 * whichever MainViewHolder tempViewHolder points at when the message arrives. mDisplayDay, the
 * date of the last finished query, is the base for the next fling. A bottom-menu dialog, a wheel
 * date dialog, a shake gesture and a double back press drive the rest.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.dratera.controllers.Controller;
import com.dratera.hl.R;
import com.dratera.model.item.DayInfoEntity;
import com.dratera.model.item.MainViewHolder;
import com.dratera.utils.CalendarUtil;
import com.welvador.chinacalendar.utils.CommonUtil;
import com.dratera.utils.Constant;
import com.welvador.chinacalendar.utils.ToastHelper;
import com.mobclick.android.MobclickAgent;
import com.welvador.chinacalendar.display.activity.RiChengActivity;
import com.wheel.widget.OnWheelChangedListener;
import com.wheel.widget.OnWheelScrollListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapter.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends Activity implements View.OnClickListener,GestureDetector.OnGestureListener ,View.OnTouchListener{
	
	public static MainActivity INSTANCE = null;
	
	private static final int FLING_MIN_DISTANCE = 100; // 移动最小距离
	private static final int FLING_MIN_VELOCITY = 200; // 移动最小速度
	/**
	 * initOther adds two pages to this flipper, and showNext or showPrevious alternates between
	 * them.
	 */
	private ViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;

	private LinearLayout mLayout0,mLayout1;
	/**
	 * mHolder0 and mHolder1 hold the views of flipper pages 0 and 1. tempViewHolder is the holder
	 * the next handled refresh writes into, and it is set before each refreshMainUI call.
	 */
	private MainViewHolder mHolder0,mHolder1,tempViewHolder;
	private CalendarUtil mCalendarUtil;

	private String mDisplayDay = "";   //当前的显示日期
	/**
	 * Opened in initOther and closed in onDestroy. The cursors and mSqlStr below are used only
	 * inside the refresh task.
	 */
	private SQLiteDatabase mDatabase;
	private String mSqlStr = "";
	private Cursor mCursor0,mCursor1;
	// Refreshes run one after another on this thread, so no two share the cursors above.
	private final ExecutorService mRefreshExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Written at the end of each non-empty refresh as a prefix plus the day's yi text, and read by
	 * prepareShare to end the share text.
	 */
	public static String shareYi = "";

	private Button selDayBtn ;  //直接选日期
	private Button moreBtn ;   // 右侧更多按钮
	
	/**
	 * Time of the last back press that only showed the warning. It starts at 0, so the first press
	 * always warns.
	 */
	private long  mExitMark = 0;
	private boolean hasProvider = false;
	
	private  SharedPreferences mSPF;
	private SensorManager mSensorManager;
	private sensorListener mSensorListener;
	
	/**
	 * Toggled by the key listeners of both dialogs. onKeyDown clears it each time it opens the
	 * bottom menu, so the listener starts from false.
	 */
	private boolean isBottomMenuShowing = false;
	private Dialog bottomMenu = null;
	private View bottomMenuView = null;
	private Button menuShare,menuPlan,menuQuery,menuSetting ,menuCancel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in this order because initOther uses the flipper found by buildComponents
		// and starts the first refresh. onClick and onKeyDown also need both dialogs built.
		super.onCreate(savedInstanceState);
		// INSTANCE is static and points at the most recently created activity until it is
		// destroyed.
		INSTANCE = this;
		// The theme is set before setContentView so the inflated layout uses it.
		this.setTheme(R.style.mainUIStyle);
		this.setContentView(R.layout.hl_activity_main);
		hasProvider = CommonUtil.getSystemPackagesInfo(this);
		
		buildComponents();
		initOther();
		initBottomMenu();
		initDateSeleteDialog();
	}

	
	private void buildComponents() {
		selDayBtn = (Button) findViewById(R.id.topbar_left);
		moreBtn = (Button) findViewById(R.id.topbar_right);
		selDayBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		
		mViewFlipper = (ViewFlipper) findViewById(R.id.main_viewflipper);
		
		RelativeLayout mainPage = (RelativeLayout) findViewById(R.id.main_activity);
		// The root layout is handed to the shared Controller instance.
		Controller.getInstance().setMainPage(mainPage);
	}
	

	private void initOther() {
		// The sensor listener is only created here. It is registered in onResume and removed in
		// onPause and onStop.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorListener = new sensorListener();
		mSPF = this.getSharedPreferences("chinaCalendar", MODE_PRIVATE);
		
		mDatabase = CommonUtil.openDatabase(this);
		mGestureDetector = new GestureDetector(this);
		mViewFlipper.setOnTouchListener(this);
		// onTouch returns false for the down event, because onDown returns false. The flipper,
		// being long-clickable, then consumes that event in its own touch handling, which keeps
		// the later move and up events, and so flings, arriving.
		mViewFlipper.setLongClickable(true);
		mCalendarUtil = new CalendarUtil();
		mHolder0 = new MainViewHolder();
		mHolder1 = new MainViewHolder();
		// addItem fills the holder's view fields from the page it inflates, so page 0 pairs with
		// mHolder0 and page 1 with mHolder1.
		mViewFlipper.addView(addItem(mLayout0, mHolder0));
		mViewFlipper.addView(addItem(mLayout1, mHolder1));
		// Page 0 is on screen first, so the first refresh, for today, has to land in mHolder0.
		tempViewHolder = mHolder0;
		refreshMainUI(CalendarUtil.TYPE_TODAY, null);
	}

	
	@Override
	public void onClick(View v) {
		// Each bottom-menu button dismisses the menu before acting. The two top-bar buttons open
		// the date dialog or the bottom menu.
		switch (v.getId()) {
		case R.id.bottommenu_share:
			bottomMenu.dismiss();
			prepareShare();
			break;
		case R.id.bottommenu_plan:	
			bottomMenu.dismiss();
			Intent intent1 = new Intent(this, RiChengActivity.class);  //转向日程页
			// hasProvider, read once in onCreate, is passed on; the schedule page checks the provider itself.
			intent1.putExtra("hasProvider", hasProvider);
			startActivity(intent1); 
			break;
		case R.id.bottommenu_query:
			bottomMenu.dismiss();
			Intent intent2 = new Intent(this, SearchDayActivity.class); //转向查询页
			// Request code 0 is matched in onActivityResult, which reads the datestr extra.
			startActivityForResult(intent2, 0);
			break;	
		case R.id.bottommenu_setting:
			bottomMenu.dismiss();
			Intent intent3 = new Intent(this, SettingActivity.class);  //转向设置页
			startActivity(intent3);
			break;
		case R.id.bottommenu_cancel:
			bottomMenu.dismiss();
			break;	
		case R.id.topbar_left:  //选择日期
			mWheelTimeDialog.show();
			break;
		case R.id.topbar_right:  //更多
			bottomMenu.show();
			break;
		default:
			break;
		}
	}
	
	private void prepareShare() {
		// The text joins today's entries 0 and 2 with "日", then entries 4, 5 and 6, then shareYi,
		// separated by commas. The list needs at least seven entries, or get throws.
		List<String> sharelist = mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_TODAY, null);
		StringBuffer buffer = new StringBuffer();
		buffer.append(sharelist.get(0)).append(sharelist.get(2)).append("日").append(",");
		buffer.append(sharelist.get(4)).append(",").append(sharelist.get(5)).append(sharelist.get(6)).append(",");
		buffer.append(shareYi);
		Intent intent = new Intent(this, ShareActivity.class);  //转向分享页
		intent.putExtra("sharecontent", buffer.toString());
		startActivity(intent);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back and menu keys unless the activity is finishing.
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {  //连按两次退出
			// Worked example: a press at time t shows the toast and stores t. A second press at t
			// + 1500 ms is within 2000 ms and finishes the activity, while one at t + 2500 ms
			// warns again and restarts the window.
			if (System.currentTimeMillis() - mExitMark > 2 * 1000) {
				ToastHelper.showToast(this, R.string.toast_exit_warn, 2500);
				mExitMark = System.currentTimeMillis();
			} else {
				finish();
				returnVal = super.onKeyDown(keyCode, event);
			}
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) { //更多选项
			if(!bottomMenu.isShowing()){
				if(mWheelTimeDialog.isShowing()){
					mWheelTimeDialog.dismiss();
				}
				bottomMenu.show();	
				isBottomMenuShowing = false;
			}else{
				bottomMenu.dismiss();
			}
		}else{
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 0, the search page, is handled. With RESULT_OK its datestr extra is
		// displayed through showSelectDay.
		switch (requestCode) {
			case 0:	
				if (resultCode == RESULT_OK) {
					Log.e("接收", "日期为："+data.getStringExtra("datestr"));
					showSelectDay(CalendarUtil.TYPE_SELECTDAY, data.getStringExtra("datestr"));
				}
				break;
			default:
				break;
		}
	}
	
	
	private void initBottomMenu(){
		if(bottomMenu == null){
			// Built once; later calls find bottomMenu set and do nothing.
			bottomMenu  = new Dialog(this, R.style.BottomMenuStyle);
			bottomMenuView = getLayoutInflater().inflate(R.layout.main_bottombar, null);
			
			//设置背景颜色和透明度
			int red = 220;
			int green = 0;
			int blue = 0;
			// Alpha 200 of 255 on the red background leaves the menu partly see-through.
			int alpha = 200;
			bottomMenuView.setBackgroundColor(Color.rgb(red, green, blue));
			bottomMenuView.getBackground().setAlpha(alpha);
	
			menuShare = (Button) bottomMenuView.findViewById(R.id.bottommenu_share);
			menuPlan = (Button) bottomMenuView.findViewById(R.id.bottommenu_plan);
			menuQuery = (Button) bottomMenuView.findViewById(R.id.bottommenu_query);
			menuSetting = (Button) bottomMenuView.findViewById(R.id.bottommenu_setting);
			menuCancel = (Button) bottomMenuView.findViewById(R.id.bottommenu_cancel);
			
			menuShare.setOnClickListener(this);
			menuPlan.setOnClickListener(this);
			menuQuery.setOnClickListener(this);
			menuSetting.setOnClickListener(this);
			menuCancel.setOnClickListener(this);
			
			int displayW = getWindowManager().getDefaultDisplay().getWidth();
			int displayH = getWindowManager().getDefaultDisplay().getHeight();
			// The smaller display side becomes the width, so the menu keeps its portrait width in
			// landscape; for example, 800 by 480 gives 480.
			int menuWidth = displayW <= displayH? displayW : displayH;
			bottomMenu.setContentView(bottomMenuView ,new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		
			Window window = bottomMenu .getWindow();
			window.setWindowAnimations(R.style.BottomMenuAnimStyle);
			WindowManager.LayoutParams wl =  window.getAttributes(); 
			wl.x = 0; 
			// The window attributes are changed in place (x 0, y equal to the display height) and
			// applied through onWindowAttributesChanged to position the dialog.
			wl.y = getWindowManager().getDefaultDisplay().getHeight(); 
			bottomMenu.onWindowAttributesChanged(wl);
			bottomMenu.setCanceledOnTouchOutside(true);

			//监听menu键
			bottomMenuView.setFocusableInTouchMode(true);
			bottomMenuView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Each key event alternates the flag. A MENU event while the flag is false
					// only sets it, and the next event of any key clears it and dismisses the
					// dialog. A MENU press, which delivers a down and then an up event, therefore
					// closes the menu.
					if (keyCode == KeyEvent.KEYCODE_MENU  && !isBottomMenuShowing) {
						isBottomMenuShowing = true;
					}else{
						isBottomMenuShowing = false;
						bottomMenu.dismiss();
					}
					return true;
				}
			});
		}
	}


	private LinearLayout addItem(LinearLayout layout, MainViewHolder holder) {
		// Inflates a fresh page without a parent and stores each child view in the holder. The
		// returned layout, not the layout argument, is what gets added to the flipper.
		LinearLayout layout1 = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.calendar_item_layout, null);
		holder.year = (TextView) layout1.findViewById(R.id.year);
		holder.month_EN = (TextView) layout1.findViewById(R.id.month_EN);
		holder.day = (TextView) layout1.findViewById(R.id.day);
	
		holder.lunar_year = (TextView) layout1.findViewById(R.id.lunar_year);
		holder.Sfestival = (TextView) layout1.findViewById(R.id.Sfestival);
		holder.Lfestival = (TextView) layout1.findViewById(R.id.Lfestival);
		holder.solarTerm = (TextView) layout1.findViewById(R.id.solarTerm);
		
		holder.lunar_month = (TextView) layout1.findViewById(R.id.lunar_month);
		holder.lunar_day = (TextView) layout1.findViewById(R.id.lunar_day);
		holder.week_EN = (TextView) layout1.findViewById(R.id.week_EN);
		holder.month_CN = (TextView) layout1.findViewById(R.id.month_CN);
		holder.week_CN = (TextView) layout1.findViewById(R.id.week_CN);

		holder.animals_icon = (ImageView) layout1.findViewById(R.id.animals_icon);
		holder.yi = (TextView) layout1.findViewById(R.id.yi);
		holder.ji = (TextView) layout1.findViewById(R.id.ji);
		
		holder.jishen = (TextView) layout1.findViewById(R.id.jishen);
		holder.xiongshen = (TextView) layout1.findViewById(R.id.xiongshen);
		holder.taishen = (TextView) layout1.findViewById(R.id.taishen);
		holder.zhengchong = (TextView) layout1.findViewById(R.id.zhengchong);
		holder.shichenxiongji = (TextView) layout1.findViewById(R.id.shichenxiongji);
	
		holder.yi_text = (TextView) layout1.findViewById(R.id.yi_text);
		holder.ji_text = (TextView) layout1.findViewById(R.id.ji_text);
		
		holder.jishen_text0 = (TextView) layout1.findViewById(R.id.jishen_text0);
		holder.jishen_text1 = (TextView) layout1.findViewById(R.id.jishen_text1);
		holder.xiongshen_text0 = (TextView) layout1.findViewById(R.id.xiongshen_text0);
		holder.xiongshen_text1 = (TextView) layout1.findViewById(R.id.xiongshen_text1);
		holder.taishen_text = (TextView) layout1.findViewById(R.id.taishen_text);
		holder.zhengchong_text = (TextView) layout1.findViewById(R.id.zhengchong_text);
		holder.shichenxiongji_text0 = (TextView) layout1.findViewById(R.id.shichenxiongji_text0);
		holder.shichenxiongji_text1 = (TextView) layout1.findViewById(R.id.shichenxiongji_text1);
		holder.shichenxiongji_text2 = (TextView) layout1.findViewById(R.id.shichenxiongji_text2);
		
		holder.line0 =  (RelativeLayout) layout1.findViewById(R.id.line0);
		holder.line1 = (TextView) layout1.findViewById(R.id.line1);
		holder.line2 = (TextView) layout1.findViewById(R.id.line2);
		holder.line3 = (TextView) layout1.findViewById(R.id.line3);
		holder.line4 = (TextView) layout1.findViewById(R.id.line4);
		holder.line5 = (TextView) layout1.findViewById(R.id.line5);
		holder.line6 = (TextView) layout1.findViewById(R.id.line6);
		holder.line7 = (TextView) layout1.findViewById(R.id.line7);

		return layout1;
	}


	
	private void refreshMainUI(final int mark,final String dateStr) {	 //刷新页面
	   // The queries run on mRefreshExecutor, so database work stays off the UI thread. Tasks run
	   // in submit order, so results reach the handler in the order their refreshes were
	   // requested.
	   mRefreshExecutor.execute(new Runnable(){
		
		@Override
		public void run() {
			// Indexes used below: 0 year, 1 English month, 2 day, 3 Chinese month, 4 to 6 lunar
			// year, month and day, 7 and 8 week names, 9 to 11 date parts, 12 shichenxiongji, 13
			// weekend mark, 15 solar term, 16 and 17 festivals.
			List<String> lists =  mCalendarUtil.getCurrentPageData(mark, dateStr); //从公历日期中获取数据
			DayInfoEntity dayInfo = new DayInfoEntity();
			// An empty list skips the database, leaves dayInfo blank and keeps mDisplayDay and
			// shareYi as they were, but a message is still sent.
			if(lists.size() > 0){
				dayInfo.setYear(lists.get(0));
				dayInfo.setMonth_en(lists.get(1));
				dayInfo.setDay(lists.get(2));
				dayInfo.setMonth_cn(lists.get(3));
				dayInfo.setLunar_year(lists.get(4));
				dayInfo.setLunar_month(lists.get(5));
				dayInfo.setLunar_day(lists.get(6));
				dayInfo.setWeek_en(lists.get(7));
				dayInfo.setWeek_cn(lists.get(8));
				dayInfo.setShichenxiongji(lists.get(12));
				
			
				// When entry 9 equals "2012", yi and ji come from table currentyear by exact date
				// string, and the other fields come from advices. For any other value, advices
				// supplies every one of them.
				if(lists.get(9).equals("2012")){//宜 忌 数据获取,从表currentyear里
					// The date key is entries 9, 10 and 11 joined with "-", the same form stored
					// in mDisplayDay at the end.
					mSqlStr = "select * from currentyear where date = '"+lists.get(9)+"-"+lists.get(10)+"-"+lists.get(11)+"'";
					mCursor0 = mDatabase.rawQuery(mSqlStr, null);
					// Only the first row is read: moveToNext steps from before the first row onto
					// it. With no rows, these fields stay unset.
					if(mCursor0.getCount() > 0){
						mCursor0.moveToNext();
						// Texts longer than 50 characters are cut to their first 50 plus "...", so
						// a 60-character yi shows as 53 characters. Exactly 50 is kept whole.
						if(mCursor0.getString(2).length()  > 50){
							dayInfo.setYi(mCursor0.getString(2).substring(0, 50)+"...");
						}else{
							dayInfo.setYi(mCursor0.getString(2));
						}
						
						if(mCursor0.getString(3).length() > 50){
							dayInfo.setJi(mCursor0.getString(3).substring(0, 50)+"...");
						}else{
							dayInfo.setJi(mCursor0.getString(3));
						}
					}
					
					// Entry 6 ends in "日", so only its first two characters are matched against dayGZ.
					mSqlStr = "select * from advices where Code = "+ lists.get(10) + " and dayGZ = '"+  lists.get(6).substring(0, 2) +"'"; //通过查找代码获取其他数据，taishen，jishen，xiongshen....
					mCursor1 = mDatabase.rawQuery(mSqlStr, null);
					if(mCursor1.getCount() > 0){
						mCursor1.moveToNext();
						dayInfo.setTaishen(mCursor1.getString(3));
						// These two texts are cut at 25 characters instead, so 30 characters
						// become 25 plus "...".
						if(mCursor1.getString(4).length() > 25){
							dayInfo.setJishen(mCursor1.getString(4).substring(0, 25)+"...");
						}else{
							dayInfo.setJishen(mCursor1.getString(4));
						}
						
						if(mCursor1.getString(6).length() > 25){
							dayInfo.setXiongshen(mCursor1.getString(6).substring(0, 25)+"...");
						}else{
							dayInfo.setXiongshen(mCursor1.getString(6));
						}
					}
				}else{  //历年宜 忌  , taishen ......
					// Same advices lookup, keyed by entry 10 and the first two characters of entry
					// 6. Here column 5 gives yi, column 7 gives ji, 3 taishen, 4 jishen and 6
					// xiongshen.
					mSqlStr = "select * from advices where Code = "+ lists.get(10) + " and dayGZ = '"+  lists.get(6).substring(0, 2) +"'"; //通过天干与月份代码获取一部分数据
					mCursor0 = mDatabase.rawQuery(mSqlStr, null);
					if(mCursor0.getCount() > 0){
						mCursor0.moveToNext();
						if(mCursor0.getString(5).length() > 50){
							dayInfo.setYi(mCursor0.getString(5).substring(0, 50)+"...");
						}else{
							dayInfo.setYi(mCursor0.getString(5));
						}
						
						if(mCursor0.getString(7).length() > 50){
							dayInfo.setJi(mCursor0.getString(7).substring(0, 50)+"...");
						}else{
							dayInfo.setJi(mCursor0.getString(7));
						}
						
						dayInfo.setTaishen(mCursor0.getString(3));
						if(mCursor0.getString(4).length() > 25){
							dayInfo.setJishen(mCursor0.getString(4).substring(0, 25)+"...");
						}else{
							dayInfo.setJishen(mCursor0.getString(4));
						}
						
						if(mCursor0.getString(6).length() > 25){
							dayInfo.setXiongshen(mCursor0.getString(6).substring(0, 25)+"...");
						}else{
							dayInfo.setXiongshen(mCursor0.getString(6));
						}
						
					}
				}
				
				
				//地支获取
				String dizhi = lists.get(6).substring(1, 2);
				//对日子进行判断
				for(int i = 0; i < Constant.Dizhi.length; i++){
					// dizhi is the second character of entry 6. Its index in Constant.Dizhi selects
					// both the clash animal and the icon. If nothing matches, zhengchong and
					// animals_index are not set here.
					if(dizhi.equals(Constant.Dizhi[i])){
						dayInfo.setZhengchong(getString(R.string.chong) + Constant.Animals[calAnimals(i)]);
						dayInfo.setAnimals_index(i);
					}
				}
				// Entry 13 is compared with "y" in the handler to choose weekend styling.
				dayInfo.setIsweekend(lists.get(13));
				
				// 节日获取
				dayInfo.setSfestival(lists.get(16));
				dayInfo.setLfestival(lists.get(17));
				dayInfo.setSolarterm(lists.get(15));
				
				// Both cursors are closed and nulled so onDestroy does not close them again.
				if(mCursor0 != null){
					mCursor0.close();
					mCursor0 = null;
				}
				if(mCursor1 != null){
					mCursor1.close();
					mCursor1 = null;
				}
				// shareYi and mDisplayDay are written on the worker thread, and mDisplayDay is
				// what the next fling reads as its base date.
				shareYi = "宜：" + dayInfo.getYi();
				mDisplayDay = lists.get(9) + "-" + lists.get(10)+ "-" + lists.get(11);
			}
		
			 // The entity travels to the UI thread in msg.obj, and what 0 is the only code sent.
			 Message msg = new Message();
		     msg.what = 0;
		     msg.obj = dayInfo;
			 mHandlerUI.sendMessage(msg);
		}
		
		});
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch views.
	 */
	private Handler mHandlerUI = new Handler(){

		@Override
		public void handleMessage(Message msg) {
		
			 // The entity goes into tempViewHolder as it is when the message is handled, not as it
			 // was when the task was submitted.
			 DayInfoEntity dayInfo = (DayInfoEntity) msg.obj;
			if(dayInfo != null){
				tempViewHolder.year.setText(dayInfo.getYear());
				tempViewHolder.month_EN.setText(dayInfo.getMonth_en());
				tempViewHolder.day.setText(dayInfo.getDay());
				tempViewHolder.month_CN.setText(dayInfo.getMonth_cn());
				tempViewHolder.lunar_year.setText(dayInfo.getLunar_year());
				tempViewHolder.lunar_month.setText(dayInfo.getLunar_month());
				tempViewHolder.lunar_day.setText(dayInfo.getLunar_day());
				tempViewHolder.week_EN.setText(dayInfo.getWeek_en());
				tempViewHolder.week_CN.setText(dayInfo.getWeek_cn());
				tempViewHolder.shichenxiongji.setText(dayInfo.getShichenxiongji());
			
				tempViewHolder.yi.setText(dayInfo.getYi());
				tempViewHolder.ji.setText(dayInfo.getJi());
				
				tempViewHolder.taishen.setText(dayInfo.getTaishen());
				tempViewHolder.jishen.setText(dayInfo.getJishen());
				tempViewHolder.xiongshen.setText(dayInfo.getXiongshen());
				tempViewHolder.zhengchong.setText(dayInfo.getZhengchong());
		
				// The weekend mark "y" selects the weekend colour, the r icon and the weekend
				// backgrounds; any other value selects the weekday ones. For example, Dizhi index
				// 2 gives r1 on a weekend and g1 otherwise.
				if(dayInfo.getIsweekend().equals("y")){
					setTextColor(tempViewHolder,getResources().getColor(R.color.color_weekend));
					tempViewHolder.animals_icon.setImageResource(setAnimalsIconRedOrGreen(dayInfo.getAnimals_index(),true));
					tempViewHolder.line0.setBackgroundResource(R.drawable.weekend_stroke);
					tempViewHolder.animals_icon.setBackgroundResource(R.drawable.weekend_animalbg);
				}else{
					setTextColor(tempViewHolder,getResources().getColor(R.color.color_weekday));
					tempViewHolder.animals_icon.setImageResource(setAnimalsIconRedOrGreen(dayInfo.getAnimals_index(),false));
					tempViewHolder.line0.setBackgroundResource(R.drawable.weekday_stroke);
					tempViewHolder.animals_icon.setBackgroundResource(R.drawable.weekday_animalbg);
				}	
				
				// Each festival view is shown only when its preference is true, defaulting to true
				// when unset. Otherwise it is set to GONE so it takes no space.
				if(mSPF.getBoolean("gjjieri", true)){ //公历节日
					tempViewHolder.Sfestival.setVisibility(View.VISIBLE);
					tempViewHolder.Sfestival.setText(dayInfo.getSfestival());
				}else{
					tempViewHolder.Sfestival.setVisibility(View.GONE);
				}
				
				if(mSPF.getBoolean("ctjieri", true)){  //农历节日
					tempViewHolder.Lfestival.setVisibility(View.VISIBLE);
					tempViewHolder.Lfestival.setText(dayInfo.getLfestival());
				}else{
					tempViewHolder.Lfestival.setVisibility(View.GONE);
				}
				
				
				if(mSPF.getBoolean("solar", true)){  //节气
					tempViewHolder.solarTerm.setVisibility(View.VISIBLE);
					tempViewHolder.solarTerm.setText(dayInfo.getSolarterm());
				}else{
					tempViewHolder.solarTerm.setVisibility(View.GONE);
				}
				
			}
		
			// Reset even for a blank entity, so a shake is accepted again after any refresh.
			isResponse = true; //刷新完成后可再次响应摇动
		}
	};
	

	//设置字体颜色
	private void setTextColor(MainViewHolder holder,int color){
		// month_CN, week_CN and line1 to line7 take the colour as a background; every other view
		// takes it as text colour.
		holder.year.setTextColor(color);
		holder.month_EN.setTextColor(color);
		holder.month_CN.setBackgroundColor(color);
		holder.day.setTextColor(color);
		holder.week_EN.setTextColor(color);
		holder.week_CN.setBackgroundColor(color);
	
		holder.lunar_year.setTextColor(color);
		holder.lunar_day.setTextColor(color);
		holder.lunar_month.setTextColor(color);
		holder.taishen.setTextColor(color);
		holder.yi.setTextColor(color);
		holder.ji.setTextColor(color);
		holder.shichenxiongji.setTextColor(color);
		holder.jishen.setTextColor(color);
		holder.xiongshen.setTextColor(color);
		holder.zhengchong.setTextColor(color);
		
		holder.yi_text.setTextColor(color);
		holder.ji_text.setTextColor(color);
		
		holder.jishen_text0.setTextColor(color);
		holder.jishen_text1.setTextColor(color);
		holder.xiongshen_text0.setTextColor(color);
		holder.xiongshen_text1.setTextColor(color);
		holder.taishen_text.setTextColor(color);
		holder.zhengchong_text.setTextColor(color);
		holder.shichenxiongji_text0.setTextColor(color);
		holder.shichenxiongji_text1.setTextColor(color);
		holder.shichenxiongji_text2.setTextColor(color);

		holder.line1.setBackgroundColor(color);
		holder.line2.setBackgroundColor(color);
		holder.line3.setBackgroundColor(color);
		holder.line4.setBackgroundColor(color);
		holder.line5.setBackgroundColor(color);
		holder.line6.setBackgroundColor(color);
		holder.line7.setBackgroundColor(color);
		
		holder.Sfestival.setTextColor(color);
		holder.Lfestival.setTextColor(color);
		holder.solarTerm.setTextColor(color);
		
	}
	
	//设置图标颜色，周末为红色，周内为绿色
	private int setAnimalsIconRedOrGreen(int mark,boolean isRed){
		// Maps the Constant.Dizhi index to an icon; isRed picks the r drawables, otherwise the g
		// ones. An index outside 0 to 11 returns 0.
		int ret = 0;
		
		// The icons do not follow index order: index 0 maps to r10 or g10, index 2 to r1 or g1,
		// index 11 to r5 or g5.
		switch (mark) {
		case 0:
			 ret = isRed? R.drawable.r10 : R.drawable.g10;
			break;
		case 1:
			 ret = isRed? R.drawable.r11 : R.drawable.g11;
			 break;
		case 2:
			 ret = isRed? R.drawable.r1 : R.drawable.g1;
			 break;
		case 3:
			 ret = isRed? R.drawable.r12 : R.drawable.g12;
			 break;
		case 4:
			 ret = isRed? R.drawable.r7 : R.drawable.g7;
			 break;
		case 5:
			 ret = isRed? R.drawable.r2 : R.drawable.g2;
			 break;
		case 6:
			 ret = isRed? R.drawable.r3 : R.drawable.g3;
			 break;
		case 7:
			 ret = isRed? R.drawable.r4 : R.drawable.g4;
			 break;
		case 8:
			 ret = isRed? R.drawable.r8 : R.drawable.g8;
			 break;
		case 9:
			 ret = isRed? R.drawable.r9 : R.drawable.g9;
			 break;
		case 10:
			 ret = isRed? R.drawable.r6 : R.drawable.g6;
			 break;
		case 11:
			 ret = isRed? R.drawable.r5 : R.drawable.g5;
			 break;
		}
		
		return ret;
	}	
	
	


	//计算要冲哪个生肖
	private int calAnimals(int a){
		// Returns (a + 6) mod 12 for a from 0 to 11, the Dizhi index six places further on; 2
		// gives 8 and 9 gives 3. Any other value returns 0.
		int ret = 0;
		if (a == 0) {
			ret = 6;
		}else if (a == 1) {
			ret = 7;
		}else if (a == 2) {
			ret = 8;
		}else if (a == 3) {
			ret = 9;
		}else if (a == 4) {
			ret = 10;
		}else if (a == 5) {
			ret = 11;
		}else if (a == 6) {
			ret = 0;
		}else if (a == 7) {
			ret = 1;
		}else if (a == 8) {
			ret = 2;
		}else if (a == 9) {
			ret = 3;
		}else if (a == 10) {
			ret = 4;
		}else if (a == 11) {
			ret = 5;
		}
		return ret;
	}
	
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every touch on the flipper goes to the gesture detector, which calls onFling when it
		// sees a fling.
		return mGestureDetector.onTouchEvent(event);
	}

	
	//移动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// An upward fling needs the finger to travel more than 100 px up with vertical speed above
		// 200. For example, y 600 to y 450 at velocity -900 qualifies.
		if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) { // 向上
			
			mViewFlipper.setInAnimation(inFromBottomAnimation());
			mViewFlipper.setOutAnimation(outToTopAnimation());
			// The page not on screen is filled before showNext, so the incoming page holds the
			// next day. With two pages, showNext wraps from page 1 back to page 0.
			if(mViewFlipper.getDisplayedChild() == 0 ){
				refreshTomorrowView(mHolder1);
			}else{
				refreshTomorrowView(mHolder0);
			}
			mViewFlipper.showNext();
		} else if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {// 向下
			mViewFlipper.setInAnimation(inFromTopAnimation());
			mViewFlipper.setOutAnimation(outToBottomAnimation());
			if(mViewFlipper.getDisplayedChild() == 0 ){
				refreshYesterdayView(mHolder1);
			}else{
				refreshYesterdayView(mHolder0);
			}
			mViewFlipper.showPrevious();
		}
		// Returns false whether or not a flip happened.
		return false;
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}


	/**
	 * tempViewHolder must be switched before refreshMainUI, because the handler writes into
	 * whatever holder it points at.
	 */
	private void refreshTomorrowView(MainViewHolder holder){ //刷新明天视图
		tempViewHolder = holder;
		// mDisplayDay is read now, so the base is the date of the last refresh whose query has
		// finished.
		refreshMainUI(CalendarUtil.TYPE_TOMORROW, mDisplayDay);
	}
	
	
	private void refreshYesterdayView(MainViewHolder holder){//刷新昨天视图
		tempViewHolder = holder;
		refreshMainUI(CalendarUtil.TYPE_YESTERDAY, mDisplayDay);
	}

	
	 protected Animation inFromBottomAnimation() {
     // Starts one parent height below and slides up into place over 650 ms; used with
     // outToTopAnimation for an upward fling.
     Animation animation = new TranslateAnimation(
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 1.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f);
     animation.setDuration(650);
     animation.setInterpolator(new AccelerateInterpolator());
     return animation;
 }
 
 /**
  * Moves the leaving page from its place to one parent height above over 650 ms, accelerating. It
  * pairs with inFromBottomAnimation for an upward fling.
  */
 protected Animation outToTopAnimation() {
     Animation animation = new TranslateAnimation(
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, -1.0f);
     animation.setDuration(650);
     animation.setInterpolator(new AccelerateInterpolator());
     return animation;
 }
 
 /**
  * The entering page starts one parent height above and slides down into place. It pairs with
  * outToBottomAnimation for a downward fling.
  */
 protected Animation inFromTopAnimation() {
     Animation animation = new TranslateAnimation(
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, -1.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f);
     animation.setDuration(650);
     animation.setInterpolator(new AccelerateInterpolator());
     return animation;
 }
 
 
 /**
  * The leaving page slides down by one parent height over 650 ms.
  */
 protected Animation outToBottomAnimation() {
     Animation animation = new TranslateAnimation(
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 0.0f,
             Animation.RELATIVE_TO_PARENT, 1.0f);
     animation.setDuration(650);
     animation.setInterpolator(new AccelerateInterpolator());
     return animation;
 }

 
 
 private Dialog mWheelTimeDialog;
 private View mWheelTimeView;
 private WheelView mYearWheel, mMonthWheel, mDayWheel;
 /**
  * The selected year, month from 1 to 12 and day. updateDays rewrites them, and they are read when
  * a wheel stops scrolling.
  */
 private int mYear = 0, mMonth = 0, mDay = 0;
 /**
  * Year wheel index 0 stands for mMinYear, so year = mMinYear + index; index 54 is 2024.
  */
 private int mMinYear = 1970;
 /**
  * Text size passed to every DateNumericAdapter.
  */
 private int mFontSize = 20;
 
 private void initDateSeleteDialog(){
	 // Built once; later calls do nothing.
	 if(mWheelTimeDialog == null){
		 mWheelTimeDialog  = new Dialog(this, R.style.BottomMenuStyle);
		 mWheelTimeView = getLayoutInflater().inflate(R.layout.dateselect_layout, null);
		 
		 Calendar calendar = Calendar.getInstance();
		 mYear = calendar.get(Calendar.YEAR);
		 mMonth = calendar.get(Calendar.MONTH) + 1;
		 mDay = calendar.get(Calendar.DAY_OF_WEEK);
      
		 mYearWheel = (WheelView) mWheelTimeView.findViewById(R.id.year);
		 mMonthWheel = (WheelView) mWheelTimeView.findViewById(R.id.month);
		 mDayWheel = (WheelView) mWheelTimeView.findViewById(R.id.day);
	        
	     // 年
	     int curYear = calendar.get(Calendar.YEAR);
	     // The year wheel runs from mMinYear to 2049. The current year is both the selected item
	     // and the red item, at index curYear - mMinYear.
	     mYearWheel.setViewAdapter(new DateNumericAdapter(this, mMinYear, 2049, curYear - mMinYear, "年"));
	     mYearWheel.setCurrentItem(curYear - mMinYear); //初始化时显示的数据
	     mYearWheel.addChangingListener(dateSelectlistener);  //增加监听事件
	     mYearWheel.addScrollingListener(dateScrollListener);  //增加监听事件
	     mYearWheel.setCyclic(true);//是否可循环滑动
	     
	     // 月
	     int curMonth = calendar.get(Calendar.MONTH);
	     mMonthWheel.setViewAdapter(new DateNumericAdapter(this, 1, 12, curMonth, "月"));
	     mMonthWheel.setCurrentItem(curMonth);
	     mMonthWheel.addChangingListener(dateSelectlistener);
	     mMonthWheel.addScrollingListener(dateScrollListener);
	     mMonthWheel.setCyclic(true);
	     
	     // 日
	     mDayWheel.setCyclic(true);
	     // The day wheel gets its adapter from updateDays, which needs the year and month wheels
	     // set first.
	     updateDays(mYearWheel, mMonthWheel, mDayWheel);
	     mDayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	     mDay = calendar.get(Calendar.DAY_OF_MONTH); // 上句时尚无监听，updateDays 留下的 1 号在此改为今天
	     mDayWheel.addChangingListener(dateSelectlistener);
	     mDayWheel.addScrollingListener(dateScrollListener);
	    
	     int displayW = getWindowManager().getDefaultDisplay().getWidth();
	     int displayH = getWindowManager().getDefaultDisplay().getHeight();
	     // Same width rule as the bottom menu: the smaller display side.
	     int menuWidth = displayW <= displayH? displayW : displayH;
	     mWheelTimeDialog.setContentView(mWheelTimeView ,new LinearLayout.LayoutParams(menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
	     
			Window window = mWheelTimeDialog .getWindow();
			window.setWindowAnimations(R.style.BottomMenuAnimStyle);
			WindowManager.LayoutParams wl =  window.getAttributes(); 
			wl.x = 0; 
			wl.y = getWindowManager().getDefaultDisplay().getHeight(); 
			mWheelTimeDialog.onWindowAttributesChanged(wl);
			mWheelTimeDialog.setCanceledOnTouchOutside(true);

			//监听menu键
			mWheelTimeView.setFocusableInTouchMode(true);
			// Same key handling as the bottom menu, sharing the isBottomMenuShowing flag.
			mWheelTimeView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU  && !isBottomMenuShowing) {
						isBottomMenuShowing = true;
					}else{
						isBottomMenuShowing = false;
						mWheelTimeDialog.dismiss();
					}
					return true;
				}
			});
		}
 }
 
 /**
  * 日期更新
  * @param year 年wheel
  * @param month 月wheel
  * @param day 日wheel
  */
 private void updateDays(WheelView year, WheelView month, WheelView day) {
     // Example: year item 54 and month item 1, February 2024, give 29 days, so a day item of 30,
     // the 31st, is clamped to day 29, item 28.
     Calendar calendar = Calendar.getInstance();
     int today = calendar.get(Calendar.DAY_OF_MONTH);
     calendar.set(Calendar.DAY_OF_MONTH, 1); // 29-31 日换到小月时不滚进下个月
     calendar.set(Calendar.YEAR, mMinYear + year.getCurrentItem());
     calendar.set(Calendar.MONTH, month.getCurrentItem());
     int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
     // The red item is today's day of month minus one, whatever month the wheels show.
     day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, today - 1, "日"));
     int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
     day.setCurrentItem(curDay - 1, true);
     
     // The chosen year, month and clamped day are stored for onScrollingFinished to read.
     mYear = mMinYear + year.getCurrentItem();
     mMonth = month.getCurrentItem() + 1;
     mDay = curDay;

     calendar.set(Calendar.DAY_OF_MONTH, mDay);
 }
 
 
  /**
   * Numeric wheel adapter that paints the item at index currentValue red and sets every item to
   * sans-serif.
   */
  private class DateNumericAdapter extends NumericWheelAdapter {
     
     /**
      * Constructor
      */
     public DateNumericAdapter(Context context, int minValue, int maxValue, int current, String textMark) {
         super(context, minValue, maxValue, textMark);
         this.currentValue = current;
         setTextSize(mFontSize);
     }
     
    int currentValue;
     int currentItem;
		@Override
     protected void configureTextView(TextView view) {
         super.configureTextView(view);
         if(currentItem == currentValue){
        	 view.setTextColor(Color.RED);
         }
         view.setTypeface(Typeface.SANS_SERIF);
     }

     @Override
		public  View getItem(int index, View cachedView, ViewGroup parent) {
         // getItem records the index before delegating, and configureTextView compares that
         // recorded index with currentValue.
         this.currentItem = index;
         return super.getItem(index, cachedView, parent);
     }
 }
 
  
  /**
   * Any change on any wheel re-runs updateDays, so the day range and mYear, mMonth and mDay follow
   * the year and month.
   */
  OnWheelChangedListener dateSelectlistener = new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
          updateDays(mYearWheel, mMonthWheel, mDayWheel);
      }
  };
  
  OnWheelScrollListener dateScrollListener = new OnWheelScrollListener() {
	        @Override
			public void onScrollingStarted(WheelView wheel) {
	        	
			}
	        @Override
			public void onScrollingFinished(WheelView wheel) {
	        	// Built without zero padding, as in 2024-2-9, and refreshed into the current
	        	// holder.
	        	String dateStr = mYear + "-" + mMonth + "-" +mDay;  
	          	 showSelectDay(CalendarUtil.TYPE_SELECTDAY,dateStr);
			}
	    };
	    
  	private void showSelectDay(final int mark,final String date){ 
		// Both branches refresh into the holder tempViewHolder points at, which is the page on
		// screen. No flip happens, so that page is updated in place.
		if(mViewFlipper.getDisplayedChild() == 0 ){
			 refreshMainUI(mark,date);
		}else{
			 refreshMainUI(mark,date);
	
		}
	}

  	
  private String todayStr(){
	  // The format pads with zeros; onSensorChanged compares the result with mDisplayDay.
	  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	  Date curDate = new Date(System.currentTimeMillis());
	  return df.format(curDate);
  }
  	
  	private class sensorListener implements SensorEventListener{

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// A shake is ignored while mDisplayDay equals today's string and while a refresh is
			// pending, that is, while isResponse is false.
			if(!todayStr().equals(mDisplayDay)){
				if(isResponse){
					int sensorType = event.sensor.getType();
					float[] values = event.values;
					if(sensorType == Sensor.TYPE_ACCELEROMETER){
						//摇动时回到今天
						if(Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14){
							showSelectDay(CalendarUtil.TYPE_SELECTDAY, todayStr());
							isResponse = false; //刷新完成前不再响应
						}
					}
				}
			}
		}
  	}
  	
  	/**
  	 * Cleared when a shake starts a refresh and set again by mHandlerUI once a result is handled,
  	 * so one shake yields one refresh.
  	 */
  	private boolean isResponse = true;
  	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered at normal rate and removed in onPause, so readings arrive only while the
		// activity is in the foreground.
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		
		// Re-applies the festival preferences to the current page only; the other page picks them
		// up on its next refresh.
		if(mSPF.getBoolean("gjjieri", true)){ //公历节日
			tempViewHolder.Sfestival.setVisibility(View.VISIBLE);
		}else{
			tempViewHolder.Sfestival.setVisibility(View.GONE);
		}
		
		if(mSPF.getBoolean("ctjieri", true)){  //农历节日
			tempViewHolder.Lfestival.setVisibility(View.VISIBLE);
		}else{
			tempViewHolder.Lfestival.setVisibility(View.GONE);
		}
		
		
		if(mSPF.getBoolean("solar", true)){  //节气
			tempViewHolder.solarTerm.setVisibility(View.VISIBLE);
		}else{
			tempViewHolder.solarTerm.setVisibility(View.GONE);
		}
		//百度统计
		StatService.onResume(this);
		//友盟统计
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onPause() {
		super.onPause();		
		mSensorManager.unregisterListener(mSensorListener);
		//百度统计
		StatService.onPause(this);
		//友盟统计
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onStop() {
		super.onStop();	
		mSensorManager.unregisterListener(mSensorListener);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown refuses new tasks but lets an already queued refresh finish.
		mRefreshExecutor.shutdown();
		// Cleared only if it still points here, so a newer activity's reference is kept.
		if (INSTANCE == this) {
			INSTANCE = null;
		}

		// The database is closed, then any cursor that a refresh left open.
		if(mDatabase != null){
			mDatabase.close();
		}
		if(mCursor0 != null){
			mCursor0.close();
		}
		if(mCursor1 != null){
			mCursor1.close();
		}
		
	}

}
