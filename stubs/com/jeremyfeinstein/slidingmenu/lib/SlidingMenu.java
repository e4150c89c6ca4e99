/*
 * Replacement of the SlidingMenu library, which no registry serves: a small working side menu with
 * only the members the app calls. The menu lies behind the activity's content; toggle() slides the
 * content right to the behind offset (showing the menu) and back; a horizontal swipe does the
 * same. The canvas transformers are called with how far the menu is open as each layer draws.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	/** One of the two layers, drawn through its transformer. */
	private class Layer extends FrameLayout {
		CanvasTransformer transformer;

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			canvas.save();
			if (transformer != null) {
				transformer.transformCanvas(canvas, percentOpen);
			}
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}

	private final Layer behind;
	private final Layer above;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private int behindOffset;
	private float behindScrollScale;
	private float percentOpen;
	private OnOpenedListener onOpenedListener;
	private float downX;
	private boolean downOnIgnored;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new Layer(activity);
		above = new Layer(activity);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		// Only the left menu is used.
	}

	public void setFadeEnabled(boolean enabled) {
		// The menu does not fade.
	}

	public void setFadeDegree(float degree) {
		// The menu does not fade.
	}

	public void setTouchModeAbove(int mode) {
		// The whole content takes the swipe.
	}

	/** How far the menu moves along with the content, from 0 (stays) to 1 (moves as far). */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	/** How much of the content stays on show when the menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behind.transformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		above.transformer = transformer;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	/** Moves the activity's content into the sliding layer and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Swipes that start on these views are theirs, not the menu's. */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	public boolean isMenuShowing() {
		return percentOpen == 1;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		setPercentOpen(isMenuShowing() ? 0 : 1);
	}

	private void setPercentOpen(float percent) {
		boolean opened = percent == 1 && percentOpen != 1;
		percentOpen = percent;
		int width = getWidth() - behindOffset;
		above.setTranslationX(percent * width);
		behind.setTranslationX(-(1 - percent) * width * behindScrollScale);
		behind.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
		above.invalidate();
		behind.invalidate();
		if (opened && onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		behind.layout(0, 0, right - left - behindOffset, bottom - top);
		setPercentOpen(percentOpen);
	}

	private boolean onIgnoredView(MotionEvent event) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downOnIgnored = onIgnoredView(event);
			return false;
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && isSwipe(event);
	}

	/** A swipe right while closed, or left while open, that did not start on an ignored view. */
	private boolean isSwipe(MotionEvent event) {
		float dx = event.getX() - downX;
		return !downOnIgnored && (isMenuShowing() ? dx < -touchSlop : dx > touchSlop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isSwipe(event)) {
			toggle();
		}
		return true;
	}
}
