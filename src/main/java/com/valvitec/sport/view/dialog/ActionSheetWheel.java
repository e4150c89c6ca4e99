/*
 * A bottom sheet with a cyclic wheel for choosing a whole number that becomes the user's age,
 * weight or height. The caller supplies the wheel's items through setAdapter and the target user
 * and field through setMuser before showing it. Confirm parses the selected item text, writes it
 * into the chosen MUser field when it differs, and reports the text through sendDialogResult;
 * cancel just closes.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.view.View;

import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBackMessage;
import com.valvitec.sport.tool.util.MUtils;
import com.valvitec.sport.tool.util.timewheel.WheelAdapter;
import com.valvitec.sport.tool.util.timewheel.WheelView;

public class ActionSheetWheel extends ActionSheet implements View.OnClickListener {

	public enum ModifyType {
		MODIFYAGE, MODIFYWEIGHT, MODIFYHEIGHT
	};

	private WheelView mWheelSelect;
	private int index;
	private String msg;
	private ModifyType curtype = ModifyType.MODIFYAGE;
	
	public ActionSheetWheel(Context context) {
		super(context);
		setContentView(R.layout.bottom_wheel_pupwindow);
		initView();
	}

	private void initView() {
		mWheelSelect = (WheelView) findViewById(R.id.wv_select);
		// Cyclic scrolling wraps from the last item back to the first.
		mWheelSelect.setCyclic(true);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	public WheelView getWheelView() {
		return mWheelSelect;
	}

	public void setAdapter(WheelAdapter wheelAdapter) {
		mWheelSelect.setAdapter(wheelAdapter);
	}

	private MUser mUser;

	/**
	 * The type picks which MUser field confirm writes and which DialogBackMessage code it sends.
	 */
	public void setMuser(MUser muser, ModifyType type) {
		this.mUser = muser;
		curtype = type;
	}

	@Override
	public void onClick(View v) {
		// Without a user, neither button does anything and the sheet stays open.
		if (mUser != null) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				index = mWheelSelect.getCurrentItem();
				msg = mWheelSelect.getTextItem(index);
				// Integer.valueOf throws NumberFormatException for non-numeric text, so every
				// adapter item must be a decimal integer.
				int curvalue = Integer.valueOf(msg);
				switch (curtype) {
				case MODIFYAGE:// 年龄
					if (mUser.age != curvalue) {
						mUser.age = curvalue;
						// Age and birthday are kept together: the birthday is derived from the new
						// age by MUtils.fromDateTimeByAge.
						mUser.birthDay = MUtils.fromDateTimeByAge(curvalue);
						mUser.isModify = true;
					}
					// Unlike the change check above, the result is sent even when the value is
					// unchanged, so listeners hear every confirm.
					sendDialogResult(DialogBackMessage.DIALOG_MODIFY_AGE, msg);
					break;
				case MODIFYWEIGHT:// 体重kg
					if (mUser.weight != curvalue) {
						mUser.weight = curvalue;
						mUser.isModify = true;
					}
					sendDialogResult(DialogBackMessage.DIALOG_MODIFY_WEIGHT, msg);
					break;
				case MODIFYHEIGHT:// 身高cm
					if (mUser.height != curvalue) {
						mUser.height = curvalue;
						mUser.isModify = true;
					}
					sendDialogResult(DialogBackMessage.DIALOG_MODIFY_HEIGHT, msg);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			dismiss();
		}
	}
}
