/*
 * Reads and writes the 2-byte L2 header: the command byte at 0, then a byte whose high nibble
 * holds the version and whose low nibble is reserved.
 */
package com.valvitec.deviceservice.protocol;

import com.valvitec.deviceservice.WStreamable;

public class L2Header extends WStreamable {

	public int version;
	public int command;
	
	public static final int L2_HEADER_SIZE = 2;
	
	public static final int L2_COMMAND_OFFSET = 0;
	public static final int L2_COMMAND_SIZE = 1;
	public static final int L2_COMMAND_MASK = 0xFF;
	
	public static final int L2_VERSION = 0;
	public static final int L2_VERSION_OFFSET = L2_COMMAND_OFFSET + L2_COMMAND_SIZE;
	public static final int L2_VERSION_SIZE = 1;
	public static final int L2_VERSION_MASK = 0xF0;
	public static final int L2_RESERVE_MASK = 0x0F;
	
	/**
	 * The command payload starts at byte 2.
	 */
	public static final int L2_PAYLOAD_OFFSET = L2_VERSION_OFFSET + L2_VERSION_SIZE;
	
	/**
	 * There is no no-arg constructor; to parse, build with any command, which readFromStream
	 * overwrites.
	 */
	public L2Header(int command) {
		this.command = command;
		this.version = L2_VERSION;
	}
	
	@Override
	public int readFromStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + L2_HEADER_SIZE) {
			command = bytes[offset + L2_COMMAND_OFFSET] & L2_COMMAND_MASK;
			// The version keeps its in-byte position and is not shifted: byte 0x30 gives version
			// 0x30, not 3. Writing masks the same way, so values round-trip and the reserved
			// nibble is written as zero.
			version = bytes[offset + L2_VERSION_OFFSET]  & L2_VERSION_MASK;
			ret = L2_HEADER_SIZE;
		}
		return ret;
	}

	@Override
	public int writeToStream(byte[] bytes, int offset) {
		int ret = -1;
		if (bytes.length >= offset + L2_HEADER_SIZE) {
			bytes[offset + L2_COMMAND_OFFSET] = (byte)(command & L2_COMMAND_MASK);
			bytes[offset + L2_VERSION_OFFSET] = (byte)(version & L2_VERSION_MASK);
			ret = L2_HEADER_SIZE;
		}
		return ret;
	}

	@Override
	public int getLength() {
		return L2_HEADER_SIZE;
	}
}
