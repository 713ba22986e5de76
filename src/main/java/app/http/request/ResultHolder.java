/*
 * Mutable holder pairing a result object with a ValueListener field.
 */
package app.http.request;

import app.http.listener.CallbackTypes;

public class ResultHolder {
    public Object value;
    public CallbackTypes.ValueListener error;
}
