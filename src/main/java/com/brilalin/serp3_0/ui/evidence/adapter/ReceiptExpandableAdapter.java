/*
 * Builds the grouped receipt list, with each MonthGroup as a header row and its ReceiptItem
 * sub-items as child rows. getGroupView turns the group key into a heading. getChildView picks one
 * of two row layouts per item: a photo row with a Glide thumbnail and fixed italic text, or a
 * receipt row with amount, business name, usage, type and date. Both methods read the group list
 * passed to the constructor on every call, so changes to that list show at the next redraw.
 */
package com.brilalin.serp3_0.ui.evidence.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.util.DateUtils;
import com.brilalin.serp3_0.ui.evidence.model.MonthGroup;
import com.brilalin.serp3_0.ui.evidence.model.ReceiptItem;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Class Comment:
 *      Class 용도: 증빙목록Fragment에서 사용되는 ExpandableListView에 해당되는 ExpandableListAdapter
 * */

public class ReceiptExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<MonthGroup> groups;

    //Constructor
    public ReceiptExpandableAdapter(Context context, ArrayList<MonthGroup> groupList) {
        this.context = context;
        this.groups = groupList;
    }

    // Override Method
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getData by group and child position
        return groups.get(groupPosition).getSubItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild indexes the groups first and then the sub-items, so both positions must be in
        // range or the list lookup throws.
        final ReceiptItem receiptItem =
                (ReceiptItem) getChild(groupPosition,childPosition);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only an item whose STTS is "1" and whose RCPT_TYPE is "P", in either case, gets the
        // photo layout; every other combination falls to the receipt layout below.
        if(receiptItem.getSTTS().equalsIgnoreCase("1") && receiptItem.getRCPT_TYPE().equalsIgnoreCase("P")){
            // 사진 List
            convertView = inflater.inflate(R.layout.receipt_child_items_type1,null);
            // Each call inflates a fresh row and holder instead of reusing convertView, so a
            // recycled view of the other layout never receives the wrong holder.
            PictureViewHolder holder = new PictureViewHolder(convertView);

            // show thumbnail image
            String imgUrl = receiptItem.getFILE_URL();
            // An empty URL leaves the thumbnail as the layout draws it; otherwise Glide loads the
            // image asynchronously and shows thumbnail_img_pic_fail if the load fails.
            if(!imgUrl.equals("")){
                Glide.with(context)
                        .load(imgUrl)
                        .error(R.drawable.thumbnail_img_pic_fail)
                        .crossFade()
                        .into(holder.imageView);
            }

            // set 날짜값
            if(!receiptItem.getTRSC_TM().equalsIgnoreCase("") && !receiptItem.getTRSC_DT().equalsIgnoreCase("")
                    && receiptItem.getTRSC_DT().length() == 8){
                // display time
                String timeStr = receiptItem.getTRSC_DT().substring(4, receiptItem.getTRSC_DT().length()); //format: MMdd
                // The date appears only when TRSC_TM and TRSC_DT are both non-empty and TRSC_DT
                // has eight characters; substring(4) keeps its last four, the month-day part,
                // which DateUtils.getMonthDate formats before the weekday is added in brackets.
                String time = DateUtils.getMonthDate(context, timeStr);
                holder.dateView.setText(time + " (" + receiptItem.getTRSC_WEEK() + ") ");
            }

            // parse the message
            String msg = context.getString(R.string.list_picture_items_content);

            msg += " ";

            // The photo row's text is always the fixed string resource plus a space, set in a
            // monospace italic face.
            holder.contentView.setText(msg);
            holder.contentView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        }else{
            // 증빙내역 리스트
            convertView = inflater.inflate(R.layout.receipt_child_items_type2,null);
            ReceiptViewHolder holder = new ReceiptViewHolder(convertView);

            // The amount is parsed as a double and cast to long, so any fraction is dropped before
            // thousands grouping: "12345.67" shows as 12,345. An empty TX_AMT leaves the view's
            // layout text, and a non-numeric value throws NumberFormatException.
            DecimalFormat decimalFormat = new DecimalFormat("###,###");

            //증빙내역의 값 셋팅
            //금액(TX_AMT)
            if(!receiptItem.getTX_AMT().equals(""))
                holder.amountView.setText(decimalFormat.format((long)Double.parseDouble(receiptItem.getTX_AMT())));
            //거래처(BZAQ_NM)
            holder.businessNameView.setText(receiptItem.getBZAQ_NM());
            //사용용도(USE_USAG_NM)
            holder.usageView.setText(receiptItem.getUSE_USAG_NM());
            //증빙유형(정상증빙(경비입력))
            if(receiptItem.isAdvancedPayment()){ // 선지급증빙
                // Both type labels start with the default receipt label and differ only in the
                // bracketed suffix that isAdvancedPayment selects.
                holder.typeView.setText(context.getString(R.string.default_type_rcpt) + " (" + context.getString(R.string.receipt_type_advance_pay) + ")");
            }else{ // 경비입력증빙
                holder.typeView.setText(context.getString(R.string.default_type_rcpt) + " (" + context.getString(R.string.receipt_type_expenses_pay) + ")");
            }

            // set date
            if(receiptItem.getTRSC_DT().length() == 8){
                // Unlike the photo row, this checks only that TRSC_DT has eight characters and
                // then shows the same last-four slice with the weekday.
                String timeStr = receiptItem.getTRSC_DT().substring(4, receiptItem.getTRSC_DT().length()); //format: MMdd
                String time = DateUtils.getMonthDate(context, timeStr);
                holder.dateView.setText(time + " (" + receiptItem.getTRSC_WEEK() + ") ");
            }

            // Items with STTS "1" and RCPT_TYPE "R" get a light blue background. Other rows keep
            // the layout's own background, because each row is newly inflated and no earlier
            // colour carries over.
            if(receiptItem.getSTTS().equalsIgnoreCase("1") && receiptItem.getRCPT_TYPE().equalsIgnoreCase("R")){
                holder.container.setBackgroundColor(Color.parseColor("#eef4ff"));
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // return size of child
        return groups.get(groupPosition).getSubItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Positions serve as ids and hasStableIds returns false, so the list view cannot follow rows
     * by id across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        MonthGroup monthGroup = (MonthGroup) getGroup(groupPosition);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Group headers are also inflated anew on every call.
        convertView = layoutInflater.inflate(R.layout.receipt_group_items,null);
        TextView dateView = (TextView) convertView.findViewById(R.id.tv_group_name);

        // 월별 구분: 당일을 표시하는 날짜는 0000으로 구분
        String month = (monthGroup.getMonthGroup().equalsIgnoreCase("0000"))?
                context.getString(R.string.evidence_list_003) :
                !monthGroup.getMonthGroup().equalsIgnoreCase("null") && !monthGroup.getMonthGroup().isEmpty() && monthGroup.getMonthGroup().length() == 4?
                        DateUtils.getReceiptDateTime(context, "20".concat(monthGroup.getMonthGroup())) : monthGroup.getMonthGroup();

        // The key "0000" marks today's entries and shows the evidence_list_003 string. Any other
        // four-character key gets "20" prepended, giving six characters for
        // DateUtils.getReceiptDateTime, except the literal "null", which is also four characters
        // long. Everything else, including an empty key, is shown unchanged.
        dateView.setText(month);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 사진증빙viewholder 클래스
    private class PictureViewHolder{

        TextView dateView;
        TextView contentView;
        ImageView imageView;

        /**
         * Looks up the photo row's date, caption and thumbnail views once, right after inflation.
         */
        PictureViewHolder(View convertView){
            dateView = (TextView) convertView.findViewById(R.id.tv_picture_date);
            contentView = (TextView) convertView.findViewById(R.id.tv_receipt_picture_content);
            imageView = (ImageView) convertView.findViewById(R.id.img_rcpt_url);
        }
    }

    // 증빙내역 viewholder 클래스
    private class ReceiptViewHolder{
        /**
         * The row's root layout; only its background colour is changed, for highlighted receipts.
         */
        RelativeLayout container;
        TextView businessNameView;
        TextView amountView;
        TextView usageView;
        TextView dateView;
        TextView typeView;

        ReceiptViewHolder(View convertView){
            //service data of receipt item
            container = (RelativeLayout) convertView.findViewById(R.id.rl_receipt); // 배경색 지정을 위한 id 지정

            businessNameView = (TextView) convertView.findViewById(R.id.tv_bzaq_nm);
            amountView = (TextView) convertView.findViewById(R.id.tv_tx_amt);
            dateView = (TextView) convertView.findViewById(R.id.tv_rcpt_date);
            usageView = (TextView) convertView.findViewById(R.id.tv_use_usag_nm);
            typeView = (TextView) convertView.findViewById(R.id.tv_receipt_type);
        }
    }

}
