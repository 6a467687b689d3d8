/*
 * Holds one advance-payment entry, consisting of its key, name, project number and name, linked
 * employee key and name, and an active-state code, and carries it between Android components as a
 * Parcelable. One constructor copies every field from a LinkedProjectRecord; the other takes an
 * id, a name and a boolean and sets only the key, name and state code. The Parcel constructor
 * reads the seven strings in exactly the order writeToParcel writes them, so a new field must be
 * added to both at the same position.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilalin.serp3_0.message.LinkedProjectRecord;

import org.json.JSONException;

public class AdvanceInfo implements Parcelable {

    //가지급금 키
    private String amnyKey;

    //가지급금 명
    private String amnyNm;

    //프로젝트 번호
    private String prjtNo;

    //프로젝트 명
    private String prjtNm;

    //활성 상태
    private String actvStts;

    private String linkEmplKey;

    private String linkEmplNm;

    /**
     * Any JSONException thrown by the record's getters propagates to the caller; fields assigned
     * before the failing getter stay set on an object that is never returned.
     */
    public AdvanceInfo(LinkedProjectRecord ins) throws JSONException {
        amnyKey = ins.getAMNY_KEY();
        amnyNm  = ins.getAMNY_NM();
        actvStts= ins.getACTV_STTS();
        setLINK_EMPL_KEY(ins.getLINK_EMPL_KEY());
        setLINK_EMPL_NM(ins.getLINK_EMPL_NM());
        setPRJT_NO(ins.getPRJT_NO());
        setPRJT_NM(ins.getPRJT_NM());
    }

    /**
     * Project and linked-employee fields stay null here. A stts of true stores "1" and false
     * stores "9".
     */
    public AdvanceInfo(String id, String nm, boolean stts) {
        amnyKey = id;
        amnyNm  = nm;
        actvStts= stts? "1" : "9";
    }

    public String getACTV_STTS() {
        return actvStts;
    }

    public String getAMNY_KEY() {
        return amnyKey;
    }

    public String getAMNY_NM() {
        return amnyNm;
    }

    public String getLINK_EMPL_KEY() {
        return linkEmplKey;
    }

    public void setLINK_EMPL_KEY(String linkEmplKey) {
        this.linkEmplKey = linkEmplKey;
    }

    public String getLINK_EMPL_NM() {
        return linkEmplNm;
    }

    public void setLINK_EMPL_NM(String linkEmplNm) {
        this.linkEmplNm = linkEmplNm;
    }

    public String getPRJT_NM() {return prjtNm;}

    public String getPRJT_NO() { return prjtNo; }

    /**
     * True only for the exact code "1"; "9", null or any other string gives false.
     */
    public boolean isACTV_STTS() {
        return "1".equals(getACTV_STTS());
    }

    public void setPRJT_NM(String prjtNm) { this.prjtNm = prjtNm; }

    public void setPRJT_NO(String prjtNo) { this.prjtNo = prjtNo; }

    /**
     * Read order must match writeToParcel: key, name, link employee key, link employee name,
     * project number, project name, state.
     */
    protected AdvanceInfo(Parcel in) {
        amnyKey = in.readString();
        amnyNm  = in.readString();
        linkEmplKey = in.readString();
        linkEmplNm = in.readString();
        prjtNo = in.readString();
        prjtNm = in.readString();
        actvStts= in.readString();
    }

    /**
     * Lets Android rebuild an AdvanceInfo from a Parcel, for example when it is passed as an
     * Intent extra; newArray returns an array whose entries are null.
     */
    public static final Creator<AdvanceInfo> CREATOR = new Creator<AdvanceInfo>() {
        @Override
        public AdvanceInfo createFromParcel(Parcel in) {
            return new AdvanceInfo(in);
        }

        @Override
        public AdvanceInfo[] newArray(int size) {
            return new AdvanceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amnyKey);
        dest.writeString(amnyNm);
        dest.writeString(linkEmplKey);
        dest.writeString(linkEmplNm);
        dest.writeString(prjtNo);
        dest.writeString(prjtNm);
        dest.writeString(actvStts);
    }
}
