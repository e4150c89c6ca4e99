/*
 * Runs the home screen: a two-page pager holding sport and sleep fragments under a left sliding
 * menu, plus a repeating band-to-cloud sync cycle driven by one Handler. Time adjustment is posted
 * two seconds after creation and a pull one minute after; the pull asks the bonded band for sleep
 * history, then sport history, saving each batch reply to the database. When both phases end, or
 * any history reply fails, upload2Cloud posts job_upload and schedules the next pull ten minutes
 * later. job_upload refills a queue from the database and sends one record per HTTP request; each
 * HTTP reply deletes the stored record on success and sends the next, with the queue and
 * curTaskBean guarded by this activity's lock.
 */
package com.valvitec.sport.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.view.ViewHelper;
import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.busservice.GBUS;
import com.valvitec.dbservice.DBManager;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.BLEUtils;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MTask;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.BaseApplication;
import com.valvitec.sport.R;
import com.valvitec.sport.adapter.SimpeViewPaperAdaper;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.BitmapUitl;
import com.valvitec.sport.tool.util.FragmentEvent;
import com.valvitec.sport.tool.util.Upgrade;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.view.JazzyViewPager;
import com.valvitec.sport.view.RoundedImageView;
import com.valvitec.sport.view.dialog.BaseDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *
 * Description: 智慧运动 主页面
 *
 */
public class MainActivity extends GBUSActivity implements View.OnClickListener
{

	private static final String TAG = "MainActivity";

	private ActionBar mActionBar; // actionbar

	private JazzyViewPager mViePager;

	private ImageView mState1Tip;

	private ImageView mState2Tip;

	private LinearLayout mStepContainer;

	private ImageView mImageStep;

	/**
	 * Half the step-indicator container's width, measured on the first scroll callback rather than
	 * in onCreate because the width is still zero before layout; 0 means not measured yet.
	 */
	protected int stepchildviewwidth = 0;

	/**
	 * 菜单栏
	 * */


	private SlidingMenu menu;

	private RelativeLayout infoLayout;

	private RelativeLayout settingsLayout;
	private RelativeLayout batteryLayout;
	private TextView batterynum;
	private ImageView batteryIcon;

	/**
	 * menu_Layout
	 * */
	private TextView user_name;
	private RoundedImageView user_avatar;

	private Upgrade m_upgrade;

	private DBManager idb;

	/**
	 * Raw queue of MHistory, MSleepDaily and MTask records read from the database; only job_upload
	 * fills it and only uploadTask takes from it.
	 */
	private Queue uploadQueue = new LinkedList();

	private BaseDialog bindDialog;

    private Handler taskHandler;

	private static final int JOB_ADJUSTTIME_INTERVAL=2000; //校准时间的延迟，两秒

	private static final int JOB_PULL_INTERVAL=10*60000; //10分钟检查上传一次

	/**
	 * False during the sleep phase of a pull and true once sport history has been requested; the
	 * first BLE_HISTORY_NONE sets it, the second triggers the upload, and upload2Cloud resets it
	 * for the next cycle.
	 */
	private boolean mbPullSportStart=false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The translucent status bar flag exists only from KitKat on, so older systems skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		setContentView(R.layout.activity_sporthome);
		initView();
		initMenu();
		this.idb = new DBManager(this);
		m_upgrade = new Upgrade(this);
		m_upgrade.checkVersion();

		// Must be set before checkFirstGuide and before the jobs run, since the menu text and
		// every database and upload call read this user's nickname and token.
		m_user=BaseActivity.getCurrentUser();

		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);

		checkFirstGuide();

		taskHandler=new Handler();
		Log.d(TAG,"启动即校准时间");
        // Adjustment runs 2 s after creation and the first pull 60 s after; later pulls are
        // scheduled only through upload2Cloud or by job_pull itself.
        taskHandler.postDelayed(job_adjustTime, JOB_ADJUSTTIME_INTERVAL);
		Log.d(TAG,"启动即拉取数据");
		taskHandler.postDelayed(job_pull, 60000L);
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu()
	{
		View menuLayout = getLayoutInflater().inflate(
				R.layout.menu_layout, null);
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setFadeEnabled(false);
		menu.setBehindScrollScale(0.25f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.25f);
		menu.setMenu(menuLayout);
		menu.setBackgroundImage(R.drawable.residemenu_bkg);
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer()
		{
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen)
			{
				// Behind view grows from 0.75 when closed to 1.0 when open; at half open 0.5 *
				// 0.25 + 0.75 = 0.875, pivoting left of the canvas so it appears to come in from
				// the left edge.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		menu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer()
		{

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen)
			{
				// Content shrinks from 1.0 to 0.75 as the menu opens, pivoting on the middle of
				// its left edge.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened()
			{
				// Battery, name and avatar are refreshed on every opening, not only at start.
				upateUserInfo();
			}
		});
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, true);

		user_avatar = (RoundedImageView) menuLayout
				.findViewById(R.id.user_photo);
		user_name = (TextView) menuLayout.findViewById(R.id.nickname);
		infoLayout = (RelativeLayout) menuLayout.findViewById(R.id.user_info);
		settingsLayout = (RelativeLayout) menuLayout
				.findViewById(R.id.settings);
		batteryLayout= (RelativeLayout) menuLayout.findViewById(R.id.battery);
		batterynum= (TextView) batteryLayout.findViewById(R.id.battery_num);
		batteryIcon= (ImageView) batteryLayout.findViewById(R.id.ic_battery);

		infoLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		user_avatar.setOnClickListener(this);
	}

	private void initView()
	{
		mState1Tip = (ImageView) findViewById(R.id.img_home_page1_state_bg);
		mState2Tip = (ImageView) findViewById(R.id.img_home_page2_state_bg);

		mActionBar = (ActionBar) findViewById(R.id.actionbar_sport_home);

		mActionBar.setOffTop(true);

		mImageStep = (ImageView) findViewById(R.id.img_guide_ball);
		mStepContainer = (LinearLayout) findViewById(R.id.ll_guide_step);

		mActionBar.init(R.drawable.ic_menu, 0,R.drawable.ic_clound,0,0);

		mActionBar.setOnLeftClickListener(this);

        mActionBar.setOnRightClickListener(this);

		mViePager = (JazzyViewPager) findViewById(R.id.jvp_content);

		FragmentSport sport = new FragmentSport();

		FragmentSleep sleep = new FragmentSleep();

		List<GBUSFragment> list = new ArrayList<GBUSFragment>();

		list.add(sport);

		list.add(sleep);

		SimpeViewPaperAdaper adaper = new SimpeViewPaperAdaper(this,
				mViePager, list);

		mViePager.setAdapter(adaper);

		mViePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{

				// The menu can be dragged open only on the first page; on the second the pager is
				// ignored by the menu, so horizontal swipes turn pages instead.
				if (position == 0)
				{
					// 显示菜单
					menu.removeIgnoredView(mViePager);
				} else
				{
					// 隐藏菜单
					menu.addIgnoredView(mViePager);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{
				// 用户滑动时提示球随着滑动
				if (stepchildviewwidth == 0)
				{
					// Two pages share the container, so each step child is taken as half its
					// width.
					stepchildviewwidth = mStepContainer.getWidth() / 2;
				}

				// The ball sits at the current step child's left edge plus the scrolled fraction
				// of one child; e.g. position 0, offset 0.5, child width 100 gives x = 0 + 50.
				float offx = positionOffset * stepchildviewwidth;
				float newScrollX = mStepContainer.getChildAt(position)
						.getLeft()
						+ offx;
				ViewHelper.setTranslationX(mImageStep, newScrollX);

				// Near-zero offsets count as settled; settled on page 1 forces 1 so the second
				// background stays fully shown instead of fading back to the first.
				float effectOffset = isSmall(positionOffset) ? 0
						: positionOffset;
				if (position == 0 && positionOffset == 0)
					effectOffset = 0;
				else if (position == 1 && positionOffset == 0)
					effectOffset = 1;
				// 背景透明
				ViewHelper.setAlpha(mState1Tip, 1.0f - effectOffset);
				ViewHelper.setAlpha(mState2Tip, effectOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

		});
	}

	private boolean isSmall(float positionOffset)
	{
		// Offsets under 0.0001 are treated as zero to absorb float noise at the end of a scroll.
		return Math.abs(positionOffset) < 0.0001;
	}

	/**
	 * 更新用户信息
	 */
	private void upateUserInfo()
	{
		// The battery reply arrives later through onEventMainThread, which updates the icon and
		// percentage.
		sendUIRequest( BLEMessage.BLE_BATTERY,null);
		if (m_user.nickName != null && !m_user.nickName.isEmpty())
		{
			user_name.setText(m_user.nickName);
		} else
		{
			user_name.setText(R.string.app_name);
		}
		if (!TextUtils.isEmpty(m_user.headPhoto))
		{
			// The photo path is tried as given, then relative to the app's files directory; if
			// neither is readable the avatar is left as it was.
			File f = new File(m_user.headPhoto);
			if (!f.canRead())
			{
				f = new File(getFilesDir(), m_user.headPhoto);
			}
			if (f.canRead())
			{
				Bitmap photo = BitmapUitl.convertToBitmap(f.getAbsolutePath());
				user_avatar.setImageBitmap(photo);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.commonui_actionbar_left_container:
			menu.toggle();

			break;
		case R.id.commonui_actionbar_right_container:

			ActivityUtils.openActivity(this,
					DataCenterActivity.class, null, R.anim.roll_up, 0);

			break;
		case R.id.user_photo:
			ActivityUtils.openActivity(this, ShareActivity.class,
					null, R.anim.roll_up, 0);
			// After opening another screen the menu is closed without animation so it is already
			// shut on return.
			menu.toggle(false);
			break;
		case R.id.user_info:
			ActivityUtils.openActivity(this, UserInfoActivity.class,
					null, R.anim.roll_up, 0);
			menu.toggle(false);
			break;
		case R.id.settings:
			ActivityUtils.openActivity(this, SettingActivity.class,
					null, R.anim.roll_up, 0);
			menu.toggle(false);
			break;
		default:
			break;
		}

	}

	private void bindDeviceDialog()
	{
		// The prompt appears only when no band is bonded and the user has not chosen to stop it;
		// the dialog is built once and reused on later calls.
		if(BLEUtils.getUserBondedDevice(this)==null)
		{
			if(!PreferenceHelper.isBindNotifyShowed(this)){
				if (bindDialog == null)
				{
					bindDialog = BaseDialog.getDialog(this, getString(R.string.dialog_bind_device_message),
							getString(R.string.dialog_cancel),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									bindDialog.dismiss();

								}
							}, getString(R.string.dialog_bind_device_now),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									bindDialog.dismiss();
									ActivityUtils.openActivity(MainActivity.this,
											BindDeviceActivity.class);
								}
							});
					bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// The checkbox is read on any dismissal, from either button, and only
							// a checked box is stored.
							if(bindDialog.isChecked()) //已经选择了不再提示，则记录设置
								PreferenceHelper.setBindNotifyShowed(MainActivity.this,true);
						}
					});
				}
				bindDialog.show();
			}
		}
	}

	private void checkFirstGuide(){
		SharedPreferences pref = getSharedPreferences("FirstGuide", MODE_PRIVATE);
		// The key's presence alone marks the guide as shown; when present the bind prompt follows
		// at once, otherwise it waits until the guide image is tapped.
		if (pref.contains("showed"))
		{
			bindDeviceDialog();
		}else{
			try{
				final RelativeLayout layout = (RelativeLayout)findViewById(R.id.container);
				InputStream inputStream;
				// The guide image is picked by locale, one asset for Chinese and another for other
				// languages.
				if(ActivityUtils.isChinese(MainActivity.this))
					inputStream=getAssets().open("first_time_guide.png");
				else
					inputStream = getAssets().open("first_time_guide_en.png");
				Drawable bitmapImg = Drawable.createFromStream(inputStream, "first_time_guide.png");
				inputStream.close();
				final ImageView guide = new ImageView(MainActivity.this);
				guide.setBackground(bitmapImg);
				guide.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						layout.removeView(guide);
						bindDeviceDialog();
					}
				});
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(guide, lp);
				// The flag is written right after the overlay is added, so the guide is shown once
				// even if never tapped; any exception above skips this write and the guide is
				// tried again next launch.
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("showed", true);
				editor.commit();
			}catch (Exception e){}
		}
	}

	Runnable job_adjustTime = new Runnable() {

		@Override
		public void run() {
			// Sent only with a bonded band; a failed reply reposts this job 2 s later, repeating
			// until one succeeds.
			if(BLEUtils.getUserBondedDevice(MainActivity.this)!=null)
			    sendUIRequest(BLEMessage.BLE_ADJUSTTIME, null);
		}
	};

	Runnable job_upload =
			new Runnable() {
				public void run() {
					// The queue is refilled from the database on every run, so anything that
					// failed earlier and is still stored gets retried. While an upload is still
					// awaited, that chain goes on and this run starts none beside it.
					synchronized (MainActivity.this) {
						if (curTaskBean != null)
							return;
						// All three lists are read for the current user's token; a null list is
						// skipped.
						List<MHistory> uploadCounterlist = idb.getCounter(m_user.token);
						List<MSleepDaily> uploadSleeplist = idb.getSleep(m_user.token);
						List<MTask> uploadTasklist = idb.getTask(m_user.token);
						if (uploadCounterlist != null)
							uploadQueue.addAll(uploadCounterlist);
						if (uploadSleeplist != null)
							uploadQueue.addAll(uploadSleeplist);
						if (uploadTasklist != null)
							uploadQueue.addAll(uploadTasklist);
						// Still under the lock; uploadTask is synchronized on the same activity,
						// and the reentrant lock lets it proceed.
						uploadTask();
					}

				}
			};


	Runnable job_pull =
			new Runnable() {
				public void run() {
					//触发向通知中心请求睡眠数据
					if(BLEUtils.getUserBondedDevice(MainActivity.this)!=null) {
						Log.d(TAG,">>>>>>后台请求拉取睡眠数据>>>>>>");
						// The pull always starts with sleep history; replies arrive in
						// onEventAsync(BLEResponseEvent).
						sendUIRequest(BLEMessage.BLE_HISTORY_SLEEP, null);
					} else {
						// No band yet: look again an interval later, as after a finished cycle.
						taskHandler.postDelayed(job_pull, JOB_PULL_INTERVAL);
					}
				}
			};

	/**
	 * The one record whose HTTP response is awaited, null when none is. Only one upload is in
	 * flight at a time, and the response handler reads this field to know what to delete. The
	 * queue and this field are used under this activity's lock.
	 */
	private Object curTaskBean;

	/**
	 * Takes the next record and picks the endpoint by runtime type: MHistory to counter,
	 * MSleepDaily to sleep, anything else to task. With an empty queue curTaskBean stays null,
	 * which ends the chain and lets the next job_upload start one.
	 */
	private synchronized void uploadTask(){
		Log.d(TAG,"上传一条数据到云");
		curTaskBean = null;
		if (uploadQueue.size() > 0) {
			curTaskBean = uploadQueue.poll();
			if (curTaskBean != null) {
				if (curTaskBean instanceof MHistory) {
					Log.d(TAG,">>>>>>后台请求上传运动数据>>>>>>");
					sendHttpRequest(HttpMessage.HTTP_COUNTER_ADDRECORD,
							curTaskBean);
				} else if (curTaskBean instanceof MSleepDaily) {
					Log.d(TAG,">>>>>>后台请求上传睡眠数据>>>>>>");
					sendHttpRequest(HttpMessage.HTTP_SLEEP_ADDRECORD,
							curTaskBean);
				} else {
					Log.d(TAG,">>>>>>后台请求上传任务数据>>>>>>");
					sendHttpRequest(HttpMessage.HTTP_TASK_ADDTASK,
							curTaskBean);
				}
			}
		}
	}

	/**
	 * Handles the reply for curTaskBean; a transport failure or ret false leaves the record in the
	 * database for the next cycle and moves on, success deletes it first. Either way uploadTask
	 * sends the next record.
	 */
	public void onEventAsync (HttpResponseEvent event) {
		switch (event.what) {
			case HTTP_COUNTER_ADDRECORD:{
				if(!event.isSuccess || !((MHttp) event.obj).ret){
					Log.d(TAG,"上传运动数据到云失败");
					uploadTask();
					return;
				}
				// A counter record is deleted by the createDate of its first counter entry, scoped
				// to the user's token.
				idb.delectCounter(((MHistory) curTaskBean).mcounters.get(0).createDate, m_user.token);
				uploadTask();
				break;
			}
			case HTTP_SLEEP_ADDRECORD:{
				if(!event.isSuccess || !((MHttp) event.obj).ret){
					Log.d(TAG,"上传睡眠数据到云失败");
					uploadTask();
					return;
				}
				MSleepDaily mSleepDaily = (MSleepDaily) curTaskBean;
				// A sleep record is deleted by its start and end time for this user.
				idb.delectSleep(mSleepDaily.startTime, mSleepDaily.endTime,
						m_user.token);
				uploadTask();
				break;
			}
			case HTTP_TASK_ADDTASK:{
				if(!event.isSuccess || !((MHttp) event.obj).ret){
					Log.d(TAG,"上传任务数据到云失败");
					uploadTask();
					return;
				}
				// A task record is deleted by its createDate for this user.
				idb.delectTask(((MTask) curTaskBean).createDate, m_user.token);
				uploadTask();
				break;
			}
		}
	}

	/**
	 * Closes a pull cycle: resets the phase flag, starts an upload right away and schedules the
	 * next pull 10 minutes later. It also runs after any failed history reply, so stored data is
	 * still uploaded.
	 */
	private void upload2Cloud(){
		mbPullSportStart=false;
		Log.d(TAG,"上传数据到云");
		taskHandler.post(job_upload);
		Log.d(TAG,"数据拉取任务进入间歇状态");
		taskHandler.postDelayed(job_pull,JOB_PULL_INTERVAL);
	}
	/**
	 *
	 * 接收通知回调，由消息队列线程触发，属于异步事件
	 *
	 * @param event
	 */
	public void onEventAsync(BLEResponseEvent event)
	{
		switch (event.what)
		{
			case BLE_ADJUSTTIME: {
				if (!event.isSuccess) {

					Log.d(TAG, "校准时间失败");
					taskHandler.postDelayed(job_adjustTime, JOB_ADJUSTTIME_INTERVAL);
					return;
				}
				Log.d(TAG, "校准时间成功");

				break;
			}
			case BLE_HISTORY_SPORT: {

				if(!event.isSuccess){
					upload2Cloud();
					return;
				}

				// Each sport batch saves its counters and tasks, then asks again; the band keeps
				// sending batches until it answers BLE_HISTORY_NONE.
				MHistory history = (MHistory) event.obj;
				idb.saveCounter(history.mcounters, m_user.token);
				idb.saveTask(history.mtask, m_user.token);
				//触发向通知中心拉取新的计步历史数据
				sendUIRequest(BLEMessage.BLE_HISTORY_SPORT,null);

				break;
			}
			case BLE_HISTORY_SLEEP: {
				if(!event.isSuccess){
					upload2Cloud();
					return;
				}

				// Sleep batches are saved the same way and the request repeated until the band
				// reports none left.
				ArrayList<MSleepDetails> list = (ArrayList<MSleepDetails>) event.obj;
				idb.saveSleep(list, m_user.token);

				//触发向通知中心拉取睡眠数据
				sendUIRequest(BLEMessage.BLE_HISTORY_SLEEP,null);

				break;
			}
			case BLE_HISTORY_NONE: {
				if(!event.isSuccess){
					upload2Cloud();
					return;
				}

				//睡眠数据完成，拉取历史运动数据
				if(!mbPullSportStart){
					Log.d(TAG, "睡眠数据拉取完成");
					mbPullSportStart=true;
					Log.d(TAG,">>>>>>后台请求拉取历史运动数据>>>>>>");
					sendUIRequest(BLEMessage.BLE_HISTORY_SPORT,null);
					MSleepDaily sleepDaily = idb.getSleepRT(new Date(System.currentTimeMillis()), m_user.token);
					PreferenceHelper.setSleepRT(this, sleepDaily);
					//下面的标志位用于控制Sleep Fragment的刷新
					if(FragmentSleep.isrefresh)
						GBUS.getInstance().post(new FragmentEvent(event.isSuccess, null));
					return;
				}

				// Second NONE, with the flag already set, means sport history is done too.
				Log.d(TAG, "历史运动数据拉取完成");
				upload2Cloud();


				break;
			}
		}
	}

	/**
	 *
	 * 接收通知回调，在UI线程处理
	 *
	 * @param event
	 */
	public void onEventMainThread(BLEResponseEvent event) {

		switch (event.what) {
			case BLE_BATTERY: {
				// Levels map 100 to battery_0, 80–99 to battery_1, 60–79 to battery_2, 40–59 to
				// battery_3, 20–39 to battery_4; below 20 the icon is left unchanged while the
				// text still updates, e.g. 65 gives battery_2 and "65%".
				if (event.isSuccess && event.obj != null) {
					int batteryPercent = (Integer) event.obj;
					if (batteryPercent == 100) {
						batteryIcon.setBackgroundResource(R.drawable.battery_0);
					} else if (batteryPercent >= 80 && batteryPercent < 100) {
						batteryIcon.setBackgroundResource(R.drawable.battery_1);
					} else if (batteryPercent >= 60 && batteryPercent < 80) {
						batteryIcon.setBackgroundResource(R.drawable.battery_2);
					} else if (batteryPercent >= 40 && batteryPercent < 60) {
						batteryIcon.setBackgroundResource(R.drawable.battery_3);
					} else if (batteryPercent >= 20 && batteryPercent < 40) {
						batteryIcon.setBackgroundResource(R.drawable.battery_4);
					}
					String percentText = batteryPercent + "%";
					batterynum.setText(percentText);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Off the bus no upload response arrives, so the chain ends here; the next cycle starts a
		// new one from the database.
		synchronized (this) {
			uploadQueue.clear();
			curTaskBean = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending job so no adjustment, pull or upload runs after the activity is
		// gone.
		taskHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//根据标志位重新同步一次手表时间
		if(BaseApplication.mbNewBindNeedAdjustTime) {
			BaseApplication.mbNewBindNeedAdjustTime=false;
			sendUIRequest(BLEMessage.BLE_ADJUSTTIME, null);
		}

	}
}
