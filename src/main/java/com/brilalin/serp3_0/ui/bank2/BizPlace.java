/*
 * A small holder for one business site: its identifier, name and number, plus a flag that marks it
 * as the current site. The two-argument-free constructor leaves every field null and the flag
 * false.
 */
package com.brilalin.serp3_0.ui.bank2;

/**
 * 사업장정보
 */
public class BizPlace {

    private String useInttId, bsnnNm,bsnnNo;
    /**
     * Starts as false; only setCurrentBiz changes it.
     */
    private boolean currentBiz;
    public BizPlace() {}

    public BizPlace(String useInttId, String bsnnNm,String bsnnNo) {
        this.useInttId = useInttId;
        this.bsnnNm = bsnnNm;
        this.bsnnNo = bsnnNo;
    }

    public String getBSNN_NM() {
        return bsnnNm;
    }

    public String getBSNN_NO() {
        return bsnnNo;
    }

    public String getUSE_INTT_ID() {
        return this.useInttId;
    }

    public boolean isCurrentBiz() {
        return currentBiz;
    }

    public void setBSNN_NM(String bsnnNm) {
        this.bsnnNm = bsnnNm;
    }

    public void setBSNN_NO(String bsnnNo) {
        this.bsnnNo = bsnnNo;
    }

    public void setCurrentBiz(boolean currentBiz) {
        this.currentBiz = currentBiz;
    }

    public void setUSE_INTT_ID(String useInttId) { this.useInttId = useInttId;    }

    /**
     * Prints the name and number but leaves out the identifier and the current flag.
     */
    @Override public String toString() { return "BizPlace{"+"BSNN_NM='" + bsnnNm + '\''+", BSNN_NO='" + bsnnNo + '\''+'}'; }
}
