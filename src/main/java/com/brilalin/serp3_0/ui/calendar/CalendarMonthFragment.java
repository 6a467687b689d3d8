/*
 * Shows one month as a 42-cell grid and fills it with daily amounts fetched through TranManager.
 * The yyyyMM month comes in the DATE argument. onCreateView sends the monthly request, then lays
 * out trailing days of the previous month, every day of the month and leading days of the next, so
 * the grid starts on Sunday and fills six weeks. When the SCMS_MOBL_R008 response arrives,
 * onTranResponse copies amounts onto the cells whose date matches and redraws the adapter. The
 * builder, the response handler and the adapter all share the one dayItems list.
 */
package com.brilalin.serp3_0.ui.calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.data.TranCallback;
import com.brilalin.serp3_0.data.TranManager;
import com.brilalin.serp3_0.message.MonthlyInquiryRequest;
import com.brilalin.serp3_0.message.UsageRecordResponse;
import com.brilalin.serp3_0.message.ReceiptSummaryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarMonthFragment extends Fragment implements TranCallback {

    private String yearMonth;
    private ArrayList<CalendarDayItem> dayItems;
    private CalendarDayAdapter adapter;
    private GridView gridView;

    private TranManager service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dayItems = new ArrayList<>();

        // This fragment is passed as the callback, so responses come back to onTranResponse.
        service = new TranManager(getActivity(), this);

        if (getArguments() != null) {
            yearMonth = getArguments().getString("DATE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.calendar_item_layout, null);

        // The request is sent before the day list is filled and the adapter exists, and the
        // response handler uses both.
        requestTransactionHistory();

        Calendar cal = Calendar.getInstance();
        int year = Integer.parseInt(yearMonth.substring(0, 4));
        cal.set(Calendar.YEAR, year);

        // Calendar months are 0-based, so "202403" sets MONTH to 2.
        int month = Integer.parseInt(yearMonth.substring(4)) - 1;
        cal.set(Calendar.MONTH, month);

        int maxDay = cal.getActualMaximum(Calendar.DATE);
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        // Day of week of the 1st, from 1 for Sunday to 7 for Saturday; it is one more than the
        // number of previous-month cells needed.
        int fAddCount = cal.get(Calendar.DAY_OF_WEEK);

        cal.set(Calendar.DATE, maxDay);
        cal.get(Calendar.DAY_OF_WEEK);

        dayItems.clear();

        for(int i=1; i<=maxDay; i++) {
            CalendarDayItem item = new CalendarDayItem();
            item.setDay(i);
            // Each date is the calendar's yyyyMM plus a two-digit day, e.g. day 5 of March 2024 is
            // "20240305", the form compared with RCV_DT in responses.
            item.setDate(new SimpleDateFormat("yyyyMM").format(cal.getTime()) + "" + (item.getDay() <= 9 ? "0" + item.getDay() : item.getDay()));
            item.setCurrentMonth(true);
            dayItems.add(item);
        }

        // If the 1st is not a Sunday, the calendar steps back one month; since it sits on the last
        // day, add clamps to the end of that month, e.g. March 31 becomes February 29 in 2024.
        if (fAddCount != 1) {
            // 전달
            cal.add(Calendar.MONTH, -1);

            if (cal.get(Calendar.MONTH) <= -1) {
                cal.add(Calendar.YEAR, -1);
                cal.set(Calendar.MONTH, 11);
            }

            maxDay = cal.getActualMaximum(Calendar.DATE);

            // Inserts fAddCount - 1 days at the front, counting down from the previous month's
            // last day so they end up in ascending order; a Friday start (6) adds five cells, e.g.
            // 25 to 29 February before March 2024.
            for (int i=fAddCount; i>1; i--) {
                CalendarDayItem item = new CalendarDayItem();
                item.setDay(maxDay);
                item.setDate(new SimpleDateFormat("yyyyMM").format(cal.getTime()) + "" + (item.getDay() <= 9 ? "0" + item.getDay() : item.getDay()));
                item.setCurrentMonth(false);
                dayItems.add(0, item);
                maxDay--;
            }
        }

        // 다음달
        cal.add(Calendar.MONTH, fAddCount != 1 ? 2 : 1);

        if (cal.get(Calendar.MONTH) >= 12) {
            cal.add(Calendar.YEAR, 1);
            cal.set(Calendar.MONTH, 0);
        }
        // The calendar has moved two months forward when it stepped back and one otherwise,
        // landing on the month after the shown one; its days from 1 fill the rest of the 42 cells,
        // e.g. March 2024 uses 5 + 31 = 36 cells and gets 6 next-month days.
        int lastWeekDayCount = 42 - dayItems.size();
        for(int i=0, nextMonthDay=1; i<lastWeekDayCount; i++, nextMonthDay++) {
            CalendarDayItem item = new CalendarDayItem();
            item.setDay(nextMonthDay);
            item.setDate(new SimpleDateFormat("yyyyMM").format(cal.getTime()) + "" + (item.getDay() <= 9 ? "0" + item.getDay() : item.getDay()));
            item.setCurrentMonth(false);
            dayItems.add(dayItems.size(), item);
        }

        gridView = view.findViewById(R.id.grid_view_calendar);
        // The adapter keeps this same list, so later changes to dayItems appear after
        // notifyDataSetChanged.
        adapter = new CalendarDayAdapter(container.getContext(), dayItems);
        gridView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onTranResponse(Context context, String tranCode, Object message) {
        try {
            // Other transaction codes are ignored; any exception while reading the response is
            // printed and the grid keeps its current values.
            if (tranCode.equals("SCMS_MOBL_R008")) {
                UsageRecordResponse response = new UsageRecordResponse(message);
                ReceiptSummaryRecord record = response.getREC();
                // Each record is selected with move before its fields are read. Its RCV_DT is
                // compared with every cell's date, and the amounts go to the first match, which
                // may be a neighbouring-month cell whose amounts the adapter does not show.
                for (int i=0; i<record.getLength(); i++) {
                    record.move(i);

                    for (int j=0; j<dayItems.size(); j++) {
                        if (dayItems.get(j).getDate().equals(record.getRCV_DT())) {
                            dayItems.get(j).setSaleAmt(record.getSALE_AMT());
                            dayItems.get(j).setSuspAmt(record.getSUSP_AMT());
                            dayItems.get(j).setRcvAmt(record.getRCV_AMT());
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTranError(Context context, String code, Object message) {

    }

    public void requestTransactionHistory()
    {
        try {
            MonthlyInquiryRequest request = new MonthlyInquiryRequest();
            // The month is sent as the same yyyyMM string the fragment was created with.
            request.setINQ_YM(yearMonth);
            java.util.HashMap<String, Object> msg = request.getSendMessage();
            service.requestData("SCMS_MOBL_R008", msg, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
