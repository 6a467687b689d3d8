/*
 * Walks a view tree depth-first, clearing each ImageView's drawable and emptying each ViewGroup
 * after its children are visited.
 */
package com.quarira.transkey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 다 쓴 뷰 트리의 이미지와 자식 뷰를 놓아준다.
 */
public class ViewRecycler
{
    public static void recursiveRecycle(View view)
    {
        if (view == null)
        {
            return;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                recursiveRecycle(group.getChildAt(i));
            }
            // AdapterView rejects removeAllViews with an exception, so its children are cleared
            // but left attached.
            if (!(view instanceof AdapterView))
            {
                group.removeAllViews();
            }
        }
        if (view instanceof ImageView)
        {
            ((ImageView) view).setImageDrawable(null);
        }
    }
}
