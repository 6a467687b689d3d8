package com.solrelia.smartmedic.core;

import android.content.Context;

/**
 * Rooting check over the native engine (SmartMedicJni).
 */
public final class RootCheckEngine {
    private final Context context;
    private final SmartMedicJni engine;

    public RootCheckEngine(Context context) {
        this.context = context;
        this.engine = new SmartMedicJni(context, null);
    }

    public String checkRoot(boolean z) {
        return engine.checkRoot(context, z);
    }

    // also reports the package found through packages[0]
    public String checkRootWithPackages(boolean z, String[] packages) {
        return engine.checkRootWithPackages(context, z, packages);
    }
}
