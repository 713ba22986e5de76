/*
 * Holds per-ad counters that are saved as key=value lines, with the KEY_ constants naming each
 * line. Every field starts as an empty string, not null.
 */
package app.ad.model;

public class AdStats {

	/**
	 * pv
	 */
	public String 	pvCount 		= "";
	/**
	 * uv 
	 */
	public String	uvCount 		= "";
	/**
	 * 序列号,服务器 uuid
	 */
	public String	serialNumber	= "";
	/**
	 * 点击
	 */
	public String	clickCount		= "";
	
	public static final String KEY_PV = "pv";
	public static final String KEY_UV = "uv";
	public static final String KEY_SERIAL = "serial";
	public static final String KEY_CLICK = "click";
	@Override
	public String toString() {
		
		return "pv:" + pvCount + "\n"
				+ "uv:" + uvCount + "\n"
				+ "serial:" + serialNumber + "\n"
				+ "click:" + clickCount;
	}
	
	
}
