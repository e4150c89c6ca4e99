/*
 * Collects the new user's avatar, gender, age, height and weight during registration, writing the
 * choices into the inherited m_user and sending the profile on when "next" is pressed. Age, height
 * and weight are picked in a shared wheel action sheet, and the chosen value returns as a
 * DialogBack event that fills the matching text field. The avatar goes through three activity
 * results in order: an album pick or camera shot, then the crop screen, whose output is shown and
 * uploaded. The next activity opens only after all three numeric fields are non-empty and saving
 * the user locally succeeds.
 */
package com.valvitec.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.sport.R;
import com.valvitec.sport.adapter.WheelAge;
import com.valvitec.sport.adapter.WheelHeight;
import com.valvitec.sport.adapter.WheelWeight;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.BitmapUitl;
import com.valvitec.sport.tool.util.DialogBack;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.tool.util.timewheel.WheelAdapter;
import com.valvitec.sport.tool.util.timewheel.WheelView;
import com.valvitec.sport.view.RoundedImageView;
import com.valvitec.sport.view.dialog.ActionSheetImage;
import com.valvitec.sport.view.dialog.ActionSheetWheel;

/**
 * Handles both the clicks that open the pickers and the action-bar "next" button, plus the gender
 * radio group.
 */
public class RegisterUserInfo extends GBUSActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RoundedImageView mUserAvatar;
	private RadioGroup mUserSex;
	private RadioButton mBoy;
	private RadioButton mGirl;
	private TextView mUserAge;
	private TextView mUserHeight;
	private TextView mUserWeight;
	private ActionBar mAcationBar;
	private ActionSheetImage mSelectImage;
	private ActionSheetWheel mASWheel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_REGISTER, this);
		initview();
		mSelectImage = new ActionSheetImage(this);
		mASWheel = new ActionSheetWheel(this);
	}

	private void initview() {
		mAcationBar = (ActionBar) findViewById(R.id.register_info_action);
		mAcationBar
				.init(0, 0, 0, R.string.pinfor_next, R.string.personal_info);
		mAcationBar.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		mAcationBar.setOnRightClickListener(this);
		mUserAvatar = (RoundedImageView) findViewById(R.id.riv_user_avatar);
		mUserSex = (RadioGroup) findViewById(R.id.rg_sex);
		// The listener is attached before the default check, so that selecting mBoy can go through
		// onCheckedChanged.
		mUserSex.setOnCheckedChangeListener(this);
		mBoy = (RadioButton) findViewById(R.id.rb_boy);
		mGirl = (RadioButton) findViewById(R.id.rb_girl);
		mBoy.setChecked(true);
		mUserAge = (TextView) findViewById(R.id.ed_user_age);
		mUserHeight = (TextView) findViewById(R.id.ed_user_height);
		mUserWeight = (TextView) findViewById(R.id.ed_user_weight);
	}

	/**
	 * Reuses the single wheel sheet for all three fields, swapping its adapter, label and modify
	 * type each time; index is the wheel position to start on.
	 */
	private void showDialog(int id, int index) {
		WheelView view = mASWheel.getWheelView();
		view.setValueTextColor(getResources()
				.getColor(R.color.progress_green));
		ActionSheetWheel.ModifyType type = null;
		WheelAdapter adapter = null;
		// An id outside these three cases leaves adapter and type null.
		switch (id) {
		case R.id.ed_user_age:
			adapter = new WheelAge();
			view.setLabel(R.string.age);
			type = ActionSheetWheel.ModifyType.MODIFYAGE;
			break;
		case R.id.ed_user_height:
			adapter = new WheelHeight();
			view.setLabel(R.string.height_cm);
			type = ActionSheetWheel.ModifyType.MODIFYHEIGHT;
			break;
		case R.id.ed_user_weight:
			adapter = new WheelWeight();
			view.setLabel(R.string.weight_kg);
			type = ActionSheetWheel.ModifyType.MODIFYWEIGHT;
			break;
		}
		// The adapter is set before setCurrentItem so that the index refers to the new adapter's
		// items.
		mASWheel.setAdapter(adapter);
		view.setCurrentItem(index);
		mASWheel.setMuser(m_user, type);
		mASWheel.show();
	}

	public void onEventMainThread(DialogBack event) {
		// A null payload clears the field to an empty string.
		String msg = event.obj == null ? "" : event.obj.toString();
		switch (event.message) {
		case DIALOG_MODIFY_AGE:
			mUserAge.setText(msg);
			break;
		case DIALOG_MODIFY_WEIGHT:
			mUserWeight.setText(msg);
			break;
		case DIALOG_MODIFY_HEIGHT:
			mUserHeight.setText(msg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		// Clicking the avatar toggles the image action sheet; its result arrives later in
		// onActivityResult.
		case R.id.riv_user_avatar:
			if (mSelectImage.isShowing()) {
				mSelectImage.dismiss();
			} else {
				mSelectImage.setMode(ActionSheetImage.ASMode.SELECTIMAGE);
				mSelectImage.show();
			}
			break;
		case R.id.ed_user_age:
			// The wheel index is the stored value minus a fixed offset, e.g. an age of 30 starts
			// the wheel at item 18 and a height of 170 at item 70.
			showDialog(R.id.ed_user_age, m_user.age - 12);
			break;
		case R.id.ed_user_height:
			showDialog(R.id.ed_user_height, m_user.height - 100);
			break;
		case R.id.ed_user_weight:
			showDialog(R.id.ed_user_weight, m_user.weight - 35);
			break;
		case R.id.commonui_actionbar_right_container:
			if (saveUser()) {
				ActivityUtils.openActivity(this, BundleLoopActivity.class);
			}
			break;
		}
	}

	/**
	 * Fields are checked in the order age, height, weight, and only the first empty one is
	 * toasted; the result is true only if all three are filled and PreferenceHelper.setUserinfo
	 * returns true.
	 */
	private boolean saveUser() {
		boolean isUpdateUser = false;
		if (TextUtils.isEmpty(mUserAge.getText().toString().trim())) {
			ActivityUtils.toast(this, R.string.input_age);
		} else if (TextUtils.isEmpty(mUserHeight.getText().toString().trim())) {
			ActivityUtils.toast(this, R.string.input_height);
		} else if (TextUtils.isEmpty(mUserWeight.getText().toString().trim())) {
			ActivityUtils.toast(this, R.string.input_weight);
		} else {
			// The server and device requests are sent before the local save, whatever that save
			// returns.
			sendHttpRequest(HttpMessage.HTTP_USERINFO_UPDATEPROFILE, m_user);
			sendUIRequest(BLEMessage.BLE_USERINFO_SET, m_user);
			isUpdateUser = PreferenceHelper.setUserinfo(this, m_user);
		}
		return isUpdateUser;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_boy is stored as gender 1.
		if (checkedId == R.id.rb_boy) {
			m_user.gender = 0;
		} else {
			m_user.gender = 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// image picked from the gallery
			case ActionSheetImage.ALBUM:
				if (data != null) {
					String imagePath = BitmapUitl.getPath(this, data.getData());
					if (!"".equals(imagePath)) {
						// Both album and camera images go to the crop screen, whose reply comes
						// back under the CUT request code.
						imageCrop(imagePath);
					}
				}
				break;
			// photo taken with the camera
			case ActionSheetImage.PHOTO:
				imageCrop(mSelectImage.mPhotoPath);
				break;
			// result of the crop screen
			case ActionSheetImage.CUT:
				Bundle b = data.getExtras();
				if (b != null) {
					String imgpath = b.getString("imgpath");
					// The cropped path replaces the head photo, is shown at once, and is uploaded
					// separately from the profile update.
					m_user.headPhoto = imgpath;
					mUserAvatar.setImageBitmap(BitmapUitl
							.convertToBitmap(imgpath));
					sendHttpRequest(HttpMessage.HTTP_USERINFO_MODIFYHEADPHOTO,
							imgpath);
				}
				break;
			}
		}
	}

	/**
	 * Passes the source path under the key "imagepath"; the crop screen answers under "imgpath".
	 */
	private void imageCrop(String photoname) {
		Bundle b = new Bundle();
		b.putString("imagepath", photoname);
		ActivityUtils.openActivity(this, ImageFilterCropActivity.class, b,
				ActionSheetImage.CUT);
	}
}
