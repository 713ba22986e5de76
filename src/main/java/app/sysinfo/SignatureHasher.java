/*
 * Looks up the first signing certificate of any installed package by name and formats its SHA-1
 * digest as colon-separated uppercase hex. getSha1 calls getSignature and hashes the bytes it
 * returns, and getSignature picks the signing API by SDK level. Both methods return null instead
 * of throwing, and the class keeps no state.
 */
package app.sysinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.security.MessageDigest;
import java.util.Locale;

/***
 * 签名hasher。
 */
public class SignatureHasher {

    /**
     * 获取指定包的签名。
     * Android 9以上使用新的API获取,所以需要分情况处理。
     *
     * @param packageName 包名。
     * @return 指定包的第一个签名。
     */
    public Signature getSignature(Context context, String packageName) {
        try {
            if (!EmptyUtils.isEmptyString(packageName)) {
                // Asking for GET_SIGNING_CERTIFICATES fills signingInfo, whose
                // getApkContentsSigners gives the current signers; only the first of them is
                // returned.
                if (Build.VERSION.SDK_INT >= 28) {
                    // Android 9以上的适配。
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES);
                    if (packageInfo != null) {
                        SigningInfo signingInfo = packageInfo.signingInfo;
                        if (signingInfo != null) {
                            Signature[] signatures = signingInfo.getApkContentsSigners();
                            if (signatures != null && signatures.length > 0) {
                                return signatures[0];
                            }
                        }
                    }
                } else {
                    // Android 9以下的API。
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
                    // An unknown package makes getPackageInfo throw NameNotFoundException, which
                    // the catch below turns into null.
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        return signatures[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SHA1签名。
     *
     * @param packageName 包名。
     * @return 由":"分割的签名。
     */
    public String getSha1(Context context, String packageName) {
        try {
            final Signature sig = getSignature(context, packageName);
            // A null signature, whether from an empty package name, a missing package or a lookup
            // error, ends in a null result.
            if (sig != null) {
                byte[] sigBytes = sig.toByteArray();
                if (sigBytes != null && sigBytes.length > 0) {
                    MessageDigest digest = MessageDigest.getInstance("SHA1");
                    byte[] messageDigest = digest.digest(sigBytes);
                    if (messageDigest.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte aMessageDigest : messageDigest) {
                            // Masking with 0xFF avoids sign extension and single digits are
                            // padded, so byte 0x05 becomes "05" and byte -16 becomes "F0".
                            String shaHex = Integer.toHexString(aMessageDigest & 0xFF).toUpperCase(Locale.US);
                            if (EmptyUtils.isEmptyString(shaHex)) {
                                continue;
                            }
                            if (shaHex.length() == 1) {
                                sb.append("0");
                            }
                            sb.append(shaHex).append(":");
                        }
                        String result = sb.toString();
                        // The colon left by the last byte is removed, giving 20*2 + 19 = 59
                        // characters for a SHA-1 digest.
                        if (result.endsWith(":")) {
                            return result.substring(0, result.length() - 1);
                        } else {
                            return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Digest failures are only logged here; getSignature prints a stack trace instead.
            Logger2.log("signatureDigest() " + e.toString());
        }
        return null;
    }

}
