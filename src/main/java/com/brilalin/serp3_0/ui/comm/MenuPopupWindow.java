/*
 * Shows a drop-down popup with up to four clickable menu rows from popup_window_layout. Every
 * shorter constructor chains to the last one, which by default has three rows, icons shown and a
 * width of 430. menuCnt hides the rows after the count and their separators, and titles and icons
 * are applied only when the array length equals menuCnt. Row clicks go through onClick, which
 * casts the stored listener to the MenuNListener interface that matches the row. show places the
 * popup's top-left corner at the target view's bottom-left corner on screen.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.serp3_0.R;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    private RelativeLayout menu1Layout;
    private RelativeLayout menu2Layout;
    private RelativeLayout menu3Layout;
    private RelativeLayout menu4Layout;

    private TextView menu1Title;
    private TextView menu2Title;
    private TextView menu3Title;
    private TextView menu4Title;

    private ImageView menu1Icon;
    private ImageView menu2Icon;
    private ImageView menu3Icon;
    private ImageView menu4Icon;

    private View middleLine1;
    private View middleLine2;
    private View middleLine3;

    /**
     * Stored under the empty marker type; onClick casts it to the interface that matches the
     * clicked row.
     */
    private BaseMenuListener menuListener;

    /**
     * Pixel width passed straight to setWidth; it is not converted from dp.
     */
    private int popupWidth;

    public MenuPopupWindow(Context context, BaseMenuListener listener) {
        // Defaults to three rows, no custom titles or icons, and icons visible.
        this(context, 3, null, null, true, listener);
    }

    public MenuPopupWindow(Context context, int menuCnt, BaseMenuListener listener) {
        this(context, menuCnt, null, null, true, listener);
    }

    public MenuPopupWindow(Context context, int menuCnt, String menuTitle[], BaseMenuListener listener) {
        this(context, menuCnt, menuTitle, null, true, listener);
    }

    public MenuPopupWindow(Context context, int menuCnt, String menuTitle[], int menuIcon[], BaseMenuListener listener) {
        this(context, menuCnt, menuTitle, menuIcon, true, listener);
    }

    public MenuPopupWindow(Context context, int menuCnt, String menuTitle[], int menuIcon[], boolean isShowIcon, BaseMenuListener listener) {
        // Fills in the default width of 430 pixels.
        this(context, menuCnt, menuTitle, menuIcon, isShowIcon, listener, 430);
    }

    /**
     * menuIcon holds drawable resource ids; menuTitle and menuIcon may each be null.
     */
    public MenuPopupWindow(Context context, int menuCnt, String menuTitle[], int menuIcon[], boolean isShowIcon, BaseMenuListener listener, int menuWidth) {
        super(context);

        this.context = context;
        View popupView = LayoutInflater.from(this.context).inflate(R.layout.popup_window_layout, null);

        menu1Layout = popupView.findViewById(R.id.ll_menu1);
        menu2Layout = popupView.findViewById(R.id.ll_menu2);
        menu3Layout = popupView.findViewById(R.id.ll_menu3);
        menu4Layout = popupView.findViewById(R.id.ll_menu4);

        menu1Title = popupView.findViewById(R.id.tv_menu1_title);
        menu2Title = popupView.findViewById(R.id.tv_menu2_title);
        menu3Title = popupView.findViewById(R.id.tv_menu3_title);
        menu4Title = popupView.findViewById(R.id.tv_menu4_title);


        menu1Icon = popupView.findViewById(R.id.img_menu1_icon);
        menu2Icon = popupView.findViewById(R.id.img_menu2_icon);
        menu3Icon = popupView.findViewById(R.id.img_menu3_icon);
        menu4Icon = popupView.findViewById(R.id.img_menu4_icon);

        middleLine1 = popupView.findViewById(R.id.middle_line1);
        middleLine2 = popupView.findViewById(R.id.middle_line2);
        middleLine3 = popupView.findViewById(R.id.middle_line3);

        // Separator N sits before row N+1, so it is hidden together with that row; for example,
        // menuCnt 2 hides rows 3 and 4 and separators 2 and 3. A value outside 1 to 4 matches no
        // case, so all four rows keep the layout's defaults and isShowIcon is ignored.
        switch (menuCnt) {
            case 1:
                middleLine1.setVisibility(View.GONE);
                menu2Layout.setVisibility(View.GONE);

                middleLine2.setVisibility(View.GONE);
                menu3Layout.setVisibility(View.GONE);

                middleLine3.setVisibility(View.GONE);
                menu4Layout.setVisibility(View.GONE);

                menu1Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

                // A length that does not match is ignored silently; for example, menuCnt 3 with
                // two titles keeps the layout's text for every row.
                if (menuTitle != null) {
                    if (menuTitle.length == 1) {
                        menu1Title.setText(menuTitle[0]);
                    }
                }

                if (menuIcon != null) {
                    if (menuIcon.length == 1) {
                        menu1Icon.setImageResource(menuIcon[0]);
                    }
                }
                break;
            case 2:
                middleLine2.setVisibility(View.GONE);
                menu3Layout.setVisibility(View.GONE);

                middleLine3.setVisibility(View.GONE);
                menu4Layout.setVisibility(View.GONE);

                menu1Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu2Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

                if (menuTitle != null) {
                    if (menuTitle.length == 2) {
                        menu1Title.setText(menuTitle[0]);
                        menu2Title.setText(menuTitle[1]);
                    }
                }

                if (menuIcon != null) {
                    if (menuIcon.length == 2) {
                        menu1Icon.setImageResource(menuIcon[0]);
                        menu2Icon.setImageResource(menuIcon[1]);
                    }
                }
                break;
            case 3:
                middleLine3.setVisibility(View.GONE);
                menu4Layout.setVisibility(View.GONE);

                menu1Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu2Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu3Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

                if (menuTitle != null) {
                    if (menuTitle.length == 3) {
                        menu1Title.setText(menuTitle[0]);
                        menu2Title.setText(menuTitle[1]);
                        menu3Title.setText(menuTitle[2]);
                    }
                }

                if (menuIcon != null) {
                    if (menuIcon.length == 3) {
                        menu1Icon.setImageResource(menuIcon[0]);
                        menu2Icon.setImageResource(menuIcon[1]);
                        menu3Icon.setImageResource(menuIcon[2]);
                    }
                }
                break;
            case 4:
                menu1Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu2Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu3Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
                menu4Icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);

                if (menuTitle != null) {
                    if (menuTitle.length == 4) {
                        menu1Title.setText(menuTitle[0]);
                        menu2Title.setText(menuTitle[1]);
                        menu3Title.setText(menuTitle[2]);
                        menu4Title.setText(menuTitle[3]);
                    }
                }

                if (menuIcon != null) {
                    if (menuIcon.length == 4) {
                        menu1Icon.setImageResource(menuIcon[0]);
                        menu2Icon.setImageResource(menuIcon[1]);
                        menu3Icon.setImageResource(menuIcon[2]);
                        menu4Icon.setImageResource(menuIcon[3]);
                    }
                }
                break;
        }

        setContentView(popupView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.popupWidth = menuWidth;
        setWidth(popupWidth);
        // Being focusable with a background drawable set lets touches outside the popup and the
        // back key close it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // All four rows get the listener, but rows hidden as GONE receive no touches, so they
        // never fire.
        menu1Layout.setOnClickListener(this);
        menu2Layout.setOnClickListener(this);
        menu3Layout.setOnClickListener(this);
        menu4Layout.setOnClickListener(this);

        menuListener = listener;
    }

    /**
     * Converts dp to pixels using the display density; for example, 100 dp at density 2.0 gives
     * 200.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Empty marker type; the Menu1 to Menu4 listeners below extend it one level at a time.
     */
    public interface BaseMenuListener {

    }

    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when the
     * location lookup throws a NullPointerException. Example: a view at (40, 100) that is 80 by 30
     * gives the rect (40, 100, 120, 130).
     */
    public static Rect locateView(View btn) {
        int[] location = new int[2];
        Rect rect = null;

        if (btn == null) {
            return null;
        }

        try {
            btn.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            return null;
        }
        rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + btn.getWidth();
        rect.bottom = rect.top + btn.getHeight();
        return rect;
    }

    public int getPopupWidth() {
        return this.popupWidth;
    }

    @Override
    public void onClick(View v) {
        // The listener has to implement the interface for the highest visible row, or the cast
        // throws ClassCastException; Menu4Listener covers every row because each interface extends
        // the previous one. Clicking does not dismiss the popup, so the callback gets the popup
        // itself and must close it.
        switch (v.getId()) {
            case R.id.ll_menu1:
                ((Menu1Listener) menuListener).onMenu1Click(this);
                break;
            case R.id.ll_menu2:
                ((Menu2Listener) menuListener).onMenu2Click(this);
                break;
            case R.id.ll_menu3:
                ((Menu3Listener) menuListener).onMenu3Click(this);
                break;
            case R.id.ll_menu4:
                ((Menu4Listener) menuListener).onMenu4Click(this);
                break;
        }
    }

    public void show(View target) {
        Rect rect = locateView(target);

        // With NO_GRAVITY the offsets are absolute screen coordinates, so the popup opens just
        // below the target. The target must be non-null, because locateView returns null for a
        // null view and rect would then be dereferenced.
        showAtLocation(target, Gravity.NO_GRAVITY, rect.left, rect.bottom);
    }

    /**
     * Implementing a higher-numbered interface also requires every lower callback, which matches
     * the menus that show rows 1 through N.
     */
    public interface Menu1Listener extends BaseMenuListener {
        public void onMenu1Click(PopupWindow m);
    }

    public interface Menu2Listener extends Menu1Listener {
        public void onMenu2Click(PopupWindow m);
    }

    public interface Menu3Listener extends Menu2Listener {
        public void onMenu3Click(PopupWindow m);
    }

    public interface Menu4Listener extends Menu3Listener {
        public void onMenu4Click(PopupWindow m);
    }
}
