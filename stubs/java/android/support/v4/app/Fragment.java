package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which Glide 3 names (a Glide.with overload) and no registry
 * serves. The app's fragments are AndroidX ones, so none is ever this type.
 */
public class Fragment {
}
