/*
 * Pairs an AccountInfo from the cert.parcel package with a mutable checked flag, so that
 * RegisteredBankAdapter can show selection kept apart from the account data.
 */
package com.brilalin.serp3_0.ui.adapter;

import com.brilalin.serp3_0.cert.parcel.AccountInfo;

public class CheckedBankItem {
    private AccountInfo bankInfo;
    private boolean checked;

    public CheckedBankItem(AccountInfo bankInfo, boolean checked) {
        this.bankInfo = bankInfo;
        this.checked = checked;
    }

    public AccountInfo getmBankInfo() {
        return bankInfo;
    }

    public boolean ismIsChecked() {
        return checked;
    }

    public void setmIsChecked(boolean checked) {
        this.checked = checked;
    }
}
