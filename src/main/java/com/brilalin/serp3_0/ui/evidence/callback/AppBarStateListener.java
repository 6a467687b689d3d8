/*
 * Turns each app bar offset into EXPANDED (offset 0), COLLAPSED (offset magnitude at least the
 * total scroll range) or IDLE (anything between). It calls onStateChanged only when that state
 * differs from the one last recorded.
 */
package com.brilalin.serp3_0.ui.evidence.callback;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset between the two limits fires no callback; only reaching
     * EXPANDED or COLLAPSED does.
     */
    private ScrollState state = ScrollState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (this.state != ScrollState.EXPANDED)
                onStateChanged(appBarLayout, ScrollState.EXPANDED);
            this.state = ScrollState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (this.state != ScrollState.COLLAPSED)
                onStateChanged(appBarLayout, ScrollState.COLLAPSED);
            this.state = ScrollState.COLLAPSED;
        } else {
            if (this.state != ScrollState.IDLE)
                onStateChanged(appBarLayout, ScrollState.IDLE);
            this.state = ScrollState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, ScrollState state);

    public enum ScrollState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
