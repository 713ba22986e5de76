/*
 * Room DAO over column_order, used by ColumnRepository and ColumnSyncCallback. It reads the
 * first-level order, the remaining visible columns and the ids of three aliased columns, and
 * writes batches by insert-or-replace, update and delete keyed on the primary key.
 */
package app.column;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ColumnInfoDao {

    /**
     * Level-1 rows sort before the others, then by order_position. Hidden default rows are stored
     * with order_mode 0, so they never match here.
     */
    @Query("select * from column_order where order_mode=1 order by column_level desc,order_position")
    List<ColumnInfo> selectLevelOneColumns();

    @Query("select count(column_level) FROM column_order where column_level=1 and column_ignore=0")
    int countLevelOneColumns();

    /**
     * Mode 2 rows (columns first seen after an earlier save) come before mode 0 rows; within each
     * mode, rows follow the server order.
     */
    @Query("select * from column_order where order_mode<>1 and column_ignore=0 order by order_mode desc,server_position")
    List<ColumnInfo> selectNonLevelColumns();

    @Delete
    void deleteColumns(List<ColumnInfo> columnList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceColumns(List<ColumnInfo> columnList);

    @Update
    void updateColumnList(List<ColumnInfo> columnList);

    @Update
    void updateColumnRow(ColumnInfo column);

    @Query("select column_id FROM column_order where column_alias='YAOWEN'")
    String selectYaowenId();

    @Query("select column_id FROM column_order where column_alias='SHIPIN'")
    String selectShipinId();

    @Query("select column_id FROM column_order where column_alias='ZHIBO'")
    String selectZhiboId();

    @Query("select * from column_order")
    List<ColumnInfo> selectAllColumns();

}
