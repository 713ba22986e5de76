package app.column;

import b.y.b3;
import b.y.d1;
import b.y.d2;
import b.y.i1;
import b.y.v1;

import java.util.List;

@d1
public interface ColumnInfoDao {

    /**
     * Level-one rows come first, then rows sort by orderPosition, so -1 sorts ahead of 1, 2, 3
     * within a level.
     */
    @d2("select * from column_order where order_mode=1 order by column_level desc,order_position")
    List<ColumnInfo> selectLevelOneColumns();

    /**
     * Counts visible rows by level, not by orderMode.
     */
    @d2("select count(column_level) FROM column_order where column_level=1 and column_ignore=0")
    int countLevelOneColumns();

    /**
     * Hidden rows are excluded. Mode 2 rows come before mode 0, then rows follow server order.
     */
    @d2("select * from column_order where order_mode<>1 and column_ignore=0 order by order_mode desc,server_position")
    List<ColumnInfo> selectNonLevelColumns();

    @i1
    void insertColumns(List<ColumnInfo> columnList);

    @v1(onConflict = 1)
    void replaceColumns(List<ColumnInfo> columnList);

    @b3
    void updateColumnList(List<ColumnInfo> columnList);

    @b3
    void deleteColumnRow(ColumnInfo column);

    /**
     * These aliases must match those in ColumnRepository. Empty results leave the static ids
     * unchanged.
     */
    @d2("select column_id FROM column_order where column_alias='YAOWEN'")
    String selectYaowenId();

    @d2("select column_id FROM column_order where column_alias='SHIPIN'")
    String selectShipinId();

    @d2("select column_id FROM column_order where column_alias='ZHIBO'")
    String selectZhiboId();

    /**
     * Includes hidden rows, so the merge can match them.
     */
    @d2("select * from column_order")
    List<ColumnInfo> selectAllColumns();

}
