/*
 * Edits a free-text usage description. The current text arrives as the USE_CONT extra, and
 * confirming returns the trimmed text under the same key with RESULT_OK. Back or the title's left
 * button returns RESULT_CANCELED.
 */
package com.brilalin.serp3_0.ui.evidence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;

public class ReceiptInputContentActivity extends BaseActivity implements View.OnClickListener {

	/** 타이틀바 */
	private CommTitleBar titleBar;
	
	/** 사용 내용 입력 필드 */
	private EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.receipt_input_content_activity);

			initView();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		try {

			/**
			 * 타이틀바
			 */
			titleBar = (CommTitleBar)findViewById(R.id.ll_title);
			titleBar.setCommTitle(getString(R.string.receipt_input_content_01));
			titleBar.setRightBtn("T");
			titleBar.setRightButtonText(getString(R.string.receipt_input_content_02));
			titleBar.setOnClickListener(this);

			contentInput = (EditText)findViewById(R.id.et_input_cont);
			// Prefills the field with the caller's text so the user edits it rather than starting
			// over.
			contentInput.append(getIntent().getStringExtra("USE_CONT"));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onBackPressed() {
		try {
			// The result is set before super.onBackPressed finishes the activity, so the caller
			// sees a cancel.
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			
			switch (v.getId()) {
			
			/**
			 * 취소
			 */
			case R.id.iv_title_left_menu:
				onBackPressed();
				break;
				
			/**
			 * 확인
			 */
			case R.id.tv_text_right:
				Intent intent = new Intent();
				// Leading and trailing spaces are trimmed, so input of only spaces comes back as
				// an empty string.
				intent.putExtra("USE_CONT", contentInput.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
