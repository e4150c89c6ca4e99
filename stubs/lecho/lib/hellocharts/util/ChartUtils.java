/*
 * Part of the replacement of the hellocharts library (the served 1.5.8 lacks members the app calls):
 * only the classes and members the two chart fragments use.
 */
package lecho.lib.hellocharts.util;

public class ChartUtils {
	public static final int COLOR_RED = 0xFFFF4444;
}
