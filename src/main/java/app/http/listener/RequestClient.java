/*
 * Request entry points that report results through an ObjectListener; each takes a tag string, and
 * every method except getText and getFile also takes a ReqMode.
 */
package app.http.listener;

import hf.lib.http.data.ReqMode;

import java.util.Map;

public interface RequestClient {

    void getText(String url, ObjectListener listener, String tag);

    void getFile(String url, ObjectListener listener, String tag);

    void request(String url, String method, ObjectListener listener, ReqMode mode, String tag);

    void postParams(String url, Map<String, ?> params, ObjectListener listener, ReqMode mode, String tag);

    void postForm(String url, Map<String, String> headers, ObjectListener listener, ReqMode mode, String tag);

    void download(String url, ObjectListener listener, ReqMode mode, String tag);


}
