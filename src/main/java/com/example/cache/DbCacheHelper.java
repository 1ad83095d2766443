/*
 * Keeps named text content with a save timestamp in a local database table of CacheEntry rows,
 * opened once when the class loads. saveContent looks the name up through loadContent, then
 * updates that row or inserts a new one. loadContent returns the content of the first row for a
 * name. Database errors are printed and swallowed, so callers get no failure signal.
 */
package com.example.cache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库缓存助手
 */

public class DbCacheHelper {

    //得到数据库操作的引用
    private static DbManager db;

    static {
        //配置数据库文件
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("lianjiang.db")
                .setDbVersion(1)//设置数据库的版本
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging lets reads proceed alongside a write.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager dbManager, int i, int i1) {

                    }
                });
        db = x.getDb(config);
    }


    /**
     * 存储数据到数据库
     */
    public static void saveContent(String name, String content, Date currentTime) {
        //封装到数据库对象
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setName(name);
        cacheEntry.setTime(formatDate(currentTime));
        //先查询指定名称的缓存对象是否存储，否 就存进去
        String oldContent = loadContent(name);
        try {
            // loadContent also returns null when the row's content is null or the query failed,
            // and each of those cases takes the insert path.
            if (oldContent != null) {
                //如果不为空就更新数据库
                cacheEntry.setContent(content);
                //更新到数据库
                db.update(CacheEntry.class, WhereBuilder.b("name", "=", name), new KeyValue("content", content), new KeyValue("time", formatDate(currentTime)));
            } else{
                //如果等于null就存到数据库
                cacheEntry.setContent(content);
                //存到数据库
                db.save(cacheEntry);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从数据库读取数据
     */
    public static String loadContent(String name) {

        try {
            CacheEntry cacheEntry = db.selector(CacheEntry.class).where("name", "=", name).findFirst();
            if (cacheEntry != null) {
                return cacheEntry.getContent();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 转换时间
     */
    private static String formatDate(Date date){
        // A new formatter per call, since SimpleDateFormat instances must not be shared across
        // threads without locking; times are stored as text in this pattern using the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
