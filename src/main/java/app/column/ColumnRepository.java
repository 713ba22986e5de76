/*
 * Keeps the stored column order in step with the column list from the server and hands it to
 * callers. Every database access goes through runDaoAction or runDaoQuery, which hold the shared
 * lock, run one DAO callback, print and drop any exception, and destroy the database instance
 * afterwards. The public entry points go through runAsync, so a call made on the main thread runs
 * on a new thread. subscribeColumns starts the sync chain (SyncTask, ColumnSyncCallback,
 * TaggedCallbackAdapter), which ends in loadColumnsAsync, where saveEditedColumns merges the
 * server list into column_order. The loadTag field and the three static column ids are state
 * shared with those classes.
 */
package app.column;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.base.util.ThreadUtils;
import app.callback.Callbacks;
import app.column.constants.ColumnAlias;
import app.model.ColumnConfig;
import app.util.AppContext;
import app.util3.EmptyUtils;

import com.quasavik.home.appdatabase.AppDatabaseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ColumnRepository {

    /**
     * Alias promoted to level 1 by prepareYaowenColumns; the id of a column with this alias is
     * also recorded in yaowenColumnId.
     */
    public static final String YAOWEN_ALIAS = "YAOWEN";
    /**
     * Serves both as the level value for first-level columns and as order mode 1, the mode that
     * selectLevelOneColumns reads.
     */
    public static final int FLAG_ENABLED = 1;
    /**
     * Static starting ids. They are overwritten from the server list by prepareYaowenColumns and
     * buildDefaultColumnInfos, and from stored rows by ColumnSyncCallback when those rows carry a
     * non-empty id.
     */
    public static String yaowenColumnId = "61d7d433a3101e35fbaa5a4b";
    public static String shipinColumnId = "61d7d433a3101e35fbaa5a52";
    public static String zhiboColumnId = "61d7d433a3101e35fbaa5a54";
    /**
     * Aliases whose first match from the end of the server list is forced to level 1.
     */
    private final List<ColumnAlias> yaowenColumns = new ArrayList<>();
    /**
     * Aliases pulled out of the server list and stored as hidden rows.
     */
    private final List<ColumnAlias> defaultColumns = new ArrayList<>();
    /**
     * Latest tag recorded by TagUpdateTask on the main thread. ListLoadTask and ErrorTask drop any
     * reply whose tag is not this exact object.
     */
    Object loadTag;

    public ColumnRepository() {
        ColumnAlias yaowenColumn = new ColumnAlias(YAOWEN_ALIAS);
        yaowenColumns.add(yaowenColumn);

        defaultColumns.add(new ColumnAlias("SHIPIN"));
        defaultColumns.add(new ColumnAlias("ZHIBO"));
    }

    /**
     * Runs one DAO action under the shared lock. An exception thrown by the action is printed and
     * not rethrown, and the database instance is destroyed in finally whether or not the action
     * succeeded.
     */
    static void runDaoAction(DaoAction callback) {
        synchronized (SharedLock.getLock()) {
            AppDatabaseUtil appDatabaseUtil = AppDatabaseUtil.getDatabase(AppContext.getContext());
            try {
                callback.execute(appDatabaseUtil.getColumnOrderDao());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppDatabaseUtil.destroyInstance();
            }
        }
    }

    /**
     * Compares only the fields the server sends; columnId is left out because the caller has
     * already matched on it. serverPosition is checked against the column's current index, so a
     * column that only moved in the server list still counts as changed.
     */
    private boolean matchesColumnBean(ColumnInfo databaseColumnInfo, ColumnConfig columnBean, int serverPosition) {
        return Objects.equals(databaseColumnInfo.columnName, columnBean.columnName) &&
                Objects.equals(databaseColumnInfo.columnAlias, columnBean.columnAlias) &&
                Objects.equals(databaseColumnInfo.columnLinkUrl, columnBean.columnLinkUrl) &&
                databaseColumnInfo.columnType == columnBean.columnType &&
                databaseColumnInfo.contentShowType == columnBean.contentShowType &&
                databaseColumnInfo.columnLevel == columnBean.columnLevel &&
                databaseColumnInfo.serverPosition == serverPosition;
    }

    private boolean matchesColumnInfo(ColumnInfo thisColumn, ColumnInfo anotherColumn) {
        return Objects.equals(thisColumn.columnName, anotherColumn.columnName)
                && Objects.equals(thisColumn.columnId, anotherColumn.columnId)
                && Objects.equals(thisColumn.columnAlias, anotherColumn.columnAlias)
                && Objects.equals(thisColumn.columnLinkUrl, anotherColumn.columnLinkUrl)
                && thisColumn.columnType == anotherColumn.columnType
                && thisColumn.contentShowType == anotherColumn.contentShowType
                && thisColumn.columnLevel == anotherColumn.columnLevel
                && thisColumn.orderPosition == anotherColumn.orderPosition
                && thisColumn.serverPosition == anotherColumn.serverPosition
                && thisColumn.orderMode == anotherColumn.orderMode
                && thisColumn.columnIgnore == anotherColumn.columnIgnore;
    }

    /**
     * Runs saveEditedColumns and passes its result to the callback on the worker thread. The
     * result is null when the merge failed or the list was empty. The list passed in is edited in
     * place: entries are removed and their level and mode can change.
     */
    void loadColumnsAsync(List<ColumnConfig> columnConfigs, @NonNull final ColumnsCallback editColumnsBaseCallBack) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                List<ColumnConfig> columnConfigs2 = saveEditedColumns(columnConfigs);
                editColumnsBaseCallBack.onColumnsLoaded(columnConfigs2);
            }
        });
    }

    /**
     * Same locking and cleanup as runDaoAction, but returns the query's value, or null when the
     * query throws.
     */
    private <T> T runDaoQuery(DaoQuery<T> callback) {
        synchronized (SharedLock.getLock()) {
            AppDatabaseUtil appDatabaseUtil = AppDatabaseUtil.getDatabase(AppContext.getContext());
            try {
                return callback.query(appDatabaseUtil.getColumnOrderDao());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                AppDatabaseUtil.destroyInstance();
            }
        }
    }

    // On the main thread the command runs on a new thread, otherwise on the calling one.
    private void runAsync(final Runnable command) {
        // In the main-thread branch the lock is held only while the new thread starts. In the
        // other branch the whole command runs inside it, including any DAO calls it makes.
        synchronized (SharedLock.getLock()) {
            if (ThreadUtils.isMainThread()) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        command.run();
                    }
                };
                thread.start();
            } else {
                command.run();
            }
        }
    }

    /**
     * Builds a visible row (ignore flag 0) from a server column.
     */
    private ColumnInfo buildColumnInfo(@NonNull ColumnConfig columnBean, int mode, int orderPosition, int serverPosition) {
        return createColumnInfo(columnBean, mode, orderPosition, serverPosition, 0);
    }

    /**
     * Leaves rowId at 0, so an insert creates a new row rather than overwriting one.
     */
    private ColumnInfo createColumnInfo(@NonNull ColumnConfig columnBean, int orderMode, int orderPosition, int serverPosition, int columnIgnore) {
        ColumnInfo databaseColumnInfo = new ColumnInfo();
        databaseColumnInfo.orderPosition = orderPosition;
        databaseColumnInfo.orderMode = orderMode;
        databaseColumnInfo.columnIgnore = columnIgnore;
        return fillColumnInfo(columnBean, databaseColumnInfo, serverPosition);
    }

    /**
     * Copies the server fields onto the given row and keeps its rowId, orderMode, orderPosition
     * and columnIgnore. This is how an update keeps the user's placement of an existing column.
     */
    private ColumnInfo fillColumnInfo(@NonNull ColumnConfig columnBean, @NonNull ColumnInfo databaseColumnInfo, int serverPosition) {
        databaseColumnInfo.columnName = columnBean.columnName;
        databaseColumnInfo.columnId = columnBean.columnId;
        databaseColumnInfo.columnAlias = columnBean.columnAlias;
        databaseColumnInfo.columnLinkUrl = columnBean.columnLinkUrl;
        databaseColumnInfo.columnType = columnBean.columnType;
        databaseColumnInfo.contentShowType = columnBean.contentShowType;
        databaseColumnInfo.columnLevel = columnBean.columnLevel;
        databaseColumnInfo.serverPosition = serverPosition;
        return databaseColumnInfo;
    }

    /**
     * Reads the first-level list, the other visible columns and the level-1 count in one lock
     * hold. Returns null if any of the three reads fails.
     */
    private ColumnState queryColumnState() {
        return runDaoQuery(new DaoQuery<ColumnState>() {
            @Override
            public ColumnState query(ColumnInfoDao columnInfoDao) {
                try {
                    ColumnState editColumnsState = new ColumnState();
                    editColumnsState.columns = columnInfoDao.selectLevelOneColumns();
                    editColumnsState.extraColumns = columnInfoDao.selectNonLevelColumns();
                    editColumnsState.count = columnInfoDao.countLevelOneColumns();
                    return editColumnsState;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    // Takes the hidden default columns out of the server list and builds their stored rows.
    private List<ColumnInfo> buildDefaultColumnInfos(List<ColumnConfig> columnConfigs) {
        // Returns null, not an empty list, when there are no aliases or no server columns;
        // saveEditedColumns treats both the same way.
        if (EmptyUtils.isEmptyList(defaultColumns) || EmptyUtils.isEmptyList(columnConfigs)) {
            return null;
        }
        List<ColumnAlias> columnAliases = new ArrayList<>(defaultColumns);
        if (EmptyUtils.isEmptyList(columnAliases)) {
            return null;
        }
        List<ColumnInfo> databaseColumnInfos = new ArrayList<>(defaultColumns.size());
        // Runs backwards so that remove(i1) does not shift aliases that have not been visited yet.
        for (int i1 = columnAliases.size() - 1; i1 >= 0; i1--) {
            ColumnAlias defaultColumn = columnAliases.get(i1);

            for (ColumnConfig columnConfig : columnConfigs) {
                // Only the first server column with the alias is taken. Removing it from the
                // caller's list keeps it out of the merge in saveEditedColumns, and the break
                // right after the removal stops the for-each from going on over the changed list.
                if (columnConfig != null && Objects.equals(defaultColumn.alias, columnConfig.columnAlias)) {
                    columnAliases.remove(i1);
                    columnConfigs.remove(columnConfig);
                    if (Objects.equals("SHIPIN", columnConfig.columnAlias)) {
                        shipinColumnId = columnConfig.columnId;
                    } else if (Objects.equals("ZHIBO", columnConfig.columnAlias)) {
                        zhiboColumnId = columnConfig.columnId;
                    }
                    // Order mode 0, positions -1 and ignore flag 1 keep this row out of both
                    // selectLevelOneColumns and selectNonLevelColumns.
                    ColumnInfo databaseColumnInfo1 = createColumnInfo(columnConfig, 0, -1, -1, 1);
                    databaseColumnInfos.add(databaseColumnInfo1);
                    break;
                }
            }
        }

        // Can be empty when none of the aliases appear in the server list.
        return databaseColumnInfos;
    }

    // Merges the server column list into the stored column order and returns the columns of the first-level order.
    private List<ColumnConfig> saveEditedColumns(List<ColumnConfig> columnConfigs) {
        return runDaoQuery(new DaoQuery<List<ColumnConfig>>() {
            @Override
            public List<ColumnConfig> query(ColumnInfoDao columnInfoDao) {
                try {
                    // Default columns must be extracted first: prepareYaowenColumns and the merge
                    // then work on the reduced list, so hidden columns never get a normal row.
                    List<ColumnInfo> defaultColumnInfos = buildDefaultColumnInfos(columnConfigs);
                    prepareYaowenColumns(columnConfigs);
                    // Every stored row starts here and is removed as it is matched. Whatever is
                    // left at the end is deleted.
                    List<ColumnInfo> editedColumns2 = columnInfoDao.selectAllColumns();
                    List<ColumnConfig> columnConfigs2 = new ArrayList<>();
                    if (!EmptyUtils.isEmptyList(columnConfigs)) {
                        boolean hasSavedColumns = !EmptyUtils.isEmptyList(editedColumns2);
                        List<ColumnInfo> updateColumns = null;
                        List<ColumnInfo> replaceColumns = null;
                        // Server columns with no stored row yet; matched ones are removed during
                        // the first pass.
                        List<ColumnConfig> columnConfigs3 = new ArrayList<>(columnConfigs);

                        if (hasSavedColumns) {
                            // Counts non-null columns. prepareYaowenColumns has already removed
                            // the null entries, so this equals the list index and becomes the
                            // stored serverPosition.
                            int orderPosition = 0;
                            Iterator iterator = columnConfigs.iterator();
                            while (iterator.hasNext()) {
                                ColumnConfig columnConfig = (ColumnConfig) iterator.next();
                                if (columnConfig != null) {
                                    for (ColumnInfo databaseColumnInfo : editedColumns2) {
                                        if (databaseColumnInfo == null ||
                                                !Objects.equals(databaseColumnInfo.columnId, columnConfig.columnId)) {
                                            continue;
                                        }
                                        columnConfigs3.remove(columnConfig);
                                        if (!matchesColumnBean(databaseColumnInfo, columnConfig, orderPosition)) {
                                            if (updateColumns == null) {
                                                updateColumns = new ArrayList<>();
                                            }
                                            // A level change resets placement. A column moving to
                                            // level 1 joins the first-level order (mode 1); any
                                            // other level goes to mode 0. In both cases the
                                            // position is set to -1.
                                            if (databaseColumnInfo.columnLevel != columnConfig.columnLevel) {
                                                if (columnConfig.columnLevel == FLAG_ENABLED) {
                                                    databaseColumnInfo.orderMode = FLAG_ENABLED;
                                                } else {
                                                    databaseColumnInfo.orderMode = 0;
                                                }
                                                databaseColumnInfo.orderPosition = -1;
                                            }
                                            // Reuses the stored row, so the update hits the same
                                            // rowId.
                                            ColumnInfo dbColInfo = fillColumnInfo(columnConfig, databaseColumnInfo, orderPosition);
                                            updateColumns.add(dbColInfo);
                                        }
                                        editedColumns2.remove(databaseColumnInfo);
                                        // Checked after any reset above, so a column just moved to
                                        // level 1 is included in the result.
                                        if (databaseColumnInfo.orderMode == FLAG_ENABLED) {
                                            columnConfigs2.add(columnConfig);
                                        }
                                        break;
                                    }
                                    orderPosition++;
                                }
                            }
                        }

                        if (!EmptyUtils.isEmptyList(columnConfigs3)) {
                            // Example of a first save (no stored rows) with server list [A level
                            // 1, B level 0, C level 0]. A gets mode 1, position -1, server
                            // position 0; B gets mode 1, position 1, server 1; C gets mode 1,
                            // position 2, server 2; all three are returned. When stored rows
                            // exist, a new column gets mode 2 and position -1 and is not returned.
                            int orderPosition = 1;
                            Iterator iterator = columnConfigs3.iterator();
                            while (iterator.hasNext()) {
                                ColumnConfig columnConfig = (ColumnConfig) iterator.next();
                                if (columnConfig != null) {
                                    if (replaceColumns == null) {
                                        replaceColumns = new ArrayList<>();
                                    }
                                    // serverPosition is the column's index in the server list.
                                    ColumnInfo databaseColumnInfo1 = buildColumnInfo(columnConfig,
                                            !hasSavedColumns ? 1 : 2, !hasSavedColumns && columnConfig.columnLevel != FLAG_ENABLED ?
                                                    orderPosition : -1, columnConfigs.indexOf(columnConfig));

                                    replaceColumns.add(databaseColumnInfo1);
                                    if (!hasSavedColumns) {
                                        columnConfigs2.add(columnConfig);
                                    }
                                    if (!hasSavedColumns && columnConfig.columnLevel != FLAG_ENABLED) {
                                        orderPosition++;
                                    }
                                }
                            }
                        }
                        // A default column that is already stored is kept as it is. Its row leaves
                        // editedColumns2, so it is not deleted, and the newly built row is
                        // dropped, so it is not inserted again. The outer loop runs backwards so
                        // remove(i1) leaves unvisited indexes in place.
                        if (!EmptyUtils.isEmptyList(defaultColumnInfos) && !EmptyUtils.isEmptyList(editedColumns2)) {
                            for (int i1 = editedColumns2.size() - 1; i1 >= 0; i1--) {
                                ColumnInfo editedColumn = editedColumns2.get(i1);
                                if (editedColumn == null) {
                                    continue;
                                }

                                for (ColumnInfo defaultColumn : defaultColumnInfos) {
                                    if (defaultColumn == null || !Objects.equals(editedColumn.columnId, defaultColumn.columnId)) {
                                        continue;
                                    }
                                    editedColumns2.remove(i1);
                                    defaultColumnInfos.remove(defaultColumn);
                                    break;
                                }
                            }
                        }

                        // Default columns with no stored row are inserted along with the new
                        // columns.
                        if (!EmptyUtils.isEmptyList(defaultColumnInfos)) {
                            if (replaceColumns == null) {
                                replaceColumns = new ArrayList<>(defaultColumnInfos);
                            } else {
                                replaceColumns.addAll(defaultColumnInfos);
                            }
                        }

                        // Writes run in this order: inserts, then updates, then deletion of stored
                        // rows the server no longer lists.
                        if (!EmptyUtils.isEmptyList(replaceColumns)) {
                            columnInfoDao.replaceColumns(replaceColumns);
                        }

                        if (!EmptyUtils.isEmptyList(updateColumns)) {
                            columnInfoDao.updateColumnList(updateColumns);
                        }

                        if (!EmptyUtils.isEmptyList(editedColumns2)) {
                            columnInfoDao.deleteColumns(editedColumns2);
                        }
                        // Holds the matched columns whose row is in first-level mode, in server
                        // order, or every column on a first save.
                        return columnConfigs2;
                    } else {
                        // Nothing left after filtering, so every table is cleared and null is
                        // returned.
                        AppDatabaseUtil.getDatabase(AppContext.getContext()).clearAllTables();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Prepares the server list before the merge. It removes unusable entries, clamps levels,
     * remaps order modes and records the id of the aliased column.
     */
    private void prepareYaowenColumns(List<ColumnConfig> columnConfigs) {
        if (!EmptyUtils.isEmptyList(columnConfigs)) {
            List<ColumnAlias> yaowens = new ArrayList<>(yaowenColumns);
            ColumnConfig columnConfig;
            int orderMode;
            for (int i1 = columnConfigs.size() - 1; i1 >= 0; i1--) {
                columnConfig = columnConfigs.get(i1);
                // Removes null entries, entries with an empty id and entries with order mode 4.
                // The loop runs backwards so each removal leaves unvisited indexes intact.
                if (columnConfig == null || EmptyUtils.isEmptyString(columnConfig.columnId) || (orderMode = columnConfig.orderMode) == 4) {
                    columnConfigs.remove(i1);
                } else {
                    // Any level other than 0 or 1 becomes 0.
                    if (columnConfig.columnLevel != 0 && columnConfig.columnLevel != FLAG_ENABLED) {
                        columnConfig.columnLevel = 0;
                    }

                    // Incoming order modes 1 and 2 are rewritten to 3.
                    if (orderMode == FLAG_ENABLED || orderMode == 2) {
                        columnConfig.orderMode = 3;
                    }

                    if (Objects.equals(YAOWEN_ALIAS, columnConfig.columnAlias)) {
                        yaowenColumnId = columnConfig.columnId;
                    }

                    // Each alias in the copied list promotes one column, the first match found
                    // from the end of the list, because the alias is removed from the copy as soon
                    // as it matches.
                    if (!EmptyUtils.isEmptyList(yaowens)) {
                        for (int i2 = 0; i2 < yaowens.size(); i2++) {
                            ColumnAlias yaowenColumn = yaowens.get(i2);
                            if (yaowenColumn != null && Objects.equals(yaowenColumn.alias, columnConfig.columnAlias)) {
                                yaowens.remove(i2);
                                columnConfig.columnLevel = FLAG_ENABLED;
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Updates one row by primary key on a worker thread; failures are printed and dropped.
     */
    public void updateColumn(final ColumnInfo columnInfo) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                runDaoAction(new DaoAction() {
                    @Override
                    public void execute(ColumnInfoDao columnInfoDao) {
                        try {
                            columnInfoDao.updateColumnRow(columnInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Batch version of updateColumn, with the same threading and error handling.
     */
    public void updateColumns(final List<ColumnInfo> databaseColumnInfos) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                runDaoAction(new DaoAction() {
                    @Override
                    public void execute(ColumnInfoDao columnInfoDao) {
                        try {
                            columnInfoDao.updateColumnList(databaseColumnInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on a worker thread, or on the caller's thread when that is not the main thread. On
     * failure the callback receives null, null, 0.
     */
    public void loadColumnState(@NonNull final ColumnStateCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                ColumnState editColumnsState = queryColumnState();
                if (editColumnsState != null) {
                    callback.onColumnStateLoaded(editColumnsState.columns, editColumnsState.extraColumns, editColumnsState.count);
                } else {
                    callback.onColumnStateLoaded(null, null, 0);
                }
            }
        });
    }

    /**
     * Starts the sync chain: stored columns are sent first, then the server list after it has been
     * merged.
     */
    public void subscribeColumns(final Callbacks.TagListCallback tagCallback) {
        runAsync(new SyncTask(this, tagCallback));
    }

    public interface DaoAction {
        void execute(ColumnInfoDao columnInfoDao);
    }

    public interface DaoQuery<T> {
        T query(ColumnInfoDao columnInfoDao);
    }

    public interface ColumnsCallback {
        @WorkerThread
        void onColumnsLoaded(List<ColumnConfig> viewModels);
    }

    public interface ColumnStateCallback {
        @WorkerThread
        void onColumnStateLoaded(List<ColumnInfo> columns, List<ColumnInfo> extraColumns, int count);
    }

    /**
     * Holds the result of queryColumnState. The private constructor means instances are built
     * within ColumnRepository.
     */
    public static class ColumnState {
        public List<ColumnInfo> columns;
        public List<ColumnInfo> extraColumns;
        public int count;

        private ColumnState() {}
    }

}
