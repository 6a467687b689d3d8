/*
 * Collects one or two bank passwords through secure on-screen keypads, then sends the user to
 * certificate selection and on to an OTP screen. onCreate reads the bank code from the launching
 * intent's JSON, looks up its scrap code, builds one keypad per password in initTransKey and opens
 * the first. The done callback stores each keypad's cipher data and length, moves from the first
 * input to the second, checks minimum lengths and starts certificate selection. onActivityResult
 * adds the chosen certificate to the prepared OTP intent and passes the OTP result back to the
 * caller. currentIndex and keypadActive are shared by the touch handler, switchKeypad and the
 * keypad callbacks.
 */
package com.brilalin.serp3_0.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.keypad.TranskeyIntentBuilder;
import com.quarira.transkey.TransKeyCtrl;
import com.quarira.transkey.ITransKeyActionListener;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.certificate.CertManagementActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;

import org.json.JSONObject;

public class InputTransferPwdActivity extends BaseActivity implements View.OnTouchListener, ITransKeyActionListener {

	/**
	 * One keypad per password input: index 0 is the account password, index 1 the transfer
	 * password; every array below has the same length, set in initTransKey.
	 */
	private TransKeyCtrl  keyControls[];
	private View keyViews[];
	/**
	 * Index of the keypad that done and cancel act on.
	 */
	private int currentIndex = 0;
	/**
	 * Guard for switchKeypad: an open request is ignored while a keypad is active, a close request
	 * while none is.
	 */
	private boolean keypadActive = false;
	private String bankCode;
	private String scrapCode;
	private String actionData;
	/**
	 * OTP-screen intent; built in done and only launched once a certificate comes back.
	 */
	private Intent nextIntent;

	private String cipherData[];
	private int inputLengths[];
	private int minLengths[];
	private String pwdRules[];


	/**
	 * forceHide true closes the active keypad, false opens the one at index. Each branch runs only
	 * when keypadActive allows it, so repeated calls do nothing.
	 */
	private void switchKeypad(int index, boolean forceHide ){

		final TransKeyCtrl keyControl = keyControls[index];

		if(keypadActive && forceHide ){

			// Index 0 finishes its keypad, while other indexes only pause the cursor.
			if(index==0)
				keyControl.finishTransKey(true);

			else
				keyControl.pauseCursor();
			keypadActive = false;

		}else if(!keypadActive && !forceHide){

			// Set before the delayed run so the runnable reads the new index.
			currentIndex = index;

			// keypadActive becomes true only when the runnable runs, 50 ms later.
			Handler hd = new Handler();
			hd.postDelayed(new Runnable() {
				@Override
				public void run() {
					findViewById(R.id.editText).requestFocus();

                	// Index 0 always uses type 4 and other indexes type 5, the same values
                	// initTransKey passes to init.
                	int keyType = 5;
                	if (currentIndex == 0) {
                		keyType = 4;
                	}

					keyControl.showKeypad(keyType);
					keypadActive = true;
				}
			},50);
		}
	}

	private void initTransKey(){

		try{
			// scrapcode에 따라서 비밀번호 한개 혹은 두개로 생성
			int count = 2;
			// These scrap codes ask only for the account password, so one keypad is built and the
			// transfer password container is hidden. A null scrapCode throws here, before
			// keyControls is assigned, so onCreate then finishes.
			if (scrapCode.equals("kbstar") || scrapCode.equals("citibank") ||
					scrapCode.equals("dgb") || scrapCode.equals("kjbank") ||
					scrapCode.equals("hanabank") || scrapCode.equals("epostbank") ||
					scrapCode.equals("kfcc") || scrapCode.equals("knbank") ||
					scrapCode.equals("jbbank")) {
				count = 1;
				findViewById(R.id.ll_tran_pwd_container).setVisibility(View.GONE);
			}
			keyControls = new TransKeyCtrl[count];
			cipherData = new String[count];
			inputLengths = new int[count];
			minLengths = new int[count];
			keyViews = new View[count];
			pwdRules = new String[count];

			for(int i=0; i < count ; i++){
				keyControls[i] = new TransKeyCtrl(this);
				// Index 0 binds to the acct_pwd layout and index 1 to transfer_pwd.
				keyViews[i] = findViewById(i==0?R.id.acct_pwd:R.id.transfer_pwd);

				keyViews[i].findViewById(R.id.editText).setOnTouchListener(this);
				keyViews[i].findViewById(R.id.keylayout).setOnTouchListener(this);
				// Each index is stored as a string tag, which onTouch parses to find the touched
				// input.
				keyViews[i].findViewById(R.id.keylayout).setTag(String.valueOf(i));
				keyViews[i].findViewById(R.id.editText).setTag(String.valueOf(i));
				keyViews[i].setTag(String.valueOf(i));


				// minLength and maxLength only feed the keypad's limit messages; minLengths[i] is
				// what done checks.
				int minLength = 4;
				int maxLength = 4;

				//기본룰
				minLengths[i] = 4;
				pwdRules[i] = "숫자 4자리";

				// Only the second input's rule depends on the bank, for example "ibk" gives
				// exactly 8 characters and "busanbank" 1 to 20; the default keeps 4.
				if (i != 0) {
					switch (scrapCode) {
						case "shinhan":
							minLength = 6;
							maxLength = 8;
							minLengths[i] = 6;
							pwdRules[i] = "숫자/문자 6~8자리";
							break;
						case "busanbank":
						case "jejubank":
						case "cu":
							minLength = 1;
							maxLength = 20;
							minLengths[i] = 1;
							pwdRules[i] = "이체비밀번호";
							break;
						case "ibk":
							minLength = 8;
							maxLength = 8;
							minLengths[i] = 8;
							pwdRules[i] = "숫자/영문 8자리";
							break;
						case "kdb":
						case "standardchartered":
							minLength = 6;
							maxLength = 8;
							minLengths[i] = 6;
							pwdRules[i] = "숫자/영문 6~8자리";
							break;
						case "nonghyup":
							minLength = 5;
							maxLength = 10;
							minLengths[i] = 5;
							pwdRules[i] = "숫자/영문 5~10자리";
							break;
						case "wooribank":
							minLength = 4;
							maxLength = 8;
							minLengths[i] = 4;
							pwdRules[i] = "숫자/영문 4~8자리";
							break;
						case "suhyupbank":
							minLength = 6;
							maxLength = 6;
							minLengths[i] = 6;
							pwdRules[i] = "숫자/영문 6자리";
							break;
						default:
							minLength = 4;
							maxLength = 4;
							break;
					}
				}

				int keyType = 5;

				if (i == 0) {
					keyType = 4;
				}

				// For shinhan's second input this passes type 5, max 8, and messages formatted
				// with 8 and 6; the other arguments are the same for every bank.
				Intent param = TranskeyIntentBuilder.getIntentParam(getApplicationContext(),
						keyType, 2, "", pwdRules[i], 15, maxLength, String.format("비밀번호는 %d자리입니다.", maxLength), 0, String.format("비밀번호는 %d자리입니다.", minLength), 0, 20);

				// All keypads share one keypadContainer and balloon view, so only one can be shown
				// at a time.
				keyControls[i].init(
						param, (FrameLayout) findViewById(R.id.keypadContainer),
						(EditText) keyViews[i].findViewById(R.id.editText),
						(HorizontalScrollView) keyViews[i].findViewById(R.id.keyscroll),
						(LinearLayout) keyViews[i].findViewById(R.id.keylayout),
						(ImageButton) keyViews[i].findViewById(R.id.clearall),
						(RelativeLayout) findViewById(R.id.keypadBallon));

				keyControls[i].setTransKeyListener(this);

			}

		} catch( Exception e ) {
			// A failure here is only logged; onCreate finishes only when keyControls was never
			// assigned.
			e.printStackTrace();
		}
	}


	@Override
	public void cancel(Intent intent) {
		keypadActive = false;
		// Cancel clears only the current input and keeps the other's stored data.
		keyControls[currentIndex].ClearAllData();
	}


	@Override
	public void done(Intent intent) {
        keypadActive = false;

        // A null intent closes the keypad but stores nothing.
        if(intent == null)
            return ;

        cipherData[currentIndex] = keyControls[currentIndex].getCipherData();
        inputLengths[currentIndex] = keyControls[currentIndex].getInputLength();

        // After the first of two inputs, the second keypad opens without checking the first yet.
        if( keyControls.length > 1 && currentIndex == 0 ){

            switchKeypad( 1, false );
            return;
        }

        // 첫번째 비밀번호
        cipherData[0] = keyControls[0].getCipherData();
        inputLengths[0] = keyControls[0].getInputLength();
        if( cipherData[0] != null && !TextUtils.isEmpty(cipherData[0])
                && inputLengths[0] >= minLengths[0]){

            if( keyControls.length>1 ){
                // 두번째 비밀번호
                cipherData[1] = keyControls[1].getCipherData();
                inputLengths[1] = keyControls[1].getInputLength();

                // 신한은행, 우리은행, 부산은행은 두번째 비밀번호가 비어 있어도 진행
                if (scrapCode.equals("shinhan") || scrapCode.equals("wooribank") || scrapCode.equals("busanbank")) {
                    if( cipherData[1] != null && !TextUtils.isEmpty(cipherData[1])
                            && inputLengths[1] < minLengths[1] ){
                        Toast.makeText(this, !pwdRules[1].equals("이체비밀번호")?"비밀번호는 "+pwdRules[1]+"입니다.":"비밀번호를 입력해주세요.",Toast.LENGTH_SHORT).show();
                        switchKeypad( 1, false );
                        return;
                    }

                } else if (cipherData[1] == null || TextUtils.isEmpty(cipherData[1]) || inputLengths[1] < minLengths[1]) {
					Toast.makeText(this, !pwdRules[1].equals("이체비밀번호")?"비밀번호는 "+pwdRules[1]+"입니다.":"비밀번호를 입력해주세요.",Toast.LENGTH_SHORT).show();
					switchKeypad( 1, false );
					return;
                }

            }

            // OTP 입력 화면용 인텐트
            nextIntent = new Intent(this, InputTransferOTPActivity.class);
            nextIntent.putExtra("ACCT_PWD", cipherData[0]);
            if (keyControls.length > 1) {
				nextIntent.putExtra("TRANSFER_PWD", cipherData[1]);
			}

			// 인증서 선택 화면으로 이동
			Intent certIntent = new Intent(this, CertManagementActivity.class);
			certIntent.putExtra("CERT_LIST_TYPE", 1);
			certIntent.putExtra("IS_VERIFY", true);
			certIntent.putExtra("TRANSFER_BANK_CD", bankCode);
			certIntent.putExtra("TRANSFER_SCRAP_CD", scrapCode);
			// Request code 8193 is handled in onActivityResult, which then launches nextIntent.
			startActivityForResult(certIntent, 8193);

		}else{

            Toast.makeText(this, "비밀번호는 "+pwdRules[0]+"입니다.",Toast.LENGTH_SHORT).show();
            switchKeypad( 0, false );
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result without data, such as a cancel, is ignored and the user stays here.
		if(data==null)
			return;

		switch (requestCode) {
			case 8193:
				if(data.hasExtra("SELECTED_CERT")) {
					nextIntent.putExtra("SELECTED_CERT", (Parcelable) data.getParcelableExtra("SELECTED_CERT"));
					// All extras of the launching intent, including WEBVIEW_ACTION_DATA, travel on
					// to the OTP screen.
					if (getIntent() != null) nextIntent.putExtras(getIntent());
					startActivityForResult(nextIntent, 8195);
				}
				break;

			case 8195:
				// A non-cancelled OTP result is passed to this activity's caller and the screen
				// closes; a cancel leaves it open for another try.
				if(resultCode!=RESULT_CANCELED) {
					setResult(resultCode, data);
					finish();
				}

				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_transfer_pwd);

		((CommTitleBar)findViewById(R.id.toolbar)).setOnClickListener(this);


		try {
			Intent intent = getIntent();
			// The bank code comes from the JSON in WEBVIEW_ACTION_DATA; a missing or bad entry
			// throws, is caught and leaves scrapCode null.
			if (intent != null && intent.hasExtra("WEBVIEW_ACTION_DATA")) {
				actionData = intent.getStringExtra("WEBVIEW_ACTION_DATA");
				JSONObject item = new JSONObject(actionData);
				if (item.has("bank_cd")) {
					bankCode = item.getString("bank_cd");
					scrapCode = SessionManager.mBizBankInfoList.get(bankCode).getBANK_SCRAP_CD();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		initTransKey();

		if (keyControls == null) {
			finish();
			return;
		}

		// currentIndex is still 0 here, so the account-password keypad opens first.
		switchKeypad( currentIndex, false );
	}


    /**
	 * Shows the keypad for the touched input.<br>
	 * If a different input was active, its keypad is closed first.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		String strTag = (String)v.getTag();
		int id = v.getId();

		// Only ACTION_DOWN on tagged views switches keypads.
		if( event.getAction()==MotionEvent.ACTION_DOWN && strTag!=null ){

			int tag = Integer.parseInt(strTag);

			if( id == R.id.keylayout ||
					id == R.id.keyscroll ||
					id == R.id.editText //input box
					){
				// Without this close the open request below would be ignored, because keypadActive
				// would still be true.
				if( currentIndex != tag )
					switchKeypad(currentIndex, true);

				switchKeypad( tag, false );

			}
		}
		// Returning false lets the touched view handle the event as well.
		return false;
	}
}
