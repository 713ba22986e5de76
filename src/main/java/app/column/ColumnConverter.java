/*
 * Turns stored column_order rows back into ColumnConfig objects, one at a time or as a list. Each
 * copy carries the name, id, alias, link URL, type, content show type and level. The ordering and
 * visibility fields (order position, server position, order mode and ignore flag) are left behind.
 */
package app.column;

import app.model.ColumnConfig;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnConverter {

    /**
     * Returns null for a null row. Otherwise it builds a new ColumnConfig, so editing the result
     * does not change the row it came from.
     */
    public static ColumnConfig toColumnBean(ColumnInfo databaseColumnInfo) {
        if (databaseColumnInfo != null) {
            ColumnConfig columnConfig = new ColumnConfig();
            String name = databaseColumnInfo.columnName;
            columnConfig.columnName = name;
            columnConfig.columnId = databaseColumnInfo.columnId;
            columnConfig.columnAlias = databaseColumnInfo.columnAlias;
            columnConfig.columnLinkUrl = databaseColumnInfo.columnLinkUrl;
            columnConfig.columnType = databaseColumnInfo.columnType;
            columnConfig.contentShowType = databaseColumnInfo.contentShowType;
            columnConfig.columnLevel = databaseColumnInfo.columnLevel;
            columnConfig.columnName = name;
            return columnConfig;
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the input is null or empty. Null entries are
     * skipped, so the result can be shorter than the input, but it keeps the input order.
     */
    public static List<ColumnConfig> toColumnBeans(List<ColumnInfo> databaseColumnInfos) {
        if (!EmptyUtils.isEmptyList(databaseColumnInfos)) {
            List<ColumnConfig> columnConfigs = new ArrayList<>();
            ColumnConfig columnConfig;
            for (ColumnInfo databaseColumnInfo : databaseColumnInfos) {
                if (databaseColumnInfo != null) {
                    columnConfig = toColumnBean(databaseColumnInfo);
                    columnConfigs.add(columnConfig);
                }
            }
            return columnConfigs;
        }
        return null;
    }

}
