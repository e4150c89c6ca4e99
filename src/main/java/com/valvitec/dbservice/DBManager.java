/*
 * Stores and reads step counters, sleep events and task targets per token in the SQLite tables
 * that DBHelper creates, as the IDB implementation. Every method is synchronized on the instance
 * and gets its database from the one helper, so calls on one manager run one at a time; reads and
 * transactional writes close the database in a finally block. Dates travel as strings written and
 * parsed by MUtils, and matching by day goes through SQLite Date(), which compares only the
 * calendar-day part of a stored date-time.
 */
package com.valvitec.dbservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvitec.domainmodel.MCounter;
import com.valvitec.domainmodel.MHistory;
import com.valvitec.domainmodel.MSleepDaily;
import com.valvitec.domainmodel.MSleepDetails;
import com.valvitec.domainmodel.MTask;
import com.valvitec.sport.tool.util.MUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * DBService for APP
 */
public class DBManager implements IDB {

    private static final String TAG = "DBManager";

    // database helper
    private DBHelper m_helper;

    public DBManager(Context context) {
        m_helper = new DBHelper(context);
    }

    /**
     * Returns one MHistory per distinct calendar day of this token's rows, each with its rows newest
     * first. It returns null rather than an empty list when the token has no rows or any error
     * occurs.
     */
    @Override
    public synchronized List<MHistory> getCounter(int token) {

        List<MHistory> histories;

        // Date() strips the time, so DISTINCT yields one row per calendar day that has counters
        // for the token.
        String sql = "SELECT DISTINCT Date(createDate) createDate FROM Counter WHERE token=?";
        // Reloads all of one day's rows, newest first, by comparing only the day parts.
        String selectSql = "SELECT * FROM Counter WHERE token=? AND Date(?)=Date(createDate) ORDER BY createDate DESC";
        SQLiteDatabase db = m_helper.getWritableDatabase();

        try {
            // The token is bound as its decimal string because rawQuery takes only String
            // arguments.
            Cursor cursornum = db.rawQuery(sql, new String[]{String.format("%d", token)});

            if (cursornum.getCount() <= 0) {
                cursornum.close();
                return null;
            }

            histories = new ArrayList<MHistory>();

            List<Date> listdate = new ArrayList<Date>();

            while (cursornum.moveToNext()) {
                Date date = MUtils.fromDateString(cursornum.getString(cursornum.getColumnIndex("createDate")));
                listdate.add(date);
            }
            cursornum.close();


            for (int i = 0; i < listdate.size(); i++) {
                Date curDate = listdate.get(i);
                // One query runs per day on top of the first, so three distinct days cost four
                // queries in all.
                Cursor cursor = db.rawQuery(selectSql, new String[]{String.format("%d", token), MUtils.getDateTimeString(curDate)});

                MHistory history = new MHistory();

                while (cursor.moveToNext()) {
                    MCounter counter = new MCounter();


                    counter.createDate = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("createDate")));
                    // Column names differ from the model fields: walkCounter fills steps,
                    // runCounter fills run, upstairsCounter fills stairs, calorie fills calories
                    // and mileage fills distance.
                    counter.steps = cursor.getInt(cursor.getColumnIndex("walkCounter"));
                    counter.run = cursor.getInt(cursor.getColumnIndex("runCounter"));
                    counter.stairs = cursor.getInt(cursor.getColumnIndex("upstairsCounter"));
                    counter.calories = cursor.getInt(cursor.getColumnIndex("calorie"));
                    counter.distance = cursor.getInt(cursor.getColumnIndex("mileage"));
                    counter.section = cursor.getInt(cursor.getColumnIndex("section"));

                    history.mcounters.add(counter);
                }
                histories.add(history);
                cursor.close();
            }
        } catch (Exception e) {
            // Returning here still runs the finally block, so the database is also closed on
            // failure.
            return null;
        } finally {
            db.close();
        }

        return histories;
    }


    /**
     * Inserts every counter inside one transaction, so the list is stored completely or not at
     * all; a null or empty list returns false without opening the database.
     */
    @Override
    public synchronized boolean saveCounter(ArrayList<MCounter> counters, int token) {
        boolean result = false;

        if (counters != null && counters.size() > 0) {

            StringBuilder bd = new StringBuilder();

            // DateTime(?) normalizes the MUtils string to SQLite's date-time text, which the
            // Date() filters can read; a string it cannot parse becomes NULL, the NOT NULL column
            // rejects it, and the whole batch rolls back.
            bd.append("INSERT INTO Counter(token,createDate,section,runCounter,upstairsCounter,")
                    .append("walkCounter,calorie,mileage)")
                    .append(" VALUES(?,DateTime(?),?,?,?,?,?,?)");

            SQLiteDatabase db = m_helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // execute sql
                for (MCounter item : counters) {

                    // The argument array must follow the INSERT column order: token, date,
                    // section, run, stairs, steps, calories, distance.
                    db.execSQL(
                            bd.toString(),
                            new Object[]{token, MUtils.getDateTimeString(item.createDate), item.section, item.run, item.stairs, item.steps, item.calories, item.distance});
                }

                // Only this mark makes endTransaction commit; an exception skips it, so
                // endTransaction rolls back every row of the batch.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                // The finally block still runs after this return, rolling back and closing the
                // database.
                return false;
            } finally {
                db.endTransaction();
                db.close();
            }
            result = true;
        }

        return result;
    }

    /**
     * Removes every Counter row of the token whose calendar day matches the day of date, whatever
     * its time. A null date returns false, and true means only that the statement ran.
     */
    @Override
    public synchronized boolean delectCounter(Date date, int token) {
        boolean result = false;

        if (date != null) {
            SQLiteDatabase db = m_helper.getWritableDatabase();
            String sql = "DELETE FROM Counter WHERE token=? AND Date(?)=Date(createDate)";
            db.execSQL(sql, new Object[]{token, MUtils.getDateTimeString(date)});
            result = true;
        }

        return result;
    }

    /**
     * Rebuilds the latest finished sleep up to the given day by walking the token's Sleep rows
     * newest first; token 0 or a null date returns null without a query. Only reaching a
     * SLEEP_START sets latest, so an end with no earlier start also gives null.
     */
    public synchronized MSleepDaily getSleepRT(Date date, int token) {
        MSleepDaily latest = null;
        if (token != 0 && date != null) {
            MSleepDaily sleeps = new MSleepDaily();
            // Comparing day parts with >= keeps every row on or before the given day, including
            // later times on that same day.
            String sleep_query = "SELECT * FROM Sleep WHERE token=? AND Date(?)>=Date(createDate) ORDER BY createDate DESC";

            SQLiteDatabase db = m_helper.getWritableDatabase();
            // Query failures are not caught here; they propagate after finally closes the
            // database.
            try {
                // execute sql
                Cursor cursor = db.rawQuery(sleep_query, new String[]{String.format("%d", token), MUtils.getDateString(date)});
                int count = cursor.getCount();

                if (count > 0) {

                    // walk back from the newest record until the start of the latest sleep
                    while (cursor.moveToNext()) {
                        MSleepDetails details = new MSleepDetails();
                        Date time = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("createDate")));
                        int category = cursor.getInt(cursor.getColumnIndex("category"));
                        // If the newest row is not a sleep end, the scan stops at once and the
                        // result stays null.
                        if (sleeps.endTime == null && category != MSleepDetails.SLEEP_END)
                            break;
                        // Only the first end seen, which is the newest, sets endTime; older end
                        // rows fall through and are kept as details.
                        if (category == MSleepDetails.SLEEP_END) {
                            if (sleeps.endTime == null)
                                sleeps.endTime = time;

                        } else if (MSleepDetails.SLEEP_START == category) {
                            sleeps.startTime = time;
                            details.createDate = time;
                            details.turnOver = cursor.getInt(cursor.getColumnIndex("shake"));
                            details.type = category;
                            // Prepending while walking from newest to oldest leaves the list in
                            // time order: rows read as END 07:00, movement 03:00, START 23:00 end
                            // up as START, 03:00, END.
                            sleeps.sleeps.add(0, details);
                            latest = sleeps;
                            break;
                        }
                        details.createDate = time;
                        details.turnOver = cursor.getInt(cursor.getColumnIndex("shake"));
                        details.type = category;
                        sleeps.sleeps.add(0, details);
                    }
                }
                // free cursor
                cursor.close();
            } finally {
                db.close();
            }
        }

        return latest;
    }


    /**
     * Uses the same all-or-nothing transactional insert as saveCounter, storing turnOver in shake
     * and type in category; a null or empty list returns false.
     */
    @Override
    public synchronized boolean saveSleep(ArrayList<MSleepDetails> details, int token) {
        boolean result = false;

        if (details != null && details.size() > 0) {
            StringBuilder bd = new StringBuilder();

            bd.append("INSERT INTO Sleep(token,createDate,shake,category)")
                    .append(" VALUES(?,DateTime(?),?,?)");

            SQLiteDatabase db = m_helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // execute sql
                for (MSleepDetails item : details) {
                    db.execSQL(bd.toString(),
                            new Object[]{token, MUtils.getDateTimeString(item.createDate), item.turnOver, item.type});
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                return false;
            } finally {
                db.endTransaction();
                db.close();
            }
            result = true;
        }

        return result;
    }


    /**
     * Pairs the token's Sleep rows, oldest first, into MSleepDaily sessions that each run from a
     * SLEEP_START to the next SLEEP_END. Token 0 returns null, and a token without rows returns an
     * empty list.
     */
    @Override
    public synchronized List<MSleepDaily> getSleep(int token) {
        List<MSleepDaily> dailyList = null;

        if (token != 0) {
            dailyList = new ArrayList<MSleepDaily>();

            MSleepDaily sleeps = new MSleepDaily();
            String sleep_query = "SELECT * FROM Sleep WHERE token=? ORDER BY createDate ASC ";

            SQLiteDatabase db = m_helper.getWritableDatabase();
            try {
                // execute sql
                Cursor cursor = db.rawQuery(sleep_query, new String[]{String.format("%d", token)});
                if (cursor.getCount() > 0) {
                    // 查询数据，并将数据保存到details，sleeps
                    while (cursor.moveToNext()) {
                        MSleepDetails details = new MSleepDetails();
                        details.createDate = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("createDate")));
                        details.type = cursor.getInt(cursor.getColumnIndex("category"));
                        details.turnOver = cursor.getInt(cursor.getColumnIndex("shake"));
                        // A second start while a session is open is not added; instead,
                        // delectSleep removes every Sleep row of the token on that start's
                        // calendar day.
                        if (details.type == MSleepDetails.SLEEP_START) {
                            if (sleeps.startTime == null) {
                                sleeps.startTime = details.createDate;
                                sleeps.sleeps.add(details);
                            } else {
                                // delectSleep is synchronized on this same object, which Java
                                // allows because monitors are reentrant.
                                delectSleep(details.createDate, token);
                            }
                        } else if (details.type == MSleepDetails.SLEEP_END) {
                            // An end closes the open session, adds it to the result and starts a
                            // fresh one; an end with no open start is removed through delectSleep,
                            // like a repeated start.
                            if (sleeps.startTime != null) {
                                sleeps.endTime = details.createDate;
                                sleeps.sleeps.add(details);
                                dailyList.add(sleeps);
                                sleeps = new MSleepDaily();
                            } else {
                                delectSleep(details.createDate, token);
                            }
                        } else {
                            // Other categories join whatever session is current, even one that has
                            // not seen a start yet.
                            sleeps.sleeps.add(details);
                        }
                    }
                }

                // free cursor
                cursor.close();
            } finally {
                db.close();
            }
        }

        // A session whose end never arrives is left out: START 22:00, 02:00, END 06:00, START
        // 23:00 returns only the first session.
        return dailyList;
    }

    /**
     * 删除当天sleep记录
     */
    @Override
    public synchronized boolean delectSleep(Date date, int token) {

        boolean result = false;

        if (date != null) {
            SQLiteDatabase db = m_helper.getWritableDatabase();
            // SQLite treats == as =, and only the day part of date matters, so any time within the
            // day removes the same rows.
            String sql = "DELETE FROM Sleep WHERE token=? AND Date(?)==Date(createDate)";
            db.execSQL(sql, new Object[]{token, MUtils.getDateTimeString(date)});
            result = true;
        }


        return result;
    }

    /**
     * Deletes rows whose calendar day lies from startDate's day through endDate's day inclusive,
     * so a start after the end matches nothing; if either date is null, it returns false.
     */
    @Override
    public synchronized boolean delectSleep(Date startDate, Date endDate, int token) {
        boolean result = false;

        if (startDate != null && endDate != null) {
            SQLiteDatabase db = m_helper.getWritableDatabase();
            String sql = "DELETE FROM Sleep WHERE token=? AND Date(?)<=Date(createDate) AND Date(?)>=Date(createDate)";
            db.execSQL(sql, new Object[]{token, MUtils.getDateTimeString(startDate), MUtils.getDateTimeString(endDate)});
            result = true;
        }
        return result;
    }

    /**
     * 获取任务所有数据
     */
    @Override
    public synchronized List<MTask> getTask(int token) {

        List<MTask> tasks = null;
        String sql = "SELECT * FROM Task WHERE token=? ORDER BY createDate ASC ";

        tasks = new ArrayList<MTask>();
        SQLiteDatabase db = m_helper.getWritableDatabase();
        try {
            // execute sql
            Cursor cursor = db.rawQuery(sql, new String[]{String.format("%d", token)});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MTask task = new MTask();
                    // The model fields TotalCounter and CompletedCounter come from the lowercase
                    // totalCounter and completedCounter columns; all three timestamps are parsed
                    // as date-times.
                    task.TotalCounter = cursor.getInt(cursor.getColumnIndex("totalCounter"));
                    task.CompletedCounter = cursor.getInt(cursor.getColumnIndex("completedCounter"));
                    task.createDate = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("createDate")));
                    task.startTime = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("startTime")));
                    task.endTime = MUtils.fromDateTimeString(cursor.getString(cursor.getColumnIndex("endTime")));
                    tasks.add(task);
                }
            } else {
                // The cursor is also closed before this early return, since finally closes only
                // the database.
                cursor.close();
                return null;
            }
            // free cursor
            cursor.close();
        } catch (Exception ex) {
            return null;
        } finally {
            db.close();
        }

        return tasks;
    }

    /**
     * Inserts one task in its own transaction; a null task or any insert failure, such as a
     * timestamp that DateTime() cannot parse, ends in the catch and returns false.
     */
    @Override
    public synchronized boolean saveTask(MTask task, int token) {

        boolean result = false;
        String sql = "INSERT INTO Task(token,createDate,startTime,endTime,totalCounter,completedCounter) "
                + "Values(?,DateTime(?),DateTime(?),DateTime(?),?,?)";
        SQLiteDatabase db = m_helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, new Object[]{token, MUtils.getDateTimeString(task.createDate), MUtils.getDateTimeString(task.startTime),
                    MUtils.getDateTimeString(task.endTime), task.TotalCounter, task.CompletedCounter});
            db.setTransactionSuccessful();
            // result becomes true only after the transaction is marked successful, so the returned
            // value matches the commit in endTransaction.
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            db.endTransaction();
            db.close();
        }

        return result;

    }

    /**
     * 删除当天的任务数据
     */
    @Override
    public synchronized boolean delectTask(Date date, int token) {
        // Matches on the calendar day of createDate, not on startTime or endTime; a null date
        // returns false and runs nothing.
        boolean result = false;

        if (date != null) {
            SQLiteDatabase db = m_helper.getWritableDatabase();
            String sql = "DELETE FROM Task WHERE token=? AND Date(?)=Date(createDate)";
            db.execSQL(sql, new Object[]{token, MUtils.getDateTimeString(date)});
            result = true;
        }

        return result;
    }
}
