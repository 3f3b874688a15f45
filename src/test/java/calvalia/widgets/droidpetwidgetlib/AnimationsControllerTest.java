/*
 * Checks AnimationsController against the app's real drawables under Robolectric: which drawable a
 * frame resolves to for a pet type and widget size, that every scene a pet can be given has all
 * its frames, how a scene limited to a number of plays hands over to the next one, and what an
 * unknown scene gives. Each test builds a controller from the application context, sets a scene
 * and reads frames through getNextDrawable, one frame per call.
 */
package calvalia.widgets.droidpetwidgetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationsControllerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fails the test when the name has no drawable, so an expected frame is always a real id and
	 * never 0.
	 */
	private int drawable(String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		assertTrue(name, id != 0);
		return id;
	}

	/**
	 * Each call advances the controller by one frame, so the array is the sequence the controller
	 * plays.
	 */
	private static int[] frames(AnimationsController controller, int count) {
		int[] frames = new int[count];
		for (int i = 0; i < count; i++)
			frames[i] = controller.getNextDrawable();
		return frames;
	}

	@Test
	public void framesAreLookedUpForTheWidgetSizeFirstThenForTheType() {
		// The rows show the lookup order: dogwolf on a big widget gets the _big frame, while huge,
		// a droidan on a big widget and an empty widget type all fall back to the frame without a
		// suffix.
		String[][] cases = { // type, widget type, first frame of idle_1
				{ "dogwolf", "big", "dogwolf_1_idle_1_big" },
				{ "dogwolf", "huge", "dogwolf_1_idle_1" },
				{ "droidan", "big", "droidan_1_idle_1" },
				{ "catiger", "", "catiger_1_idle_1" } };
		for (String[] c : cases) {
			AnimationsController controller = new AnimationsController(context, c[1], c[0]);
			controller.setScene("idle_1");
			assertEquals(c[0] + " " + c[1], drawable(c[2]), controller.getNextDrawable());
		}
		// A type with no drawables gives 0 for its frame, which is not the -1 of an unknown scene.
		AnimationsController unknownType = new AnimationsController(context, "", "nosuchpet");
		unknownType.setScene("dead");
		assertEquals("a missing frame is 0, not the end of the scene", 0, unknownType.getNextDrawable());
	}

	/** Every scene key Pet sets for a pet of this type, as Pet composes them. */
	private static List<String> scenesOf(String type) {
		// The droidan and catiger scene keys for shower, cuddle and row have no state suffix; the
		// other types have one per state.
		boolean old = type.equals("droidan") || type.equals("catiger");
		List<String> keys = new ArrayList<>(Arrays.asList("idle_0", "idle_0b", "medicine", "dead", "playRSP"));
		for (String game : new String[] { "rock_rock_tie", "rock_scissors_win", "rock_paper_lose", "scissors_rock_lose",
				"scissors_scissors_tie", "scissors_paper_win", "paper_rock_win", "paper_scissors_lose", "paper_paper_tie" })
			keys.add("playRSP_" + game);
		if (old)
			keys.addAll(Arrays.asList("shower", "cuddle", "row"));
		for (String state : new String[] { "1", "2", "3a", "3b", "4a", "4b", "4c" }) {
			for (String scene : new String[] { "idle", "angry", "sleep", "say_no", "eatfat", "eatmedium", "eathealthy", "physic", "mental" })
				keys.add(scene + "_" + state);
			if (!old)
				keys.addAll(Arrays.asList("shower_" + state, "cuddle_" + state, "row_" + state));
		}
		return keys;
	}

	@Test
	public void everySceneAPetPlaysHasAllItsFrames() {
		for (String type : new String[] { "droidan", "catiger", "dogwolf", "redroidan", "recatiger" })
			for (String widgetType : new String[] { "", "big" }) {
				AnimationsController controller = new AnimationsController(context, widgetType, type);
				for (String key : scenesOf(type)) {
					controller.setScene(key);
					// 40 reads cover more than twice the 18 frames of the longest scene, so every
					// frame and the wrap back to the first are checked; 0 means a missing drawable
					// and -1 an unknown scene.
					for (int frame : frames(controller, 40)) // the longest scene has 18 frames
						assertTrue(type + " " + widgetType + " " + key, frame != 0 && frame != -1);
				}
			}
	}

	@Test
	public void sceneCyclesItsFramesAndHandsOverAfterItsLoops() {
		AnimationsController controller = new AnimationsController(context, "", "droidan");
		int shower1 = drawable("droidan_shower_1"), shower2 = drawable("droidan_shower_2");
		int idle1 = drawable("droidan_0_idle_1"), idle2 = drawable("droidan_0_idle_2");

		// A scene set by name alone repeats without end: two frames alternating over five calls.
		controller.setScene("shower");
		assertEquals(Arrays.toString(new int[] { shower1, shower2, shower1, shower2, shower1 }),
				Arrays.toString(frames(controller, 5)));

		// Two plays of shower take four frames; then idle_0 starts at its first frame and, with no
		// count of its own, keeps repeating.
		controller.setScene("shower", 2, "idle_0");
		assertEquals(Arrays.toString(new int[] { shower1, shower2, shower1, shower2, idle1, idle2, idle1, idle2, idle1 }),
				Arrays.toString(frames(controller, 9)));
		assertEquals("the next scene repeats for good", "idle_0", controller.getScene());

		// idle_0b has two frames, so three plays are six calls; the scene only switches when the
		// seventh call returns the first frame of dead.
		controller.setScene("idle_0b", 3, "dead");
		frames(controller, 6);
		assertEquals("idle_0b", controller.getScene());
		assertEquals("a later limited scene plays its own count", drawable("droidan_dead_1"), controller.getNextDrawable());
		assertEquals("dead", controller.getScene());

		// shower is cut off after three of its four frames; its leftover count must not shorten
		// idle_0b.
		controller.setScene("shower", 2, "idle_0");
		frames(controller, 3);
		controller.setScene("idle_0b", 3, "dead");
		frames(controller, 6);
		assertEquals("a limited scene cut off mid-count leaves the next its full count", "idle_0b", controller.getScene());
	}

	@Test
	public void unknownSceneGivesMinusOne() {
		AnimationsController controller = new AnimationsController(context, "", "droidan");
		assertEquals("no scene yet", -1, controller.getNextDrawable());
		controller.setScene("nosuchscene");
		assertEquals(-1, controller.getNextDrawable());
		assertEquals(-1, controller.getNextDrawable());
		// shower with one play takes two frames, then hands over to an unknown scene, which gives
		// -1.
		controller.setScene("shower", 1, "nosuchscene");
		frames(controller, 2);
		assertEquals("a limited scene handing over to an unknown one", -1, controller.getNextDrawable());
	}
}
