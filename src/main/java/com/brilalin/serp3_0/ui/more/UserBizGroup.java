/*
 * Holds one user's entry for the business list: the user's ID and password, the BizPlace list
 * fetched for that user, that fetch's error code and message, and whether it is the selected user.
 * It has no validation, and every field starts null or false.
 */
package com.brilalin.serp3_0.ui.more;

import com.brilalin.serp3_0.ui.bank2.BizPlace;

import java.util.ArrayList;

/**사용자계좌*/
public class UserBizGroup   {

    private String userId; // 사용자ID
    private String userPwd; // 사용자 비밀번호
    /**
     * May be null; BizListAdapter then shows the group with no children.
     */
    private ArrayList<BizPlace> listBiz;
    /**
     * BizListAdapter shows the business names only when this equals "0000".
     */
    private String errorCode;
    private String errorMessage;
    private boolean isCurrentUser; // 선택한 사용자 여부

    public String getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<BizPlace> getListBiz() {
        return listBiz;
    }
    public String getUserID() {
        return userId;
    }
    public String getUserPwd() {
        return userPwd;
    }
    public boolean isCurrentUser(){return isCurrentUser;}

    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    public void setErrorCode(String msgnCd) {
        this.errorCode = msgnCd;
    }

    public void setErrorMessage(String msgNm) {
        this.errorMessage = msgNm;
    }

    public void setListBiz(ArrayList<BizPlace> listBiz) {
        this.listBiz = listBiz;
    }

    public void setUserID(String userID) {
        this.userId = userID;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

}
