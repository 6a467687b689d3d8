/*
 * Wraps an Android Bundle so subclasses can read and write typed values by key and pass the result
 * on, either as the Bundle itself or as the extras of a new Intent. Every constructor leaves
 * bundle non-null, so the accessors never check it. The readers substitute a fallback when a key
 * is absent.
 */
package com.brilalin.serp3_0.ui.comm.bundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BundleHolder {

    protected Bundle bundle;

    protected BundleHolder(Context context) {
        this.bundle = new Bundle();
    }

    protected BundleHolder(Context context, Intent intent) {
        // Uses the incoming Intent's extras when there are any, and otherwise starts empty, so a
        // holder built from an Intent without extras still works.
        this.bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
    }

    protected BundleHolder(Context context, Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
        }
        else {
            this.bundle = new Bundle();
        }
    }

    protected Boolean getBoolean(String name) {
        if(!bundle.containsKey(name)) {
            return false;
        }
        return bundle.getBoolean(name);
    }

    protected void putInt(String name, int value) {
        bundle.putInt(name, value);
    }

    protected void putBoolean(String name, Boolean value) {
        bundle.putBoolean(name, value);
    }

    protected void putString(String name, String value) {
        bundle.putString(name, value);
    }

    protected void putStringArrayList(String name, ArrayList<String> value) {
        bundle.putStringArrayList(name, value);
    }

    /**
     * There is no containsKey check here, so an absent key yields the Bundle default 0, which
     * callers cannot tell apart from a stored 0.
     */
    protected int getInt(String name) {
        return bundle.getInt(name);
    }

    protected ArrayList<String> getStringArrayList(String name) {
        if (!bundle.containsKey(name)) {
            return null;
        }
        return bundle.getStringArrayList(name);
    }

    /**
     * An absent key yields an empty string rather than null, but a key stored with a null value
     * still returns null.
     */
    protected String getString(String name) {
        if (!bundle.containsKey(name)) {
            return "";
        }
        return bundle.getString(name);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Intent getIntent() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }
}
