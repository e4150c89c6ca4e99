/*
 * Base for fixed-size records moved to and from byte arrays: the read and write methods return the
 * number of bytes handled or -1, and the one-argument forms start at offset 0.
 */
package com.valvitec.deviceservice;

public abstract class WStreamable {
	public boolean m_bNeedACK = true;
	public boolean m_bNeedBigData = false;
	
	public abstract int readFromStream(byte[] buffer, int offset);

	public abstract int writeToStream(byte[] buffer, int offset);

	public abstract int getLength();

	public int readFromStream(byte[] buffer) {
		return this.readFromStream(buffer, 0);
	}

	public int writeToStream(byte[] buffer) {
		return this.writeToStream(buffer, 0);
	}
}
