/*
 * Stand-in for the wristband (a device, not rebuilt here). It speaks the band's side of the
 * protocol that deviceservice/ talks: it reads each request the app writes with the app's own
 * WPacket, ACKs it (with the error flag when it can't apply it, such as an alarm it doesn't have),
 * and answers each read request with the one data packet the app's parsers
 * expect, built from its own state: the time the app set, the goal the app set and today's steps
 * against it, its counters, battery, the two alarms as last set, the profile and alert switches it
 * was sent, and history records (sleep, then step history), each sent until the app ACKs it, then
 * the "no more" reply. It records the SMS and call alerts it receives. BandBluetoothAdapter,
 * BandBluetoothDevice and BandBluetoothGatt put it on Robolectric's Bluetooth, the app's host here.
 */
package band;

import com.valvitec.deviceservice.model.WDate;
import com.valvitec.deviceservice.protocol.L1Header;
import com.valvitec.deviceservice.protocol.L2KLV;
import com.valvitec.deviceservice.protocol.W10Utils;
import com.valvitec.deviceservice.protocol.WPacket;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StandInBand
{
	/** The band advertises no name, so the app lists and binds it by this address. */
	public static final String ADDRESS = "00:11:22:AA:BB:CC";
	/** The most sleep records one packet carries (62 x 8 bytes fit the 504-byte payload). */
	private static final int SLEEP_RECORDS_PER_PACKET = 62;

	private static StandInBand instance = new StandInBand();

	/** One day of step history: cumulative counters for each two-hour section. */
	public static class StepDay
	{
		public final Date day;
		public final long[] steps = new long[12];

		public StepDay(Date day)
		{
			this.day = day;
		}
	}

	/** One sleep record: time, type (0 end, 1 start, 2 turn-over) and turn-overs. */
	public static class SleepRecord
	{
		public final Date time;
		public final int type;
		public final int turnOver;

		public SleepRecord(Date time, int type, int turnOver)
		{
			this.time = time;
			this.type = type;
			this.turnOver = turnOver;
		}
	}

	public long timeSet = -1;
	private long timeSetAt;
	public long goal = 8000;
	public long steps = 4321, run = 120, stairs = 30, calories = 180, distance = 15000000;
	/** Raw pressure (about 1000 hPa) and temperature readings. */
	public int pressure = 12743, temperature = 215;
	public int battery = 87;
	public final int[] alarmMask = new int[2];
	public final int[] alarmMinutes = new int[2];
	public int gender = -1, height, weight, birthYear;
	/** Bit 0 call alerts, bit 1 SMS alerts. */
	public int alertSwitches;
	public final List<String> alerts = new ArrayList<String>();
	public final List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();
	public final List<StepDay> history = new ArrayList<StepDay>();
	/** The next data packet goes out with a wrong checksum. */
	public boolean corruptNextReply;
	/** The data ACKs the app sent back with the error flag. */
	public int errorAcks;
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	/** What the last data packet carried, dropped from the band when the app ACKs it. */
	private List<?> pendingRecords;

	public static StandInBand get()
	{
		return instance;
	}

	/** A band fresh from its box: last night's sleep and yesterday's steps on it. */
	public static StandInBand reset()
	{
		instance = new StandInBand();
		return instance;
	}

	private StandInBand()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		StepDay yesterday = new StepDay(cal.getTime());
		for (int i = 0; i < 12; i++)
		{
			yesterday.steps[i] = (i < 4 ? 0 : 600L * (i - 3));
		}
		history.add(yesterday);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		sleepRecords.add(new SleepRecord(cal.getTime(), 1, 0));
		int[] gapsInMinutes = { 25, 40, 12, 30, 15, 60, 8, 45, 30, 20, 35, 40 };
		for (int i = 0; i < gapsInMinutes.length; i++)
		{
			cal.add(Calendar.MINUTE, gapsInMinutes[i]);
			sleepRecords.add(new SleepRecord(cal.getTime(), 2, 1 + i % 4));
		}
		cal.set(Calendar.HOUR_OF_DAY, 7);
		cal.set(Calendar.MINUTE, 0);
		sleepRecords.add(new SleepRecord(cal.getTime(), 0, 0));
	}

	/** The band's clock, in the protocol's seconds. */
	public synchronized long now()
	{
		return timeSet < 0 ? WDate.getDateTime() : timeSet + (System.currentTimeMillis() - timeSetAt) / 1000;
	}

	/**
	 * Takes a chunk the app wrote and returns the notifications the band sends back, each of at
	 * most 20 bytes (an ACK first, then any data packet).
	 */
	public synchronized List<byte[]> onWrite(byte[] chunk)
	{
		List<byte[]> out = new ArrayList<byte[]>();
		incoming.write(chunk, 0, chunk.length);
		byte[] buffer = incoming.toByteArray();
		L1Header header = new L1Header();
		if (header.readFromStream(buffer, 0) < 0 || buffer.length < header.getLength() + header.payload)
		{
			return out;
		}
		incoming.reset();
		if (header.ack)
		{
			// The app's ACK of a data packet: what it carried is delivered, unless it says error.
			if (header.error)
			{
				errorAcks++;
			}
			else if (pendingRecords != null)
			{
				sleepRecords.removeAll(pendingRecords);
				history.removeAll(pendingRecords);
			}
			pendingRecords = null;
			return out;
		}
		WPacket request = new WPacket();
		if (request.readFromStream(buffer, 0) < 0 || request.l2klvs.isEmpty())
		{
			return out;
		}
		L1Header ack = new L1Header();
		ack.ack = true;
		ack.sequence = header.sequence;
		byte[] reply = null;
		try
		{
			reply = answer(request.l2Header.command, request.l2klvs.get(0), header.sequence);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ack.error = true;
		}
		byte[] ackBytes = new byte[L1Header.L1_HEADER_SIZE];
		ack.writeToStream(ackBytes, 0);
		out.add(ackBytes);
		if (reply != null)
		{
			if (corruptNextReply)
			{
				reply[4] ^= 0x01;
				corruptNextReply = false;
			}
			for (int i = 0; i < reply.length; i += 20)
			{
				out.add(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
			}
		}
		return out;
	}

	/** Applies a request to the band; a read request gets its data packet, a set request null. */
	private byte[] answer(int command, L2KLV klv, int sequence)
	{
		byte[] value = klv.getBytesValue() == null ? new byte[0] : klv.getBytesValue();
		if (command == 2)
		{
			switch (klv.key)
			{
			case 1: // profile
				gender = value[0];
				height = W10Utils.unsignedByteToInt(value[1]);
				weight = W10Utils.shortFromBytes(value, 2);
				birthYear = 1900 + W10Utils.shortFromBytes(value, 4);
				return null;
			case 2: // time
				timeSet = W10Utils.intFromStream(value, 0);
				timeSetAt = System.currentTimeMillis();
				return null;
			case 3: // one alarm: id, week mask, minutes
				alarmMask[value[0]] = W10Utils.unsignedByteToInt(value[1]);
				alarmMinutes[value[0]] = W10Utils.shortFromBytes(value, 2);
				return null;
			case 4: // both alarms, without ids
				byte[] alarms = new byte[6];
				for (int i = 0; i < 2; i++)
				{
					alarms[3 * i] = (byte) alarmMask[i];
					W10Utils.shortToBytes(alarmMinutes[i], alarms, 3 * i + 1);
				}
				return packet(2, 5, alarms, sequence);
			case 6: // daily goal
				goal = W10Utils.intFromStream(value, 0);
				return null;
			case 7: // alert switches
				alertSwitches = value[0];
				return null;
			}
		}
		else if (command == 4 && klv.key == 1)
		{
			// flags, category (1 call, 12 SMS), count, uid
			alerts.add(value[1] == 12 ? "sms" : "call");
			return null;
		}
		else if (command == 5 && klv.key == 1)
		{
			switch (value[0])
			{
			case 1:
				return packet(5, 2, task(startOfToday(), steps, steps >= goal ? now() : 0), sequence);
			case 2:
				byte[] counters = new byte[24];
				long[] fields = { steps, run, stairs, calories, distance };
				for (int i = 0; i < fields.length; i++)
				{
					W10Utils.intToStream(fields[i], counters, 4 * i);
				}
				W10Utils.shortToBytes(pressure, counters, 20);
				W10Utils.shortToBytes(temperature, counters, 22);
				return packet(5, 3, counters, sequence);
			case 4:
				return history.isEmpty() ? packet(5, 0xA0, null, sequence) : stepDay(history.get(0), sequence);
			case 8:
				return sleepRecords.isEmpty() ? packet(5, 0xA0, null, sequence) : sleep(sequence);
			}
		}
		else if (command == 11 && klv.key == 1)
		{
			return packet(11, 17, new byte[] { (byte) battery }, sequence);
		}
		return null;
	}

	private long startOfToday()
	{
		long seconds = now();
		return seconds - Math.floorMod(seconds, 86400);
	}

	/** The 20-byte task record: time, target, start, steps, finish. */
	private byte[] task(long day, long done, long finish)
	{
		byte[] task = new byte[20];
		long[] fields = { day, goal, day, done, finish };
		for (int i = 0; i < fields.length; i++)
		{
			W10Utils.intToStream(fields[i], task, 4 * i);
		}
		return task;
	}

	private byte[] stepDay(StepDay day, int sequence)
	{
		byte[] value = new byte[20 + 12 * 20 + 48 * 4];
		long start = new WDate(day.day).getSeconds();
		long total = day.steps[11];
		System.arraycopy(task(start, total, total >= goal ? start + 86399 : 0), 0, value, 0, 20);
		for (int i = 0; i < 12; i++)
		{
			// steps, run, stairs, calories, distance, all cumulative through the day
			long[] fields = { day.steps[i], day.steps[i] / 10, day.steps[i] / 100, day.steps[i] / 24, day.steps[i] * 3500 };
			for (int f = 0; f < fields.length; f++)
			{
				W10Utils.intToStream(fields[f], value, 20 + 20 * i + 4 * f);
			}
		}
		for (int i = 0; i < 48; i++)
		{
			W10Utils.shortToBytes(pressure, value, 260 + 4 * i);
			W10Utils.shortToBytes(temperature, value, 262 + 4 * i);
		}
		pendingRecords = Arrays.asList(day);
		return packet(5, 4, value, sequence);
	}

	private byte[] sleep(int sequence)
	{
		List<SleepRecord> batch = new ArrayList<SleepRecord>(sleepRecords.subList(0, Math.min(SLEEP_RECORDS_PER_PACKET, sleepRecords.size())));
		byte[] value = new byte[8 * batch.size()];
		for (int i = 0; i < batch.size(); i++)
		{
			W10Utils.intToStream(new WDate(batch.get(i).time).getSeconds(), value, 8 * i);
			value[8 * i + 4] = (byte) batch.get(i).type;
			value[8 * i + 5] = (byte) batch.get(i).turnOver;
		}
		pendingRecords = batch;
		return packet(5, 5, value, sequence);
	}

	private static byte[] packet(int command, int key, byte[] value, int sequence)
	{
		WPacket packet = new WPacket();
		packet.l1Header.sequence = sequence;
		packet.l2Header.command = command;
		packet.setKLV(value == null ? new L2KLV(key) : new L2KLV(key, value));
		byte[] buffer = new byte[WPacket.MAX_PACKET_SIZE];
		return Arrays.copyOf(buffer, packet.writeToStream(buffer, 0));
	}
}
