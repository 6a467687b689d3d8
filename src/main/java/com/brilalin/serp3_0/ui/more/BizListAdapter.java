/*
 * Feeds an expandable list with one group row per UserBizGroup and one child row per BizPlace in
 * that group's list. Group rows show the user ID and, unless the group is the current user, edit
 * and delete icons whose taps go to the GroupActionListener with the group position. Child rows
 * show either the underlined business name, grayed when it is the current business, or the group's
 * error message when its error code is not "0000". The adapter keeps the caller's list reference,
 * so changes to that list appear only after notifyDataSetChanged.
 */
package com.brilalin.serp3_0.ui.more;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.BizPlace;

import java.util.ArrayList;

public class BizListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private GroupActionListener listener;

    private ArrayList<UserBizGroup> groups;

    // Constructor
    public BizListAdapter(Context context, ArrayList<UserBizGroup> groups, GroupActionListener listener){
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    // 자식 리스트
    @Override
    public BizPlace getChild(int groupPosition, int childPosition){
        // Returns null when the group has no BizPlace list or an empty one; otherwise it indexes
        // the list directly, so childPosition must be below getChildrenCount.
        return getChildrenCount(groupPosition) != 0 ? getGroup(groupPosition).getListBiz().get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition){
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled row is given; a recycled row keeps its old
            // visibility, which is why both branches below set the visibility of both views.
            view = LayoutInflater.from(context).inflate(R.layout.change_biz_child_layout, parent, false);
        }

        TextView tvBiz = view.findViewById(R.id.tv_biz_nm);
        TextView tvError = view.findViewById(R.id.tv_error);

        // The color is set before the error check, so it is applied even when the name view ends
        // up hidden.
        tvBiz.setTextColor(Color.parseColor(getChild(groupPosition, childPosition).isCurrentBiz() ? "#b3b3b3" : "#357ee7"));

        // Only code "0000" shows the name; any other code makes every child of this group show the
        // same group error message.
        if(getGroup(groupPosition).getErrorCode().equals("0000")){
            tvBiz.setVisibility(View.VISIBLE);
            tvBiz.setText(Html.fromHtml("<u>" + getChild(groupPosition, childPosition).getBSNN_NM() + "</u>"));
            tvError.setVisibility(View.GONE);
        }
        else{
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(getGroup(groupPosition).getErrorMessage());
            tvBiz.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition){
        // A null listBiz counts as zero children, so the group row can still be drawn.
        return getGroup(groupPosition).getListBiz() == null ? 0 : getGroup(groupPosition).getListBiz().size();
    }

    @Override
    public UserBizGroup getGroup(int groupPosition){
        // Null is returned only when there are no groups at all.
        return getGroupCount() != 0 ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount(){
        // A null groups list is treated as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition){
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.change_biz_group_layout, parent, false);
        }

        TextView tvUserID = view.findViewById(R.id.tv_user_id);
        tvUserID.setText(groups.get(groupPosition).getUserID());

        ImageView imgEdit = view.findViewById(R.id.img_edit);
        ImageView imgDelete = view.findViewById(R.id.img_delete);

        // The current user's group hides both icons, so that row offers no edit or delete.
        if(getGroup(groupPosition).isCurrentUser()){
            imgEdit.setVisibility(View.GONE);
            imgDelete.setVisibility(View.GONE);
        }
        else{
            imgEdit.setVisibility(View.VISIBLE);
            imgDelete.setVisibility(View.VISIBLE);

            // Listeners are attached again on every bind, so a recycled row reports the position
            // it now shows.
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupEditClickListener(v, groupPosition);
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupDeleteClickListener(groupPosition);
                }
            });
        }

        return  view;
    }

    @Override
    public boolean hasStableIds(){
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition){
        return true;
    }

    /**
     * Implemented by the host screen; position is the group index in the list given to the
     * adapter.
     */
    public interface GroupActionListener {
        void onGroupEditClickListener(View v, int position);
        void onGroupDeleteClickListener(int position);
    }
}
