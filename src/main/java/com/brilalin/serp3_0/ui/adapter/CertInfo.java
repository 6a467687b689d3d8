/*
 * Holds the display fields of one certificate and carries them between Android components as a
 * Parcelable. Fields come from a parcel, from four explicit values, or from parsing a
 * CertificateInfo's subject DN. In the DN, cn sets the name, ou sets the personal or corporate
 * marker or the policy, and o sets the issuer. The getters derive what a list row needs: a name
 * split into label and code, an issuer translated to a Korean display name, and whether the
 * certificate is personal.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import app.cert2.CertificateInfo;

public class CertInfo implements Parcelable {

    private String folderName = "";// dn
    private String path = "";   // 경로
    private String name = "";//이름
    private String policy = "";//정책명
    private String issuer = "";//발급자
    private String expDate = "";//만료일
    private boolean isExpired = false;   //만료여부
	
    /**
     * Set only from an ou entry containing "personal" or "corporation"; isPersonal tests it for
     * "personal".
     */
    private String ouValue = "";//개인, 법인 명시
    private String tranCipherData;
    private int certDBCode;

    public static final Creator<CertInfo> CREATOR = new Creator<CertInfo>() {
        @Override
        public CertInfo createFromParcel(Parcel in) {
            return new CertInfo(in);
        }

        @Override
        public CertInfo[] newArray(int size) {
            return new CertInfo[size];
        }
    };

    public int getmCertDBCode() {
        return certDBCode;
    }

    public void setCertDBCode(int certDBCode) {
        this.certDBCode = certDBCode;
    }

    public String getmTranCipherData() {
        return tranCipherData;
    }

    public void setmTranCipherData(String tranCipherData) {
        this.tranCipherData = tranCipherData;
    }

    /**
     * The read order must match writeToParcel exactly: six strings, ouValue, the int code, then
     * the cipher string, then the expiry flag.
     */
    public CertInfo(Parcel in) {
        folderName = in.readString();
        path = in.readString();
        name = in.readString();
        policy = in.readString();
        issuer = in.readString();
        expDate = in.readString();
        ouValue = in.readString();		
        certDBCode = in.readInt();
        tranCipherData = in.readString();
        isExpired = in.readByte() != 0;
    }

    /**
     * Fields not passed here keep their initial values: empty strings, false for isExpired and 0
     * for certDBCode.
     */
    public CertInfo(String folderName, String policy, String expDate, String tranCipherData) {
        this.folderName = folderName;
        this.policy = policy;
        this.expDate = expDate;
        this.tranCipherData = tranCipherData;
    }

    public CertInfo(CertificateInfo credential) {

        folderName = credential.userCert.getSubjectDn();
        path = credential.getPath();

        // Each comma-separated element is split at "=", and whitespace is removed from the key, so
        // " ou" matches "ou". An element without "=" makes value[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] elements = credential.userCert.getSubjectDn().split(",");
        for (String s : elements) {
            String[] value = s.split("=");
            parseSubjectField(value[0].replaceAll("\\s", ""), value[1]);
        }

        // Runs after the DN loop, so the issuer organisation replaces any issuer taken from an o
        // entry. The issuer DN becomes the policy only when no ou entry supplied one.
        issuer = credential.userCert.getIssuerOrg();
        if (policy.isEmpty()) {
            policy = credential.userCert.getIssuerDn();
        }

        expDate = credential.getExp_date();
        isExpired = credential.isExpiredTime();
    }

    /**
     * Keys are matched case-sensitively in lower case. An ou value that is all digits, or empty,
     * is skipped because the regex also matches an empty string. When several ou entries qualify,
     * the last one wins.
     */
    private void parseSubjectField(String name, String value){
        if(name.equals("cn")){
            this.name = value;
        }else if(name.equals("ou")){
            if(value.contains("personal") || value.contains("corporation")) {
                ouValue = value;
            }else if(!value.matches("^[0-9]*$")){//숫자로만 된 값 제외
                policy = value;
            }
        }else if(name.equals("o")){
            issuer = value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folderName);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(policy);
        dest.writeString(issuer);
        dest.writeString(expDate);
        dest.writeString(ouValue);	
        dest.writeInt(certDBCode);
        dest.writeString(tranCipherData);
        dest.writeByte((byte) (isExpired ? 1 : 0));
    }

    //tv_name, tv_code
    public String[] getCertName() {
        // Splits after the last ")", or else after the last "-". "ABC()0012" gives "ABC" (empty
        // parentheses removed) and "0012", while "ABC-0012" gives "ABC-" and "0012". A name with
        // neither character returns the whole name and an empty code.
        String[] names = new String[]{"",""};
        int idx = name.lastIndexOf(")");
        if(idx < 0){
            idx = name.lastIndexOf("-");
        }

        if(idx >= 0){
            names[0] = name.substring(0, idx+1).replace("()","");
            names[1] = name.substring(idx+1);
        }else{
            names[0] = name;
        }

        return names;
    }

    //공인인증서 발급처
    private final String[][] arr_cert_issuors = {
            {"yessign", "signkorea", "kica", "crosscert", "signgate", "tradesign", "kisa"},
            {"금융결제원", "한국증권전산", "한국정보인증", "한국전자인증", "한국정보인증", "한국무역정보통신", "사설인증서"},
            {"0", "1", "2", "3", "2", "4", "5"}
    };

    /**
     * Compares the lower-cased issuer with the table's first row and returns the Korean name in
     * the same column; for example, "KICA" matches "kica" at index 2. An unmatched issuer comes
     * back in its original case.
     */
    public String getConvertIssuer() {
        String lower = issuer.toLowerCase();

        for(int i=0; i < arr_cert_issuors[0].length; i++){
            if(lower.equals(arr_cert_issuors[0][i])){
                return arr_cert_issuors[1][i];
            }
        }

        return issuer;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getFolderName() {
        return folderName;
    }


    public String getIssuer() {
        return issuer;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPolicy() {
        return policy;
    }

    public boolean isExpiredTime() {
        return isExpired;
    }

    public boolean isPersonal() {
        return ouValue.contains("personal");
    }

}
