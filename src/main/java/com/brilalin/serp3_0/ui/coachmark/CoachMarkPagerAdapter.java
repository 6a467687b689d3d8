/*
 * Pages a fixed array of ready-made views in a ViewPager, using each view itself as the page
 * object, so isViewFromObject is an identity check.
 */
package com.brilalin.serp3_0.ui.coachmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class CoachMarkPagerAdapter extends PagerAdapter
{
	View[] views;

	public CoachMarkPagerAdapter(Context context, View[] views)
	{
		this.views = views;
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override public int getCount()
	{
		return views.length;
	}

	@Override public Object instantiateItem(ViewGroup container, int position)
	{
		View view = views[position];

		// A view can have only one parent, so it is detached from any previous container first;
		// otherwise addView would throw IllegalStateException.
		ViewGroup viewgroup =((ViewGroup) view.getParent());

		if(null != viewgroup)
		{
			viewgroup.removeView(view);
		}

		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
