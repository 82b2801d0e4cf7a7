/*
 * Stand-in for ActiveAndroid (not served by any registry): the FROM part of a query, with an optional
 * WHERE clause (its arguments bound as parameters) and ORDER BY, run as a list, a single row or a count.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final TableInfo table;
    private String where;
    private Object[] arguments = new Object[0];
    private String orderBy;

    From(Class<? extends Model> type) {
        table = TableInfo.of(type);
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = args;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return load(sql("*") + (orderBy != null ? " ORDER BY " + orderBy : ""));
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = load(sql("*") + (orderBy != null ? " ORDER BY " + orderBy : "") + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = table.query(sql("COUNT(*)"), arguments);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String sql(String what) {
        return "SELECT " + what + " FROM \"" + table.getName() + "\"" + (where != null ? " WHERE " + where : "");
    }

    private <T extends Model> List<T> load(String sql) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = table.query(sql, arguments);
        try {
            while (cursor.moveToNext()) rows.add(table.<T>load(cursor));
        } finally {
            cursor.close();
        }
        return rows;
    }
}
