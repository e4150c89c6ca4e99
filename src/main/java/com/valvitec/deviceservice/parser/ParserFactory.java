/*
 * Picks the value parser for a packet by its L2 command byte; the three parsers are static
 * instances shared by every caller, and any other command yields null, so callers must check the
 * result before use.
 */
package com.valvitec.deviceservice.parser;

import com.valvitec.deviceservice.protocol.WConstants;
import com.valvitec.deviceservice.protocol.WPacket;

public class ParserFactory {
	public static ValueParserInterface m_sportParser = new WSportParser();
	public static ValueParserInterface m_alarmParser = new WAlarmParser();
	public static ValueParserInterface m_deviceParser = new WDeviceParser();
	
	public static ValueParserInterface getParser(WPacket packet) {
		ValueParserInterface parser = null;
		switch (packet.l2Header.command) {
		case WConstants.COMMAND_SETTING: // alarm command
			parser = m_alarmParser;
			break;
		case WConstants.COMMAND_SPORT:
			parser = m_sportParser;
			break;
		case WConstants.COMMAND_DEVICE:
			parser = m_deviceParser;
			break;
		}
		return parser;
	}
}
