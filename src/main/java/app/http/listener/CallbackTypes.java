/*
 * Callback interfaces for text, file and byte results; all three fix ValueListener's value type to
 * String, and success reports whether the value came from cache.
 */
package app.http.listener;

public class CallbackTypes {

    public interface ValueListener<T> {

        void onFinish(String url);

        void onSuccess(String url, T value, boolean fromCache);

        void onError(String url, int errorCode, String errorMsg);
    }

    public interface TextListener extends ValueListener<String> {

    }

    public interface FileListener extends ValueListener<String> {

    }

    public interface ByteListener extends ValueListener<String> {

    }
}
