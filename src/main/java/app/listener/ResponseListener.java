/*
 * Callback interface with eleven integer constants valued one to eleven, a success method taking
 * status and response, a cancellation query and a destroy hook.
 */
package app.listener;

public interface ResponseListener {
    int VALUE_1 = 1;
    int VALUE_2 = 2;
    int VALUE_3 = 3;
    int VALUE_4 = 4;
    int VALUE_5 = 5;
    int VALUE_6 = 6;
    int VALUE_7 = 7;
    int VALUE_8 = 8;
    int VALUE_9 = 9;
    int VALUE_10 = 10;
    int VALUE_11 = 11;

    void onSuccess(final int statusCode, final Object response);

    boolean isCancelled();

    void onDestroy();
}
