/*
 * Full-screen pager for photos whose addresses are listed in a PhotoRequest. Each page is a
 * zoomable view filled by Glide through PhotoLoadTarget, and a tap on a page fades the header and
 * footer. A save starts in SaveClickListener, which stashes the bitmap and the page in
 * cachedBitmap and currentPosition. It then either calls saveToAlbum directly or waits for the
 * storage permission, after which onPermissionResult calls it with the stashed values. saveToAlbum
 * writes a JPEG under DCIM and asks the media scanner to index it.
 */
package com.brilalin.serp3_0.pick.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.res2.util.DateTimeUtil;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.permission.callback.PermissionResultListener;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.TouchImageView;
import com.brilalin.sws.ui.AlertDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity implements PermissionResultListener {

    /**
     * Set as the pager's transition name, so a shared-element transition can match it by this
     * string.
     */
    public static final String VIEW_NAME_HEADER_IMAGE = "detail:header:image";
    private TextView pageIndicator;
    /**
     * Package-private so SaveClickListener can read the current page.
     */
    ViewPager viewPager;
    private PhotoRequest photoHelper;

    /**
     * bitmap is null when the view had no drawing cache; the image at currentItem is then loaded
     * again with Glide and written from its callback. currentItem must be a valid index into the
     * photo list.
     */
    void saveToAlbum(Bitmap bitmap, int currentItem) {
        String ext_storage = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(ext_storage + "/DCIM/경리나라");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String url = photoHelper.Param.getPHOTOUUIDLIST().get(currentItem);
        // The extension is the text after the last dot of the address, for example ".../a1b2.png"
        // gives "png". With no dot, lastIndexOf is -1 and the whole address is used.
        String ext = url.substring(url.lastIndexOf(".") + 1, url.length());

        // The file name is the current time from DateTimeUtil plus that extension, in the folder
        // created above.
        final String path = ext_storage + "/DCIM/경리나라/" + DateTimeUtil.Time.getCurrentTime() + "." + ext;
        final File outFile = new File(path);

        // Bitmap 전달
        if (bitmap != null) {
            // Written as JPEG at quality 100; any failure to open or write the file is printed,
            // and nothing is reported to the user.
            try (OutputStream outputStream = new FileOutputStream(outFile)){
                // compress answers false when writing the stream fails.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                // The toast and the media scan follow only a completed write: a file that could not
                // be opened or written is neither reported as saved nor scanned.
                if (written) {
                    Toast.makeText(PhotoViewActivity.this, getString(R.string.pick_photo_04), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The Glide load is asynchronous, so saveToAlbum returns before the file exists; the
            // write, the toast and the scan happen only in onResourceReady.
            Glide.with(PhotoViewActivity.this)
                    .load(photoHelper.Param.getPHOTOUUIDLIST().get(currentItem))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try (OutputStream outputStream = new FileOutputStream(outFile)){
                                boolean written = resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.close();
                                if (written) {
                                    Toast.makeText(PhotoViewActivity.this, getString(R.string.pick_photo_04), Toast.LENGTH_SHORT).show();
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    // Toggles the header and footer with a fade animation.
    private void toggleHeaderFooter() {
        Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Both bars are hidden only when both are visible; if either one is hidden, both are
        // shown, so a visible header with a gone footer leads to both becoming visible.
        if (findViewById(R.id.ll_header).getVisibility() == View.VISIBLE
                && findViewById(R.id.ll_footer).getVisibility() == View.VISIBLE) {
            findViewById(R.id.ll_header).startAnimation(fade_out);
            findViewById(R.id.ll_footer).startAnimation(fade_out);
            findViewById(R.id.ll_header).setVisibility(View.GONE);
            findViewById(R.id.ll_footer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_header).startAnimation(fade_in);
            findViewById(R.id.ll_footer).startAnimation(fade_in);
            findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        final int enter_anim = 0;
        final int exit_anim = 0;
        // Zero resources for both animations turn off the close transition; the call comes right
        // after super.finish(), as overridePendingTransition requires.
        overridePendingTransition(enter_anim, exit_anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.photo_view_activity);

            final int enter_anim = 0;
            final int exit_anim = 0;
            // The same zero-animation override applies to the opening transition.
            overridePendingTransition(enter_anim, exit_anim);
            this.pageIndicator = (TextView) findViewById(R.id.tv_Page);
            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            photoHelper = new PhotoRequest(this, getIntent());
            ViewCompat.setTransitionName(this.viewPager, VIEW_NAME_HEADER_IMAGE);
            PhotoPagerAdapter adapter = new PhotoPagerAdapter(photoHelper.Param.getPHOTOUUIDLIST());
            // Keeps three pages on each side alive, so up to seven pages are built and loaded with
            // Glide at once.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            // Only a start index from 1 to size-1 moves the pager; 0 or an out-of-range value
            // leaves it on the first page. With index 2 of 5 photos, the pager shows page 3 and
            // the text "3/5".
            if (photoHelper.Param.getPHOTO_CURRENTITEM() > 0 && photoHelper.Param.getPHOTO_CURRENTITEM() < photoHelper.Param.getPHOTOUUIDLIST().size()) {
                viewPager.setCurrentItem(photoHelper.Param.getPHOTO_CURRENTITEM());
                this.pageIndicator.setText(String.valueOf(photoHelper.Param.getPHOTO_CURRENTITEM() + 1).concat("/" + photoHelper.Param.getPHOTOUUIDLIST().size()));
            } else {
                this.pageIndicator.setText(String.valueOf(1).concat("/" + photoHelper.Param.getPHOTOUUIDLIST().size()));
            }
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    try {
                        // The indicator is one-based: position 0 of 4 shows "1/4".
                        pageIndicator.setText(String.valueOf(position + 1).concat("/" + photoHelper.Param.getPHOTOUUIDLIST().size()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            //////////////////////////////////////////////////////////////////////////////
            // Cancel -> 닫기
            findViewById(R.id.btn_Close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewActivity.this.onBackPressed();
                }
            });

            // Stays hidden until a page's PhotoLoadTarget finishes loading and shows it.
            findViewById(R.id.btn_SaveToAlbum).setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            // Any setup failure, including a missing photo list, is reported through an error
            // dialog.
            AlertDialogs.showError(this, getString(R.string.pick_photo_03), ex);
        }
    }
    /**
     * SaveClickListener sets cachedBitmap and currentPosition just before a save, and they are
     * read here once the permission result comes back.
     */
    Bitmap cachedBitmap;
    int currentPosition;
    @Override
    public void onPermissionResult(int resultCode) {
        // Any result other than RESULT_OK leaves the photo unsaved.
        if (resultCode == RESULT_OK) {
            try{
                saveToAlbum(cachedBitmap, currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each page's key object is its own TouchImageView, which is why isViewFromObject compares
     * identity and destroyItem casts the object back to remove it.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private PhotoPagerAdapter(ArrayList<String> photoInformations) {
            this.photoUuids = photoInformations;
        }

        @Override
        public int getCount() {
            return photoUuids.size();
        }

        private ArrayList<String> photoUuids;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 == arg0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((TouchImageView) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final PhotoViewActivity activity = PhotoViewActivity.this;
            TouchImageView imageView = new TouchImageView(PhotoViewActivity.this);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every instantiated page, including off-screen neighbours, gets its own
            // PhotoLoadTarget, and each finished load shows the save button.
            Glide.with((Context) activity)
                    .load(photoUuids.get(position))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new PhotoLoadTarget(activity, imageView));

            container.addView(imageView, 0);
            // Taps on the image toggle the header and footer rather than closing the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleHeaderFooter();
                }
            });
            return imageView;
        }
    }

}
