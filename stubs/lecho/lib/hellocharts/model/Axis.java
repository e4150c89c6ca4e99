/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Axis {
	public final List<AxisValue> values;
	public boolean hasLines = true;

	public Axis() {
		this(new ArrayList<AxisValue>());
	}

	public Axis(List<AxisValue> values) {
		this.values = values;
	}

	public Axis setHasLines(boolean hasLines) {
		this.hasLines = hasLines;
		return this;
	}
}
