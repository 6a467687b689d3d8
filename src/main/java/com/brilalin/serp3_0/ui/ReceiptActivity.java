/*
 * Shows the user's receipts in an expandable list grouped by each receipt's INQ_GRP value, loading
 * ten at a time from service SCMS_METC_R006 through TranManager. Page 1 is requested on create, on
 * pull-to-refresh, on resume while ResultReload.ON_RESULT_RELOAD is set, and after a receipt is
 * created. Later pages are requested when the list is scrolled to its end and the last response
 * said more pages follow. Requests only set flags; onTranResponse acts on them in a fixed order,
 * clearing state, advancing the page, rebuilding groups from the accumulated receipts and
 * refreshing views. A floating button opens a chooser leading to the receipt creation screen or,
 * after a camera and storage permission check, the photo picker.
 */
package com.brilalin.serp3_0.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.state.ResultReload;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.PagedRequest;
import com.brilalin.serp3_0.message.PagedResponse;
import com.brilalin.serp3_0.message.TransactionDetailRecord;
import com.brilalin.serp3_0.permission.PermissionInfo;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.FloatingButtonView;
import com.brilalin.serp3_0.ui.comm.snackbar.SnackBottomBar;
import com.brilalin.serp3_0.ui.comm.snackbar.SnackbarFlags;
import com.brilalin.serp3_0.ui.evidence.ReceiptChooserDialog;
import com.brilalin.serp3_0.ui.evidence.ReceiptCreateNewActivity;
import com.brilalin.serp3_0.ui.evidence.ReceiptDetailActivity;
import com.brilalin.serp3_0.ui.evidence.adapter.ReceiptExpandableAdapter;
import com.brilalin.serp3_0.ui.evidence.callback.ReceiptListener;
import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;
import com.brilalin.serp3_0.ui.evidence.model.MonthGroup;
import com.brilalin.serp3_0.ui.evidence.model.ReceiptItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.res2.log.DevLog;
import app.res2.prefs.PrefsManager;

/**
 * The activity is its own network callback and refresh, scroll and child-click listener, so every
 * response and list event returns to this one instance.
 */
public class ReceiptActivity extends BaseActivity implements TranCallback, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {
    private CommTitleBar titleBar;
    private TranManager transactionManager;
    /**
     * Every receipt loaded since the last reset, across all pages. Each response appends to it,
     * and the month groups are rebuilt from the whole list.
     */
    private ArrayList<ReceiptItem> receipts;
    /**
     * The list handed to ReceiptExpandableAdapter in onCreate. It is cleared and refilled in
     * place, and the adapter is notified afterwards.
     */
    private ArrayList<MonthGroup> monthGroups;
    private LinearLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingButtonView newRecordButton;
    private SnackBottomBar snackBar;
    private ReceiptExpandableAdapter groupAdapter;
    private ExpandableListView listView;
    /**
     * Created anew on each floating button tap; null before the first tap, which onActivityResult
     * checks before showing it again.
     */
    private ReceiptChooserDialog receiptChooser;

    /**
     * The 1-based page number sent with the next request; updatePaging advances it when a response
     * says more pages follow.
     */
    private int pageNo = 1;
    /**
     * True only between a response that allows a next page and the scroll that requests it, so one
     * scroll to the end sends one request.
     */
    boolean hasNextPage = false;
    /**
     * Tells onTranResponse to drop all receipts and groups and restart at page 1 before adding the
     * new page.
     */
    private boolean needReset;
    /**
     * Tells onTranResponse to drop only the groups, which are then rebuilt from the accumulated
     * receipts.
     */
    private boolean needClearGroups;

    /**
     * <ul>
     * <li>레코드에서 영수증 데이터를 하나씩 추출하여
     * ReceiptItem 객체로 만들어 receipts에 추가</li>
     * <li>monthlist는 중복값 제외처리</li>
     * </ul>
     *
     * @param data 영수증 목록
     * @return 월 그룹 목록
     * @throws JSONException
     */
    private List<String> loadRecords(final TransactionDetailRecord data) throws JSONException {
        final List<String> monthGroup = new ArrayList<>();

        // The record works as a cursor: the getters read the current row and moveNext advances, so
        // every field of a row must be read before moveNext.
        for (int i = 0; i < data.getLength(); i++) {
            final ReceiptItem item = new ReceiptItem(data.getINQ_GRP(), data.getREG_SEQ_NO(), data.getSTTS(), data.getRCPT_TYPE(), data.getFILE_URL(), data
                    .getTRSC_DT(), data.getTRSC_TM(), data.getTRSC_WEEK(), data.getTX_AMT(), data.getUSE_USAG_CD(), data.getUSE_USAG_NM(), data
                    .getBZAQ_NM(), data.getAPPR_CONT(), data.getTX_SEQ(), data.getUSER_NM(), data
                    .getUPD_ABLE_YN(), data.getEMPL_NO(), data.getAMNY_KEY(), data.getAMNY_NM(), data.getPRJT_NM());
            receipts.add(item);
            data.moveNext();
        }

        // This scans all of receipts, not just the new page, so groups from earlier pages are
        // listed again; that is why monthGroups is cleared before a later page is added. Null or
        // blank keys are skipped, and each key appears once in first-seen order. For example,
        // groups A, A, B and blank give [A, B].
        for (final ReceiptItem receipt : receipts) {
            if ((receipt.getINQ_GRP() == null || receipt.getINQ_GRP().equals("")) || monthGroup.contains(receipt.getINQ_GRP())) continue;

            monthGroup.add(receipt.getINQ_GRP());
        }

        return monthGroup;
    }

    /**
     * The context must be a BaseActivity, because the creation screen is started through it for a
     * result with request code 619. onActivityResult uses that code to show the chooser again when
     * the screen returns without RESULT_OK.
     */
    private void showReceiptTypeDialog(final Context context, final Intent extras) {
        final String KEY_PREF_SETTING_ADVANCE_PAY = "KEY_PREF_SETTING_ADVANCE_PAY";
        final String ADVANCE_PAY_PROCESS_YN = "Y";
        // The choice is offered only when the stored preference equals "Y". Any other value,
        // including an absent one, goes straight to the expenses type.
        final boolean doAdvancePayProcess = ADVANCE_PAY_PROCESS_YN.equals(PrefsManager.getInstance(this).get(KEY_PREF_SETTING_ADVANCE_PAY));

        if (doAdvancePayProcess) {
            final CharSequence[] mItems = context.getResources().getStringArray(R.array.menu_select_type_receipt);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_select_type_rcpt));
            builder.setItems(mItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    final Intent intent = new Intent(context, ReceiptCreateNewActivity.class);

                    // Item 0 selects the expenses action and item 1 the advance action; any other
                    // index leaves the intent with no action.
                    if (which == 0) {
                        intent.setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);
                    } else if (which == 1) {
                        intent.setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_ADVANCE);
                    }

                    // Extras hold a tapped receipt's fields when called from onChildClick, and are
                    // null when called from the chooser menu.
                    if (extras != null) {
                        intent.putExtras(extras);
                    }

                    ((BaseActivity) context).startActivityForResult(intent, 619);
                }
            });
            builder.setCancelable(true);
            builder.show();
        } else {
            final Intent intent = new Intent(context, ReceiptCreateNewActivity.class);
            intent.setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);

            if (extras != null) {
                intent.putExtras(extras);
            }

            ((BaseActivity) context).startActivityForResult(intent, 619);
        }
    }

    /**
     * <ul>
     * <li>타이틀 : 영수증 조회</li>
     * <li>서비스코드 : SCMS_METC_R006</li>
     * <li>페이징처리</li>
     * </ul>
     *
     * @param serviceCode 서비스코드
     */
    private void requestReceiptPage(final String serviceCode, boolean loadingBar) {
        try {
            switch (serviceCode) {
                case "SCMS_METC_R006":
                    // 영수증 페이지 기능처리
                    final PagedRequest request = new PagedRequest();
                    // The page number is sent as text with a fixed page size of 10.
                    request.setPAGE_NO(String.valueOf(pageNo));
                    request.setPAGE_SZ("10");
                    // The result arrives later in onTranResponse or onTranError. onRefresh passes
                    // false for loadingBar, and the other callers pass true.
                    transactionManager.requestData("SCMS_METC_R006", request.getSendMessage(), loadingBar);
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 월 그룹별로 영수증을 묶어 monthGroups에 추가
     *
     * @param months 월 그룹 목록
     */
    private void addMonthGroups(final List<String> months) {
        // Groups are appended, so monthGroups must be cleared first to avoid duplicates. Each key
        // comes from receipts, so it normally collects at least one item, in list order.
        for (final String month : months) {
            final MonthGroup monthly = new MonthGroup();
            monthly.setMonthGroup(month);
            final ArrayList<ReceiptItem> itemList = new ArrayList<>();
            for (ReceiptItem item : receipts) {
                if (month.equals(item.getINQ_GRP())) {
                    itemList.add(item);
                }
            }

            if (!itemList.isEmpty()) {
                monthly.setSubItems(itemList);
            }

            monthGroups.add(monthly);
        }
    }

    /**
     * 리스트페이징 처리를 위한 변수정리 다음페이지가 존재하는지 매번 확인하여 값을처리함.
     *
     * @param nextPage 다음페이지 여부 (Y/N)
     */
    private void updatePaging(final String nextPage) {
        // Any value other than N, ignoring case, means more pages. For example, Y after page 1
        // sets pageNo to 2 and lets the next scroll request it. A null value throws, and
        // onTranResponse's inner catch handles it.
        if (nextPage.equalsIgnoreCase("N")) {
            hasNextPage = false;
        } else {
            pageNo++;
            DevLog.eLog(ReceiptActivity.class, "Next page " + pageNo);
            hasNextPage = true;
        }
    }

    /**
     * 처리 결과 스낵바 표시
     */
    private void showResultSnackbar() {
        // 영수증 수정완료 시
        if (SnackbarFlags.SHOW_UPDATE_RECEIPT_SUCCESS) {
            // Each flag is cleared once its message is shown, so it appears only once; several
            // messages can be shown within one response.
            snackBar.show(this, getString(R.string.main_update_receipt_msg), 2500);
            SnackbarFlags.SHOW_UPDATE_RECEIPT_SUCCESS = false;
        }

        // 영수증 삭제시
        if (SnackbarFlags.SHOW_DELETE_SUCCESS) {
            snackBar.show(this, getString(R.string.main_delete_receipt_msg), 2500);
            SnackbarFlags.SHOW_DELETE_SUCCESS = false;
        }

        // 영수증 상신시
        if (SnackbarFlags.SHOW_SUBMIT_SUCCESS) {
            snackBar.show(this, getString(R.string.main_submit_success_msg), 2500);
            SnackbarFlags.SHOW_SUBMIT_SUCCESS = false;
        }
    }

    /**
     * 영수증 리스트가 비었을때에 대한 처리
     */
    private void updateEmptyView() {
        // This is based on receipts, not groups, so receipts with a blank INQ_GRP hide the empty
        // view even though no group lists them.
        emptyLayout.setVisibility(receipts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 확장형 리스트의 아이템을 모두 펼쳐주는 기능
     */
    private void expandAllGroups() {
        // Called after notifyAdapter, so the group count reflects the rebuilt list.
        for (int i = 0; i < (groupAdapter.getGroupCount()); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 스와이프를 중지시켜야될경우 동작하도록 처리
     */
    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 상태를 비워줘야할때 동작처리
     */
    private void clearIfReset() {
        // Must run before updatePaging, which may then advance pageNo from 1 to 2; run afterwards,
        // it would reset the advanced page back to 1.
        if (needReset) {
            receipts.clear();
            monthGroups.clear();
            pageNo = 1;
            needReset = false;
        }
    }

    /**
     * 영수증리스트월그룹 상태를 비워줘야할때 동작처리
     */
    private void clearGroupsIfNeeded() {
        // On a full reset clearIfReset has already emptied the groups. For a later page this
        // clears them so addMonthGroups can rebuild them from every receipt.
        if (needClearGroups) {
            monthGroups.clear();
            needClearGroups = false;
        }
    }

    /**
     * 데이터 리로드 후 상태플래그값 초기화
     */
    private void resetReloadFlag() {
        // Cleared only after a successful page load, so a failed reload is tried again on the next
        // onResume.
        if (ResultReload.ON_RESULT_RELOAD) {
            ResultReload.ON_RESULT_RELOAD = false;
        }
    }

    /**
     * 어댑터 새로고침처리
     */
    private void notifyAdapter() {
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * 첫 페이지부터 영수증 목록 조회
     */
    public void loadData() {
        // A call during a swipe refresh stops the spinner instead of sending a second request,
        // since onRefresh has already asked for page 1.
        if (!swipeRefresh.isRefreshing()) {
            pageNo = 1;
            needReset = true;
            requestReceiptPage("SCMS_METC_R006", true);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For any result other than RESULT_OK from the photo picker (100) or the creation screen
        // (619), the chooser is shown again if one was created.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;

            default:
                if (requestCode == 100) {
                    // Returning here also skips the upload below, so a non-OK picker result with
                    // no chooser does nothing more.
                    if (receiptChooser == null) return;
                    receiptChooser.show();
                }
                if (requestCode == 619) {
                    if (receiptChooser == null) return;
                    receiptChooser.show();
                }
                break;
        }

        // This runs after the switch above, so any picker result, whatever its result code,
        // reaches the chooser's uploadPhoto with the returned data.
        switch (requestCode) {
            case 100:
                receiptChooser.uploadPhoto(100, data);
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The positions index monthGroups and its sub-items directly, the same lists the adapter
        // was given.
        final ReceiptItem item = monthGroups.get(groupPosition).getSubItems().get(childPosition);

        // EvidenceDetail gathers the receipt's fields in Param and returns them as a Bundle for
        // the detail screen or as an Intent for the type dialog. Both flags are set to true on
        // every tap.
        final EvidenceDetail request = new EvidenceDetail(this);
        request.Param.setKEY_INQ_GRP(item.getINQ_GRP());
        request.Param.setKEY_REG_SEQ_NO(item.getREG_SEQ_NO());
        request.Param.setKEY_STTS(item.getSTTS());
        request.Param.setKEY_RCPT_TYPE(item.getRCPT_TYPE());
        request.Param.setKEY_FILE_URL(item.getFILE_URL());
        request.Param.setKEY_TRSC_DT(item.getTRSC_DT());
        request.Param.setKEY_TRSC_TM(item.getTRSC_TM());
        request.Param.setKEY_TRSC_WEEK(item.getTRSC_WEEK());
        request.Param.setKEY_TX_AMT(item.getTX_AMT());
        request.Param.setKEY_USE_USAG_CD(item.getUSE_USAG_CD());
        request.Param.setKEY_USE_USAG_NM(item.getUSE_USAG_NM());
        request.Param.setKEY_BZAQ_NM(item.getBZAQ_NM());
        request.Param.setKEY_APPR_CONT(item.getAPPR_CONT());
        request.Param.setKEY_TX_SEQ(item.getTX_SEQ());
        request.Param.setKEY_USER_NM(item.getUSER_NM());
        request.Param.setKEY_EMPL_NO(item.getEMPL_NO());
        request.Param.setKEY_UPD_ABLE_YN(item.getUPD_ABLE_YN());
        request.Param.setKEY_AMNY_KEY(item.getAMNY_KEY());
        request.Param.setKEY_AMNY_NM(item.getAMNY_NM());
        request.Param.setKEY_PRJT_NM(item.getPRJT_NM());
        request.Param.setKEY_UPDATE_SUBMIT(true);
        request.Param.setKEY_IS_DELETE(true);

        Intent intent;

        // 상태 1, 3인 R 유형 영수증은 상세화면, 그 외에는 영수증 유형 선택
        if (item.getSTTS().equalsIgnoreCase("1") && item.getRCPT_TYPE().equalsIgnoreCase("R")) {
            intent = new Intent(ReceiptActivity.this, ReceiptDetailActivity.class);
            intent.putExtra("SUBMITTED", "0");
        }
        else if (item.getSTTS().equalsIgnoreCase("3") && item.getRCPT_TYPE().equalsIgnoreCase("R")) {
            intent = new Intent(ReceiptActivity.this, ReceiptDetailActivity.class);
            intent.putExtra("SUBMITTED", "1");
        }
        else {
            showReceiptTypeDialog(this, request.getIntent());
            return false;
        }

        intent.putExtras(request.getBundle());
        startActivity(intent);

        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Passes every click to BaseActivity, which reacts only to the iv_title_left_menu id.
        super.onClick(v);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        titleBar = (CommTitleBar) findViewById(R.id.ll_title);
        titleBar.setOnClickListener(this);

        // The activity serves as both context and callback, so responses come back to
        // onTranResponse and onTranError.
        transactionManager = new TranManager(this, this);
        receipts = new ArrayList<>();
        monthGroups = new ArrayList<>();
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_receipt);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        newRecordButton = (FloatingButtonView) findViewById(R.id.iv_btn_new_record);
        snackBar = (SnackBottomBar) findViewById(R.id.ll_snackbar);
        listView = (ExpandableListView) findViewById(R.id.myExpandableListView);

        newRecordButton.setOnFloatingButtonListener(new FloatingButtonView.OnFloatingButtonClickListener() {
            @Override
            public void onFloatingButtonClicked() {
                // A new chooser is built on every tap and stored in receiptChooser, where
                // onActivityResult and the listener later find it.
                receiptChooser = new ReceiptChooserDialog(ReceiptActivity.this);
                receiptChooser.setOnReceiptChooserCreateListener(new ReceiptChooserListener(ReceiptActivity.this));
                receiptChooser.show();
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.color_4286f5, R.color.color_4286f5, R.color.color_4286f5);
        swipeRefresh.setOnRefreshListener(this);

        groupAdapter = new ReceiptExpandableAdapter(this, monthGroups);
        listView.setAdapter(groupAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups stay expanded as expandAllGroups
                // left them.
                return true;
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnChildClickListener(this);

        // Called last, once the lists, views and adapter that the response handler writes into
        // exist.
        loadData();
    }

    /**
     * <ul>
     * <li>영수증 선택 메뉴 및 권한 결과 리스너</li>
     * </ul>
     */
    private class ReceiptChooserListener implements ReceiptListener, PermissionResultListener {
        /**
         * Set to ReceiptActivity.this where the listener is created, and cast to BaseActivity to
         * start activities and permission requests.
         */
        private Context context;

        public ReceiptChooserListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClickMenu(View view) {
            try {
                switch (view.getId()) {
                    case R.id.ll_receipt:
                        showReceiptTypeDialog(context, null);
                        receiptChooser.dismiss();
                        break;
                    case R.id.ll_img:
                        // Both camera and storage permissions are needed before the picker opens.
                        // If either is missing, BaseActivity runs the request with this listener
                        // as the receiver, and the chooser stays open.
                        if (!PermissionInfo.hasPermissions(context, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                            Intent permissionIntent = new Intent();
                            permissionIntent.putExtra("PER", new PermissionInfo(new String[]{"android.permission.CAMERA",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"}));
                            permissionIntent.putExtra("SMS", context.getString(R.string.perm_external_storage));
                            ((BaseActivity) context).setOnPermissionStart(permissionIntent);
                            ((BaseActivity) context).setOnPermissionListener(this);
                            return;
                        }
                        startPhotoPicker();
                        receiptChooser.dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPermissionResult(int result) {
            // Only RESULT_OK goes on to the picker; any other result leaves the chooser as it was.
            if (result == Activity.RESULT_OK) {
                try {
                    startPhotoPicker();
                    receiptChooser.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceiptCreated() {
            // A newly created receipt reloads the list from page 1.
            loadData();
        }

        public void startPhotoPicker() {
            // Started with request code 100, whose result onActivityResult forwards to
            // receiptChooser.uploadPhoto.
            Intent intent = new Intent(context, PhotoSelectMainActivity.class);
            intent.putExtra("PICKTYPE", "SERP.ACTION_SINGLE_PICK");
            intent.putExtra("START_TAB", 1);
            ((BaseActivity) context).startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike loadData, this does not check the refresh state and asks for no loading bar; the
        // response or error handler stops the spinner.
        pageNo = 1;
        needReset = true;
        requestReceiptPage("SCMS_METC_R006", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ResultReload.ON_RESULT_RELOAD is not set in this class. While it stays true, each resume
        // reloads page 1, and a successful response clears it.
        if (ResultReload.ON_RESULT_RELOAD) {
            onRefresh();
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // do nothing
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // getCount counts the flattened rows, including group headers and expanded children, so
        // the check compares the last visible row with the last row.
        int itemsLastIndex = listView.getCount();
        int lastIndex = itemsLastIndex - 1;
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (listView.getLastVisiblePosition() >= lastIndex) && (hasNextPage)) {
            // Keeps the loaded receipts so the next page is added to them, and only the groups are
            // rebuilt. A request for page 1 replaces the loaded receipts instead.
            needReset = pageNo == 1;
            needClearGroups = true;

            requestReceiptPage("SCMS_METC_R006", true);
            // Cleared at once so further scroll events before the response do not ask for the same
            // page again. updatePaging or onTranError sets it again.
            hasNextPage = false;
        }
    }

    @Override
    public void onTranError(Context context, String serviceCode, Object object) {
        // needReset makes the next response start over unless a scroll request overrides it.
        // hasNextPage lets a scroll to the end send the same page again, since pageNo is
        // unchanged.
        needReset = true;
        hasNextPage = true;
        updateEmptyView();
        stopRefreshing();
    }

    /**
     * 서비스 응답 처리
     *
     * @param context     Context
     * @param serviceCode data서비스코드
     * @param object      응답 데이터
     */
    @Override
    public void onTranResponse(Context context, String serviceCode, Object object) {
        try {
            switch (serviceCode) {
                case "SCMS_METC_R006":
                    try {
                        PagedResponse response = new PagedResponse(object);

                        TransactionDetailRecord records = response.getREC();

                        // Order matters: old state is cleared before pageNo advances, groups are
                        // rebuilt before the adapter is notified, and groups are expanded after
                        // the notify. The reload flag and snackbars are handled only after a
                        // successful parse.
                        clearIfReset();
                        clearGroupsIfNeeded();
                        updatePaging(response.getCTNU_YN());
                        addMonthGroups(loadRecords(records));
                        updateEmptyView();
                        notifyAdapter();
                        stopRefreshing();
                        expandAllGroups();
                        resetReloadFlag();

                        showResultSnackbar();
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // After a failure the next response starts from a full reset. Anything
                        // already cleared stays cleared, and the views are refreshed to match.
                        needReset = true;
                        notifyAdapter();
                        updateEmptyView();
                        stopRefreshing();
                    }
                    break;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
