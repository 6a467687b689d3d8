/*
 * Carries the photo viewer's arguments in a bundle that the BundleHolder constructors build from
 * an Intent, from a saved state or from nothing. The inner PhotoArgs reads and writes the photo
 * list and the start index under fixed keys, and Param gives each request its own accessor.
 */
package com.brilalin.serp3_0.pick.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilalin.serp3_0.ui.comm.bundle.BundleHolder;

import java.util.ArrayList;

public class PhotoRequest extends BundleHolder {

    public PhotoRequest(Context context, Intent intent) {
        super(context, intent);
    }

    public PhotoRequest(Context context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    public PhotoRequest(Context context) {
        super(context);
    }

    /**
     * Accessors for the photo list and the current item.
     */
    public class PhotoArgs {

        public void setPHOTOUUIDLIST(ArrayList<String> photoUuids) {
            putStringArrayList("PHOTOUUIDLIST", photoUuids);
        }

        public ArrayList<String> getPHOTOUUIDLIST() {
            return getStringArrayList("PHOTOUUIDLIST");
        }

        /**
         * The viewers treat this as a zero-based index into the photo list.
         */
        public void setPHOTO_CURRENTITEM(int index) {
            putInt("PHOTO_CURRENTITEM", index);
        }

        public int getPHOTO_CURRENTITEM() {
            return getInt("PHOTO_CURRENTITEM");
        }

    }

    public PhotoArgs Param = new PhotoArgs();

}
