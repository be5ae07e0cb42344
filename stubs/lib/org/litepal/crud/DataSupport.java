// Replacement for LitePal 1.x org.litepal.crud.DataSupport: a bean extending it is a row of the table named after its class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    // The row id once saved or found; 0 means not saved.
    private long baseObjId;

    /** Inserts the bean (and fills its id) when it is not saved yet, otherwise updates its row. */
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : LitePal.columnsOf(getClass())) {
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                } else {
                    put(values, "\"" + f.getName() + "\"", f.get(this));
                }
            }
            if (baseObjId > 0) {
                db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
                return true;
            }
            long id = db.insert(table(getClass()), "\"id\"", values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            if (idField != null) {
                setNumber(idField, this, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the bean's row; the bean counts as not saved afterwards. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        // Only this bean's own row is deleted, unlike LitePal, whose delete() also deletes the
        // rows of associated models that point at it.
        int rows = LitePal.getDatabase().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T bean : collection) {
                bean.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** conditions[0] is the where text (none: every row), the rest are its arguments. Returns the number of rows deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(table(modelClass), whereOf(conditions), argsOf(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return select().where().find(modelClass);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns);
    }

    // Runs SELECT on the class's table with the where text as written (it may carry order by / GROUP BY) and fills a bean per row.
    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append("*");
        } else {
            for (String column : columns) {
                sql.append("\"").append(column).append("\", ");
            }
            sql.append("\"id\"");
        }
        sql.append(" FROM ").append(table(modelClass));
        String where = whereOf(conditions);
        if (!TextUtils.isEmpty(where)) {
            // This stub's ClusterQuery has no order(), limit() or offset(), unlike LitePal's, so
            // an ORDER BY must be written inside the where text, which is appended after WHERE as
            // written.
            sql.append(" WHERE ").append(where);
        }
        List<Field> fields = LitePal.columnsOf(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().rawQuery(sql.toString(), argsOf(conditions));
        try {
            while (cursor.moveToNext()) {
                T bean = modelClass.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    if (column.equalsIgnoreCase("id")) {
                        ((DataSupport) bean).baseObjId = cursor.getLong(i);
                    }
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    for (Field f : fields) {
                        if (f.getName().equalsIgnoreCase(column)) {
                            Class<?> t = f.getType();
                            if (t == String.class) {
                                f.set(bean, cursor.getString(i));
                            } else if (t == boolean.class || t == Boolean.class) {
                                f.set(bean, cursor.getInt(i) != 0);
                            } else if (t == double.class || t == Double.class) {
                                f.set(bean, cursor.getDouble(i));
                            } else if (t == float.class || t == Float.class) {
                                f.set(bean, cursor.getFloat(i));
                            } else {
                                setNumber(f, bean, cursor.getLong(i));
                            }
                            break;
                        }
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    private static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void setNumber(Field f, Object bean, long value) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(bean, (int) value);
        } else if (t == long.class || t == Long.class) {
            f.set(bean, value);
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }
}
