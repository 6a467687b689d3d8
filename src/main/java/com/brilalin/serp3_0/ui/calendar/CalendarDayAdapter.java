/*
 * Turns a list of CalendarDayItem objects into grid cells, reusing cell views through a
 * DayViewHolder stored in each view's tag. Each cell shows the day number, colored by its column.
 * Cells for days of the shown month also get up to three amount labels, each hidden when its value
 * is null or empty. The adapter keeps the list it was given, so its owner must call
 * notifyDataSetChanged after changing the items.
 */
package com.brilalin.serp3_0.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.serp3_0.R;

import java.util.ArrayList;

public class CalendarDayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CalendarDayItem> items;

    public CalendarDayAdapter(Context context, ArrayList<CalendarDayItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        // A new view is inflated only when no recycled one is passed in; otherwise the holder
        // saved in its tag saves repeating the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.day_item_layout, parent, false);
            holder = new DayViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (DayViewHolder)convertView.getTag();
        }

        final CalendarDayItem item = items.get(position);
        holder.dayText.setText("" + item.getDay());

        // Colors follow the list position, assuming seven cells per row starting on Sunday as
        // CalendarMonthFragment builds them: positions 0, 7 and 14 get the Sunday color, and
        // positions 6, 13 and 20 get the Saturday color.
        if (position % 7 == 0) {
            // 일요일
            holder.dayText.setTextColor(Color.parseColor("#ef3052"));
        }
        else if ((position+1) % 7 == 0) {
            // 토요일
            holder.dayText.setTextColor(Color.parseColor("#0860b7"));
        }
        else {
            holder.dayText.setTextColor(Color.parseColor("#333333"));
        }

        // Days from the neighbouring months are drawn at half opacity, and their amount labels are
        // not set here.
        if (item.isCurrentMonth() == false) {
            holder.dayLayout.setAlpha(0.5f);
        }
        else {
            holder.dayLayout.setAlpha(1.0f);

            // saleAmt goes to the purchase label, suspAmt to the payment label and rcvAmt to the
            // deposit label; each is shown only when non-empty and is otherwise hidden and
            // cleared.
            if (item.getSaleAmt() != null && TextUtils.isEmpty(item.getSaleAmt()) == false) {
                holder.purchaseText.setVisibility(View.VISIBLE);
                holder.purchaseText.setText(item.getSaleAmt());
            }
            else {
                holder.purchaseText.setVisibility(View.GONE);
                holder.purchaseText.setText("");
            }

            if (item.getSuspAmt() != null && TextUtils.isEmpty(item.getSuspAmt()) == false) {
                holder.paymentText.setVisibility(View.VISIBLE);
                holder.paymentText.setText(item.getSuspAmt());
            }
            else {
                holder.paymentText.setVisibility(View.GONE);
                holder.paymentText.setText("");
            }

            if (item.getRcvAmt() != null && TextUtils.isEmpty(item.getRcvAmt()) == false) {
                holder.depositText.setVisibility(View.VISIBLE);
                holder.depositText.setText(item.getRcvAmt());
            }
            else {
                holder.depositText.setVisibility(View.GONE);
                holder.depositText.setText("");
            }

            // All three labels share one size in sp: 11 normally, or 8 if any amount string is
            // longer than seven characters, e.g. "1,234,567" has nine characters and shrinks all
            // three.
            float textSize = 11;
            if ((item.getRcvAmt() != null && item.getRcvAmt().length() > 7)
                    || (item.getSuspAmt() != null && item.getSuspAmt().length() > 7)
                    || (item.getSaleAmt() != null && item.getSaleAmt().length() > 7)) {
                textSize = 8;
            }

            holder.paymentText.setTextSize(textSize);
            holder.purchaseText.setTextSize(textSize);
            holder.depositText.setTextSize(textSize);
        }
        return convertView;
    }

    /**
     * Caches the views of one cell so getView can fill them without looking them up again.
     */
    public static class DayViewHolder {

        private LinearLayout dayLayout;
        private TextView dayText;
        private TextView purchaseText;
        private TextView paymentText;
        private TextView depositText;

        public DayViewHolder(View v) {
            dayLayout = v.findViewById(R.id.ll_day);
            dayText = v.findViewById(R.id.tv_day);
            purchaseText = v.findViewById(R.id.tv_purchase_amt);
            paymentText = v.findViewById(R.id.tv_payment_amt);
            depositText = v.findViewById(R.id.tv_deposit_amt);
        }
    }
}
