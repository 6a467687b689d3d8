/*
 * Stores the fields of one receipt item under fixed string keys in a BundleHolder. An instance is
 * built from an Activity and Intent or from a Context. The typed accessors on its Param object
 * each call the inherited getString/putString or getBoolean/putBoolean with a literal key, so a
 * getter and its setter must keep the same key and the same value type. setAdvanceInfo fills three
 * keys at once from an AdvanceInfo, and isAdvancedPayment derives a flag from one of those keys.
 */
package com.brilalin.serp3_0.ui.evidence.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brilalin.serp3_0.ui.comm.bundle.BundleHolder;
import com.brilalin.serp3_0.ui.evidence.model.AdvanceInfo;

public class EvidenceDetail extends BundleHolder {
	
	/**
	 * Both constructors only forward their arguments to BundleHolder; Param then reads and writes
	 * through whatever storage that base class sets up.
	 */
	public EvidenceDetail(Activity activity, Intent intent) {
		super(activity, intent);
	}

    public EvidenceDetail(Context context) {
        super(context);
    }

	/**
	 * DetailParam is an inner, non-static class, so every accessor on Param calls the enclosing
	 * EvidenceDetail's inherited get and put methods; a Param is bound to the holder that created
	 * it.
	 */
	public DetailParam Param = new DetailParam();
	public class DetailParam {
		
		// 영수증 아이템 등록상태값
		public String getKEY_STTS() {
			return getString("STTS");
		}
		
		public void setKEY_STTS(String key_stts) {
			putString("STTS", key_stts);
		}
		
        /**
         * Copies only AMNY_KEY, AMNY_NM and PRJT_NM from the AdvanceInfo; its project number,
         * linked employee and active state are not stored. A null argument throws
         * NullPointerException at the first getter, before any key is written.
         */
        public void setAdvanceInfo(AdvanceInfo advanceInfo) {
            setKEY_AMNY_KEY(advanceInfo.getAMNY_KEY());
            setKEY_AMNY_NM(advanceInfo.getAMNY_NM());
            setKEY_PRJT_NM(advanceInfo.getPRJT_NM());
        }

        public String getKEY_AMNY_KEY() {
            return getString("AMNY_KEY");
        }

        public void setKEY_AMNY_KEY(String key_amny_key) {
            putString("AMNY_KEY", key_amny_key);
        }

        public String getKEY_AMNY_NM() {
            return getString("AMNY_NM");
        }

        public void setKEY_AMNY_NM(String key_amny_nm) {
            putString("AMNY_NM", key_amny_nm);
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so an unset AMNY_KEY and one set to ""
         * both give false. Example: after setAdvanceInfo with an AdvanceInfo whose amnyKey is
         * "A1", this returns true.
         */
        public boolean isAdvancedPayment() {
            return !TextUtils.isEmpty(getKEY_AMNY_KEY());
        }

		// 영수증 아이템 사용자 구분값
		public String getKEY_INQ_GRP() {
			return getString("INQ_GRP");
		}
		
		public void setKEY_INQ_GRP(String inq_grp) {
			putString("INQ_GRP", inq_grp);
		}
		
		// 영수증 아이템 증빙 유형
		public String getKEY_RCPT_TYPE() {
			return getString("RCPT_TYPE");
		}
		
		public void setKEY_RCPT_TYPE(String rcpt_type) {
			putString("RCPT_TYPE", rcpt_type);
		}
		
		// 영수증 아이템 거래일자
		public String getKEY_TRSC_DT() {
			return getString("TRSC_DT");
		}
		
		public void setKEY_TRSC_DT(String trsc_dt) {
			putString("TRSC_DT", trsc_dt);
		}
		// 영수증 아이템 거래시간
		public String getKEY_TRSC_TM() {
			return getString("TRSC_TM");
		}
		
		public void setKEY_TRSC_TM(String trsc_tm) {
			putString("TRSC_TM", trsc_tm);
		}
		
		// 영수증 아이템 거래요일
		public String getKEY_TRSC_WEEK() {
			return getString("TRSC_WEEK");
		}
		
		public void setKEY_TRSC_WEEK(String trsc_week) {
			putString("TRSC_WEEK", trsc_week);
		}
		
		// 영수증 아이템 거래금액
		public String getKEY_TX_AMT() {
			return getString("TX_AMT");
		}
		
		public void setKEY_TX_AMT(String tx_amt) {
			putString("TX_AMT", tx_amt);
		}
		
		// 영수증 아이템 거래처명
		public String getKEY_BZAQ_NM() {
			return getString("BZAQ_NM");
		}
		
		public void setKEY_BZAQ_NM(String bzaq_nm) {
			putString("BZAQ_NM", bzaq_nm);
		}
		
		// 영수증 아이템 사용용도 코드값
		public String getKEY_USE_USAG_CD() {
			return getString("USE_USAG_CD");
		}
		
		public void setKEY_USE_USAG_CD(String use_usag_cd) {
			putString("USE_USAG_CD", use_usag_cd);
		}
		
		// 영수증 아이템 사용용도명
		public String getKEY_USE_USAG_NM() {
			return getString("USE_USAG_NM");
		}
		
		public void setKEY_USE_USAG_NM(String use_usag_nm) {
			putString("USE_USAG_NM", use_usag_nm);
		}
		
		// 영수증 아이템 프로젝트명
		public String getKKEY_PRJT_NM() {
			return getString("PRJT_NM");
		}
		
		public void setKEY_PRJT_NM(String prjt_nm) {
			putString("PRJT_NM", prjt_nm);
		}
		
		// 영수증 아이템 시퀀스번호
		public String getKEY_TX_SEQ() {
			return getString("TX_SEQ");
		}
		
		public void setKEY_TX_SEQ(String tx_seq) {
			putString("TX_SEQ", tx_seq);
		}
		
		// 영수증 아이템 사용자명
		public String getKEY_USER_NM() {
			return getString("USER_NM");
		}
		
		public void setKEY_USER_NM(String user_nm) {
			putString("USER_NM", user_nm);
		}
		
		// 영수증 아이템 사원번호
		public String getKEY_EMPL_NO() {
			return getString("EMPL_NO");
		}
		
		public void setKEY_EMPL_NO(String empl_no) {
			putString("EMPL_NO", empl_no);
		}
		
		// 영수증 아이템 수정여부
		public boolean getKEY_UPDATE_SUBMIT() {
			return getBoolean("UPDATE_SUBMIT");
		}
		
		public void setKEY_UPDATE_SUBMIT(boolean updatesubmit) {
			putBoolean("UPDATE_SUBMIT", updatesubmit);
		}
		
		// 영수증 아이템 경비등록번호
		public String getKEY_REG_SEQ_NO() {
			return getString("REG_SEQ_NO");
		}
		
		public void setKEY_REG_SEQ_NO(String reg_seq_no) {
			putString("REG_SEQ_NO", reg_seq_no);
		}
		
		// 영수증 아이템 승인내역
		public String getKEY_APPR_CONT() {
			return getString("APPR_CONT");
		}
		
		public void setKEY_APPR_CONT(String appr_cont) {
			putString("APPR_CONT", appr_cont);
		}
		
		// 영수증 아이템 업데이트 가능 여부
		public String getKEY_UPD_ABLE_YN() {
			return getString("UPD_ABLE_YN");
		}
		
		public void setKEY_UPD_ABLE_YN(String upd_able_yn) {
			putString("UPD_ABLE_YN", upd_able_yn);
		}
		
		// 영수증 아이템 업데이트 여부
		public boolean getKEY_IS_UPDATE() {
			return getBoolean("IS_UPDATE");
		}
		
		public void setKEY_IS_UPDATE(boolean is_update) {
			putBoolean("IS_UPDATE", is_update);
		}
		
		// 영수증 아이템 삭제 여부
		public boolean getKEY_IS_DELETE() {
			return getBoolean("IS_DELETE");
		}
		
		public void setKEY_IS_DELETE(boolean is_delete) {
			putBoolean("IS_DELETE", is_delete);
		}

		/**
		 * Uses the same FILE_URL key as the getter below; the setter only happens to come first.
		 */
		public void setKEY_FILE_URL(String file_url) {
			putString("FILE_URL", file_url);
		}
		
		public String getKEY_FILE_URL() {
			return getString("FILE_URL");
		}
	}
}
