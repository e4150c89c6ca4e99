/*
 * Routes the first KLV of a sport-command packet by key to the matching model decoder and posts
 * the decoded domain object as a response event. Steps, task and sport-history values post only
 * when their decoder returns a positive size. Sleep history decodes a run of records into a list,
 * and the no-history key posts an event with no payload.
 */
package com.valvitec.deviceservice.parser;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.IPost;
import com.valvitec.deviceservice.model.WBytes;
import com.valvitec.deviceservice.model.WHistory;
import com.valvitec.deviceservice.model.WSleep;
import com.valvitec.deviceservice.model.WSteps;
import com.valvitec.deviceservice.model.WTask;
import com.valvitec.deviceservice.protocol.L2KLV;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;
import com.valvitec.domainmodel.MSleepDetails;

import java.util.ArrayList;

public class WSportParser implements ValueParserInterface {

	/**
	 * Only the first KLV is dispatched; other keys post nothing.
	 */
	@Override
	public void parserValue(WPacket packet, IPost poster) {
		int command = packet.l2Header.command;
		if (WConstants.COMMAND_SPORT == command) {
			L2KLV klv = packet.l2klvs.get(0);
			int key = klv.key;
			// The cast relies on received KLVs storing their value as WBytes, as
			// L2KLV.readFromStream does; a null value skips every case except KEY_HISTORY_NONE.
			WBytes bytes = (WBytes)klv.data;
			switch (key) {
			case WConstants.KEY_SPORT_STEPS: {
				if (null != bytes) {
					WSteps ws = new WSteps();
					if (ws.readFromStream(bytes.data) > 0) {
						poster.post(new BLEResponseEvent(
								BLEMessage.BLE_COUNTER_RT, true, ws.mcounter));
					}	
				}				
			}
				break;
			case WConstants.KEY_SPORT_TASK:
				if (null != bytes) {
					WTask wt = new WTask();
					if (wt.readFromStream(bytes.data) > 0) {
						poster.post(new BLEResponseEvent(
								BLEMessage.BLE_TASK_RT, wt.isValid(), wt.mtask));
					}
				}
				break;
			case WConstants.KEY_HISTORY_SPORT:
				if (null != bytes) {
					WHistory wh = new WHistory();
					if (wh.readFromStream(bytes.data) > 0) {
						poster.post(new BLEResponseEvent(
								BLEMessage.BLE_HISTORY_SPORT, true, wh.mHistory));
					}
				}
				break;
			case WConstants.KEY_HISTORY_SLEEP:
				if (null != bytes) {
					int offset = 0;
					WSleep sleep;
					ArrayList<MSleepDetails> itemlist = new ArrayList<MSleepDetails>();
					// Sleep records sit back to back; offset advances by one record length whether
					// or not the read succeeded or the record is valid, so bad records are dropped
					// and the loop goes on, which requires getLength() to be positive.
					while(offset < bytes.getLength()) {
						sleep = new WSleep();
						int r = sleep.readFromStream(bytes.data, offset);
						if ((r > 0) && (sleep.isValid())) {
							itemlist.add(sleep.msleepDetails);
						}
						offset += sleep.getLength();
					}
					// The event is posted even when no record was kept, carrying an empty list.
					poster.post(new BLEResponseEvent(
							BLEMessage.BLE_HISTORY_SLEEP, true, itemlist));							
				}
				break;	
			case WConstants.KEY_HISTORY_NONE:
			{
					// This key needs no value, and its event carries null.
					poster.post(new BLEResponseEvent(
							BLEMessage.BLE_HISTORY_NONE, true, null));					
			}
				break;
			}
		}
	}

}
