/*
 * Shows the per-bank verification state: each row's text, colour and progress bar follow the
 * BankInfo's scraping status. Status 0 shows in progress, 1 shows a successful query, and 2 shows
 * a failure with the item's own message.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.BankInfo;

import java.util.ArrayList;

public class InquiryAccountAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<BankInfo> items;

    public InquiryAccountAdapter(Context context, ArrayList<BankInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BankInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // No holder is used, so both child views are looked up again on every bind.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.inquiry_acc_item_layout, viewGroup, false);
        }

        BankInfo item = items.get(i);
        int scrapingStatus = item.getmScrapingStatus();

        String bankName = item.getBANK_NM();
        TextView scrapingMsgView = view.findViewById(R.id.tv_status);
        View progressLayout = view.findViewById(R.id.ll_in_progress);
        String colorCode = "";
        if (scrapingStatus == 0) {
            scrapingMsgView.setText(bankName + " 검증중");
            scrapingMsgView.setTextColor(Color.parseColor("#000000"));
            progressLayout.setVisibility(View.VISIBLE);
            ((ProgressBar) progressLayout.findViewById(R.id.progress)).setIndeterminate(false);
        } else {
            // Statuses 1 and 2 each pick a text colour, which is applied below together with
            // hiding the progress layout. Status 2 puts the scrape message on a second line.
            if (scrapingStatus == 1) {
                scrapingMsgView.setText(bankName + " 정상 조회 되었습니다.");
                colorCode = "#357ee7";
            } else if (scrapingStatus == 2) {
                scrapingMsgView.setText(bankName + "\n" + item.getmScrapMsg());
                colorCode = "#da0000";
            } else {
                // Any other status returns the row untouched, so a recycled row keeps the text,
                // colour and progress visibility it last showed.
                return view;
            }

            scrapingMsgView.setTextColor(Color.parseColor(colorCode));
            progressLayout.setVisibility(View.GONE);

        }

        return view;
    }
}
