/*
 * Builds a keypad as a vertical stack of 48dp rows of KeyInfo buttons laid out by keyPadType.
 * Character keys hold indexes into the KeyTable array for that type, and function keys hold
 * negative codes. This view listens to every key, so a press reports onDrawPopup on touch-down and
 * then onKey on click to the registered KeypadActionListener. reArrangeKey swaps codes and labels
 * among the character keys, and getKey searches by current code, so lookups follow the shuffled
 * order.
 */
package com.quarira.transkey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 키패드 뷰: keyPadType(4 숫자, 5/6 쿼티, 7/8 abcd, 9 특수문자)의 키를 줄마다 놓는다.
 * 키를 누르면 KeypadActionListener 에 onDrawPopup(누르기 시작) 과 onKey(누름)를 알린다.
 */
public class KeypadView extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{
    /** 키패드 크기 (토스트 위치 등에 쓰인다). */
    public static class LayoutMetrics
    {
        /**
         * Height in pixels from the last onSizeChanged; 0 before the first layout.
         */
        public int keypadHeight;
    }

    public int keyPadType;
    public final LayoutMetrics layoutMetrics = new LayoutMetrics();
    public final LinearLayout keypadLayout;

    /**
     * All keys in insertion order, function keys included.
     */
    private final List<KeyInfo> keys = new ArrayList<KeyInfo>();
    private KeypadActionListener listener;

    public KeypadView(Context context, int keyPadType)
    {
        super(context);
        this.keyPadType = keyPadType;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xdd, 0xe1, 0xe6));
        keypadLayout = this;
        int[] codes = KeyTable.codesOf(keyPadType);
        // Digit pad: three rows of three digits, then a cancel and rearrange row, then backspace,
        // table index 9 and done.
        if (keyPadType == 4)
        {
            addRow(codes, 0, 3);
            addRow(codes, 3, 6);
            addRow(codes, 6, 9);
            addRow(null, 0, 0, -10, -1);
            addRowWith(codes, 9, -8, -5);
        }
        else if (keyPadType == 9)
        {
            // Symbol pad: the 32-entry table fills rows of 10, 10 and 12 keys.
            addRow(codes, 0, 10);
            addRow(codes, 10, 20);
            addRow(codes, 20, codes.length);
            addRow(null, 0, 0, -3, -4, -8, -10, -5);
        }
        else if (codes != null)
        {
            // Letter pads: indexes 0-9, 10-19 and 20-28, then shift, 29-35 and backspace. Table
            // index 36 is never placed, because space is function key -4. An unknown type gets no
            // rows, since codesOf returns null.
            addRow(codes, 0, 10);
            addRow(codes, 10, 20);
            addRow(codes, 20, 29);
            LinearLayout row = addRow(null, 0, 0, -6);
            for (int i = 29; i < 36; i++)
            {
                addKey(row, i, codes);
            }
            addKey(row, -8, codes);
            addRow(null, 0, 0, -2, -4, -1, -10, -5);
        }
    }

    /**
     * codes may be null for rows of function keys only, because addKey indexes codes only for
     * non-negative codes.
     */
    private LinearLayout addRow(int[] codes, int from, int to, int... functionKeys)
    {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
        for (int i = from; i < to; i++)
        {
            addKey(row, i, codes);
        }
        for (int code : functionKeys)
        {
            addKey(row, code, codes);
        }
        return row;
    }

    private void addRowWith(int[] codes, int charIndex, int before, int after)
    {
        LinearLayout row = addRow(null, 0, 0, before);
        addKey(row, charIndex, codes);
        addKey(row, after, codes);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addKey(LinearLayout row, int code, int[] codes)
    {
        KeyInfo key = new KeyInfo(getContext(), code);
        // Character keys are labelled with the DEC_WORD result of their table entry, cast to char.
        key.setLabel(code >= 0 ? String.valueOf((char) CryptoHelper.DEC_WORD(codes[code])) : functionLabel(code));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(code >= 0 ? Color.WHITE : Color.rgb(0xb0, 0xb8, 0xc2));
        bg.setStroke(1, Color.GRAY);
        key.setBackground(bg);
        key.setOnClickListener(this);
        key.setOnTouchListener(this);
        // Space gets weight 3 and every other key weight 1, so in the last letter row of five keys
        // the space takes 3/7 of the width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, code == -4 ? 3 : 1);
        params.setMargins(2, 2, 2, 2);
        row.addView(key, params);
        keys.add(key);
    }

    private static String functionLabel(int code)
    {
        switch (code)
        {
        case -1:
            return "재배열";
        case -2:
            return "!#";
        case -3:
            return "ABC";
        case -4:
            return "space";
        case -5:
            return "완료";
        case -6:
            return "shift";
        case -8:
            return "←";
        case -10:
            return "취소";
        default:
            return "";
        }
    }

    private int dp(int value)
    {
        // Truncates the result, e.g. 48dp at density 2.75 gives 132 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setKeypadActionListener(KeypadActionListener listener)
    {
        this.listener = listener;
    }

    /** 글자 번호 index 의 키 (없으면 null). */
    public KeyInfo getKey(int index)
    {
        // Returns the first key whose current code matches.
        for (KeyInfo key : keys)
        {
            if (key.keyCode == index)
            {
                return key;
            }
        }
        return null;
    }

    public KeyInfo getSpaceKey()
    {
        return getKey(-4);
    }

    /** 글자 키들의 자리를 무작위로 바꾼다. */
    public void reArrangeKey()
    {
        List<KeyInfo> charKeys = new ArrayList<KeyInfo>();
        List<Integer> codes = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();
        for (KeyInfo key : keys)
        {
            // Function keys keep their place and code; only codes 0 and above move.
            if (key.keyCode >= 0)
            {
                charKeys.add(key);
                codes.add(key.keyCode);
                labels.add(key.label);
            }
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < charKeys.size(); i++)
        {
            order.add(i);
        }
        // Shuffling indexes instead of keys moves each code together with its label, so the two
        // still match after the swap.
        Collections.shuffle(order, new SecureRandom());
        for (int i = 0; i < charKeys.size(); i++)
        {
            charKeys.get(i).keyCode = codes.get(order.get(i));
            charKeys.get(i).setLabel(labels.get(order.get(i)));
        }
    }

    /** 키 이미지 확대 비율 (키는 제 크기대로 그린다). */
    public float getScaleRate()
    {
        return 1.0f;
    }

    public void setCompleteBtnHide(boolean hide)
    {
        KeyInfo done = getKey(-5);
        if (done != null)
        {
            // GONE frees the key's weight, so the rest of its row widens.
            done.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutMetrics.keypadHeight = h;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onKey((KeyInfo) v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false leaves the event unconsumed, so the click that follows still reaches
        // onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null)
        {
            listener.onDrawPopup((KeyInfo) v);
        }
        return false;
    }
}
