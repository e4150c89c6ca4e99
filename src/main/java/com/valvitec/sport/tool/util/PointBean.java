/*
 * Public holder that ChartView fills per column: the value text in dushu, the tap rectangle, and
 * the x of its dot.
 */
package com.valvitec.sport.tool.util;

import android.graphics.RectF;

public class PointBean {
	public String dushu;
	public RectF rectF;
	public float x;

}
