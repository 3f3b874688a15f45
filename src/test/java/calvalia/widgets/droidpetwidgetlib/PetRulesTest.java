/*
 * Drives Pet through its rules under Robolectric, with widget id 1 bound to the widget provider.
 * The rules covered are the periodic loop run by manageLoopAlarm, the evolution from egg to adult
 * branches, death after a run of bad loops, the care and training actions with their limits and
 * refusals, saving and resuming through the branding preferences, and rock-scissors-paper. Tests
 * set Pet fields directly and call one method. They then compare the stats, the animation scene,
 * the views pushed to widget 1, the saved preferences, the notification services started and the
 * coin count.
 */
package calvalia.widgets.droidpetwidgetlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/** The pet's rules: its loop, evolution, death and the widget actions. */
@RunWith(RobolectricTestRunner.class)
public class PetRulesTest {

	/**
	 * One hour in milliseconds, for the expected evolution and loop times.
	 */
	private static final long HOUR = 3600000L;
	private final Application context = RuntimeEnvironment.getApplication();
	private AppWidgetManager manager;

	@Before
	public void bindWidget() {
		// Registers a provider with the widget layout and binds id 1 to it, so the views a Pet
		// with id 1 pushes can be read back by visibility().
		manager = AppWidgetManager.getInstance(context);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context.getPackageName(), "calvalia.widgets.droidpetwidgetlite.TamagotchiWidgetProvider");
		info.initialLayout = R.layout.tamagotchi_appwidget;
		shadowOf(manager).addInstalledProvider(info);
		shadowOf(manager).bindAppWidgetId(1, info.provider);
	}

	/** A hatched pet of the type in its idle pose, not yet due to evolve. */
	private Pet pet(String type, String state) {
		// Setting the state and its idle scene by hand makes a new egg a hatched pet;
		// Long.MAX_VALUE keeps evolution from falling due in any loop.
		Pet pet = new Pet(context, "", type, 1, true);
		pet.state = state;
		pet.nextEvolutionTime = Long.MAX_VALUE;
		pet.getAnimationsController().setScene("idle_" + state);
		return pet;
	}

	private Pet pet(String state) {
		return pet("droidan", state);
	}

	private static String scene(Pet pet) {
		return pet.getAnimationsController().getScene();
	}

	/** Weight, happiness, intelligence, food, energy, strength, evilness. */
	private static String stats(Pet pet) {
		// The order matches the expected strings below, for example "[2, 5, 0, 0, 1, 1, 4]" is
		// weight 2 up to evilness 4.
		return Arrays.toString(new int[] { pet.weight, pet.happiness, pet.intelligence, pet.food, pet.energy, pet.strength, pet.evilness });
	}

	private String everything(Pet pet) {
		// Everything an action may change except the scene, coins included, so equal strings
		// before and after prove an action touched nothing.
		return stats(pet) + pet.shitLevel + pet.ill + pet.asleep + " coins " + Utils.readCurrentCoins(context);
	}

	private int visibility(int viewId) {
		return shadowOf(manager).getViewFor(1).findViewById(viewId).getVisibility();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), Context.MODE_PRIVATE);
	}

	private Set<Integer> notificationsSent() {
		Set<Integer> types = new HashSet<>();
		// Drains the services started on the application and collects each notificationType extra
		// once; a later call sees only services started since.
		for (Intent i; (i = shadowOf(context).getNextStartedService()) != null;)
			types.add(i.getIntExtra("notificationType", -1));
		return types;
	}

	/**
	 * Runs a loop with the evolution due and these weight, happiness, intelligence, strength and
	 * evilness, plus 10 food and energy. Only a chance illness can stop the evolution: then the
	 * same loop is run again, so the result doesn't depend on chance.
	 */
	private void grow(Pet pet, int... s) {
		String from = pet.state;
		boolean asleep = pet.asleep;
		for (int tries = 0; tries < 100; tries++) {
			pet.state = from; pet.asleep = asleep; pet.ill = false; pet.shitLevel = 0;
			// Every try restores the same input, undoing what the previous loop changed. A
			// nextEvolutionTime other than 0 shows the due evolution ran, since a blocked
			// evolution leaves it at 0, as evolutionWaitsForHealthFoodAndEnergy asserts.
			pet.food = 10; pet.energy = 10; pet.nextEvolutionTime = 0;
			pet.weight = s[0]; pet.happiness = s[1]; pet.intelligence = s[2]; pet.strength = s[3]; pet.evilness = s[4];
			pet.manageLoopAlarm();
			if (pet.nextEvolutionTime != 0)
				return;
		}
		fail("never evolved from " + from);
	}

	@Test
	public void loopTakesStatsDownToZeroAndReportsEmptyOnes() {
		Pet pet = pet("2");
		// Stats already at 0 must stay at 0 rather than go negative, and notification types 0, 2
		// and 3 must be among those sent.
		pet.food = 0; pet.energy = 0; pet.happiness = 0; pet.intelligence = 0; pet.strength = 0;
		pet.manageLoopAlarm();
		assertEquals("[0, 0, 0, 0, 0]", Arrays.toString(new int[] { pet.food, pet.energy, pet.happiness, pet.intelligence, pet.strength }));
		assertTrue(notificationsSent().containsAll(Arrays.asList(0, 2, 3)));

		Pet quiet = pet("2");
		// With notifications off no service starts; the drain above keeps the first pet's
		// notifications out of this check.
		quiet.useNotifications = false;
		quiet.food = 0; quiet.energy = 0; quiet.happiness = 0;
		quiet.manageLoopAlarm();
		assertTrue(notificationsSent().isEmpty());
	}

	@Test
	public void awakeLoopCostsFoodEnergyAndHappinessForDirtAndIllness() {
		Pet pet = pet("2");
		// One awake loop takes 1 food and 1 energy, and dirt level 3 plus illness cost happiness.
		pet.food = 10; pet.energy = 10; pet.happiness = 10; pet.shitLevel = 3; pet.ill = true;
		pet.manageLoopAlarm();
		assertEquals(9, pet.food);
		assertEquals(9, pet.energy);
		// 3 for the dirt, 1 for the illness, 1 more by chance
		assertTrue("happiness " + pet.happiness, pet.happiness == 6 || pet.happiness == 5);
		assertEquals("dirt never passes 3", 3, pet.shitLevel);
	}

	@Test
	public void actionsChangeStatsWithinLimits() {
		Pet fat = pet("2");
		// Fat food takes weight from 10 to 15 and food from 9 to 10, while happiness stays at 10.
		fat.food = 9; fat.happiness = 10; fat.weight = 10;
		fat.eat("fatFood");
		assertEquals("eatfat_2", scene(fat));
		assertEquals("[15, 10, 0, 10, 5, 0, 4]", stats(fat));

		Pet medium = pet("2");
		// The pet is in angry_2, not idle, and still eats.
		medium.getAnimationsController().setScene("angry_2"); // an angry pet acts too
		medium.evilness = 7;
		medium.eat("mediumFood");
		assertEquals("eatmedium_2", scene(medium));
		assertEquals(7, medium.food);
		assertEquals(5, medium.weight);

		Pet healthy = pet("2");
		healthy.evilness = 5;
		healthy.eat("healthyFood");
		assertEquals("eathealthy_2", scene(healthy));
		assertEquals("[3, 5, 0, 6, 5, 0, 6]", stats(healthy));

		Pet cuddled = pet("2");
		// A cuddle takes happiness from 7 to 9 and leaves evilness at 10.
		cuddled.happiness = 7; cuddled.evilness = 10;
		cuddled.cuddle();
		assertEquals("cuddle", scene(cuddled));
		assertEquals(9, cuddled.happiness);
		assertEquals(10, cuddled.evilness);

		Pet scolded = pet("2");
		// A row takes happiness from 3 to 2 and evilness from 1 to 0.
		scolded.happiness = 3; scolded.evilness = 1;
		scolded.row();
		assertEquals("row", scene(scolded));
		assertEquals(2, scolded.happiness);
		assertEquals(0, scolded.evilness);

		// Starting at weight 3 or 2, the pet ends at 2 either way. Physical work also takes food
		// from 1 to 0 and energy from 2 to 1, and adds 1 strength.
		for (int weight : new int[] { 3, 2 }) { // 1 weight lost, never below 2
			Pet trained = pet("2");
			trained.weight = weight; trained.energy = 2; trained.food = 1;
			trained.workPhysic();
			assertEquals("physic_2", scene(trained));
			assertEquals("[2, 5, 0, 0, 1, 1, 4]", stats(trained));
		}

		Pet studied = pet("2");
		studied.energy = 2; studied.happiness = 0;
		// Mental work takes energy from 2 to 1 and adds 1 intelligence; happiness stays at 0, and
		// that turns the pet angry once the scene ends.
		studied.workMental();
		assertEquals("mental_2", scene(studied));
		assertEquals("[2, 0, 1, 5, 1, 0, 4]", stats(studied));
		for (int frame = 0; frame < 7; frame++) // "mental_2" has 2 frames and plays 3 times
			studied.getAnimationsController().getNextDrawable();
		assertEquals("an unhappy pet turns angry", "angry_2", scene(studied));
	}

	private void assertRefused(Consumer<Pet> setup, Consumer<Pet> action) {
		// The before string doubles as the failure message, so a failure shows the setup that
		// should have been refused.
		Pet pet = pet("2");
		setup.accept(pet);
		String before = everything(pet);
		action.accept(pet);
		assertEquals(before, "say_no_2", scene(pet));
		assertEquals(before, everything(pet));
	}

	@Test
	public void petSaysNoWhenAnActionIsNotForNow() {
		// The pairs cover each refusal: illness blocks eating and mental work, and food 10 blocks
		// healthy food. Evilness 8 blocks medium food and evilness 6 healthy food, and a healthy
		// pet can't be cured. Strength 10, evilness 9 or no food block physical work, while energy
		// 1 or intelligence 10 block mental work, and no energy blocks the game.
		assertRefused(p -> p.ill = true, p -> p.eat("fatFood"));
		assertRefused(p -> p.food = 10, p -> p.eat("healthyFood"));
		assertRefused(p -> p.evilness = 8, p -> p.eat("mediumFood"));
		assertRefused(p -> p.evilness = 6, p -> p.eat("healthyFood"));
		assertRefused(p -> { }, Pet::cure);
		assertRefused(p -> p.strength = 10, Pet::workPhysic);
		assertRefused(p -> p.evilness = 9, Pet::workPhysic);
		assertRefused(p -> p.food = 0, Pet::workPhysic);
		assertRefused(p -> p.energy = 1, Pet::workMental);
		assertRefused(p -> p.ill = true, Pet::workMental);
		assertRefused(p -> p.intelligence = 10, Pet::workMental);
		assertRefused(p -> p.energy = 0, Pet::startPlayingRSP);

		// An ill pet's say_no scene ends in angry_2 after its three plays.
		Pet ill = pet("2");
		ill.ill = true;
		ill.eat("fatFood");
		for (int frame = 0; frame < 7; frame++) // "say_no_2" has 2 frames and plays 3 times
			ill.getAnimationsController().getNextDrawable();
		assertEquals("an ill pet turns angry", "angry_2", scene(ill));
	}

	@Test
	public void actionsWaitUntilThePetIsHatchedAwakeAliveAndIdle() {
		// An egg, a sleeping pet, a dead pet and a pet mid-scene. Each is made ill and dirty, so
		// cure and bath would have work, yet no action changes it, sleep included.
		Pet egg = new Pet(context, "", "droidan", 1, true);
		Pet asleep = pet("2");
		asleep.sleep();
		Pet dead = pet("2");
		dead.die();
		Pet busy = pet("2");
		busy.getAnimationsController().setScene("eatfat_2", 1, "idle_2");
		for (Pet pet : new Pet[] { egg, asleep, dead, busy }) {
			pet.ill = true; pet.shitLevel = 1;
			String before = everything(pet) + scene(pet);
			pet.eat("fatFood"); pet.cure(); pet.bath(); pet.cuddle(); pet.row(); pet.workPhysic(); pet.sleep();
			assertEquals(before, everything(pet) + scene(pet));
		}
	}

	@Test
	public void sleepRestoresEnergyTwiceAsFastForTeensAndAdults() {
		// One sleeping loop takes a child from 2 to 8 energy. Sleep also shows the night layout
		// and saves asleep_1, and waking returns a state-2 scene other than sleep.
		Pet pet = pet("2");
		pet.energy = 2; pet.food = 10;
		pet.sleep();
		assertEquals("sleep_2", scene(pet));
		assertEquals(View.VISIBLE, visibility(R.id.nightLayout));
		assertTrue(prefs().getBoolean("asleep_1", false));
		pet.manageLoopAlarm();
		assertEquals(8, pet.energy);
		assertTrue("food " + pet.food, pet.food >= 9); // asleep it eats 1 at most
		pet.wake();
		assertFalse(pet.asleep);
		assertTrue(scene(pet).endsWith("_2") && !scene(pet).startsWith("sleep"));
		assertEquals(View.GONE, visibility(R.id.nightLayout));

		// The same loop takes a teen from 2 to 10.
		Pet teen = pet("3a");
		teen.energy = 2;
		teen.sleep();
		teen.manageLoopAlarm();
		assertEquals(10, teen.energy);

		Pet ill = pet("2");
		// Illness wakes a sleeping pet, turns it angry and shows the illness layout.
		ill.sleep();
		ill.putIll();
		assertFalse("illness wakes the pet", ill.asleep);
		assertEquals("angry_2", scene(ill));
		assertEquals(View.VISIBLE, visibility(R.id.illnessLayout));
	}

	@Test
	public void cureAndCleaningEarnTenCoinsEach() {
		Pet ill = pet("2");
		// A cure pays 10 coins. Pending main-looper work runs before the latest toast is read.
		ill.putIll();
		ill.cure();
		assertFalse(ill.ill);
		assertEquals("medicine", scene(ill));
		assertEquals(View.GONE, visibility(R.id.illnessLayout));
		assertEquals(10, Utils.readCurrentCoins(context));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.earned_coins, 10), ShadowToast.getTextOfLatestToast());

		// dogwolf's shower scene has the state suffix and droidan's has none. Cleaning dirt pays
		// another 10, for 20 in all, while a clean bed plays shower and pays nothing.
		Pet dirty = pet("dogwolf", "2");
		dirty.shitLevel = 2;
		dirty.bath();
		assertEquals(0, dirty.shitLevel);
		assertEquals("shower_2", scene(dirty));
		assertEquals(20, Utils.readCurrentCoins(context));

		Pet clean = pet("2");
		clean.bath();
		assertEquals("shower", scene(clean));
		assertEquals("no coins for a clean bed", 20, Utils.readCurrentCoins(context));
	}

	@Test
	public void eggStaysCleanAndHealthyThenHatchesAtItsFirstLoopWithFoodAndEnergy() {
		Pet egg = new Pet(context, "", "droidan", 1, true);
		// A new egg's evolution is due before its first loop. With that pushed back, 60 loops
		// leave it unhatched, clean and healthy.
		assertTrue("due by the first loop", egg.nextEvolutionTime < egg.nextLoopAlarmMillis);
		egg.nextEvolutionTime = Long.MAX_VALUE;
		for (int loop = 0; loop < 60; loop++) {
			egg.food = 10; egg.energy = 10;
			egg.manageLoopAlarm();
		}
		assertEquals("0", egg.state);
		assertEquals(0, egg.shitLevel);
		assertFalse(egg.ill);

		// Food 3 minus the loop's 1 leaves 2, too little to hatch. With 5 and 5, 4 of each remain
		// and the egg hatches into state 1 with food 0. Its next evolution is 3 hours off and its
		// next loop 30 minutes off, within a minute.
		egg.nextEvolutionTime = 0; // the first loop comes after the hatching time
		egg.food = 3; egg.energy = 5; // 2 food left after the loop: too hungry
		egg.manageLoopAlarm();
		assertEquals("0", egg.state);

		egg.food = 5; egg.energy = 5; // the starting stats: 4 and 4 left
		egg.manageLoopAlarm();
		long now = System.currentTimeMillis();
		assertEquals("1", egg.state);
		assertEquals(0, egg.food);
		assertEquals("idle_0b", scene(egg));
		assertEquals(now + 3 * HOUR, egg.nextEvolutionTime, 60000);
		assertEquals(now + HOUR / 2, egg.nextLoopAlarmMillis, 60000);
	}

	@Test
	public void childBranchCountsFourOfWeightHappinessIntelligenceStrengthAndKindness() {
		// The first row meets four conditions (weight 81, happiness, intelligence, evilness 5) and
		// takes the good branch. Rows two to five each break one and take 3b. The last row trades
		// happiness for strength and is good again.
		Object[][] rows = { // weight, happiness, intelligence, strength, evilness -> teen state
				{ new int[] { 81, 10, 10, 0, 5 }, "3a" },
				{ new int[] { 82, 10, 10, 0, 5 }, "3b" },
				{ new int[] { 81, 10, 10, 0, 6 }, "3b" },
				{ new int[] { 81, 10, 0, 0, 5 }, "3b" },
				{ new int[] { 81, 0, 10, 0, 5 }, "3b" },
				{ new int[] { 81, 0, 10, 10, 5 }, "3a" } };
		for (Object[] row : rows) {
			Pet pet = pet("2");
			grow(pet, (int[]) row[0]);
			assertEquals(Arrays.toString((int[]) row[0]), row[1], pet.state);
			assertEquals(row[1].equals("3a"), pet.goodBranch);
		}
	}

	@Test
	public void teensReachAdultBranchesAndAdultsGrowOld() {
		Pet good = pet("2");
		good.asleep = true;
		// Evolving wakes the sleeping pet into idle_3a. The next evolution is 7 days off and loops
		// come every 90 minutes.
		grow(good, 50, 10, 10, 10, 0);
		assertEquals("3a", good.state);
		assertFalse("evolving wakes the pet", good.asleep);
		assertEquals("idle_3a", scene(good));
		assertEquals(System.currentTimeMillis() + 7 * 24 * HOUR, good.nextEvolutionTime, 60000);
		assertEquals(System.currentTimeMillis() + 90 * HOUR / 60, good.nextLoopAlarmMillis, 60000);
		// A good teen at weight 191 with no strength goes to 4b yet keeps goodBranch, and 4b
		// evolves no further.
		grow(good, 191, 10, 10, 0, 0);
		assertEquals("4b", good.state);
		assertTrue("4b stays on the good branch", good.goodBranch);
		grow(good, 190, 10, 10, 10, 0);
		assertEquals("4b", good.state);
		assertEquals("no more evolution", good.getNextEvolutionTimeString());

		// 3a at 190 gives 4a, and 3b gives 4b at 190 or 4c at 191.
		String[][] teens = { { "3a", "190", "4a" }, { "3b", "190", "4b" }, { "3b", "191", "4c" } };
		for (String[] teen : teens) {
			Pet pet = pet(teen[0]);
			grow(pet, Integer.parseInt(teen[1]), 10, 10, 0, 5);
			assertEquals(teen[0] + " " + teen[1], teen[2], pet.state);
		}

		Pet one = pet("1");
		// State 1 reaches 2 even with the worst stats.
		grow(one, 500, 0, 0, 0, 10);
		assertEquals("a grub always grows", "2", one.state);
	}

	@Test
	public void evolutionWaitsForHealthFoodAndEnergy() {
		// Illness, food 3 or energy 3 each block an otherwise good evolution and leave it due, at
		// 0, for the next loop.
		for (Consumer<Pet> lack : Arrays.<Consumer<Pet>>asList(p -> p.ill = true, p -> p.food = 3, p -> p.energy = 3)) {
			Pet pet = pet("2");
			pet.weight = 50; pet.happiness = 10; pet.intelligence = 10; pet.strength = 10; pet.evilness = 0;
			pet.food = 10; pet.energy = 10; pet.nextEvolutionTime = 0;
			lack.accept(pet);
			pet.manageLoopAlarm();
			assertEquals("2", pet.state);
			assertEquals("due again next loop", 0, pet.nextEvolutionTime);
		}
	}

	/** Loops starving, exhausted or ill in turn; an egg, so no chance illness spoils a good loop. */
	private void badLoops(Pet pet, int loops) {
		for (int i = 0; i < loops; i++) {
			// Loops cycle starving, exhausted and ill; each of the other two stats is 5.
			pet.food = i % 3 == 0 ? 0 : 5;
			pet.energy = i % 3 == 1 ? 0 : 5;
			pet.ill = i % 3 == 2;
			pet.manageLoopAlarm();
		}
	}

	@Test
	public void petDiesOnTheTwentyFirstBadLoopInARowAndItsAgeStops() {
		Pet pet = new Pet(context, "", "droidan", 1, true);
		pet.nextEvolutionTime = Long.MAX_VALUE;
		// Twenty bad loops, one good loop that resets the count, and twenty more still leave the
		// pet alive. setIllStyle shows the illness layout so the check can see death hide it.
		badLoops(pet, 20);
		pet.food = 5; pet.energy = 5; pet.ill = false;
		pet.manageLoopAlarm(); // a good loop starts the count again
		badLoops(pet, 20);
		assertFalse(pet.dead);
		pet.setIllStyle();
		long before = System.currentTimeMillis();
		badLoops(pet, 1);
		assertTrue(pet.dead);
		assertEquals("dead", scene(pet));
		assertEquals(View.GONE, visibility(R.id.illnessLayout));
		assertTrue(pet.deadTime >= before && pet.deadTime <= System.currentTimeMillis());
		assertTrue(prefs().getBoolean("dead_1", false));
		assertEquals(pet.deadTime, prefs().getLong("dead_time_1", 0));

		// Age runs to deadTime, not to now: a pet created 30 days ago that died 50 hours after
		// creation reads "3".
		pet.creationTime = before - 30 * 24 * HOUR;
		pet.deadTime = pet.creationTime + 50 * HOUR;
		assertEquals("3", pet.getAgeString());
	}

	@Test
	public void resumeRestoresTheSavedPet() {
		Pet saved = pet("dogwolf", "3b");
		saved.food = 7; saved.shitLevel = 2; saved.goodBranch = true;
		// sleep saves the pet, and a new Pet for id 1 built as droidan resumes the saved dogwolf,
		// its stats and its sleep scene.
		saved.sleep(); // saves
		Pet pet = new Pet(context, "", "droidan", 1, false);
		pet.resume();
		assertEquals("dogwolf3btrue", pet.type + pet.state + pet.goodBranch);
		assertEquals(everything(saved), everything(pet));
		assertTrue(pet.useNotifications);
		assertEquals("sleep_3b", scene(pet));

		saved.shitLevel = 3;
		// An ill pet's dirt is saved under shit_level1 and resumed.
		saved.putIll(); // saves
		pet = new Pet(context, "", "droidan", 1, false);
		pet.resume();
		assertTrue(pet.ill);
		assertEquals("an ill pet keeps its mess", 3, pet.shitLevel);
		assertEquals(3, prefs().getInt("shit_level1", 0));

		saved.die();
		pet = new Pet(context, "", "droidan", 1, true);
		pet.resume();
		assertTrue(pet.dead);
		assertEquals("dead", scene(pet));
		// The third Pet is built with true, unlike the false above, and still resumes as dead,
		// with -1 as its loop alarm.
		assertEquals("a dead pet gets no loop alarm", -1, pet.nextLoopAlarmMillis);
	}

	@Test
	public void rockScissorsPaperOutcomeMatchesTheMoodChange() {
		Pet pet = pet("2");
		pet.startPlayingRSP();
		// Thirty rounds play each choice ten times. The scene is reset to playRSP each round
		// because the previous round replaced it. A tie changes nothing, the user's win lowers
		// happiness and evilness by 1, and the user's loss raises both.
		for (int round = 0; round < 30; round++) {
			String choice = new String[] { "rock", "scissors", "paper" }[round % 3];
			pet.getAnimationsController().setScene("playRSP");
			pet.happiness = 5; pet.evilness = 5;
			if (round % 3 == 0) pet.manageRockSelected();
			else if (round % 3 == 1) pet.manageScissorsSelected();
			else pet.managePaperSelected();
			String outcome = scene(pet);
			assertTrue(outcome, outcome.startsWith("playRSP_" + choice + "_"));
			int change = outcome.endsWith("_tie") ? 0 : outcome.endsWith("_win") ? -1 : 1; // a user's win saddens the pet
			assertEquals(outcome, 5 + change, pet.happiness);
			assertEquals(outcome, 5 + change, pet.evilness);
		}
		pet.stopPlayingRSP();
		assertEquals("idle_2", scene(pet));
	}
}
