/*
 * Handler that, for any message it receives, rebuilds the cursor view by removing it from the
 * controller's cursor layout and adding it back.
 */
package com.quarira.transkey;

import android.os.Handler;
import android.os.Message;

class CursorRefresher extends Handler {
    final TransKeyCtrl ctrl;

    CursorRefresher(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        this.ctrl.removeCursorView(this.ctrl.cursorLayout);
        this.ctrl.addCursorView(this.ctrl.cursorLayout, this.ctrl.context);
    }
}
