/*
 * Draws a vertical picker from a WheelAdapter and moves its current item by touch. Each row is
 * twice the larger text size in height. onDraw draws the current item in the centre band with
 * valuePaint and the rows around it with itemPaint, all shifted by scrollOffset during a drag.
 * onTouchEvent adds the finger's travel to scrollOffset and turns each whole row of it into a
 * setCurrentItem step; on release it settles on the nearer item. The changing listeners hear each
 * index change, and the scrolling listeners hear when a drag starts and ends.
 */
package com.valvitec.sport.tool.util.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the centre band, dragging up or down
 * moves it one item per item height, and a cyclic wheel wraps around its ends.
 */
public class WheelView extends View {

	/**
	 * Until an adapter is set, no items are drawn and touches are refused.
	 */
	private WheelAdapter adapter;
	/**
	 * Starts at 0 and changes only through setCurrentItem.
	 */
	private int currentItem;
	private boolean cyclic;
	/**
	 * Rows shown at once; with 5, the view asks for five rows of height.
	 */
	private int visibleItems = 5;
	private String label;
	/**
	 * Extra pixels between the centre item's text and its label.
	 */
	private int labelOffset;
	private Drawable centerDrawable;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** How far the items are dragged from their rest place, in pixels. */
	private float scrollOffset;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint.setTextSize(size);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(size);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Fits the current index to the new adapter's count; if that changes it, the changing
		// listeners hear of it.
		setCurrentItem(currentItem);
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		// Does not fit currentItem again; it only changes how later moves and drawing treat the
		// ends.
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The adapter's text of the item, without the label. */
	public String getTextItem(int index) {
		return adapter == null ? null : adapter.getItem(index);
	}

	/**
	 * Makes index the current item: a cyclic wheel wraps it around, another keeps it within the
	 * items. The changing listeners hear of a change.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An empty or missing adapter leaves currentItem as it was.
		if (count == 0) {
			return;
		}
		// The double modulo also maps negatives: with 10 items, -1 becomes 9 and 12 becomes 2,
		// while without cycling -1 becomes 0 and 12 becomes 9.
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		// Setting the same index again notifies nobody and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setLabel(int resId) {
		setLabel(getContext().getString(resId));
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setLabelOffSet(int offset) {
		labelOffset = offset;
		invalidate();
	}

	/** The background of the centre band, from a drawable or colour resource. */
	public void setCenterDrawable(int resId) {
		centerDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setItemTextColor(int color) {
		itemPaint.setColor(color);
		invalidate();
	}

	public void setValueTextColor(int color) {
		valuePaint.setColor(color);
		invalidate();
	}

	public void setItemTextSize(int px) {
		itemPaint.setTextSize(px);
		requestLayout();
	}

	public void setValueTextSize(int px) {
		valuePaint.setTextSize(px);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		// Twice the larger of the two text sizes, so both paints fit; text of 36 px gives rows 72
		// px high.
		return (int) (Math.max(itemPaint.getTextSize(), valuePaint.getTextSize()) * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for visibleItems rows plus padding, limited by the parent's spec through
		// resolveSize.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		if (centerDrawable != null) {
			// The band is one row high and centred on the view.
			centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
			centerDrawable.draw(canvas);
		}
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// One extra row beyond each visible edge is drawn so rows can slide in during a drag: with
		// 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// A cyclic wheel shows the other end's items past either edge; a non-cyclic one
				// leaves those rows empty.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemPaint;
			// Subtracting half of descent plus ascent centres the text on the row's middle, and
			// scrollOffset moves every row with the finger.
			float y = center + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
			if (i == 0 && label != null) {
				// The label starts just right of the centre text, plus labelOffset, drawn at 70%
				// of the value text size.
				float x = getWidth() / 2f + paint.measureText(text) / 2 + labelOffset;
				Paint labelPaint = new Paint(valuePaint);
				labelPaint.setTextAlign(Paint.Align.LEFT);
				labelPaint.setTextSize(valuePaint.getTextSize() * 0.7f);
				canvas.drawText(label, x, y, labelPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parents such as a scroll view from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Whole rows dragged, truncated toward zero: 150 px over 72 px rows is 2 steps,
			// leaving 6 px in scrollOffset.
			int steps = (int) (scrollOffset / itemHeight);
			if (steps != 0) {
				int before = currentItem;
				// Dragging down moves to earlier items, hence the minus.
				setCurrentItem(currentItem - steps);
				// An unchanged index means the move went nowhere, for example at an end of a
				// non-cyclic list, so the offset is dropped instead of piling up.
				scrollOffset = currentItem == before ? 0 : scrollOffset - steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a leftover of more than half a row counts as one more step in its
			// direction; anything smaller snaps back.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem - (int) Math.signum(scrollOffset));
			}
			scrollOffset = 0;
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			invalidate();
			break;
		}
		// Every event is consumed once an adapter is set and the view is enabled.
		return true;
	}
}
