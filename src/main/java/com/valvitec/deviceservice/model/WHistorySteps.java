/*
 * Reads one twenty-byte activity entry made of five four-byte counters, in the order steps, run,
 * stairs, calories, distance. It copies them into mcounter and turns the WHISTORY_INVALID marker
 * into 0. isValid tells whether every counter was present, which WHistory checks before it takes
 * differences between neighbouring entries. Writing is not supported and returns -1.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.domainmodel.MCounter;

public class WHistorySteps extends WStreamable {
	public static final int 			WHISTORY_STEPS_SIZE		= 20;

	public static final long 			WHISTORY_INVALID		= 0xFFFFFFFF;
	public static final long 			WHISTORY_ZERO			= 0x00000000;
	
	public MCounter						mcounter				= new MCounter();
	
	public long 							steps;
	public long  							distance;
	public long  							run;
	public long  							stairs;
	public long 							calories;

	@Override
	public int getLength() {
		return WHISTORY_STEPS_SIZE;
	}

	private void toMCounter() {
		// A counter equal to WHISTORY_INVALID becomes 0 here, while the raw field keeps the marker
		// so isValid can still see it.
		mcounter.steps = this.steps == WHISTORY_INVALID ? 0 :  this.steps;
		mcounter.run = this.run == WHISTORY_INVALID ? 0 : this.run;
		mcounter.stairs = this.stairs == WHISTORY_INVALID ? 0 : this.stairs;
		mcounter.calories = this.calories == WHISTORY_INVALID ? 0 : this.calories;
		mcounter.distance = this.distance == WHISTORY_INVALID ? 0 : this.distance;
	}

	public boolean isValid() {
		return WHISTORY_INVALID != calories && WHISTORY_INVALID != distance && WHISTORY_INVALID != stairs && WHISTORY_INVALID != steps && WHISTORY_INVALID != run;
	}

	@Override
	public int readFromStream(byte[] buffer, int offset) {
		if (buffer.length < offset + WHISTORY_STEPS_SIZE) {
			return -1;
		}

		this.steps = W10Utils.intFromStream(buffer, offset);
		offset += 4;
		this.run = W10Utils.intFromStream(buffer, offset);
		offset += 4;
		this.stairs = W10Utils.intFromStream(buffer, offset);
		offset += 4;
		this.calories = W10Utils.intFromStream(buffer, offset);
		offset += 4;
		this.distance = W10Utils.intFromStream(buffer, offset);
		toMCounter();
		return WHISTORY_STEPS_SIZE;
	}

	@Override
	public int writeToStream(byte[] buffer, int offset) {
		return -1;
	}
}
