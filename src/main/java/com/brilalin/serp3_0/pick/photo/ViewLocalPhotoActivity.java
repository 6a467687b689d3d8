/*
 * Full-screen pager for photos given as URI strings in a PhotoRequest; it uses the same layout as
 * PhotoViewActivity but offers no saving. Each page is a zoomable view filled by UriBitmapLoader
 * through a callback, and a tap on a page fades the header and footer. The indicator text shows
 * the one-based page over the total. The save button is made invisible at start and set to GONE
 * each time a page is built.
 */
package com.brilalin.serp3_0.pick.photo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.comm.UriBitmapLoader;
import com.brilalin.serp3_0.ui.BaseActivity;
import com.brilalin.serp3_0.ui.comm.TouchImageView;
import com.brilalin.sws.ui.AlertDialogs;

import java.util.ArrayList;

public class ViewLocalPhotoActivity extends BaseActivity {

    /**
     * The same transition name string as in PhotoViewActivity, set on this pager too.
     */
    public static final String VIEW_NAME_HEADER_IMAGE = "detail:header:image";
    private TextView pageIndicator;
    private ViewPager viewPager;
    private PhotoRequest photoHelper;

    // Toggles the header and footer with a fade animation.
    private void toggleHeaderFooter() {
        Animation fade_in = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // If the header and footer are both visible, they fade out and go GONE; any other
        // combination, such as only the footer hidden, fades both in as VISIBLE.
        if (findViewById(R.id.ll_header).getVisibility() == View.VISIBLE && findViewById(R.id.ll_footer).getVisibility() == View.VISIBLE) {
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
        // Zero animation resources turn off the close transition; the call comes after
        // super.finish().
        overridePendingTransition(enter_anim, exit_anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.photo_view_activity);

            final int enter_anim = 0;
            final int exit_anim = 0;
            // The opening transition is turned off the same way.
            overridePendingTransition(enter_anim, exit_anim);
            this.pageIndicator = (TextView) findViewById(R.id.tv_Page);
            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            // Reads the photo list and the start index from the launching intent; the list entries
            // are parsed as URIs below.
            photoHelper = new PhotoRequest(this, getIntent());
            ViewCompat.setTransitionName(this.viewPager, VIEW_NAME_HEADER_IMAGE);
            LocalPhotoPagerAdapter adapter = new LocalPhotoPagerAdapter(photoHelper.Param.getPHOTOUUIDLIST());
            // Up to three pages on each side are kept, so neighbouring pages start loading before
            // they are shown.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            // The start index must be between 1 and size-1 to move the pager. For 4 photos, index
            // 3 gives the text "4/4", while index 0 or 9 shows "1/4" on the first page.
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
                    // A failure building the text is only printed, so paging continues.
                    try {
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
                    ViewLocalPhotoActivity.this.onBackPressed();
                }
            });

            findViewById(R.id.btn_SaveToAlbum).setVisibility(View.INVISIBLE);


        } catch (Exception ex) {
            // Any setup failure, for example a missing photo list, is reported in an error dialog.
            AlertDialogs.showError(this, getString(R.string.pick_photo_03), ex);
        }
    }

    /**
     * Pages are their own keys: instantiateItem returns the view, isViewFromObject compares
     * identity, and destroyItem removes that same view.
     */
    private class LocalPhotoPagerAdapter extends PagerAdapter {

        private LocalPhotoPagerAdapter(ArrayList<String> photoInformations) {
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
            final ViewLocalPhotoActivity activity = ViewLocalPhotoActivity.this;
            final TouchImageView imageView = new TouchImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try{
                // Each page gets its own loader, and the bitmap reaches the view only through
                // onUriLoaded.
                UriBitmapLoader loader = new UriBitmapLoader(ViewLocalPhotoActivity.this, null);
                loader.setOnUriLoadedListener(new UriBitmapLoader.OnUriLoadedListener() {
                    @Override
                    public void onUriLoaded(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                        imageView.buildDrawingCache();
                    }
                });
                loader.execute(Uri.parse(photoUuids.get(position)));
            } catch (Exception e) {
                // If the URI cannot be parsed or the loader fails to start, the error is printed
                // and the page is still added, empty.
                e.printStackTrace();
            }

            // Runs on every page build, keeping the save button hidden even though onCreate
            // already made it invisible.
            findViewById(R.id.btn_SaveToAlbum).setVisibility(View.GONE);
            container.addView(imageView, 0);
            // Tapping a photo toggles the bars, as in PhotoViewActivity.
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
