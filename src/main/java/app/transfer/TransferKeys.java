/*
 * Holds string keys that identify the splash-ad and news-detail payloads being transferred.
 */
package app.transfer;

public class TransferKeys {

    //跳广告
    public static final String splashAdKey = "transferdatakey_splash_ad";
    //跳详情页
    public static final String newsDetailKey = "transferdatakey_newsdetail_data";
}
