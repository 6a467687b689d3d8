/*
 * Shown by the messaging service when a push targets a different account while the app is in
 * front. It displays the pushed business name and asks whether to log in there. Confirm starts
 * MainActivity with every extra it was launched with. Both buttons close it, while outside touches
 * and Back do not.
 */
package com.brilalin.serp3_0.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.MainActivity;

public class PushPopupActivity extends BaseActivity {

    /**
     * Defaults to an empty string, so a missing BIZ_NM_B leaves a blank name in the formatted
     * texts.
     */
    private String bizName = "";
    private String bizNo;
    /**
     * Keeps the whole launch bundle so confirm can forward the user id, password and push flag.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_popup);

        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (intent.hasExtra("BIZ_NM_A")) {
                String BIZ_NM_A = intent.getStringExtra("BIZ_NM_A");
            }
            if (intent.hasExtra("BIZ_NM_B")) {
                bizName = intent.getStringExtra("BIZ_NM_B");
            }
            if (intent.hasExtra("BIZ_NO")) {
                bizNo = intent.getStringExtra("BIZ_NO");
            }
        }

        TextView tv_information_1 = (TextView) findViewById(R.id.tv_information_1);
        tv_information_1.setVisibility(View.VISIBLE);
        tv_information_1.setText("확인 요청드립니다.");

        TextView tv_information_2 = (TextView) findViewById(R.id.tv_information_2);
        tv_information_2.setVisibility(View.VISIBLE);
        // %s is filled with bizName, the business name taken from _c in the push.
        tv_information_2.setText(String.format("%s 사업장으로 부터 새로운 메시지가 도착했습니다.",bizName));

        TextView tv_information_3 = (TextView) findViewById(R.id.tv_information_3);
        tv_information_3.setVisibility(View.VISIBLE);
        tv_information_3.setText(String.format("%s 사업장으로 로그인 하시겠습니까?",bizName));

        findViewById(R.id.ll_cancel_confirm).setVisibility(View.VISIBLE);
        // onClick below handles both buttons.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            Intent intent = new Intent(PushPopupActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("USER_BIZ_NO", bizNo);
            if (extras != null) {
                // putExtras runs after the BIZ_NO copy, so a USER_BIZ_NO in the original extras
                // would overwrite it.
                intent.putExtras(extras);
            }
            startActivity(intent);
        }
        // Runs for either button, so cancel simply closes the popup.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the popup closes only through its buttons.
    }
}
