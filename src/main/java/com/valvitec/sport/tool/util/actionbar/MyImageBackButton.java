/*
 * Draws a text label centred over the normal ImageButton rendering, using a colour and base size
 * set through the setters. The size is multiplied by a whole-number factor that grows on wider
 * screens. The setters only store values, so a change shows at the next redraw.
 */
package com.valvitec.sport.tool.util.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageButton;

public class MyImageBackButton extends ImageButton {
	Drawable			image;
	Drawable			backgrondDrawable;
	private Paint		mPaint;
	private int			mAscent;
	private String		text				= "";
	private int			color				= Color.WHITE;
	/**
	 * Base size in pixels, before onDraw applies the screen-width multiplier.
	 */
	private float		fontSize			= 20;

	public MyImageBackButton(Context context) {
		super(context);
	}

	public MyImageBackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(int color) {
		this.color = color;
	}

	public void setTextFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/* 画文字 */
		mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
		// 把一些常用数据取出来
		mPaint.getFontMetrics();
		int btnWidth = this.getWidth();
		int btnHeight = this.getHeight();
		int textWidth;
		image = this.getDrawable();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		@SuppressWarnings("unused")
		float density = dm.density;
		textWidth = text == null ? 0 : (int) mPaint.measureText(text);
		// Integer division: a 720px-wide portrait screen gives 1 and a 1080px-wide one gives 2.
		// Screens narrower than 480 (or 800 in landscape) keep 1, so the text never gets size 0.
		int rate = 1;
		if (screenWidth < screenHeight) {
			rate = Math.max(1, screenWidth / 480);
		} else {
			rate = Math.max(1, screenWidth / 800);
		}
		mPaint.setTextSize(fontSize * rate);
		
		// Horizontal centre shifted right by 2 px per rate step. With centre alignment, the text
		// is centred on this x.
		int dx = (int) (0.5f * btnWidth + 2 * rate);
		// Baseline that centres the text vertically, since ascent is negative. For example, height
		// 100, ascent -30 and descent 8 give (100 + 22) / 2 = 61.
		int dy = (int) ((btnHeight - (mPaint.ascent() + mPaint.descent())) * 0.5f );

		if (text == null) {
			canvas.drawText("", dx, dy, mPaint);
		} else {
			canvas.drawText(text, dx, dy, mPaint);
		}
	}
}
