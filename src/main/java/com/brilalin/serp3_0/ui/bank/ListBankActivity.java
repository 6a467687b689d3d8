/*
 * Shows a selectable grid of banks for an individual ("0") or business ("1") organisation type,
 * built from a JSON bank list held in PrefStore, with banks already registered marked and ignored
 * on tap. Banks that need a login are selected only through IdPwdDialog, which takes an ID and a
 * password from the secure keypad and saves them to the item and to PrefsManager. The next button
 * opens CertManagementActivity. If it returns OK, InquiryAccountActivity opens with the selected
 * banks, and its result is passed back to this activity's caller before this activity finishes.
 * bankList is shared with SelectableBankAdapter, which also holds the selection.
 */
package com.brilalin.serp3_0.ui.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyCtrl;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.account.InquiryAccountActivity;
import com.brilalin.serp3_0.ui.adapter.SelectableBankAdapter;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import com.brilalin.serp3_0.ui.certificate.CertManagementActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;

import app.res2.log.DevLog;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import app.keypad.TranskeyIntentBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TAG = ListBankActivity.class.getSimpleName();

    private GridView gridView;

    /**
     * Fixed to true, so the grid and adapter always use multiple choice.
     */
    private boolean multiSelect = true;

    private ArrayList<BankInfo> bankList;
    private SelectableBankAdapter bankAdapter;

    /**
     * Bank codes already registered, taken from the launching intent; matching banks cannot be
     * selected.
     */
    private ArrayList<String> registeredCodes;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The selection lives in the adapter, so an empty selection stops here with a
                // toast.
                if (bankAdapter.getSelectInstList().size() == 0) {
                    Toast.makeText(this, "은행을 선택하세요.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(ListBankActivity.this, CertManagementActivity.class);
                    // The launching extras are passed on so the certificate screen sees the same
                    // context, plus a list-type flag.
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }

                    intent.putExtra("CERT_LIST_TYPE", 1);
                    startActivityForResult(intent, 8193);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_bank);
        findViewById(R.id.step1).setSelected(true);
        findViewById(R.id.tv_step1).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_next).setOnClickListener(this);

        bankList = new ArrayList<>();
        registeredCodes = new ArrayList<>();

        gridView = (GridView) findViewById(R.id.grid_view);
        // The same flag drives both the grid's choice mode and the adapter's selection mode, so
        // the two stay consistent.
        gridView.setChoiceMode(multiSelect ? GridView.CHOICE_MODE_MULTIPLE : GridView.CHOICE_MODE_SINGLE);
        bankAdapter = new SelectableBankAdapter(this, bankList, multiSelect);
        gridView.setAdapter(bankAdapter);

        if (getIntent() != null && getIntent().hasExtra("REGISTERED_BANK_CODE_LIST")) {
            registeredCodes = getIntent().getStringArrayListExtra("REGISTERED_BANK_CODE_LIST");
        }

        String orgTypeCode = "";
        if (getIntent() != null && getIntent().hasExtra("ORG_TYPE_CODE")) {
            orgTypeCode = getIntent().getStringExtra("ORG_TYPE_CODE");
        }

        CommTitleBar titleBar = (CommTitleBar) findViewById(R.id.toolbar);
        // An organisation type other than "0" or "1" returns before banks are loaded and before
        // the title and item click listeners are set, leaving the grid empty and untappable.
        if ("0".equals(orgTypeCode)) {
            titleBar.setCommTitle(getString(R.string.select_bank_title) + "(" + getString(R.string.individual) + ")");
        } else if ("1".equals(orgTypeCode)) {
            titleBar.setCommTitle(getString(R.string.select_bank_title) + "(" + getString(R.string.business) + ")");
        } else {
            return;
        }

        titleBar.setOnClickListener(this);
        loadBanks(orgTypeCode);

        gridView.setOnItemClickListener(this);
    }

    private void loadBanks(String orgTypeCode) {
        try {
            JSONObject jobj;
            JSONArray jarr;

            DevLog.devLog("dddd", PrefStore.getInstance().get("BIZ_BANK_LIST"));
            // Type "0" reads the individual bank list and anything else the business list, each
            // stored as a JSON array string.
            if ("0".equals(orgTypeCode)) {
                jarr = new JSONArray(PrefStore.getInstance().get("PRV_BANK_LIST"));
            } else {
                jarr = new JSONArray(PrefStore.getInstance().get("BIZ_BANK_LIST"));
            }

            for (int i = 0; i < jarr.length(); i++) {
                jobj = (JSONObject) jarr.get(i);
                BankInfo bankInfo = new BankInfo();
                bankInfo.setBANK_CD(jobj.getString("c_bank_cd"));
                bankInfo.setBANK_NM(jobj.getString("c_bank_name"));
                bankInfo.setBANK_SCRAP_CD(jobj.getString("c_bank_scrap_cd"));
                bankInfo.setDISPLAY_ORDER(jobj.getInt("c_display_order"));
                // Any value other than a case-insensitive "Y" means the bank needs no ID and
                // password.
                bankInfo.setIdPwdYN(jobj.getString("c_id_input_yn").equalsIgnoreCase("Y"));
                bankInfo.setBANK_TYPE_CD(orgTypeCode);

                // A bank is marked registered when its bank code equals one of the passed codes
                // exactly.
                for (int idx = 0; idx < registeredCodes.size(); idx++) {
                    if (bankInfo.getBANK_CD().equals(registeredCodes.get(idx))) {
                        bankInfo.setRegistered(true);
                        break;
                    }
                }
                bankList.add(bankInfo);
            }
            bankAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8193:
                if (resultCode == Activity.RESULT_OK) {
                    // The selected values are copied in key order into a plain list for the next
                    // screen.
                    SparseArray bankInstCodes = bankAdapter.getSelectInstList();
                    ArrayList bankCodes = new ArrayList<>();
                    int size = bankInstCodes.size();
                    for (int i = 0; i < size; i++) {
                        bankCodes.add(bankInstCodes.valueAt(i));
                    }

                    Intent intent = new Intent(ListBankActivity.this, InquiryAccountActivity.class);
                    // The extras are layered in order: launch extras, then the certificate
                    // screen's result extras, which replace equal keys, then the inquiry type and
                    // bank list, set last.
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    if (data != null && data.getExtras() != null) {
                        intent.putExtras(data.getExtras());
                    }
                    intent.putExtra("INQUIRY_TYPE", InquiryAccountActivity.INQUIRY_TYPE_REGIST);
                    intent.putParcelableArrayListExtra("SELECTED_BANK_LIST", bankCodes);
                    startActivityForResult(intent, 4101);
                }
                break;
            case 4101:
                // The inquiry screen's result code and data go back unchanged to this activity's
                // caller.
                setResult(resultCode, data);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered banks ignore taps.
        if (bankList.get(position).isRegistered()) {
            return;
        }

        // An unselected bank that needs a login opens the dialog, which toggles the selection
        // itself on confirm. A bank already selected is simply deselected, with no dialog.
        if (bankList.get(position).isIdPwdYN() && !((SelectableBankAdapter.BankItemView) view).isSelect()) {
            new IdPwdDialog(this, position, view).show();
        } else {
            bankAdapter.toggle(view, position);
        }
    }

    /**
     * Dialog for one bank's login: the ID goes through a normal EditText and the password through
     * the TransKey keypad. position and anchorView identify the grid cell to toggle on confirm.
     */
    private class IdPwdDialog extends AlertDialog implements ITransKeyActionListener, View.OnTouchListener, View.OnClickListener {
        private Context context;
        private View dialogView;
        private View anchorView;
        private EditText idInput;
        private EditText pwdInput;

        private ScrollView scrollView;
        private CheckBox notUseInfoCheck;
        private TextView confirmButton;

        private TransKeyCtrl keypad = null;
        /**
         * Tracks whether the keypad is open, so show and hide requests are not repeated.
         */
        private boolean keypadShown = false;

        private int position;

        public IdPwdDialog(Context context, int position, View anchorView) {
            super(context, R.style.DialogTheme);
            this.context = context;
            this.anchorView = anchorView;
            this.position = position;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        private void setupKeypad() {
            // dialogView must already be inflated, so this runs only after onCreate has set it.
            View idPwdLayout = dialogView.findViewById(R.id.ll_pwd);
            pwdInput.setOnTouchListener(this);
            View keyLayout = idPwdLayout.findViewById(R.id.keylayout);
            keyLayout.setOnTouchListener(this);
            // The keypad is built once per dialog and reused while the dialog lives.
            if (keypad == null) {
                try {
                    keypad = new TransKeyCtrl(ListBankActivity.this);
                    Intent intentParam = TranskeyIntentBuilder.getIntentParam(context,
                            4, 2, "",
                            getString(R.string.login_password_hint), 15, 20,
                            "비밀번호는 20자리 입니다", 0, "", 0, 20);
                    // An unqualified findViewById here resolves to the Dialog's own method, so the
                    // container and balloon are looked up in the dialog's window.
                    FrameLayout keypadContainer = (FrameLayout) findViewById(R.id.keypadContainer);

                    keypad.init(intentParam, keypadContainer,
                            (EditText) idPwdLayout.findViewById(R.id.editText),
                            (HorizontalScrollView) idPwdLayout.findViewById(R.id.keyscroll),
                            (LinearLayout) idPwdLayout.findViewById(R.id.keylayout),
                            (ImageButton) idPwdLayout.findViewById(R.id.clearall),
                            (RelativeLayout) findViewById(R.id.keypadBallon));

                    keypad.setTransKeyListener(this);
                    ((EditText)idPwdLayout.findViewById(R.id.editText)).setHintTextColor(Color.parseColor("#c6c6c6"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void hideKeyboard(Context context, View v) {
            if (context == null || v == null) {
                return;
            }
            ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Focus is cleared as well, so the ID field does not keep the cursor while the keypad
            // is in use.
            v.clearFocus();
        }

        private void toggleKeypad(boolean doHide) {
            // Hides only when shown and shows only when hidden; the other two combinations do
            // nothing.
            if (keypadShown && doHide) {
                keypad.finishTransKey(true);
                keypadShown = false;
                return;
            }
            if (!keypadShown && !doHide) {
                keypadShown = true;
                ListBankActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pwdInput.requestFocus();
                        keypad.showKeypad(5);
                    }
                });

                // Posted so the scroll runs after layout, bringing the confirm button into view
                // above the keypad.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, (int)findViewById(R.id.tv_confirm).getY());
                    }
                });
            }
        }
        @Override
        public void cancel(Intent intent) {
            // Cancelling also clears whatever was typed, so a later confirm sees no cipher data.
            keypadShown = false;
            keypad.ClearAllData();
        }

        @Override
        public void done(Intent intent) {
            keypadShown = false;
            if (intent == null) {
                return;
            }
            // Input shorter than 6 characters is ignored; otherwise finishing the keypad acts as a
            // tap on confirm.
            if (intent.getIntExtra("mTK_dataLength", 0) < 6) {
                return;
            }
            onClick(confirmButton);
        }

        @Override
        public void onBackPressed() {
            // Back only closes the keypad. The dialog itself is never dismissed here because the
            // superclass method is not called.
            if (keypadShown) {
                keypad.finishTransKey(true);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // With the checkbox ticked, the bank is selected without credentials. Otherwise
                // both the ID and the keypad's cipher data must be non-empty.
                if (notUseInfoCheck.isChecked()) {
                    bankAdapter.toggle(anchorView, position);
                } else if (!TextUtils.isEmpty(idInput.getText()) && !TextUtils.isEmpty(keypad.getCipherData())) {

                    bankAdapter.toggle(anchorView, position);
                    bankAdapter.getItem(position).setmBankLoginID(idInput.getText().toString().trim());
                    bankAdapter.getItem(position).setmBankLoginPWD(keypad.getCipherData());

                    // Saved under keys built from the bank code plus a suffix, so each bank keeps
                    // its own ID and password entry.
                    PrefsManager.getInstance(ListBankActivity.this)
                            .put(bankList.get(position).getBANK_CD() + "BANK_INPUT_ID",idInput.getText().toString().trim());

                    PrefsManager.getInstance(ListBankActivity.this)
                            .put(bankList.get(position).getBANK_CD() + "BANK_INPUT_PWD",keypad.getCipherData());
                }
                // The dialog closes even when fields were empty, and in that case the bank stays
                // unselected.
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            // Views are looked up on dialogView before setContentView, because setupKeypad and the
            // listeners need them all.
            dialogView = LayoutInflater.from(context).inflate(R.layout.input_id_pwd_dialog_layout, null);
            TextView idPwdDesc = (TextView) dialogView.findViewById(R.id.desc);
            idPwdDesc.setText(String.format(getString(R.string.input_id_pwd_desc), bankList.get(position).getBANK_NM()));

            idInput = (EditText) dialogView.findViewById(R.id.et_id);
            idInput.setOnTouchListener(this);

            pwdInput = (EditText) dialogView.findViewById(R.id.editText);
            pwdInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.password_icon,0);
            scrollView = (ScrollView)dialogView.findViewById(R.id.scroll_view);
            notUseInfoCheck = (CheckBox) dialogView.findViewById(R.id.chk_not_use_info);

            idInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        idInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.close_input_icon,0);
                    } else {
                        idInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.login_icon,0);
                    }
                }
            });

            idInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Moving "next" from the ID field hands input over to the secure keypad and
                    // hides the system keyboard.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        pwdInput.requestFocus();
                        toggleKeypad(false);
                        hideKeyboard(outerActivity(), idInput);
                        return true;
                    }
                    return false;
                }
            });
            confirmButton = (TextView) dialogView.findViewById(R.id.tv_confirm);
            confirmButton.setOnClickListener(this);
            setContentView(dialogView);

            // Not cancelable, so only confirm closes the dialog.
            setCancelable(false);
            setupKeypad();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int viewId = v.getId();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // A touch on the password area opens the secure keypad, hides the system keyboard
                // and consumes the event.
                if (viewId == R.id.keylayout || viewId == R.id.keyscroll || viewId == R.id.editText) {
                    toggleKeypad(false);
                    hideKeyboard(this.context, idInput);
                    return true;
                } else if (viewId == R.id.et_id) {
                    if (!idInput.isFocused()) {
                        idInput.requestFocus();
                    }
                    // With the keypad closed, the event passes on so the system keyboard can
                    // handle the ID field. With it open, control falls through and the keypad is
                    // hidden first.
                    if (!keypad.isShown()) {
                        return false;
                    }
                }
                toggleKeypad(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (viewId == R.id.et_id) {
                    // a tap on the clear icon at the right edge empties the field
                    if (idInput.getCompoundDrawables()[2] == null
                            || !idInput.isFocused()
                            || event.getX() < idInput.getWidth() - idInput.getCompoundDrawables()[2].getBounds().width()) {
                        return false;
                    }
                    idInput.setText("");
                    return true;
                }
            }
            return false;
        }

        /**
         * Gives anonymous listeners inside the dialog a direct reference to the enclosing
         * activity.
         */
        final ListBankActivity outerActivity() {
            return ListBankActivity.this;
        }
    }
}
