/*
 * Hands out upload request codes that cycle through 10000 to 10100 inclusive.
 */
package app.util;

import java.util.concurrent.atomic.AtomicInteger;

import app.support.util.Logger2;

public class UploadFileRequestCodeUtil {
    public static final int REQUEST_CODE_MIN = 10000;
    public static final int REQUEST_CODE_MAX = 10100;
    private static AtomicInteger requestCodeCounter;

    // 获取自增的文件上传RequestCode
    public static int nextRequestCode() {
        try {
            if (requestCodeCounter == null) {
                requestCodeCounter = new AtomicInteger(REQUEST_CODE_MIN);
            }

            int nextRequestCode = requestCodeCounter.getAndIncrement();
            // 请求码超出范围时重置计数器
            if (nextRequestCode > REQUEST_CODE_MAX) {
                requestCodeCounter.set(REQUEST_CODE_MIN);
                nextRequestCode = requestCodeCounter.getAndIncrement();
            }
            return nextRequestCode;
        } catch (Exception e) {
            Logger2.log("UploadFileRequestCodeUtil getRequestCode error == " + e.toString());
        }
        return REQUEST_CODE_MIN;
    }
}
