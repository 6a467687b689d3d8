/*
 * Receives the outcome of a transaction code: success data or error payload, with its context.
 */
package com.brilalin.serp3_0.data;

import android.content.Context;

public interface TranCallback {

    void onTranResponse(Context context, String tranCode, Object response);

    void onTranError(Context context, String tranCode, Object response);
}
