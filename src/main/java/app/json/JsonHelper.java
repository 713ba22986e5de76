package app.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class JsonHelper {
    public static boolean getBoolean(JSONObject jSONObject, String str) {
        boolean z = false;
        try {
            if (!hasKey(jSONObject, str)) {
                return false;
            }
            try {
                z = jSONObject.getBooleanValue(str);
            } catch (Exception e) {
                try {
                    z = jSONObject.getInteger(str).intValue() != 0;
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                        EbLog.logWarning("" + e2.toString());
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        EbLog.logWarning("JsonBase getBoolean " + e3.toString());
                    }
                }
            }
            return z;
        } catch (Exception e22) {
            e22.printStackTrace();
            EbLog.logWarning("JsonBase getBoolean " + e22.toString());
            return false;
        }
    }

    public static JSONArray getChildArray(JSONObject jSONObject, String str) {
        try {
            return !hasKey(jSONObject, str) ? null : jSONObject.getJSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getChildArr " + e.toString());
            return null;
        }
    }

    public static JSONObject getChildObject(JSONObject jSONObject, String str) {
        try {
            return !hasKey(jSONObject, str) ? null : jSONObject.getJSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getChildJson " + e.toString());
            return null;
        }
    }

    public static int getInt(JSONObject jSONObject, String str) {
        int i = Integer.MIN_VALUE;
        try {
            return hasKey(jSONObject, str) ? jSONObject.getInteger(str).intValue() : Integer.MIN_VALUE;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getInt " + e.toString());
            return i;
        }
    }

    public static long getLong(JSONObject jSONObject, String str) {
        long j = Long.MIN_VALUE;
        try {
            return hasKey(jSONObject, str) ? jSONObject.getLong(str).longValue() : Long.MIN_VALUE;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getLong " + e.toString());
            return j;
        }
    }

    public static String getString(JSONObject jSONObject, String str) {
        try {
            return !hasKey(jSONObject, str) ? "" : jSONObject.getString(str);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getString key:" + str + " " + e.toString());
            return "";
        }
    }

    public static String getTime(JSONObject jSONObject, String str) {
        return formatTime(jSONObject, str, null);
    }

    public static String formatTime(JSONObject jSONObject, String str, String str2) {
        try {
            long j = getLong(jSONObject, str);
            if (j > 0) {
                while (j < 1000000000000L) {
                    j *= 10;
                }

                return !EmptyUtils.isEmptyString(str2) ? PathUtils.formatWithPattern(str2, j) :
                        PathUtils.formatDefault(j);
            }

        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getTime " + e.toString());

        }
        return "";
    }

    private static boolean hasKey(JSONObject jSONObject, String str) {
        return (jSONObject == null || EmptyUtils.isEmptyString(str) || !jSONObject.containsKey(str)) ? false : true;
    }

    /**
     * 判断解析之后的Array为空
     */
    public static boolean isArrayEmpty(JSONArray jSONArray) {
        return jSONArray == null || jSONArray.isEmpty();
    }

    public static JSONArray parseArray(String str) {
        try {
            return (EmptyUtils.isEmptyString(str) || "null".equals(str)) ? null : com.alibaba.fastjson.JSON.parseArray(str);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("" + e.toString());
            return null;
        }
    }

    public static JSONObject parseObject(String str) {
        try {
            return (EmptyUtils.isEmptyString(str) || "null".equals(str) || "\"{}\"".equals(str)) ? null : com.alibaba.fastjson.JSON.parseObject(str);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("s2Json() " + e);
            return null;
        }
    }
}
