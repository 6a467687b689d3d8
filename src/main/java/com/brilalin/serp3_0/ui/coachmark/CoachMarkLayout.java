/*
 * Stacks inflated layouts: getView inflates the given resource, adds it to fill this
 * RelativeLayout and returns it.
 */
package com.brilalin.serp3_0.ui.coachmark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class CoachMarkLayout extends RelativeLayout
{
	private Context context;

	private FrameLayout layout;

	public CoachMarkLayout(Context context)
	{
		super(context);
		this.context = context;
	}

	public  View getView(int layoutId)
	{
		// The layout's root must be a FrameLayout or the cast throws; each call adds another child
		// and the field keeps only the latest.
		layout = (FrameLayout)View.inflate(context, layoutId, null);

		this.addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
