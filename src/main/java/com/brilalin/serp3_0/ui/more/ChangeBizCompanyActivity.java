/*
 * Shows the accounts saved on this device, grouped with the business places the server returns for
 * each, and switches the session to a chosen place. The saved accounts live in a JSON array that
 * is persisted as a string under SAVE_USERS. userList holds one group per entry of that array, in
 * the same order. Delete, edit and the place response all rely on the same index meaning the same
 * account in both. Tapping a place that is not current stores the chosen id, password and business
 * number, then sends a logout request. When that request answers, the stored login is cleared and
 * IntroActivity starts with the chosen values. The inner dialog adds an account, or re-enters an
 * account's password, and verifies it with the server before it is saved.
 */
package com.brilalin.serp3_0.ui.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarira.transkey.TransKeyCtrl;
import com.brilalin.serp3_0.IntroActivity;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.message.PingRequest;
import com.brilalin.serp3_0.message.RecordListRequest;
import com.brilalin.serp3_0.message.UserInfoResponse;
import com.brilalin.serp3_0.message.ResultListResponse;
import com.brilalin.serp3_0.message.LoginRequest2;
import com.brilalin.serp3_0.message.ResultResponse;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.bank2.BizPlace;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import app.res.json.comm.message.SendMessage;
import app.res2.prefs.PrefStore;
import app.res2.prefs.PrefsManager;
import app.keypad.TranskeyIntentBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBizCompanyActivity extends BaseActivity implements TranCallback,
        BizListAdapter.GroupActionListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private ExpandableListView bizListView;
    private BizListAdapter bizAdapter;
    private TranManager transaction;
    /**
     * Filled by onChildClick and read only when the SCMS_MOBL_R003 response arrives, where they
     * become the extras for IntroActivity.
     */
    private String changeUserId, changeUserPwd, changeBizNo;

    private TextView currentBizText;
    /**
     * The adapter is built on this same list object, so the code clears it or adds to it in place
     * and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<UserBizGroup> userList;

    /**
     * Entries are objects with USER_ID and PWD. onCreate moves the logged-in user to index 0, and
     * loadUserList builds userList in this order.
     */
    private JSONArray savedUsers;
    /**
     * Holds the dialog opened most recently. onTranResponse reads its editIndex and pwdErrorText,
     * so an SCMS_MOBL_R007 answer is applied to that dialog.
     */
    private AddUserDialog addUserDialog;

    /**
     * Takes the id from the system keyboard and the password from the TransKeyCtrl keypad. A touch
     * on one input hides the other input method, so the two never stay open together. An editIndex
     * of -1 means add mode; any other value is an index into userList and savedUsers.
     */
    private class AddUserDialog extends AlertDialog implements com.quarira.transkey.ITransKeyActionListener, View.OnTouchListener, View.OnClickListener {

        private EditText pwdInput, userIdInput;
        private TextView saveButton, cancelButton, idErrorText, pwdErrorText;
        private Context context;
        private int editIndex; // editIndex > -1 : 수정
        private View dialogView;
        private TransKeyCtrl transKey = null;
        private boolean keypadShown = false;
        private ScrollView scrollView;

        public AddUserDialog(Context context, int editIndex, View view) {
            super(context, R.style.DialogTheme);
            this.context = context;
            this.editIndex = editIndex;
            // Must run before content is set; setContentView happens later, in onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        /*
       키패드 초기설정
        */
        private void initTransKey() {
            // The keypad views are looked up through the dialog's own content, so this method has
            // to run after setContentView, as onCreate does.
            View keyPadLayout = dialogView.findViewById(R.id.ll_pwd);
            pwdInput.setOnTouchListener(this);
            keyPadLayout.findViewById(R.id.keylayout).setOnTouchListener(this);
            // The keypad is created only once for each dialog; later calls only re-register the
            // touch listeners.
            if (transKey == null) {
                try {
                    transKey = new TransKeyCtrl(ChangeBizCompanyActivity.this);
                    Intent mIntent = TranskeyIntentBuilder.getIntentParam(
                            context,
                            5,
                            2,
                            "",
                            getString(R.string.login_input_pwd),
                            15,
                            20,
                            "비밀번호는 20자리 입니다",
                            0,
                            "",
                            0,
                            20);
                    transKey.init(
                            mIntent,
                            (FrameLayout) findViewById(R.id.keypadContainer),
                            (EditText) keyPadLayout.findViewById(R.id.editText),
                            (HorizontalScrollView) keyPadLayout.findViewById(R.id.keyscroll),
                            (LinearLayout) keyPadLayout.findViewById(R.id.keylayout),
                            (ImageButton) keyPadLayout.findViewById(R.id.clearall),
                            (RelativeLayout) findViewById(R.id.keypadBallon));
                    // The dialog receives the keypad's cancel and done callbacks.
                    transKey.setTransKeyListener(AddUserDialog.this);
                    EditText edittext = (EditText) keyPadLayout.findViewById(R.id.editText);
                    edittext.setHintTextColor(Color.parseColor("#c6c6c6"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing when either argument is null; otherwise it dismisses the soft keyboard for
         * the view's window and drops its focus.
         */
        private void hideKeyboard(Context context, View view) {
            if (context != null && view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }

        }

        /*
        키패드 보여주거나 숨김
     */
        private void toggleKeypad(boolean forceHide) {
            if (keypadShown && forceHide) {
                transKey.finishTransKey(true);
                keypadShown = false;
            } else if (!keypadShown && !forceHide) {
                keypadShown = true;
                pwdInput.requestFocus();
                pwdErrorText.setText("");

                // showKeypad runs 200 ms later on the main looper. The callers dismiss the system
                // keyboard around this call, so the keypad opens after that dismissal has been
                // requested.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transKey.showKeypad(5);
                    }
                }, 200);

                // The scroll is posted so it runs after layout, when the save button's y position
                // is known; this keeps the bottom of the form visible above the keypad.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        //finds the bottomost last view
                        scrollView.scrollTo(0, (int) findViewById(R.id.tv_save).getY());
                    }
                });

            }
        }

        /**
         * Checks run in order and stop at the first failure: empty id, then empty cipher, then
         * fewer than 6 typed characters. In add mode a duplicate id is then rejected. On success
         * the account is appended to savedUsers before the server replies. onTranResponse keeps
         * that entry or removes the last one, and onTranError removes the last one.
         */
        private void saveNewUser(){
            String newUserId = userIdInput.getText().toString().trim();
            // The password is kept only as keypad cipher data, and its length check below uses
            // getInputLength, not the length of this string.
            String newPwd = transKey.getCipherData();
            if (userIdInput.isFocused())
                hideKeyboard(ChangeBizCompanyActivity.this, userIdInput);

            // Both messages are cleared first, so only the message for the current failure stays
            // on screen.
            idErrorText.setText("");
            pwdErrorText.setText("");

            // 유효성 검사
            if (newUserId == null || TextUtils.isEmpty(newUserId)) {
                idErrorText.setText("아이디를 입력해주세요.");
            } else if (newPwd == null || TextUtils.isEmpty(transKey.getCipherData())) {
                pwdErrorText.setText("비밀번호를 입력해주세요.");
            } else if (transKey.getInputLength() < 6) {
                pwdErrorText.setText("비밀번는 최소 6자리입니다.");
            } else {
                // 추가 시 같은 아이디 있는지 검사
                if (editIndex == -1) {
                    // The comparison is exact and case-sensitive against the trimmed id, so "abc"
                    // and "abc " count as the same id, but "abc" and "ABC" do not.
                    for (int i = 0; i < userList.size(); i++) {
                        if (newUserId.equals(userList.get(i).getUserID())) {
                            idErrorText.setText("이미 등록된 아이디 입니다.");
                            return;
                        }
                    }
                }
                try{
                    LoginRequest2 loginRequest = new LoginRequest2();
                    loginRequest.setUSER_ID(newUserId);
                    loginRequest.setPWD(newPwd);
                    // The request is asynchronous; its result comes back in onTranResponse under
                    // the same code.
                    transaction.requestData("SCMS_MOBL_R007", loginRequest.getSendMessage(), true);

                    // 저장된 사용자 목록 새로 설정
                    JSONObject user = new JSONObject();
                    user.put("USER_ID", newUserId);
                    user.put("PWD", newPwd);
                    // In edit mode this also appends a new object; on success the old entry at
                    // editIndex is removed, so the account moves to the end before the current
                    // user is brought to the front.
                    savedUsers.put(user);
                } catch (Exception e){e.printStackTrace();}
            }
        }


        /**
         * Keypad cancel wipes the typed data, so a later save sees an empty cipher and reports the
         * missing password.
         */
        @Override
        public void cancel(Intent mIntent) {
            keypadShown = false;
            transKey.ClearAllData();
        }

        @Override
        public void done(Intent mIntent) {
            keypadShown = false;
            // A null intent only resets the flag; saving starts only when the keypad finishes with
            // a result.
            if (mIntent == null) return;
            saveNewUser();
        }

        @Override
        public void onBackPressed() {
            // super is not called, so back does not dismiss the dialog; it only closes an open
            // keypad, and only the cancel button dismisses.
            if (keypadShown)
                transKey.finishTransKey(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_save: //저장
                    // While the keypad is open, the first tap on save only closes it.
                    if (transKey.isShown()) {
                        transKey.finishTransKey(true);
                    } else {
                        saveNewUser();
                    }
                    break;
                case R.id.tv_cancel: // 취소
                    dismiss();
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            dialogView = LayoutInflater.from(context).inflate(R.layout.add_user_dialog_layout, null); // 다이얼로그 레이아웃 inflate
            userIdInput = (EditText) dialogView.findViewById(R.id.et_id);
            userIdInput.setOnTouchListener(this);
            // 수정일때 기존 아이디 보이기
            if (editIndex != -1) {
                userIdInput.setEnabled(false);
                userIdInput.setText(userList.get(editIndex).getUserID());
            }
            pwdInput = (EditText) dialogView.findViewById(R.id.editText);
            pwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.password_icon, 0);
            idErrorText = (TextView) dialogView.findViewById(R.id.tv_id_error);
            pwdErrorText = (TextView) dialogView.findViewById(R.id.tv_pwd_error);

            //scroll view
            scrollView = (ScrollView) dialogView.findViewById(R.id.scroll_view);

            // The close icon shown while focused is the target that onTouch checks on ACTION_UP to
            // clear the field.
            userIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        userIdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.close_input_icon, 0);
                    } else {
                        userIdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_icon, 0);
                    }
                }
            });
            userIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Next on the system keyboard moves input to the secure keypad and hides the
                    // keyboard.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        pwdInput.requestFocus();
                        idErrorText.setText("");
                        toggleKeypad(false);
                        hideKeyboard(ChangeBizCompanyActivity.this, userIdInput);
                        handled = true;
                    }
                    return handled;
                }
            });

            saveButton = (TextView) dialogView.findViewById(R.id.tv_save);
            saveButton.setOnClickListener(this);
            cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
            cancelButton.setOnClickListener(this);
            setContentView(dialogView);
            // Touching outside does not cancel, so the dialog closes only through cancel or a
            // successful save.
            this.setCancelable(false);
            // Placed after setContentView because initTransKey looks up the keypad views in the
            // dialog's content.
            initTransKey();
        }

        /**
         * On ACTION_DOWN, a touch on the keypad area hides the keyboard, opens the keypad and
         * consumes the event. A touch on the id field focuses it and closes any open keypad. A
         * touch on any other view only closes the keypad. On ACTION_UP, a touch on the id field's
         * right icon clears the text.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (id == R.id.keylayout || id == R.id.keyscroll || id == R.id.editText) {
                    hideKeyboard(context, userIdInput);
                    toggleKeypad(false);
                    return true;
                }
                if (id == R.id.et_id) {
                    if (!userIdInput.isFocused()) {
                        userIdInput.requestFocus();
                        idErrorText.setText("");
                    }
                    // Returning false here lets the EditText handle the touch itself, placing the
                    // cursor and opening the keyboard.
                    if (!transKey.isShown()) return false;
                }
                toggleKeypad(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (id == R.id.et_id) {
                    if (userIdInput.getCompoundDrawables()[2] != null) {
                        if (userIdInput.isFocused()) {
                            // The touch counts as hitting the icon when it falls within the icon's
                            // width from the right edge. With a 300 px field and a 40 px icon, any
                            // x of 260 or more clears the text.
                            boolean isClean = (event.getX() >= (userIdInput.getWidth() - userIdInput.getCompoundDrawables()[2].getBounds().width()));
                            if (isClean) {
                                userIdInput.setText("");
                                return true;
                            }
                        }

                    }
                }
            }
            return false;
        }
    }

    /**
     * Sends every saved account in one SCMS_MOBL_R006 request; onTranResponse matches the returned
     * records against userList by position.
     */
    private void requestBizList(JSONArray savedUsers) throws JSONException {
        RecordListRequest recordListRequest = new RecordListRequest();
        recordListRequest.setREC(savedUsers);
        transaction.requestData("SCMS_MOBL_R006", recordListRequest.getSendMessage(), true);
    }

    /**
     * Appends without clearing, so a caller that rebuilds the list must clear userList first, as
     * the SCMS_MOBL_R007 branch does. A missing USER_ID or PWD key throws JSONException and stops
     * the loop.
     */
    private void loadUserList(JSONArray savedUsers) throws JSONException {
        for (int i = 0; i < savedUsers.length(); i++) {
            JSONObject jsonObject = savedUsers.getJSONObject(i);
            UserBizGroup user = new UserBizGroup();
            user.setUserID(jsonObject.getString("USER_ID"));
            user.setUserPwd(jsonObject.getString("PWD"));
            // Only the account equal to the session's user id is marked current; this mark later
            // decides which place is flagged current.
            if (SessionManager.getInstance().getUSER_ID().equals(user.getUserID())) {
                user.setCurrentUser(true);
            }
            userList.add(user);
        }
    }

    // 사업장이 있는 사용자 그룹 펼치기
    private void expandGroups() {
        // Only groups with at least one place are expanded; groups with none stay collapsed.
        for (int i = 0; i < bizAdapter.getGroupCount(); i++) {
            int biz_no = bizAdapter.getChildrenCount(i);
            if (biz_no > 0) {
                bizListView.expandGroup(i);
            }
        }
    }

    /**
     * The logout is sent as a PingRequest under SCMS_MOBL_R003; the switch continues in
     * onTranResponse.
     */
    private void requestLogout() throws JSONException{
        SendMessage sendMessage = new PingRequest();
        transaction.requestData("SCMS_MOBL_R003", sendMessage.getSendMessage(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_biz_company);
        try {
            transaction = new TranManager(this, ChangeBizCompanyActivity.this);

            CommTitleBar toolbar = (CommTitleBar) findViewById(R.id.toolbar);
            toolbar.setOnClickListener(this);
            bizListView = (ExpandableListView) findViewById(R.id.exp_listview);
            userList = new ArrayList<>();
            bizAdapter = new BizListAdapter(this, userList, this);
            bizListView.setAdapter(bizAdapter);
            bizListView.setOnChildClickListener(this);
            bizListView.setOnGroupClickListener(this);

            BizInfoResponse loginInfoRes = SessionManager.getInstance().getLoginInfoRes();

            //기설정된 사업장 정보
            currentBizText = (TextView) findViewById(R.id.tv_current_biz);
            currentBizText.setText(String.format(getString(R.string.current_biz), loginInfoRes.getBIZ_NM()));

            //추가 버튼
            findViewById(R.id.ll_add_user).setOnClickListener(this);

            //저장된 사용자 목록
            String user_list = PrefsManager.getInstance(this).get("SAVE_USERS");
            // With nothing saved, the list is seeded with the session user and the stored
            // password, and written back right away.
            if (user_list == null || TextUtils.isEmpty(user_list) || user_list.equals("[]")) {
                JSONObject user = new JSONObject();
                user.put("USER_ID", SessionManager.getInstance().getUSER_ID());
                user.put("PWD", PrefStore.getInstance().get("USER_PWD"));
                savedUsers = new JSONArray();
                savedUsers.put(user);
                PrefsManager.getInstance(this).put("SAVE_USERS", savedUsers.toString());
            } else {
                // Refreshes the logged-in user's password and moves that user to the front. For
                // example, [B, A, C] with A current becomes [B, C] after remove(1), then [A, B,
                // C]. This reordered array is kept only in memory until a later add or delete
                // writes savedUsers again.
                savedUsers = new JSONArray(user_list);
                for (int i = 0; i < savedUsers.length(); i++) {
                    JSONObject object = savedUsers.getJSONObject(i);
                    // 비밀번호 변경 시, 현재 사용자 -> 비밀번호 업데이트
                    if (object.getString("USER_ID").equals(loginInfoRes.getUSER_ID())) {
                        object.put("PWD", PrefStore.getInstance().get("USER_PWD"));
                        savedUsers.remove(i);

                        JSONArray temp = new JSONArray();
                        // 현재 사용자 맨 위로 갖다놓음
                        temp.put(object);
                        for (int j = 0; j < savedUsers.length(); j++) {
                            temp.put(savedUsers.get(j));
                        }
                        savedUsers = temp;
                        break;
                    }
                }
            }
            // userList must be filled before the request goes out, because the response is matched
            // against it in order.
            loadUserList(savedUsers);
            requestBizList(savedUsers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        try {
            // Acts only for groups whose last response code was "0000" and only for a place that
            // is not current. It returns true when the switch starts and false otherwise.
            if (bizAdapter.getGroup(groupPosition).getErrorCode().equals("0000"))
                if (!bizAdapter.getChild(groupPosition, childPosition).isCurrentBiz()) {
                    changeUserId = bizAdapter.getGroup(groupPosition).getUserID();
                    changeUserPwd = bizAdapter.getGroup(groupPosition).getUserPwd();
                    changeBizNo = bizAdapter.getChild(groupPosition, childPosition).getBSNN_NO();
                    requestLogout();
                    return true;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming every group click keeps taps from collapsing groups; expansion is set only by
        // expandGroups.
        return true;
    }

    @Override
    public void onGroupDeleteClickListener(final int groupPosition) {
        DialogHelper.showAlertOkCancel(
                this,
                "로그인 계정 삭제",
                "아이디를 삭제하면, 이 단말에서 해당 아이디 정보가 삭제됩니다. 정말로 삭제하시겠습니까?",
                "취소",
                getString(R.string.confirm),
                new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onClickDlgButton(DialogHelper.DialogButton btn) {
                        // The same position is removed from savedUsers and userList so the two
                        // stay aligned, and the smaller array is then persisted.
                        if (btn == DialogHelper.DialogButton.RIGHT_BTN) {
                            savedUsers.remove(groupPosition); // 이전에 저장한 사용자 목록에서 삭제
                            userList.remove(groupPosition); // 사용자 리스트 뷰 목록
                            bizAdapter.notifyDataSetChanged();
                            PrefsManager.getInstance(ChangeBizCompanyActivity.this).put("SAVE_USERS", savedUsers.toString());
                        }
                    }
                },
                false);
    }

    @Override
    public void onGroupEditClickListener(View v, int groupPosition) {
        // 수정버튼
        addUserDialog = new AddUserDialog(this, groupPosition, v);
        addUserDialog.show();
    }

    @Override
    public void onTranResponse(Context context, String trCode, Object object) {
        try {
            // Walks the records with a cursor that advances only when a record matches the current
            // user. Records must come grouped per user in userList order. For users [A, B] and
            // records A1, A2, B1: A1 and A2 match A; B1 does not, so A gets [A1, A2] and the walk
            // moves to B. B1 matches, and as the last record it sets B's list to [B1].
            if (trCode.equals("SCMS_MOBL_R006")) {
                BizInfoResponse loginInfo = SessionManager.getInstance().getLoginInfoRes();
                UserInfoResponse recList = new ResultListResponse(object).getREC();
                recList.moveFirst();
                int userCount = 0;
                UserBizGroup user = userList.get(userCount);
                ArrayList<BizPlace> bizList = new ArrayList<>();
                for (int i = 0; i < recList.getLength(); i++){
                    // 반환된 테이블 기준
                    if (user.getUserID().equals(recList.getUSER_ID())) {
                        // Records with another code add no place, yet still set the group's code
                        // and message, so each user ends with the code of its last record.
                        if (recList.getRESP_CD().equals("0000")){
                            BizPlace bizPlace = new BizPlace();
                            bizPlace.setBSNN_NO(recList.getBIZ_NO());
                            bizPlace.setBSNN_NM(recList.getBIZ_NM());
                            bizPlace.setUSE_INTT_ID(recList.getUSE_INTT_ID());

                            // 현재 기설정된 사용자 설정
                            if (user.isCurrentUser() && bizPlace.getBSNN_NO().equals(loginInfo.getBIZ_NO()))
                                bizPlace.setCurrentBiz(true);

                            bizList.add(bizPlace);
                        }
                        user.setErrorCode(recList.getRESP_CD());
                        user.setErrorMessage(recList.getRESP_MSG());
                        recList.moveNext();
                    } else {
                        user.setListBiz(bizList);
                        bizList = new ArrayList<>();
                        user = userList.get(++userCount);
                        if (user.getUserID().equals(recList.getUSER_ID())) {
                            if (recList.getRESP_CD().equals("0000")){
                                BizPlace bizPlace = new BizPlace();
                                bizPlace.setBSNN_NO(recList.getBIZ_NO());
                                bizPlace.setBSNN_NM(recList.getBIZ_NM());
                                bizPlace.setUSE_INTT_ID(recList.getUSE_INTT_ID());

                                // 현재 기설정된 사용자 설정
                                if (user.isCurrentUser() && bizPlace.getBSNN_NO().equals(loginInfo.getBIZ_NO()))
                                    bizPlace.setCurrentBiz(true);

                                bizList.add(bizPlace);
                            }
                            user.setErrorCode(recList.getRESP_CD());
                            user.setErrorMessage(recList.getRESP_MSG());
                            recList.moveNext();
                        }
                    }

                    // The last user's list is stored only here, because no later mismatch follows
                    // to store it.
                    if (i == recList.getLength()-1)
                        user.setListBiz(bizList);
                }
                bizAdapter.notifyDataSetChanged();
                expandGroups();

            } else if (trCode.equals("SCMS_MOBL_R007")) { // 사업장 변경으로 새로 추가된 사용자
                ResultResponse response = new ResultResponse(object);
                // On "0000" the dialog closes and, in edit mode, the old entry is dropped. The
                // array is persisted before the current user is moved to the front, so the stored
                // order differs from the in-memory order. userList is then rebuilt and the places
                // requested again.
                if (response.getRESP_CD().equals("0000")) {
                    // 성공했을대 저장된 사용자 목록 저장
                    addUserDialog.dismiss();
                    if (addUserDialog.editIndex != -1) {
                        // 수정 시 기존 항목 제거
                        savedUsers.remove(addUserDialog.editIndex);
                    }
                    PrefsManager.getInstance(this).put("SAVE_USERS", savedUsers.toString());
                    for (int i = 0; i < savedUsers.length(); i++) {
                        JSONObject object2 = savedUsers.getJSONObject(i);
                        // 비밀번호 변경 시, 현재 사용자 -> 비밀번호 업데이트
                        if (object2.getString("USER_ID").equals(SessionManager.getInstance().getUSER_ID())) {
                            object2.put("PWD", PrefStore.getInstance().get("USER_PWD"));
                            savedUsers.remove(i);

                            JSONArray temp = new JSONArray();
                            // 현재 사용자 맨 위로 갖다놓음
                            temp.put(object2);
                            for (int j = 0; j < savedUsers.length(); j++) {
                                temp.put(savedUsers.get(j));
                            }
                            savedUsers = temp;
                            break;
                        }
                    }

                    userList.clear();
                    loadUserList(savedUsers);
                    requestBizList(savedUsers);
                    bizAdapter.notifyDataSetChanged();

                } else {
                    // On any other code, the entry appended by saveNewUser is removed and the
                    // server message appears under the password field.
                    savedUsers.remove(savedUsers.length() - 1);
                    addUserDialog.pwdErrorText.setText(response.getRESP_MSG());
                }
            } else if (trCode.equals("SCMS_MOBL_R003")) {
                //로그아웃 성공
                SessionManager.getInstance().clearLoginInfo();
                // 사용자 아이디, 비밀번호, 회사코드 삭제
                PrefsManager.getInstance(this).remove("APP_LOGIN_ID");
                PrefsManager.getInstance(this).remove("APP_LOGIN_PWD");
                PrefsManager.getInstance(this).remove("APP_BIZ_NO");
                //세션 끊기
                TranManager.sessionKill();
                // AutoLogoutTime 리셋
                AppConfig.resetAutoLogoutTime();
                Intent loginIntent = new Intent(this, IntroActivity.class);
                loginIntent.putExtra("USER_ID", changeUserId);
                loginIntent.putExtra("USER_PWD", changeUserPwd);
                loginIntent.putExtra("USER_BIZ_NO", changeBizNo);
                loginIntent.putExtra("CHANGE_BIZ", true); //사업장 변경시 true
                startActivity(loginIntent);
                // Passing zero for both animations switches without a transition.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String trCode, Object object) {
        // A failed SCMS_MOBL_R007 request drops the entry that saveNewUser appended; nothing is
        // done for SCMS_MOBL_R003.
        if (trCode.equals("SCMS_MOBL_R007")) {
            savedUsers.remove(savedUsers.length() - 1);
        } else if (trCode.equals("SCMS_MOBL_R003")) {

        }
    }

    @Override
    public void onClick(View v) {
        // The add button opens the dialog in add mode. super.onClick still runs for every click,
        // including the toolbar that registered this activity as its listener.
        if (v.getId() == R.id.ll_add_user) { // + 사업장 정보 추가 버튼
            addUserDialog = new AddUserDialog(this, -1, v);
            addUserDialog.show();
        }
        super.onClick(v);
    }
}
