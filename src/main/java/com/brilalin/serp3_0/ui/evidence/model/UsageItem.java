/*
 * Holds a usage code and its display name and can be passed as a Parcelable. The code is written
 * and read before the name, and both may be null because the no-argument constructor leaves them
 * unset.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UsageItem implements Parcelable {

	private String usageCd;  //사용용도 코드값
	private String usageNm;	//사용용도 명
	
	public UsageItem(){	}
	
	private UsageItem(Parcel in){
		loadFromParcel(in);
	}
	
	/**
	 * Raw Creator type; createFromParcel builds through the private constructor, which reads the
	 * fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public UsageItem[] newArray(int size) {
			return new UsageItem[size];
		}
		
		@Override
		public UsageItem createFromParcel(Parcel source) {
			return new UsageItem(source);
		}
	};
	
	private void loadFromParcel(Parcel in){
		usageCd = in.readString();
		usageNm = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(usageCd);
		dest.writeString(usageNm);
	}

	public String getUsageCd() {
		return usageCd;
	}

	public void setUsageCd(String usageCd) {
		this.usageCd = usageCd;
	}

	public String getUsageNm() {
		return usageNm;
	}

	/**
	 * Sets usageNm; it is named setNM rather than matching getUsageNm, so callers must use this
	 * name.
	 */
	public void setNM(String usageNm) {
		this.usageNm = usageNm;
	}

}
