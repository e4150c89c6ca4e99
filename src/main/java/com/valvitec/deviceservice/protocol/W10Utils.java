package com.valvitec.deviceservice.protocol;

public class W10Utils {
	public static final int BYTE_MASK = 0xFF;
	public static final int BYTE_BYTES = 1, SHORT_BYTES = 2, INT_BYTES = 4;
	public static final int BITS_PER_BYTE = 8;
	
	public static int unsignedByteToInt(byte b) {
		return b & BYTE_MASK;
    }
	
	public static byte intToByte(long h) {
		return (byte) (h & BYTE_MASK);
	}
	
	/**
	 * Low byte first: 0x34, 0x12 gives 0x1234 (4660).
	 */
	public static int shortFromBytes(byte bLo, byte bHi) {
        int lo = unsignedByteToInt(bLo);
        int hi = unsignedByteToInt(bHi);
        return lo + (hi << BITS_PER_BYTE);
}
	
	public static void shortToBytes(int h, byte[] bytes, int offset) {
		bytes[offset] = intToByte(h & BYTE_MASK);
		bytes[offset+1] = intToByte((h >> BITS_PER_BYTE) & BYTE_MASK);
	}
	
	public static int shortFromBytes(byte[] bytes, int offset) {
        int lo = unsignedByteToInt(bytes[offset]);
        int hi = unsignedByteToInt(bytes[offset+1]);
        return lo + (hi << BITS_PER_BYTE);
}
	/**
	 * Sum of unsigned bytes modulo 65536. -1 marks a range past the array end, which no real sum
	 * can produce.
	 */
	public static int getChecksum16(byte[] bytes, int offset, int len) {
		int ck16 = 0;
		if (bytes.length >= offset + len) {
			int end = offset + len;
			for (int i = offset; i < end; i++) {
				ck16 += unsignedByteToInt(bytes[i]);
			}
			ck16 &= 0xFFFF;
		} else {
			ck16 = -1;
		}
		
		return ck16;
	}
	
	public static void shortToStream(int value, byte bytes[], int offset) {
		writeIntegerToStream(value, bytes, offset, SHORT_BYTES);	
	}
	
	public static int shortFromStream(byte bytes[], int offset) {
		return (int) readIntegerFromStream (bytes, offset, SHORT_BYTES);	
	}
	
	public static void intToStream(long value, byte[] bytes, int offset) {
		writeIntegerToStream(value, bytes, offset, INT_BYTES);	
	}
	
	public static long intFromStream(byte bytes[], int offset) {
		return readIntegerFromStream(bytes, offset, INT_BYTES);		
	}
	
	/**
	 * Writes a value into a byte array stream in big endian or little endian,
	 * depend on W10Device be little endian or big endian
	 * 
	 * @param	value	value to write into byte array
	 * @param 	bytes	bytes stream
	 * @param	offset	start position of value into byte array
	 * @param	size	number of the bytes of value
	 */
	public static void writeIntegerToStream(long value, byte[] bytes, int offset, int size) {
		// Byte order is chosen here and in readIntegerFromStream, both little-endian. Only the low
		// size bytes are written, e.g. 0x1234 with size 2 gives 34 12.
		writeIntegerToStreamLittleEndian(value, bytes, offset, size);	
	}
	
	/**
	 * read value bytes from bytes stream in big endian or little endian, 
	 * depend on W10Device be little endian or big endian
	 * @param  bytes	bytes stream
	 * @param  offset	start position of value into byte array
	 * @param  size		number of the bytes of value
	 */
	public static long readIntegerFromStream(byte bytes[], int offset, int size) {
		return readIntegerFromStreamLittleEndian(bytes, offset, size);	
	}
	
	/**
	 * read value bytes from bytes stream as little endian
	 * @param  bytes	bytes stream
	 * @param  offset	start position of value into byte array
	 * @param  size		number of the bytes of value
	 */
	public static long readIntegerFromStreamLittleEndian(byte bytes[], int offset, int size) {
		// Accumulates in an int: bytes 01 02 03 04 give 0x04030201, a 4-byte value with the top
		// bit set comes back negative, and sizes above 4 keep only the low four bytes.
		int value = 0;
		for (int i = offset + size - 1; i >= offset; i--) {
			value <<= BITS_PER_BYTE;
			value += W10Utils.unsignedByteToInt(bytes[i]);
		}
		return value;
	}
	
	/**
	 * write value bytes into bytes stream as little endian
	 * @param  bytes	bytes stream
	 * @param  offset	start position of value into byte array
	 * @param  size		number of the bytes of value
	 */
	public static void writeIntegerToStreamLittleEndian(long value, byte[] bytes, int offset, int size) {
		int end = offset + size;
		for (int i = offset; i < end; i++) {
			bytes[i] = intToByte(BYTE_MASK & value);
			value >>= BITS_PER_BYTE;
		}
	}
	
	/**
	 * read value bytes from bytes stream as big endian
	 * @param  bytes	bytes stream
	 * @param  offset	start position of value into byte array
	 * @param  size		number of the bytes of value
	 */
	public static long readIntegerFromStreamBigEndian (byte bytes[], int offset, int size) {
		// Same int limits as the little-endian reader, with the first byte most significant.
		int value = 0;
		int end = offset + size;
		for (int i = offset; i < end; i++) {
			value <<= BITS_PER_BYTE;
			value += W10Utils.unsignedByteToInt(bytes[i]);
		}
		return value;
	}
	
	/**
	 * write value bytes into bytes stream as big endian
	 * @param  bytes	bytes stream
	 * @param  offset	start position of value into byte array
	 * @param  size		number of the bytes of value
	 */
	public static void writeIntegerToStreamBigEndian (long value, byte[] bytes, int offset, int size) {
		for (int i = offset + size - 1; i >= offset; i--) {
			bytes[i] = intToByte(BYTE_MASK & value);
			value >>= BITS_PER_BYTE;
		}
	}
	
}
