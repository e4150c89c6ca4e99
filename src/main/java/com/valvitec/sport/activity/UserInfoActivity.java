/*
 * Shows the logged-in user's nickname, sex, age, height, weight and head photo, and lets each one
 * be edited through action-sheet dialogs. onClick opens the matching sheet. For age, height and
 * weight, showDialog loads a shared wheel sheet with an adapter and a start index derived from
 * m_user. DialogBack events update the text views. Photos go from the album or camera to the crop
 * screen and come back in onActivityResult. In onPause the profile is pushed to the server, the
 * BLE device and preferences, only when m_user.isModify is set.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.dbservice.DBManager;
import com.valvitec.dbservice.IDB;
import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.sport.R;
import com.valvitec.sport.adapter.WheelAge;
import com.valvitec.sport.adapter.WheelHeight;
import com.valvitec.sport.adapter.WheelWeight;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.BitmapUitl;
import com.valvitec.sport.tool.util.DialogBack;
import com.valvitec.sport.tool.util.DialogBackMessage;
import com.valvitec.sport.tool.util.actionbar.ActionBar;
import com.valvitec.sport.tool.util.timewheel.WheelAdapter;
import com.valvitec.sport.tool.util.timewheel.WheelView;
import com.valvitec.sport.view.RoundedImageView;
import com.valvitec.sport.view.dialog.ActionSheetEditText;
import com.valvitec.sport.view.dialog.ActionSheetImage;
import com.valvitec.sport.view.dialog.ActionSheetWheel;

import java.io.File;

/**
 * 
 * @ClassName: UserInfoActivity
 * @Description: 用户信息
 * 
 */
public class UserInfoActivity extends GBUSActivity implements View.OnClickListener {
	private TextView name = null;
	private TextView sex = null;
	private TextView age = null;
	private TextView height = null;
	private TextView weight = null;
	private RoundedImageView headPhoto = null;
	private IDB idb;
	private ActionSheetEditText mModifyNickName;
	private ActionSheetImage mSelectImage;
	private ActionSheetWheel mASWheel;
	TextView dialgweight = null;

	private ActionBar ab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);
		idb = new DBManager(this);
		// Views are bound before the sheets are built, and onClick relies on both existing.
		initView();
		initDialog();
	}

	private void initDialog() {

		mSelectImage = new ActionSheetImage(this);

		mModifyNickName = new ActionSheetEditText(this, m_user);

		mASWheel = new ActionSheetWheel(this);
	}

	private void initView() {
		ab = (ActionBar) findViewById(R.id.setting_action);
		ab.init(R.drawable.ic_left_arrow, 0, 0, 0,
				R.string.personal_info);
		ab.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		ab.setOnLeftClickListener(this);

		name = (TextView) findViewById(R.id.setting_name);
		sex = (TextView) findViewById(R.id.setting_sex_tv);
		age = (TextView) findViewById(R.id.setting_age_tv);
		weight = (TextView) findViewById(R.id.setting_weight_tv);
		height = (TextView) findViewById(R.id.setting_height_tv);
		headPhoto = (RoundedImageView) findViewById(R.id.setting_foto_img);

		if (m_user != null) {
			name.setText(m_user.nickName);
			sex.setText(m_user.gender == 0 ? getString(R.string.sex_boy)
					: getString(R.string.sex_girl));
			if (!TextUtils.isEmpty(m_user.headPhoto)) {
				// 头像路径可能是绝对路径，也可能是应用私有目录下的文件名
				File f = new File(m_user.headPhoto);
		    	if(!f.canRead())
		    	{
		    		f = new File(this.getFilesDir(),m_user.headPhoto);
		    	}
		    	
				// If neither the absolute path nor the private-directory file is readable, no
				// bitmap is set.
				if(f.canRead())
				{
					Bitmap photo = BitmapUitl.convertToBitmap(f.getAbsolutePath());
		    		headPhoto.setImageBitmap(photo);
		    	}
				

			}
			age.setText(String.valueOf(m_user.age));
			weight.setText(String.valueOf(m_user.weight));
			height.setText(String.valueOf(m_user.height));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isModify is cleared before sending, so a later pause does not send the same profile
		// again. One m_user object goes to the HTTP request, the BLE request and the stored
		// preferences.
		if (m_user != null && m_user.isModify) {
			m_user.isModify = false;
			sendHttpRequest(
					HttpMessage.HTTP_USERINFO_UPDATEPROFILE, m_user);
			sendUIRequest(BLEMessage.BLE_USERINFO_SET, m_user);
			PreferenceHelper.setUserinfo(this, m_user);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.setting_photo_layout:

			if (mSelectImage.isShowing()) {
				mSelectImage.dismiss();
			} else {
				mSelectImage.setMode(ActionSheetImage.ASMode.SELECTIMAGE);
				mSelectImage.show();
			}
			break;
		case R.id.setting_name_layout:
			if (mModifyNickName.isShowing()) {
				mModifyNickName.dismiss();
			} else {
				mModifyNickName.show();

			}
			break;
		case R.id.setting_sex_layout:
			if (mSelectImage.isShowing()) {
				mSelectImage.dismiss();
			} else {
				mSelectImage.setMode(ActionSheetImage.ASMode.SELECTSEX);
				mSelectImage.setMuser(m_user);
				mSelectImage.show();
			}
			break;
		case R.id.setting_birthday_layout:
			// The stored value becomes a wheel index by subtracting the adapter's first value.
			// WheelAge starts at 12, so age 30 gives index 18, which displays "30". An age of 0
			// keeps index 0.
			int age = 0;
			if (m_user.age > 0) {
				age = m_user.age - 12;
			}

			showDialog(vid, age);
			break;
		case R.id.setting_height_layout:
			int height = 0;
			// WheelHeight starts at 100, so 175 gives index 75. Heights below 100 fall back to
			// index 0, which shows 100.
			if (m_user.height >= 100) {
				height = m_user.height - 100;
			}
			showDialog(vid, height);
			break;
		case R.id.setting_weight_layout:
			int weight = 0;
			// WheelWeight starts at 35, so 60 gives index 25, which displays "60".
			if (m_user.weight > 0) {
				weight = m_user.weight - 35;
			}
			showDialog(vid, weight);
			break;
		case R.id.commonui_actionbar_left_container:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	public void onEventMainThread(DialogBack event) {
		// A null payload gives an empty label instead of the text "null".
		String msg = event.obj == null ? "" : event.obj.toString();
		// Only the labels change here; m_user is not written in this handler.
		switch (event.message) {
		case DIALOG_MODIFY_NAME:
			name.setText(msg);
			break;
		case DIALOG_MODIFY_SEX:
			sex.setText(msg);
			break;
		case DIALOG_MODIFY_AGE:
			age.setText(msg);
			break;
		case DIALOG_MODIFY_WEIGHT:
			weight.setText(msg);
			break;
		case DIALOG_MODIFY_HEIGHT:
			height.setText(msg);
			break;
		default:
			break;
		}
	}

	private void showDialog(int id, int index) {
		// One wheel sheet serves age, height and weight, so its adapter, label and modify type are
		// reset on every call.
		WheelView view = mASWheel.getWheelView();
		view.setValueTextColor(getResources().getColor(
				R.color.progress_green));
		ActionSheetWheel.ModifyType type = null;
		WheelAdapter adapter = null;
		switch (id) {
		case R.id.setting_birthday_layout:
			adapter = new WheelAge();
			view.setLabel(R.string.age);
			type = ActionSheetWheel.ModifyType.MODIFYAGE;
			break;
		case R.id.setting_height_layout:
			adapter = new WheelHeight();
			view.setLabel(R.string.height_cm);
			type = ActionSheetWheel.ModifyType.MODIFYHEIGHT;
			break;
		case R.id.setting_weight_layout:
			adapter = new WheelWeight();
			view.setLabel(R.string.weight_kg);
			type = ActionSheetWheel.ModifyType.MODIFYWEIGHT;
			break;

		}

		mASWheel.setAdapter(adapter);
		// The index is applied after the adapter is set, so it is counted against that adapter's
		// items.
		view.setCurrentItem(index);
		mASWheel.setMuser(m_user, type);

		mASWheel.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored for every request code.
		if (Activity.RESULT_OK == resultCode) {
			Bundle b;
			switch (requestCode) {
			// 如果是直接从相册获取
			case ActionSheetImage.ALBUM:
				if (data != null) {
					String imagePath = BitmapUitl
							.getPath(this, data.getData());
					// An empty path from getPath skips cropping.
					if (!"".equals(imagePath)) {
						imageCrop(imagePath);
					}
				}
				break;

			// 如果是调用相机拍照
			case ActionSheetImage.PHOTO:
				// The camera image is read from the path held in mSelectImage.mPhotoPath, not from
				// the returned Intent.
				imageCrop(mSelectImage.mPhotoPath);
				break;
			// 剪裁后的图片
			case ActionSheetImage.CUT:

				// The crop result carries the new file path under "imgpath". It is shown, stored
				// in m_user and uploaded at once, without setting isModify.
				b = data.getExtras();
				if (b != null) {
					String imgpath = b.getString("imgpath");
					headPhoto.setImageBitmap(BitmapUitl
							.convertToBitmap(imgpath));
					m_user.headPhoto = imgpath;
					sendHttpRequest(HttpMessage.HTTP_USERINFO_MODIFYHEADPHOTO,
							imgpath);
				}
				break;
			}
		}
	}

	/**
	 * 启动图片裁剪界面，裁剪结果在 onActivityResult 中以请求码 3 返回
	 * 
	 * @param photoname
	 */
	private void imageCrop(String photoname) {
		Bundle b = new Bundle();
		// The source path is passed under "imagepath", while the cropped result is read back under
		// "imgpath".
		b.putString("imagepath", photoname);
		ActivityUtils.openActivity(this, ImageFilterCropActivity.class, b, ActionSheetImage.CUT);

	}

	@Override
	public void onBackPressed() {
		// finish runs first so that the roll_down exit animation, with no enter animation, applies
		// to this closing screen.
		this.finish();
		this.overridePendingTransition(0, R.anim.roll_down);
	}
}
