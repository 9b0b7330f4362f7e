/*
 * Keeps created and scanned codes in one SQLite table, history, with an auto-increment id, a title
 * and the full payload text; rows are only appended, read back all at once, or deleted all
 * together.
 */
package com.king.wifiqrcodescanner.dp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // File name and schema version 1; onCreate runs only when the database file does not yet
        // exist.
        super(context, "WifiQrCode.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addCode(String title, String text) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("text", text);
        getWritableDatabase().insert("history", null, values);
    }

    public ArrayList<NoteListClass> getHistoryList() {
        ArrayList<NoteListClass> list = new ArrayList<>();
        // Sorted by id ascending, so the oldest row comes first; each row becomes a NoteListClass.
        Cursor cursor = getReadableDatabase().query("history", new String[]{"title", "text"}, null, null, null, null, "id");
        while (cursor.moveToNext())
            list.add(new NoteListClass(cursor.getString(0), cursor.getString(1)));
        cursor.close();
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete("history", null, null);
    }
}
