/*
 * Converts dp values to whole pixels using the display density, sets margins only on views whose
 * layout params carry them, and formats a color resource as an RGB hex string.
 */
package com.brilalin.serp3_0.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.brilalin.serp3_0.R;

/**
 * 화면 단위 변환과 여백.
 */
public class DisplayUtils {

    public static int pxFromDp(Context context, float dp) {
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5, which becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int pxOf(Context context, int dp) {
        return pxFromDp(context, dp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params lack margins are left unchanged without an error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** 검색어 강조 색 (#RRGGBB) */
    public static String getSearchColor(Context context) {
        // The mask drops the alpha byte, so 0xFF1E88E5 becomes "#1E88E5".
        return String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.search_highlight));
    }
}
