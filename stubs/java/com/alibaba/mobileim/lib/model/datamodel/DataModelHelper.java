/*
 * Stand-in for com.alibaba.mobileim.lib.model.datamodel.DataModelHelper of the Alibaba OpenIM SDK
 * (not served by any registry): per-account database access. Each account has one SQLite database
 * (named after the account); a URI's last path segment names the table, which is made on first use
 * and gains the columns that values bring (typed after their values), and a unique key once its
 * columns exist.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 * 数据库访问。
 */
public class DataModelHelper {

    /** The unique key of each known table, which replace() replaces on. */
    private static final Map<String, String> KEYS = new HashMap<String, String>();
    private static final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    static {
        KEYS.put("blacklist", "userId");
        KEYS.put("user", "userId");
        KEYS.put("wwgroup", "groupId");
        KEYS.put("tribe", "tribeid");
        KEYS.put("tribeMember", "tribe_id, user_id");
    }

    /** Updates row set i with values[i] where where/whereArgs.get(i) match, in one transaction. */
    public static int batchUpdate(Context context, Uri uri, String account, String where, List<String[]> whereArgs,
                                  ContentValues[] values) {
        SQLiteDatabase db = open(context, account);
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < whereArgs.size(); i++) {
                count += db.update(table(db, uri, values[i]), values[i], where, whereArgs.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Inserts the row, or replaces the row with the same key. */
    public static long replace(Context context, Uri uri, String account, ContentValues values) {
        SQLiteDatabase db = open(context, account);
        return db.replace(table(db, uri, values), null, values);
    }

    public static int delete(Context context, Uri uri, String account, String where, String[] whereArgs) {
        SQLiteDatabase db = open(context, account);
        return db.delete(table(db, uri, null), where, whereArgs);
    }

    /** Inserts the rows in one transaction; returns how many went in. */
    public static int bulkInsert(Context context, Uri uri, String account, ContentValues[] values) {
        SQLiteDatabase db = open(context, account);
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                count += db.insert(table(db, uri, value), null, value) >= 0 ? 1 : 0;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** The rows, or null when the query cannot run (e.g. a column the table never got). */
    public static Cursor query(Context context, Uri uri, String account, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = open(context, account);
        try {
            return db.query(table(db, uri, null), projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            return null;
        }
    }

    private static synchronized SQLiteDatabase open(Context context, String account) {
        File file = context.getDatabasePath(account);
        SQLiteDatabase db = databases.get(file.getPath());
        if (db == null || !db.isOpen()) {
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            databases.put(file.getPath(), db);
        }
        return db;
    }

    private static String table(SQLiteDatabase db, Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        if (values != null) {
            Set<String> columns = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(1));
            }
            cursor.close();
            for (String column : values.keySet()) {
                if (!columns.contains(column)) {
                    Object value = values.get(column);
                    String type = value instanceof String ? " TEXT" : value instanceof Number || value instanceof Boolean
                            ? (value instanceof Float || value instanceof Double ? " REAL" : " INTEGER") : "";
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\"" + type);
                    columns.add(column);
                }
            }
            String key = KEYS.get(table);
            if (key != null && columns.containsAll(Arrays.asList(key.split(", ")))) {
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS \"" + table + "_key\" ON \"" + table + "\" (" + key + ")");
            }
        }
        return table;
    }

    /**
     * Saves the message's row (id, sender, conversation, read state) where/whereArgs match, or adds
     * it when no row matches; returns the rows written.
     */
    public static int updateMessage(Context context, Uri uri, String account, String where, String[] whereArgs,
                                    Message message) {
        SQLiteDatabase db = open(context, account);
        ContentValues values = new ContentValues();
        values.put("messageId", message.getMsgId());
        values.put("sendId", message.getAuthorUserId());
        values.put("conversationId", message.getConversationId());
        values.put("readState", message.getHasRead().ordinal());
        String table = table(db, uri, values);
        int count = db.update(table, values, where, whereArgs);
        return count > 0 ? count : (db.insert(table, null, values) >= 0 ? 1 : 0);
    }
}
