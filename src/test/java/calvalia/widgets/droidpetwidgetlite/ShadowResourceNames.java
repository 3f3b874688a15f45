package calvalia.widgets.droidpetwidgetlite;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's resource lookup by name: Android drops a leading '@' ("@drawable/flag_es"), which
 * Robolectric's asset manager doesn't, so this shadow drops it before looking the name up.
 */
@Implements(Resources.class)
public class ShadowResourceNames extends ShadowResources {

	@RealObject
	private Resources resources;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
		return reflector(Lookup.class, resources).getIdentifier(plain, defType, defPackage);
	}

	@ForType(Resources.class)
	interface Lookup {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}
