/*
 * Shows each registered bank as an icon with a checkbox, both read from a CheckedBankItem.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.BankInfo;

import java.util.ArrayList;

public class RegisteredBankAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CheckedBankItem> items;

    public RegisteredBankAdapter(Context context, ArrayList<CheckedBankItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CheckedBankItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.registered_bank_item_layout, viewGroup, false);
        }

        CheckedBankItem item = getItem(i);
        ImageView bankIcon = view.findViewById(R.id.img_bank);
        CheckBox checkBox = view.findViewById(R.id.chk_select);
        // BankInfo.getBankIcon turns BANK_SCRAP_CD into a drawable resource id. The checkbox is
        // set on every bind so that a recycled row does not keep the previous item's state. This
        // adapter never writes the checkbox state back to the item.
        bankIcon.setImageResource(BankInfo.getBankIcon(context, item.getmBankInfo().getBANK_SCRAP_CD()));
        checkBox.setChecked(item.ismIsChecked());

        return view;
    }
}
