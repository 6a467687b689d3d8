/*
 * Shows a month calendar screen. It takes a year and month from the launching intent, or from
 * today, shows them in a header label, and hosts a CalendarMonthFragment built for that month.
 * Tapping the date header opens a month picker dialog whose listener edits its own copy of the
 * year and month. Only Confirm writes them back to the activity fields, rewrites the label and
 * replaces the fragment with one for the new month. The year and month fields are the state shared
 * by onCreate, the dialog listener and the next opening of the dialog.
 */
package com.brilalin.serp3_0.ui.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.CommTitleBar;

public class CalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        CommTitleBar commTitleBar = findViewById(R.id.toolbar);
        // The title bar and the date layout both send clicks to onClick, which handles the date
        // layout and then always passes the click on to BaseActivity's onClick.
        commTitleBar.setOnClickListener(this);

        dateLayout = findViewById(R.id.ll_date);
        dateText = findViewById(R.id.tv_date);

        dateLayout.setOnClickListener(this);

        Intent intent = getIntent();
        String date = "";
        if (intent != null && intent.hasExtra("DATE")) {
            date = intent.getStringExtra("DATE");
        }
        // A missing extra, a null value or anything shorter than six characters falls back to the
        // current year and month as yyyyMM, so the substring calls below have enough characters.
        if (date == null || date.length() < 6) {
            date = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        }

        // The first four characters are the year and everything after them is the month, e.g.
        // "202403" gives year 2024 and month 3, while the label keeps the month text as given and
        // shows "2024년03월".
        String year = date.substring(0, 4);
        String month = date.substring(4);
        this.year = Integer.parseInt(year);
        this.month = Integer.parseInt(month);

        dateText.setText(year + "년" + month + "월");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment reads its month from the DATE argument, not from this activity's fields.
        Fragment fragment = new CalendarMonthFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATE", date);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().add(R.id.calendar_view, fragment, CalendarMonthFragment.class.getSimpleName()).commit();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_date) {
            showMonthDialog();
        }

        super.onClick(v);
    }

    private LinearLayout dateLayout;
    private TextView dateText;
    private int year;
    private int month;

    /**
     * Builds a non-cancelable dialog with twelve month buttons and year arrows, so back and
     * outside taps do not close it and only Confirm and Cancel dismiss it. Requires month in
     * 1..12, because both this method and the listener index BUTTON_IDS with month - 1.
     */
    private void showMonthDialog()
    {
        final int[] BUTTON_IDS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12};
        LayoutInflater li = LayoutInflater.from(this);
        View view = li.inflate(R.layout.months_dialog_layout, null);

        final TextView tvYear = view.findViewById(R.id.tv_year);
        tvYear.setText(year + "년");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        View.OnClickListener onClickListener = new View.OnClickListener() {

            // Working copy of the selection, taken once when the dialog is built; arrow and month
            // taps change only these, so Cancel leaves the activity unchanged.
            int tempYear = CalendarActivity.this.year;
            int tempMonth = CalendarActivity.this.month;
            // Id of the currently highlighted button, e.g. month 3 starts at BUTTON_IDS[2], which
            // is btn3.
            int buttonId = BUTTON_IDS[CalendarActivity.this.month - 1];

            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.img_prev) {
                    tvYear.setText((--tempYear) + "년");
                } else if (id == R.id.img_next) {
                    tvYear.setText((++tempYear) + "년");
                } else if (id == R.id.btnConfirm) {
                    // Confirm rebuilds the calendar only when the year or month differs; the
                    // dialog closes either way.
                    if (tempYear != CalendarActivity.this.year || tempMonth != CalendarActivity.this.month) {
                        CalendarActivity.this.year = tempYear;
                        CalendarActivity.this.month = tempMonth;

                        // Months 1 to 9 get a leading zero so the label and the DATE argument keep
                        // the six-digit yyyyMM form, e.g. 2025 and 1 give "202501".
                        dateText.setText(CalendarActivity.this.year + "년" + (CalendarActivity.this.month <= 9 ? "0" + CalendarActivity.this.month : CalendarActivity.this.month) + "월");

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = new CalendarMonthFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("DATE", "" + CalendarActivity.this.year + (CalendarActivity.this.month <= 9 ? "0" + CalendarActivity.this.month : CalendarActivity.this.month));
                        fragment.setArguments(bundle);
                        // replace swaps out the fragment added in onCreate in the same container,
                        // under the same tag.
                        fragmentManager.beginTransaction().replace(R.id.calendar_view, fragment, CalendarMonthFragment.class.getSimpleName()).commit();
                    }
                    alertDialog.dismiss();
                } else if (id == R.id.btnCancel) {
                    alertDialog.dismiss();
                } else if (id != R.id.btn1 &&
                        id != R.id.btn2 &&
                        id != R.id.btn3 &&
                        id != R.id.btn4 &&
                        id != R.id.btn5 &&
                        id != R.id.btn6 &&
                        id != R.id.btn7 &&
                        id != R.id.btn8 &&
                        id != R.id.btn9 &&
                        id != R.id.btn10 &&
                        id != R.id.btn11 &&
                        id != R.id.btn12) {
                    // Clicks from any view other than the arrows, Confirm, Cancel or a month
                    // button are ignored.
                    return;
                } else {
                    // Moves the highlight from the old button to the tapped one; the highlight
                    // stays in place when the year arrows are tapped.
                    if (buttonId != v.getId() ) {
                        view.findViewById(buttonId).setSelected(false);
                        buttonId = v.getId();
                        v.setSelected(true);
                    }

                    TextView tv = (TextView)((LinearLayout) v).getChildAt(0);
                    // The month number is read from the button's first child label with 월 removed,
                    // so that label must hold only digits plus 월, e.g. "11월" gives 11.
                    tempMonth = Integer.parseInt(tv.getText().toString().replace("월", ""));
                }
            }
        };

        // Highlights the month already in effect before any listener is attached.
        view.findViewById(BUTTON_IDS[month - 1]).setSelected(true);

        view.findViewById(R.id.img_prev).setOnClickListener(onClickListener);

        view.findViewById(R.id.img_next).setOnClickListener(onClickListener);

        view.findViewById(R.id.btnConfirm).setOnClickListener(onClickListener);

        view.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);

        for (int i=0; i<BUTTON_IDS.length; i++) {
            view.findViewById(BUTTON_IDS[i]).setOnClickListener(onClickListener);
        }

        alertDialog.show();
    }
}
