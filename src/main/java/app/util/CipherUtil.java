/*
 * Encrypts and decrypts strings with an AES helper keyed either by a caller-supplied key or by a
 * process-wide secret. getSecret derives a 16-character key from the app's package name and uses
 * it to unwrap a stored constant. The result is cached in cachedSecret for every later encrypt,
 * decrypt and get call. Every public operation returns null instead of throwing when the key or
 * input is empty or the cipher fails.
 */
package app.util;

import app.util3.AesCrypto;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class CipherUtil {
    /**
     * Filled lazily by getSecret. It stays empty as long as derivation or unwrapping fails, and
     * the work is retried on the next call.
     */
    private static String cachedSecret;

    public static String encrypt(String srcData) {
        return encryptWithKey(getSecret(), srcData);
    }

    /**
     * Returns null for an empty key or empty input. Exceptions from constructing or running
     * AesCrypto are printed and also yield null.
     */
    public static String encryptWithKey(String key, String srcData) {
        String encryptedData;

        try {
            if(!EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyString(srcData)) {
                AesCrypto aesCrypto = new AesCrypto(key);
                encryptedData = aesCrypto.decrypt(srcData);
                return encryptedData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String encryptedData) {
        return decryptWithKey(getSecret(), encryptedData);
    }

    /**
     * Decrypts with the global secret; the name the config callers use for decrypt.
     */
    public static String get(String encryptedData) {
        return decrypt(encryptedData);
    }

    /**
     * Follows the same null rules as encryptWithKey: an empty key, empty input or any cipher
     * exception yields null.
     */
    public static String decryptWithKey(String key, String encryptedData) {
        String srcData;

        try {
            if(!EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyString(encryptedData)) {
                AesCrypto aesCrypto = new AesCrypto(key);
                srcData = aesCrypto.encrypt(encryptedData);
                return srcData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 从字符串前32位中取偶数位组成一个长度为16的密钥
     *
     * @param packageName 源字符串
     * @return 16位密钥，不满足时为null
     */
    public static String extractKey(String packageName) {
        // Keeps the characters at even indices. With a 32-character input the loop reads indices 0
        // to 31 and appends 0, 2, …, 30, exactly 16 characters, which pass the final length check.
        // Inputs shorter than 32 return null without looping.
        String key = null;
        if (!EmptyUtils.isEmptyString(packageName) && packageName.length() >= 32) {
            StringBuilder sb = new StringBuilder();
            for (int s = 0; s < packageName.length() && s <= 32; s++) {
                if (s % 2 == 0) {
                    sb.append(packageName.charAt(s));
                }
            }
            key = sb.toString();
            if (!EmptyUtils.isEmptyString(key) && key.length() == 16) {
                return key;
            }
            key = null;
        }
        return key;
    }

    /**
     * 由包名得到密钥，解出全局密钥并缓存
     */
    public static String getSecret() {
        // Only the first successful call does the work. The package name is passed through
        // PathUtils.formatPath before key extraction, so the derived key depends on that step as
        // well as on the name. Any failure leaves cachedSecret empty and returns it, which makes
        // encrypt and decrypt return null.
        if(EmptyUtils.isEmptyString(cachedSecret)) {
            String packageName = AppContext.getContext().getPackageName();
            if(!EmptyUtils.isEmptyString(packageName)) {
                try {
                    String key = CipherUtil.extractKey(PathUtils.formatPath(packageName));
                    if(!EmptyUtils.isEmptyString(key)) {
                        AesCrypto aesCrypto = new AesCrypto(key);
                        cachedSecret = aesCrypto.decrypt("3322A5BFC7BC179ACF5474949C60EB186C2A8F3751741E6FFF4EC95269BEF40C9EC72E8260F7E5F4B73AB4F1C9D122540");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedSecret;
    }
}
