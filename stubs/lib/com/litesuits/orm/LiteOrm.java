/*
 * Stand-in for LiteOrm (com.litesuits.orm), which no registry serves: keeps each model class in
 * the SQLite table its @Table names, one row per object (id INTEGER PRIMARY KEY, json TEXT), the
 * object stored as Gson JSON under its @PrimaryKey id. Only the members DBManager calls.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作
 */
public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final DataBaseConfig config;
    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();
    /**
     * Tables created so far in this process (CREATE TABLE IF NOT EXISTS runs once per table).
     */
    private final Set<String> createdTables = new HashSet<>();
    private final Map<Class<?>, Field> keyFields = new HashMap<>();

    private LiteOrm(final DataBaseConfig config) {
        this.config = config;
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (config.onUpdateListener != null) {
                    config.onUpdateListener.onUpdate(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /**
     * 保存（主键相同则覆盖），返回行 id
     */
    public long save(Object entity) {
        return insert(open(entity.getClass()), entity);
    }

    /**
     * 批量保存，返回保存的条数
     */
    public int save(Collection<?> collection) {
        int count = 0;
        if (collection.isEmpty()) {
            return count;
        }
        SQLiteDatabase db = open(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (Object entity : collection) {
                open(entity.getClass());
                if (insert(db, entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 按主键查询，无则返回 null
     */
    public <T> T queryById(long id, Class<T> claxx) {
        String sql = "SELECT id, json FROM " + table(claxx) + " WHERE id = ?";
        ArrayList<T> list = read(claxx, sql, new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 查询全部，按主键排序
     */
    public <T> ArrayList<T> query(Class<T> claxx) {
        return read(claxx, "SELECT id, json FROM " + table(claxx) + " ORDER BY id", null);
    }

    public long queryCount(Class<?> claxx) {
        return DatabaseUtils.longForQuery(open(claxx), "SELECT COUNT(*) FROM " + table(claxx), null);
    }

    /**
     * 删除该类的全部数据，返回删除的条数
     */
    public int delete(Class<?> claxx) {
        return deleteAll(claxx);
    }

    /**
     * 删除该类的全部数据，返回删除的条数
     */
    public int deleteAll(Class<?> claxx) {
        log("DELETE FROM " + table(claxx));
        // "1" as the where clause makes SQLite report the number of rows removed.
        return open(claxx).delete(table(claxx), "1", null);
    }

    private long insert(SQLiteDatabase db, Object entity) {
        Class<?> claxx = entity.getClass();
        Field key = keyField(claxx);
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(entity));
        try {
            if (key.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT) {
                log("INSERT INTO " + table(claxx));
                long rowId = db.insert(table(claxx), null, values);
                if (rowId != -1) {
                    setKey(key, entity, rowId);
                }
                return rowId;
            }
            values.put("id", ((Number) key.get(entity)).longValue());
            log("INSERT OR REPLACE INTO " + table(claxx));
            return db.insertWithOnConflict(table(claxx), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private <T> ArrayList<T> read(Class<T> claxx, String sql, String[] args) {
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        Field key = keyField(claxx);
        Cursor cursor = open(claxx).rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = gson.fromJson(cursor.getString(1), claxx);
                // The row id is the truth for the key (an AUTO_INCREMENT id is assigned after the JSON is written).
                setKey(key, entity, cursor.getLong(0));
                list.add(entity);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Opens the database and creates the class's table if it is not there yet.
     */
    private SQLiteDatabase open(Class<?> claxx) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String name = tableName(claxx);
        synchronized (createdTables) {
            if (!createdTables.contains(name)) {
                String sql = "CREATE TABLE IF NOT EXISTS " + table(claxx) + " (id INTEGER PRIMARY KEY, json TEXT)";
                log(sql);
                db.execSQL(sql);
                createdTables.add(name);
            }
        }
        return db;
    }

    private static String tableName(Class<?> claxx) {
        return claxx.getAnnotation(Table.class).value();
    }

    /**
     * Table name quoted for use inside SQL text.
     */
    private static String table(Class<?> claxx) {
        return "\"" + tableName(claxx).replace("\"", "\"\"") + "\"";
    }

    /**
     * The @PrimaryKey field of the class or of one of its superclasses.
     */
    private Field keyField(Class<?> claxx) {
        synchronized (keyFields) {
            Field key = keyFields.get(claxx);
            if (key != null) {
                return key;
            }
            for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        field.setAccessible(true);
                        keyFields.put(claxx, field);
                        return field;
                    }
                }
            }
            throw new IllegalArgumentException(claxx.getName() + " has no @PrimaryKey field");
        }
    }

    private static void setKey(Field key, Object entity, long id) throws IllegalAccessException {
        Class<?> type = key.getType();
        if (type == int.class || type == Integer.class) {
            key.set(entity, (int) id);
        } else {
            key.set(entity, id);
        }
    }

    private void log(String sql) {
        if (config.debugged) {
            Log.d(TAG, sql);
        }
    }
}
