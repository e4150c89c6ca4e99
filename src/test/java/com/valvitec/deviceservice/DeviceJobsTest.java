/*
 * Drives BLEService end to end through TestBand. Each test sends requests the way the screens do,
 * waits for the reply event on GBUS, and compares it with phone.band's fields, which the test also
 * sets to steer the replies. Most tests call bound() first, because requests fail while no band is
 * linked. The tests cover binding, settings sent to the band, history handed over once, refusal of
 * a second request while one is in flight, a restarted service, a corrupted reply, and SMS and
 * call alerts.
 */
package com.valvitec.deviceservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvitec.TestBand;
import com.valvitec.domainmodel.MAlarm;
import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MNotify;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MTask;
import com.valvitec.domainmodel.MUser;
import com.valvitec.sport.activity.GBUSActivity;
import com.valvitec.sport.tool.util.MUtils;

import band.StandInBand;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest
{
	/**
	 * JUnit builds a new instance for every test, so each test starts with a fresh TestBand. That
	 * means the bus is reset, Bluetooth is on, the W10 preferences are cleared, and BLEService is
	 * started and listening.
	 */
	private final TestBand phone = new TestBand();

	/**
	 * Without this, the old service and helper would stay on the shared GBUS and would answer or
	 * record the next test's events.
	 */
	@After
	public void close()
	{
		phone.close();
	}

	/**
	 * The order matters. BLE_BINDED_DEVICE reports the address only between bind and unbind, and
	 * it fails once the binding is gone.
	 */
	@Test
	public void scanBindBoundNameAndUnbind()
	{
		assertEquals(StandInBand.ADDRESS, phone.request(BLEMessage.BLE_SCANDEVICES_NEW, null).obj);
		assertTrue(phone.request(BLEMessage.BLE_BIND_DEVICE, StandInBand.ADDRESS).isSuccess);
		assertEquals(StandInBand.ADDRESS, phone.request(BLEMessage.BLE_BINDED_DEVICE, null).obj);
		assertTrue(phone.request(BLEMessage.BLE_UNBIND_DEVICE, null).isSuccess);
		assertFalse(phone.request(BLEMessage.BLE_BINDED_DEVICE, null).isSuccess);
	}

	/**
	 * This test never calls bound(), so the service has no link, and even a plain read comes back
	 * unsuccessful.
	 */
	@Test
	public void requestsFailWhileNoBandIsConnected()
	{
		assertFalse(phone.request(BLEMessage.BLE_BATTERY, null).isSuccess);
	}

	@Test
	public void timeGoalStepsAndBatteryComeFromTheBand()
	{
		phone.bound();
		assertTrue(phone.request(BLEMessage.BLE_ADJUSTTIME, null).isSuccess);
		// The band records the time it was sent. That time must be set, meaning above zero, and
		// within one second of the band's own clock.
		assertTrue(Math.abs(phone.band.timeSet - phone.band.now()) <= 1 && phone.band.timeSet > 0);

		// The goal travels as a Long object. The band stores it, and the task read then returns it
		// as TotalCounter.
		assertTrue(phone.request(BLEMessage.BLE_TASK_SET, 9000L).isSuccess);
		assertEquals(9000, phone.band.goal);
		MTask task = (MTask) phone.request(BLEMessage.BLE_TASK_RT, null).obj;
		assertEquals(9000, task.TotalCounter);
		assertEquals(phone.band.steps, task.CompletedCounter);

		// Changing the band's fields between requests shows that each reply carries the band's
		// current values.
		phone.band.steps = 5555;
		MCounter counter = (MCounter) phone.request(BLEMessage.BLE_COUNTER_RT, null).obj;
		assertEquals(5555, counter.steps);
		assertEquals(phone.band.distance, counter.distance);
		assertEquals(phone.band.pressure, counter.pressure1);

		phone.band.battery = 42;
		assertEquals(42, phone.request(BLEMessage.BLE_BATTERY, null).obj);
	}

	@Test
	public void alarmProfileAndAlertSwitchesReachTheBand()
	{
		phone.bound();
		MAlarm alarm = new MAlarm();
		alarm.number = 1;
		alarm.On = true;
		// 7 * 60 + 30 = 450 minutes after midnight, the value read back below.
		alarm.Minutes = 7 * 60 + 30;
		alarm.setDay(0, true); // Monday
		alarm.setDay(6, true); // Sunday
		assertTrue(phone.request(BLEMessage.BLE_ALARM_SET, alarm).isSuccess);
		// The alarms come back by number, so the one set as number 1 sits at index 1 while index 0
		// stays off.
		MAlarm[] alarms = (MAlarm[]) phone.request(BLEMessage.BLE_ALARM_READ, null).obj;
		assertFalse(alarms[0].On);
		assertTrue(alarms[1].On);
		assertEquals(450, alarms[1].Minutes);
		// Only the two days that were set come back true; index 3 stays false.
		assertTrue(alarms[1].getDay()[0] && alarms[1].getDay()[6] && !alarms[1].getDay()[3]);
		alarm.number = 2; // the band has two alarms and refuses a third with an error ACK
		assertFalse(phone.request(BLEMessage.BLE_ALARM_SET, alarm).isSuccess);

		MUser user = new MUser();
		user.gender = 1;
		user.height = 170;
		user.weight = 60;
		user.birthDay = MUtils.fromDateString("1990-05-01");
		assertTrue(phone.request(BLEMessage.BLE_USERINFO_SET, user).isSuccess);
		// The band is checked for the birth year, 1990, which is taken from the full birthday.
		assertArrayEquals(new int[] { 1, 170, 60, 1990 }, new int[] { phone.band.gender, phone.band.height, phone.band.weight, phone.band.birthYear });

		MNotify notify = new MNotify();
		notify.smsNotifyOn = true;
		assertTrue(phone.request(BLEMessage.BLE_NOTIFY_SET, notify).isSuccess);
		// With only SMS alerts switched on, the band's switch value is 2.
		assertEquals(2, phone.band.alertSwitches);
	}

	/**
	 * Each kind of history is handed over once. A second request for the same kind gets
	 * BLE_HISTORY_NONE instead of data.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void historyIsSentOnceThenNoMore()
	{
		phone.bound();
		phone.band.sleepRecords.add(1, new StandInBand.SleepRecord(new java.util.Date(), 0xFF, 0)); // marked invalid
		List<MSleepDetails> sleep = (List<MSleepDetails>) phone.request(BLEMessage.BLE_HISTORY_SLEEP, null).obj;
		// 14 records come back, ordered so that the first has type 1 and the last has type 0.
		assertEquals(14, sleep.size());
		assertEquals(1, sleep.get(0).type);
		assertEquals(0, sleep.get(13).type);
		// This goes through sendUIRequest rather than request(), because the answer arrives as
		// BLE_HISTORY_NONE, so await has to look for that kind.
		GBUSActivity.sendUIRequest(BLEMessage.BLE_HISTORY_SLEEP, null);
		assertTrue(phone.await(BLEMessage.BLE_HISTORY_NONE).isSuccess);

		MHistory day = (MHistory) phone.request(BLEMessage.BLE_HISTORY_SPORT, null).obj;
		assertEquals(12, day.mcounters.size());
		assertEquals(600, day.mcounters.get(5).steps); // per section, from the band's running totals
		assertEquals(4800, day.mtask.CompletedCounter);
		GBUSActivity.sendUIRequest(BLEMessage.BLE_HISTORY_SPORT, null);
		assertTrue(phone.await(BLEMessage.BLE_HISTORY_NONE).isSuccess);
	}

	/**
	 * The battery request goes out without waiting, so the goal request lands while it is still in
	 * flight and is refused.
	 */
	@Test
	public void aRequestWhileOneIsInFlightIsRefusedAndTheFirstStillAnswered()
	{
		phone.bound();
		phone.band.battery = 42;
		GBUSActivity.sendUIRequest(BLEMessage.BLE_BATTERY, null);
		assertFalse(phone.request(BLEMessage.BLE_TASK_SET, 9000L).isSuccess);
		assertEquals(42, phone.await(BLEMessage.BLE_BATTERY).obj);
		// The band's goal still holds 8000, so the refused request never reached it.
		assertEquals(8000, phone.band.goal);
	}

	/**
	 * The first service is destroyed and a second one is created. After that, one question gets
	 * one answer and each alert reaches the band once, so the destroyed service no longer answers
	 * or alerts.
	 */
	@Test
	public void aServiceStartedAgainAnswersAndAlertsOnce() throws InterruptedException
	{
		phone.bound();
		phone.service.onDestroy();
		// This service is created without startCommand, unlike the one TestBand starts.
		BLEService again = org.robolectric.Robolectric.buildService(BLEService.class).create().get();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		GBUSActivity.sendUIRequest(BLEMessage.BLE_BINDED_DEVICE, null);
		// Exactly one event is expected; two live services would post two replies.
		assertEquals(1, phone.events.size());

		// The test triggers the SMS alert by registering the Sms provider and then notifying a
		// change on the SMS content URI.
		org.robolectric.Robolectric.setupContentProvider(Sms.class, "sms");
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(android.net.Uri.parse("content://sms/"), null);
		com.valvitec.TestBackend.idleUntil(() -> !phone.band.alerts.isEmpty());
		ringingCall();
		com.valvitec.TestBackend.idleUntil(() -> phone.band.alerts.contains("call"));
		Thread.sleep(300); // time for a second alert to arrive, if one is sent
		// The exact list, with no repeat of either alert, is what shows that only one service is
		// listening.
		assertEquals(java.util.Arrays.asList("sms", "call"), phone.band.alerts);
		// TestBand.close() unregisters only the first service, so this second one is destroyed
		// here.
		again.onDestroy();
	}

	@Test
	public void replyWithABadChecksumIsRefused()
	{
		phone.bound();
		// The band spoils its next reply, which is the answer to the battery request below.
		phone.band.corruptNextReply = true;
		GBUSActivity.sendUIRequest(BLEMessage.BLE_BATTERY, null);
		// idleUntil is used rather than request, because no battery event is expected; it waits
		// for the band to count the app's error ACK.
		com.valvitec.TestBackend.idleUntil(() -> phone.band.errorAcks == 1);
		assertEquals(1, phone.band.errorAcks); // the app answered with an error ACK
		assertTrue(phone.events.isEmpty()); // and reported no battery level
	}

	@Test
	public void incomingSmsAndRingingCallAlertTheBand()
	{
		phone.bound();
		// The provider answers SMS queries with one received message, and the change notification
		// then lets the app find it.
		org.robolectric.Robolectric.setupContentProvider(Sms.class, "sms");
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(android.net.Uri.parse("content://sms/"), null);
		com.valvitec.TestBackend.idleUntil(() -> phone.band.alerts.contains("sms"));
		assertEquals("sms", phone.band.alerts.get(0));

		ringingCall();
		com.valvitec.TestBackend.idleUntil(() -> phone.band.alerts.contains("call"));
		assertEquals("call", phone.band.alerts.get(1));
	}

	/** A call rings for longer than the five seconds the alert waits. */
	private static void ringingCall()
	{
		android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// The telephony shadow sets the ringing state without a real call.
		org.robolectric.Shadows.shadowOf(telephony).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "10086");
		// Moves the main looper's clock six seconds ahead, one second past the alert's five-second
		// wait.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
	}

	/** The phone's SMS store with one received message. */
	public static class Sms extends android.content.ContentProvider
	{
		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// The cursor has one row and ignores the query's arguments, so any query sees exactly
			// one message.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "_id", "type" });
			cursor.addRow(new Object[] { 1, "1" });
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri)
		{
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}
}
