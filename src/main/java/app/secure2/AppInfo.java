/*
 * Reads identity data for the running package from the PackageManager: a digest of the signing
 * certificate and two manifest meta-data values. getSigningDigest builds an uppercase,
 * colon-separated SHA-1 of the first signature and passes it to PathUtils.digest. The two getters
 * look up fixed keys through readMetaData, which returns null on any lookup failure.
 */
package app.secure2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.support.util.Logger2;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.security.MessageDigest;
import java.util.Locale;

public class AppInfo{
	public static String getSigningDigest(Context context){
		String signingSha1 = getSigningSha1(context);
		return !EmptyUtils.isEmptyString(signingSha1) ? PathUtils.digest(signingSha1) : null;
	}

	public static String getAppId(Context context){
		return readMetaData(context, context.getPackageName(), "CD_APPID");
	}

	public static String getAppSecret(Context context){
		return readMetaData(context, context.getPackageName(), "CD_SECRET");
	}

	/*
	<私有>
	*/

	private static String getSigningSha1(Context context){
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signature is hashed. An empty signatures array throws here, and the
			// catch below turns that into a null result.
			if(packageInfo != null && packageInfo.signatures[0] != null){
				byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
				if(signatureBytes != null && signatureBytes.length > 0){
					byte[] sha1Bytes = MessageDigest.getInstance("SHA1").digest(signatureBytes);
					if(sha1Bytes != null && sha1Bytes.length > 0){
						StringBuilder sha1HexBuilder = new StringBuilder();
						for(byte sha1Byte : sha1Bytes){
							// Masking with 0xff gives a value from 0 to 255, so negative bytes
							// still print as two digits. A byte of 0x0A prints as "a", becomes "A"
							// and is padded to "0A".
							String hex = Integer.toHexString(sha1Byte & 0xff).toUpperCase(Locale.US);
							if(!EmptyUtils.isEmptyString(hex)){
								if(hex.length() == 1) sha1HexBuilder.append("0");
								sha1HexBuilder.append(hex);
								sha1HexBuilder.append(":");
							}
						}

						String sha1Hex = sha1HexBuilder.toString();
						// Each byte appends a colon after itself, so the last one is trimmed,
						// giving "0A:FF" rather than "0A:FF:".
						if(sha1Hex.endsWith(":")){
							sha1Hex = sha1Hex.substring(0, sha1Hex.length() - 1);
						}

						return sha1Hex;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger2.log("SHA1() " + e.toString());
		}

		return null;
	}

	private static String readMetaData(Context context, String packageName, String key){
		try{
			if(context == null || EmptyUtils.isEmptyString(packageName) || EmptyUtils.isEmptyString(key)){
				return null;
			}

			Bundle metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			if(metaData != null){
				try{
					Object value = metaData.get(key);
					if(value != null){
						// toString lets numeric or boolean meta-data values come back as strings
						// too.
						return value.toString();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			Logger2.log("getApplicationMetaData() " + e.toString());
		}

		return null;
	}
}
