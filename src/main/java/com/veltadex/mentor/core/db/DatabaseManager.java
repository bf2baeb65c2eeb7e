/*
 * A lazily created singleton wraps one SQLiteOpenHelper. getDatabase, query and execSQL all go
 * through the helper's writable database, which the helper opens on the first call; when the file
 * is new, it also creates the meet message table then.
 */
package com.veltadex.mentor.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltadex.mentor.common.helper.ApplicationHelper;
import com.veltadex.mentor.model.dao.MeetMessageDao;

/**
 * The old version's local database (the meet messages kept on the phone), opened on first use
 * with the application context.
 */
public final class DatabaseManager {

    private static final String DATABASE_NAME = "mentor_old.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final SQLiteOpenHelper openHelper;

    private DatabaseManager(Context context) {
        // The helper touches no file here; onCreate runs on the first getWritableDatabase when the
        // database file does not exist yet.
        openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(MeetMessageDao.getCreateSQL());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL(MeetMessageDao.getCreateSQL());
            }
        };
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(ApplicationHelper.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor query(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }
}
