package app.http.request;

import k.e0;

/**
 * Turns a raw response into T. Implementations may throw when parsing fails.
 */
public abstract class ResponseHandler<T> {
    public abstract T parseResponse(e0 response) throws Exception;
}
