/*
 * Lets a user reset a password by phone number: one button asks the server to text a verification
 * code, and the action-bar "done" button sends the code with the MD5 hash of the new password.
 * Both requests show a wait dialog, and the answers arrive in onEventMainThread, which closes the
 * dialog and reacts by request type. After a code is sent, a two-minute countdown keeps the code
 * button disabled and shows the seconds left, then re-enables it for a resend.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MModifyPwd;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class ResetPassword extends GBUSActivity implements View.OnClickListener {
	private static final String TAG = "ResetPassword";
	private Activity context = this;

	private EditText mobile_num = null;
	private EditText code_num = null;
	private EditText new_pw = null;
	private Button send_code_btn = null;
	private ActionBar ab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		addActToGroup(BaseActivity.GroupName.GROUPNAME_REGISTER, this);
		initView();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Called after finish so that the roll-down exit animation replaces the default
		// transition.
		this.overridePendingTransition(0, R.anim.roll_down);
	}

	private void initView() {
		ab = (ActionBar) findViewById(R.id.transform_action);
		ab.init(R.drawable.ic_left_arrow, R.string.login_title, 0,
				R.string.btn_over, R.string.transform_pw);
		ab.setOnLeftClickListener(this);
		ab.setOnRightClickListener(this);
		ab.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);

		mobile_num = (EditText) findViewById(R.id.transform_mobile_num_edit);
		code_num = (EditText) findViewById(R.id.transform_auth_code);
		new_pw = (EditText) findViewById(R.id.transform_new_pw_edit);

		send_code_btn = (Button) findViewById(R.id.transform_get_code_btn);
		send_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, even for the back button.
		String phone = mobile_num.getText().toString().trim();
		String pw = SportCalc.getMD5(new_pw.getText().toString().trim());
		String code = code_num.getText().toString().trim();
		switch (v.getId()) {
		case R.id.transform_get_code_btn:
			if (!phone.isEmpty()) {
				// The button stays disabled until the server answers; a failure re-enables it, and
				// a success leaves that to the countdown.
				send_code_btn.setEnabled(false);
				sendHttpRequest(HttpMessage.HTTP_USERINFO_FORGETPASSWORD,
						phone);
				ActivityUtils.waitHttp(this);
			} else {
				showToast("请输入手机号码");
			}
			break;
		case R.id.commonui_actionbar_left_container:
			onBackPressed();
			break;
		case R.id.commonui_actionbar_right_container:
			// The raw password text is tested rather than pw, because the hash of an empty string
			// is itself non-empty.
			if (phone.isEmpty() || new_pw.getText().toString().trim().isEmpty() || code.isEmpty()) {
				showToast(context.getText(R.string.error_informantion)
						.toString());
			} else {
				MModifyPwd newPwd = new MModifyPwd();
				newPwd.newPwd = pw;
				newPwd.phoneNumber = phone;
				newPwd.smscode = code;
				sendHttpRequest(HttpMessage.HTTP_USERINFO_MODIFYPASSWORD,
						newPwd);
				ActivityUtils.waitHttp(this);
			}
			break;
		}
	}

	public void onEventMainThread(HttpResponseEvent event) {
		MHttp mhttp = (MHttp) event.obj;
		ActivityUtils.dismissDialog();
		switch (event.what) {
		case HTTP_USERINFO_FORGETPASSWORD:
			if (event.isSuccess && mhttp.ret) {
				// 60 * 2 * 1000 is 120000 ms, ticking each second.
				new AuthCodeCountDownTimer(send_code_btn, 60 * 2 * 1000, 1000)
						.start();
			} else {
				// No code was sent: the button is free again and the reason shown.
				send_code_btn.setEnabled(true);
				ActivityUtils.message(this, mhttp == null || mhttp.obj == null
						? context.getText(R.string.network_error).toString() : mhttp.obj.toString());
			}
			break;
		case HTTP_USERINFO_MODIFYPASSWORD:
			if (event.isSuccess && mhttp.ret) {
				showToast(context.getText(R.string.pwd_reset_success)
						.toString());
				context.finish();
				break;
			} else {
				if (mhttp.obj == null) {
					ActivityUtils.message(this, context
							.getText(R.string.network_error).toString());
					break;
				}
				// An Integer payload gives a nonzero code and only the generic failure text; any
				// other payload fails the cast, leaves code at 0 and is appended as the server's
				// message.
				int code = 0;
				try {
					code = (Integer) mhttp.obj;
				} catch (Exception e) {
					// not a numeric code: the server message is shown instead
				}
				String msg = context.getText(R.string.pwd_reset_fail)
						.toString();
				if (code == 0) {
					msg += "：" + mhttp.obj;
				}
				ActivityUtils.message(this, msg);
			}
			break;
		}
	}

	private class AuthCodeCountDownTimer extends CountDownTimer {

		Button button;

		public AuthCodeCountDownTimer(Button btn, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			button = btn;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, e.g. 119500 ms remaining displays as 119.
			button.setText(getString(R.string.auth_code_countdown,
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Re-enables the button disabled when the code was requested, so a new code can be
			// asked for.
			button.setEnabled(true);
			button.setText(R.string.auth_code_resend);
		}

	}
}
