/*
 * Feeds a fixed list of fragments to a ViewPager, page n being the fragment at index n of the list
 * given to the constructor. FragmentPagerAdapter calls getItem only for a page that has no
 * fragment yet, and destroyItem passes straight to that base class.
 */
package com.brilalin.serp3_0.ui.evidence.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Class Comment:
 *      Class 용도: 증빙목록화면 중 Fragment를 지원하기 위한 PagerAdapter Class
 * */

public class EvidenceFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public EvidenceFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setMultiSelect(boolean isMultiSelect){
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


}
