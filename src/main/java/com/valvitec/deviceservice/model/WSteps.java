/*
 * Decodes a fixed 24-byte real-time activity record and copies it into the MCounter held in
 * mcounter. Fields are read in order: five 4-byte little-endian totals, then two 2-byte values.
 * Callers should read mcounter only after readFromStream returns a positive size.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.domainmodel.MCounter;

import java.util.Date;

public class WSteps extends WStreamable {
	public long steps;
	public long run; 
	public long stairs;
	public long calories;
	public long distance;
	public int pressure;
	public int temperature;
	
	public static final int WREAL_TIME_SIZE = 24;
	
	/**
	 * Filled only by toMCounter, so it holds its defaults until a read succeeds.
	 */
	public MCounter mcounter = new MCounter();
	
	@Override
	public int getLength() {
		return WREAL_TIME_SIZE;
	}
	
	private void toMCounter() {
		mcounter.steps = steps;
		mcounter.run = run;
		mcounter.stairs = stairs;
		mcounter.calories  = calories;
		mcounter.distance = distance;
		mcounter.pressure1 = pressure;
		mcounter.temperature1 = temperature;
		// The timestamp is the local clock at decode time; the record itself carries no time.
		mcounter.createDate = new Date(System.currentTimeMillis());
	}

	@Override
	public int readFromStream(byte[] bytes, int offset) {
		int ret = -1;
		// Needs 24 bytes from offset: 5 × 4 + 2 × 2 = 24. Shorter input returns -1 and leaves
		// every field unchanged.
		if (bytes.length >= offset + WREAL_TIME_SIZE) {
			//总步数
			steps = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//总跑步数
			run = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//总爬楼数
			stairs = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//总卡路里
			calories = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//总距离
			distance = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//环境压强
			pressure = W10Utils.shortFromBytes(bytes, offset);
			offset += 2;
			//环境温度
			temperature = W10Utils.shortFromBytes(bytes, offset);
			toMCounter();
			ret = WREAL_TIME_SIZE;
		}
		return ret;
	}

	@Override
	public int writeToStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + WREAL_TIME_SIZE) {
			
			ret = 0;
		}
		return ret;
	}

}
