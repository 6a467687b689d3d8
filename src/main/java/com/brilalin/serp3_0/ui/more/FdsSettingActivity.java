/*
 * Keeps three push-notification flags and an "all" checkbox in PrefStore, and sends the push
 * settings with SCMS_MOBL_C003. checkBoxIds, pushKeys and pushCheckBoxes are parallel arrays:
 * onCheckedChanged uses them to store each box's state as soon as it changes, and onClick, which
 * runs after that write, decides whether to send now or first ask for a time window and amount in
 * a dialog. The dialog validates its input, stores it and sends; cancelling it unchecks the box
 * that opened it. sendPushSettings rebuilds the request from the store, and both transaction
 * callbacks do nothing.
 */
package com.brilalin.serp3_0.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.PushSettingsRequest;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.MenuPopupWindow;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import app.res2.prefs.PrefStore;
import app.res2.util.DateTimeUtil;

public class FdsSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TranCallback {

    /**
     * Where this screen's state lives, and the source sendPushSettings reads every push field
     * from.
     */
    private final PrefStore settingStore = PrefStore.getInstance();

    /**
     * Index i here matches pushKeys[i] and pushCheckBoxes[i], so the three arrays must keep the
     * same length and order.
     */
    private final int[] checkBoxIds = new int[]{
            R.id.cb_time_trans_receive,
            R.id.cb_amount_trans_receive,
            R.id.cb_hand_write_acct_receive
    };

    private final String[] pushKeys = new String[]{
            "PUSH_NOTI2_YN",
            "PUSH_NOTI3_YN",
            "PUSH_NOTI5_YN"
    };

    private final CheckBox[] pushCheckBoxes = new CheckBox[checkBoxIds.length];

    /**
     * Not stored under any key; its checked state is set from allPushChecked after each change,
     * apart from the user's own tap on it.
     */
    private CheckBox allPushCheck;

    /**
     * Opens a one-entry popup menu a third of the screen wide; the entry opens the time and amount
     * dialog with no cancel action, since no checkbox is waiting on it.
     */
    private void showSettingsMenu(View anchor) {
        String[] menu1Contents = new String[]{
                "알림 설정"
        };

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int margin = 30;

        MenuPopupWindow menu = new MenuPopupWindow(FdsSettingActivity.this,
                1,
                menu1Contents, null,
                false,
                new MenuPopupWindow.Menu1Listener() {
                    @Override
                    public void onMenu1Click(PopupWindow popupWindow) {
                        showTimeAmountDialog(null);
                        popupWindow.dismiss();
                    }
                }, dm.widthPixels / 3);

        Rect r = MenuPopupWindow.locateView(anchor);
        // 팝업 오른쪽 끝이 화면 오른쪽에서 여백 간격(dp를 px으로 환산)만큼 떨어지도록 위치 계산
        int rightMargin = r.left - (dm.widthPixels - (menu.getPopupWidth() + MenuPopupWindow.dpToPx(this, margin)));

        // Subtracting rightMargin cancels r.left, so the x offset is screen width minus popup
        // width minus the margin in pixels, whatever the anchor's position: on a 1080px screen
        // with a 360px popup and a 90px margin, x is 630 and the right edge sits at 990. The
        // popup's top is at the anchor's bottom.
        menu.showAtLocation(anchor, Gravity.NO_GRAVITY, (r.left - rightMargin), r.bottom);
    }

    /**
     * onCancelAction runs only when the dialog is cancelled (back key or touch outside); the
     * confirm path calls dismiss, which does not trigger the cancel listener, so a confirmed
     * dialog leaves the caller's checkbox checked.
     */
    private void showTimeAmountDialog(final Runnable onCancelAction) {
        final LayoutInflater li = LayoutInflater.from(this);
        final View call = li.inflate(R.layout.layout_popup_fds, null);

        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setView(call);
        ab.setCancelable(true);

        final EditText startHour = call.findViewById(R.id.et_start_hour);
        final EditText startMinute = call.findViewById(R.id.et_start_minute);

        final EditText endHour = call.findViewById(R.id.et_end_hour);
        final EditText endMinute = call.findViewById(R.id.et_end_minute);

        final EditText amountField = call.findViewById(R.id.et_amount);

        String savedStartTime = settingStore.get("PUSH_NOTI2_STR_TM");
        String savedEndTime = settingStore.get("PUSH_NOTI2_END_TM");

        String savedAmount = settingStore.get("PUSH_NOTI3_BASE_AMT");

        // Times are stored as HHMM, so the first two characters are the hour and the rest the
        // minutes: "0830" fills 08 and 30.
        if (savedStartTime != null && savedStartTime.length() >= 2) {
            startHour.setText(savedStartTime.substring(0, 2));
            startMinute.setText(savedStartTime.substring(2));
        }

        if (savedEndTime != null && savedEndTime.length() >= 2) {
            endHour.setText(savedEndTime.substring(0, 2));
            endMinute.setText(savedEndTime.substring(2));
        }

        amountField.setText(savedAmount);

        final AlertDialog alertDialog = ab.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelAction != null) {
                    onCancelAction.run();
                }
            }
        });

        call.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(startHour.getText().toString().trim())
                        || TextUtils.isEmpty(startMinute.getText().toString().trim())
                ) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_empty_start_time), Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(endHour.getText().toString().trim())
                        || TextUtils.isEmpty(endMinute.getText().toString().trim())
                ) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_empty_end_time), Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(amountField.getText().toString().trim())) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_empty_amount), Toast.LENGTH_LONG).show();
                    return;
                }

                String sh = null, sm = null, eh = null, em = null, amt = null;
                sh = DateTimeUtil.pubCharL(startHour.getText().toString(), 2, "0");
                sm = DateTimeUtil.pubCharL(startMinute.getText().toString(), 2, "0");
                eh = DateTimeUtil.pubCharL(endHour.getText().toString(), 2, "0");
                em = DateTimeUtil.pubCharL(endMinute.getText().toString(), 2, "0");
                amt = amountField.getText().toString();

                // isDigitsOnly rejects signs, spaces and decimal points; the amount gets the same
                // check but is stored as text and never parsed.
                if (!TextUtils.isDigitsOnly(sh)
                        || !TextUtils.isDigitsOnly(sm)
                ) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_start_time), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!TextUtils.isDigitsOnly(eh)
                        || !TextUtils.isDigitsOnly(em)
                ) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_end_time), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!TextUtils.isDigitsOnly(amt)) {
                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_amount), Toast.LENGTH_LONG).show();
                    return;
                }


                int shInt, smInt, shsmInt, ehInt, emInt, ehemInt;

                shInt = Integer.parseInt(sh);
                smInt = Integer.parseInt(sm);
                // Joining the two-digit hour and minute makes one comparable number: 08 and 30
                // give 830, 18 and 30 give 1830, so 830 < 1830 orders the times.
                shsmInt = Integer.parseInt(sh + sm);

                ehInt = Integer.parseInt(eh);
                emInt = Integer.parseInt(em);
                ehemInt = Integer.parseInt(eh + em);

                // Start must be 00:00 to 23:59; end may be up to 24:00, with hour 24 allowed only
                // at minute 00, so 2400 passes and 2430 fails. Equal times are rejected next, then
                // a start after the end, so a window cannot wrap past midnight: 2200 to 0600 gives
                // 2200 > 600 and is refused.
                if (!(shInt >= 0 && shInt <= 23 && smInt <= 59) || !(ehInt <= 24 && emInt <= 59 && (ehInt < 24 || emInt == 0))) {

                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_time_1), Toast.LENGTH_LONG).show();
                    return;

                } else if (shsmInt == ehemInt) {

                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_time_2), Toast.LENGTH_LONG).show();
                    return;

                } else if (shsmInt > ehemInt) {

                    Toast.makeText(FdsSettingActivity.this, getString(R.string.err_fds_push_setting_validation_time_3), Toast.LENGTH_LONG).show();
                    return;

                } else {

                    // The values are stored as HHMM strings and the amount as typed, and
                    // sendPushSettings must come after the puts because it reads them back from
                    // the store.
                    alertDialog.dismiss();

                    settingStore.put("PUSH_NOTI2_STR_TM", sh + sm);
                    settingStore.put("PUSH_NOTI2_END_TM", eh + em);
                    settingStore.put("PUSH_NOTI3_BASE_AMT", amt);

                    sendPushSettings();
                }
            }
        });

        alertDialog.show();
    }


    /**
     * Checkbox listeners are attached before the stored states are applied, so any box that
     * setChecked turns on fires onCheckedChanged and writes "Y" back to the same key, leaving the
     * store unchanged. allPushCheck is looked up last so allPushChecked sees all three restored
     * states; it gets no checked-change listener.
     */
    private void initView() {
        findViewById(R.id.toolbar).setOnClickListener(this);

        for (int i = 0; i < checkBoxIds.length; ++i) {
            pushCheckBoxes[i] = findViewById(checkBoxIds[i]);
            pushCheckBoxes[i].setOnClickListener(this);
            pushCheckBoxes[i].setOnCheckedChangeListener(this);
        }

        for (int i = 0; i < pushCheckBoxes.length; ++i) {
            String settingValue = settingStore.get(pushKeys[i]);
            // Only an exact "Y" checks a box; null, empty or any other value leaves it unchecked.
            boolean checked = "Y".equals(settingValue);
            pushCheckBoxes[i].setChecked(checked);
        }

        allPushCheck = findViewById(R.id.cb_all_push_receive);
        allPushCheck.setOnClickListener(this);
        allPushCheck.setChecked(allPushChecked());
    }

    private boolean allPushChecked() {
        boolean state = true;

        for (CheckBox checkBox : pushCheckBoxes) {
            if (!checkBox.isChecked()) {
                state = false;
                break;
            }
        }

        return state;
    }

    /**
     * Takes the user id from SessionManager and every push field from the store, not from the
     * checkboxes; an empty or missing value falls back to "N" for flags, 0830 and 1830 for the
     * window and 10000000 for the amount. Keys this screen never writes are still sent with their
     * stored value or default. A new TranManager is made per call.
     */
    private void sendPushSettings() {
        try {
            PushSettingsRequest pushSettingsRequest = new PushSettingsRequest();
            pushSettingsRequest.setUSER_ID(SessionManager.getInstance().getUSER_ID());
            pushSettingsRequest.setPUSH_NOTI_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI_YN")) ? "N" : settingStore.get("PUSH_NOTI_YN"));
            pushSettingsRequest.setPUSH_NOTI1_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI1_YN")) ? "N" : settingStore.get("PUSH_NOTI1_YN"));
            pushSettingsRequest.setPUSH_NOTI2_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI2_YN")) ? "N" : settingStore.get("PUSH_NOTI2_YN"));
            pushSettingsRequest.setPUSH_NOTI2_STR_TM(TextUtils.isEmpty(settingStore.get("PUSH_NOTI2_STR_TM")) ? "0830" : settingStore.get("PUSH_NOTI2_STR_TM"));
            pushSettingsRequest.setPUSH_NOTI2_END_TM(TextUtils.isEmpty(settingStore.get("PUSH_NOTI2_END_TM")) ? "1830" : settingStore.get("PUSH_NOTI2_END_TM"));
            pushSettingsRequest.setPUSH_NOTI3_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI3_YN")) ? "N" : settingStore.get("PUSH_NOTI3_YN"));
            pushSettingsRequest.setPUSH_NOTI3_BASE_AMT(TextUtils.isEmpty(settingStore.get("PUSH_NOTI3_BASE_AMT")) ? "10000000" : settingStore.get("PUSH_NOTI3_BASE_AMT"));
            pushSettingsRequest.setPUSH_NOTI4_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI4_YN")) ? "N" : settingStore.get("PUSH_NOTI4_YN"));
            pushSettingsRequest.setPUSH_NOTI5_YN(TextUtils.isEmpty(settingStore.get("PUSH_NOTI5_YN")) ? "N" : settingStore.get("PUSH_NOTI5_YN"));
            TranManager manager = new TranManager(FdsSettingActivity.this, FdsSettingActivity.this);
            manager.requestData("SCMS_MOBL_C003", pushSettingsRequest.getSendMessage(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fds_setting);

        initView();
    }

    /**
     * The store already holds the new values before the request is sent, and nothing here changes
     * them, whatever the outcome.
     */
    @Override
    public void onTranError(Context context, String mcaCode, Object object) {

    }

    @Override
    public void onTranResponse(Context context, String mcaCode, Object object) {

    }

    /**
     * Fires for taps and for programmatic setChecked calls alike (initView, the "all" box, the
     * cancel runnables), so the store follows each state change of the three boxes. Views not in
     * checkBoxIds find no key and are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int targetId = buttonView.getId();
        String key = null;

        for (int i = 0; i < checkBoxIds.length; ++i) {
            if (checkBoxIds[i] == targetId) {
                key = pushKeys[i];
                break;
            }
        }

        if (key == null) {
            return;
        }

        settingStore.put(key, isChecked ? "Y" : "N");
    }

    /**
     * For a CheckBox this runs after the toggle and after onCheckedChanged has stored it, so
     * sendPushSettings already sees the new value.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_title_right_menu) {
            showSettingsMenu(v);
        } else if (v.getId() == allPushCheck.getId()) {
            CheckBox checkBox = (CheckBox) v;
            for (CheckBox cb : pushCheckBoxes) {
                cb.setChecked(checkBox.isChecked());
            }
            sendPushSettings();
        } else {

            // Turning this box off sends at once. Turning it on only opens the dialog: the store
            // already holds "Y", the request goes out on confirm, and cancelling unchecks the box
            // (storing "N") and updates the "all" box, without sending.
            if (v.getId() == R.id.cb_time_trans_receive) {
                CheckBox checkBox = (CheckBox) v;
                if (!checkBox.isChecked()) {
                    sendPushSettings();
                } else {

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            checkBox.setChecked(false);
                            allPushCheck.setChecked(allPushChecked());
                        }
                    };

                    showTimeAmountDialog(r);
                }
            } else if (v.getId() == R.id.cb_amount_trans_receive) {
                CheckBox checkBox = (CheckBox) v;
                if (!checkBox.isChecked()) {
                    sendPushSettings();
                } else {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            checkBox.setChecked(false);
                            allPushCheck.setChecked(allPushChecked());
                        }
                    };

                    showTimeAmountDialog(r);
                }
            } else if (v.getId() == R.id.cb_hand_write_acct_receive) {
                // This flag needs no extra input, so both directions send at once.
                sendPushSettings();
            } else {
                // Any other view, such as the toolbar, goes to BaseActivity; the return skips the
                // "all" recompute.
                super.onClick(v);
                return;
            }

            allPushCheck.setChecked(allPushChecked());
        }


    }
}
