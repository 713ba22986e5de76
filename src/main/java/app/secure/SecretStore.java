/*
 * Derives an AES key from a hash of the runtime class name and uses it with AesCrypto. getSecret
 * and getToken both go through decrypt, which logs any exception and returns null instead, so
 * callers must accept null. logCheck logs the encryption of a fixed literal under the same key.
 */
package app.secure;

import app.util3.AesCrypto;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import org.jetbrains.annotations.Nullable;

public class SecretStore {

    private String getClassName() {
        // getClass gives the runtime class, so a subclass would hash its own name and derive a
        // different key.
        return SecretStore.this.getClass().getName();
    }

    private String deriveKey() {
        return extractKey(PathUtils.hash(getClassName()));
    }

    // Takes every second character of the first 33 characters; only a 16-character result is a valid key
    private String extractKey(String path) {
        // Worked case: a 32-character path gives indices 0, 2 … 30, exactly 16 characters, and is
        // returned; a path of 33 or more reaches index 32 and yields 17, so null is returned.
        if (!EmptyUtils.isEmptyString(path) && path.length() >= 32) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < path.length(); i++) {
                if (i > 32) {
                    break;
                }
                if (i % 2 == 0) {
                    sb.append(path.charAt(i));
                }
            }

            String data = sb.toString();
            if (!EmptyUtils.isEmptyString(data) && data.length() == 16) return data;
        }
        return null;
    }

    @Nullable
    private String decrypt(String hex) {
        try {
            // The key is derived inside the try on every call, so a failure in derivation or
            // decryption ends in the same logged null.
            return (new AesCrypto(deriveKey())).decrypt(hex);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("decrypt " + e.toString());
            return null;
        }
    }


    public void logCheck() {
        try {
            EbLog.logInfo("value:" + (new AesCrypto(deriveKey())).encrypt("value"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSecret() {
        return decrypt("");
    }

    public String getToken() {
        return decrypt("");
    }
}
