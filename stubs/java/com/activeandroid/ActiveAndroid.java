/*
 * Stand-in for ActiveAndroid (not served by any registry): opens the app's one SQLite database
 * ("digitaltickets.db"), creates each model's table on first use and runs transactions on it.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "digitaltickets.db";

    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    private ActiveAndroid() { }

    public static synchronized void initialize(Context context) {
        dispose();
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use, from the models' annotated fields.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
    }

    public static synchronized void dispose() {
        if (helper != null) helper.close();
        helper = null;
        createdTables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return helper.getWritableDatabase();
    }

    /** The database, with the model's table (and its indexes) created if it is not there yet. */
    static synchronized SQLiteDatabase getDatabase(TableInfo table) {
        SQLiteDatabase db = getDatabase();
        if (createdTables.add(table.getName())) {
            for (String sql : table.getCreateSql()) db.execSQL(sql);
        }
        return db;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
