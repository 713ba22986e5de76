/*
 * Three int codes, FIRST 0, SECOND 1 and THIRD 2, for alignment.
 */
package app.title.state;

public class TitleAlignTypes {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
}
