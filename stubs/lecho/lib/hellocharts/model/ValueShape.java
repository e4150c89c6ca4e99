/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.model;

/** How a line's points are drawn: STROKECIRCLE is a ring. */
public enum ValueShape {
	STROKECIRCLE
}
