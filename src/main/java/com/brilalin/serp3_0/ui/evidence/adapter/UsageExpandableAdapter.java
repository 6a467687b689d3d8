/*
 * Shows usage entries grouped by transaction kind in an expandable list, with one radio button per
 * child row. The selection is kept as a group index, a child index and the selected UsageItem. A
 * row is drawn checked only when both indices match its own, so one row at most shows as selected.
 * Checking a radio, or tapping its row, updates all three values and calls notifyDataSetChanged so
 * that visible rows redraw their check state. setGroupPosition followed by setChildPosition
 * preselects an entry from outside; setUsageData and setSearch replace the groups and the
 * highlight text, which take effect at the next redraw.
 */
package com.brilalin.serp3_0.ui.evidence.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.util.DisplayUtils;
import com.brilalin.serp3_0.ui.evidence.model.TranKindGroup;
import com.brilalin.serp3_0.ui.evidence.model.UsageItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class Comment:
 *      Class 용도: 적요선택내역에 해당하는 ExpandableListView에서 사용되는 ExpandableListAdapter
 * */

public class UsageExpandableAdapter extends BaseExpandableListAdapter {
    private List<TranKindGroup> groups;
    private String searchText;

    private Context context;
    /**
     * Both indices start at 0, so until another entry is chosen the first child of the first group
     * is drawn checked.
     */
    private int childPosition;
    private int groupPosition;

    //added selected data (UsageItem)
    private UsageItem selectedUsage;

    public UsageExpandableAdapter(Context context, List<TranKindGroup> groups){
        try{
            this.context = context;
            this.groups = groups;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child lists come from each group's getTranKindData, so both indices must be valid for
        // those lists.
        List<UsageItem> chList = groups.get(groupPosition).getTranKindData();
        return chList.get(childPosition); // return usageData
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String searchedText = "";
        try {
            final UsageItem usageItem = (UsageItem) getChild(groupPosition, childPosition);

            // A recycled row keeps its views, and its tags and listeners are replaced below for
            // the new position.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.receipt_use_addn_item, null);
            }
            LinearLayout rootView = (LinearLayout) convertView.findViewById(R.id.ll_item);
            final TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
            final RadioButton radioButton = (RadioButton) rootView.findViewById(R.id.radio_button);

            // The positions are stored on the radio itself, so the listener reads the indices of
            // the row the radio is bound to now.
            radioButton.setTag(R.id.GROUP_POSITION, groupPosition);
            radioButton.setTag(R.id.CHILD_POSITION, childPosition);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the check event updates the selection. Unchecking, which happens at
                    // redraw when another row holds the selection, changes nothing.
                    if (isChecked) {
                        selectedUsage = usageItem;
                        UsageExpandableAdapter.this.groupPosition = (int) radioButton.getTag(R.id.GROUP_POSITION);
                        UsageExpandableAdapter.this.childPosition = (int) radioButton.getTag(R.id.CHILD_POSITION);

                        // The redraw makes every other visible row uncheck itself at the
                        // setChecked call below.
                        notifyDataSetChanged();
                    }
                }
            });

            // Tapping anywhere on the row checks the radio, which goes through the same listener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton.setChecked(true);
                }
            });

            // The check state is set after the new listener is attached. A row that changes to
            // checked here also fires that listener and records itself as the selection; a row
            // that is already checked fires nothing.
            radioButton.setChecked((this.groupPosition == groupPosition && (this.childPosition == childPosition)));

            CharSequence charSequence;

            if ((searchText == null || "".equals(searchText))) {
                charSequence = usageItem.getUsageNm();
            } else {
                // 검색어는 정규식이 아닌 문자 그대로 비교
                Pattern pattern = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
                // The first case-insensitive match is kept as it appears in the name, so searching
                // "TAXI" in "Taxi fare" captures "Taxi".
                Matcher matcher = pattern.matcher(usageItem.getUsageNm());
                if (matcher.find()) {
                    searchedText = matcher.group(0);
                }

                // The captured text is quoted on both sides so that regex and replacement symbols
                // in it stay literal. It is wrapped once in bold font tags coloured by
                // DisplayUtils.getSearchColor, and the result is parsed by Html.fromHtml. With no
                // match the empty string is replaced, which puts empty tags before the name and
                // leaves its visible text unchanged.
                String formatedStr = usageItem.getUsageNm().replaceFirst(Pattern.quote(searchedText), "<b><font color = '" + DisplayUtils.getSearchColor(context) + "'>" + Matcher.quoteReplacement(searchedText) + "</font></b>");
                charSequence = Html.fromHtml(formatedStr);
            }
            tvName.setText(charSequence);
        }catch (Exception e){
            // Any exception while binding is printed, and the row is returned as far as it had
            // been filled.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<UsageItem> chList = groups.get(groupPosition).getTranKindData();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        try{
            TranKindGroup tranKindGroup = (TranKindGroup) getGroup(groupPosition);

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.receipt_use_addn_group, null);
            }
            TextView tvGroup = (TextView) convertView.findViewById(R.id.tv_group);
            tvGroup.setText(tranKindGroup.getGroupName()); // groupName
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the entry last set by a radio check or by setChildPosition, and is null until one of
     * them runs.
     */
    public UsageItem getSelectedUsage() {
        return selectedUsage;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //set update data
    public void setUsageData(List<TranKindGroup> usageDataList){
        try{
            // Only the list reference changes. The stored indices are kept and now point into the
            // new list, and rows show the new data at the next redraw, such as after
            // notifyDataSetChanged.
            this.groups = usageDataList;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //set groupId
    public void setGroupPosition(int position) {
        // Only the index changes: selectedUsage follows at setChildPosition, which callers call
        // after this, and the display at the next redraw.
        this.groupPosition = position;
    }

    //set childId
    public void setChildPosition(int position) {
        this.childPosition = position;
        // The indexed item is the selection from here on, since the listener does not fire for a
        // row that is not drawn or whose recycled radio is already checked.
        if (position >= 0 && position < getChildrenCount(groupPosition)) {
            selectedUsage = (UsageItem) getChild(groupPosition, position);
        }
    }

    //set Search String
    public void setSearch(String search) {
        try{
            // The text is quoted before matching, so it is taken literally; null or an empty
            // string turns highlighting off.
            this.searchText = search;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
