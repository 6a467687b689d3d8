package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the old Android Support Library's FragmentActivity (android.support.v4.app), which
 * Glide 3.7.0 names in its API (Glide.with(FragmentActivity)) and tests with instanceof. The app
 * uses AndroidX and never passes one, so the class only has to exist (as an Activity, as Glide's
 * code treats it) for Glide to compile against and load; it adds no members.
 */
public class FragmentActivity extends Activity {
}
