/*
 * Decodes a 20-byte task record of five 4-byte little-endian fields. When its time field differs
 * from the INVALID_INT marker, toMTask converts it into the MTask in mtask, clamping the counts
 * and turning the times into dates. readFromStream succeeds only for such valid records.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.domainmodel.MTask;

public class WTask extends WStreamable {
	
	public long time;
	public long targetSteps;
	public long startTime;
	public long steps;
	public long finishTime;
	
	public static final int WTASK_SIZE = 20;
	
	public MTask mtask = new MTask();

	@Override
	public int getLength() {
		return WTASK_SIZE;
	}
	
	public boolean isValid() {
		return WConstants.INVALID_INT != time; 
	}
	
	private void toMTask() {
		mtask.TotalCounter = (int)targetSteps;
		// A negative target, e.g. four 0xFF bytes, which read as -1, falls back to 3000.
		if (mtask.TotalCounter < 0) {
			mtask.TotalCounter = 3000;
		}
		mtask.CompletedCounter = (int)steps;
		if (mtask.CompletedCounter < 0) {
			mtask.CompletedCounter = 0;
		}
		// One WDate is reused: it is built from time, then its seconds field is overwritten with
		// startTime and then finishTime before each getDate call.
		WDate wdate = new WDate(time);
		mtask.createDate = wdate.getDate();
		wdate.seconds = startTime;
		mtask.startTime = wdate.getDate();
		wdate.seconds = finishTime;
		mtask.endTime = wdate.getDate();
	}
	
	@Override
	public int readFromStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + WTASK_SIZE) {
			//任务完成日期
			time = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//任务步数达标值
			targetSteps = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//任务开始时间
			startTime = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//任务完成步数
			steps = W10Utils.intFromStream(bytes, offset);
			offset += 4;
			//任务结束时间
			finishTime = W10Utils.intFromStream(bytes, offset);
			// An invalid record returns -1 even though its bytes were read, and mtask is left as
			// it was.
			if (isValid()) {
				toMTask();
				ret = WTASK_SIZE;
			}
		}
		return ret;
	}

	@Override
	public int writeToStream(byte[] bytes, int offset) {
		return -1;
	}

}
