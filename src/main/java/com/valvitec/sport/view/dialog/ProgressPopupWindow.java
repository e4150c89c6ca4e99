/*
 * A modal loading indicator that cannot be closed by touching outside it and spins its image
 * continuously once shown. The rotation is built once and restarted on each show.
 */
package com.valvitec.sport.view.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valvitec.sport.R;

public class ProgressPopupWindow extends BaseDialog {

	private RotateAnimation refreshingAnimation;

	private ImageView imageView;

	public ProgressPopupWindow(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.loading);
		this.setContentView(imageView);
		// spin the loading image around its center until dismissed
		refreshingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// One full turn per 1000 ms at constant speed, repeating without end until the dialog goes
		// away.
		refreshingAnimation.setDuration(1000);
		refreshingAnimation.setRepeatCount(Animation.INFINITE);
		refreshingAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	public void show() {
		// The animation starts after super.show so the image is already attached to a visible
		// window.
		super.show();
		imageView.startAnimation(refreshingAnimation);
	}

}
