/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Answers kept by URL in SQLite.
 */
public class DBCacheStore extends SQLiteOpenHelper {

    public DBCacheStore(Context context) {
        super(context, "nohttp_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when nothing is kept under that URL.
     */
    public CacheEntity get(String key) {
        Cursor cursor = getReadableDatabase().query("cache", new String[]{"data"}, "key = ?",
                new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? new CacheEntity(cursor.getBlob(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void put(String key, CacheEntity entity) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", entity.getData());
        getWritableDatabase().insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
