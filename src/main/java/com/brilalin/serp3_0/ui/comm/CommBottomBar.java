/*
 * Inflates a five-button bottom bar and addresses its buttons by the position constants 1 to 5.
 * One click listener is shared by all buttons. setOnSelectMenu keeps at most one button selected.
 * setVisibleNewIcon toggles badge images for two of the positions.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilalin.serp3_0.R;

public class CommBottomBar extends RelativeLayout {

    public static final int BOTTOM_MENU_1 = 0x1;
    public static final int BOTTOM_MENU_2 = 0x2;
    public static final int BOTTOM_MENU_3 = 0x3;
    public static final int BOTTOM_MENU_4 = 0x4;
    public static final int BOTTOM_MENU_5 = 0x5;

    /**
     * Stored at construction but not read anywhere in this class.
     */
    private Context context;

    public CommBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View v = inflate(context, R.layout.layout_comm_bottom_bar, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Overrides the container's own click handling: the listener goes to the five buttons instead,
     * and the first button starts out selected. If a lookup throws, the error is printed and the
     * remaining buttons get no listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        try {
            findViewById(R.id.b_menu1).setOnClickListener(listener);
            findViewById(R.id.b_menu1).setSelected(true);
            findViewById(R.id.b_menu2).setOnClickListener(listener);
            findViewById(R.id.b_menu3).setOnClickListener(listener);
            findViewById(R.id.b_menu4).setOnClickListener(listener);
            findViewById(R.id.b_menu5).setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every button is cleared first, so only the one matching position ends up selected. A
     * position outside 1 to 5 leaves none selected.
     */
    public void setOnSelectMenu(int position) {
        findViewById(R.id.b_menu1).setSelected(false);
        findViewById(R.id.b_menu2).setSelected(false);
        findViewById(R.id.b_menu3).setSelected(false);
        findViewById(R.id.b_menu4).setSelected(false);
        findViewById(R.id.b_menu5).setSelected(false);

        switch (position) {
            case BOTTOM_MENU_1:
                findViewById(R.id.b_menu1).setSelected(true);
                break;
            case BOTTOM_MENU_2:
                findViewById(R.id.b_menu2).setSelected(true);
                break;
            case BOTTOM_MENU_3:
                findViewById(R.id.b_menu3).setSelected(true);
                break;
            case BOTTOM_MENU_4:
                findViewById(R.id.b_menu4).setSelected(true);
                break;
            case BOTTOM_MENU_5:
                findViewById(R.id.b_menu5).setSelected(true);
                break;
        }
    }

    /**
     * Only two positions have a badge: BOTTOM_MENU_1 toggles iv_menu3_badge and BOTTOM_MENU_3
     * toggles iv_menu4_badge. The visibility value is passed straight through, and any other
     * position does nothing.
     */
    public void setVisibleNewIcon(int position, int visibility) {
        switch (position) {
            case BOTTOM_MENU_1:
                findViewById(R.id.iv_menu3_badge).setVisibility(visibility);
                break;
            case BOTTOM_MENU_3:
                findViewById(R.id.iv_menu4_badge).setVisibility(visibility);
                break;
        }
    }
}
