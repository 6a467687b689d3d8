/*
 * Hosts a two-tab picker in a pager that does not swipe, with a gallery page at index 0 and a
 * camera page at index 1. onCreate reads the PICKTYPE extra to choose single or multi selection
 * and gives it to the adapter and the gallery. A CameraListener arrives through
 * setOnStartCameraListener, which also applies the START_TAB extra. The page-change callback and
 * onResume then use that listener to start the camera. Indices 0 and 1 are hard-wired throughout.
 */
package com.brilalin.serp3_0.pick.photo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.pick.photo.camera.CameraFragment;
import com.brilalin.serp3_0.pick.photo.camera.GalleryFragment;
import com.brilalin.serp3_0.ui.comm.NoneSwipeableViewPager;
import com.brilalin.serp3_0.ui.evidence.adapter.EvidenceFragmentAdapter;
import com.brilalin.serp3_0.ui.evidence.callback.CameraListener;

import java.util.ArrayList;

public class PhotoSelectMainActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener{

    private NoneSwipeableViewPager pager;
    private EvidenceFragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ArrayList<Fragment> fragments;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  사진 필드
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private boolean multiSelect = false;
    /**
     * Null until setOnStartCameraListener stores it; onResume checks for null before using it.
     */
    private CameraListener cameraFragment;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  사진 필드 끝
    ///////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ((ViewGroup) pager.getChildAt(0)
                .findViewById(R.id.ctl_big_photo))
                .requestDisallowInterceptTouchEvent(true);
        // The event is dispatched only after ctl_big_photo inside the pager's first child has
        // asked its parents not to intercept touches. This keeps its gestures from being taken
        // over by a parent such as the pager, and it is repeated on every event.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_photo_select_main);

        //////////////////////////////////////////////////////////////////////////////////////////
        // init ui.
        //////////////////////////////////////////////////////////////////////////////////////////
        pager = (NoneSwipeableViewPager) findViewById(R.id.view_pager);
        fragments = new ArrayList<>();
        pagerAdapter = new EvidenceFragmentAdapter(getSupportFragmentManager(), fragments);

        // add multi-select flag
        if (getIntent() != null) {
            // Multi-select is on when PICKTYPE is present with any value other than
            // SERP.ACTION_SINGLE_PICK; with no PICKTYPE extra the picker stays single-select.
            if (getIntent().hasExtra("PICKTYPE") && !getIntent().getStringExtra("PICKTYPE").equals("SERP.ACTION_SINGLE_PICK")) {
                multiSelect = true;
            }
        }
        pagerAdapter.setMultiSelect(multiSelect);

        //
        // add fragments here.
        GalleryFragment gallery = new GalleryFragment();
        gallery.setEnableMultiSelection(multiSelect);
        // The order of adds sets the page indices: the gallery first at 0, the camera second at 1.
        fragments.add(gallery);
        CameraFragment shot = new CameraFragment();
        fragments.add(shot);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager builds the tabs from the adapter, so the labels can only be set
        // afterwards, at the same indices as the pages.
        tabLayout.setupWithViewPager(pager);

        tabLayout.getTabAt(0).setText("갤러리");
        tabLayout.getTabAt(1).setText("사진촬영");
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Pager callbacks arrive on the main thread, where runOnUiThread runs the task at once;
        // position 1 passes true to startCamera and any other page passes false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cameraFragment.startCamera(position == 1);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  카메라 Fragment제어이벤트
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();

        // is camera on?
        if (cameraFragment != null) {
            if (pager.getCurrentItem() == 1) {
                cameraFragment.startCamera(true);
            }
        }
    }

    public void setOnStartCameraListener(CameraListener lis) {
        // The listener is stored before the tab switch below, because moving to page 1 fires
        // onPageSelected, which calls it.
        cameraFragment = lis;

        // tab 구분.
        if (getIntent() != null) {

            if (getIntent().hasExtra("START_TAB")) {
                // Only START_TAB 1 opens the camera page, for example setCurrentItem(1), then
                // onPageSelected(1), then startCamera(true); any other value, or none, leaves the
                // gallery showing.
                if (getIntent().getIntExtra("START_TAB", 0) == 1) {
                    pager.setCurrentItem(1);
                }
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
}
