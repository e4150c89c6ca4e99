/*
 * Turns downward drags on its first child into a pull that moves both the refresh head and that
 * child down by pullDistance. A small state machine runs INIT, RELEASE_TO_REFRESH, REFRESHING and
 * DONE. onInterceptTouchEvent takes the drag over when the child cannot scroll up, onTouchEvent
 * updates pullDistance and the state, and onLayout shifts the views on each requestLayout. The
 * head is created in onFinishInflate, so the layout has to be inflated from XML before the other
 * methods are used.
 */
package com.valvitec.sport.tool.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitec.sport.R;

/**
 * Pull-to-refresh container: its content pulled down past the height of the refresh head and let
 * go starts a refresh (the OnRefreshListener is called); refreshFinish(0) or (1) shows success or
 * failure, then the head slides away.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * INIT holds while the pull is shorter than the head, RELEASE_TO_REFRESH once it reaches the
	 * head's height, REFRESHING after release, and DONE while the result is on show.
	 */
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, DONE = 3;
	/** How long the result stays on show, in ms. */
	private static final int RESULT_SHOWN_MS = 1000;
	private int state = INIT;
	/**
	 * How far the head and the content are pushed down, in pixels; onLayout reads it.
	 */
	private float pullDistance;
	/**
	 * The last touch Y, shared by interception and touch handling to measure each step of a drag.
	 */
	private float lastY;
	private View headView;
	private View content;
	private ImageView pullIcon;
	private ImageView refreshingIcon;
	private ImageView stateIcon;
	private TextView stateText;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the head is added, so index 0 is still the child from the XML.
		content = getChildAt(0);
		// With attachToRoot false the inflated head itself is returned, and addView then puts it
		// after the content.
		headView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, false);
		addView(headView);
		pullIcon = (ImageView) headView.findViewById(R.id.pull_icon);
		refreshingIcon = (ImageView) headView.findViewById(R.id.refreshing_icon);
		stateIcon = (ImageView) headView.findViewById(R.id.state_iv);
		stateText = (TextView) headView.findViewById(R.id.state_tv);
		changeState(INIT);
	}

	/** Ends the refresh: 0 shows success, anything else failure. */
	public void refreshFinish(int refreshResult) {
		refreshingIcon.clearAnimation();
		refreshingIcon.setVisibility(View.GONE);
		stateIcon.setVisibility(View.VISIBLE);
		boolean ok = refreshResult == 0;
		stateIcon.setImageResource(ok ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		stateText.setText(ok ? R.string.refresh_succeed : R.string.refresh_fail);
		// DONE stops moves from changing the pull while the result shows, since ACTION_MOVE acts
		// only in INIT or RELEASE_TO_REFRESH.
		state = DONE;
		// After RESULT_SHOWN_MS the state goes back to INIT with pullDistance 0, and requestLayout
		// slides the content back up.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDistance = 0;
				changeState(INIT);
				requestLayout();
			}
		}, RESULT_SHOWN_MS);
	}

	private void changeState(int to) {
		state = to;
		stateIcon.setVisibility(View.GONE);
		// Only one of the pull arrow and the spinning icon shows; the arrow turns 180 degrees once
		// a release would start a refresh.
		pullIcon.setVisibility(to == REFRESHING ? View.GONE : View.VISIBLE);
		pullIcon.setRotation(to == RELEASE_TO_REFRESH ? 180 : 0);
		refreshingIcon.setVisibility(to == REFRESHING ? View.VISIBLE : View.GONE);
		stateText.setText(to == RELEASE_TO_REFRESH ? R.string.release_to_refresh
				: to == REFRESHING ? R.string.refreshing : R.string.pull_to_refresh);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			// Down is never intercepted, so the child still gets taps; lastY is kept to tell the
			// direction of the next move.
			return false;
		}
		// A downward drag is taken over when the content is at its top.
		return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() > lastY
				&& (content == null || !content.canScrollVertically(-1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == INIT || state == RELEASE_TO_REFRESH) {
				// The pull moves half as far as the finger.
				pullDistance = Math.max(0, pullDistance + (event.getY() - lastY) / 2);
				// Example: with a 60 px head, a 130 px drag gives a 65 px pull, which reaches the
				// head's height and switches to RELEASE_TO_REFRESH; the max keeps the pull from
				// going below 0 when dragged back up.
				changeState(pullDistance >= headView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
				requestLayout();
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				// The pull settles at exactly the head's height, so the head stays fully shown
				// while refreshing.
				pullDistance = headView.getMeasuredHeight();
				changeState(REFRESHING);
				// The listener is called once per release; refreshFinish has to be called
				// afterwards, or the layout stays in REFRESHING and ignores further pulls.
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == INIT) {
				// A short pull snaps back; in REFRESHING or DONE the distance is left for
				// refreshFinish to reset.
				pullDistance = 0;
			}
			requestLayout();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// An offset of 0 puts the head just above the top edge, out of sight; at the head's full
		// height, the head sits at the top with the content below it.
		int offset = (int) pullDistance;
		headView.layout(0, offset - headView.getMeasuredHeight(), headView.getMeasuredWidth(), offset);
		if (content != null) {
			// The content is moved from where super.onLayout placed it, by the same offset as the
			// head.
			content.layout(content.getLeft(), content.getTop() + offset, content.getRight(), content.getBottom() + offset);
		}
	}
}
