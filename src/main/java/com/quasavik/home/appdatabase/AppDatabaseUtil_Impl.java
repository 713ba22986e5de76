/*
 * Concrete Room database behind AppDatabaseUtil that hands out one lazily built ColumnInfoDao and
 * wires the invalidation tracker to the single column_order table. Room drives the open path:
 * createOpenHelper supplies the delegate whose callbacks create the tables on a fresh file,
 * validate the schema against the expected column map, and on open record the database and start
 * the tracker before user callbacks run. clearAllTables empties the table off the main thread.
 */
package com.quasavik.home.appdatabase;

import androidx.room.RoomDatabase;

import app.column.ColumnInfoDao;
import app.column.ColumnOrderDaoImpl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabaseUtil_Impl extends AppDatabaseUtil {

    /**
     * Created at most once per database by getColumnOrderDao; volatile for the unlocked fast-path
     * read.
     */
    private volatile ColumnInfoDao columnOrderDao;

    @Override
    public ColumnInfoDao getColumnOrderDao() {
        if (columnOrderDao != null) {
            return columnOrderDao;
        } else {
            // Locking on the database instance with a second null check stops two threads from
            // each building a DAO.
            synchronized(this) {
                if (columnOrderDao == null) {
                    columnOrderDao = new ColumnOrderDaoImpl(this);
                }
                return columnOrderDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread unless the database allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `column_order`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, so the deletions are moved from the
            // write-ahead log into the main file before compacting.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables =
                new HashMap<String, Set<String>>(0);
        // Only column_order is observed; the empty maps mean no shadow tables and no views to
        // expand.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "column_order");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _configuration) {
        // Version 1 matches the @Database version; the two strings passed after the delegate are
        // the identity and legacy hashes that Room compares against room_master_table to detect
        // schema changes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // This column list must stay identical to the expected map in onValidateSchema below, or the
                // check there fails on every open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `column_order` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `column_name` TEXT, `column_id` TEXT, `column_alias` TEXT, `column_linkurl` TEXT, `column_type` INTEGER NOT NULL, `column_contentShowType` INTEGER NOT NULL, `column_level` INTEGER NOT NULL, `order_position` INTEGER NOT NULL, `server_position` INTEGER NOT NULL, `order_mode` INTEGER NOT NULL, `column_ignore` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here must equal the identity hash given to RoomOpenHelper, or a
                // later open treats the file as a different schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc270903081e6eb0bfc89426013b2e86')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Drops the table with all its rows, then calls each callback in mCallbacks in list order.
                _db.execSQL("DROP TABLE IF EXISTS `column_order`");
                // mCallbacks may be null; the loops then do nothing.
                if (AppDatabaseUtil_Impl.this.mCallbacks != null) {
                    // _size is read once, so callbacks added during the loop are not called.
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabaseUtil_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                if (AppDatabaseUtil_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabaseUtil_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The database is recorded and the tracker is set up before the user onOpen
                // callbacks run, so those callbacks see a ready database.
                AppDatabaseUtil_Impl.this.mDatabase = _db;
                AppDatabaseUtil_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabaseUtil_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabaseUtil_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, not-null flag, primary-key position,
                // default value and where it was defined. Only id has key position 1, and the four
                // TEXT columns are the only nullable ones.
                final HashMap<String, TableInfo.Column> _columnsColumnOrder = new HashMap<String, TableInfo.Column>(12);
                _columnsColumnOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsColumnOrder.put("column_name", new TableInfo.Column("column_name", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_id", new TableInfo.Column("column_id", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_alias", new TableInfo.Column("column_alias", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_linkurl", new TableInfo.Column("column_linkurl", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_type", new TableInfo.Column("column_type", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_contentShowType", new TableInfo.Column("column_contentShowType", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_level", new TableInfo.Column("column_level", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("order_position", new TableInfo.Column("order_position", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("server_position", new TableInfo.Column("server_position", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("order_mode", new TableInfo.Column("order_mode", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_ignore", new TableInfo.Column("column_ignore", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysColumnOrder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesColumnOrder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoColumnOrder = new TableInfo("column_order", _columnsColumnOrder, _foreignKeysColumnOrder, _indicesColumnOrder);
                // Reads the table's actual layout from the open file. Any difference in columns,
                // foreign keys or indices makes the check fail, with both layouts in the message.
                final TableInfo _existingColumnOrder = TableInfo.read(_db, "column_order");
                if (!_infoColumnOrder.equals(_existingColumnOrder)) {
                    return new RoomOpenHelper.ValidationResult(false, "column_order(com.quasavik.home.appdatabase.DatabaseColumnInfo).\n"
                            + " Expected:\n" + _infoColumnOrder + "\n"
                            + " Found:\n" + _existingColumnOrder);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "cc270903081e6eb0bfc89426013b2e86", "68ad142cbbe3f900b97b1ccbbcf6f96b");
        // The helper opens the file named in the configuration and routes every lifecycle event
        // through the callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the converters the DAO needs so that Room can check they were supplied when the
        // database is built.
        _typeConvertersMap.put(ColumnInfoDao.class, ColumnOrderDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
