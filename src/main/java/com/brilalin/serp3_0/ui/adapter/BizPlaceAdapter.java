/*
 * Shows each business place as one text row made of its BSNN_NM and BSNN_NO, separated by a space.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.bank2.BizPlace;

import java.util.ArrayList;

public class BizPlaceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BizPlace> items;

    public BizPlaceAdapter(Context context, ArrayList<BizPlace> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BizPlace getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a freshly inflated row gets a tag, set to the item at the position it was created
        // for. A recycled row keeps that tag while its text below is rewritten for the current
        // position.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.business_place_item_layout, viewGroup, false);
            view.setTag(items.get(i));
        }

        // No holder is cached, so the text view is found again on every bind.
        TextView bizPlaceView = view.findViewById(R.id.tv_biz_place);
        bizPlaceView.setText(items.get(i).getBSNN_NM() + " " + items.get(i).getBSNN_NO());

        return view;
    }
}
