/*
 * Contract for decoding a received packet and posting the result as an event through the given
 * poster.
 */
package com.valvitec.deviceservice.parser;

import com.valvitec.deviceservice.IPost;
import com.valvitec.deviceservice.protocol.WPacket;

public interface ValueParserInterface {
	void parserValue(WPacket packet, IPost poster); 
}
