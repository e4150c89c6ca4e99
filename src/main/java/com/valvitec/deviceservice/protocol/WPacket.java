/*
 * Frames one protocol packet as an L1 header, an L2 header and a list of KLV items. readFromStream
 * parses the L1 header, rejects payloads over L1_MAX_PAYLOAD or with a wrong 16-bit checksum, then
 * reads the L2 header and KLVs until the payload ends; writeToStream builds the same layout. Both
 * return the total bytes used or -1, and leave the header fields holding the last packet handled.
 */
package com.valvitec.deviceservice.protocol;

import com.valvitec.deviceservice.WStreamable;

import java.util.ArrayList;
import java.util.List;

public class WPacket extends WStreamable
{
	public static final String TAG = "BLE/WPacket";

	public static final int WTASK_SIZE = 20;

	public static final int MAX_PACKET_SIZE = 512;
	public static final int L1_MAX_PAYLOAD = 504;
	public static final int L2_MAX_PAYLOAD = 502;
	public static final int L1_HEADER_OFFSET = 0;
	public static final int L1_PAYLOAD_OFFSET = L1Header.L1_HEADER_SIZE;
	public static final int L2_HEADER_OFFSET = L1_PAYLOAD_OFFSET;
	public static final int L2_PAYLOAD_OFFSET = L2_HEADER_OFFSET + L2Header.L2_HEADER_SIZE;

	public L1Header 	l1Header;
	public L2Header 	l2Header;
	public List<L2KLV> 	l2klvs;

	public WPacket()
	{
		l1Header = new L1Header();
		l2Header = new L2Header(0);
		l2klvs = new ArrayList<L2KLV>();
	}

	public int getKLVLength( )
	{
		int length = 0;
		for( L2KLV klv : l2klvs )
		{
			length += klv.getLength();
		}

		return length;
	}

	private void resetKLV()
	{
		l2klvs.clear();
	}

	public void setKLV(L2KLV klv) {
		l2klvs.clear();
		l2klvs.add(klv);
	}

	public void addKLV(L2KLV klv)
	{
		l2klvs.add( klv );
	}

	@Override
	public int getLength() {
		// This total is only correct once payload has been set by a read or a write.
		return l1Header.getLength() + l1Header.payload;
	}

	@Override
	public int readFromStream( byte[] data, int offset )
	{
		int length = -1;

		do
		{
			if( data.length < (offset + l1Header.getLength()) )
			{ break; }

			length = l1Header.readFromStream( data, offset );
			if( length < 0 || l1Header.payload > L1_MAX_PAYLOAD)
			{ length = -1; break; }

			offset += length;

			// A zero payload is a header-only packet: no checksum or L2 parse happens, and
			// l2Header and l2klvs keep whatever they held before.
			if( l1Header.payload == 0 )
			{
				length = getLength();
				break;
			}

			//check the validation of packet
			if( l1Header.checksum != W10Utils.getChecksum16(data, offset, l1Header.payload) )
			{
				length = -1;
				break;
			}

			int payloadOffset = offset;

			//read L2Header
			length = l2Header.readFromStream(data, offset );
			if( length < 0 )
			{ length = -1; break; }

			offset += length;

			// Absolute index one past the payload, e.g. payloadOffset 8 with payload 10 gives 18;
			// KLVs are read until offset reaches it.
			int payloadLength = payloadOffset + l1Header.payload;

			//read L2KLV
			resetKLV();
			while( offset < payloadLength )
			{
				L2KLV klv = new L2KLV();
				length = klv.readFromStream( data, offset );
				if( length < 0 )
				{ length = -1; break; }

				addKLV( klv );
				offset += length;
			}

			if( length < 0 )
			{ break; }

			length = getLength();
		}while(false);

		return length;
	}

	@Override
	public int writeToStream( byte[] data, int offset )
	{
		int length = -1;

		do
		{
			// KLV length plus the 2-byte L2 header
			l1Header.payload = getKLVLength() + (L2_PAYLOAD_OFFSET - L2_HEADER_OFFSET);

			// If the buffer is too short, nothing is written and -1 is returned; otherwise the L1
			// header is written last, because its checksum covers the L2 header and KLV bytes,
			// which must already be in place.
			if( data.length >= (offset + L1_PAYLOAD_OFFSET + l1Header.payload) )
			{

				//write l2klv
				int l2kvlOffset = offset + L2_PAYLOAD_OFFSET;
				// Starting at 0 lets an empty KLV list pass the check below, giving a payload of
				// just the L2 header.
				length = 0;
				for( L2KLV klv : l2klvs )
				{
					length = klv.writeToStream( data, l2kvlOffset  );
					if( length < 0 )
					{ length = -1; break; }

					l2kvlOffset += length;
				}

				if( length < 0 )
				{ break; }

				//write l2Header
				if( l2Header.writeToStream( data, offset + L2_HEADER_OFFSET ) < 0 )
				{ length = -1; break; }

				//caculate l1Header checksum
				l1Header.checksum = W10Utils.getChecksum16(data, offset + L2_HEADER_OFFSET, l1Header.payload);

				//write l1Header
				if( l1Header.writeToStream( data, offset ) < 0 )
				{ length = -1; break; }

				length = getLength();
			}
		}while(false);

		return length;
	}
}
