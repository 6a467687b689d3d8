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
        
        TransKeyCtrl.access$3400(this.ctrl, this.ctrl.cursorLayout);
        TransKeyCtrl.access$3300(this.ctrl, this.ctrl.cursorLayout, this.ctrl.context);
    }
}
