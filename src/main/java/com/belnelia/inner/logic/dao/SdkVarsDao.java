/*
 * Keeps name/value pairs with a timestamp in one SQLite table, one row per name. queryByName reads
 * a row into an SdkVars, and update writes one back, replacing any row of the same name. A
 * read-then-write through the pair therefore always leaves a single row per name.
 */
package com.belnelia.inner.logic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Named values that the SDK keeps between runs, such as the settings text.
 */
public class SdkVarsDao extends SQLiteOpenHelper {

    /**
     * One row of sdk_vars. The updated time is stored exactly as the caller sets it; nothing here
     * fills it in.
     */
    public static class SdkVars {
        public String name;
        public String value;
        public long updated;

        @Override
        public String toString() {
            return "SdkVars{name=" + name + ", value=" + value + ", updated=" + updated + '}';
        }
    }

    public SdkVarsDao(Context context) {
        super(context, "belnelia_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because name is the primary key, the insert in update replaces a row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS sdk_vars (name TEXT PRIMARY KEY, value TEXT, updated INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored value, or a new SdkVars with that name and no value.
     */
    public SdkVars queryByName(String name) {
        SdkVars vars = new SdkVars();
        vars.name = name;
        // Only value and updated are fetched, so in the lines below column 0 is value and column 1
        // is updated.
        Cursor cursor = getReadableDatabase().query("sdk_vars", new String[]{"value", "updated"},
                "name = ?", new String[]{name}, null, null, null);
        try {
            // With no matching row, value stays null and updated stays 0.
            if (cursor.moveToFirst()) {
                vars.value = cursor.getString(0);
                vars.updated = cursor.getLong(1);
            }
        } finally {
            cursor.close();
        }
        return vars;
    }

    public void update(SdkVars vars) {
        ContentValues values = new ContentValues();
        values.put("name", vars.name);
        values.put("value", vars.value);
        values.put("updated", vars.updated);
        // CONFLICT_REPLACE removes the old row of that name and inserts this one, so every field
        // is overwritten, a null value included.
        getWritableDatabase().insertWithOnConflict("sdk_vars", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
