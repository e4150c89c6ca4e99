/*
 * Shows a full-screen slogan image, chosen by whether the device language is Chinese, then routes
 * to the next screen after three seconds. A background thread does the wait and reads the user
 * saved in preferences. It opens LoginActivity when no user is stored or its token is invalid;
 * otherwise it makes that user current, requests the head photo if one is named, and opens
 * MainActivity. The splash finishes itself after either route.
 */
package com.valvitec.sport.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valvitec.brainservice.PreferenceHelper;
import com.valvitec.domainmodel.MUser;
import com.valvitec.networkservice.HttpMessage;
import com.valvitec.networkservice.HttpResponseEvent;
import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;

public class PosterActivity extends GBUSActivity {

	private ImageView poster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_poster);
		poster = (ImageView) findViewById(R.id.poster_img);
		ShowPoster();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3 * 1000);
					// A splash the user has left opens nothing.
					if (isFinishing())
						return;
					MUser user = PreferenceHelper.getUserinfo(PosterActivity.this);
					if ((user == null) || (user.isTokenValid() == false)) {
						ActivityUtils.openActivity(PosterActivity.this, LoginActivity.class, null, R.anim.common_alpha_in,
								R.anim.common_alpha_out);
					} else {
						setUser(user);
						// 获取头像
						if(!TextUtils.isEmpty(m_user.headPhoto)){
							PosterActivity.this.sendHttpRequest(HttpMessage.HTTP_USERINFO_GETHEADPHOTO, m_user);
						}
						
						ActivityUtils.openActivity(PosterActivity.this, MainActivity.class, null, R.anim.common_alpha_in, R.anim.common_alpha_out);
					}
					PosterActivity.this.finish();
				} catch (InterruptedException e) {
					// If the sleep is interrupted, only the trace is printed, so no screen opens
					// and the splash stays up.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (poster != null) {
			// 消除控件中的图片引用
			poster.setImageDrawable(null);
		}
	}

	private void ShowPoster() {
		ImageView poster = (ImageView) findViewById(R.id.poster_img);
		if (ActivityUtils.isChinese(this)) {
			poster.setImageDrawable(getResources().getDrawable(R.drawable.slogan));
		} else {
			poster.setImageDrawable(getResources().getDrawable(R.drawable.slogan_en));
		}
	}

	/**
	 * Every response event is left unhandled here, so the head-photo reply has no effect on this
	 * screen.
	 */
	public void onEventMainThread(HttpResponseEvent event) {
	}
}
