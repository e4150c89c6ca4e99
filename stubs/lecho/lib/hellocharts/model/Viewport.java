/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

/** The part of the chart's value space on show. */
public class Viewport {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Viewport() {
	}

	public Viewport(Viewport v) {
		left = v.left;
		top = v.top;
		right = v.right;
		bottom = v.bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
