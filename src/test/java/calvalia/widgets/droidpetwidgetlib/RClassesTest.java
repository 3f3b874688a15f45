/*
 * Checks the R classes against the app's resource table under Robolectric. The first test compares
 * each resource field of the two R classes with the id the table gives for that type and name. The
 * second scans main sources for R.type.name references and requires each one to resolve. Both look
 * names up through held, where 0 means the table has no such entry.
 */
package calvalia.widgets.droidpetwidgetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The R classes against the resource table the build packs. */
@RunWith(RobolectricTestRunner.class)
public class RClassesTest {

	/** The kinds of resource the code loads (styles, colours, dimensions and bools are not built). */
	private static final List<String> USED = Arrays.asList("anim", "attr", "drawable", "id", "layout", "raw", "string", "xml");

	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources resources = context.getResources();

	/**
	 * Resources.getIdentifier returns 0 when the package has no resource of that type and name, so
	 * 0 means "not built".
	 */
	private int held(String type, String name) {
		return resources.getIdentifier(name, type, context.getPackageName());
	}

	@Test
	public void everyBuiltResourceHasTheIdOfBothRClasses() throws IllegalAccessException {
		for (Class<?> r : new Class<?>[] { calvalia.widgets.droidpetwidgetlib.R.class, calvalia.widgets.droidpetwidgetlite.R.class })
			for (Class<?> kind : r.getDeclaredClasses()) {
				String type = kind.getSimpleName();
				// Styleable entries are attribute arrays and indices rather than resource ids, so
				// they cannot be looked up.
				if (type.equals("styleable"))
					continue;
				int held = 0;
				for (Field field : kind.getDeclaredFields()) {
					// Only static int fields are resource ids here; any other field is skipped.
					if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers()))
						continue;
					int id = held(type, field.getName());
					if (id != 0) {
						assertEquals(r.getName() + "." + type + "." + field.getName(), field.getInt(null), id);
						held++;
					}
				}
				// Kinds outside USED may be missing from the table entirely, but a used kind with
				// no matching field fails.
				if (USED.contains(type))
					assertTrue("none held: " + kind.getName(), held > 0);
			}
	}

	/** Every R.type.name a built class of the main code names (android.R aside) is in the resource table. */
	@Test
	public void everyResourceTheCodeNamesIsBuilt() throws IOException {
		Path root = Paths.get("src/main/java");
		// The lookbehind rejects an R preceded by a word character or a dot, so
		// android.R.string.ok is not matched; "R.layout.main" gives the groups layout and main.
		Pattern reference = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
		List<Path> sources;
		try (Stream<Path> files = Files.walk(root)) {
			sources = files.filter(f -> f.toString().endsWith(".java") && !f.getFileName().toString().equals("R.java"))
					.collect(Collectors.toList());
		}
		int checked = 0;
		for (Path source : sources) {
			// For example, src/main/java/a/b/C.java becomes a.b.C.
			String className = root.relativize(source).toString().replace(".java", "").replace(source.getFileSystem().getSeparator(), ".");
			try {
				// The class is loaded without being initialized; a source with no compiled class
				// is skipped.
				Class.forName(className, false, getClass().getClassLoader());
			} catch (ClassNotFoundException notBuilt) {
				continue;
			}
			Matcher m = reference.matcher(new String(Files.readAllBytes(source), "UTF-8"));
			while (m.find()) {
				if (m.group(1).equals("styleable"))
					continue;
				assertTrue(source.getFileName() + ": R." + m.group(1) + "." + m.group(2), held(m.group(1), m.group(2)) != 0);
				checked++;
			}
		}
		// A walk that finds almost no references, such as one from the wrong working directory,
		// fails here instead of passing empty.
		assertTrue(checked > 100);
	}
}
