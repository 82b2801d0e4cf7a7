/*
 * Stand-in for ActiveAndroid (not served by any registry): the table of a model class, read by
 * reflection from its @Table and the @Column fields of the class and its superclasses, and the
 * mapping of field values to SQLite and back:
 *   int, long, Integer, Long         -> INTEGER
 *   double, Double                   -> REAL
 *   String                           -> TEXT
 *   java.util.UUID                   -> TEXT (toString(), rebuilt with UUID.fromString)
 *   java.util.Date                   -> INTEGER milliseconds since the epoch (sorts and compares in time order)
 *   tools.types.TimeSpan             -> INTEGER total milliseconds (rebuilt with new TimeSpan(long))
 * Query arguments are converted with the same mapping, so "DateSold>=?" with a Date compares millis.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.seltatro.digitaltickets.tools.types.TimeSpan;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo table = tables.get(type);
        if (table == null) {
            table = new TableInfo(type);
            tables.put(type, table);
        }
        return table;
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table annotation = type.getAnnotation(Table.class);
        name = annotation != null ? annotation.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                // Any column type outside the six listed above, such as boolean, float, an enum or
                // a reference to another Model, throws here in this stub, whereas ActiveAndroid
                // maps such fields to columns.
                if (sqlType(field.getType()) == null)
                    throw new IllegalArgumentException("Unsupported column type " + field.getType() + " of " + field);
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public String getName() {
        return name;
    }

    /** CREATE TABLE and CREATE INDEX statements for this table. */
    List<String> getCreateSql() {
        List<String> sql = new ArrayList<>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name
                + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            Column column = fields.get(i).getAnnotation(Column.class);
            create.append(", \"").append(columns.get(i)).append("\" ").append(sqlType(fields.get(i).getType()));
            if (column.notNull()) create.append(" NOT NULL");
            if (column.unique()) create.append(" UNIQUE");
            if (column.index())
                sql.add("CREATE INDEX IF NOT EXISTS \"index_" + name + "_" + columns.get(i) + "\" ON \""
                        + name + "\" (\"" + columns.get(i) + "\")");
        }
        sql.add(0, create.append(")").toString());
        return sql;
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            Object value;
            try {
                value = toSqlValue(fields.get(i).get(model));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            String column = columns.get(i);
            if (value == null) values.putNull(column);
            else if (value instanceof Long) values.put(column, (Long) value);
            else if (value instanceof Integer) values.put(column, (Integer) value);
            else if (value instanceof Double) values.put(column, (Double) value);
            else values.put(column, (String) value);
        }
        return values;
    }

    /** Builds a model from the current cursor row (no-argument constructor, fields set by reflection). */
    @SuppressWarnings("unchecked")
    public <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                int index = cursor.getColumnIndexOrThrow(columns.get(i));
                if (cursor.isNull(index)) {
                    if (!field.getType().isPrimitive()) field.set(model, null);
                } else {
                    field.set(model, read(cursor, index, field.getType()));
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    /** Runs a query on this table (created first if needed); every argument is bound as a parameter. */
    public Cursor query(String sql, Object[] args) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = toSqlValue(args[i]);
            selectionArgs[i] = value == null ? null : value.toString();
        }
        return ActiveAndroid.getDatabase(this).rawQuery(sql, selectionArgs);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == Date.class || t == TimeSpan.class) return "INTEGER";
        if (t == double.class || t == Double.class) return "REAL";
        if (t == String.class || t == UUID.class) return "TEXT";
        return null;
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof TimeSpan) return ((TimeSpan) value).getMilliseconds();
        if (value instanceof UUID) return value.toString();
        return value;
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        if (t == UUID.class) return UUID.fromString(cursor.getString(index));
        if (t == Date.class) return new Date(cursor.getLong(index));
        if (t == TimeSpan.class) return new TimeSpan(cursor.getLong(index));
        return cursor.getString(index);
    }
}
