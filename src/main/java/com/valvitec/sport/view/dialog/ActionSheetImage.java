/*
 * A bottom action sheet whose first two buttons either start an image pick (camera or gallery) or
 * set the user's gender, depending on the mode chosen with setMode; the third button only closes
 * it. In image mode the sheet starts an activity for result on the host Activity, so the caller
 * handles the returned image under request code ALBUM or PHOTO and reads mPhotoPath for a camera
 * shot. In gender mode it edits the MUser given through setMuser and reports the new label through
 * sendDialogResult. Every click ends with dismiss.
 */
package com.valvitec.sport.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.DialogBackMessage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionSheetImage extends ActionSheet implements View.OnClickListener {
	private Button btn_one, btn_two, btn_three;
	/**
	 * Request codes passed to startActivityForResult, so the host's onActivityResult can tell a
	 * gallery pick (1) from a camera capture (2).
	 */
	public static final int ALBUM = 1;
	public static final int PHOTO = 2;
	public static final int CUT = 3;
	public enum ASMode {
		SELECTIMAGE, SELECTSEX
	};
	/**
	 * Absolute path of the file the camera was told to write into; set just before the capture
	 * intent starts, and empty until then.
	 */
	public String mPhotoPath = "";
	private ASMode curMode = ASMode.SELECTIMAGE;

	public ActionSheetImage(Context context) {
		super(context);
		setContentView(R.layout.bottom_selectimage_pupwindow);
		initView();
	}

	/**
	 * Only relabels the two buttons; the handlers in onClick read curMode to decide whether a
	 * press picks an image or sets gender.
	 */
	public void setMode(ASMode mode) {
		curMode = mode;
		if (mode == ASMode.SELECTIMAGE) {
			btn_one.setText(R.string.paizhao);
			btn_two.setText(R.string.photo);
		} else {
			btn_one.setText(R.string.sex_boy);
			btn_two.setText(R.string.sex_girl);
		}
	}

	private MUser mUser;

	/**
	 * Must be called before a gender-mode click, since onClick writes to this user without a null
	 * check.
	 */
	public void setMuser(MUser muser) {
		this.mUser = muser;
	}

	private void initView() {
		btn_one = (Button) findViewById(R.id.btn_pz);
		btn_one.setOnClickListener(this);
		btn_two = (Button) findViewById(R.id.btn_photo);
		btn_two.setOnClickListener(this);
		btn_three = (Button) findViewById(R.id.btn_cancel);
		btn_three.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pz:// 拍照
			if (curMode == ASMode.SELECTIMAGE) {
				selectPhotoOrPhotograph(false);
			} else {
				// Gender 0 goes with the first button's label and 1 with the second's; the result
				// is sent and isModify set only when the value actually changes.
				if (mUser.gender != 0) {
					mUser.gender = 0;
					mUser.isModify = true;
					sendDialogResult(DialogBackMessage.DIALOG_MODIFY_SEX, btn_one.getText().toString());
				}
			}
			break;
		case R.id.btn_photo:// 相册
			if (curMode == ASMode.SELECTIMAGE) {
				selectPhotoOrPhotograph(true);
			} else {
				if (mUser.gender != 1) {
					mUser.gender = 1;
					mUser.isModify = true;
					sendDialogResult(DialogBackMessage.DIALOG_MODIFY_SEX, btn_two.getText().toString());
				}
			}
			break;
		default:
			break;
		}
		dismiss();
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names look like IMG_ then yyyyMMdd_HHmmss; two
		// captures in the same second share a name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Returns true once an intent has been launched and false on a storage refusal, a missing
	 * handler activity or a file error; mContext must be an Activity for the cast below.
	 */
	public boolean selectPhotoOrPhotograph(boolean isalbum) {
		try {
			if (ActivityUtils.isSDcardExist()) {
				// The available size divided by 1024 must reach 1024; e.g. 512 * 1024 gives 512,
				// so the user gets a warning toast and nothing starts.
				if ((ActivityUtils.getAvailableSize() / 1024) < 1024) {
					ActivityUtils.toast(mContext, mContext.getString(R.string.sdcardspacewarning));
					return false;
				}
			} else {
				ActivityUtils.toast(mContext, mContext.getString(R.string.sdcardisnull));
				return false;
			}
			if (isalbum) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				((Activity)mContext).startActivityForResult(intent, ALBUM);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = mContext.getExternalCacheDir();
				File mPhotoFile = new File(f, getPhotoFileName());//file->jpg
				mPhotoPath = mPhotoFile.getAbsolutePath();
				// The empty file exists before the camera app runs, and an existing file with the
				// same name is reused rather than replaced.
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();// 不存在就新建一个空文件
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));// 指向这个文件的Path
																					// 的
																					// Uri
				((Activity)mContext).startActivityForResult(intent, PHOTO);
			}
			return true;
		} catch (ActivityNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
