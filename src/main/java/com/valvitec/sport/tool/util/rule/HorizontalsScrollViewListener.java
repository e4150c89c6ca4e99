/*
 * Callback that receives an ObservableHorizontalScrollView with its new and old x and y values.
 */
package com.valvitec.sport.tool.util.rule;

public interface HorizontalsScrollViewListener {
	public void onScrollChanged(
			ObservableHorizontalScrollView scrollView, int x, int y,
			int oldx, int oldy);
}
