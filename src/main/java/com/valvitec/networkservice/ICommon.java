/*
 * Shared service calls. The boolean methods report only whether a request was started.
 */
package com.valvitec.networkservice;

public interface ICommon {

	public void getPoster(String postdir);

	public boolean getMilepost();

	public boolean suggest(int token, String IThink);

	public boolean getImcoData(String mac);

	public boolean getWeather(String cityname);
	
}
