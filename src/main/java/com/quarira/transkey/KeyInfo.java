/*
 * Draws one keypad key as an ImageView with its label centered and records the key's window
 * position after every layout so other code can read where it sits. keyType is derived from
 * keyCode once, in the constructor. setLabel updates the drawn text and the accessibility
 * description together.
 */
package com.quarira.transkey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 키패드의 키 하나. keyCode 가 0 이상이면 KeyTable 의 글자 번호, 음수면 기능키
 * (-1 재배열, -2 특수문자, -3 문자로, -4 공백, -5 완료, -6 시프트, -8 지우기, -9 없음, -10 취소).
 * keyType: 0 글자키, 10 완료키, 그 밖의 값은 기능키. left/top/right/centerX 는 화면상의 위치.
 */
public class KeyInfo extends ImageView
{
    public int keyCode;
    public int keyType;
    public int left;
    public int top;
    public int right;
    public int centerX;
    String label = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyInfo(Context context, int keyCode)
    {
        super(context);
        this.keyCode = keyCode;
        // For example, keyCode 5 gives 0, -5 gives 10 and -8 gives 1; a later change to keyCode
        // does not update keyType.
        this.keyType = keyCode >= 0 ? 0 : (keyCode == -5 ? 10 : 1);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 18 is scaled by scaledDensity, so the label follows the user's font size.
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        setContentDescription(label);
    }

    void setLabel(String label)
    {
        this.label = label;
        setContentDescription(label);
        // Forces onDraw to run again so the new label appears.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        int[] location = new int[2];
        // Coordinates are relative to the window, not the parent; no bottom edge is stored.
        getLocationInWindow(location);
        left = location[0];
        top = location[1];
        right = left + getWidth();
        centerX = left + getWidth() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Shifts the baseline so the text is vertically centered; with height 100, ascent -14 and
        // descent 4, y = 50 + 5 = 55.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(label, getWidth() / 2f, y, paint);
    }
}
