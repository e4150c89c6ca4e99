/*
 * Stand-in for the Baidu location SDK: the request options. The stand-in keeps them but needs none.
 */
package com.baidu.location;

public class LocationClientOption
{
	public enum LocationMode { Hight_Accuracy }

	public boolean openGps;
	public String coorType;
	public int scanSpan;
	public boolean needAddress;
	public boolean needDeviceDirect;
	public LocationMode mode;
	public String prodName;

	public void setOpenGps(boolean open) { openGps = open; }

	public void setCoorType(String type) { coorType = type; }

	public void setScanSpan(int span) { scanSpan = span; }

	public void setIsNeedAddress(boolean need) { needAddress = need; }

	public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }

	public void setLocationMode(LocationMode locationMode) { mode = locationMode; }

	public void setProdName(String name) { prodName = name; }
}
