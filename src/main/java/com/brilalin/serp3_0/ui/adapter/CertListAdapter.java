/*
 * Lists CertificateInfo entries as rows showing name and code, policy with issuer, expiry date and
 * a personal or corporate icon, reusing views through a cached holder. In any listMode other than
 * 1, each row shows a delete button. That button reports its position to the OnDeleteListener set
 * through setOnManageCertListener, so the listener must be set before a button can be tapped.
 */
package com.brilalin.serp3_0.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.serp3_0.R;

import app.cert2.CertificateInfo;

import java.util.ArrayList;

public class CertListAdapter extends BaseAdapter {

    private static class CertViewHolder {
        private TextView nameView;
        private TextView codeView;
        private TextView policyView;
        private TextView expView;
        private ImageView typeIcon;
        private ImageView optionIcon;
        private ImageView deleteButton;

        public CertViewHolder(View view) {
            nameView = view.findViewById(R.id.tv_cert_name);
            codeView = view.findViewById(R.id.tv_cert_code);
            policyView = view.findViewById(R.id.tv_cert_policy);
            expView = view.findViewById(R.id.tv_cert_exp);
            typeIcon = view.findViewById(R.id.img_cert_type);
            optionIcon = view.findViewById(R.id.img_option);
            deleteButton = view.findViewById(R.id.btn_cert_delete);
        }
    }

    private Context context;
    private ArrayList<CertificateInfo> certs;
    private int listMode;
    private OnDeleteListener manageListener;

    public CertListAdapter(Context context, ArrayList<CertificateInfo> certs, int listMode) {
        this.context = context;
        this.certs = certs;
        this.listMode = listMode;
    }

    @Override
    public int getCount() {
        return certs.size();
    }

    @Override
    public CertificateInfo getItem(int i) {
        return certs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        CertViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cert_item_layout, viewGroup, false);
            holder = new CertViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CertViewHolder) view.getTag();
        }

        CertificateInfo curItem = certs.get(position);
        String[] certName = curItem.getCertName();
        String policy = curItem.getPolicy();
        String issuer = curItem.getConvertIssuer();
        String expDate = curItem.getExp_date();

        holder.deleteButton.setVisibility(listMode == 1 ? View.GONE : View.VISIBLE);
        // A new listener is attached on every bind, so a recycled button reports the position it
        // now shows, not the one it was created for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manageListener.onDelete(position);
            }
        });
        holder.nameView.setText(certName[0]);
        holder.codeView.setText(certName[1]);
        holder.policyView.setText(policy + "/" + issuer);
        // Expired certificates show the date with a red expired notice. Otherwise the date, with
        // dots removed, goes to CertificateInfo.isExpiredTime, and the result is shown as
        // remaining days only when it is below 30; for example, 12 appends a 12-day remainder.
        if (curItem.isExpiredTime()) {
            holder.expView.setText(expDate + "(만료되었습니다.)");
            holder.expView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        } else {
            long daysToExp = CertificateInfo.isExpiredTime(expDate.replace(".", ""));

            if (daysToExp < 30) {
                holder.expView.setText(expDate + "(잔여 " + daysToExp + "일)");
            } else {
                holder.expView.setText(expDate);
            }

            holder.expView.setTextColor(Color.parseColor("#0a56a3"));
        }

        // Personal certificates get the individual icon, and every other certificate gets the
        // corporate one.
        holder.typeIcon.setImageResource(curItem.isPersonal() ? R.drawable.auth_indev_icon : R.drawable.auth_corp_icon);
        holder.optionIcon.setVisibility(View.GONE);

        return view;

    }

    /**
     * The stored listener receives delete taps from every row; calling this again replaces the
     * previous listener.
     */
    public void setOnManageCertListener(OnDeleteListener listener) {
        this.manageListener = listener;
    }
}
