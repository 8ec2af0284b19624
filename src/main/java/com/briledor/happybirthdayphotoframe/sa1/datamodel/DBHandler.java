/*
 * Stores one row per downloaded frame, with its frame id and url, in the frames table of
 * frames.db, created at version 1 on first open. addFrameRecord inserts a row, getFrameRecord
 * counts the rows for an id, and getAllFrameRecords lists the urls in insertion order.
 */
package com.briledor.happybirthdayphotoframe.sa1.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// the downloaded frames
public class DBHandler extends SQLiteOpenHelper {

    public DBHandler(Context context) {
        super(context, "frames.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id rising, which getAllFrameRecords sorts on; frame_id is not
        // unique, so adding the same frame twice makes two rows and getFrameRecord then gives 2.
        db.execSQL("CREATE TABLE frames (_id INTEGER PRIMARY KEY AUTOINCREMENT, frame_id INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    public void addFrameRecord(int id, String url) {
        ContentValues values = new ContentValues();
        values.put("frame_id", id);
        values.put("url", url);
        getWritableDatabase().insert("frames", null, values);
    }

    // rows with that frame id: 0 when not downloaded yet
    public int getFrameRecord(int id) {
        // Runs a COUNT with the id bound as a selection argument rather than written into the SQL.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "frames", "frame_id=?", new String[]{String.valueOf(id)});
    }

    // the urls in the order they were added
    public ArrayList<String> getAllFrameRecords() {
        ArrayList<String> urls = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("frames", new String[]{"url"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) urls.add(cursor.getString(0));
        cursor.close();
        return urls;
    }
}
