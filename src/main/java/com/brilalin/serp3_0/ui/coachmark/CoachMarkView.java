/*
 * Shows a one-time tutorial as ViewPager pages and records its completion in preferences. start
 * stores the key and listener, then either hides at once if the key is already saved, or builds a
 * CoachMarkPagerAdapter over the given views and reports page 0. Page changes tell the listener
 * whether the page is first or last. finish hides the view, saves "Y" under the key and calls
 * onFinishTutorial. onPageSelected reads pagerAdapter, so it works only after start has set it up.
 */
package com.brilalin.serp3_0.ui.coachmark;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.brilalin.serp3_0.R;
import app.res2.prefs.PrefsManager;

public class CoachMarkView extends FrameLayout implements ViewPager.OnPageChangeListener
{
	public interface TutorialListener
	{
		void onChangeTutorial(int position, boolean isLastPage, boolean isFirstPage);

		void onFinishTutorial();
	}

	private Context context;

	private View contentView;

	private ViewPager viewPager;
	private CoachMarkPagerAdapter pagerAdapter;

	private TutorialListener listener;
	private String tutorialKey;

	private void hide()
	{
		this.setVisibility(View.GONE);
	}

	private void initView(Context context)
	{
		this.context = context;
		contentView = View.inflate(this.context, R.layout.layout_coachmark_view, null);

		addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		viewPager = (ViewPager) contentView.findViewById(R.id.vp_coachmark);
	}

	public CoachMarkView(Context context)
	{
		super(context);
		initView(context);
	}

	public CoachMarkView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void showView()
	{
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * With an empty key, neither the preference write nor the listener callback happens.
	 */
	public void finish()
	{
		hide();
		if(TextUtils.isEmpty(tutorialKey))
		{
			return;
		}

		PrefsManager.getInstance(context).put(tutorialKey, "Y");

		if(listener == null)
		{
			return;
		}

		listener.onFinishTutorial();
	}

	/**
	 * True whenever the key exists in preferences, whatever value it holds.
	 */
	public boolean isDisplayedTutorial(String key)
	{
		PrefsManager prefsManager = PrefsManager.getInstance(context);

		if(prefsManager.contains(key))
		{
			return prefsManager.contains(key);
		}
		return false;
	}

	public void move(int index)
	{
		viewPager.setCurrentItem(index);
	}

	@Override public void onPageScrolled(int i, float v, int i1)
	{

	}

	@Override public void onPageSelected(int position)
	{
		boolean isFirstPage = (position == 0);
		// With three views, position 2 is the last page and position 0 the first.
		boolean isLastPage = (position == pagerAdapter.getCount() - 1);

		if(listener != null)
		{
			listener.onChangeTutorial(position, isLastPage, isFirstPage);
		}
	}

	@Override public void onPageScrollStateChanged(int i)
	{
	}


	public void start(String tutorialKey, View[] views, TutorialListener listener)
	{
		this.tutorialKey = tutorialKey;
		this.listener = listener;

		if(isDisplayedTutorial(tutorialKey))
		{
			hide();
			// On this path the listener is called without a null check, unlike in finish.
			listener.onFinishTutorial();
		}
		else
		{
			showView();
			pagerAdapter = new CoachMarkPagerAdapter(context, views);
			viewPager.setAdapter(pagerAdapter);
			// A limit equal to the page count keeps every page attached.
			viewPager.setOffscreenPageLimit(views.length);

			// Removing first keeps repeated start calls from registering this listener twice.
			viewPager.removeOnPageChangeListener(this);
			viewPager.addOnPageChangeListener(this);

			move(0);
			// Called directly so the listener gets the first page's flags as soon as the tutorial
			// opens.
			onPageSelected(0);
		}
	}
}
