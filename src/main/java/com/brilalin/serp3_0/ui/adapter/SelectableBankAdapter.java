/*
 * Backs a list of bank logos that can be picked in single- or multi-select mode. Selections live
 * in a SparseArray keyed by row position: toggle updates it, and each BankItemView reads it when
 * drawing, so selection follows positions rather than BankInfo objects. Registered banks are drawn
 * half transparent and reported as disabled. getSelectInstList returns the live map itself.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.BankInfo;
import app.res2.log.DevLog;

import java.util.ArrayList;

public class SelectableBankAdapter extends BaseAdapter {

    /***************************************************************************
     * class name
     **************************************************************************/
    public static final String TAG = SelectableBankAdapter.class.getSimpleName();

    /***************************************************************************
     * variables for processing
     **************************************************************************/
    private SparseArray<BankInfo> selectedItems;    // 선택한 은행 리스트
    private ArrayList<BankInfo> bankList;
    /**
     * When false, toggle clears every earlier selection before adding the new one, so at most one
     * bank stays selected.
     */
    private boolean multiSelect;
    private Context context;

    public SelectableBankAdapter(Context context, ArrayList<BankInfo> bankList, boolean allowMultiSelect) {
        this.context = context;
        this.bankList = bankList;
        multiSelect = allowMultiSelect;
        selectedItems = new SparseArray<>();
    }

    /**
     * Returning false makes the list query isEnabled per position, which is what keeps registered
     * banks unclickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public BankInfo getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SparseArray<BankInfo> getSelectInstList() {
        return selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DevLog.devLog(TAG, "getView () call > position :: " + position);

        // Recycled views are BankItemView instances created here, so the cast holds. Position is
        // rebound before drawing because displayLogo and isSelect read it. Any exception is only
        // printed, and convertView is still returned.
        try {
            BankItemView view;
            if (convertView == null) {
                view = new BankItemView(context, position);
                convertView = view;
            } else {
                view = (BankItemView) convertView;
                // 재사용된 뷰에 현재 위치 반영
                view.position = position;
            }

            view.displayLogo();
            BankInfo bankItem = bankList.get(position);
            // The else branch resets opacity to full so that a recycled row does not stay dimmed.
            if(bankItem.isRegistered()) {
                view.findViewById(R.id.ll_item).setAlpha((float) 0.5);
            } else {
                view.findViewById(R.id.ll_item).setAlpha((float) 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return !bankList.get(position).isRegistered();
    }

    /**
     * Reads the current selection from the adapter's map, not the view. For example, in
     * single-select mode with position 2 selected, tapping 5 clears 2 and adds 5, while tapping 2
     * again only removes it. A position at or beyond getCount is ignored.
     */
    public void toggle(View view, int position) {
        DevLog.devLog(TAG, "toggle () call > position :: " + position);
        if (position < getCount()) {
            BankItemView bankItemView = (BankItemView) view;

            boolean isSelected =  bankItemView.isSelect();
            DevLog.devLog(TAG, "toggle () before toggle Selected > isSelected :: " + isSelected);
            if (isSelected) {
                selectedItems.remove(position);
            } else {
                if (multiSelect == false) {
                    selectedItems.clear();
                }

                selectedItems.append(position, getItem(position));
            }
            notifyDataSetChanged();
        }
    }

    public class BankItemView extends FrameLayout {
        private int position;
        private ImageView bankLogo;
        private ImageView loginIcon;
        private RelativeLayout container;

        public BankItemView(Context context, int position) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.bank_item_layout, this);
            // getRootView on a view not yet attached returns the view itself, so these lookups
            // search the children just inflated into this FrameLayout.
            container = (RelativeLayout) getRootView().findViewById(R.id.container);
            bankLogo = (ImageView) getRootView().findViewById(R.id.img_bank);
            loginIcon = (ImageView) getRootView().findViewById(R.id.id_login);
            this.position = position;
        }

        public void displayLogo() {

            BankInfo bankItem = bankList.get(position);
            // "_1" is appended to the scrape code, choosing a different icon than the plain code
            // used in RegisteredBankAdapter. The login icon shows only when isIdPwdYN is true.
            bankLogo.setImageDrawable(context.getResources().getDrawable(BankInfo.getBankIcon(context, bankItem.getBANK_SCRAP_CD()+"_1")));
            loginIcon.setVisibility(bankItem.isIdPwdYN() ? VISIBLE : GONE);

            // The logged isSelected is the View's own flag; only isSelect drives the container's
            // selected state.
            DevLog.devLog(TAG, "displayLogo () > isSelect :: " + isSelected());
            container.setSelected(isSelect());

        }

        /**
         * A row counts as selected when the map holds a value at its position; the null default
         * makes a missing key read as unselected.
         */
        public boolean isSelect() {

            boolean sel;
            if (selectedItems.get(position, null) != null) {
                sel = true;
            }else{
                sel = false;
            }

            DevLog.devLog(TAG, "isSelect () call > isSelect :: " + sel);

            return sel;
        }
    }
}
