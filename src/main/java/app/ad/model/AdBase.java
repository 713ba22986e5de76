/*
 * Holds the key field that AdItem builds and caches on demand.
 */
package app.ad.model;

/**
 * 公共部分
 */
public class AdBase {
	public String key;
	
}
