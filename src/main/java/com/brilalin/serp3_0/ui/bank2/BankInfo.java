/*
 * A Parcelable holder for one bank entry: its codes, name, display order and login-input flag,
 * plus login credentials and scraping results. Instances built from parcels go through the private
 * constructor, which reads values in exactly the order writeToParcel writes them, so both methods
 * must change together. The registered flag is not written to the parcel, so a copy rebuilt from a
 * parcel has registered false. isPersonal derives the bank type from the type code.
 */
package com.brilalin.serp3_0.ui.bank2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 은행정보
 */
public class BankInfo implements Parcelable {
    /**
     * Android uses this factory to rebuild objects through the private Parcel constructor and to
     * size arrays.
     */
    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
        @Override public BankInfo createFromParcel(Parcel in) { return new BankInfo(in); }
        @Override public BankInfo[] newArray(int size) { return new BankInfo[size]; }
    };
    /**
     * Turns a drawable resource name into its resource id within the app's own package. Android's
     * getIdentifier returns 0 when no drawable has that name, so callers should treat 0 as not
     * found.
     */
    public static int getBankIcon(Context context, String uriString) {
        return context.getResources().getIdentifier(uriString, "drawable", context.getPackageName()); //Resource.id 구하기
    }
    private String bankCd /* 은행코드*/, bankScrapCd /* 은행스크랩코드*/, bankNm /* 은행명*/, bankTypeCd /* 은행구분코드*/;
    private int displayOrder;
    /**
     * registered is set to false here, and the Parcel constructor does not assign it.
     */
    private boolean idPwdYn,registered = false;
    //스크랩정보
    private String bankLoginId, bankLoginPwd, scrapMsg, acctList;
    private int scrapingStatus ;


    public BankInfo() { }
    /**
     * Reads fields in the same order writeToParcel writes them. If the order is changed on one
     * side and not the other, values land in the wrong fields.
     */
    private BankInfo(Parcel in) {
        bankCd = in.readString();
        bankScrapCd = in.readString();
        bankNm = in.readString();
        bankTypeCd = in.readString();
        displayOrder = in.readInt();

        // The boolean travels as a single byte: 1 for true, 0 for false.
        idPwdYn = in.readByte() != 0;
        bankLoginId = in.readString();
        bankLoginPwd = in.readString();
        scrapingStatus = in.readInt();
        scrapMsg = in.readString();
        acctList = in.readString();
    }

    public BankInfo(String bankCd, String bankScrapCd, String bankNm) {
        this.bankCd = bankCd;
        this.bankScrapCd = bankScrapCd;
        this.bankNm = bankNm;
    }
    /**
     * Returns 0 because no special objects are flattened into the parcel.
     */
    @Override
    public int describeContents() { return 0; }


    public String getBANK_CD() {
        return this.bankCd;
    }

    public String getBANK_NM() {
        return this.bankNm;
    }

    public String getBANK_SCRAP_CD() {
        return this.bankScrapCd;
    }

    public String getBANK_TYPE_CD() {
        return this.bankTypeCd;
    }

    public int getDISPLAY_ORDER() {
        return this.displayOrder;
    }

    public String getmAcctList() {
        return acctList;
    }

    public String getmBankLoginID() {
        return bankLoginId;
    }

    public String getmBankLoginPWD() {
        return bankLoginPwd;
    }

    public String getmScrapMsg() {
        return scrapMsg;
    }

    public int getmScrapingStatus() {
        return scrapingStatus;
    }

    public boolean isIdPwdYN() { return this.idPwdYn; }

    /**
     * The bank counts as personal only when the type code is the string "0". A null or any other
     * code, such as "1", gives false.
     */
    public boolean isPersonal() {
        return "0".equals(getBANK_TYPE_CD());
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void setBANK_CD(String bankCd) {
        this.bankCd = bankCd;
    }

    public void setBANK_NM(String bankNm) {
        this.bankNm = bankNm;
    }

    public void setBANK_SCRAP_CD(String bankScrapCd) {
        this.bankScrapCd = bankScrapCd;
    }

    public void setBANK_TYPE_CD(String bankTypeCd) {
        this.bankTypeCd = bankTypeCd;
    }

    public void setDISPLAY_ORDER(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setIdPwdYN(boolean idPwdYn) { this.idPwdYn = idPwdYn; }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setmAcctList(String acctList) {
        this.acctList = acctList;
    }

    public void setmBankLoginID(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public void setmBankLoginPWD(String bankLoginPwd) {
        this.bankLoginPwd = bankLoginPwd;
    }

    public void setmScrapMsg(String scrapMsg) {
        this.scrapMsg = scrapMsg;
    }

    public void setmScrapingStatus(int scrapingStatus) {
        this.scrapingStatus = scrapingStatus;
    }

    @Override
    public String toString() {
        // Only the codes, name, order and the two flags are printed. The scrap code, login
        // credentials, scrap message and account list are left out.
        return "Bank{" +
                "BANK_CD='" + bankCd + '\'' +
                ", BANK_NM='" + bankNm + '\'' +
                ", BANK_TYPE_CD='" + bankTypeCd + '\'' +
                ", DISPLAY_ORDER='" + displayOrder + '\'' +
                ", isIdPwdYN=" + idPwdYn +
                ", isRegistered=" + registered +
                '}';
    }
    /**
     * bankScrapCd and the scraping fields are written, but registered is not.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankCd);
        dest.writeString(bankScrapCd);
        dest.writeString(bankNm);
        dest.writeString(bankTypeCd);
        dest.writeInt(displayOrder);

        dest.writeByte((byte) (idPwdYn ? 1 : 0));
        dest.writeString(bankLoginId);
        dest.writeString(bankLoginPwd);
        dest.writeInt(scrapingStatus);
        dest.writeString(scrapMsg);
        dest.writeString(acctList);
    }
}
