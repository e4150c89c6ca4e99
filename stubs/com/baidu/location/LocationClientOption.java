/*
 * Stand-in for the Baidu location SDK: the request options. The stand-in needs none of them, so
 * the setters keep nothing.
 */
package com.baidu.location;

public class LocationClientOption
{
	public enum LocationMode { Hight_Accuracy }

	public void setOpenGps(boolean open) { }

	public void setCoorType(String type) { }

	public void setScanSpan(int span) { }

	public void setIsNeedAddress(boolean need) { }

	public void setNeedDeviceDirect(boolean need) { }

	public void setLocationMode(LocationMode locationMode) { }

	public void setProdName(String name) { }
}
