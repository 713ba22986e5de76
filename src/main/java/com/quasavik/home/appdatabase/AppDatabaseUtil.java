/*
 * Keeps one process-wide Room database for the column_order entity. It is built lazily from a
 * Context on the first getDatabase call and reused until destroyInstance closes it, after which
 * the next getDatabase call builds a fresh one.
 */
package com.quasavik.home.appdatabase;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.column.ColumnInfo;
import app.column.ColumnInfoDao;
import androidx.room.Database;
import androidx.room.Room;

@Database(entities = {ColumnInfo.class}, version = 1)
// Room 数据库初始化
public abstract class AppDatabaseUtil extends RoomDatabase {

    // Volatile so that the unlocked null check in getDatabase sees a fully built database
    // published by another thread.
    private static volatile AppDatabaseUtil instance = null;

    public static void destroyInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public static AppDatabaseUtil getDatabase(final Context context) {
        if (instance == null) {
            synchronized (AppDatabaseUtil.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                            context, AppDatabaseUtil.class, "finance_internal.db"
                    ).build();
                }
            }
        }
        return instance;
    }

    public abstract ColumnInfoDao getColumnOrderDao();
}
