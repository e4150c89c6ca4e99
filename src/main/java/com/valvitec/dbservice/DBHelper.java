/*
 * Opens the app's SQLite database file at schema version 17 and, when that file does not yet
 * exist, creates the Sleep, Counter and Task tables that DBManager reads and writes. Every table
 * has a token column and a NOT NULL createDate, and the manager's queries filter and sort on both.
 */
package com.valvitec.dbservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";

    // database name
    private static final String m_dbName = "weizhi.db";

    public DBHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only for a new database file; an existing file already
        // at version 17 skips it, so editing the CREATE statements has no effect on installed
        // databases.
        super(context, m_dbName, null, 17);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建sleep表
        try {
            StringBuilder bd = new StringBuilder();
            bd.append("CREATE TABLE [Sleep] (")
                    .append("  [ID] INTEGER NOT NULL PRIMARY KEY, ")
                    .append("  [token] INTEGER NOT NULL, ")
                    .append("  [createDate] DATETIME NOT NULL, ")
                    .append("  [shake] INTEGER NOT NULL DEFAULT 0, ")
                    .append("  [category] TINYINT NOT NULL DEFAULT 1);");

            // Each table gets its own execSQL call because execSQL runs one statement at a time.
            db.execSQL(bd.toString());

            // 创建计数器Counter表
            bd = new StringBuilder();
            bd.append("CREATE TABLE [Counter] ([ID] INTEGER NOT NULL PRIMARY KEY,[token] INTEGER NOT NULL,")
                    .append("[createDate] DATETIME NOT NULL,[section] TINYINT NOT NULL,[runCounter] INT NOT NULL,")
                    .append("[upstairsCounter] INT NOT NULL,[walkCounter] INT NOT NULL,[calorie] INT NOT NULL,[mileage] INT NOT NULL);");

            db.execSQL(bd.toString());

            // 创建任务目标Task表
            bd = new StringBuilder();
            bd.append("CREATE TABLE [Task] ([ID] INTEGER NOT NULL PRIMARY KEY, [token] INTEGER NOT NULL,")
                    .append("[createDate] DATETIME NOT NULL, [startTime] DATETIME NOT NULL,[endTime] DATETIME NOT NULL,")
                    .append("[totalCounter] INT NOT NULL,[completedCounter] INT NOT NULL);");

            db.execSQL(bd.toString());
        } catch (Exception ex) {
            // A failure in any statement is logged, and the CREATE statements after it are
            // skipped.
            Log.d(TAG, ex.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
