/*
 * Stand-in for ActiveAndroid (not served by any registry): base of the stored models. A row's key is
 * the "Id" column; save() inserts a new row or updates the saved one, delete() removes it.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Returns the row id; it stays null when the insert fails (e.g. a NOT NULL or UNIQUE conflict). */
    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        if (mId == null) {
            long id = db.insert(table.getName(), null, table.toContentValues(this));
            if (id != -1) mId = id;
        } else {
            db.update(table.getName(), table.toContentValues(this), "Id=?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId == null) return;
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(table).delete(table.getName(), "Id=?", new String[]{mId.toString()});
    }
}
