/*
 * Computes digests of this app's first package signature and formats them as colon-separated
 * uppercase hex. It also reads a few device identifiers. getSha1 and getSha256 both pass an
 * algorithm name to getSignatureHash, while getSha256Hex builds the same style of string from a
 * lookup table instead of string padding. Each hash path returns null when the package info,
 * signature bytes or digest are missing, or when any exception is thrown. The identifier getters
 * read platform values directly and keep no state.
 */
package app.sysinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 应用签名相关。
 */
public class AppSignature {

    /**
     * 获取当前应用签名的哈希。
     *
     * @param context   上下文。
     * @param algorithm 摘要算法。
     * @return 以":"分隔的大写十六进制串。
     */
    private static String getSignatureHash(Context context, String algorithm) {
        try {
            // GET_SIGNATURES fills packageInfo.signatures and only the first entry is hashed; if
            // the array is empty, indexing it throws, and the catch below turns that into null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures[0] != null) {
                byte[] sigBytes = packageInfo.signatures[0].toByteArray();
                if (sigBytes != null && sigBytes.length > 0) {
                    // The algorithm name goes straight to MessageDigest.getInstance; a name that
                    // no installed provider knows throws NoSuchAlgorithmException, which is caught
                    // and yields null.
                    MessageDigest digest = MessageDigest.getInstance(algorithm);
                    byte[] messageDigest = digest.digest(sigBytes);
                    if (messageDigest.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte aMessageDigest : messageDigest) {
                            // Masking with 0xFF stops sign extension: byte -1 would otherwise
                            // print as ffffffff, while -1 & 0xFF = 255 prints as FF. Locale.US
                            // keeps the letters A to F the same whatever the device locale is.
                            String shaHex = Integer.toHexString(aMessageDigest & 0xFF).toUpperCase(Locale.US);
                            if (EmptyUtils.isEmptyString(shaHex)) {
                                continue;
                            }
                            // Values below 16 come back as a single digit, so they are padded:
                            // 0x0A gives "A", which becomes "0A".
                            if (shaHex.length() == 1) {
                                sb.append("0");
                            }
                            sb.append(shaHex).append(":");
                        }
                        String result = sb.toString();
                        // Every byte, including the last, appends a colon, so the final colon is
                        // cut off here.
                        if (result.endsWith(":")) {
                            return result.substring(0, result.length() - 1);
                        } else {
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("SHA() " + e.toString());
        }
        return null;
    }

    /**
     * 获取SHA1签名。
     *
     * @param context 上下文。
     * @return 以":"分隔的十六进制串,总共有59位。
     */
    public static String getSha1(Context context) {
        return getSignatureHash(context, "SHA1");
    }

    /**
     * 获取SHA256签名。
     *
     * @param context 上下文 。
     * @return 2 * 32 + 31个":"=95位。
     */
    public static String getSha256(Context context) {
        return getSignatureHash(context, "SHA256");
    }

    private static String getSha256Hex(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures[0] != null) {
                byte[] sigBytes = packageInfo.signatures[0].toByteArray();
                if (sigBytes != null && sigBytes.length > 0) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] messageDigest = digest.digest(sigBytes);
                    if (messageDigest.length > 0) {
                        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                                'E', 'F'};
                        // Each byte takes two hex digits plus a separator, except the last byte,
                        // so a 32-byte SHA-256 digest needs exactly 32*3 - 1 = 95 chars.
                        char[] resultCharArray = new char[messageDigest.length * 3 - 1];
                        int index = 0;
                        for (int i = 0; i < messageDigest.length; i++) {
                            int b = messageDigest[i] & 0xFF;
                            // The high and low nibbles index the table: 0xAB = 171 gives 171/16 =
                            // 10, which is 'A', and 171%16 = 11, which is 'B'.
                            resultCharArray[index++] = hexChars[b / 16];
                            resultCharArray[index++] = hexChars[b % 16];
                            // No colon follows the final byte, so index ends exactly at the array
                            // length.
                            if (i < messageDigest.length - 1) {
                                resultCharArray[index++] = ':';
                            }
                        }
                        return new String(resultCharArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("SHA256 " + e.toString());
        }
        return null;
    }

    /**
     * 获取AndroidId。
     *
     * @return AndroidId 仅16进制位数的串。
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取主机。
     *
     * @return 构建主机名。
     */
    public static String getHost() {
        return android.os.Build.HOST;
    }

    /**
     * 获取设备序列号。
     *
     * @return 不是IMEI,为字母数字混合串。
     */
    @SuppressLint("MissingPermission")
    public static String getSerial() {
        // Below Android O the serial is a static Build field and no call is needed. From O on it
        // comes from Build.getSerial, which throws SecurityException without the permission, and
        // the fallback is then Build.UNKNOWN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        } else {
            // 需要READ_PHONE_STATE权限。
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                Logger2.log("getSerial " + e.toString());
                return Build.UNKNOWN;
            }
        }
    }
}
