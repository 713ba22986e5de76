/*
 * Mutable static protocol numbers: default, current and the HTTP value.
 */
package app.ad.net;

public class ProtocolConfig {

	public static int DEFAULT_PROTOCOL = 2;
	public static int CURRENT_PROTOCOL = 0;
	public static int PROTOCOL_HTTP    = 1;
	
}
