/*
 * Holds one key-length-value element: a 1-byte key, a 2-byte little-endian length, then that many
 * value bytes. The value lives either as an integer in value (isInt true, length 1, 2 or 4) or as
 * a WStreamable in data (isInt false). Reading always yields the raw WBytes form, which setToInt
 * can turn into an integer.
 */
package com.valvitec.deviceservice.protocol;

import com.valvitec.deviceservice.WStreamable;
import com.valvitec.deviceservice.model.WBytes;

import java.util.Arrays;

public class L2KLV extends WStreamable {
	
	// basic element
	public int key;
	/**
	 * Value byte count only; getLength adds the 3 header bytes.
	 */
	public int length;
	public long value;
	public WStreamable data;
	public boolean isInt;
	
	public static final int L2KLV_HEADER_SIZE = 3;
	public static final int L2KLV_KEY_OFFSET = 0,
							L2KLV_KEY_SIZE = 1;
	public static final int L2KLV_LENGTH_OFFSET = L2KLV_KEY_OFFSET + L2KLV_KEY_SIZE,
							L2KLV_LENGTH_SIZE = 2,
							L2KLV_LENGTH_MASK = 0x1FF;
	public static final int L2KLV_VALUE_OFFSET = L2KLV_LENGTH_OFFSET + L2KLV_LENGTH_SIZE;
	
	public L2KLV() {
		key = 0;
		length = 0;
		value = 0;
		data = null;
		isInt = true;
	}
	
	public L2KLV(int key) {
		this.key = key;
		length = 0;
		value = 0;
		data = null;
		isInt = true;
	}
	
	public L2KLV(int key, WStreamable data1) {
		this.key = key;
		setValue(data1);
	}
	
	public L2KLV(int key, byte[] bytes) {
		this.key = key;
		setValue(bytes);
	}
	
	public L2KLV(int key, byte value) {
		this.key = key;
		setByte(value);
	}
	
	public L2KLV(int key, short value) {
		this.key = key;
		setShort(value);
	}
	
	public L2KLV(int key, int value) {
		this.key = key;
		setInt(value);
	}
	
	/**
	 * Truncated to int, so 0x100000005 is stored as 5.
	 */
	public L2KLV(int key, long value) {
		this.key = key;
		setInt((int)value);
	}
	
	/**
	 * value is sign-extended, e.g. byte -1 stores -1, yet a 1-byte write still emits 0xFF.
	 */
	public void setByte(byte b) {
		this.length = 1;
		this.value = b;
		this.isInt = true;
	}
	
	public void setShort(short s) {
		this.length = 2;
		this.value =s;
		this.isInt = true;
	}
	
	public void setInt(int i) {
		this.length = 4;
		this.value = i;
		this.isInt = true;
	}
	
	public void setToInt() {
		// The cast comes before the isInt check, so data must be null or a WBytes here.
		WBytes wbytes = (WBytes) data;
		if (!this.isInt && null != wbytes) {
			switch (length) {
			case 1: // fall through
			case 2: // fall through
			case 4:
				isInt = true;
				// Little-endian, e.g. length 2 with bytes 0x34 0x12 gives 0x1234, and data is
				// kept; other lengths leave the element unchanged.
				value = W10Utils.readIntegerFromStream(wbytes.data, 0, length);
				break;
			}
		}
	}
	
	/**
	 * set WStreamable value
	 * 
	 * @param  value	value
	 */
	public void setValue(WStreamable value) {
		this.isInt = false;
		this.length = value.getLength();
		this.data = value;
	}
	
	/**
	 * set byte array value
	 * 
	 * @param  bytes	value bytes
	 */
	public void setValue(byte bytes[]) {
		setValue(bytes, 0);
	}
	
	/**
	 * set byte array value
	 * 
	 * @param 	bytes 	bytes stream
	 * @param	offset	offset in bytes
	 */
	public void setValue(byte bytes[], int offset) {
		setValue(bytes, offset, bytes.length - offset);
	}
	
	/**
	 * set byte array value
	 * 
	 * @param 	bytes 	bytes stream
	 * @param	offset	offset in bytes
	 * @param	len		length
	 */
	
	public void setValue(byte bytes[], int offset, int len) {
		this.length = len;
		this.value = 0;
		this.isInt = false;
		// The range is copied, so later changes to bytes do not reach this element; when
		// offset+len passes the array end, copyOfRange pads with zeros.
		this.data = new WBytes(Arrays.copyOfRange(bytes, offset, offset+len));
	}
	
	public byte getByteValue() {
		return W10Utils.intToByte(value);
	}
	
	public short getShortValue() {
		return (short)value;
	}
	
	public int getIntValue() {
		return (int)value;
	}
	
	public long getLongValue() {
		return value;
	}
	
	public byte[] getBytesValue() {
		WBytes wbytes = (WBytes) data;
		// Returns the stored array itself, not a copy; data must be null or a WBytes, as with
		// setToInt.
		return wbytes == null ? null : wbytes.data;
	}
	
	public WStreamable getValue() {
		return isInt ? null : data;
	}

	@Override
	public int writeToStream(byte[] bytes, int offset) {
		int ret = -1;
		// e.g. key 5 after setShort(0x1234) writes 05 02 00 34 12 and returns 5.
		if (bytes.length >= offset + getLength()) {
			bytes[offset] = (byte)(key);
			W10Utils.shortToBytes(length, bytes, offset + L2KLV_LENGTH_OFFSET);
			if (isInt) {
				W10Utils.writeIntegerToStream(value, bytes, offset + L2KLV_VALUE_OFFSET, length);
			} else {
				data.writeToStream(bytes, offset + L2KLV_VALUE_OFFSET);
			}
			ret = getLength();
		}
		return ret;
	}

	@Override
	public int readFromStream(byte[] bytes, int offset) {
		int ret = -1;
		// The header is checked first, then the full value; either shortfall returns -1 and leaves
		// the element unchanged. E.g. 01 02 00 AA BB gives key 1, length 2, data AA BB, and
		// returns 5.
		if (bytes.length >= offset + L2KLV_HEADER_SIZE) {
			int len = W10Utils.shortFromStream(bytes, offset + L2KLV_LENGTH_OFFSET) & L2KLV_LENGTH_MASK;
			if (bytes.length  >= offset + L2KLV_HEADER_SIZE + len) {
				this.key = W10Utils.unsignedByteToInt(bytes[offset]);
				setValue(bytes, offset + L2KLV_VALUE_OFFSET, len);
				ret = getLength();
			}
		}
		return ret;
	}
	
	/**
	 * Returns null when the bytes cannot hold a full element.
	 */
	public static L2KLV fromStream(byte[] bytes, int offset) {
		L2KLV klv = new L2KLV();
		if(klv.readFromStream(bytes, offset) <= 0) {
			klv = null;
		}
		return klv;
	}

	@Override
	public int getLength() {
		return length + L2KLV_HEADER_SIZE;
	}

}
