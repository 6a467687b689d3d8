/*
 * Binds a list of registered certificates to list rows, one row per entry. Each row shows the
 * display name and trailing code split out of the certificate subject, the policy, a bank icon
 * looked up by scrap code, and an expiry date. The date is marked as expired, given a day count
 * when fewer than 30 days remain, or shown plain. Rows are recycled through a ViewHolder kept in
 * the view's tag. The caller's list is stored without copying, so changes to it appear only after
 * notifyDataSetChanged.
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
import com.brilalin.serp3_0.cert.parcel.CertBankInfo;
import com.brilalin.serp3_0.ui.bank2.BankInfo;

import app.cert2.CertificateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RegisteredCertAdapter extends BaseAdapter {

    /**
     * The caller's list itself, read directly by getCount and getItem.
     */
    private ArrayList<CertBankInfo> certList;
    private Context context;

    /**
     * Splits a certificate subject into its display name and its trailing code.
     * When the first RDN is "cn", its value is used.
     */
    public static String[] getCertName(String certName) {
        String str = certName;
        // Only the first comma-separated part is examined, and only the text between its first and
        // second "=" becomes the name source.
        String[] split = certName.split(",");
        String[] split2 = split[0].split("=");
        // The key matches only as lowercase "cn" once whitespace is removed; otherwise the whole
        // input string is split instead.
        if (split2[0].replaceAll("\\s", "").equals("cn")) {
            str = split2[1];
        }
        String[] strArr = new String[]{"", ""};
        // Example: "cn=Sample()001,ou=x" gives str "Sample()001", where the last ")" is at index
        // 7, so the code is "001" and the name "Sample()" becomes "Sample". Without ")", the last
        // "-" is used instead: "abc-123" gives name "abc-" and code "123".
        int lastIndexOf = str.lastIndexOf(")");
        if (lastIndexOf < 0) {
            lastIndexOf = str.lastIndexOf("-");
        }
        // With neither ")" nor "-", the code stays empty and the name is the whole string.
        if (lastIndexOf >= 0) {
            String substring = str.substring(0, lastIndexOf + 1);
            strArr[1] = str.substring(lastIndexOf + 1);
            // Removes an empty pair of parentheses left directly before the code.
            str = substring.replace("()", "");
        }
        strArr[0] = str;
        return strArr;
    }

    public RegisteredCertAdapter(Context context, ArrayList<CertBankInfo> certBankInfos){
        this.context = context;
        this.certList = certBankInfos;
    }

    @Override
    public int getCount() {
        return certList.size();
    }

    @Override
    public CertBankInfo getItem(int position) {
        return certList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Number of days between today and the given yyyy.MM.dd date.
     */
    public long getRemainingDays(String str) {
        long abs;
        // Expects yyyy.MM.dd: after the dots go, the first four digits are the year, the next two
        // the month (made 0-based for Calendar), and the rest the day.
        String replace = str.replace(".", "");
        Calendar instance = Calendar.getInstance();
        Calendar instance2 = Calendar.getInstance();
        // The Calendar fields used are 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH and 6 DAY_OF_YEAR. The
        // target keeps the current time of day, so only day-of-year numbers are compared.
        instance2.set(1, Integer.parseInt(replace.substring(0, 4)));
        instance2.set(2, Integer.parseInt(replace.substring(4, 6)) - 1);
        instance2.set(5, Integer.parseInt(replace.substring(6, replace.length())));
        if (instance.get(1) == instance2.get(1)) {
            // Same year: plain difference of day-of-year values, e.g. day 10 and day 40 give 30.
            abs = (long) Math.abs(instance.get(6) - instance2.get(6));
        } else {
            // make instance the later date and instance2 the earlier one
            if (instance2.get(1) > instance.get(1)) {
                Calendar calendar = instance2;
                instance2 = instance;
                instance = calendar;
            }
            // Steps the later date back one year at a time, adding each earlier year's length.
            // Example: today is day 360 of a 365-day year and the target is day 5 of the next; one
            // step adds 365, so the result is 365 - 360 + 5 = 10.
            long j = 0;
            int i = instance.get(6);
            while (instance.get(1) > instance2.get(1)) {
                instance.add(1, -1);
                j += (long) instance.getActualMaximum(6);
            }
            abs = (j - ((long) instance2.get(6))) + ((long) i);
        }
        return abs;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            // A new row is inflated once, and its ViewHolder is stored in the tag so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.registered_cert_item_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CertBankInfo certBankInfo = getItem(position);
            String[] certInfo = getCertName(certBankInfo.getCERT_NAME());
            viewHolder.nameText.setText(certInfo[0]);
            viewHolder.codeText.setText(certInfo[1]);
            viewHolder.policyText.setText(certBankInfo.getCERT_POLICY());
            // Reset on every bind because a recycled row may still carry the red expired color.
            viewHolder.expText.setTextColor(Color.parseColor("#0a56a3"));
            // The parsed date is midnight at the start of the expiry day, so the certificate
            // counts as expired from that day onward.
            Date parse = new SimpleDateFormat("yyyy.MM.dd").parse(certBankInfo.getCERT_EXPIRE());
            Date time = Calendar.getInstance().getTime();
            if (parse.before(time)) {
                viewHolder.expText.setText(certBankInfo.getCERT_EXPIRE() + "(만료되었습니다.)");
                viewHolder.expText.setTextColor(this.context.getResources().getColor(android.R.color.holo_red_light));
            } else {
                long isExpiredTime = CertificateInfo.isExpiredTime(certBankInfo.getCERT_EXPIRE().replace(".", ""));
                // Under 30 remaining days, the count is appended in parentheses. Otherwise only
                // the date is shown.
                if (isExpiredTime < 30) {
                    viewHolder.expText.setText(certBankInfo.getCERT_EXPIRE() + "(잔여 " + isExpiredTime + "일)");
                } else {
                    viewHolder.expText.setText(certBankInfo.getCERT_EXPIRE());
                }
                viewHolder.expText.setTextColor(Color.parseColor("#0a56a3"));
            }
            viewHolder.typeImage.setVisibility(View.GONE);
            viewHolder.bankImage.setImageResource(BankInfo.getBankIcon(context, certBankInfo.getBANK_SCRAP_CD()));
            viewHolder.optionImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's child views so binding does not search the view tree again.
     */
    private static class ViewHolder{
        private ImageView typeImage;
        private ImageView bankImage;
        private ImageView optionImage;
        private TextView nameText;
        private TextView codeText;
        private TextView policyText;
        private TextView expText;

        public ViewHolder(View view){
            nameText = (TextView)view.findViewById(R.id.tv_cert_name);
            codeText = (TextView)view.findViewById(R.id.tv_cert_code);
            policyText = (TextView)view.findViewById(R.id.tv_cert_policy);
            expText = (TextView)view.findViewById(R.id.tv_cert_exp);

            typeImage = (ImageView)view.findViewById(R.id.img_cert_type);
            bankImage = (ImageView)view.findViewById(R.id.img_bank);
            optionImage = (ImageView)view.findViewById(R.id.img_option);
        }
    }
}
