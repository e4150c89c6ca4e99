/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through its points. With a reference line, each point is coloured by its reference value
 * (exceed colour when true, under colour when false); needH draws horizontal guides.
 */
public class Line {
	public final List<PointValue> values;
	public List<Boolean> referenceValues = new ArrayList<Boolean>();
	public int color = 0xFF33B5E5;
	public int exceedColor = 0xFFFFFFFF;
	public int underColor = 0xFFFF4444;
	public int pointStrokeWidth = 2;
	public int strokeWidth = 3;
	public boolean cubic;
	public boolean filled;
	public boolean hasLabels;
	public boolean hasLabelsOnlyForSelected;
	public boolean hasReferenceLine;
	public boolean needH;
	public ValueShape shape = ValueShape.STROKECIRCLE;

	public Line(List<PointValue> values) {
		this.values = values;
	}

	public void setReferenceValue(List<Boolean> referenceValues) {
		this.referenceValues = referenceValues;
	}

	public void setPointStrokeWidth(int width) {
		pointStrokeWidth = width;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public Line setCubic(boolean cubic) {
		this.cubic = cubic;
		return this;
	}

	public void setExceedColor(int color) {
		exceedColor = color;
	}

	public void setUnderColor(int color) {
		underColor = color;
	}

	public void setHasReferenceLine(boolean has) {
		hasReferenceLine = has;
	}

	public void setNeedH(boolean needH) {
		this.needH = needH;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
	}

	public void setHasLabelsOnlyForSelected(boolean only) {
		hasLabelsOnlyForSelected = only;
	}

	public void setStrokeWidth(int width) {
		strokeWidth = width;
	}

	public void setShape(ValueShape shape) {
		this.shape = shape;
	}
}
