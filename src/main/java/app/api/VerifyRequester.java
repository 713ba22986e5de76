/*
 * Declares a verification-code request sent as a parameter map that reports a boolean.
 */
package app.api;

import app.callback.Callbacks;

import java.util.HashMap;

public interface VerifyRequester {

    void requestVerifyCode(HashMap<String, String> map, Callbacks.BooleanCallback cb);
}
