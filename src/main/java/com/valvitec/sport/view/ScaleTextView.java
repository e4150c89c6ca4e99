/*
 * A TextView that draws every match of ScaleStr, read as a regular expression, at ScaleSize times
 * the normal text size, 0.6 by default. The spans are applied inside setText, so a change to
 * ScaleStr or ScaleSize affects only text set afterwards.
 */
package com.valvitec.sport.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScaleTextView extends TextView {
	private String ScaleStr = "";
	private float ScaleSize = 0;

	public ScaleTextView(Context context) {
		super(context);
		init();
	}

	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ScaleSize = 0.6f;
	}

	public String getScaleStr() {
		return ScaleStr;
	}

	public void setScaleStr(int res) {
		this.ScaleStr = getResources().getString(res);
	}

	public void setScaleStr(String scaleStr) {
		this.ScaleStr = scaleStr;
	}

	public float getScaleSize() {
		return ScaleSize;
	}

	public void setScaleSize(float scaleSize) {
		this.ScaleSize = scaleSize;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// TextView's constructor calls setText before this class's field initializers run, while
		// ScaleStr is still null; isEmpty covers that case and passes the text through.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(ScaleStr)) {
			super.setText(text, type);
		} else {
			super.setText(replace(text), type);
		}
	}

	private CharSequence replace(CharSequence textStr) {
		// 将匹配 ScaleStr 的部分按 ScaleSize 缩放
		CharSequence resultStr = textStr;
		try {
			SpannableStringBuilder spannable = new SpannableStringBuilder(
					textStr);
			resultStr = spannable;

			// ScaleStr is a regex, so "." would shrink every character; an invalid pattern is
			// caught below and the text is returned without spans.
			Pattern pat = Pattern.compile(ScaleStr);
			Matcher mat = pat.matcher(textStr);

			while (mat.find()) {
				int startindex = mat.start();
				int endindex = mat.end();
				// Example: ScaleStr "km" and text "12.5km" shrink positions 4 to 6.
				// EXCLUSIVE_EXCLUSIVE keeps text inserted at a match's edges at normal size.
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(ScaleSize);
				spannable.setSpan(sizeSpan, startindex, endindex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			resultStr = textStr;
		}
		return resultStr;
	}
}
