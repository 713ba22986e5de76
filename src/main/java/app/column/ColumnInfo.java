package app.column;

import b.y.b2;
import b.y.c1;
import b.y.k1;

/**
 * serverPosition is the index in the filtered server list, or -1 for hidden rows. An orderPosition
 * of -1 means no place has been set yet. columnIgnore is 1 only for hidden default rows.
 */
@k1(tableName = "column_order")
public class ColumnInfo {

    @b2(autoGenerate = true)
    @c1(name = "id")
    public int rowId;

    /**
     * 栏目名称
     */
    @c1(name = "column_name")
    public String columnName;

    /**
     * Stored rows are matched to the server list on this id alone.
     */
    @c1(name = "column_id")
    public String columnId;


    /**
     * 栏目别名
     */
    @c1(name = "column_alias")
    public String columnAlias;


    /**
     * 栏目链接地址
     */
    @c1(name = "column_linkurl")
    public String columnLinkUrl;

    /**
     * 栏目类型
     */
    @c1(name = "column_type")
    public int columnType;


    /**
     * 栏目内容显示方式
     */
    @c1(name = "column_contentShowType")
    public int contentShowType;

    /**
     * 栏目级别
     */
    @c1(name = "column_level")
    public int columnLevel;

    /**
     * 排序位置，控制栏目的移动
     */
    @c1(name = "order_position")
    public int orderPosition;

    /**
     * 服务端取回来的栏目原始排序
     */
    @c1(name = "server_position")
    public int serverPosition;

    /**
     * 排序控制。0：非一级栏目
     * 1：在一级栏目排序中,
     * 2：在添加/删除TAG中
     */
    @c1(name = "order_mode")
    public int orderMode;

    /**
     * 判断是否为影藏的栏目
     */
    @c1(name = "column_ignore")
    public int columnIgnore;

}
