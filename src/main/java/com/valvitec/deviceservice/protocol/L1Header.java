/*
 * Reads and writes the 8-byte frame header. Byte 0 is the magic 0xAB and byte 1 a misc byte
 * packing the version and the ack and error flags; payload size, checksum and sequence follow at
 * 2, 4 and 6, each 2 bytes, low byte first. Reading checks only the length and the magic byte; the
 * checksum is stored, not verified.
 */
package com.valvitec.deviceservice.protocol;

import com.valvitec.deviceservice.WStreamable;

public class L1Header extends WStreamable {
	
	//L1 head size
	public static final int L1_HEADER_SIZE = 8;
	
	// L1 header magic byte
	public static final byte L1_MAGIC = (byte)0xAB;
	public static final int L1_MAGIC_OFFSET = 0;
	public static final int L1_MAGIC_SIZE = 1;
	
	// miscellaneous byte 
	public static final int L1_MISC_OFFSET = L1_MAGIC_OFFSET + L1_MAGIC_SIZE;
	public static final int L1_MISC_SIZE = 1;
	/**
	 * Misc byte bits: 7-6 reserved, 5 error, 4 ack, 3-0 version.
	 */
	public static final int L1_RESERVE_MASK = 0xC0;
	public static final int L1_ERROR_FLAG_MASK = 0x20;
	public static final int L1_ACK_FLAG_MASK = 0x10;
	public static final byte L1_VERSION = 0;
	public static final int L1_VERSION_MASK = 0x0F;
	
	// payload size
	public static final int L1_PAYLOAD_OFFSET = L1_MISC_OFFSET + L1_MISC_SIZE;
	public static final int L1_PAYLOAD_SIZE = 2;
	
	// l1 packet checksum
	public static final int L1_CHECKSUM_OFFSET = L1_PAYLOAD_OFFSET + L1_PAYLOAD_SIZE;
	public static final int L1_CHECKSUM_SIZE = 2;
	
	// sequence
	public static final int L1_SEQUENCE_OFFSET = L1_CHECKSUM_OFFSET + L1_CHECKSUM_SIZE;
	public static final int L1_SEQUENCE_SIZE = 2;
	
	/**
	 * Sums to 8, equal to L1_HEADER_SIZE, so the payload follows the header directly.
	 */
	public static final int L1_DATA_OFFSET = L1_SEQUENCE_OFFSET + L1_SEQUENCE_SIZE;
	
	
	public boolean ack;
	public boolean error;
	public int version;
	/**
	 * Payload byte count, excluding the header.
	 */
	public int payload;
	public int checksum;
	public int sequence;
	
	public L1Header() {
		reset();
	}
	
	public void reset() {
		ack = false;
		error = false;
		version = L1_VERSION;
		payload = 0;
		checksum = 0;
		sequence = 0;
	}
	
	/**
	 * Whole frame length, e.g. payload 20 gives 28.
	 */
	int getPacketSize() {
		return payload + L1_HEADER_SIZE;
	}
	
	/**
	 * version is not masked here, so it must fit in 4 bits or it will set flag bits; e.g. version
	 * 0 with ack set gives 0x10.
	 */
	byte getMiscByte() {
		byte ret = (byte) version;
		if (ack) {
			ret |= L1_ACK_FLAG_MASK;
		}
		if (error) {
			ret |= L1_ERROR_FLAG_MASK;
		}
		return ret;
	}
	
	/**
	 * e.g. 0x35 gives ack and error true and version 5; reserved bits are ignored.
	 */
	void setMiscByte(byte b) {
		ack = (b & L1_ACK_FLAG_MASK) != 0;
		error = (b & L1_ERROR_FLAG_MASK) != 0;
		version = b & L1_VERSION_MASK;
	}

	@Override
	public int readFromStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + L1_HEADER_SIZE) {
			// A wrong magic byte returns -1 without touching any field.
			if (bytes[offset + L1_MAGIC_OFFSET] == L1_MAGIC) {
				setMiscByte(bytes[offset + L1_MISC_OFFSET]);
				payload = W10Utils.shortFromBytes(bytes,
						offset + L1_PAYLOAD_OFFSET);
				checksum = W10Utils.shortFromBytes(bytes,
						offset + L1_CHECKSUM_OFFSET);
				sequence = W10Utils.shortFromBytes(bytes,
						offset + L1_SEQUENCE_OFFSET);
				ret = L1_HEADER_SIZE;
			}
		}
		return ret;
	}
	
	/**
	 * checksum is written as stored, so it must be set beforehand.
	 */
	@Override
	public int writeToStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + L1_HEADER_SIZE) {
			bytes[offset + L1_MAGIC_OFFSET] = L1_MAGIC;
			bytes[offset + L1_MISC_OFFSET] = getMiscByte();
			W10Utils.shortToBytes(payload, bytes, offset + L1_PAYLOAD_OFFSET);
			W10Utils.shortToBytes(checksum, bytes, offset + L1_CHECKSUM_OFFSET);
			W10Utils.shortToBytes(sequence, bytes, offset + L1_SEQUENCE_OFFSET);
			ret = L1_HEADER_SIZE;
		}
		return ret;
	}
	
	/**
	 * Returns null when the bytes are too short or lack the magic byte.
	 */
	public static L1Header fromBytes(byte[] bytes) {
		L1Header h = new L1Header();
		if(h.readFromStream(bytes) <= 0) {
			h = null;
		}
		return h;
	}
	
	@Override
	public int getLength() {
		return L1_HEADER_SIZE;
	}

}
