/*
 * Implements ColumnInfoDao on the column_order table through Room. The constructor builds three
 * statement adapters: insert-or-replace, delete by id, and full-row update by id. Each write
 * method runs one of these adapters over its argument. Each query method acquires a
 * RoomSQLiteQuery, maps every cursor row into a new ColumnInfo by looking up column indexes first,
 * and closes the cursor and releases the statement in finally. The lightweight lookups return one
 * column_id for a fixed alias, or a count, rather than whole rows.
 */
package app.column;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps ColumnInfo to the column_order table. Each write method puts its batch between
 * beginTransaction() and setTransactionSuccessful(), with endTransaction() in finally, so
 * endTransaction() runs even when binding or executing a row throws.
 */
public final class ColumnOrderDaoImpl implements ColumnInfoDao {

    /**
     * The single database handle shared by the three adapters and every query; each public method
     * checks assertNotSuspendingTransaction on it before touching the database.
     */
    private final RoomDatabase database;
    /**
     * Writes whole rows with INSERT OR REPLACE, so a row whose id already exists is replaced
     * instead of causing a conflict error.
     */
    private final EntityInsertionAdapter<ColumnInfo> insertionAdapter;
    /**
     * Deletes by id only; every other field of the passed ColumnInfo is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ColumnInfo> deletionAdapter;
    /**
     * Rewrites all twelve columns of the row whose id matches the object's rowId.
     */
    private final EntityDeletionOrUpdateAdapter<ColumnInfo> updateAdapter;

    // ====== 构造函数 ======
    public ColumnOrderDaoImpl(RoomDatabase database) {
        // Stored before the adapters are built because each adapter constructor receives this same
        // database.
        this.database = database;

        // ── INSERT OR REPLACE（id 为 0 时由数据库自动生成）──
        this.insertionAdapter = new EntityInsertionAdapter<ColumnInfo>(database) {
            @Override public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL, which lets the database generate the
                // id. For example, rowId 0 inserts a new row, while rowId 5 replaces any existing
                // row with id 5. Column order here fixes the bind indexes used in bind().
                return "INSERT OR REPLACE INTO `column_order` "
                        + "(`id`,`column_name`,`column_id`,`column_alias`,`column_linkurl`,"
                        + "`column_type`,`column_contentShowType`,`column_level`,"
                        + "`order_position`,`server_position`,`order_mode`,`column_ignore`) "
                        + "VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override public void bind(SupportSQLiteStatement stmt, ColumnInfo value) {
                // Bind indexes must follow the column list in createQuery() exactly, with index 1 being the
                // id passed to nullif. Only the four text fields are null-checked; integer fields
                // are always bound as numbers.
                stmt.bindLong(1, value.rowId);
                if (value.columnName == null) stmt.bindNull(2); else stmt.bindString(2, value.columnName);
                if (value.columnId == null) stmt.bindNull(3); else stmt.bindString(3, value.columnId);
                if (value.columnAlias == null) stmt.bindNull(4); else stmt.bindString(4, value.columnAlias);
                if (value.columnLinkUrl == null) stmt.bindNull(5); else stmt.bindString(5, value.columnLinkUrl);
                stmt.bindLong(6, value.columnType);
                stmt.bindLong(7, value.contentShowType);
                stmt.bindLong(8, value.columnLevel);
                stmt.bindLong(9, value.orderPosition);
                stmt.bindLong(10, value.serverPosition);
                stmt.bindLong(11, value.orderMode);
                stmt.bindLong(12, value.columnIgnore);
            }
        };

        // ── DELETE ──
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ColumnInfo>(database) {
            @Override public String createQuery() {
                // A rowId that matches no row deletes nothing and raises no error.
                return "DELETE FROM `column_order` WHERE `id` = ?";
            }

            @Override public void bind(SupportSQLiteStatement stmt, ColumnInfo value) {
                stmt.bindLong(1, value.rowId);
            }
        };

        // ── UPDATE ──
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ColumnInfo>(database) {
            @Override public String createQuery() {
                // UPDATE OR ABORT stops the statement with an error on a constraint conflict. The
                // id column is set to the same rowId that the WHERE clause matches, so an update
                // never moves a row to another id.
                return "UPDATE OR ABORT `column_order` SET "
                        + "`id` = ?,`column_name` = ?,`column_id` = ?,`column_alias` = ?,"
                        + "`column_linkurl` = ?,`column_type` = ?,`column_contentShowType` = ?,"
                        + "`column_level` = ?,`order_position` = ?,`server_position` = ?,"
                        + "`order_mode` = ?,`column_ignore` = ? WHERE `id` = ?";
            }

            @Override public void bind(SupportSQLiteStatement stmt, ColumnInfo value) {
                // Indexes 1 and 13 both receive rowId: one for the SET id, one for the WHERE id.
                stmt.bindLong(1, value.rowId);
                if (value.columnName == null) stmt.bindNull(2); else stmt.bindString(2, value.columnName);
                if (value.columnId == null) stmt.bindNull(3); else stmt.bindString(3, value.columnId);
                if (value.columnAlias == null) stmt.bindNull(4); else stmt.bindString(4, value.columnAlias);
                if (value.columnLinkUrl == null) stmt.bindNull(5); else stmt.bindString(5, value.columnLinkUrl);
                // Indexes 6 to 12 follow the same column order as the SET list above; reordering
                // either side writes values into the wrong columns.
                stmt.bindLong(6, value.columnType);
                stmt.bindLong(7, value.contentShowType);
                stmt.bindLong(8, value.columnLevel);
                stmt.bindLong(9, value.orderPosition);
                stmt.bindLong(10, value.serverPosition);
                stmt.bindLong(11, value.orderMode);
                stmt.bindLong(12, value.columnIgnore);
                stmt.bindLong(13, value.rowId);  // WHERE 子句参数
            }
        };
    }

    // ═══════ 接口方法：写操作 ═══════

    @Override
    public void deleteColumns(final List<ColumnInfo> databaseColumnInfos) {
        // Each write method runs this check before beginTransaction, so a failed check leaves no
        // transaction open.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete once per list element. If one element throws,
            // setTransactionSuccessful is skipped, and endTransaction rolls back the deletes
            // already done in this call. An empty list commits an empty transaction.
            this.deletionAdapter.handleMultiple(databaseColumnInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceColumns(final List<ColumnInfo> databaseColumnInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Inserts the elements in list order inside the same transaction. If two elements
            // share a nonzero rowId, the later one replaces the earlier. A throw on any element
            // rolls back the whole batch.
            this.insertionAdapter.insert(databaseColumnInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateColumnList(final List<ColumnInfo> databaseColumnInfos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Elements whose rowId matches no row update zero rows silently. The affected-row
            // count that handleMultiple returns is discarded here.
            this.updateAdapter.handleMultiple(databaseColumnInfos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateColumnRow(final ColumnInfo databaseColumnInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A single-row update still gets its own transaction, so it commits or rolls back the
            // same way as the list variants.
            this.updateAdapter.handle(databaseColumnInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns an empty, immutable list. Every value here goes through bindString, bindLong or
     * bindNull and is read back with getString or getInt, so no type converter is involved.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList(); // 返回不可变列表
    }

    // ═══════ 查询方法 ═══════

    @Override
    public List<ColumnInfo> selectAllColumns() {
        // The query has no ORDER BY, so the order of the returned list is whatever SQLite yields
        // and should not be relied on.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from column_order", 0);
        this.database.assertNotSuspendingTransaction();
        // The third argument false reads this cursor directly rather than copying it. The null
        // argument means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {

            // Column indexes are resolved once, before the loop. getColumnIndexOrThrow throws if
            // the table lacks a name, so a renamed column fails here before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name");
            int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_id");
            int _cursorIndexOfColumnAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "column_alias");
            int _cursorIndexOfColumnLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_linkurl");
            int _cursorIndexOfColumnType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_type");
            int _cursorIndexOfContentShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_contentShowType");
            int _cursorIndexOfColumnLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "column_level");
            int _cursorIndexOfOrderPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "order_position");
            int _cursorIndexOfServerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "server_position");
            int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
            int _cursorIndexOfColumnIgnore = CursorUtil.getColumnIndexOrThrow(_cursor, "column_ignore");

            // The row count sizes the list up front. An empty table returns an empty list, never
            // null.
            int cursorCount = _cursor.getCount();
            final List<ColumnInfo> list = new ArrayList<>(cursorCount);

            while (_cursor.moveToNext()) {
                final ColumnInfo _item = new ColumnInfo();
                // rowId is read with getInt, so it round-trips with the bindLong used on write
                // only while ids stay within int range.
                _item.rowId = _cursor.getInt(_cursorIndexOfId);

                // The isNull check keeps SQL NULL as a Java null, mirroring the bindNull calls on
                // write. The same pattern repeats for the other three text columns.
                if (_cursor.isNull(_cursorIndexOfColumnName)) {
                    _item.columnName = null;
                } else {
                    _item.columnName = _cursor.getString(_cursorIndexOfColumnName);
                }

                if (_cursor.isNull(_cursorIndexOfColumnId)) {
                    _item.columnId = null;
                } else {
                    _item.columnId = _cursor.getString(_cursorIndexOfColumnId);
                }

                if (_cursor.isNull(_cursorIndexOfColumnAlias)) {
                    _item.columnAlias = null;
                } else {
                    _item.columnAlias = _cursor.getString(_cursorIndexOfColumnAlias);
                }

                if (_cursor.isNull(_cursorIndexOfColumnLinkUrl)) {
                    _item.columnLinkUrl = null;
                } else {
                    _item.columnLinkUrl = _cursor.getString(_cursorIndexOfColumnLinkUrl);
                }
                // The seven integer columns are read without a null check, matching the write
                // side, which always binds them as numbers.
                _item.columnType = _cursor.getInt(_cursorIndexOfColumnType);
                _item.contentShowType = _cursor.getInt(_cursorIndexOfContentShowType);
                _item.columnLevel = _cursor.getInt(_cursorIndexOfColumnLevel);
                _item.orderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
                _item.serverPosition = _cursor.getInt(_cursorIndexOfServerPosition);
                _item.orderMode = _cursor.getInt(_cursorIndexOfOrderMode);
                _item.columnIgnore = _cursor.getInt(_cursorIndexOfColumnIgnore);
                list.add(_item);
            }

            return list;
        } finally {
            // The cursor is closed and the statement released even when mapping throws. After
            // release, the acquired query goes back to Room's pool and must not be used again.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ColumnInfo> selectLevelOneColumns() {
        // Selects rows with order_mode = 1, with column_level descending first and order_position
        // ascending second. For example, (level 2, pos 5), (level 1, pos 0) and (level 2, pos 1)
        // come back as (2,1), (2,5), (1,0). Rows are filtered by order_mode, not by column_level,
        // and column_ignore is not checked.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from column_order where order_mode=1 order by column_level desc,order_position", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The index lookup and row mapping below match selectAllColumns field for field; a
            // schema change must be applied in every copy.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name");
            int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_id");
            int _cursorIndexOfColumnAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "column_alias");
            int _cursorIndexOfColumnLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_linkurl");
            int _cursorIndexOfColumnType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_type");
            int _cursorIndexOfContentShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_contentShowType");
            int _cursorIndexOfColumnLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "column_level");
            int _cursorIndexOfOrderPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "order_position");
            int _cursorIndexOfServerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "server_position");
            int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
            int _cursorIndexOfColumnIgnore = CursorUtil.getColumnIndexOrThrow(_cursor, "column_ignore");
            // Pre-sized from the cursor count; no matching rows gives an empty list.
            final List<ColumnInfo> _result = new ArrayList<ColumnInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ColumnInfo _item = new ColumnInfo();
                _item.rowId = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfColumnName)) {
                    _item.columnName = null;
                } else {
                    _item.columnName = _cursor.getString(_cursorIndexOfColumnName);
                }
                if (_cursor.isNull(_cursorIndexOfColumnId)) {
                    _item.columnId = null;
                } else {
                    _item.columnId = _cursor.getString(_cursorIndexOfColumnId);
                }
                if (_cursor.isNull(_cursorIndexOfColumnAlias)) {
                    _item.columnAlias = null;
                } else {
                    _item.columnAlias = _cursor.getString(_cursorIndexOfColumnAlias);
                }
                if (_cursor.isNull(_cursorIndexOfColumnLinkUrl)) {
                    _item.columnLinkUrl = null;
                } else {
                    _item.columnLinkUrl = _cursor.getString(_cursorIndexOfColumnLinkUrl);
                }
                _item.columnType = _cursor.getInt(_cursorIndexOfColumnType);
                _item.contentShowType = _cursor.getInt(_cursorIndexOfContentShowType);
                _item.columnLevel = _cursor.getInt(_cursorIndexOfColumnLevel);
                _item.orderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
                _item.serverPosition = _cursor.getInt(_cursorIndexOfServerPosition);
                _item.orderMode = _cursor.getInt(_cursorIndexOfOrderMode);
                _item.columnIgnore = _cursor.getInt(_cursorIndexOfColumnIgnore);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ColumnInfo> selectNonLevelColumns() {
        // Selects rows with order_mode other than 1 whose column_ignore is 0, with order_mode
        // descending and server_position ascending. For example, (mode 2, server 3), (mode 0,
        // server 1) and (mode 2, server 0) come back as (2,0), (2,3), (0,1). Ignored rows are
        // excluded here but not in selectLevelOneColumns.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from column_order where order_mode<>1 and column_ignore=0 order by order_mode desc,server_position", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The index lookup and row mapping below are the same as in the other two list
            // queries.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfColumnName = CursorUtil.getColumnIndexOrThrow(_cursor, "column_name");
            int _cursorIndexOfColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "column_id");
            int _cursorIndexOfColumnAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "column_alias");
            int _cursorIndexOfColumnLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "column_linkurl");
            int _cursorIndexOfColumnType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_type");
            int _cursorIndexOfContentShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "column_contentShowType");
            int _cursorIndexOfColumnLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "column_level");
            int _cursorIndexOfOrderPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "order_position");
            int _cursorIndexOfServerPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "server_position");
            int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
            int _cursorIndexOfColumnIgnore = CursorUtil.getColumnIndexOrThrow(_cursor, "column_ignore");
            // Pre-sized from the cursor count; no matching rows gives an empty list.
            final List<ColumnInfo> _result = new ArrayList<ColumnInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ColumnInfo _item = new ColumnInfo();
                _item.rowId = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfColumnName)) {
                    _item.columnName = null;
                } else {
                    _item.columnName = _cursor.getString(_cursorIndexOfColumnName);
                }
                if (_cursor.isNull(_cursorIndexOfColumnId)) {
                    _item.columnId = null;
                } else {
                    _item.columnId = _cursor.getString(_cursorIndexOfColumnId);
                }
                if (_cursor.isNull(_cursorIndexOfColumnAlias)) {
                    _item.columnAlias = null;
                } else {
                    _item.columnAlias = _cursor.getString(_cursorIndexOfColumnAlias);
                }
                if (_cursor.isNull(_cursorIndexOfColumnLinkUrl)) {
                    _item.columnLinkUrl = null;
                } else {
                    _item.columnLinkUrl = _cursor.getString(_cursorIndexOfColumnLinkUrl);
                }
                _item.columnType = _cursor.getInt(_cursorIndexOfColumnType);
                _item.contentShowType = _cursor.getInt(_cursorIndexOfContentShowType);
                _item.columnLevel = _cursor.getInt(_cursorIndexOfColumnLevel);
                _item.orderPosition = _cursor.getInt(_cursorIndexOfOrderPosition);
                _item.serverPosition = _cursor.getInt(_cursorIndexOfServerPosition);
                _item.orderMode = _cursor.getInt(_cursorIndexOfOrderMode);
                _item.columnIgnore = _cursor.getInt(_cursorIndexOfColumnIgnore);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // ═══════ 轻量查询 ═══════

    @Override
    public String selectZhiboId() {
        // Matches column_alias exactly against ZHIBO. If several rows match, the first one SQLite
        // returns is used, since there is no ORDER BY.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select column_id FROM column_order where column_alias='ZHIBO'", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement,
                false, null);
        try {
            // Returns null in two cases: moveToFirst is false because no row matches, or the
            // matching row's column_id is NULL.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getString(0);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String selectShipinId() {
        // Same lookup as selectZhiboId for the alias SHIPIN, with the same null results for no row
        // or a NULL column_id.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select column_id FROM column_order where column_alias='SHIPIN'", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement,
                false, null);
        try {
            // Only the first matching row is read.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getString(0);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String selectYaowenId() {
        // Same lookup as selectZhiboId for the alias YAOWEN, with the same null results for no row
        // or a NULL column_id.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select column_id FROM column_order where column_alias='YAOWEN'", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement,
                false, null);
        try {
            // Only the first matching row is read.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                return _cursor.getString(0);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countLevelOneColumns() {
        // count(column_level) counts rows with column_level 1 that are not ignored. The level-1
        // filter already excludes NULL levels, so this equals the number of matching rows.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select count(column_level) FROM column_order where column_level=1 and column_ignore=0", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement,
                false, null);
        try {
            // An aggregate without GROUP BY always returns one row, so this branch returns the
            // count, including 0 when nothing matches. The fallback 0 below covers only an empty
            // cursor.
            if (_cursor.moveToFirst()) {
                return _cursor.getInt(0);
            }
            return 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
