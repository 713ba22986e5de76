package app.column.constants;

/**
 * The alias of a built-in column, e.g. "YAOWEN", "SHIPIN" or "ZHIBO", as the server names it in
 * a column's columnAlias.
 */
public class ColumnAlias {
    public String alias;

    public ColumnAlias(String alias) {
        this.alias = alias;
    }
}
