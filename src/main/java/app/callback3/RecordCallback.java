/*
 * Single-method callback that receives an AdItem to be recorded.
 */
package app.callback3;

import app.ad.model.AdItem;

public interface RecordCallback{
	void onRecord(AdItem data);
}
