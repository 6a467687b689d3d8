/*
 * Lets the user view and change five yes/no consent flags, one per checkbox. onCreate wires the
 * checkboxes and sends the SCMS_METC_R004 query, and its response builds evidenceSetting and sets
 * each box. After that, each checkbox click writes that box's state into evidenceSetting as
 * "Y"/"N" and sends all five flags with SCMS_METC_C001, whose response is ignored. evidenceSetting
 * is the shared state: while it is null, a click undoes its own toggle and sends the query again
 * instead of saving.
 */
package com.brilalin.serp3_0.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.AgreementRequest;
import com.brilalin.serp3_0.message.ConsentFlagsResponse;
import com.brilalin.serp3_0.message.SimpleQueryRequest;
import com.brilalin.serp3_0.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvidenceSettingActivity extends BaseActivity implements TranCallback {

    private TranManager requester;

    private CheckBox usageExpenseCheck;
    private CheckBox amountUsedCheck;
    private CheckBox datetimeCheck;
    private CheckBox usageCreateCheck;
    private CheckBox userCheck;

    /**
     * Gives the "Y"/"N" strings the request fields carry; onTranResponse reads them back, treating
     * any non-empty value other than "N" as checked.
     */
    private String toYn(boolean checked) {
        if (checked) {
            return "Y";
        } else {
            return "N";
        }
    }
    /**
     * Builds and sends the message for the given code through requester; any other code sends
     * nothing. For SCMS_METC_C001 all five fields are copied from evidenceSetting, so the request
     * carries the full current set, not just the flag that changed.
     */
    private void sendRequest(String mcaCode) {
        try {
            switch (mcaCode){
                case "SCMS_METC_C001":
                    AgreementRequest agreementRequest = new AgreementRequest();
                    if (evidenceSetting != null) {
                        agreementRequest.setBZAQ_YN(evidenceSetting.getBZAQ_YN());
                        agreementRequest.setAMT_YN(evidenceSetting.getAMT_YN());
                        agreementRequest.setTRSC_DTM_YN(evidenceSetting.getTRSC_DTM_YN());
                        agreementRequest.setUSE_USAG_YN(evidenceSetting.getUSE_USAG_YN());
                        agreementRequest.setUSER_YN(evidenceSetting.getUSER_YN());
                    } else {
                        // No query result yet, so there is nothing to copy and no save request is
                        // sent.
                        return;
                    }
                    requester.requestData(mcaCode, agreementRequest.getSendMessage(), true);
                    break;

                case "SCMS_METC_R004":
                    SimpleQueryRequest simpleQueryRequest = new SimpleQueryRequest();
                    requester.requestData(mcaCode, simpleQueryRequest.getSendMessage(), true);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // The switch below dereferences evidenceSetting, so before any query response arrives
            // a click is undone (the checkbox has already toggled when onClick runs) and the flags
            // are fetched again.
            if (evidenceSetting == null && v instanceof CheckBox) {
                ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                sendRequest("SCMS_METC_R004");
                return;
            }
            // Each case reads the box's new state, since Android toggles a CheckBox before its
            // click listener runs. Ids not listed, such as the toolbar's, change no flag but still
            // reach the send below.
            switch (v.getId()) {
                case R.id.usage_expense:
                    evidenceSetting.setBZAQ_YN(toYn(usageExpenseCheck.isChecked()));
                    break;
                case R.id.amount_used:
                    evidenceSetting.setAMT_YN(toYn(amountUsedCheck.isChecked()));
                    break;
                case R.id.datetime:
                    evidenceSetting.setTRSC_DTM_YN(toYn(datetimeCheck.isChecked()));
                    break;
                case R.id.usage_create:
                    evidenceSetting.setUSE_USAG_YN(toYn(usageCreateCheck.isChecked()));
                    break;
                case R.id.user:
                    evidenceSetting.setUSER_YN(toYn(userCheck.isChecked()));
                    break;
                default:
                    break;
            }
            sendRequest( "SCMS_METC_C001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_evidence);

        try {
            // 타이틀바
            findViewById(R.id.toolbar).setOnClickListener(this);

            // requester must exist before sendRequest below, and the checkbox fields must be set
            // before onTranResponse can use them.
            requester = new TranManager(this, this);

            usageExpenseCheck = (CheckBox) findViewById(R.id.usage_expense);
            amountUsedCheck = (CheckBox) findViewById(R.id.amount_used);
            datetimeCheck = (CheckBox) findViewById(R.id.datetime);
            usageCreateCheck = (CheckBox) findViewById(R.id.usage_create);
            userCheck = (CheckBox) findViewById(R.id.user);

            usageExpenseCheck.setOnClickListener(this);
            amountUsedCheck.setOnClickListener(this);
            datetimeCheck.setOnClickListener(this);
            usageCreateCheck.setOnClickListener(this);
            userCheck.setOnClickListener(this);

            // SCMS_METC_R004	// SCMS_증빙항목조회
            sendRequest("SCMS_METC_R004");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until the first SCMS_METC_R004 response, replaced by each later one, and edited in
     * place by onClick before each save.
     */
    private ConsentFlagsResponse evidenceSetting;

    @Override
    public void onTranResponse(Context context, String mcaCode, Object response) {
        try {
            switch (mcaCode) {
                // Nothing to update: the checkboxes already show what was sent.
                case "SCMS_METC_C001":
                    break;
                case "SCMS_METC_R004":
                    findViewById(R.id.ll_main_scroll).setVisibility(View.VISIBLE);
                    evidenceSetting = new ConsentFlagsResponse(response);
                    // The first element of the response array is read directly so isNull can tell
                    // a missing or JSON-null key from a present one; a response that is not a
                    // non-empty JSONArray throws here and is caught below.
                    JSONObject object = ((JSONArray)response).getJSONObject(0);

                    // A box is checked only when the key is present and not null, the parsed value
                    // is non-empty, and it is not "N": "Y" checks it, while "N", "" or a missing
                    // key clears it. setChecked does not fire the click listener, so filling the
                    // boxes sends no save.
                    if(!object.isNull("BZAQ_YN") && !TextUtils.isEmpty(evidenceSetting.getBZAQ_YN()) && !evidenceSetting.getBZAQ_YN().equals("N"))
                        usageExpenseCheck.setChecked(true);
                    else
                        usageExpenseCheck.setChecked(false);

                    if(!object.isNull("AMT_YN") && !TextUtils.isEmpty(evidenceSetting.getAMT_YN()) && !evidenceSetting.getAMT_YN().equals("N"))
                        amountUsedCheck.setChecked(true);
                    else
                        amountUsedCheck.setChecked(false);

                    if(!object.isNull("TRSC_DTM_YN") && !TextUtils.isEmpty(evidenceSetting.getTRSC_DTM_YN()) && !evidenceSetting.getTRSC_DTM_YN().equals("N"))
                        datetimeCheck.setChecked(true);
                    else
                        datetimeCheck.setChecked(false);

                    if(!object.isNull("USE_USAG_YN") && !TextUtils.isEmpty(evidenceSetting.getUSE_USAG_YN()) && !evidenceSetting.getUSE_USAG_YN().equals("N"))
                        usageCreateCheck.setChecked(true);
                    else
                        usageCreateCheck.setChecked(false);

                    if(!object.isNull("USER_YN") && !TextUtils.isEmpty(evidenceSetting.getUSER_YN()) && !evidenceSetting.getUSER_YN().equals("N"))
                        userCheck.setChecked(true);
                    else
                        userCheck.setChecked(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String mcaCode, Object object) {
        try {
            switch (mcaCode) {
                case "SCMS_METC_R004":
                    // The content is shown even when the query fails; evidenceSetting stays null,
                    // so the next checkbox click retries the query.
                    findViewById(R.id.ll_main_scroll).setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
