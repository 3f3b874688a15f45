/*
 * Resolves one process-wide branding object on the first call, preferring the app's own Branding
 * class and falling back to the library default.
 */
package calvalia.widgets.droidpetwidgetlib.branding;

import android.content.Context;

public class BrandingManager {
	private static BrandingInterface instance = null;

	protected BrandingManager() {
		
	}

	public static BrandingInterface getInstance(Context context) {
		if (instance == null) {
			String currentPackage = context.getApplicationContext().getPackageName();
			
			try {
				// For package a.b this names a.b.branding.Branding.
				String mainProjectBrandingManagerClassPath = currentPackage+".branding.Branding"; 
				// Throws ClassNotFoundException when the app ships no such class, which sends
				// control to the fallback.
				Class.forName(mainProjectBrandingManagerClassPath);
				instance = (BrandingInterface) context.getClassLoader().loadClass(mainProjectBrandingManagerClassPath).newInstance();
				
			} catch (ClassNotFoundException e) {
				instance = new Branding(); //load DroidPetWidget version
			} catch (InstantiationException e) {
				instance = new Branding();
			} catch (IllegalAccessException e) {
				instance = new Branding();
			}
			
		}
		return instance;
	}
}
