/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

public class PointValue {
	public final float x;
	public final float y;

	public PointValue(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
