/*
 * Fallback branding in which every getter returns null; it is used when no app-specific Branding
 * class can be loaded.
 */
package calvalia.widgets.droidpetwidgetlib.branding;

public class Branding implements BrandingInterface {

	@Override
	public String getAppPackage() {
		return null;
	}

	@Override
	public Boolean showAds() {
		return null;
	}

	@Override
	public String getSharedPrefsName() {
		return null;
	}

}
