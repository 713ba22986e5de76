/*
 * Builds an ApiClient from a base URL and agent info, returned as a RequestClient.
 */
package app.http;

import com.alibaba.fastjson.JSONObject;

import app.http.listener.RequestClient;

public class ApiClientFactory {
    public static RequestClient create(String baseUrl,JSONObject agentInfo) {
        return new ApiClient(baseUrl, agentInfo);
    }
}
