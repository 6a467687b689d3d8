/*
 * Click handler for the save button, bound to one PhotoLoadTarget. It records the pager's current
 * page and that target's drawing cache on the activity. It then saves at once if storage write
 * permission is held, or else starts the permission request and registers the activity for the
 * result.
 */
package com.brilalin.serp3_0.pick.photo;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.permission.PermissionInfo;

class SaveClickListener implements View.OnClickListener {
    final PhotoLoadTarget target;

    SaveClickListener(PhotoLoadTarget photoLoadTarget) {
        this.target = photoLoadTarget;
    }

    @Override
    public void onClick(View v) {
        target.activity.currentPosition = target.activity.viewPager.getCurrentItem();
        target.activity.cachedBitmap = target.imageView.getDrawingCache();
        // Both fields are set before either branch, because the permission path reads them later
        // in onPermissionResult.
        if (!PermissionInfo.hasPermissions(target.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Intent i = new Intent();
            i.putExtra("PER", new PermissionInfo(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}));
            i.putExtra("SMS", target.activity.getString(R.string.perm_external_storage));

            // set Permission start
            target.activity.setOnPermissionStart(i);
            target.activity.setOnPermissionListener(target.activity);
        } else {
            target.activity.saveToAlbum(
                    target.activity.cachedBitmap,
                    target.activity.currentPosition);
        }
    }
}
