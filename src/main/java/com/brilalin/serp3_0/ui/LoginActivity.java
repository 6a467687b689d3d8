/*
 * Runs the login screen: a one-time permission notice and a phone-state permission request come
 * first, and only then are the ID field, the keypad-backed password field and the login button
 * wired up. Login takes two server transactions: SCMS_MOBL_R001 sends the ID and the keypad cipher
 * data and returns business places, and the single place or the one the user picks is sent with
 * SCMS_MOBL_R002. A successful R002 fills the session, saves preferences and auto-login data, and
 * registers the push token through SCMS_MOBL_C001, whose reply opens the main screen. The flags
 * keypadShown and loginInProgress are shared by the touch handlers, the keypad callbacks and the
 * response handlers to decide whether to open or close the keypad or submit automatically.
 */
package com.brilalin.serp3_0.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.TransKeyCtrl;
import com.quarira.transkey.ITransKeyActionListener;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.db.SecureDbManager;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.AuthRequest;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.BizListResponse;
import com.brilalin.serp3_0.message.BizRecord;
import com.brilalin.serp3_0.message.LoginRequest;
import com.brilalin.serp3_0.message.PushRegisterRequest;
import com.brilalin.serp3_0.push.FcmTokenHelper;
import com.brilalin.serp3_0.ui.adapter.BizPlaceAdapter;
import com.brilalin.serp3_0.ui.bank2.BizPlace;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.comm.UiUtils;
import com.brilalin.serp3_0.util.PermissionHelper;

import java.util.ArrayList;

import org.json.JSONException;

import app.keypad.TranskeyIntentBuilder;
import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;

/**
 * 로그인 화면 Activity.
 */
public class LoginActivity extends BaseActivity implements ITransKeyActionListener, View.OnTouchListener, TranCallback {

	/**
	 * Scrolled by toggleKeypad so the login button stays in view while the keypad is open.
	 */
	private ScrollView scrollView;
	private EditText idInput;
	private EditText pwdInput;

	private FrameLayout loginLayout;
	private CheckBox autoLoginCheck;

	/**
	 * Extras of the launching intent, captured in initViews and forwarded unchanged to
	 * AutoLoginActivity and MainActivity.
	 */
	private Bundle intentExtras;
	/**
	 * Created in initViews with this activity as the callback, so every reply arrives in
	 * onTranResponse or onTranError keyed by transaction code.
	 */
	private TranManager tranRequester;
	/**
	 * Built once in initTransKey; its getCipherData() value is what gets sent as the password. It
	 * stays null if construction threw.
	 */
	private TransKeyCtrl transKeyCtrl = null;

	/**
	 * True between opening the keypad in toggleKeypad and the done/cancel callbacks or a forced
	 * hide; it gates the back key and toggleKeypad.
	 */
	private boolean keypadShown = false;
	/**
	 * Set when R001 succeeds and cleared on R001/R002 failures; done() checks it so finishing the
	 * keypad does not resubmit during a login.
	 */
	private boolean loginInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	/**
	 * Views are not initialized in onCreate; initViews runs only at the end of the permission flow
	 * started here. On first launch a full-screen popup is shown instead, and its dismissal
	 * continues the flow.
	 */
	@Override
	public void onAttachedToWindow() {
        // Only the key's presence matters, not its stored value.
        if (PrefsManager.getInstance(LoginActivity.this).contains("PERMISSION_AGREE")) {
			checkPhonePermission();
		} else {
			final View popupView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_popup_permission, null);
			final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupView.findViewById(R.id.btn_p_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			// The flag is written in the dismiss listener rather than the button handler, so every
			// way of closing the popup records agreement and moves on to the permission check.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					PrefsManager.getInstance(LoginActivity.this).put("PERMISSION_AGREE", "Y");
					checkPhonePermission();
				}
			});
			popup.setOutsideTouchable(false);
			popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}

		super.onAttachedToWindow();
	}

	/**
	 * On API 26 and later READ_PHONE_NUMBERS is requested together with READ_PHONE_STATE. A
	 * nonzero result starts initViews at once; a result of 0 leaves initialization to
	 * onRequestPermissionsResult.
	 */
	private void checkPhonePermission() {
        String[] selectPermissions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			selectPermissions = new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS };
		} else {
			selectPermissions = new String[] { Manifest.permission.READ_PHONE_STATE };
		}
        int result = PermissionHelper.requestPermission(LoginActivity.this, selectPermissions, 9001);
        if (result != 0) {
			initViews();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Any denied permission shows the settings dialog, and the views stay uninitialized. An
		// empty grantResults array leaves the flag true, so initViews runs. requestCode is not
		// checked.
		boolean permissionGranted = true;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				permissionGranted = false;
				break;
			}
		}

		if (!permissionGranted) {
			PermissionHelper.requestShowPermissionDialog(this);
		} else {
			initViews();
		}
	}

	@Override
	public void onBackPressed() {
		// While the keypad is open, back cancels it instead of asking to exit.
		if (keypadShown) {
			transKeyCtrl.cancel();
		} else {
			confirmExit();
		}
	}


	/**
	 * View 초기화
	 */
	private void initViews() {

		// This must come first: the listeners set below and later handlers all use tranRequester.
		tranRequester = new TranManager(this, this);

		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		idInput = (EditText) findViewById(R.id.et_id);
		// Holds the user ID saved after the last successful R002 response.
		String savId = PrefsManager.getInstance(LoginActivity.this).get("APP_LOGIN_ID");

		if (savId != null && !TextUtils.isEmpty(savId)) {
			idInput.setText(savId);
		}
		// The right-side drawable is also the tap target that onTouch checks on ACTION_UP to clear
		// the field.
		idInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_icon, 0);
		idInput.setOnTouchListener(this);

		pwdInput = (EditText) findViewById(R.id.editText);
		pwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_icon, 0);

		loginLayout = (FrameLayout) findViewById(R.id.ll_login);
		// Taps on ll_login are handled in this class's onClick; taps on the checkbox only reach
		// super.onClick.
		loginLayout.setOnClickListener(this);

		autoLoginCheck = (CheckBox) findViewById(R.id.chk_auto_login);
		autoLoginCheck.setOnClickListener(this);

		// 아이디 입력창의 다음-엔터 처리
		idInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					pwdInput.requestFocus();
					toggleKeypad(false);
					hideKeyboard(LoginActivity.this, idInput);
					return true;
				}
				return false;
			}
		});

		// 아이디 입력창의 포커스 변화 시 삭제버튼
		idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					idInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_input_icon, 0);
				} else {
					idInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_icon, 0);
				}
			}
		});

		// Must follow the pwdInput assignment, because initTransKey sets a touch listener on it.
		initTransKey();

		// 로그인 세션 관련 정보 초기화.
		SessionManager.getInstance().clearLoginInfo();

		Intent intent = getIntent();
		if (intent != null) {
			intentExtras = intent.getExtras();
			// An explicit logout wipes the stored auto-login flag, password and business number.
			// The extra is removed so the same intent does not repeat this.
			if (intent.hasExtra("IS_LOGOUT")) {
				intent.removeExtra("IS_LOGOUT");
				PrefsManager.getInstance(LoginActivity.this).remove("APP_IS_AUTO_LOGIN");
				PrefsManager.getInstance(LoginActivity.this).remove("APP_LOGIN_PWD");
				PrefsManager.getInstance(LoginActivity.this).remove("APP_BIZ_NO");
			} else if (intent.hasExtra("IS_AUTO_LOGOUT")) {
				if (PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
					Intent aIntent = new Intent(LoginActivity.this, AutoLoginActivity.class);
					aIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					if (intentExtras != null) {
						aIntent.putExtras(intentExtras);
					}
					startActivityForResult(aIntent, 8197);
					overridePendingTransition(0, 0);
				} else {
					intent.removeExtra("IS_AUTO_LOGOUT");
					DialogHelper.showAlert(this, "정상적으로 로그아웃 되었습니다.",
						getString(R.string.auto_logout), "다시 로그인하시기 바랍니다.",
						getString(R.string.confirm),
						new DialogHelper.DialogButtonListener() {
							@Override
							public void onClickDlgButton(DialogHelper.DialogButton buttonID) {
							}
						}, false);
				}
			} else if (intent.hasExtra("PUSH_INFO")) {
			}
		}
	}

	/**
	 * Besides deleting the stored auto-login data, this blanks both inputs and unchecks the box so
	 * the screen matches the cleared state.
	 */
	private void clearAutoLogin() {
		PrefsManager.getInstance(LoginActivity.this).remove("APP_IS_AUTO_LOGIN");
		PrefsManager.getInstance(LoginActivity.this).remove("APP_LOGIN_PWD");
        PrefsManager.getInstance(LoginActivity.this).remove("APP_BIZ_NO");
		idInput.setText("");
		pwdInput.setText("");
		autoLoginCheck.setChecked(false);
	}

	/**
	 * Binds the keypad controller to the layout's keypad views. Touches on the password field and
	 * the key strip open the keypad through onTouch. Only the first call constructs the
	 * controller; an exception is printed and leaves transKeyCtrl null.
	 */
	private void initTransKey() {
		View kbView = findViewById(R.id.ll_pwd);

		pwdInput.setOnTouchListener(this);
		kbView.findViewById(R.id.keylayout).setOnTouchListener(this);

		if (transKeyCtrl == null) {
			try {
				transKeyCtrl = new TransKeyCtrl(this);
				Intent i = TranskeyIntentBuilder.getIntentParam(
					getApplicationContext(),
					4,
					2,
					"",
					getString(R.string.login_password_hint),
					15,
					20,
					"비밀번호는 20자리 입니다",
					0,
					"",
					0,
					20
				);
				FrameLayout keypadContainer = (FrameLayout) findViewById(R.id.keypadContainer);
				// Looked up inside ll_pwd by the same id as pwdInput, so the controller writes
				// into the field the user sees.
				EditText pwInput = (EditText) kbView.findViewById(R.id.editText);
				HorizontalScrollView scrollView = (HorizontalScrollView) kbView.findViewById(R.id.keyscroll);
				LinearLayout keyLayout = (LinearLayout) kbView.findViewById(R.id.keylayout);
				ImageButton allClean = (ImageButton) kbView.findViewById(R.id.clearall);
				RelativeLayout balloon = (RelativeLayout) findViewById(R.id.keypadBallon);
				transKeyCtrl.init(i, keypadContainer, pwInput, scrollView, keyLayout, allClean, balloon);
				transKeyCtrl.setTransKeyListener(this);
				pwdInput.setHintTextColor(Color.parseColor("#c6c6c6"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs when keypad input finishes. A null intent only resets the flag. Otherwise, unless a
	 * login is underway or the ID field has focus, a simulated login tap goes through onClick,
	 * which requests the business-place list once the controller reports it is not shown.
	 */
	@Override
	public void done(Intent arg0) {
		keypadShown = false;

		if (arg0 == null) {
			return;
		}

		if (!loginInProgress && !idInput.isFocused()) {
			loginLayout.performClick();
		}
	}

	/**
	 * Clears whatever was typed into the keypad, so a cancelled entry is not sent.
	 */
	@Override
	public void cancel(Intent arg0) {
		keypadShown = false;
		transKeyCtrl.ClearAllData();
	}

	/**
	 * Replies are dispatched by transaction code, and any exception is only printed. For R001 the
	 * keypad closes first; "0000" marks the login as in progress and opens the place chooser;
	 * "5510" shows a short message; any other code shows an alert with the code.
	 */
	@Override
	public void onTranResponse(Context context, String trCode, Object object) {
		try {
			if (trCode.equals("SCMS_MOBL_R001")) {
				toggleKeypad(true);
				BizListResponse f1000033 = new BizListResponse(object);
				String rspCd = f1000033.getRESP_CD();
				String rspMsg = f1000033.getRESP_MSG();
				if (rspCd.equals("0000")) {
					loginInProgress = true;
					showBizPlaceDialog(f1000033.getREC());
				} else {
					loginInProgress = false;
					if (rspCd.equals("5510")) {
						UiUtils.showMessage(this, rspMsg);
					} else {
						DialogHelper.showAlert(this, "응답코드[" + rspCd + "]", rspMsg, getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
							@Override
							public void onClickDlgButton(DialogHelper.DialogButton buttonID) {
							}
						}, true);
					}
				}
			}
			else if (trCode.equals("SCMS_MOBL_R002")) {
				tranRequester.syncCookieManager();
				BizInfoResponse f1000052 = new BizInfoResponse(object);
				String rspCd = f1000052.getRESP_CD();

				// An empty code is treated as success just like "0000", so "" falls through to the
				// session setup below.
				if (!rspCd.isEmpty() && !rspCd.equals("0000")) {
					String rspMsg = f1000052.getRESP_MSG();
					loginInProgress = false;
					// For SMER0001, confirming the alert clears auto-login if it was on and blanks
					// the inputs and checkbox.
					if (rspCd.equals("SMER0001")) {
						DialogHelper.showAlert(this, rspMsg, getString(R.string.confirm), new DialogHelper.DialogButtonListener() {
							@Override
							public void onClickDlgButton(DialogHelper.DialogButton buttonID) {
								if (PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
									clearAutoLogin();
								}
								idInput.setText("");
								pwdInput.setText("");
								autoLoginCheck.setChecked(false);
							}
						}, false);
					} else if (rspCd.equals("5510")) {
						UiUtils.showMessage(this, rspMsg);
						if (PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
							clearAutoLogin();
							UiUtils.showMessage(this, "자동로그인 해제되었습니다.");
						}
					} else {
						DialogHelper.showAlert(this, "응답코드[" + rspCd + "]", rspMsg, getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
							@Override
							public void onClickDlgButton(DialogHelper.DialogButton buttonID) {
								if (PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
									clearAutoLogin();
								}
							}
						}, true);
					}
					// Leaving here skips session setup and push registration, so the screen stays
					// open.
					return;
				}

				// 로그인 사용자 정보 초기화.
				SessionManager.getInstance().initLoginInfo(f1000052);
				PrefsManager.getInstance(LoginActivity.this).put("APP_LOGIN_ID", f1000052.getUSER_ID());

				// Auto-login data is written only when the box is checked and auto-login is not
				// already on. The password saved is the keypad's cipher data, together with the
				// business number from the reply.
				if (autoLoginCheck.isChecked()) {
					if (!PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
						PrefsManager.getInstance(LoginActivity.this).put("APP_IS_AUTO_LOGIN", "true");
						PrefsManager.getInstance(LoginActivity.this).put("APP_LOGIN_PWD", transKeyCtrl.getCipherData());
                        PrefsManager.getInstance(LoginActivity.this).put("APP_BIZ_NO", f1000052.getBIZ_NO());
						if (!PrefsManager.getInstance(LoginActivity.this).get("APP_LOGIN_ID").equals(f1000052.getUSER_ID())) {
							PrefsManager.getInstance(LoginActivity.this).put("APP_LOGIN_ID", f1000052.getUSER_ID());
						}
					}
				}

				// Push settings from the reply are mirrored into PrefStore. The first two are
				// copied as they are; the others get defaults when empty, for example an empty
				// PUSH_NOTI2_STR_TM becomes "0830", PUSH_NOTI2_END_TM becomes "1830" and
				// PUSH_NOTI3_BASE_AMT becomes "10000000".
				PrefStore.getInstance().put("PUSH_NOTI_YN", f1000052.getPUSH_NOTI_YN());
				PrefStore.getInstance().put("PUSH_NOTI1_YN", f1000052.getPUSH_NOTI1_YN());
				PrefStore.getInstance().put("PUSH_NOTI2_YN", !TextUtils.isEmpty(f1000052.getPUSH_NOTI2_YN()) ? f1000052.getPUSH_NOTI2_YN() : "N");
				PrefStore.getInstance().put("PUSH_NOTI2_STR_TM", !TextUtils.isEmpty(f1000052.getPUSH_NOTI2_STR_TM()) ? f1000052.getPUSH_NOTI2_STR_TM() : "0830");
				PrefStore.getInstance().put("PUSH_NOTI2_END_TM", !TextUtils.isEmpty(f1000052.getPUSH_NOTI2_END_TM()) ? f1000052.getPUSH_NOTI2_END_TM() : "1830");
				PrefStore.getInstance().put("PUSH_NOTI3_YN", !TextUtils.isEmpty(f1000052.getPUSH_NOTI3_YN()) ? f1000052.getPUSH_NOTI3_YN() : "Y");
				PrefStore.getInstance().put("PUSH_NOTI3_BASE_AMT", !TextUtils.isEmpty(f1000052.getPUSH_NOTI3_BASE_AMT()) ? f1000052.getPUSH_NOTI3_BASE_AMT() : "10000000");
				PrefStore.getInstance().put("PUSH_NOTI4_YN", !TextUtils.isEmpty(f1000052.getPUSH_NOTI4_YN()) ? f1000052.getPUSH_NOTI4_YN() : "N");
				PrefStore.getInstance().put("PUSH_NOTI5_YN", !TextUtils.isEmpty(f1000052.getPUSH_NOTI5_YN()) ? f1000052.getPUSH_NOTI5_YN() : "Y");

				// The per-user database is opened on a background thread keyed by the session user
				// ID, so this must come after initLoginInfo. Failures are only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SecureDbManager.getInstance(LoginActivity.this).initDatabase(SessionManager.getInstance().getUSER_ID());
						} catch (Exception e) { e.printStackTrace(); }
					}
				}).start();

				// 푸시 토큰 등록
				registerPushToken(context);
			} else if (trCode.equals("SCMS_MOBL_C001")) {
				goToMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On an R002 error, auto-login data is cleared. On a C001 error, the message is shown as a
	 * toast and navigation continues anyway. On an R001 error, loginInProgress is reset. Other
	 * codes are ignored.
	 */
	@Override
	public void onTranError(Context context, String trCode, Object object) {
		switch (trCode) {
			case "SCMS_MOBL_R002":
				if (PrefsManager.getInstance(LoginActivity.this).get("APP_IS_AUTO_LOGIN").equals("true")) {
					clearAutoLogin();
				}
				break;
			case "SCMS_MOBL_C001":
				Toast.makeText(context, object.toString(), Toast.LENGTH_SHORT).show();
				goToMain();
				break;
			case "SCMS_MOBL_R001":
				loginInProgress = false;
				break;
		}
	}

	/**
	 * With exactly one record, the place is submitted directly and no dialog is shown. Otherwise
	 * every record becomes a list row. A JSONException keeps the rows collected so far and still
	 * shows the dialog, which then has an empty list when the count is 0.
	 */
	private void showBizPlaceDialog(BizRecord records) {
		final ArrayList<BizPlace> items = new ArrayList<BizPlace>();
		try {
			int count = records.getLength();
			records.moveFirst();
			// 대상 사업장 1개
			if (count == 1) {
				String bsnNm = records.getBIZ_NM();
				String bsnNo = records.getBIZ_NO();
				String sid = records.getUSE_INTT_ID();

				onBizPlaceSelected(new BizPlace(sid, bsnNm, bsnNo));
				return;
			}

			// 대상 사업장 2개 이상.
			for (int i_ = 0; i_ < count; i_++) {
				// Records are read by absolute index; moveFirst above only serves the
				// single-record case.
				records.move(i_);
				String bsnNm = records.getBIZ_NM();
				String bsnNo = records.getBIZ_NO();
				String sid = records.getUSE_INTT_ID();

				items.add(new BizPlace(sid, bsnNm, bsnNo));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder;
		// API 11 and later use the Holo light dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		BizPlaceAdapter spinnerAdapter = new BizPlaceAdapter(this, items);
		builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BizPlace item = items.get(which);
				onBizPlaceSelected(item);
				dialog.dismiss();
			}
		});
		View titleView = LayoutInflater.from(this).inflate(R.layout.biz_place_dialog_header_layout, null);
		builder.setCustomTitle(titleView);
		builder.setCancelable(false);

		// Layout params are adjusted after show(). The 30-unit margins are raw pixels.
		AlertDialog dlg = builder.create();
		dlg.getWindow().setDimAmount(0.75f);
		dlg.getListView().setVerticalScrollBarEnabled(false);
		dlg.show();
		ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) dlg.getListView().getLayoutParams();
		mParams.setMargins(30,0,30,30);
		// Above three items the list is capped at 150dp; at a display density of 2.0 that gives
		// 300 px. Three or fewer items keep their natural height.
		if (items.size() > 3) {
			ViewGroup.LayoutParams params = dlg.getListView().getLayoutParams();
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, this.getResources().getDisplayMetrics());
			params.height = height;
		}
	}

	/**
	 * The ID and cipher data are checked again because the dialog choice can come later than the
	 * original request; then R002 is sent with the chosen business number.
	 */
	private void onBizPlaceSelected(BizPlace bizPlace) {
		// 아이디 확인.
		String id = idInput.getText().toString().trim();
		if (TextUtils.isEmpty(id)) {
			DialogHelper.showAlert(LoginActivity.this, getString(R.string.login_input_id), getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
				@Override
				public void onClickDlgButton(DialogHelper.DialogButton buttonID) { }
			}, false);
			return;
		}

		// 패스워드 확인.
		String pwd = transKeyCtrl.getCipherData();
		if (TextUtils.isEmpty(pwd)) {
			DialogHelper.showAlert(LoginActivity.this, getString(R.string.login_input_pwd), getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
				@Override
				public void onClickDlgButton(DialogHelper.DialogButton buttonID) { }
			}, false);
			return;
		}

		// 로그인.
		requestAuth(id, pwd, bizPlace.getBSNN_NO());
	}

	/**
	 * Sends R002 with the ID, the cipher data and the business number, then stores the same cipher
	 * data in PrefStore under USER_PWD. Exceptions are printed with no message to the user.
	 */
	private void requestAuth(String mUserID, String pwd, String mBSN_NO) {
		try {
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setUSER_ID(mUserID);
			loginRequest.setPWD(pwd);
			loginRequest.setBIZ_NO(mBSN_NO);
			tranRequester.requestData("SCMS_MOBL_R002", loginRequest.getSendMessage(), true);
			PrefStore.getInstance().put("USER_PWD", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// false 이면 보안 키패드를 띄우고, true 이면 닫는다.
	private void toggleKeypad(boolean forceHide) {
		if (keypadShown && forceHide) {
			transKeyCtrl.finishTransKey(true);
			keypadShown = false;
		} else if (!keypadShown && !forceHide) {
			keypadShown = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pwdInput.requestFocus();
					transKeyCtrl.showKeypad(5);
				}
			});
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, (int) loginLayout.getY());
				}
			});
		}
	}

	/**
	 * 아이디/비밀번호 확인 후 사업장 목록 조회 요청.
	 */
	private void requestBizPlaceList() {
		// 아이디 확인.
		String id = idInput.getText().toString().trim();
		// Same validation as onBizPlaceSelected; an empty trimmed ID or empty cipher data stops
		// the request with an alert.
		if (TextUtils.isEmpty(id)) {
			DialogHelper.showAlert(LoginActivity.this, getString(R.string.login_input_id), getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
				@Override
				public void onClickDlgButton(DialogHelper.DialogButton buttonID) { }
			}, false);
			return;
		}

		// 패스워드 확인.
		String pwd = transKeyCtrl.getCipherData();
		if (TextUtils.isEmpty(pwd)) {
			DialogHelper.showAlert(LoginActivity.this, getString(R.string.login_input_pwd), getString(R.string.comm_dialog_btn_confirm), new DialogHelper.DialogButtonListener() {
				@Override
				public void onClickDlgButton(DialogHelper.DialogButton buttonID) { }
			}, false);
			return;
		}

		try {
			AuthRequest authRequest = new AuthRequest();
			authRequest.setUSER_ID(id);
			authRequest.setPWD(pwd);

			tranRequester.requestData("SCMS_MOBL_R001", authRequest.getSendMessage(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On ACTION_DOWN, a touch on the key strip or the password field opens the keypad, hides the
	 * system keyboard and consumes the event. On the ID field, the event is passed on untouched if
	 * the keypad is hidden; otherwise the keypad is closed. Any other view closes the keypad.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (id == R.id.keylayout || id == R.id.keyscroll || id == R.id.editText) {
				toggleKeypad(false);
				hideKeyboard(this, idInput);
				return true;
			} else if (id == R.id.et_id) {
				if (!idInput.isFocused()) {
					idInput.requestFocus();
				}
				if (!transKeyCtrl.isShown()) {
					return false;
				}
			}
			toggleKeypad(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (id == R.id.et_id) {
				// Index 2 is the right drawable in getCompoundDrawables' left, top, right, bottom
				// order.
				int drawableRight = 2;
				if (idInput.getCompoundDrawables()[drawableRight] != null) {
					if (idInput.isFocused()) {
						// The raw touch X is compared with the field's right edge minus the
						// drawable's width; a hit clears the ID and consumes the event.
						if (event.getRawX() >=
							(idInput.getRight() - idInput.getCompoundDrawables()[drawableRight].getBounds()
							.width())) {
							idInput.setText("");
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * While the keypad is shown, a login tap only finishes it; the done callback then submits.
	 * Otherwise the business-place list is requested directly.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_login) {
			if (transKeyCtrl.isShown()) {
				transKeyCtrl.finishTransKey(true);
			} else {
				requestBizPlaceList();
			}
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8197 matches the request code used to start AutoLoginActivity in initViews.
		if (requestCode == 8197) {
			if (resultCode == RESULT_OK) {
				goToMain();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the main screen with the original extras and FLAG_ACTIVITY_CLEAR_TOP, then finishes so
	 * back does not return to login.
	 */
	private void goToMain() {
		Intent aIntent = new Intent(getApplicationContext(), MainActivity.class);
		if (intentExtras != null) {
			aIntent.putExtras(intentExtras);
		}
		aIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(aIntent);
		finish();
	}

	@SuppressLint({"MissingPermission", "HandlerLeak"})
    private void registerPushToken(final Context context) {
		// The token arrives as the String in msg.obj. It is sent in a C001 request along with the
		// device model, OS release and the stored UUID from KEY_PREF_USER_UUID.
		FcmTokenHelper.getToken(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				String result = (String) msg.obj;
				DevLog.devLog("jdoe", result);

				try {
					PushRegisterRequest pushRegisterRequest = new PushRegisterRequest();
					pushRegisterRequest.set_pushserver_kind("FCM");
					pushRegisterRequest.set_push_id(result);
					pushRegisterRequest.set_model_name(android.os.Build.MODEL);
					pushRegisterRequest.set_os(android.os.Build.VERSION.RELEASE);
					pushRegisterRequest.set_company_id("EXAMPLECORP");
					pushRegisterRequest.set_device_id(PrefsManager.getInstance(context).get("KEY_PREF_USER_UUID"));
					pushRegisterRequest.set_remark("Android");
					pushRegisterRequest.set_gubn("C");
					tranRequester.requestData("SCMS_MOBL_C001", pushRegisterRequest.getSendMessage(), true);
				} catch (Exception e) {
					DevLog.e(e);
				}
			}
		});
	}

	/**
	 * Both arguments must be non-null. Clearing focus also triggers the ID field's focus listener,
	 * which switches its icon back.
	 */
	private void hideKeyboard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		view.clearFocus();
	}

}
