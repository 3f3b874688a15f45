/*
 * Per-app branding settings: the app package, the ad flag and the preferences name.
 */
package calvalia.widgets.droidpetwidgetlib.branding;

public interface BrandingInterface {
	
	String getAppPackage();
	
	Boolean showAds();

	String getSharedPrefsName();

}
