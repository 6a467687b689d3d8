/*
 * Background thread that polls the edit field's height once a second until layout gives it a
 * nonzero height, then posts an empty message so the cursor is rebuilt on the handler's thread.
 */
package com.quarira.transkey;

import android.os.Message;

import app.encoding.CoordCodec;
import com.quarira.transkey.logging.Logger;

class LayoutRetryThread extends Thread {
    final TransKeyCtrl ctrl;

    LayoutRetryThread(TransKeyCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public void run() {
        try {
            while (ctrl.editText.getHeight() == 0) {
                sleep(1000);
            }
            Message message = this.ctrl.cursorRefresher.obtainMessage();
            this.ctrl.cursorRefresher.sendMessage(message);
        }//try
        catch (Exception e) {
            Logger.log(CoordCodec.decodeLiteral(""), e.getMessage());
        }//catch
    }//run
}
