/*
 * Renders bank accounts as rows, reusing recycled views through a holder stored as each row's tag.
 * Each row shows a bank label and the formatted account number. The bank label is looked up by
 * bank code in one of two SessionManager maps, chosen by IB_TYPE. Accounts whose INQ_AUTH_YN is
 * not "Y" are drawn grey with a no-permission label, and isEnabled makes those same rows
 * unclickable.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.AccountInfo;
import com.brilalin.serp3_0.ui.bank2.SessionManager;

import app.res2.util.DateTimeUtil;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    /**
     * Caches the four child views of one row so that recycled rows skip repeated findViewById
     * calls.
     */
    private static class AccountViewHolder{
        TextView typeView;
        TextView numberView;
        TextView noPermissionView;
        CheckBox checkBox;

        public AccountViewHolder(View view) {
            typeView = view.findViewById(R.id.tv_acc_type);
            numberView = view.findViewById(R.id.tv_acc_num);
            noPermissionView = view.findViewById(R.id.tv_no_permission);
            checkBox = view.findViewById(R.id.chk_select);
        }
    }
    private Context context;
    private ArrayList<AccountInfo> items;

    public AccountListAdapter(Context context, ArrayList<AccountInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AccountInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        AccountViewHolder holder;

        // A null view means no row can be recycled, so a new one is inflated and its holder
        // attached as the tag; otherwise the holder set here is read back.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.register_account_item, viewGroup, false);
            holder = new AccountViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (AccountViewHolder)view.getTag();
        }

        AccountInfo item = items.get(i);

        // 은행명 표시
        if ("0".equals(item.getIB_TYPE())) {
            // The word for bank is removed from the bank name before it goes in brackets ahead of
            // the number. An IB_TYPE other than "0" or "1" leaves whatever text a recycled row
            // already held.
            holder.numberView.setText("[" + SessionManager.mPrvBankInfoList.get(items.get(i).getBANK_CD()).getBANK_NM().replace("은행","") + "] " + DateTimeUtil.ACCOUNT_FORMAT.format(items.get(i).getACCT_NO()));
        } else if ("1".equals(item.getIB_TYPE())) {
            holder.numberView.setText("[" + SessionManager.mBizBankInfoList.get(items.get(i).getBANK_CD()).getBANK_NM().replace("은행","") + "] " + DateTimeUtil.ACCOUNT_FORMAT.format(items.get(i).getACCT_NO()));
        }

        // 계좌 권한 유무에 따른 처리
        if (item.getINQ_AUTH_YN().equalsIgnoreCase("Y")) {
            // Authorised rows show the account type and take the checkbox from the item's own
            // selection. ACCT_DV is parsed as an int, so a non-numeric value throws
            // NumberFormatException.
            holder.typeView.setVisibility(View.VISIBLE);
            holder.noPermissionView.setVisibility(View.GONE);
            holder.typeView.setText(getAcctTypeLabel(Integer.parseInt(item.getACCT_DV())));
            holder.numberView.setTextColor(Color.parseColor("#000000"));
            holder.checkBox.setChecked(item.isSelected());
        } else {
            holder.typeView.setVisibility(View.GONE);
            holder.noPermissionView.setVisibility(View.VISIBLE);
            holder.numberView.setTextColor(Color.parseColor("#a1a1a1"));
            // Unauthorised rows are always shown unchecked, whatever isSelected returns.
            holder.checkBox.setChecked(false);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Uses the same INQ_AUTH_YN test as getView, so the greyed rows are exactly the ones that
        // cannot be clicked.
        return items.get(position).getINQ_AUTH_YN().equalsIgnoreCase("Y");
    }

    /**
     * Code 1 gives the ordinary-deposit label, 2 the fixed-deposit and savings label, and 3 the
     * loan label; for example, ACCT_DV "2" gives the second one, and any other code gives an empty
     * string.
     */
    private String getAcctTypeLabel(int type) {
        switch (type) {
        case 1:
            return "보통예금";
        case 2:
            return "정기예적금";
        case 3:
            return "대출금";
        default:
            return "";
        }
    }
}
