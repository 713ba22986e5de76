/*
 * Extracts one named parameter from a response's Content-Type header, for example "UTF-8" for
 * "charset" from "text/html; charset=UTF-8". It follows the same token rules as
 * CacheHeaders.getHeaderParam. Null headers or an empty param give an empty string instead of
 * being dereferenced, and any exception is logged through EbLog.
 */
package app.cache.store;

import app.util3.EbLog;
import app.util3.EmptyUtils;

import java.util.StringTokenizer;

import okhttp3.Headers;

public class HeaderParams { // 从headers中提取字段

    private static String getContentType(Headers headers) { // response header Content-type
        return headers != null ? headers.get("Content-Type") : "";
    }

    public static String getHeaderParam(Headers headers, String param) {
        String result = "";
        try {
            if (EmptyUtils.isEmptyString(param) || headers == null) {
                return result;
            }
            String field = getContentType(headers);
            if (EmptyUtils.isEmptyString(field)) {
                return result;
            }
            // Tokens split on ';' and then on '='; only a pair with exactly two parts and a
            // non-empty value counts, and the first matching key wins.
            StringTokenizer st = new StringTokenizer(field, ";");
            while (st.hasMoreElements()) {
                String pair = st.nextToken();
                if (!EmptyUtils.isEmptyString(pair)) {
                    String[] kv = pair.split("=");
                    if (!EmptyUtils.isEmptyStrings(kv) && kv.length == 2) {
                        String key = kv[0];
                        if (!EmptyUtils.isEmptyString(key)) {
                            String val = kv[1];
                            if (!EmptyUtils.isEmptyString(val) && param.equalsIgnoreCase(key.trim())) {
                                return val.trim();
                            }
                        }
                    }
                }
            }

        } catch (Exception err) {
            err.printStackTrace();
            EbLog.logError("parseHeaderValue " + err.toString());
        }
        return result;
    }
}
