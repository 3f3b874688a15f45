/*
 * Supplies the lite edition's fixed branding values (package name, shared-preferences file name
 * and the ads flag) to the shared library through the BrandingInterface getters.
 */
package calvalia.widgets.droidpetwidgetlite.branding;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingInterface;

public class Branding implements BrandingInterface {
	private static String APP_PACKAGE = "calvalia.widgets.droidpetwidgetlite";
	
	// Shared Pref information
	private static String SHARED_PREFS_NAME = "calvalia.widgets.droidpetwidgetlite.TamagotchiWidgetProvider";
	
	// Show ads
	private static Boolean SHOW_ADS = true;
	
	public String getAppPackage() {
		return APP_PACKAGE;
	}
	
	public String getSharedPrefsName() {
		return SHARED_PREFS_NAME;
	}
	
	/**
	 * Returns the boxed static flag, which nothing here reassigns, so ads stay enabled.
	 */
	public Boolean showAds() {
		return SHOW_ADS;
	}
}
