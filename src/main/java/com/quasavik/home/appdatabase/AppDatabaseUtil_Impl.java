package com.quasavik.home.appdatabase;

import androidx.room.RoomDatabase;

import app.column.ColumnInfoDao;
import app.column.ColumnOrderDaoImpl;
import b.y.e3.h_2;
import b.y.f1;
import b.y.p2;
import b.y.x1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabaseUtil_Impl extends AppDatabaseUtil {

    /**
     * Volatile for the same unlocked fast path as the database singleton; built at most once per
     * database object.
     */
    private volatile ColumnInfoDao columnOrderDao;

    @Override
    public ColumnInfoDao getColumnOrderDao() {
        if (columnOrderDao != null) {
            return columnOrderDao;
        } else {
            synchronized(this) {
                if (columnOrderDao == null) {
                    columnOrderDao = new ColumnOrderDaoImpl(this);
                }
                return columnOrderDao;
            }
        }
    }

    @Override
    public void d() {
        super.a();
        final b.a0.a.c_2 _db = super.m().getWritableDatabase();
        try {
            super.c();
            // Every row of column_order is removed; the table itself stays.
            _db.x("DELETE FROM `column_order`");
            super.I();
        } finally {
            // The finally block runs even when the delete throws; the checkpoint result is closed
            // at once because only its effect is wanted.
            super.i();
            _db.C0("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.p1()) {
                _db.x("VACUUM");
            }
        }
    }

    @Override
    public x1 g() {
        // Both maps are empty because the schema has no shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables =
                new HashMap<String, Set<String>>(0);
        // column_order is the only table listed; any new entity table must be added here as well
        // as to the schema.
        return new x1(this, _shadowTablesMap, _viewTables, "column_order");
    }

    @Override
    public b.a0.a.d_2 h(final f1 _configuration) {
        final p2 _openCallback = new p2(_configuration, new p2.a_2(1) {
            @Override
            public void a(final b.a0.a.c_2 _db) {
                // This column list must stay identical to the expected map in g below, or the
                // check there fails on every open.
                _db.x("CREATE TABLE IF NOT EXISTS `column_order` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `column_name` TEXT, `column_id` TEXT, `column_alias` TEXT, `column_linkurl` TEXT, `column_type` INTEGER NOT NULL, `column_contentShowType` INTEGER NOT NULL, `column_level` INTEGER NOT NULL, `order_position` INTEGER NOT NULL, `server_position` INTEGER NOT NULL, `order_mode` INTEGER NOT NULL, `column_ignore` INTEGER NOT NULL)");
                _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here is the same string passed after this callback; change both
                // together whenever the schema changes.
                _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cc270903081e6eb0bfc89426013b2e86')");
            }

            @Override
            public void b(final b.a0.a.c_2 _db) {
                // Drops the table with all its rows, then calls each callback in j in list order.
                _db.x("DROP TABLE IF EXISTS `column_order`");
                // j may be null; the loops then do nothing.
                if (AppDatabaseUtil_Impl.this.j != null) {
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.j.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) AppDatabaseUtil_Impl.this.j.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void c(final b.a0.a.c_2 _db) {
                if (AppDatabaseUtil_Impl.this.j != null) {
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.j.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) AppDatabaseUtil_Impl.this.j.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(final b.a0.a.c_2 _db) {
                AppDatabaseUtil_Impl.this.c = _db;
                AppDatabaseUtil_Impl.this.w(_db);
                if (AppDatabaseUtil_Impl.this.j != null) {
                    for (int _i = 0, _size = AppDatabaseUtil_Impl.this.j.size(); _i < _size; _i++) {
                        ((RoomDatabase.b_2) AppDatabaseUtil_Impl.this.j.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(final b.a0.a.c_2 _db) {
            }

            @Override
            public void f(final b.a0.a.c_2 _db) {
                b.y.e3.c_2.b(_db);
            }

            @Override
            public p2.b_2 g(final b.a0.a.c_2 _db) {
                // Expected shape of column_order: twelve columns, no foreign keys, no indices.
                // Each entry mirrors the CREATE TABLE above: TEXT columns are nullable, INTEGER
                // columns are NOT NULL, and only id has primary-key position 1.
                final HashMap<String, h_2.a_2> _columnsColumnOrder = new HashMap<String, h_2.a_2>(12);
                _columnsColumnOrder.put("id", new h_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsColumnOrder.put("column_name", new h_2.a_2("column_name", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_id", new h_2.a_2("column_id", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_alias", new h_2.a_2("column_alias", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_linkurl", new h_2.a_2("column_linkurl", "TEXT", false, 0, null, 1));
                _columnsColumnOrder.put("column_type", new h_2.a_2("column_type", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_contentShowType", new h_2.a_2("column_contentShowType", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_level", new h_2.a_2("column_level", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("order_position", new h_2.a_2("order_position", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("server_position", new h_2.a_2("server_position", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("order_mode", new h_2.a_2("order_mode", "INTEGER", true, 0, null, 1));
                _columnsColumnOrder.put("column_ignore", new h_2.a_2("column_ignore", "INTEGER", true, 0, null, 1));
                final HashSet<h_2.b_2> _foreignKeysColumnOrder = new HashSet<h_2.b_2>(0);
                final HashSet<h_2.d_2> _indicesColumnOrder = new HashSet<h_2.d_2>(0);
                final h_2 _infoColumnOrder = new h_2("column_order", _columnsColumnOrder, _foreignKeysColumnOrder, _indicesColumnOrder);
                final h_2 _existingColumnOrder = h_2.a(_db, "column_order");
                // Any difference in a column, key or index fails the check; the message lists both
                // shapes so the mismatch can be read directly.
                if (!_infoColumnOrder.equals(_existingColumnOrder)) {
                    return new p2.b_2(false, "column_order(com.quasavik.home.appdatabase.DatabaseColumnInfo).\n"
                            + " Expected:\n" + _infoColumnOrder + "\n"
                            + " Found:\n" + _existingColumnOrder);
                }
                return new p2.b_2(true, null);
            }
        }, "cc270903081e6eb0bfc89426013b2e86", "68ad142cbbe3f900b97b1ccbbcf6f96b");
        final b.a0.a.d_2.b_2 _sqliteConfig = b.a0.a.d_2.b_2.a(_configuration.b).c(_configuration.c).b(_openCallback).a();
        final b.a0.a.d_2 _helper = _configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> o() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Keyed by the DAO interface, not by the implementation class.
        _typeConvertersMap.put(ColumnInfoDao.class, ColumnOrderDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
