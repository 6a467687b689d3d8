/*
 * Formats an EditText's numeric input as the user types: commas every three integer digits, at
 * most one dot, at most two fraction digits and no redundant leading zero. onTextChanged records a
 * dot count and position, which afterTextChanged then acts on. afterTextChanged detaches the
 * watcher while it rewrites the text, so its own edits do not re-enter it. The update listener is
 * static, so one listener serves every instance.
 */
package com.brilalin.serp3_0.util;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class NumberTextWatcher implements TextWatcher {


    private EditText editText;
    /**
     * Set when the text before an edit is exactly "0", so that the next keystroke replaces the
     * zero instead of being appended to it.
     */
    private Boolean zeroTyped = false;
    private int dotCount = 0;
    private int dotIndex = -1;
    private static OnTextUpdatedListener listener = null;

    public NumberTextWatcher(EditText editText) {

        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("###,###.###");
        this.editText = editText;

    }

    /**
     * Rebuilds the integer part from right to left, putting a comma before every fourth digit,
     * then appends the fraction. For example, "1234567.8" gives "1,234,567.8", and a trailing dot
     * as in "12." is kept. The input must not be empty, because charAt(-1 + length) fails on an
     * empty string.
     */
    private String formatWithCommas(String str) {
        StringTokenizer lst = new StringTokenizer(str, ".");
        String integerPart = "";
        String fractionPart = "";
        if (lst.countTokens() > 1) {
            integerPart = lst.nextToken();
            fractionPart = lst.nextToken();
        } else {
            integerPart = str;
        }
        String result = "";
        int i = 0;
        int j = -1 + integerPart.length();
        if (integerPart.charAt(-1 + integerPart.length()) == '.') {
            j--;
            result = ".";
        }
        for (int k = j; ; k--) {
            if (k < 0) {
                if (fractionPart.length() > 0)
                    result = result + "." + fractionPart;
                return result;
            }
            if (i == 3) {
                result = "," + result;
                i = 0;
            }
            result = integerPart.charAt(k) + result;
            i++;
        }
    }

    public static void setOnTextUpdatedListener(OnTextUpdatedListener listener) {
        NumberTextWatcher.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if ("0".equals(charSequence.toString())) {
            zeroTyped = true;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Replaces the whole text with the character just typed. For example, "0" followed by 5
        // gives "05" with start 1, so the field becomes "5". The watcher is removed around setText
        // so that this write does not re-run the callbacks.
        if (zeroTyped && s.length() > 0) {
            editText.removeTextChangedListener(this);
            editText.setText("" + s.charAt(start));
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
            zeroTyped = false;
        }

        String str = s.toString();
        dotCount = str.length() - str.replace(".", "").length();
        // For a single typed character, this index finds the new dot itself, because the inserted
        // character sits at start.
        dotIndex = str.indexOf('.', start);

        // A lone dot becomes "0." with the cursor placed at the end.
        if (s.toString().equals(".")) {
            editText.setText("0.");
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        try {

            // A second dot is removed by dropping the dot that was just typed.
            if (dotCount > 1) {
                // This removal runs while the watcher is still attached, so it triggers a second
                // pass over the one-dot text, and that pass does the formatting. If dotIndex is
                // out of range, the last character is dropped instead.
                int at = dotIndex >= 0 && dotIndex < s.length() ? dotIndex : s.length() - 1;
                s.replace(at, at + 1, "");
                return;
            }

            // When a dot follows at least one character and more than two digits follow the dot,
            // the last character is dropped, so "1.234" becomes "1.23".
            if(s.toString().indexOf(".") > 0) {
                String str = s.toString().substring(s.toString().indexOf(".")+1, s.toString().length());
                if(str.length() > 2) {
                    s.replace(s.length() - 1, s.length(), "");
                }
            }

            editText.removeTextChangedListener(this);

            String str = s.toString();
            if (!str.equals("")) {
                // One leading zero is stripped unless the text starts with "0.". For example, "05"
                // becomes "5" and "0" becomes empty.
                if (str.startsWith("0") && !str.startsWith("0.")) {
                    if (str.length() > 1) {
                        s.replace(0, str.length(), str.substring(1, str.length()));
                    } else {
                        s.replace(0, str.length(), "");
                    }
                }

                // Existing commas are removed before regrouping so repeated passes never stack
                // them. For example, "1,2345" becomes "12345" and then "12,345".
                String digits = s.toString().replaceAll(",", "");

                if (!digits.equals(""))
                    s.replace(0, s.length(), this.formatWithCommas(digits));
            }

            editText.addTextChangedListener(this);
            if (listener != null) {
                listener.onTextUpdated();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Attaches the watcher again so that an exception after the detach does not leave the
            // field without this watcher.
            editText.addTextChangedListener(this);
        }
    }

    public interface OnTextUpdatedListener {
        void onTextUpdated();
    }
}
