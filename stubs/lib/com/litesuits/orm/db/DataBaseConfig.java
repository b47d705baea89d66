/*
 * Stand-in for LiteOrm's DataBaseConfig (com.litesuits.orm), which no registry serves: the
 * database file, version and options the LiteOrm stand-in opens with.
 */
package com.litesuits.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库配置
 */
public class DataBaseConfig {

    public Context context;
    /**
     * Database file name (in the app's database directory).
     */
    public String dbName;
    /**
     * Logs each SQL statement when true.
     */
    public boolean debugged;
    public int dbVersion = 1;
    /**
     * Called when the file on disk has an older dbVersion; null does nothing.
     */
    public OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }

    /**
     * 数据库升级监听
     */
    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
