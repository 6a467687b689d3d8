/*
 * Lists the certificates held by CertStore and, depending on the CERT_LIST_TYPE extra, lets the
 * user either manage them or pick one. onCreate sets the title, footer and adapter, then calls
 * loadCertList, which refills the certList shared with CertListAdapter. Deleting through the
 * adapter's listener and a successful return from ImportCertActivity both change that list and
 * notify the adapter. In selection mode (type 1), tapping an unexpired certificate starts
 * InputCertPwdActivity. Its OK result is handed back to this activity's caller before it finishes.
 */
package com.brilalin.serp3_0.ui.certificate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.cert.CertException;
import app.cert.CertStore;
import app.cert.CertificateParser;
import app.cert2.CertificateInfo;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.adapter.CertListAdapter;
import com.brilalin.serp3_0.ui.adapter.OnDeleteListener;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;

import java.util.ArrayList;

public class CertManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A value of 1 means selection mode; any other value, including the default 0 when the extra
     * is absent, means management mode.
     */
    private int certListType;
    private CertListAdapter certAdapter;
    /**
     * The adapter is given this same list instance, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private ArrayList<CertificateInfo> certList = new ArrayList<>();
    private ListView listView;

    /**
     * Clears and notifies first, so every early return or failure leaves an empty list on screen
     * rather than stale rows; a null store shows a license toast, and a CertException leaves
     * arrCert null so nothing is added.
     */
    private void loadCertList() {
        ArrayList<CertificateParser> arrCert;
        certList.clear();
        certAdapter.notifyDataSetChanged();
        try {
            CertStore certManager = CertStore.getInstance(this);
            if (certManager == null) {
                Toast.makeText(this, "License Not Allowed: " + CertStore.getLibraryState(this), Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading mode must be set before getArrCert so the list is read under
            // AppConfig.CERT_LOAD_MODE.
            certManager.setCertLoadingMode(AppConfig.CERT_LOAD_MODE);
            arrCert = certManager.getArrCert();

        } catch (CertException e) {
            e.printStackTrace();
            arrCert = null;
        }


        // An exception while wrapping a parser ends the loop silently; entries added before it
        // remain in certList.
        if (arrCert != null && arrCert.size() != 0) {
            try {
                int certCnt = arrCert.size();
                for (int i = 0; i < certCnt; i++) {
                    CertificateInfo certInfo = new CertificateInfo(arrCert.get(i));
                    certList.add(certInfo);
                }
                certAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_management);

        // Inflated without a parent so addFooterView can attach it later; it carries the import
        // link and a description line that is hidden in selection mode.
        View footerView = getLayoutInflater().inflate(R.layout.cert_layout_footer, null, false);
        CommTitleBar commTitleBar = findViewById(R.id.toolbar);
        commTitleBar.setOnClickListener(this);

        Intent getIntent = getIntent();
        if (getIntent.hasExtra("CERT_LIST_TYPE")) {
            certListType = getIntent.getIntExtra("CERT_LIST_TYPE", 0);
        }

        if (certListType == 1) {
            commTitleBar.setCommTitle("공동인증서 선택");
            footerView.findViewById(R.id.tv_desc2).setVisibility(View.GONE);
        } else {
            commTitleBar.setCommTitle("공동인증서 관리");
        }
        listView = findViewById(R.id.list_view);
        certAdapter = new CertListAdapter(this, certList, certListType);
        // Deletion asks for confirmation first; only the right button, labelled as the confirm
        // action, proceeds.
        certAdapter.setOnManageCertListener(new OnDeleteListener() {

            @Override
            public void onDelete(final int position) {
                DialogHelper.showAlertOkCancel(CertManagementActivity.this, "공인증서 삭제",
                        "공동인증서를 삭제하면 해당 계좌의"+"\n"+"거래내역을 더 이상 조회할 수 없습니다.",
                        "인증서가 삭제 되면,"+" "+"다른 앱에서도"+"\n"+"인증서를 사용할 수 없습니다.",
                        "그래도 삭제 하시겠습니까?","취소","확인"
                        , new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton button) {
                        if (button == DialogHelper.DialogButton.RIGHT_BTN) {
                            // The store deletion runs first and the row is removed only when
                            // delCert returns 0, so a failed delete leaves certList and the view
                            // unchanged.
                            CertificateParser certParser = certList.get(position).getCertItem();
                            int result = CertStore.getInstance(CertManagementActivity.this).delCert(certParser);
                            if (result == 0) {
                                Toast.makeText(CertManagementActivity.this, "인증서 삭제에 성공하였습니다.", Toast.LENGTH_SHORT).show();
                                certList.remove(position);
                                certAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(CertManagementActivity.this, "인증서 삭제에 실패하였습니다." + "\n"+ " 다시 시도 하여주세요.", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }, false);
            }
        });
        listView.setAdapter(certAdapter);
        listView.setOnItemClickListener(this);
        // The footer becomes the row whose position equals the adapter's count, which onItemClick
        // relies on to ignore footer taps.
        listView.addFooterView(footerView);
        footerView.findViewById(R.id.tv_import_cert).setOnClickListener(this);


        loadCertList();
    }

    @Override
    public void onClick(View view) {
        // Only the footer's import link is handled here; every click, including that one, is still
        // passed on to BaseActivity.onClick.
        if (view.getId() == R.id.tv_import_cert) {
            Intent intent = new Intent(this, ImportCertActivity.class);
            // This request code is matched in onActivityResult to reload the list after an import.
            startActivityForResult(intent, 0x1003);
        }
        super.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The footer row sits after the last certificate
        if (position == certAdapter.getCount()) {
            return;
        }

        // Rows are selectable only in selection mode; in management mode a tap does nothing.
        if (certListType == 1) {
            if (certAdapter.getItem(position).isExpiredTime()) {
                Toast.makeText(this, "만료된인증서입니다.", Toast.LENGTH_SHORT).show();
                return;
            }else
            try {
                CertificateInfo certItem = certList.get(position);
                CertInfo certInfo = new CertInfo(certItem);
                Intent intent = new Intent(this, InputCertPwdActivity.class);
                intent.putExtra("SELECTED_CERT", certInfo);

                // Forwards the extras this activity was started with, so the password screen
                // receives them along with SELECTED_CERT.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivityForResult(intent, 0x2002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled import or password entry, is ignored and the list
        // is left as is.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 0x1003) {
            loadCertList();
        } else if (requestCode == 0x2002) {
            // Relays the password screen's data to this activity's caller and closes, which ends
            // the selection flow.
            setResult(RESULT_OK, data);
            finish();
        }

    }

}
