/*
 * Sends user feedback. The trimmed text from the edit box is posted as HTTP_COMMON_CARE while a
 * wait dialog shows, and the reply event closes the dialog. It then either confirms and closes the
 * screen or shows why the submission failed. The action bar's left button closes the screen.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.valvitec.domainmodel.MHttp;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class SuggestActivity extends GBUSActivity implements
		OnClickListener {
	private static final String TAG = "SuggestActivity";
	private EditText edit = null;
	private ActionBar ab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		// Registers this screen in the logged-in activity group kept by the base activity.
		addActToGroup(BaseActivity.GroupName.GROUPNAME_LOGGED, this);
		edit = (EditText) findViewById(R.id.suggest_edit);
		ab = (ActionBar) findViewById(R.id.suggest_action);
		ab.init(R.drawable.ic_left_arrow, R.string.set, 0, 0,
				R.string.my_advice);
		ab.setBackgroundResource(R.drawable.ic_commonui_actionbar_bg);
		ab.setOnLeftClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.suggest_btn:
			String info = edit.getText().toString().trim();
			// Because of the trim, text made only of whitespace counts as empty and is never sent.
			if (!info.isEmpty()) {
				ActivityUtils.showDialog(this, getText(R.string.tips)
						.toString(), getText(R.string.submit_wait_tips)
						.toString());
				sendHttpRequest(HttpMessage.HTTP_COMMON_CARE, info);
			} else {
				showToast(getText(R.string.empty_information).toString());
			}
			break;
		case R.id.commonui_actionbar_left_container:
			finish();
			break;
		default:
			break;
		}
	}

	// EventBus处理
	public void onEventMainThread(HttpResponseEvent eventResponse) {
		switch (eventResponse.what) {

		case HTTP_COMMON_CARE:
			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure.
			ActivityUtils.dismissDialog();
			MHttp obj = (MHttp) eventResponse.obj;
			// A successful event is needed before obj.ret is read.
			if (eventResponse.isSuccess && obj.ret) {
				showToast(getText(R.string.feedback_success).toString());
				finish();
			} else {
				// A missing reply or payload is reported as a network problem. A reply that
				// carries a payload but no ret flag is reported as a feedback failure.
				if (obj == null || obj.obj == null) {
					showToast(getText(R.string.check_net).toString());
				} else {
					showToast(getText(R.string.feedback_fail).toString());
				}
			}
			break;
		default:
			break;
		}
	}
}
