/*
 * Wraps one SQLite table in a file shared by every instance through one static connection guarded
 * by one lock. open() reopens that connection when needed and, once per connection, creates the
 * instance's table and adds any listed column it lacks. Writes keep only listed columns of a
 * JSONObject, and reads return each row as a JSONObject of strings. Failures are logged and come
 * back as an empty array, 0 or -1, except in deleteAllTables.
 */
package selnolia.dhwani.com.selnolia1.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * One table of the shared SQLite file "mifos.db". Every column but id is TEXT; rows come back as JSON objects with "id".
 * The file is opened on first use (helpers are built before the Context is attached) and opened again when it was deleted.
 */
public class CommonDbHelper {

    public static final String DATABASE_NAME = "mifos.db";

    /**
     * Every call to open() happens while holding this lock, so threads never use the shared
     * connection or readyTables at the same time.
     */
    private static final Object lock = new Object();
    private static SQLiteDatabase db;
    private static String dbPath;
    /**
     * Tables whose schema was checked on the current connection; cleared on reopen, so a new file
     * gets its tables again.
     */
    private static final Set<String> readyTables = new HashSet<>();

    private final Context context;
    private final JSONArray fieldsArray;
    private final String table_name;

    public CommonDbHelper(Context context, JSONArray fieldsArray, String table_name) {
        this.context = context;
        this.fieldsArray = fieldsArray;
        this.table_name = table_name;
    }

    public CommonDbHelper(Context context) {
        this(context, new JSONArray(), null);
    }

    private SQLiteDatabase open() {
        File file = context.getDatabasePath(DATABASE_NAME);
        // Reopens when no connection exists, it was closed, the context resolves a different path,
        // or the file was deleted while the handle stayed open.
        if (db == null || !db.isOpen() || !file.getPath().equals(dbPath) || !file.exists()) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            dbPath = file.getPath();
            readyTables.clear();
        }
        // table_name is null for the one-argument constructor, so such helpers skip the schema
        // step.
        if (table_name != null && !readyTables.contains(table_name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table_name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (int i = 0; i < fieldsArray.length(); i++) {
                sql.append(", ").append(fieldsArray.optString(i)).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table_name + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1));
            }
            cursor.close();
            for (int i = 0; i < fieldsArray.length(); i++) {
                if (!columns.contains(fieldsArray.optString(i))) {
                    db.execSQL("ALTER TABLE " + table_name + " ADD COLUMN " + fieldsArray.optString(i) + " TEXT");
                }
            }
            // Marked only after every ALTER succeeds, so a failed step is retried on the next
            // open().
            readyTables.add(table_name);
        }
        return db;
    }

    private ContentValues values(JSONObject object) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fieldsArray.length(); i++) {
            String key = fieldsArray.optString(i);
            // Only keys that are both listed and present are written; JSONObject.NULL becomes SQL
            // NULL, and any other value is stored as text, so 5 is saved as "5".
            if (object.has(key)) {
                Object value = object.opt(key);
                values.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
            }
        }
        return values;
    }

    private JSONArray query(String sql, String[] args) {
        JSONArray rows = new JSONArray();
        synchronized (lock) {
            try (Cursor cursor = open().rawQuery(sql, args)) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // NULL columns are left out of the row object, so optString(column, "")
                        // returns "" for them.
                        if (!cursor.isNull(i)) {
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                    }
                    rows.put(row);
                }
            } catch (Exception e) {
                Log.e("CommonDbHelper", sql, e);
            }
        }
        return rows;
    }

    private int update(ContentValues values, String where, String[] args) {
        // Nothing to set returns 0 without touching the database; SQLiteDatabase.update rejects
        // empty values with an exception.
        if (values.size() == 0) {
            return 0;
        }
        synchronized (lock) {
            try {
                return open().update(table_name, values, where, args);
            } catch (Exception e) {
                Log.e("CommonDbHelper", table_name, e);
                return 0;
            }
        }
    }

    private void delete(String where, String[] args) {
        synchronized (lock) {
            try {
                open().delete(table_name, where, args);
            } catch (Exception e) {
                Log.e("CommonDbHelper", table_name, e);
            }
        }
    }

    /**
     * whereClause is pasted after the table name as is: pass "WHERE ..." or "ORDER BY ...", or ""
     * for every row.
     */
    public JSONArray getAll(String whereClause) {
        return query("SELECT * FROM " + table_name + " " + whereClause, null);
    }

    public JSONArray getFirstRecord() {
        return query("SELECT * FROM " + table_name + " ORDER BY id LIMIT 1", null);
    }

    public String getParticular(String column, String whereClause) {
        JSONArray rows = getAll(whereClause);
        // First row only; "" when nothing matches or its column is NULL.
        return rows.length() == 0 ? "" : rows.optJSONObject(0).optString(column, "");
    }

    /**
     * Returns a 1-based index: a match in the third row gives 3, and no match gives 0.
     */
    public int getPositionFrom_r_id(String column, String value, String whereClause) {
        JSONArray rows = getAll(whereClause);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(column).equals(value)) {
                return i + 1;
            }
        }
        return 0;
    }

    public JSONArray getDistinct(String[] columns, String groupBy, String where, String table) {
        // Reads from the given table, not table_name, though open() still prepares this helper's
        // own table first.
        String sql = "SELECT " + String.join(", ", columns) + " FROM " + table
                + (where == null || where.isEmpty() ? "" : " WHERE " + where) + " GROUP BY " + groupBy;
        return query(sql, null);
    }

    public long insert(JSONObject object) {
        synchronized (lock) {
            try {
                // insertOrThrow turns constraint failures into exceptions, caught here as -1;
                // otherwise the new row id is returned.
                return open().insertOrThrow(table_name, null, values(object));
            } catch (Exception e) {
                Log.e("CommonDbHelper", table_name, e);
                return -1;
            }
        }
    }

    public long insertandgetId(JSONObject object) {
        return insert(object);
    }

    public int update(int id, JSONObject object) {
        return update(values(object), "id=?", new String[]{String.valueOf(id)});
    }

    public int updateByWhere(JSONObject object, String where) {
        return update(values(object), where, null);
    }

    public int update_multiple(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(values, null, null);
    }

    public int update_byClientId(String column, String value, String clientId) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // The table needs a clientId column; without one, the update fails, is logged and returns
        // 0.
        return update(values, "clientId=?", new String[]{clientId});
    }

    public void deleteOne(int id) {
        delete("id=?", new String[]{String.valueOf(id)});
    }

    public void deleteOneWhere(String where) {
        delete(where, null);
    }

    public void deleteAll() {
        // Removes the rows but keeps the table; the AUTOINCREMENT counter in sqlite_sequence is
        // kept, so new ids continue upward.
        delete(null, null);
    }

    public void deleteAllTables() {
        // Lists every table except SQLite's and Android's bookkeeping ones and empties each; a
        // failing DELETE is not caught and reaches the caller.
        JSONArray tables = query("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
        synchronized (lock) {
            for (int i = 0; i < tables.length(); i++) {
                open().execSQL("DELETE FROM " + tables.optJSONObject(i).optString("name"));
            }
        }
    }
}
