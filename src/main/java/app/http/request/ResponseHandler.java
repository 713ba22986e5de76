/*
 * Converts an OkHttp Response into a typed result; subclasses define the parsing.
 */
package app.http.request;

import okhttp3.Response;

public abstract class ResponseHandler<T> {
    public abstract T parseResponse(Response response) throws Exception;
}
