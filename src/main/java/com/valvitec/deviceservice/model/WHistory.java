/*
 * Parses one fixed-size history record and builds from it an MHistory of twelve MCounter entries.
 * readFromStream reads the task, then twelve step entries, then forty-eight environment entries,
 * and returns -1 at the first failure. toMHistory then gives each step entry a two-hour slot on
 * the task's day and its four environment samples. It also turns the cumulative totals into
 * per-slot amounts.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;

import java.util.Calendar;

public class WHistory extends WStreamable {
	public static final int 		WHISTORY_STEPS_COUNT		= 12;
	public static final int 		WHISTORY_ENVIRONMENT_COUNT	= 48;
	/**
	 * The step and environment entries take 240 and 192 bytes, so the remaining 20 of the 452 are
	 * left for the task.
	 */
	public static final int 		WHISTORY_SIZE			= 452;

	public WTask 							task						= new WTask();
	public WHistorySteps[] 				stepList					= new WHistorySteps[WHISTORY_STEPS_COUNT];			
	public WHistoryEnvironment[]			envList						= new WHistoryEnvironment[WHISTORY_ENVIRONMENT_COUNT];
	public MHistory					mHistory					= new MHistory();			

	@Override
	public int getLength() {
		return WHistory.WHISTORY_SIZE;
	}
	
	private void toMHistory(){
		mHistory.mtask = task.mtask;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(task.mtask.createDate);
		for (int i = 0; i < WHistory.WHISTORY_STEPS_COUNT; i++) {
			MCounter	mcounter	= stepList[i].mcounter;
			// Slot i starts at hour 2i, from 0 to 22, on the task's creation date; minutes and
			// seconds stay those of createDate.
			calendar.set(Calendar.HOUR_OF_DAY, i << 1);
			mcounter.createDate = calendar.getTime();
			// Each slot gets four environment samples: slot 3 uses envList[12] to envList[15].
			int envListIndex = i * 4;
		
			mcounter.section = i;

			mcounter.pressure1 = envList[envListIndex+ 0].pressure;
			mcounter.temperature1 = envList[envListIndex + 0].temperature;
			mcounter.pressure2 = envList[envListIndex + 1].pressure;
			mcounter.temperature2 = envList[envListIndex + 1].temperature;
			mcounter.pressure3 = envList[envListIndex + 2].pressure;
			mcounter.temperature3 = envList[envListIndex + 2].temperature;
			mcounter.pressure4 = envList[envListIndex + 3].pressure;
			mcounter.temperature4 = envList[envListIndex + 3].temperature;
			mHistory.mcounters.add(mcounter);
		}
		// turn cumulative counters into per-section differences
		for (int i = mHistory.mcounters.size() - 1; i > 0; i--) {			
			// Walking backwards keeps pre cumulative while cur is reduced, so steps of 100, 250
			// and 400 become 100, 150 and 150. A pair that includes an invalid entry is left as it
			// is, a drop in a total gives 0, and slot 0 keeps its total.
			if (!stepList[i].isValid() || !stepList[i - 1].isValid()) {
				continue;
			}

			MCounter	cur	= mHistory.mcounters.get(i);
			MCounter	pre	= mHistory.mcounters.get(i - 1);
			cur.calories = cur.calories < pre.calories ? 0 : cur.calories - pre.calories;
			cur.distance = cur.distance < pre.distance ? 0 : cur.distance - pre.distance;
			cur.run = cur.run < pre.run ? 0 : cur.run - pre.run;
			cur.stairs = cur.stairs < pre.stairs ? 0 : cur.stairs - pre.stairs;
			cur.steps = cur.steps < pre.steps ? 0 : cur.steps - pre.steps;		
		}		
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WHISTORY_SIZE) {
			return -1;
		}
		if (task.readFromStream(buffer, offset) < 0) {
			return -1;
		}
		offset += task.getLength();

		for (int i = 0; i < WHISTORY_STEPS_COUNT; i++) {
			WHistorySteps step = new WHistorySteps();
			if (step.readFromStream(buffer, offset) < 0) {
				return -1;
			}
			offset += step.getLength();
			this.stepList[i] = step;
		}
	
		for (int i = 0; i < WHISTORY_ENVIRONMENT_COUNT; i++) {
			WHistoryEnvironment environment = new WHistoryEnvironment();
			if (environment.readFromStream(buffer, offset) < 0) {
				return -1;
			}
			offset += environment.getLength();
			this.envList[i] = environment;
		
		}
		
		toMHistory();
		return WHISTORY_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		return -1;
	}
}
