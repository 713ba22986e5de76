/*
 * Holds the ad items parsed for one position, plus that group's display type.
 */
package app.ad.model;

import java.util.List;

public class AdGroup{
	
	public int	displayType = -1;
	
	private List<AdItem>	items;

	public List<AdItem> getItems() {
		return items;
	}

	public void setItems(List<AdItem> items) {
		this.items = items;
	}
	
}
