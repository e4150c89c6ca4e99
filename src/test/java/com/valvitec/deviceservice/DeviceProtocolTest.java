/*
 * Checks band framing and parsing at the byte level, with no band involved. L2IOFilter fills a
 * WPacket, and writeToStream writes it into a buffer and returns its length. readFromStream parses
 * raw bytes, returning the count it consumed or -1 when it refuses them. ParserFactory picks the
 * parser for a packet, which posts its BLEResponseEvent through the given IPost.
 */
package com.valvitec.deviceservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvitec.deviceservice.parser.ParserFactory;
import com.valvitec.deviceservice.protocol.WPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceProtocolTest
{
	/**
	 * Each int is narrowed to a byte, so values above 0x7F such as 0xAB can be written as they
	 * appear on the wire.
	 */
	static byte[] bytes(int... values)
	{
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++)
		{
			out[i] = (byte) values[i];
		}
		return out;
	}

	@Test
	public void goalRequestIsFramedWithLengthChecksumAndKlv()
	{
		WPacket packet = new WPacket();
		assertTrue(L2IOFilter.getInstance().setTargetSteps(10000, packet));
		byte[] data = new byte[WPacket.MAX_PACKET_SIZE];
		int length = packet.writeToStream(data, 0);

		assertEquals(17, length);
		byte[] sent = Arrays.copyOf(data, length);
		sent[6] = 0;
		sent[7] = 0; // the sequence is the process-wide counter
		// 10000 is 0x2710, which appears in the frame as 0x10 followed by 0x27.
		assertArrayEquals(bytes(0xAB, 0, 9, 0, 0x43, 0, 0, 0, 2, 0, 6, 4, 0, 0x10, 0x27, 0, 0), sent);
	}

	@Test
	public void timeRequestCarriesFourByteDeviceSeconds()
	{
		WPacket packet = new WPacket();
		assertTrue(L2IOFilter.getInstance().adjustTime(packet));
		byte[] data = new byte[WPacket.MAX_PACKET_SIZE];
		// The frame has the same 17-byte length as the goal request. Only these two bytes are
		// compared, since the time value changes from run to run.
		assertEquals(17, packet.writeToStream(data, 0));
		assertEquals(2, data[10]);
		assertEquals(4, data[11]);
	}

	@Test
	public void batteryReplyIsParsedAndBadRepliesRefused()
	{
		byte[] reply = bytes(0xAB, 0, 6, 0, 0x74, 0, 7, 0, 0x0B, 0, 0x11, 1, 0, 0x57);
		WPacket packet = new WPacket();
		// All 14 bytes of the reply are consumed.
		assertEquals(reply.length, packet.readFromStream(reply, 0));
		final List<BLEResponseEvent> events = new ArrayList<BLEResponseEvent>();
		// A collecting IPost replaces the bus, so the test sees exactly what the parser posts and
		// nothing else.
		ParserFactory.getParser(packet).parserValue(packet, new IPost()
		{
			@Override
			public void post(BLEResponseEvent event)
			{
				events.add(event);
			}
		});
		assertEquals(1, events.size());
		assertEquals(BLEMessage.BLE_BATTERY, events.get(0).what);
		// The level comes from the reply's last byte, 0x57.
		assertEquals(0x57, ((Number) events.get(0).obj).intValue());

		byte[] badChecksum = reply.clone();
		// Changing one byte without updating the checksum makes the reader refuse the frame with
		// -1.
		badChecksum[4] = 0x75;
		assertEquals(-1, new WPacket().readFromStream(badChecksum, 0));

		byte[] tooLong = reply.clone();
		// The length is stored low byte first: 0xF9 + 1 * 256 = 505.
		tooLong[2] = (byte) 0xF9;
		tooLong[3] = 1; // 505 bytes of payload
		assertEquals(-1, new WPacket().readFromStream(tooLong, 0));
	}
}
