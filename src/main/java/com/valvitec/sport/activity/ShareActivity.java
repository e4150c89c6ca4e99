/*
 * Shows the logged-in user's total and per-day sport figures on a screen that can be captured and
 * shared. onCreate fills the views with zero placeholders and the user's avatar, name and start
 * date. Each onResume sends the milepost request, and onEventMainThread passes a successful reply
 * to updataUI, which overwrites the placeholders. The share button saves a screenshot the first
 * time and hands its path to the share dialog. Back removes that file through ScreenShot.cleanFile
 * and closes with a roll-down animation.
 */
package com.valvitec.sport.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MMilepost;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.BitmapUitl;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.ScreenShot;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.view.RoundedImageView;
import com.valvitec.sport.view.ScaleTextView;
import com.valvitec.sport.view.dialog.ActionSheetShare;

import java.io.File;
import java.util.Date;

public class ShareActivity extends GBUSActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "ShareActivity";
	private ActionBar ab = null;
	private PopupWindow actionSheet = null;
	private ScaleTextView mPerDayConsume, mPerDayMileage, mPerDayStepNum,
			mTotalConsume, mTotalMileage, mTotalStepNum;
	private RoundedImageView mShareAvatar;
	private TextView mShareName, mShareTime, mConsumingFat;
	private ActionSheetShare shareDialog;
	/**
	 * Unit suffixes, read once in initView and appended to every number shown.
	 */
	private String kcal, km, kwalk, walk;
	private String savePath;
	/**
	 * Set after the first screenshot so later share taps reuse the same savePath.
	 */
	private boolean init;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 版本号4.4以上使用  
			this.getWindow()  
			        .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
		}
		setContentView(R.layout.activity_share);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);
		this.initView();
		shareDialog = new ActionSheetShare(this);
	}

	private void initView() {
		ab = (ActionBar) this.findViewById(R.id.share_action);
		ab.setOffTop(true);
		ab.init(R.drawable.ic_left_arrow_white, 0, R.drawable.ic_share, 0,
				R.string.share);
		ab.setTitleColor(R.color.white);
		ab.setOnLeftClickListener(this);
		ab.setOnRightClickListener(this);
		mShareAvatar = (RoundedImageView) this
				.findViewById(R.id.riv_share_avatar);
		mShareName = (TextView) this.findViewById(R.id.tv_share_name);
		mTotalConsume = (ScaleTextView) this.findViewById(R.id.tv_total_consume);
		mTotalMileage = (ScaleTextView) this
				.findViewById(R.id.tv_total_mileage);
		mTotalStepNum = (ScaleTextView) this
				.findViewById(R.id.tv_total_step_num);

		// Lets a total that is too long for its view scroll instead of being cut off.
		mTotalConsume.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTotalMileage.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTotalStepNum.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		mPerDayConsume = (ScaleTextView) this
				.findViewById(R.id.tv_per_day_consume);
		mPerDayMileage = (ScaleTextView) this
				.findViewById(R.id.tv_per_day_mileage);
		mPerDayStepNum = (ScaleTextView) this
				.findViewById(R.id.tv_per_day_step_num);
		kcal = getString(R.string.kcal);
		km = getString(R.string.km);
		kwalk = getString(R.string.kwalk);
		walk = getString(R.string.walk);

		// Placeholders shown until a successful reply arrives; they stay if the request fails or
		// returns no object.
		mTotalConsume.setText(0 + kcal);
		mTotalMileage.setText(0.0 + km);
		mTotalStepNum.setText(0.0 + kwalk);
		mPerDayConsume.setText(0 + kcal);
		mPerDayMileage.setText(0.0 + km);
		mPerDayStepNum.setText(0 + walk);

		mShareTime = (TextView) this.findViewById(R.id.tv_share_time);
		mConsumingFat = (TextView) this.findViewById(R.id.tv_total_consuming_fat);

		// Tries headPhoto as a path first, then as a name inside the app's files directory; if
		// neither is readable the avatar is left unchanged.
		if (!TextUtils.isEmpty(m_user.headPhoto)) {
			File f = new File(m_user.headPhoto);
			if (!f.canRead()) {
				f = new File(this.getFilesDir(), m_user.headPhoto);
			}
			if (f.canRead()) {
				Bitmap photo = BitmapUitl.convertToBitmap(f.getAbsolutePath());
				mShareAvatar.setImageBitmap(photo);
			}
		}

		// A null or empty nickname falls back to the app name.
		if (m_user.nickName == null || m_user.nickName.equals("")) {
			mShareName.setText(R.string.app_name);
		} else {
			mShareName.setText(m_user.nickName);
		}

		mShareTime.setText(MUtils.getDateString(m_user.createDate) + getString(R.string.start_imco));

	}

	@Override
	public void onBackPressed() {
		ScreenShot.cleanFile(this, savePath);
		this.finish();
		this.overridePendingTransition(0, R.anim.roll_down);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendHttpRequest(HttpMessage.HTTP_USERIFO_GETMLIEPOST, m_user);
	}

	public void updataUI(MMilepost milepost) {
		if (milepost != null) {
			long calorie = milepost.Calorie;
			long mileage = milepost.Mileage;
			long counter = milepost.Counter;
			String mileageText = SportCalc.getMileage(mileage);
			mTotalConsume.setText(String.valueOf(calorie) + kcal);
			mTotalMileage.setText(mileageText + km);
			// Steps are shown in thousands with one decimal, e.g. counter 12345 gives "12.3"
			// followed by kwalk.
			mTotalStepNum.setText(String.format("%.1f", (float) counter / 1000)
					+ kwalk);
			// The gram figure is calorie divided by 9 with one decimal, e.g. 900 gives "100.0".
			mConsumingFat.setText(getString(R.string.total_consume_one) + String.format("%.1f", (float) calorie / 9) + getString(R.string.g) + getString(R.string.feirou));
			if (m_user.createDate != null) {
				Date now = new Date(System.currentTimeMillis());
				// Per-day values are only recomputed when createDate is set and the day offset is
				// positive, so a zero offset never reaches a division.
				float offsetday = MUtils.getDateSpace(now, m_user.createDate);
				if (offsetday > 0) {
					// E.g. calorie 300 over offsetday 2.0 gives "150.0".
					mPerDayConsume.setText(String.format("%.1f", calorie
							/ offsetday)
							+ kcal);
					// Divides the already formatted mileage text, parsed back to a float, so the
					// per-day mileage matches the displayed total.
					mPerDayMileage.setText(String.format("%.1f", Float
							.valueOf(mileageText) / offsetday)
							+ km);
					// The cast truncates, e.g. 12345 steps over 2.0 days gives 6172.
					mPerDayStepNum.setText((int) (counter / offsetday) + walk);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonui_actionbar_left_container:
			onBackPressed();
			break;
		case R.id.commonui_actionbar_right_container:
			// A second tap on share while the dialog is open closes it.
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				// The capture is taken only once per activity instance, so figures updated after
				// the first share are not in the image.
				if (!init) {
					savePath = ScreenShot.getSDCardPath() + "/DCIM/Camera/"+ ScreenShot.getPhotoFileName();
					ScreenShot.shoot(this, savePath);
					init = true;
				}
				shareDialog.setPath(savePath);
				shareDialog.show();
			}
			break;
		}
	}

	public void onEventMainThread(HttpResponseEvent event) {
		switch (event.what) {
		// Only the milepost reply is handled; a failed event or a null payload leaves the screen
		// as it was.
		case HTTP_USERIFO_GETMLIEPOST:
			if (event.isSuccess) {
				MHttp reHttp = (MHttp) event.obj;
				if (reHttp != null) {
					updataUI((MMilepost) reHttp.obj);
				}
			}
			break;
		}
	}
}
