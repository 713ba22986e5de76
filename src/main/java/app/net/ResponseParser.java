/*
 * Copies the status and two text fields of a JSON response envelope into a Response, leaving the
 * Response unchanged when either argument is null.
 */
package app.net;

import com.alibaba.fastjson.JSONObject;

import app.json.JsonHelper;
import app.model.Response;

public class ResponseParser {

    public static void parseResponse(JSONObject json, Response<?> resp) {
        if (json == null || resp == null) {
            return;
        }

        resp.status = JsonHelper.getInt(json, "code");
        resp.errorCode = JsonHelper.getString(json, "message");
        resp.errorMessage = JsonHelper.getString(json, "serial");
    }
}
