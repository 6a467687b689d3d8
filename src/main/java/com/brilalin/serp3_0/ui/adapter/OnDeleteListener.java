/*
 * Callback used by CertListAdapter to report which row's delete button was tapped.
 */
package com.brilalin.serp3_0.ui.adapter;

public interface OnDeleteListener {
    void onDelete(int pos);
}
