/*
 * Integer codes 0 to 7 for a view's display state. Those assigned in the static block are not
 * compile-time constants, so switch case labels cannot use them.
 */
package app.config;

public class ViewStates
{
    public static final int STATE_NONE;
    public static final int STATE_LOADING;
    public static final int STATE_ERROR;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_CONTENT = 4;
    public static final int STATE_TIMEOUT;
    public static final int STATE_RETRY;
    public static final int STATE_DONE;
    static
    {
        STATE_NONE = 0;
        STATE_LOADING = 1;
        STATE_ERROR = 2;
        STATE_TIMEOUT = 5;
        STATE_RETRY = 6;
        STATE_DONE = 7;
    }
}
