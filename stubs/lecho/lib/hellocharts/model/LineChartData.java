/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {
	public final List<Line> lines;
	public Axis axisXBottom;
	public Axis axisYLeft;

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public void setAxisXBottom(Axis axis) {
		axisXBottom = axis;
	}

	public void setAxisYLeft(Axis axis) {
		axisYLeft = axis;
	}
}
