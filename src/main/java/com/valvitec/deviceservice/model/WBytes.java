/*
 * Carries a raw payload whose length, fixed at construction, is its record size. Read and write
 * copy exactly that many bytes, or return -1 and copy nothing when the stream is too short.
 */
package com.valvitec.deviceservice.model;

import com.valvitec.deviceservice.WStreamable;

public class WBytes extends WStreamable {
	public byte data[];

	/**
	 * Keeps the given array itself, so later changes the caller makes show up in data.
	 */
	public WBytes(byte[] bytes) {
		this.data = bytes;
	}

	public WBytes(int length) {
		this.data = new byte[length];
	}

	@Override
	public int readFromStream(byte[] stream, int offset) {

		if (stream.length < offset + data.length) {
			return -1;
		}

		System.arraycopy(stream, offset, data, 0, data.length);
		return data.length;
	}

	@Override
	public int writeToStream(byte[] stream, int offset) {

		if (stream.length < offset + data.length) {
			return -1;
		}

		System.arraycopy(data, 0, stream, offset, data.length);
		return data.length;
	}

	@Override
	public int getLength() {
		return data.length;
	}
}
