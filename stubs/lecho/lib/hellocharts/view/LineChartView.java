/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * a plain line chart that draws, within the current viewport, each line with its points (filled
 * below where asked) and the bottom axis labels; a horizontal drag scrolls the viewport within the
 * maximum one, and a tap selects the nearest point, whose value is then labelled.
 */
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

/**
 * Draws each line of the data within the current viewport, mapping values to pixels through toX
 * and toY inside a margin of one text size and a bottom axis band of two; a horizontal drag shifts
 * the viewport, clamped to the maximum one, and lifting a finger selects the point nearest in x.
 */
public class LineChartView extends View {

	private LineChartData data;
	private Viewport maximumViewport = new Viewport();
	private Viewport currentViewport = new Viewport();
	private boolean valueSelectionEnabled;
	private boolean scrollEnabled;
	private PointValue selected;
	private float lastX;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float axisHeight;
	private final float margin;

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
		axisHeight = textPaint.getTextSize() * 2;
		margin = textPaint.getTextSize();
	}

	public void setValueSelectionEnabled(boolean enabled) {
		valueSelectionEnabled = enabled;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	/**
	 * The flag is ignored here, so the chart never zooms, whereas in hellocharts it turns the zoom
	 * gestures on or off.
	 */
	public void setZoomEnabled(boolean enabled) {
		// The chart does not zoom.
	}

	/**
	 * Ignored here, and ACTION_DOWN always stops the parent intercepting, whereas in hellocharts
	 * this lets a scrolling parent take the swipe once the chart reaches its viewport edge.
	 */
	public void setContainerScrollEnabled(boolean enabled, ContainerScrollType type) {
		// The chart's own horizontal drag is the only scroll.
	}

	public void setLineChartData(LineChartData data) {
		this.data = data;
		selected = null;
		invalidate();
	}

	public LineChartData getLineChartData() {
		return data;
	}

	public void setMaximumViewport(Viewport viewport) {
		maximumViewport = new Viewport(viewport);
	}

	public Viewport getMaximumViewport() {
		return maximumViewport;
	}

	public void setCurrentViewport(Viewport viewport) {
		currentViewport = new Viewport(viewport);
		invalidate();
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	private float toX(float x) {
		float width = currentViewport.width() == 0 ? 1 : currentViewport.width();
		return margin + (x - currentViewport.left) / width * (getWidth() - 2 * margin);
	}

	private float toY(float y) {
		float height = currentViewport.height() == 0 ? 1 : currentViewport.height();
		return getHeight() - axisHeight - (y - currentViewport.bottom) / height * (getHeight() - axisHeight - margin);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		float bottom = getHeight() - axisHeight;
		for (Line line : data.lines) {
			if (line.needH) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(0x40FFFFFF);
				for (int i = 1; i <= 4; i++) {
					float y = margin + (bottom - margin) * i / 4;
					canvas.drawLine(0, y, getWidth(), y, paint);
				}
			}
			Path path = new Path();
			for (int i = 0; i < line.values.size(); i++) {
				PointValue value = line.values.get(i);
				if (i == 0) {
					path.moveTo(toX(value.x), toY(value.y));
				} else {
					path.lineTo(toX(value.x), toY(value.y));
				}
			}
			if (line.filled && !line.values.isEmpty()) {
				Path fill = new Path(path);
				fill.lineTo(toX(line.values.get(line.values.size() - 1).x), bottom);
				fill.lineTo(toX(line.values.get(0).x), bottom);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(line.color);
				paint.setAlpha(64);
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(line.color);
			paint.setStrokeWidth(line.strokeWidth * getResources().getDisplayMetrics().density);
			canvas.drawPath(path, paint);
			paint.setStrokeWidth(line.pointStrokeWidth);
			for (int i = 0; i < line.values.size(); i++) {
				PointValue value = line.values.get(i);
				if (line.hasReferenceLine && i < line.referenceValues.size()) {
					paint.setColor(line.referenceValues.get(i) ? line.exceedColor : line.underColor);
				} else {
					paint.setColor(line.color);
				}
				canvas.drawCircle(toX(value.x), toY(value.y), line.pointStrokeWidth * 1.5f, paint);
				if (line.hasLabels && (!line.hasLabelsOnlyForSelected || value == selected)) {
					canvas.drawText(String.valueOf((long) value.y), toX(value.x), toY(value.y) - margin, textPaint);
				}
			}
		}
		if (data.axisXBottom != null) {
			for (AxisValue value : data.axisXBottom.values) {
				if (value.value >= currentViewport.left && value.value <= currentViewport.right) {
					canvas.drawText(new String(value.label), toX(value.value), getHeight() - axisHeight / 3, textPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (scrollEnabled && getWidth() > 2 * margin) {
				float dx = (lastX - event.getX()) / (getWidth() - 2 * margin) * currentViewport.width();
				dx = Math.max(maximumViewport.left - currentViewport.left, Math.min(dx, maximumViewport.right - currentViewport.right));
				currentViewport.left += dx;
				currentViewport.right += dx;
				lastX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (valueSelectionEnabled && data != null) {
				selectNearest(event.getX());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void selectNearest(float x) {
		float best = Float.MAX_VALUE;
		for (Line line : data.lines) {
			for (PointValue value : line.values) {
				float distance = Math.abs(toX(value.x) - x);
				if (distance < best) {
					best = distance;
					selected = value;
				}
			}
		}
		invalidate();
	}
}
