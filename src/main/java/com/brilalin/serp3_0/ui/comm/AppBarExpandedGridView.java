/*
 * Reports an expand signal to a single listener from two grid events. An over-scroll while the
 * last child's bottom still lies below the visible area reports true. A touch whose Y is above the
 * view's top edge reports false. The listener must be set before the grid over-scrolls or is
 * touched.
 */
package com.brilalin.serp3_0.ui.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class AppBarExpandedGridView extends GridView {

    public interface OnAppBarLayoutExpandedListener {
        void onAppBarLayoutExpanded(boolean isExpanded);
    }

    private OnAppBarLayoutExpandedListener listener;

    public AppBarExpandedGridView(Context context) {
        super(context);
    }

    public AppBarExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Example: the last child's bottom is 900, and height 800 plus scrollY 50 gives 850. The
        // difference is 50, which is above 0, so true is reported.
        if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) > 0)
            listener.onAppBarLayoutExpanded(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch Y is relative to this view, so a negative value means the finger is above the
        // grid's top edge.
        if (ev.getY() < 0f) listener.onAppBarLayoutExpanded(false);
        return super.onTouchEvent(ev);
    }

    public void setOnAppBarLayoutExpandedListener(OnAppBarLayoutExpandedListener listener) {
        this.listener = listener;
    }
}
