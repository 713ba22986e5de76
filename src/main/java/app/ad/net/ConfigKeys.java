/*
 * Key names for the asset configuration. KEY_MAP_KEY and KEY_MAP_VALUE name the cipher-key entry
 * and the encrypted-data entry that readAssetTable reads.
 */
package app.ad.net;

public class ConfigKeys {

	public static final String KEY_MAP_KEY 			= "k";
	public static final String KEY_MAP_VALUE 		= "v";
	public static final String KEY_PROTOCOL 		= "protocol";
	public static final String KEY_PROTOCOL_TLS 	= "protocol_tls";
	public static final String KEY_DOMAIN 			= "domain";
	public static final String KEY_AD_INFO 			= "ad_info";
	public static final String KEY_UP_LOG 			= "up_log";
}
