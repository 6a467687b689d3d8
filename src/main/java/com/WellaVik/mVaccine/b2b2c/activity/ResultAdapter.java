/*
 * Shows one list row per flagged app, with its installed icon, a numbered label, a status image
 * and text, and a toggle button. Each row is read from a Map in a list that the owning
 * ResultLogActivity supplies. Layout, view and string ids are looked up by name through the
 * activity's getResourceId. The toggle keeps its state in the row's Map, so the choice outlives
 * view recycling and a rebuilt adapter. If any part of a row fails to bind, the failure is caught
 * and the row is drawn from a fresh layout.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.rooting.util.ToastNotifier;
import com.WellaVik.mVaccine.rooting.util.BannerItem;
import com.WellaVik.mVaccine.rooting.util.BannerStrings;

import java.util.List;
import java.util.Map;

/**
 * The list, the activity and the layout id are fixed at construction, so the activity builds a new
 * adapter each time its list changes.
 */
final class ResultAdapter extends ArrayAdapter {
	final ResultLogActivity	activity;
	Context					context;
	LayoutInflater			inflater;
	List					items;
	int						layoutResId;

	public ResultAdapter(ResultLogActivity activity, Context context, int textViewResourceId, List objects) {
		// The list is not handed to ArrayAdapter, so the base class holds no items; getCount and
		// getItem are overridden to read the items field instead.
		super(context, textViewResourceId);
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(BannerItem.decode(""));
		// This keeps the caller's list reference, so the adapter sees removals the activity makes
		// on that same list.
		items = objects;
		layoutResId = textViewResourceId;
	}

	public int getCount() {
		return items.size();
	}

	public Map getItem(int i) {
		return (Map) items.get(i);
	}

	public long getItemId(int i) {
		// Row ids are just positions, so an id names a different item once earlier entries are
		// removed.
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A new row is inflated only when the ListView offers no recycled view; false leaves
			// attaching the row to the ListView.
			view = inflater.inflate(layoutResId, parent, false);
		}
		Map item = getItem(position);
		try {
			ImageView iconImage = (ImageView) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
			String packageName = (String) item.get(BannerItem.decode(""));
			// Loads the icon from the installed package; if the package is no longer installed,
			// getPackageInfo throws and control jumps to the catch below.
			Drawable drawable = activity.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).applicationInfo.loadIcon(activity.getApplicationContext().getPackageManager());
			iconImage.setBackgroundDrawable(drawable);
			TextView location = (TextView) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
			// The label is the 1-based row number, a separator and a field of the item, so
			// position 0 is shown as row 1.
			location.setText((position + 1) + BannerItem.decode("") + (String) item.get(BannerItem.decode("")));
			String state = (String) item.get(BannerItem.decode(""));
			if (ToastNotifier.debug) Log.d(ResultLogActivity.logTag, BannerItem.decode("") + state);
			ImageView statusImage = (ImageView) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
			// The state value picks one of two status images and texts; only the first branch adds
			// extra detail taken from the item.
			if ("".equals(state)) {
				Drawable statusDrawable = ResultLogActivity.loadDrawable(getClass(), BannerItem.decode(""));
				statusImage.setBackgroundDrawable(statusDrawable);
				// status message
				TextView statusText = (TextView) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
				String detail = (String) item.get(BannerItem.decode(""));
				if (!detail.equals("")) {
					if (ToastNotifier.debug) Log.d(ResultLogActivity.logTag, BannerItem.decode("") + detail);
					// keep only the part between the two markers, skipping the first 8 characters
					int start = detail.indexOf(BannerItem.decode(""));
					if (start != -1) {
						String tail = detail.substring(start);
						// If the closing marker is missing, indexOf gives -1 and substring throws,
						// which the outer catch handles.
						detail = tail.substring(8, tail.indexOf(BannerItem.decode("")));
					}
					String statusDesc = activity.getString(activity.getResourceId(BannerItem.decode(""), BannerItem.decode(""))) + detail;
					statusText.setText(statusDesc);
				}
			} else {
				Drawable statusDrawable = ResultLogActivity.loadDrawable(getClass(), BannerItem.decode(""));
				statusImage.setBackgroundDrawable(statusDrawable);
				TextView statusText = (TextView) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
				String statusDesc = activity.getString(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
				statusText.setText(statusDesc);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// a row left half bound starts again from its layout, keeping nothing of the item a recycled view showed
			view = inflater.inflate(layoutResId, parent, false);
		}

		// The button is bound outside the try, so it is wired even after the catch replaced the
		// view.
		ImageButton mark = (ImageButton) view.findViewById(activity.getResourceId(BannerItem.decode(""), BannerItem.decode("")));
		// The position is stored as the tag so that the listener reads the row's current item when
		// clicked, not one captured when a recycled view was first bound.
		mark.setTag(position);
		mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map item = getItem((Integer) view.getTag());
				// Flips the mark between two values: a match on the current value stores the
				// other, and anything else stores the fixed value.
				String	toggle = ((String) item.get(BannerItem.decode(""))).equals("") ? BannerItem.decode("") : "";
				item.put(BannerStrings.decode(""), toggle);
				((ImageButton) view).setSelected(((String) item.get(BannerStrings.decode(""))).equals(""));
			}
		});
		// Sets a default mark when the item has none, so the cast and equals on the next line
		// never meet null.
		if (null == item.get(BannerItem.decode(""))) item.put(BannerItem.decode(""), BannerItem.decode(""));
		mark.setSelected(((String) item.get(BannerItem.decode(""))).equals(""));

		return view;
	}
}
