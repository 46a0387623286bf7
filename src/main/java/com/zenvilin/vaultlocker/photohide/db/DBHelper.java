package com.zenvilin.vaultlocker.photohide.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The set of package names the app locker guards: one table, one unique text column.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "locked_apps.db";
    private static final String TABLE = "locked_apps";
    private static final String COLUMN = "package_name";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether the package is locked. */
    public boolean isAppLocked(String packageName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, COLUMN + " = ?",
                new String[]{packageName}) > 0;
    }

    /** Locks the package; locking it twice keeps one row. */
    public void lockApp(String packageName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN, packageName);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Unlocks the package. */
    public void unlockApp(String packageName) {
        getWritableDatabase().delete(TABLE, COLUMN + " = ?", new String[]{packageName});
    }
}
