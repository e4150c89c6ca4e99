/*
 * Edits the user's nickname in a bottom dialog. show() fills the field with the current nickName,
 * puts the cursor at the end and brings up the keyboard. Confirm with text that is non-empty and
 * different from the current name updates the shared MUser in place, marks it as modified, posts
 * DIALOG_MODIFY_NAME with the new name, and closes the dialog.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.DialogBackMessage;

/**
 * 更改用户资料页的 可以输入文字的dialog
 */
public class ActionSheetEditText extends ActionSheet implements View.OnClickListener {

	private MUser mUser;
	private EditText etGoal;
	private Button btnConfim;

	public ActionSheetEditText(Context context, MUser user) {
		super(context);
		mUser = user;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.bottom_name_pupwindow);
		initView();
	}

	/**
	 * 初始化控件等相关属性
	 */
	private void initView() {
		etGoal = (EditText) findViewById(R.id.et_modify_name);
		btnConfim = (Button) findViewById(R.id.btn_confim);
		btnConfim.setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		String name = mUser.nickName;
		if (etGoal != null) {
			etGoal.setText(name);
			// Setting the selection at name.length() places the cursor after the last character;
			// nickName must be non-null here.
			etGoal.setSelection(name.length());
			etGoal.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etGoal, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confim) {// 发送广播 加载到内存中的user会变化
			String str = etGoal.getText().toString();
			// If the text is empty or unchanged, nothing is sent and the dialog stays open.
			if (!TextUtils.isEmpty(str) && !mUser.nickName.equals(str)) {
				mUser.isModify = true;
				mUser.nickName = str;
				sendDialogResult(DialogBackMessage.DIALOG_MODIFY_NAME, str);
				dismiss();
			}

		}
	}
}
