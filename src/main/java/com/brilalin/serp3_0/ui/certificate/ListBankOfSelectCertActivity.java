/*
 * Shows the selected certificate with its expiry state and lists the banks registered to it, with
 * a preselected bank already checked. The user toggles banks and confirms. The checked banks
 * become BankInfo entries, and a certificate picker opens. The picker's result extras and those
 * banks are then passed to InquiryAccountActivity in change-certificate mode. This screen closes
 * when that inquiry returns, with RESULT_OK only on success. selectedBanks carries the confirmed
 * choice from onClick to onActivityResult.
 */
package com.brilalin.serp3_0.ui.certificate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.cert.parcel.AccountInfo;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.account.InquiryAccountActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.adapter.CheckedBankItem;
import com.brilalin.serp3_0.ui.adapter.RegisteredBankAdapter;
import com.brilalin.serp3_0.ui.adapter.RegisteredCertAdapter;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import app.cert2.CertificateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 계좌관리 화면을 보여주는 액티비티 클래스
 */
public class ListBankOfSelectCertActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the SELECTED_CERT extra; its DB code selects the bank rows and is passed on to the
     * inquiry screen.
     */
    private CertInfo selectedCert;
    /**
     * Optional; the bank row whose code matches this value starts out checked.
     */
    private String selectedBankCode;
    private RegisteredBankAdapter bankAdapter;

    // onActivityResult() - ArrayList 변수
    private ArrayList<BankInfo> selectedBanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_bank_of_selected_cert);

        // init view event
        initView();
    }

    /**
     * 화면 컨트롤 이벤트 생성
     */
    private void initView() {
        // Any exception, such as an expiry string that fails to parse, is printed and skips the
        // confirm listener and the bank list load that follow.
        try {
            // init current activity
            findViewById(R.id.toolbar).setOnClickListener(this);

            // get intent
            Intent intent = getIntent();

            if (intent != null) {
                if (intent.hasExtra("SELECTED_CERT")) {
                    selectedCert = intent.getParcelableExtra("SELECTED_CERT");
                    // The first element of the folder-name result goes to the name view and the
                    // second to the code view.
                    String[] certNames = RegisteredCertAdapter.getCertName(selectedCert.getFolderName());

                    ((TextView) findViewById(R.id.tv_cert_name)).setText(certNames[0]);
                    ((TextView) findViewById(R.id.tv_cert_code)).setText(certNames[1]);
                    ((TextView) findViewById(R.id.tv_cert_policy)).setText(selectedCert.getPolicy());
                    ((TextView) findViewById(R.id.tv_cert_exp)).setText(selectedCert.getExpDate());

                    // A folder name containing "corporation" shows the corporate icon; any other
                    // shows the individual icon.
                    if (selectedCert.getFolderName().contains("corporation")) {
                        ((ImageView) findViewById(R.id.img_cert_type)).setImageResource(R.drawable.auth_corp_icon);
                    } else {
                        ((ImageView) findViewById(R.id.img_cert_type)).setImageResource(R.drawable.auth_indev_icon);
                    }
                    TextView textView = (TextView) findViewById(R.id.tv_cert_exp);
                    String expDateStr = selectedCert.getExpDate();

                    // The expiry must be in yyyy.MM.dd form. It parses to the start of that day,
                    // so on the expiry day itself the certificate already shows as expired.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    Date pDate = dateFormat.parse(expDateStr);
                    Date nDate = Calendar.getInstance().getTime();

                    int textColor = 0;
                    boolean isExpiration = pDate.before(nDate);

                    if (isExpiration) {
                        expDateStr += "(만료되었습니다.)";
                        textView.setText(expDateStr);
                        textColor = getResources().getColor(android.R.color.holo_red_light);

                    } else {
                        // Dots are removed to give yyyyMMdd for isExpiredTime. A result below 30
                        // adds the remaining days; for example, 12 appends "(잔여 12일)".
                        String fDate = expDateStr.replace(".", "");
                        long diff = CertificateInfo.isExpiredTime(fDate);

                        if (diff < 30) {
                            expDateStr += "(잔여 " + diff + "일)";
                        }
                        textView.setText(expDateStr);
                        // Blue for a valid certificate; expired ones use the red set above.
                        textColor = Color.parseColor("#0a56a3");
                    }

                    textView.setTextColor(textColor);
                }

                if (intent.hasExtra("SELECTED_BANK_CODE")) {
                    selectedBankCode = intent.getStringExtra("SELECTED_BANK_CODE");
                }
            }

            // init onClickListener
            findViewById(R.id.tv_confirm).setOnClickListener(this);

            // init bank list
            loadBankList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBankList() {

        // Bank rows for the certificate's DB code. A null result produces an empty list rather
        // than an error.
        ArrayList<AccountInfo> regBankList = new AcctDao(this).selectBankInfoList(selectedCert.getmCertDBCode());
        ArrayList<CheckedBankItem> currentBankList = new ArrayList<>();

        if (regBankList != null) {

            int dataSize = regBankList.size();

            for (int index = 0; index < dataSize; index++) {

                AccountInfo accountInfo = regBankList.get(index);
                String bankCode = accountInfo.getBANK_CD();
                // If no preselected code was passed, equals(null) is false and no row starts
                // checked.
                boolean isChecked = bankCode.equals(selectedBankCode);

                currentBankList.add(new CheckedBankItem(accountInfo, isChecked));
            }
        }

        bankAdapter = new RegisteredBankAdapter(this, currentBankList);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(bankAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8193 is the result from the certificate picker started by confirm; 4101 is the result
        // from the inquiry screen started below.
        switch (requestCode) {

            case 8193: {

                // Cancelling the picker leaves this screen open with the user's choices unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }

                Intent intent = new Intent(this, InquiryAccountActivity.class);
                // Forwards all of the picker's result extras, together with the chosen banks and
                // the old certificate code.
                intent.putExtras(data.getExtras());
                intent.putExtra("INQUIRY_TYPE", InquiryAccountActivity.INQUIRY_TYPE_CHANGE_CERT);
                intent.putExtra("SELECTED_CERT_CODE", selectedCert.getmCertDBCode());
                intent.putParcelableArrayListExtra("SELECTED_BANK_LIST", selectedBanks);

                startActivityForResult(intent, 4101);
            }
            break;

            case 4101: {
                // On success the list is reloaded and RESULT_OK is returned; otherwise the screen
                // finishes without setting a result.
                if (resultCode == RESULT_OK) {
                    loadBankList();

                    // 화면 종료
                    setResult(RESULT_OK);
                    finish();

                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_confirm: {

                // Rebuilt from scratch on each confirm, so only the currently checked rows are
                // kept.
                selectedBanks = new ArrayList<>();
                int size = bankAdapter.getCount();

                for (int i = 0; i < size; i++) {
                    if (!bankAdapter.getItem(i).ismIsChecked()) {
                        continue;
                    }

                    String mBankCD;
                    AccountInfo accountInfo = bankAdapter.getItem(i).getmBankInfo();
                    mBankCD = accountInfo.getBANK_CD();

                    BankInfo bankInfo = new BankInfo();
                    bankInfo.setBANK_CD(mBankCD);

                    boolean b = accountInfo.isPersonal();

                    SessionManager.getInstance();
                    // The bank name is looked up by bank code in the static personal or business
                    // bank map, chosen by the account's isPersonal flag.
                    String bankName = (b ? SessionManager.mPrvBankInfoList : SessionManager.mBizBankInfoList).get(mBankCD).getBANK_NM();

                    bankInfo.setBANK_NM(bankName);
                    bankInfo.setBANK_TYPE_CD(accountInfo.getBANK_TYPE_CD());
                    bankInfo.setBANK_SCRAP_CD(accountInfo.getBANK_SCRAP_CD());
                    bankInfo.setBANK_TYPE_CD(accountInfo.getBANK_TYPE_CD());
                    selectedBanks.add(bankInfo);
                }

                // With nothing checked, a toast is shown and the picker is not opened.
                if (selectedBanks.size() == 0) {
                    Toast.makeText(this, "금융기관을 선택하세요.", Toast.LENGTH_SHORT).show();
                    return;

                } else {
                    Intent intent = new Intent(this, CertManagementActivity.class);
                    // Opens the certificate list with CERT_LIST_TYPE 1; its result returns under
                    // request code 8193.
                    intent.putExtra("CERT_LIST_TYPE", 1);
                    startActivityForResult(intent, 8193);
                }
            }
            break;
        }

        // Runs for every click, including after confirm, so the inherited handling such as the
        // toolbar click still applies.
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Each tap flips the row's checked state and redraws the list.
        CheckedBankItem checkedBankItem = bankAdapter.getItem(position);
        checkedBankItem.setmIsChecked(!checkedBankItem.ismIsChecked());
        bankAdapter.notifyDataSetChanged();
    }
}
