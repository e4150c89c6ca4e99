/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

/** A label at a value of the axis. */
public class AxisValue {
	public final float value;
	public final char[] label;

	public AxisValue(float value, char[] label) {
		this.value = value;
		this.label = label;
	}
}
