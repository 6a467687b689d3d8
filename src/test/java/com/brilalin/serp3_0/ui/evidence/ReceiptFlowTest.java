/*
 * Drives the receipt screens under Robolectric against StubBackend by clicking views, then checks
 * both what the screens show and what StubBackend stored. Screens are chained by hand: start takes
 * the next intent an activity launched and builds the target from it, and returnResult hands a
 * finished activity's result back to its caller. Replies are delivered on the main looper, so
 * await idles it repeatedly until a condition holds or ten seconds pass. setUp opens one session
 * shared by the web cookie and SessionManager, grants camera and storage permissions and installs
 * DeviceImages under the media authority. tearDown empties DeviceImages and clears the login.
 */
package com.brilalin.serp3_0.ui.evidence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.config.AppConfig;
import com.brilalin.serp3_0.config.state.PhotoState;
import com.brilalin.serp3_0.config.state.ResultReload;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.BizInfoResponse;
import com.brilalin.serp3_0.pick.photo.PhotoSelectMainActivity;
import com.brilalin.serp3_0.pick.photo.PhotoViewActivity;
import com.brilalin.serp3_0.pick.photo.ViewLocalPhotoActivity;
import com.brilalin.serp3_0.ui.MainActivity;
import com.brilalin.serp3_0.ui.ReceiptActivity;
import com.brilalin.serp3_0.ui.bank2.SessionManager;
import com.brilalin.serp3_0.ui.comm.TouchImageView;
import com.brilalin.serp3_0.ui.evidence.adapter.ReceiptExpandableAdapter;
import com.brilalin.serp3_0.ui.evidence.model.ReceiptItem;
import com.brilalin.serp3_0.ui.evidence.user.SelectUserDialog;
import com.brilalin.serp3_0.web.action.WebActionBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

/** Receipts and photos (jobs 7-11) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptFlowTest {

    /**
     * The login response's USE_INTT_ID UI0001 is the same key the tests pass to
     * StubBackend.receiptCount, so stored counts match what the screens list.
     */
    @Before
    public void setUp() throws Exception {
        StubBackend.shared();
        // Any earlier session is killed before a new one is opened, so the cookie set next is the
        // only one the screens send.
        TranManager.sessionKill();
        android.webkit.CookieManager.getInstance().setCookie(AppConfig.SITE_URL, StubBackend.shared().openSession("serpuser", "1208800001"));
        SessionManager.getInstance().initLoginInfo(new BizInfoResponse(new JSONArray().put(new JSONObject()
                .put("RESP_CD", "0000").put("USER_ID", "serpuser").put("USER_NM", "김영수").put("BIZ_NO", "1208800001")
                .put("BIZ_NM", "하늘상사").put("USE_INTT_ID", "UI0001"))));
        // Granted up front so the camera and gallery screens do not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The "media" authority sends MediaStore queries from the gallery to DeviceImages, which
        // lists only the images a test added.
        Robolectric.setupContentProvider(DeviceImages.class, "media");
        // These are static fields, so values left by an earlier test would otherwise carry over; a
        // null TAKE_PHOTO_BITMAP means no taken picture is pending.
        ResultReload.ON_RESULT_RELOAD = false;
        PhotoState.TAKE_PHOTO_BITMAP = null;
    }

    @After
    public void tearDown() {
        // DeviceImages keeps its list in a static field, so it is emptied here to keep one test's
        // images out of the next test's gallery.
        DeviceImages.clear();
        SessionManager.getInstance().clearLoginInfo();
    }

    // ---- jobs ----

    @Test
    public void goReceiptListsPagesOfTenGroupedByMonthAndLoadsTheNextPage() throws Exception {
        // The list is reached the way the web page reaches it: a goReceipt action sent through the
        // JavaScript interface named BrowserBridge on the main WebView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebActionBridge bridge = (WebActionBridge) shadowOf((android.webkit.WebView) main.findViewById(R.id.webView))
                .getJavascriptInterface("BrowserBridge");
        bridge.iWebAction("{\"_action_code\":\"goReceipt\",\"_action_data\":{}}");
        // Idling lets the bridge's posted work run, so the ReceiptActivity launch is recorded
        // before start looks for it.
        idle();
        ReceiptActivity list = start(main, ReceiptActivity.class).get();
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        await(() -> items(lv) > 0);
        // The first page holds ten receipts; items counts children only, so month header rows are
        // not included.
        assertEquals(10, items(lv));
        ReceiptExpandableAdapter adapter = (ReceiptExpandableAdapter) lv.getExpandableListAdapter();
        // Every receipt must sit under the group whose month key equals its INQ_GRP.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String group = ((com.brilalin.serp3_0.ui.evidence.model.MonthGroup) adapter.getGroup(g)).getMonthGroup();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                assertEquals(group, ((ReceiptItem) adapter.getChild(g, c)).getINQ_GRP());
            }
        }

        // scrolled to the end: the next page is added to the first one
        lv.setSelection(lv.getCount() - 1);
        // Selecting the last row alone loads nothing more; the idle scroll-state callback called
        // next is what asks for the following page.
        idle();
        list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        int total = StubBackend.shared().receiptCount("UI0001");
        await(() -> items(lv) > 10);
        // Two pages make 20; with, say, 14 stored receipts the second page brings the total to 14.
        assertEquals(Math.min(total, 20), items(lv));
    }

    @Test
    public void newReceiptWithACameraPhotoIsCreatedAndListed() throws Exception {
        // The controller is kept so the list can be paused and resumed later, which makes it
        // reload.
        ActivityController<ReceiptActivity> listController = openList();
        ReceiptActivity list = listController.get();
        // Counted before creating, so the later check sees exactly one new receipt.
        int before = StubBackend.shared().receiptCount("UI0001");

        // floating button → chooser → "영수증 직접 입력" → new receipt, which opens the photo picker
        list.findViewById(R.id.floating_button).performClick();
        // The floating button shows ReceiptChooserDialog instead of starting an activity;
        // ll_receipt picks the typed-in receipt.
        ReceiptChooserDialog chooser = (ReceiptChooserDialog) ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.ll_receipt).performClick();
        ReceiptCreateNewActivity create = start(list, ReceiptCreateNewActivity.class).get();
        // The form stays hidden until its setup reply arrives.
        await(() -> create.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, create.findViewById(R.id.ll_root_user_input).getVisibility()); // R004: USER_YN N

        takePhoto(create);
        // The camera page writes the picture to the path held in PhotoState.TAKE_PHOTO_FILE_PATH.
        assertTrue(new File(PhotoState.TAKE_PHOTO_FILE_PATH).length() > 0);

        enterContent(create, "팀 회의 다과");
        ((EditText) create.findViewById(R.id.et_use_amt)).setText("12500");
        ((EditText) create.findViewById(R.id.et_use_desc)).setText("동네 빵집");
        // The amount field shows grouping separators, so typed 12500 displays as 12,500, yet
        // StubBackend stores 12500 without the comma.
        assertEquals("12,500", ((EditText) create.findViewById(R.id.et_use_amt)).getText().toString());
        create.findViewById(R.id.btnRequest).performClick();
        // Saving finishes the create screen and starts the detail screen with the new REG_SEQ_NO,
        // which is read back to fetch the stored record.
        await(create::isFinishing);

        assertEquals(before + 1, StubBackend.shared().receiptCount("UI0001"));
        Intent detail = shadowOf(create).getNextStartedActivity();
        JSONObject stored = new JSONObject(StubBackend.shared().receipt(detail.getStringExtra("REG_SEQ_NO")));
        assertEquals("12500", stored.getString("TX_AMT"));
        assertEquals("팀 회의 다과", stored.getString("APPR_CONT"));
        // A non-empty FILE_URL shows the photo was uploaded with the receipt.
        assertFalse(stored.getString("FILE_URL").isEmpty());

        // back on the list: it reloads and shows the new receipt
        listController.pause().resume();
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // find returns null until the reloaded list holds a receipt with that business name.
        await(() -> find(lv, "동네 빵집") != null);
    }

    @Test
    public void quickReceiptFromAGalleryPhotoIsUploadedAndListed() throws Exception {
        // Added before the list opens, so the gallery lists this file as its only image.
        File image = DeviceImages.add("receipt.jpg", Color.RED);
        ReceiptActivity list = openList().get();
        int before = StubBackend.shared().receiptCount("UI0001");

        list.findViewById(R.id.floating_button).performClick();
        ((ReceiptChooserDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_img).performClick();
        // ll_img picks the quick photo route, which opens the photo picker.
        PhotoSelectMainActivity picker = start(list, PhotoSelectMainActivity.class).get();
        ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> gallery(picker).getAdapter().getCount() > 0);
        // tv_text_right in the gallery fragment confirms the pick, and the picker finishes with
        // the file's URI string under SERP.ACTION_SINGLE_PICK.
        fragmentView(picker, 0).findViewById(R.id.tv_text_right).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(android.net.Uri.fromFile(image).toString(), shadowOf(picker).getResultIntent().getStringExtra("SERP.ACTION_SINGLE_PICK"));

        // Handing the result back to the list uploads the photo as a receipt without opening the
        // form.
        returnResult(list, picker);
        await(() -> StubBackend.shared().receiptCount("UI0001") == before + 1);
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // The list reloads in its own time, so the test waits until the top receipt is the
        // uploaded file.
        await(() -> items(lv) > 0 && ((ReceiptItem) lv.getExpandableListAdapter().getChild(0, 0)).getFILE_URL().endsWith("receipt.jpg"));
        ReceiptItem photo = (ReceiptItem) lv.getExpandableListAdapter().getChild(0, 0);
        // The quick route stores a photo receipt: type P with INQ_GRP 0000.
        assertEquals("P", photo.getRCPT_TYPE());
        assertEquals("0000", photo.getINQ_GRP());
    }

    @Test
    public void galleryPhotoOfANewReceiptOpensInTheLocalViewer() throws Exception {
        DeviceImages.add("local.jpg", Color.BLUE);
        // A new expense receipt built directly opens the photo picker on setup, and start takes
        // that launch next.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptCreateNewActivity.class)
                .setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);
        ReceiptCreateNewActivity create = Robolectric.buildActivity(ReceiptCreateNewActivity.class, intent).setup().get();
        PhotoSelectMainActivity picker = start(create, PhotoSelectMainActivity.class).get();
        await(() -> gallery(picker).getAdapter().getCount() > 0);
        fragmentView(picker, 0).findViewById(R.id.tv_text_right).performClick();
        returnResult(create, picker);
        // fl_recieptImage appears once a picture is attached.
        assertEquals(View.VISIBLE, create.findViewById(R.id.fl_recieptImage).getVisibility());

        create.findViewById(R.id.iv_recieptImage).performClick();
        // A picture not yet uploaded opens in ViewLocalPhotoActivity, whose first pager child is
        // checked for a loaded image.
        ViewLocalPhotoActivity viewer = start(create, ViewLocalPhotoActivity.class).get();
        TouchImageView page = (TouchImageView) ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        await(() -> page.getDrawable() != null);
        // The album save button is hidden for a local picture.
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_SaveToAlbum).getVisibility());
    }

    @Test
    public void cameraPhotoOfANewReceiptOpensInTheLocalViewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptCreateNewActivity.class)
                .setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);
        ReceiptCreateNewActivity create = Robolectric.buildActivity(ReceiptCreateNewActivity.class, intent).setup().get();
        // takePhoto takes the picker intent this screen started on setup.
        takePhoto(create);

        create.findViewById(R.id.iv_recieptImage).performClick();
        ViewLocalPhotoActivity viewer = start(create, ViewLocalPhotoActivity.class).get();
        TouchImageView page = (TouchImageView) ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        await(() -> page.getDrawable() != null);
    }

    @Test
    public void photoReceiptIsCompletedThenDeletedFromItsDetail() throws Exception {
        ReceiptActivity list = openList().get();
        // addPhotoReceipt leaves the new photo receipt at group 0, child 0 of the list.
        ReceiptItem photo = addPhotoReceipt(list);

        // a photo receipt opens the create screen with its fields; saving updates it (R011 → C004)
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // Clicking a photo receipt opens ReceiptCreateNewActivity with its fields rather than the
        // detail screen.
        list.onChildClick(lv, null, 0, 0, 0);
        ReceiptCreateNewActivity edit = start(list, ReceiptCreateNewActivity.class).get();
        await(() -> edit.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        enterContent(edit, "주차비 정산");
        ((EditText) edit.findViewById(R.id.et_use_amt)).setText("8000");
        edit.findViewById(R.id.btnRequest).performClick();
        await(edit::isFinishing);
        JSONObject stored = new JSONObject(StubBackend.shared().receipt(photo.getREG_SEQ_NO()));
        // Completing a photo receipt turns its type from P into R, while the uploaded file is
        // kept.
        assertEquals("R", stored.getString("RCPT_TYPE"));
        assertEquals("8000", stored.getString("TX_AMT"));
        assertEquals(photo.getFILE_URL(), stored.getString("FILE_URL"));

        // the detail screen it opens deletes it through the title menu
        ReceiptDetailActivity detail = start(edit, ReceiptDetailActivity.class).get();
        assertEquals("주차비 정산", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        detail.findViewById(R.id.iv_title_right_menu).performClick();
        // The title menu is a popup window; ll_menu2 leads to a dialog whose btn_confirm deletes
        // the receipt.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_menu2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(detail::isFinishing);
        // receipt returns null once StubBackend no longer holds the record.
        assertNull(StubBackend.shared().receipt(photo.getREG_SEQ_NO()));
    }

    @Test
    public void uploadedPhotoOpensInTheViewerThatZoomsAndSavesIt() throws Exception {
        PhotoViewActivity viewer = openUploadedPhoto();
        // tv_Page shows current over total, so one photo gives 1/1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_Page)).getText().toString());

        TouchImageView page = (TouchImageView) ((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        assertNotNull(page.getDrawable());
        long t = android.os.SystemClock.uptimeMillis();
        // Two taps at the same point 150 ms apart form a double tap, which zooms the
        // TouchImageView.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue(page.isZoomed());

        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/경리나라");
        // Counting files before the save, or zero if the album does not exist yet, keeps the check
        // independent of earlier saves.
        int saved = album.exists() ? album.list().length : 0;
        viewer.findViewById(R.id.btn_SaveToAlbum).performClick();
        assertEquals(saved + 1, album.list().length);
    }

    @Test
    public void openReceiptIsSubmittedFromItsDetail() throws Exception {
        ReceiptActivity list = openList().get();
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // position finds the first type-R receipt with STTS 1; the adapter child at that spot is
        // the one the detail screen must show.
        int[] pos = position(lv, "1");
        ReceiptItem open = (ReceiptItem) lv.getExpandableListAdapter().getChild(pos[0], pos[1]);
        list.onChildClick(lv, null, pos[0], pos[1], 0);
        ReceiptDetailActivity detail = start(list, ReceiptDetailActivity.class).get();
        assertEquals(open.getBZAQ_NM(), ((TextView) detail.findViewById(R.id.tv_bzaq_nm)).getText().toString());

        detail.findViewById(R.id.btnRequest).performClick();
        await(detail::isFinishing);
        // Submitting from the detail moves the stored status from 1 to 3.
        assertEquals("3", new JSONObject(StubBackend.shared().receipt(open.getREG_SEQ_NO())).getString("STTS"));
    }

    @Test
    public void usageAndAdvancePayPickersReturnTheChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptCreateNewActivity.class)
                .setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_ADVANCE);
        ReceiptCreateNewActivity create = Robolectric.buildActivity(ReceiptCreateNewActivity.class, intent).setup().get();
        await(() -> create.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        // getNextStartedActivity removes intents in launch order, so the picker's intent is
        // dropped here to leave the usage picker next in line.
        shadowOf(create).getNextStartedActivity(); // the photo picker a new receipt opens

        ReceiptUseSelectionActivity usage = openUsagePicker(create);
        ExpandableListView usages = usage.findViewById(R.id.expandable_listview);
        ((EditText) usage.findViewById(R.id.et_search)).setText("교통");
        // Idling lets the search filter apply before rows are read.
        idle();
        usages.getChildAt(1).performClick();   // row 0 is the group, row 1 its only child
        usage.findViewById(R.id.tv_select).performClick();
        assertTrue(usage.isFinishing());
        assertEquals("교통비", ((TextView) create.findViewById(R.id.tv_use_aim)).getText().toString());

        create.findViewById(R.id.ll_advance_payment).performClick();
        AdvancePaySelectActivity advance = start(create, AdvancePaySelectActivity.class).get();
        ListView advances = advance.findViewById(R.id.lv_advance);
        // The list is filled after a reply, so its adapter is null until then.
        await(() -> advances.getAdapter() != null);
        assertEquals(2, advances.getAdapter().getCount()); // the closed one is left out
        // Position 1 picks the second of the two open advance payments.
        advances.performItemClick(null, 1, 1);
        returnResult(create, advance);
        // Picking an advance payment also fills the project name.
        assertEquals("행사 선수금", ((TextView) create.findViewById(R.id.tv_advance_payment_name)).getText().toString());
        assertEquals("연말 행사", ((TextView) create.findViewById(R.id.tv_pjt_name)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void usagePickerReturnsTheStoredUsageThatASearchShowsChecked() throws Exception {
        // newReceiptWithATakenPhoto leaves the form ready with a picture attached, so only the
        // usage needs choosing.
        ReceiptCreateNewActivity create = newReceiptWithATakenPhoto();
        ReceiptUseSelectionActivity first = openUsagePicker(create);
        ExpandableListView firstList = first.findViewById(R.id.expandable_listview);
        ((EditText) first.findViewById(R.id.et_search)).setText("교통");
        idle();
        firstList.getChildAt(1).performClick();
        first.findViewById(R.id.tv_select).performClick();
        assertEquals("교통비", ((TextView) create.findViewById(R.id.tv_use_aim)).getText().toString());

        // opened again with 교통비 stored: another row is tapped, then a search puts 교통비 on that row
        ReceiptUseSelectionActivity usage = openUsagePicker(create);
        ExpandableListView usages = usage.findViewById(R.id.expandable_listview);
        // Tapping row 1 of the unfiltered list selects a row without confirming it.
        usages.getChildAt(1).performClick();
        ((EditText) usage.findViewById(R.id.et_search)).setText("통");
        idle();
        // After the filter, row 1 shows the stored usage with its radio button checked, not the
        // row tapped before the search.
        assertEquals("교통비", ((TextView) usages.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((android.widget.RadioButton) usages.getChildAt(1).findViewById(R.id.radio_button)).isChecked());
        // Confirming returns the usage shown checked, 교통비.
        usage.findViewById(R.id.tv_select).performClick();
        assertEquals("교통비", ((TextView) create.findViewById(R.id.tv_use_aim)).getText().toString());
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        // The viewer is opened before the album path is blocked, so only the save meets the block.
        PhotoViewActivity viewer = openUploadedPhoto();
        // a file where the album folder goes keeps the folder from being made
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/경리나라");
        // Only DCIM is made, so the new file takes the album folder's own name.
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());

        viewer.findViewById(R.id.btn_SaveToAlbum).performClick();
        // The failed save posts no toast and no media-scanner broadcast, so nothing reports the
        // photo as saved.
        assertNull(ShadowToast.getTextOfLatestToast());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
        }
    }

    @Test
    public void aFailedRefreshThenScrollingListsEachReceiptOnce() throws Exception {
        ReceiptActivity list = openList().get();
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // Going offline is done by clearing the active network info; the original is kept so it
        // can be restored.
        ConnectivityManager manager = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // The refresh fails for lack of a network and shows an alert, dismissed here with
        // tv_long_confirm.
        list.onRefresh();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_long_confirm).performClick();
        shadowOf(manager).setActiveNetworkInfo(online);

        // Two pages, or fewer if StubBackend holds fewer receipts.
        int expected = Math.min(StubBackend.shared().receiptCount("UI0001"), 20);
        // The scroll is repeated on each pass until the expected count is listed, so the test does
        // not rely on when each page's reply arrives.
        await(() -> {
            lv.setSelection(lv.getCount() - 1);
            list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return items(lv) >= expected;
        });
        java.util.Set<String> listed = new java.util.HashSet<>();
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < lv.getExpandableListAdapter().getChildrenCount(g); c++) {
                listed.add(((ReceiptItem) lv.getExpandableListAdapter().getChild(g, c)).getREG_SEQ_NO());
            }
        }
        // A receipt listed twice would make the set smaller than items; equal sizes mean each
        // REG_SEQ_NO appears once.
        assertEquals(items(lv), listed.size());
    }

    @Test
    public void saveStaysOffWithoutContentAndAnEmptyAmountIsSentAsZero() throws Exception {
        ReceiptCreateNewActivity create = newReceiptWithATakenPhoto();
        // Save stays disabled until content is entered; the amount is not required.
        assertFalse(create.findViewById(R.id.btnRequest).isEnabled());
        enterContent(create, "택시");
        assertTrue(create.findViewById(R.id.btnRequest).isEnabled());

        create.findViewById(R.id.btnRequest).performClick();
        await(create::isFinishing);
        String regSeqNo = shadowOf(create).getNextStartedActivity().getStringExtra("REG_SEQ_NO");
        // The amount field was never filled, and StubBackend stores TX_AMT as 0.
        assertEquals("0", new JSONObject(StubBackend.shared().receipt(regSeqNo)).getString("TX_AMT"));
    }

    @Test
    public void submittedReceiptIsNotOpenedForEditing() throws Exception {
        ReceiptActivity list = openList().get();
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        // STTS 3 is the status a receipt reaches after being submitted from its detail, as
        // openReceiptIsSubmittedFromItsDetail checks.
        int[] pos = position(lv, "3");
        list.onChildClick(lv, null, pos[0], pos[1], 0);
        ReceiptDetailActivity detail = start(list, ReceiptDetailActivity.class).get();
        assertEquals(View.GONE, detail.findViewById(R.id.btnRequest).getVisibility());

        detail.findViewById(R.id.iv_title_right_menu).performClick();
        // ll_menu1 asks to edit; for this receipt it shows the unable_to_update_msg alert instead
        // of opening the form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_menu1).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_information_2);
        assertEquals(detail.getString(R.string.unable_to_update_msg), message.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btnRequest).getVisibility());
    }

    @Test
    public void userTypedInTheUserDialogIsSentWithTheReceipt() throws Exception {
        ReceiptCreateNewActivity create = newReceiptWithATakenPhoto();
        // ll_user_input opens SelectUserDialog, and ll_user_input_info switches it to typed entry.
        create.findViewById(R.id.ll_user_input).performClick();
        SelectUserDialog dialog = (SelectUserDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_user_input_info).performClick();
        ((EditText) dialog.findViewById(R.id.edt_input_user_info)).setText("박지민");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming closes the dialog, and the typed name is later sent as USER_NM with the
        // receipt.
        assertFalse(dialog.isShowing());

        enterContent(create, "문구류");
        create.findViewById(R.id.btnRequest).performClick();
        await(create::isFinishing);
        String regSeqNo = shadowOf(create).getNextStartedActivity().getStringExtra("REG_SEQ_NO");
        assertEquals("박지민", new JSONObject(StubBackend.shared().receipt(regSeqNo)).getString("USER_NM"));
    }

    // ---- helpers ----

    /** A new expense receipt whose picker came back from the camera (the picture in PhotoState). */
    private static ReceiptCreateNewActivity newReceiptWithATakenPhoto() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptCreateNewActivity.class)
                .setAction(ReceiptCreateNewActivity.ACTION_RECEIPT_TYPE_EXPENSES);
        ReceiptCreateNewActivity create = Robolectric.buildActivity(ReceiptCreateNewActivity.class, intent).setup().get();
        await(() -> create.findViewById(R.id.main).getVisibility() == View.VISIBLE);
        // The picker this screen starts on setup is answered directly instead of being opened.
        Intent pickerIntent = shadowOf(create).getNextStartedActivity();
        // The screen reads the picture from PhotoState, so the result carries no data; the
        // time-based name differs between calls made a millisecond or more apart.
        PhotoState.TAKE_PHOTO_FILE_NAME = System.currentTimeMillis() + ".png";
        PhotoState.TAKE_PHOTO_BITMAP = plainBitmap();
        shadowOf(create).receiveResult(pickerIntent, Activity.RESULT_OK, null);
        return create;
    }

    /** Opens the photo picker from the new receipt, takes a picture on its camera page and hands it back. */
    private static void takePhoto(ReceiptCreateNewActivity create) throws InterruptedException {
        PhotoSelectMainActivity picker = start(create, PhotoSelectMainActivity.class).get();
        ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        fragmentView(picker, 1).findViewById(R.id.shutter).performClick();
        // The main looper's clock is moved on 1.6 s so work posted with a delay after the shutter
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        await(picker::isFinishing);
        returnResult(create, picker);
    }

    /** Opens the usage picker from a new receipt and waits for its list. */
    private static ReceiptUseSelectionActivity openUsagePicker(ReceiptCreateNewActivity create) throws InterruptedException {
        create.findViewById(R.id.ll_use_aim).performClick();
        ReceiptUseSelectionActivity usage = start(create, ReceiptUseSelectionActivity.class).get();
        ExpandableListView usages = usage.findViewById(R.id.expandable_listview);
        // The usage list is filled from a reply, so the wait holds until at least one group is
        // listed.
        await(() -> usages.getExpandableListAdapter().getGroupCount() > 0);
        return usage;
    }

    private static ActivityController<ReceiptActivity> openList() throws InterruptedException {
        // setup runs create, start and resume; waiting for the first page means callers find
        // receipts already listed.
        ActivityController<ReceiptActivity> controller = Robolectric.buildActivity(ReceiptActivity.class).setup();
        ExpandableListView lv = controller.get().findViewById(R.id.myExpandableListView);
        await(() -> items(lv) > 0);
        return controller;
    }

    /** A photo receipt made as the chooser makes it from a taken picture; the list reloads with it on top. */
    private static ReceiptItem addPhotoReceipt(ReceiptActivity list) throws InterruptedException {
        list.findViewById(R.id.floating_button).performClick();
        ReceiptChooserDialog chooser = (ReceiptChooserDialog) ShadowDialog.getLatestDialog();
        // The time-based name lets the wait below recognise this receipt by how its FILE_URL ends.
        String name = System.currentTimeMillis() + ".png";
        PhotoState.TAKE_PHOTO_FILE_NAME = name;
        PhotoState.TAKE_PHOTO_BITMAP = plainBitmap();
        // uploadPhoto is called directly with these arguments, using the PhotoState values set
        // above instead of the camera screen.
        chooser.uploadPhoto(100, null);
        ExpandableListView lv = list.findViewById(R.id.myExpandableListView);
        await(() -> items(lv) > 0 && ((ReceiptItem) lv.getExpandableListAdapter().getChild(0, 0)).getFILE_URL().endsWith(name));
        return (ReceiptItem) lv.getExpandableListAdapter().getChild(0, 0);
    }

    /** A new photo receipt opened from the list, its photo shown in the viewer once loaded. */
    private static PhotoViewActivity openUploadedPhoto() throws InterruptedException {
        ReceiptActivity list = openList().get();
        addPhotoReceipt(list);
        // The new photo receipt is on top, so group 0, child 0 opens it in the create screen.
        list.onChildClick(list.findViewById(R.id.myExpandableListView), null, 0, 0, 0);
        ReceiptCreateNewActivity edit = start(list, ReceiptCreateNewActivity.class).get();
        edit.findViewById(R.id.iv_recieptImage).performClick();
        PhotoViewActivity viewer = start(edit, PhotoViewActivity.class).get();
        // The save button's visibility is used as the sign that the viewer is ready.
        await(() -> viewer.findViewById(R.id.btn_SaveToAlbum).getVisibility() == View.VISIBLE);
        return viewer;
    }

    /** Through the content screen, as the row opens it. */
    private static void enterContent(Activity host, String text) {
        host.findViewById(R.id.ll_input_content).performClick();
        ReceiptInputContentActivity input = start(host, ReceiptInputContentActivity.class).get();
        ((EditText) input.findViewById(R.id.et_input_cont)).setText(text);
        // tv_text_right confirms the text and finishes the content screen, whose result
        // returnResult hands back.
        input.findViewById(R.id.tv_text_right).performClick();
        returnResult(host, input);
    }

    private static Bitmap plainBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, so each launched screen can be taken only
        // once, in launch order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the launch intent keeps its action and extras, as the launched screen
        // would receive them.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands a finished activity's result to the one that started it for a result. */
    private static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        // finished.getIntent() is the intent that started it; Robolectric matches it to the
        // startActivityForResult call, so onActivityResult gets the right request code.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling runs the work the result posts.
        idle();
    }

    private static View fragmentView(FragmentActivity activity, int index) {
        // Fragments are indexed in the order the manager holds them; in the photo picker these
        // tests use 0 for the gallery and 1 for the camera page.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static android.widget.GridView gallery(FragmentActivity picker) {
        return fragmentView(picker, 0).findViewById(R.id.gridGallery);
    }

    /**
     * Counts receipts only: groups holding 4 and 6 children give 10, and month headers are not
     * counted.
     */
    private static int items(ExpandableListView lv) {
        int n = 0;
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            n += lv.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    private static ReceiptItem find(ExpandableListView lv, String bzaqNm) {
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < lv.getExpandableListAdapter().getChildrenCount(g); c++) {
                ReceiptItem r = (ReceiptItem) lv.getExpandableListAdapter().getChild(g, c);
                if (bzaqNm.equals(r.getBZAQ_NM())) {
                    return r;
                }
            }
        }
        // null lets callers such as await keep polling until the receipt appears.
        return null;
    }

    /** The first listed receipt (type R) with the given status. */
    private static int[] position(ExpandableListView lv, String stts) {
        for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < lv.getExpandableListAdapter().getChildrenCount(g); c++) {
                ReceiptItem r = (ReceiptItem) lv.getExpandableListAdapter().getChild(g, c);
                if (r.getSTTS().equals(stts) && r.getRCPT_TYPE().equals("R")) {
                    return new int[]{g, c};
                }
            }
        }
        // Failing here names the missing status, where a null would only fail later.
        throw new AssertionError("no receipt in status " + stts);
    }

    private static void idle() {
        // Runs every task due on the main looper now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (replies are delivered there) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of ten seconds gives replies from StubBackend real time to arrive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives other threads time to post their replies before the next idle.
            Thread.sleep(20);
        }
    }
}
