/*
 * Lets a user sign in with a mobile number and password, then moves them on to the main screen. A
 * click on the start button reads both fields, fills the inherited m_user and sends a login
 * request while a wait dialog shows. The reply arrives in onEventMainThread, which dismisses the
 * dialog, stores the returned user, asks for the head photo when one is named, and opens
 * MainActivity. The clear buttons empty their field, and two other buttons open the password reset
 * and register screens with a roll-up animation.
 */
package com.valvitec.sport.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.SportCalc;

public class LoginActivity extends GBUSActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static String TAG = "LoginActivity";
	private EditText mobile_num = null;
	private EditText pass_word = null;
	private ImageButton clear_mobile = null;
	private ImageButton clear_pw = null;

	private Activity context = this;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_login);
		// Joins the register group, which RegisterActivity also joins; a successful login calls
		// destroyGroup on it after MainActivity is opened.
		this.addActToGroup(GroupName.GROUPNAME_REGISTER, this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录成功并已填写信息
		if (m_user.isTokenValid() && m_user.weight != 0 ) {
			finish();
		}
	}

	private void initView() {
		clear_mobile = (ImageButton) findViewById(R.id.login_mobile_clear_img);
		mobile_num = (EditText) findViewById(R.id.login_mobile_edit);
		mobile_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clear_pw = (ImageButton) findViewById(R.id.login_pw_clear_img);
		pass_word = (EditText) findViewById(R.id.login_pw_edit);
		pass_word.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_mobile_clear_img:
			mobile_num.setText("");
			break;
		case R.id.login_pw_clear_img:
			pass_word.setText("");
			break;
		case R.id.login_start_btn:
			login();
			break;
		case R.id.login_lose_password_btn:
			ActivityUtils.openActivity(this, ResetPassword.class, null, R.anim.roll_up, 0);
			break;
		case R.id.login_rigist_btn:
			ActivityUtils.openActivity(this, RegisterActivity.class, null, R.anim.roll_up, 0);
			break;
		default:
			break;
		}
	}

	// 点击“登陆”执行事件
	private void login() {
		// Both fields are trimmed, so input made only of spaces counts as empty and leads to the
		// logininfo_deficient toast.
		String userName = mobile_num.getText().toString().trim();
		String pw = pass_word.getText().toString().trim();
		if (!userName.equals("") && !pw.equals("")) {
			// 创建用户
			m_user.userName = userName;
			// The password is stored only as the result of SportCalc.getMD5, and the whole m_user
			// is what the request sends.
			m_user.userPwd = SportCalc.getMD5(pw);
			// 弹出对话框
			ActivityUtils.showDialog(context, context.getText(R.string.log_in).toString(), context.getText(R.string.log_in_wait).toString());
			// 发送Login信息请求
			sendHttpRequest(HttpMessage.HTTP_USERINFO_LOGIN, m_user);
		} else {
			showToast(getString(R.string.logininfo_deficient));
		}
	}

	public void onEventMainThread(HttpResponseEvent event) {
		switch (event.what) {
		case HTTP_USERINFO_LOGIN:
			ActivityUtils.dismissDialog();
			MHttp mhttp = (MHttp) event.obj;
			if (mhttp.ret) {
				// 使用服务器数据初始化
				MUser user = (MUser) mhttp.obj;
				// A success whose user object is null does nothing further: the dialog is already
				// gone and the screen stays open.
				if (user != null) {
					// Replaces the inherited user with the server's copy before saving it, so the
					// head-photo request below uses the server's headPhoto value.
					m_user = user;
					PreferenceHelper.setUserinfo(this, m_user);
					// 获取头像
					if(!TextUtils.isEmpty(m_user.headPhoto)){
						sendHttpRequest(HttpMessage.HTTP_USERINFO_GETHEADPHOTO, m_user);
					}

					// 跳转到主Activity
					ActivityUtils.openActivity(this, MainActivity.class, null, R.anim.common_alpha_in, 0);
					destroyGroup(GroupName.GROUPNAME_REGISTER);
				}
			} else {
				// A null reply object is treated as a network problem; otherwise its text is shown
				// as the server's message.
				if (mhttp.obj == null)
					showToast(R.string.check_net);
				else
					showToast(mhttp.obj.toString());
			}
			break;
		default:
			break;
		}
	}
}
