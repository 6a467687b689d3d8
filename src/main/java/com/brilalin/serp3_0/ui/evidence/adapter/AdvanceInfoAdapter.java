/*
 * Shows a list of AdvanceInfo records in an Android list view, one row per entry, reading straight
 * from the list passed to the constructor so that rows follow that list at each redraw. getView
 * inflates item_advance_info only when no recycled row is offered, keeps the row's three text
 * views in a holder stored as the view's tag, and fills them with the payment name, project name
 * and linked staff name of the item at that position.
 */
package com.brilalin.serp3_0.ui.evidence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.evidence.model.AdvanceInfo;

import java.util.ArrayList;

/**
 * Class Comment:
 *      Class 용도: 증빙 내역 중 선지급 내역 정보를 입력 및 출력하기 위한 ArrayAdapter Class
 * */

public class AdvanceInfoAdapter extends BaseAdapter{
    /**
     * Used only to obtain a LayoutInflater when a new row has to be inflated.
     */
    private Context context;
    private ArrayList<AdvanceInfo> items;

    // 생성자
    public AdvanceInfoAdapter(Context context,  ArrayList<AdvanceInfo> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdvanceInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AdvanceInfoHolder holder;
        LayoutInflater layoutInflater;
        // A recycled row already carries its holder in its tag, so findViewById runs once per
        // inflated row and not on every redraw.
        if(convertView==null){
            layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_advance_info,parent,false);

            holder = new AdvanceInfoHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AdvanceInfoHolder)convertView.getTag();
        }

        // 해당 위치의 문서값 읽음
        AdvanceInfo advanceInfo = items.get(position);

        holder.advanceNameView.setText(advanceInfo.getAMNY_NM()); // 지급명
        holder.projectNameView.setText(advanceInfo.getPRJT_NM()); // 프로젝트명
        holder.staffNameView.setText(advanceInfo.getLINK_EMPL_NM()); // 연결직원명

        return convertView;
    }

    private static class AdvanceInfoHolder{
        TextView advanceNameView;
        TextView projectNameView;
        TextView staffNameView;

        public AdvanceInfoHolder(View view){
            advanceNameView = view.findViewById(R.id.tv_advance_name);
            projectNameView = view.findViewById(R.id.tv_pjt_name);
            staffNameView = view.findViewById(R.id.tv_staff_name);
        }
    }
}
