package android.support.v4.app;

/**
 * Stand-in for the old Android Support Library's Fragment (android.support.v4.app), which Glide
 * 3.7.0 names in its API (Glide.with(Fragment)) and in its own support fragment. The app uses
 * AndroidX and never passes one, so the class only has to exist for Glide to compile against and
 * load; it has no members.
 */
public class Fragment {
}
