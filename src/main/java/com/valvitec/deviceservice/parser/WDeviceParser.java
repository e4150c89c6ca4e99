package com.valvitec.deviceservice.parser;

import com.valvitec.deviceservice.BLEMessage;
import com.valvitec.deviceservice.BLEResponseEvent;
import com.valvitec.deviceservice.IPost;
import com.valvitec.deviceservice.model.WBattery;
import com.valvitec.deviceservice.model.WBytes;
import com.valvitec.deviceservice.protocol.L2KLV;
import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;

public class WDeviceParser implements ValueParserInterface {

	/**
	 * Handles only the battery info key of the first KLV. The battery event is posted only when the value
	 * decodes; otherwise nothing is posted.
	 */
	@Override
	public void parserValue(WPacket packet, IPost poster) {
		int command = packet.l2Header.command;
		L2KLV klv = packet.l2klvs.get(0);
		int key = klv.key;
		if (WConstants.COMMAND_DEVICE == command) {
			WBytes bytes = (WBytes)klv.data;
			switch (key) {
			case WConstants.KEY_DEVICE_BATTERY_INFO:
				if (null != bytes) {
					WBattery battery = new WBattery();
					if (battery.readFromStream(bytes.data) > 0) {
						poster.post(new BLEResponseEvent(
								BLEMessage.BLE_BATTERY, true, battery.level));
					}
				}
				break;
			}
		}
	}

}
