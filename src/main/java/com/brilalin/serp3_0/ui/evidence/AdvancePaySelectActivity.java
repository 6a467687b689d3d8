/*
 * Lets the user pick one advance payment or receipt entry and returns it to the calling screen.
 * onCreate sends the SCMS_METC_R010 request. The response callback parses the record set, keeps
 * only active entries and fills the list, and a tap returns that entry with RESULT_OK. The screen
 * ends with RESULT_CANCELED on a transport error, or on a response with no active entries once the
 * alert is confirmed.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.KeywordSearchRequest;
import com.brilalin.serp3_0.message.SearchResultResponse;
import com.brilalin.serp3_0.message.LinkedProjectRecord;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;
import com.brilalin.serp3_0.ui.comm.DialogHelper;
import com.brilalin.serp3_0.ui.evidence.adapter.AdvanceInfoAdapter;
import com.brilalin.serp3_0.ui.evidence.model.AdvanceInfo;

import java.util.ArrayList;

import org.json.JSONException;

public class AdvancePaySelectActivity extends BaseActivity implements TranCallback, AdapterView.OnItemClickListener {

	/**
	 * 선급금 / 선수금 항목
	 */
	private ArrayList<AdvanceInfo> payItems;
	private AdvanceInfoAdapter adp;

	
	/**
	 * Walks the record cursor from first to end and keeps only rows whose isACTV_STTS is true, so
	 * payItems indexes line up with the list positions used in onItemClick.
	 */
	private void loadPayItems(LinkedProjectRecord rec) throws JSONException {

		payItems = new ArrayList<AdvanceInfo>();

		for (rec.moveFirst(); !rec.isRecvEOR(); rec.moveNext()) {
			AdvanceInfo item = new AdvanceInfo(rec);
			if (item.isACTV_STTS()) {
				payItems.add(item);
			}
		}

		// An empty result shows an alert whose button cancels and finishes the screen, so the user
		// is not left on an empty list.
		if (payItems.size() == 0) {
			
			DialogHelper.showAlert(this
					, getString(R.string.err_msg_advance_pay_info_empty)
					, getString(R.string.comm_dialog_btn_confirm)
					, new DialogHelper.DialogButtonListener() {

						@Override
						public void onClickDlgButton(DialogHelper.DialogButton dlgButton) {
							setResult(RESULT_CANCELED);
							finish();
						}
					}, false);
		}
		else {

			/**
			 * 선급금, 선수금 ListView
			 */
			ListView listView = (ListView)findViewById(R.id.lv_advance);
			adp = new AdvanceInfoAdapter(this, payItems);
			listView.setAdapter(adp);
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * @comment SCMS_METC_R010 전문을 요청한다.
	 */
	private void requestAdvancePayList()   {
		
		try {
			
			KeywordSearchRequest sendMessage = new KeywordSearchRequest();
			
		    // 메시지 요청
			TranManager manager = new TranManager(this, this);
			// The reply comes back through this activity's onTranResponse or onTranError, both of
			// which match on this same code.
			manager.requestData("SCMS_METC_R010", sendMessage.getSendMessage(), true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_pay_select);

		/**
		 * 타이틀바 클릭 리스너 설정
		 */
		CommTitleBar titleBar = (CommTitleBar)findViewById(R.id.toolbar);
		titleBar.setOnClickListener(this);
		requestAdvancePayList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent();
		// position indexes payItems directly because the adapter was built from that same list.
		intent.putExtra("ADVANCE_PAYMENT_INFO", payItems.get(position));
		setResult(RESULT_OK, intent);
		finish();
		
	}

	@Override
	public void onTranError(Context context, String trCode, Object errMsg) {
		
		if ("SCMS_METC_R010".equals(trCode)) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onTranResponse(Context context, String trCode, Object responseMessage) {

		/**
		 * SCMS_METC_R010 응답 처리
		 */
		if ("SCMS_METC_R010".equals(trCode)) {
			try {

				SearchResultResponse response = new SearchResultResponse(responseMessage);
				// A parse failure is only printed, which leaves the screen open with no list.
				loadPayItems(response.getREC());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
