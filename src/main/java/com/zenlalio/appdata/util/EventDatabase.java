/*
 * Holds events that could not be sent, and named long values, in one SQLite file behind a single
 * shared helper. Events are keyed by id and read back in insertion order; a caller deletes them
 * later by a comma list of quoted ids. Every method is synchronized on the instance, so reads and
 * writes from different threads do not interleave.
 */
package com.zenlalio.appdata.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events kept while they can not be sent, and a few long values, in one SQLite file.
 */
public final class EventDatabase extends SQLiteOpenHelper {
    private static final String TAG = "EventDatabase";
    private static final String DB_NAME = "appdata_events.db";
    private static final int DB_VERSION = 1;

    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity alive.
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second insert with the same id fails; vars keeps one value
        // per name.
        db.execSQL("CREATE TABLE events (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE vars (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized int getEventCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every stored event, id to JSON text, oldest first.
     */
    public synchronized Map<String, String> getAllEvents() {
        Map<String, String> events = new LinkedHashMap<String, String>();
        // Ordering by rowid gives insertion order, and the LinkedHashMap keeps it.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, json FROM events ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                events.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public synchronized boolean insertEvent(String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        // insert returns -1 rather than throwing on a constraint failure such as a duplicate id,
        // so false means the row was not stored.
        return getWritableDatabase().insert("events", null, values) != -1;
    }

    /**
     * Deletes the events whose ids the list names, each in double quotes: "a","b".
     */
    public synchronized void deleteEvents(String quotedIds) {
        List<String> ids = new ArrayList<String>();
        StringBuilder marks = new StringBuilder();
        for (String quoted : quotedIds.split(",")) {
            String id = quoted.trim();
            // E.g. "a", "b" gives the ids a and b; an item without both quotes is used as it is
            // after trimming.
            if (id.length() >= 2 && id.startsWith("\"") && id.endsWith("\"")) {
                id = id.substring(1, id.length() - 1);
            }
            ids.add(id);
            // One ? per id, e.g. ?,? for two, so the ids are bound as arguments and quotes inside
            // them need no escaping.
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        int count = getWritableDatabase().delete("events", "id IN (" + marks + ")", ids.toArray(new String[0]));
        AgentLog.debug(TAG, "deleted " + count + " events");
    }

    public synchronized void putLong(String name, long value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE overwrites the row of an existing name, so putLong both creates and
        // updates.
        getWritableDatabase().insertWithOnConflict("vars", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized long getLong(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM vars WHERE name = ?", new String[]{name});
        try {
            // A name never stored reads as 0, the same as a stored 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
