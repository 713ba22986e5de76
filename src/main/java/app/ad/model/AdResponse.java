/*
 * Holds a parsed ad reply: the status from its "msg" object and the ad groups from its decrypted
 * payload, keyed by position ID.
 */
package app.ad.model;

import java.util.Hashtable;

public class AdResponse {

	private ResultStatus 	status;
	
	private Hashtable<String, AdGroup>	groups;

	public Hashtable<String, AdGroup> getGroups() {
		return groups;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public void setGroups(Hashtable<String, AdGroup> groups) {
		this.groups = groups;
	}

	public void setStatus(ResultStatus status) {
		this.status = status;
	}
	
	
	
}
