/*
 * Decodes the alarm settings value of a setting-command packet into two MAlarm entries and posts
 * them together as one alarm-read event.
 */
package com.valvitec.deviceservice.parser;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.IPost;
import com.valvitec.deviceservice.model.WAlarm;
import com.valvitec.deviceservice.model.WBytes;
import com.valvitec.deviceservice.protocol.L2KLV;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;
import com.valvitec.domainmodel.MAlarm;

public class WAlarmParser implements ValueParserInterface {

	private void parseAlarm(L2KLV klv, IPost poster){
		// The cast holds for received KLVs, since L2KLV.readFromStream always stores the value as
		// a WBytes.
		WBytes bytes = (WBytes)klv.data;
		if (null != bytes) {
			MAlarm[] alarm = new MAlarm[2];
			// Only a 6-byte value is decoded, as two 3-byte alarm records at offsets 0 and 3 built
			// with indices 0 and 1; any other length posts nothing.
			if (6 == klv.length) {
				WAlarm galarm = new WAlarm(0);
				galarm.readFromStream(bytes.data, 0);
				alarm[0] = galarm.m_malarm;
				WAlarm balarm = new WAlarm(1);
				balarm.readFromStream(bytes.data, 3);
				alarm[1] = balarm.m_malarm;
				poster.post(new BLEResponseEvent(
						BLEMessage.BLE_ALARM_READ, true, alarm));
			}
		}
	}
	
	/**
	 * Only the first KLV of the packet is examined, and only the alarm info key is handled.
	 */
	@Override
	public void parserValue(WPacket packet, IPost poster) {
		int command = packet.l2Header.command;
		// The first KLV is fetched before the command is checked.
		L2KLV klv = packet.l2klvs.get(0);
		int key = klv.key;
		if (WConstants.COMMAND_SETTING == command) {
			switch (key) {
			case WConstants.KEY_SETTING_ALARM_INFO:
				parseAlarm(klv, poster);
				break;
			}
		}
	}
}
