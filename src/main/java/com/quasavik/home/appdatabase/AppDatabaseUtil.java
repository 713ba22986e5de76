package com.quasavik.home.appdatabase;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.column.ColumnInfo;
import app.column.ColumnInfoDao;
import b.y.e1;
import b.y.n2;

@e1(entities = {ColumnInfo.class}, version = 1)
// Room 数据库初始化
public abstract class AppDatabaseUtil extends RoomDatabase {

    // Volatile so a thread that skips the lock in getDatabase sees a fully built instance.
    private static volatile AppDatabaseUtil instance = null;

    public static void destroyInstance() {
        if (instance != null) {
            instance.e();
            instance = null;
        }
    }

    public static AppDatabaseUtil getDatabase(final Context context) {
        if (instance == null) {
            synchronized (AppDatabaseUtil.class) {
                // Checked again under the lock, so two racing first callers build only one
                // database.
                if (instance == null) {
                    instance = n2.a(
                            context, AppDatabaseUtil.class, "finance_internal.db"
                    ).e();
                }
            }
        }
        return instance;
    }

    public abstract ColumnInfoDao getColumnOrderDao();
}
