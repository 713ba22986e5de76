/*
 * Generic result wrapper; status starts at Integer.MIN_VALUE until a producer sets it.
 */
package app.model;

public class Response<T> {

    public int status = Integer.MIN_VALUE;
    public T data;
    public String errorCode;
    public String errorMessage;
}
