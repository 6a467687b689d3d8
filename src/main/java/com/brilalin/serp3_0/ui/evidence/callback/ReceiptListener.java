/*
 * Receipt callbacks: a menu view was clicked, or a receipt was created.
 */
package com.brilalin.serp3_0.ui.evidence.callback;

import android.view.View;

public interface ReceiptListener {
    void onClickMenu(View view);
    void onReceiptCreated();
}
