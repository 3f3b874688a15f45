package calvalia.widgets.droidpetwidgetlite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
