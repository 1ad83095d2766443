/*
 * Keeps a local SQLite city table that is filled once from a bundled text resource and answers
 * list and search queries. The constructor fixes the database name and version 1. init() forces
 * the database open, which runs onCreate on first use. Both public queries go through one private
 * helper that orders rows by pinyin and turns each row into a KeyValue.
 */
package com.example.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.administrator.chelezai.R;
import com.example.city.KeyValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地城市库：首次打开时从res/raw/city_list.txt（每行"城市名,拼音"）建表。
 * KeyValue的key为城市名，value为拼音。
 */
public class CityDbHelper extends SQLiteOpenHelper {

    private Context mContext;

    public CityDbHelper(Context context) {
        super(context, "city.db", null, 1);
        // Keeps the application context, which outlives any Activity, because onCreate runs later
        // on the first open rather than here.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (name TEXT NOT NULL, pinyin TEXT NOT NULL)");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    mContext.getResources().openRawResource(R.raw.city_list), "UTF-8"));
            // One transaction covers every insert. If reading throws, endTransaction runs without
            // setTransactionSuccessful, so none of the inserts are committed.
            db.beginTransaction();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines without exactly one comma are skipped. For example, "A,a" gives two
                    // parts and is inserted, while a blank line gives one part and is not. trim
                    // only strips the ends of the line, not spaces around the comma.
                    String[] parts = line.trim().split(",");
                    if (parts.length == 2) {
                        ContentValues values = new ContentValues();
                        values.put("name", parts[0]);
                        values.put("pinyin", parts[1]);
                        db.insert("city", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so raising the version number keeps the old table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 打开（首次时创建）城市库 **/
    public void init() {
        getWritableDatabase();
    }

    /** 全部城市，按拼音排序 **/
    public ArrayList<KeyValue> getAllCities() {
        return query(null, null);
    }

    /** 城市名包含keyword，或拼音以keyword开头 **/
    public List<KeyValue> searchCity(String keyword) {
        // keyword must not be null, since toLowerCase is called on it. The name matches anywhere
        // and the pinyin only as a lowercased prefix. For example, "Bei" gives "%Bei%" and "bei%".
        return query("name LIKE ? OR pinyin LIKE ?",
                new String[]{"%" + keyword + "%", keyword.toLowerCase() + "%"});
    }

    private ArrayList<KeyValue> query(String selection, String[] args) {
        ArrayList<KeyValue> list = new ArrayList<>();
        // selection and args are both null for the full list; arguments are bound to the ? marks
        // rather than spliced into the SQL.
        Cursor cursor = getReadableDatabase().query("city", new String[]{"name", "pinyin"},
                selection, args, null, null, "pinyin");
        try {
            while (cursor.moveToNext()) {
                list.add(new KeyValue(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
