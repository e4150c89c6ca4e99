/*
 * Collects a nickname, an 11-character mobile number and a password, and registers them as a new
 * user. The action bar's right button runs register(), which validates the fields, fills the
 * inherited m_user and sends a register request under a wait dialog. The reply in
 * onEventMainThread stores the returned token and creation date, saves the user to preferences and
 * opens RegisterUserInfo. The left button, the styled login text and the back key all close the
 * screen with a roll-down animation.
 */
package com.valvitec.sport.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MHttp;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.SportCalc;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends GBUSActivity implements View.OnClickListener{
	public static String TAG = "RegistActivity";

	private Activity context = this;
	private ActionBar ab = null;
	private EditText name = null;
	private EditText mobile_num = null;
	private EditText pw = null;

	// 点击注册后返回登录
	private TextView mLoginBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		this.addActToGroup(GroupName.GROUPNAME_REGISTER, this);
		initView();
	}

	private void initView() {
		ab = (ActionBar) findViewById(R.id.regist_action);
		ab.init(R.drawable.ic_left_arrow, R.string.login_title, 0, R.string.btn_over, R.string.login_regist);
		ab.setOnLeftClickListener(this);
		ab.setOnRightClickListener(this);
		name = (EditText) findViewById(R.id.rigest_name_edit);
		mobile_num = (EditText) findViewById(R.id.register_mobile_edit);
		pw = (EditText) findViewById(R.id.regist_pw_edit);
		mLoginBack = (TextView) findViewById(R.id.login_btn);
		mLoginBack.setOnClickListener(this);
		addColorAndListener(mLoginBack, getString(R.string.clicklogin));
	}

	private void addColorAndListener(TextView t, String replaceStr) {
		String text = t.getText().toString();
		// replaceStr is compiled as a regular expression, so characters with regex meaning in it
		// are not matched literally. Example: text "Have an account? Log in" with replaceStr "Log
		// in" gives one span from index 17 to 23.
		Pattern pat = Pattern.compile(replaceStr);
		Matcher mat = pat.matcher(text);
		t.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		while (mat.find()) {
			String replace = mat.group();
			int startindex = mat.start();
			int endindex = mat.end();
			MyURLSpan myURLSpan = new MyURLSpan(replace);
			style.setSpan(myURLSpan, startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		t.setText(style);
	}

	/**
	 * Span that draws matched text in the progress_green colour with an underline.
	 */
	private class MyURLSpan extends ClickableSpan {
		@SuppressWarnings("unused")
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.progress_green));
			ds.setUnderlineText(true);
		}
	}

	@Override
	public void onBackPressed() {
		// 点击返回键，使该Activity消失，回到登录界面
		finish();
		// The exit animation rolls down, the reverse of the roll_up that LoginActivity uses to
		// open this screen.
		overridePendingTransition(0, R.anim.roll_down);
	}

	private void register() {
		String nickName = name.getText().toString().trim();
		String userName = mobile_num.getText().toString().trim();
		String passWord = pw.getText().toString().trim();
		// Checks run in order and stop at the first failure: any empty field, then a mobile length
		// other than 11, then a trimmed password outside 6 to 20 characters inclusive. Example: a
		// 10-digit number gives moblie_tip even with a valid password, and a 5-character password
		// gives input_password.
		if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
			showToast(R.string.userinfo_deficient);
		} else if (userName.length() != 11) {
			showToast(R.string.moblie_tip);
		} else if (!(passWord.length() >= 6 && passWord.length() <= 20)) {
			showToast(R.string.input_password);
		} else {
			// 创建用户
			m_user.userName = userName;
			m_user.userPwd = SportCalc.getMD5(passWord);
			m_user.nickName = nickName;
			// 弹出对话框
			ActivityUtils.showDialog(context, "注册", context.getText(R.string.register_wait_tips).toString());
			// 发送Register信息请求
			sendHttpRequest(HttpMessage.HTTP_USERINFO_REGISTER, m_user);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			this.onBackPressed();
			break;
		case R.id.commonui_actionbar_left_container:
			this.onBackPressed();
			break;
		case R.id.commonui_actionbar_right_container:
			register();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(HttpResponseEvent event) {
		// 取消对话框
		ActivityUtils.dismissDialog();
		switch (event.what) {
		case HTTP_USERINFO_REGISTER:
			MHttp mhttp = (MHttp) event.obj;
			if (mhttp.ret) {
				// On success the reply object must be an Integer; it becomes the user's token, and
				// createDate is set to the current time on this device.
				m_user.token = (Integer) mhttp.obj;
				m_user.createDate=new Date(System.currentTimeMillis());
				// RegisterUserInfo opens only if saving the user succeeds; a failed save leaves
				// this screen showing no message.
				if (PreferenceHelper.setUserinfo(this, m_user)) {
					ActivityUtils.openActivity(this, RegisterUserInfo.class);
				}
			} else {
				// A failure with a reply object shows its text, and a null object falls back to
				// the regist_fail message.
				if (mhttp.obj != null)
					showToast(mhttp.obj.toString());
				else {
					showToast(R.string.regist_fail);
				}
			}
			break;
		default:
			break;
		}
	}
}
