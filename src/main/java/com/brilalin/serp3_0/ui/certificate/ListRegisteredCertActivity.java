/*
 * Shows the certificates stored for the session's user and the org type passed in, grouped by
 * bank, and lets the user act on one through a popup menu. onCreate reads ORG_TYPE_CODE, sets the
 * title and calls loadCertList, which fills certList from CertInfoDao and binds it to the adapter.
 * A row tap opens MenuPopupWindow with a CertMenuListener that keeps the row position and routes
 * to inquireWithCert, selectBankOfCert, or a delete confirmation that ends in deleteCert. Each of
 * these actions indexes certList by that position, so certList must match the rows shown. Screens
 * started from here report back through onActivityResult, which either passes the result up and
 * closes, or reloads the list.
 */
package com.brilalin.serp3_0.ui.certificate;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.database.cert.AcctDao;
import com.brilalin.serp3_0.database.cert.CertInfoDao;
import com.brilalin.serp3_0.cert.parcel.CertBankInfo;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.account.InquiryAccountActivity;
import com.brilalin.serp3_0.ui.adapter.CertInfo;
import com.brilalin.serp3_0.ui.adapter.RegisteredCertAdapter;
import com.brilalin.serp3_0.ui.bank.ListBankActivity;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.MenuPopupWindow;
import app.res2.log.DevLog;
import app.res2.prefs.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 등록된 공동인증서로 거래 조회시  거래를 하기위한 계좌를 등록된 인증서로 부터 추가 하는 화면
 */
public class ListRegisteredCertActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

	/**
	 * Shared by the bank-registration button and the certificate inquiry, so both results are
	 * handled the same way in onActivityResult.
	 */
	private static final int REQ_QUERY_ACCOUNT = 4101;
	private static final int REQ_ATTACH_BANK = 4102;

	private ListView listView;

	private RegisteredCertAdapter certAdapter;
	private ArrayList<CertBankInfo> certList;
	private String orgTypeCode = "";

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_cert_list);

		// Without the extra, orgTypeCode stays empty, which matches neither title branch below.
		if(getIntent() != null && getIntent().hasExtra("ORG_TYPE_CODE"))
		{
			orgTypeCode = getIntent().getStringExtra("ORG_TYPE_CODE");
		}

		CommTitleBar vTitleBar = (CommTitleBar) findViewById(R.id.toolbar);
		// "0" builds the title with the individual string and "1" with the business string; any
		// other value returns before the list, its listeners and the data are set up, leaving a
		// title bar with no title.
		if("0".equals(orgTypeCode))
		{
			vTitleBar.setCommTitle(getString(R.string.select_bank_title) + "(" + getString(R.string.individual) + ")");
		}
		else if("1".equals(orgTypeCode))
		{
			vTitleBar.setCommTitle(getString(R.string.select_bank_title) + "(" + getString(R.string.business) + ")");
		}
		else
		{
			return;
		}
		vTitleBar.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		certList = new ArrayList<>();

		listView.setOnItemClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		loadCertList();
	}

	/**
	 * @title       클릭
	 * @description 클릭 처리 함수
	 * @param    v
	 * @return   void
	 */
	@Override public void onClick(View v)
	{
		// The bank list excludes banks already registered for this user and org type; the current
		// intent's extras are forwarded so the next screen sees the same ORG_TYPE_CODE.
		if (R.id.tv_register == v.getId())
		{
			// 등록완료된 은행 리스트 DB를 읽어온다
			ArrayList<String> exceptList = new AcctDao(this).getRegisteredBankList(SessionManager.getInstance().getUSE_INTT_ID(), orgTypeCode);

			Intent intent = new Intent(this, ListBankActivity.class);
			intent.putExtra("REGISTERED_BANK_CODE_LIST", exceptList);

			if(getIntent().getExtras() != null)
			{
				intent.putExtras(getIntent().getExtras());
			}

			startActivityForResult(intent, REQ_QUERY_ACCOUNT);
		}
		// super runs for every view, including the title bar, which registered this activity as
		// its click listener.
		super.onClick(v);
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		MenuPopupWindow menuPopupWindow = new MenuPopupWindow(this, new CertMenuListener(position));

		Rect windowRect = MenuPopupWindow.locateView(view.findViewById(R.id.img_option));

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int menuWidth = menuPopupWindow.getPopupWidth();
		// The menu's x works out to screenWidth - (menuWidth + 50dp) whatever the row's left edge
		// is, e.g. 1080 - (400 + 150) = 530 px at 3x density; y is 30dp above the option icon's
		// bottom.
		int moveLeft = windowRect.left - (screenWidth - (menuWidth + MenuPopupWindow.dpToPx(this, 50)));
		DevLog.devLog("dddd", "screenWidth :: " + screenWidth + ", moveLeft :: " + moveLeft + ", left :: " + windowRect.left);
		menuPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, windowRect.left - moveLeft, windowRect.bottom - MenuPopupWindow.dpToPx(this, 30));
	}

	/**
	 * Keeps the tapped row's position so each menu item acts on that row; menu 3 passes itself on
	 * so the delete dialog can read the position later.
	 */
	private class CertMenuListener implements MenuPopupWindow.Menu3Listener
	{
		private final int position;

		CertMenuListener(int position)
		{
			this.position = position;
		}

		@Override public void onMenu1Click(PopupWindow popupWindow)
		{
			inquireWithCert(position);
			popupWindow.dismiss();
		}

		@Override public void onMenu2Click(PopupWindow popupWindow)
		{
			selectBankOfCert(position);
			popupWindow.dismiss();
		}

		@Override public void onMenu3Click(PopupWindow popupWindow)
		{
			DialogHelper.showAlertOkCancel(ListRegisteredCertActivity.this, "금융기관 인증서 삭제", "공동인증서를 삭제하면 해당 계좌의 거래내역을 더 이상 조회할 수 없습니다.",
					"그래도 삭제 하시겠습니까?", "취소", getString(R.string.confirm),new CertDeleteDialogListener(this), false);

			popupWindow.dismiss();
		}
	}

	private class CertDeleteDialogListener implements DialogHelper.DialogButtonListener
	{
		final CertMenuListener menuListener;

		CertDeleteDialogListener(CertMenuListener menuListener)
		{
			this.menuListener = menuListener;
		}

		/**
		 * Only RIGHT_BTN, the button labelled with the confirm string, deletes; any other button
		 * just lets the dialog close.
		 */
		@Override public void onClickDlgButton(DialogHelper.DialogButton id)
		{
			if(id == DialogHelper.DialogButton.RIGHT_BTN)
			{
				deleteCert(menuListener.position);
			}
		}
	}

	final void inquireWithCert(int position)
	{
		try
		{
			// The expiry date parses to midnight at the start of that day, so a certificate dated
			// today already counts as expired; a parse failure drops to the catch and its toast.
			CertBankInfo info = certList.get(position);

			// 만료일이 지난 인증서는 조회하지 않는다.
			if(new SimpleDateFormat("yyyy.MM.dd").parse(info.getCERT_EXPIRE()).before(Calendar.getInstance().getTime()))
			{
				Toast.makeText(this, "만료된인증서입니다.", Toast.LENGTH_SHORT).show();

				return;
			}

			String bankCode = info.getBANK_CD();
			String bankScrapCode = info.getBANK_SCRAP_CD();
			String bankTypeCode = info.getBANK_TYPE_CD();
			String bankName = "";
			BankInfo bankInfo;

			// Type "0" looks the bank up in the private map and "1" in the business map; a code
			// missing from its map throws on getBANK_NM and ends in the catch, and any other type
			// leaves the name empty.
			if ("0".equals(bankTypeCode))
			{
				bankInfo = SessionManager.getInstance().mPrvBankInfoList.get(bankCode);
				bankName = bankInfo.getBANK_NM();
			}
			else if ("1".equals(bankTypeCode))
			{
				bankInfo = SessionManager.getInstance().mBizBankInfoList.get(bankCode);
				bankName = bankInfo.getBANK_NM();
			}

			AcctDao acctDao = new AcctDao(this);
			ArrayList<String> selectAcctList = acctDao.selectAcctOfBankCdAndType(info.getCERT_CODE(), bankCode,
											bankTypeCode);
			BankInfo bank = new BankInfo(bankCode, bankScrapCode, bankName);

			// 최초등록은행시 입력한 Bank ID, PWD 정보가 있다면 로그인 창에 입력되도록 처리한다.
			// 만약 그런 정보가 없다면 입력없이 화면을 보여주고 사용자는 ID/PWD를 입력해야 한다.
			String bankValue = PrefsManager.getInstance(this).get(bankCode + "BANK_INPUT_ID");
			String bankPwd = PrefsManager.getInstance(this).get(bankCode + "BANK_INPUT_PWD");

			if (!TextUtils.isEmpty(bankValue) && !TextUtils.isEmpty(bankPwd))
			{
				bank.setIdPwdYN(true);
				bank.setmBankLoginID(bankValue);
				bank.setmBankLoginPWD(bankPwd);
			}

			bank.setBANK_TYPE_CD(bankTypeCode);

			ArrayList<BankInfo> bankList = new ArrayList<>();
			bankList.add(bank);

			// 계좌조회 화면으로 이동
			Intent intent = new Intent(this, InquiryAccountActivity.class);
			if(getIntent() != null && getIntent().getExtras() != null)
			{
				intent.putExtras(getIntent().getExtras());
			}

			// The accounts already stored for this certificate, bank and type go in the list
			// extra, together with a one-bank list and the certificate, so the inquiry screen can
			// add accounts for them.
			intent.putExtra("INQUIRY_TYPE", InquiryAccountActivity.INQUIRY_TYPE_ADD_ACCT);
			intent.putParcelableArrayListExtra("SELECTED_BANK_LIST", bankList);
			intent.putStringArrayListExtra("SLECTED_ACCT_LIST", selectAcctList);

			CertInfo certInfo = new CertInfo(info.getCERT_NAME(), info.getCERT_POLICY(), info.getCERT_EXPIRE(), info.getCERT_PASS());
			certInfo.setCertDBCode(info.getCERT_CODE());

			intent.putExtra("SELECTED_CERT", certInfo);
			intent.putExtra("IS_REGED_BANK_INQ", true); // 이미 등록된 은행계좌 조회라는 것을 알려준다.
			startActivityForResult(intent, REQ_QUERY_ACCOUNT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "인증서 정보를 확인할 수 없어 조회할 수 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * @title   계좌 선택
	 * @description 계좌 선택 함수
	 * @param position
	 * @return   void
	 */
	final void selectBankOfCert(int position)
	{
		try
		{
			// 선택한 Cert로 선택한 Bank에 가입한 계좌의 계좌정보 조회한다.
			CertBankInfo certInfo = certList.get(position);
			// The bank code goes with the certificate so the next screen can work from the bank
			// this row belongs to; errors are only logged, with no message to the user.
			CertInfo certificateInfo = new CertInfo(certInfo.getCERT_NAME(), certInfo.getCERT_POLICY(), certInfo.getCERT_EXPIRE(), certInfo.getCERT_PASS());
			certificateInfo.setCertDBCode(certInfo.getCERT_CODE());

			Intent intent = new Intent(this, ListBankOfSelectCertActivity.class);
			intent.putExtra("SELECTED_CERT", certificateInfo);
			intent.putExtra("SELECTED_BANK_CODE", certInfo.getBANK_CD());

			startActivityForResult(intent, REQ_ATTACH_BANK);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * @title   공동인증서 & 연결계좌 삭제
	 * @description 삭제 함수
	 * @param position
	 * @return   void
	 */
	final void  deleteCert(int position)
	{

		CertBankInfo certInfo = certList.get(position);

		AcctDao acctDao = new AcctDao(this);

		String bankCode = certInfo.getBANK_CD();

		// Removes the stored accounts for this certificate and bank, then reloads, so the row
		// leaves the list only if the delete succeeded.
		boolean bResult = acctDao.deleteAcct(certInfo.getCERT_CODE(), bankCode);

		String strResult = bResult ? "금융기관 인증서 삭제 되었습니다." : "금융기관 인증서 삭제 실패 하였습니다. \n 다시 시도하여주세요.";
		Toast.makeText(this, strResult, Toast.LENGTH_LONG).show();
		loadCertList();
	}

	/**
	 * @title       등록된 공동인증서 리스트 만들기
	 * @description 공동인증서 리스트 만드는  함수
	 * @return void
	 */
	private void loadCertList()
	{
		// Clearing and notifying first makes the current adapter show an empty list while the
		// query runs.
		certList.clear();
		if(certAdapter != null)
		{
			certAdapter.notifyDataSetChanged();
		}

		try
		{
			// certList is replaced by the query result, so the adapter made below wraps this new
			// list and not the one cleared above; a null result keeps the old adapter, and an
			// exception leaves the list empty.
			certList = new CertInfoDao(this).selectCertAcctListGroupBankCD(SessionManager.getInstance().getUSER_ID(), SessionManager.getInstance().getUSE_INTT_ID(), orgTypeCode);

			if (certList != null)
			{
				DevLog.devLog("devuser", "mBankList ::    " + certList.size());
				certAdapter = new RegisteredCertAdapter(this, certList);
				listView.setAdapter(certAdapter);
				certAdapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			// The inquiry screen's result and data go straight back to this screen's caller, and
			// this screen closes whether or not the inquiry succeeded.
			case REQ_QUERY_ACCOUNT:
				setResult(resultCode, data);
				finish();
				break;
			case REQ_ATTACH_BANK:
				// Only on RESULT_OK is the list refreshed, and the caller is told OK when this
				// screen later closes.
				if(resultCode == RESULT_OK)
				{
					loadCertList();
					setResult(RESULT_OK);
				}
				break;
		}
	}
}
