/*
 * Pairs a group name with the usage items in that group; both fields start null, and the list is
 * kept as given rather than copied.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import java.util.List;

public class TranKindGroup {
	
	private String groupName;
	
	private List<UsageItem> tranKindData;
	
	public TranKindGroup() {}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<UsageItem> getTranKindData() {
		return tranKindData;
	}

	public void setTranKindData(List<UsageItem> tranKindData) {
		this.tranKindData = tranKindData;
	}

}
