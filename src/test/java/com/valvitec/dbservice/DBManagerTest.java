/*
 * Runs DBManager against the Robolectric application's database. Each test saves records for
 * account 7, reads them back through the matching getter, deletes them and checks that the getter
 * then returns null. The first test also stores a record for account 8, to show that a read
 * returns only the asked account's days. The sleep helper builds one sleep record from a date-time
 * string, a type and a turn-over count.
 */
package com.valvitec.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.sport.tool.util.MUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest
{
	private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

	private static MSleepDetails sleep(String time, int type, int turnOver)
	{
		MSleepDetails details = new MSleepDetails();
		details.createDate = MUtils.fromDateTimeString(time);
		details.type = type;
		details.turnOver = turnOver;
		return details;
	}

	@Test
	public void stepHistoryIsSavedReadAndDeletedByDay()
	{
		ArrayList<MCounter> counters = new ArrayList<MCounter>();
		for (int section = 0; section < 2; section++)
		{
			MCounter counter = new MCounter();
			// Section 0 gives hour "00" and section 1 gives hour "02", so both counters fall on
			// one day and the later one carries 101 steps.
			counter.createDate = MUtils.fromDateTimeString("2026-12-15 0" + (2 * section) + ":00:00");
			counter.section = section;
			counter.steps = 100 + section;
			counters.add(counter);
		}
		db.saveCounter(counters, 7);
		ArrayList<MCounter> others = new ArrayList<MCounter>();
		others.add(new MCounter());
		others.get(0).createDate = MUtils.fromDateTimeString("2026-12-14 09:00:00");
		db.saveCounter(others, 8); // another account's day

		// Account 8's record falls on another day, so the single day returned shows that only
		// account 7's rows were read.
		List<MHistory> days = db.getCounter(7);
		assertEquals(1, days.size());
		assertEquals(2, days.get(0).mcounters.size());
		assertEquals(101, days.get(0).mcounters.get(0).steps); // newest first

		// Deleting by the day alone removes both counters, which leaves account 7 with no history;
		// getCounter reports that as null rather than as an empty list.
		db.delectCounter(MUtils.fromDateString("2026-12-15"), 7);
		assertNull(db.getCounter(7));
	}

	@Test
	public void lastNightsSleepIsReadFromStartToEnd()
	{
		ArrayList<MSleepDetails> details = new ArrayList<MSleepDetails>();
		details.add(sleep("2026-12-14 23:00:00", 1, 0));
		details.add(sleep("2026-12-15 01:00:00", 2, 4));
		details.add(sleep("2026-12-15 07:00:00", 0, 0));
		db.saveSleep(details, 7);

		// The night's bounds come from the earliest and the latest saved record, with all three
		// records inside.
		MSleepDaily night = db.getSleepRT(new Date(), 7);
		assertEquals(MUtils.fromDateTimeString("2026-12-14 23:00:00"), night.startTime);
		assertEquals(MUtils.fromDateTimeString("2026-12-15 07:00:00"), night.endTime);
		assertEquals(3, night.sleeps.size());

		// Deleting the range that the read returned removes every record of that night.
		db.delectSleep(night.startTime, night.endTime, 7);
		assertNull(db.getSleepRT(new Date(), 7));
	}
}
