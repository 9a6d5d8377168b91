/*
 * Stand-in for the LitePal library (org.litepal), which no registry here serves: only the calls this
 * app makes. Models are stored for real in a SQLite file, one table per model class, its columns made
 * from the model's fields.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LitePal {
    /**
     * This name is fixed here, unlike LitePal, which takes the database name, version and model
     * list from assets/litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tablesMade = new HashSet<>();

    public static void initialize(Context appContext) {
        if (database != null && context != appContext) {
            database.close();
            database = null;
            tablesMade.clear();
        }
        context = appContext;
    }

    /**
     * The open database, with the table of this model made when missing.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (database == null) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        // Each model's table is made on its first use from its fields and an existing table is
        // never altered, unlike LitePal, which creates and upgrades the tables listed in
        // litepal.xml.
        if (tablesMade.add(modelClass)) {
            StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : LitePalSupport.columnFields(modelClass)) {
                columns.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName(modelClass) + " (" + columns + ")");
        }
        return database;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String columnType(Class<?> type) {
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return "INTEGER";
    }

    /**
     * conditions[0] is the where clause, the rest are the values of its ? marks.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return where(conditions).count(modelClass) > 0;
    }

    public static class FluentQuery {
        private final String selection;
        private final String[] selectionArgs;
        private String orderBy;

        FluentQuery(String[] conditions) {
            selection = conditions.length > 0 ? conditions[0] : null;
            selectionArgs = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        }

        public FluentQuery order(String column) {
            orderBy = column;
            return this;
        }

        int count(Class<?> modelClass) {
            try (Cursor cursor = getDatabase(modelClass).query(tableName(modelClass), null, selection,
                    selectionArgs, null, null, null)) {
                return cursor.getCount();
            }
        }

        /**
         * The first row that matches, in the given order, or null.
         */
        public <T> T findFirst(Class<T> modelClass) {
            try (Cursor cursor = getDatabase(modelClass).query(tableName(modelClass), null, selection,
                    selectionArgs, null, null, orderBy, "1")) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                T model = modelClass.newInstance();
                for (Field field : LitePalSupport.columnFields(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    // Only String, number and boolean fields are read back; others such as Date
                    // keep their default, unlike LitePal, which restores Date columns.
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getInt(index) != 0);
                    }
                }
                return model;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
