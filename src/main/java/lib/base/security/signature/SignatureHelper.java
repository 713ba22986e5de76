package lib.base.security.signature;

import android.content.Context;
import android.content.pm.Signature;

import app.sysinfo.SignatureHasher;

/**
 * Reads the raw signing certificate of a package, for callers that hash it themselves.
 */
public class SignatureHelper {

    /**
     * The bytes of the package's first signing certificate (signing info from Android 9 on), or
     * null when the package is unknown or carries no signature.
     */
    public byte[] getSignature(Context context, String packageName) {
        Signature signature = new SignatureHasher().getSignature(context, packageName);
        return signature != null ? signature.toByteArray() : null;
    }

}
