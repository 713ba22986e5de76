/*
 * Pairs one ad item with the view callback it is shown through.
 */
package app.ad.model;

import app.callback3.Callbacks;

public class AdRecord {

	public AdItem			item;
	
	public Callbacks.ViewCallback		group;
}
