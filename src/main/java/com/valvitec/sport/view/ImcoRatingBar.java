/*
 * Shows a horizontal row of five identical images and marks how many are lit through their enabled
 * state. init builds the views once into list, and setRating disables them all, then enables the
 * first progress of them.
 */
package com.valvitec.sport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImcoRatingBar extends LinearLayout {
	private int progress;
	private int max = 5;
	private List<ImageView> list;

	public ImcoRatingBar(Context context) {
		super(context);
		list = new ArrayList<>();
		init();
	}

	public ImcoRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new ArrayList<>();
		init();
	}

	public ImcoRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list = new ArrayList<>();
		init();
	}

	private void init(){
		this.setOrientation(HORIZONTAL);
		int margin = ActivityUtils.dip2px(getContext(), 5);
		// One LayoutParams object, with a 5dp margin on each side, is shared by all five images.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = margin;
		lp.rightMargin = margin;
		// Five views are made, matching max, which setRating indexes up to.
		for(int i = 0; i < 5; i++){
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.checkboxmoon);
			addView(imageView, lp);
			list.add(imageView);
		}
	}

	public void setRating(int progress){
		// A negative rating is ignored and keeps the previous state, and a rating above max is
		// clamped to max. Example: 7 lights all five images and 0 lights none.
		if(progress < 0){
			return;
		}
		if(progress > max){
			progress = max;
		}
		this.progress = progress;
		
		//满月灰色背景
		for(int i = 0; i < max; i++){
			list.get(i).setEnabled(false);
		}

		//有月点亮
		for(int i = 1; i <= progress; i++){
			list.get(i-1).setEnabled(true);
		}
	}
}
