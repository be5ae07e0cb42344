// Replacement for LitePal 1.x org.litepal.LitePal: opens the SQLite database named in assets/litepal.xml and makes a table per mapped bean.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class LitePal {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            String name;
            int version;
            final List<String> classes = new ArrayList<>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                Document doc;
                try {
                    doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                } finally {
                    in.close();
                }
                name = ((Element) doc.getElementsByTagName("dbname").item(0)).getAttribute("value").trim();
                version = Integer.parseInt(((Element) doc.getElementsByTagName("version").item(0)).getAttribute("value").trim());
                NodeList maps = doc.getElementsByTagName("mapping");
                for (int i = 0; i < maps.getLength(); i++) {
                    classes.add(((Element) maps.item(i)).getAttribute("class").trim());
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
            helper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classes);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // When the version rises this only creates tables that are missing and adds
                    // columns for new fields, unlike LitePal, whose upgrade also drops the columns
                    // of fields removed from a bean.
                    createTables(db, classes);
                }
            };
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    /** The fields of a bean that are columns: its own non-static fields of a supported type (the id field included). */
    public static List<Field> columnsOf(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Only String and the int, long, boolean, double and float types (boxed or not) become columns
     * here, so a java.util.Date field is skipped, unlike LitePal, which stores Date fields.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    // Creates missing tables, and adds columns that a bean gained since its table was made.
    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String className : classes) {
            Class<?> c;
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
            }
            String table = "\"" + c.getSimpleName() + "\"";
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columnsOf(c)) {
                if (!f.getName().equalsIgnoreCase("id")) {
                    sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(")").toString());
            Set<String> have = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor.moveToNext()) {
                have.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
            cursor.close();
            for (Field f : columnsOf(c)) {
                if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
    }
}
