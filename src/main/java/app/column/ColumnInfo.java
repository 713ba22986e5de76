/*
 * Room entity for the column_order table, with one row per column. A row holds the fields the
 * server sends plus local ordering state (order position, server position, order mode and ignore
 * flag). ColumnRepository matches rows to server columns by columnId and writes them, and
 * ColumnInfoDao queries read them back, filtering on order_mode and column_ignore.
 */
package app.column;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "column_order")
public class ColumnInfo {

    @PrimaryKey(autoGenerate = true)
    @androidx.room.ColumnInfo(name = "id")
    public int rowId;

    /**
     * 栏目名称
     */
    @androidx.room.ColumnInfo(name = "column_name")
    public String columnName;

    /**
     * Server id of the column; the merge in ColumnRepository finds a row's match by this value,
     * never by rowId.
     */
    @androidx.room.ColumnInfo(name = "column_id")
    public String columnId;


    /**
     * 栏目别名
     */
    @androidx.room.ColumnInfo(name = "column_alias")
    public String columnAlias;


    /**
     * 栏目链接地址
     */
    @androidx.room.ColumnInfo(name = "column_linkurl")
    public String columnLinkUrl;

    /**
     * 栏目类型
     */
    @androidx.room.ColumnInfo(name = "column_type")
    public int columnType;


    /**
     * 栏目内容显示方式
     */
    @androidx.room.ColumnInfo(name = "column_contentShowType")
    public int contentShowType;

    /**
     * 栏目级别
     */
    @androidx.room.ColumnInfo(name = "column_level")
    public int columnLevel;

    /**
     * 排序位置，控制栏目的移动
     */
    @androidx.room.ColumnInfo(name = "order_position")
    public int orderPosition;

    /**
     * 服务端取回来的栏目原始排序
     */
    @androidx.room.ColumnInfo(name = "server_position")
    public int serverPosition;

    /**
     * 排序控制。0：非一级栏目
     * 1：在一级栏目排序中,
     * 2：在添加/删除TAG中
     */
    @androidx.room.ColumnInfo(name = "order_mode")
    public int orderMode;

    /**
     * 判断是否为影藏的栏目
     */
    @androidx.room.ColumnInfo(name = "column_ignore")
    public int columnIgnore;

}
