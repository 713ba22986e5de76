package app.model;

import java.util.List;

/**
 * A column (section) as the server lists it; the non-database twin of app.column.ColumnInfo,
 * with the same column* fields. Its id, title and alias are columnId, columnName and columnAlias.
 */
public class ColumnConfig {

    public String columnName;
    public String columnId;
    /** Fixed name of special columns: "YAOWEN" (headlines), "SHIPIN" (video), "ZHIBO" (live). */
    public String columnAlias;
    public String columnLinkUrl;
    /** 1: the column page is loaded from the page url, others from the secondary page url. */
    public int columnType;
    public int contentShowType;
    public int columnLevel;
    public int orderMode;

    private List<ColumnConfig> children;

    public List<ColumnConfig> getChildren() {
        return children;
    }

    public void setChildren(List<ColumnConfig> children) {
        this.children = children;
    }
}
