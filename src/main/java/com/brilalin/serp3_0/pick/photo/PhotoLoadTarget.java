/*
 * Glide target for one photo page: the arriving bitmap is shown in the page's zoomable view, its
 * drawing cache is built for saving, and the activity's save button is revealed and bound to this
 * target.
 */
package com.brilalin.serp3_0.pick.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.comm.TouchImageView;

class PhotoLoadTarget extends SimpleTarget<Bitmap> {
    final PhotoViewActivity activity;
    final TouchImageView imageView;

    PhotoLoadTarget(PhotoViewActivity activity, TouchImageView imageView) {
        super();
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        imageView.setImageBitmap(resource);
        imageView.buildDrawingCache();
        activity.findViewById(R.id.btn_SaveToAlbum).setVisibility(View.VISIBLE);
        // Each finished load rebinds the button, so it points at the page that loaded last.
        activity.findViewById(R.id.btn_SaveToAlbum).setOnClickListener(new SaveClickListener(this));
    }
}
