/*
 * Pairs an account number with start and end date strings for ScrapRequest's account list; nothing
 * here checks their format or that the start precedes the end.
 */
package com.brilalin.serp3_0.sas.scrap;

public class AccountPeriod {
	private String acct;
	private String startDate;
	private String endDate;

	public String getmAcct() {
		return acct;
	}
	public String getmEndDate() {
		return endDate;
	}
	public String getmStartDate() {
		return startDate;
	}
	public void setmAcct(String mAcct) {
		this.acct = mAcct;
	}
	public void setmEndDate(String mEndDate) {
		this.endDate = mEndDate;
	}
	public void setmStartDate(String mStartDate) {
		this.startDate = mStartDate;
	}
	
	
}
