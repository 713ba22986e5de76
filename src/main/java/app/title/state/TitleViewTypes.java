/*
 * The same three int codes, 0 to 2, used for view types.
 */
package app.title.state;

public class TitleViewTypes {
    public static final int FIRST = 0;
    public static final int THIRD = 2;
    public static final int SECOND = 1;
}
