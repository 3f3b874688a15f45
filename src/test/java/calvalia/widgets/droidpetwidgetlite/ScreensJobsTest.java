/*
 * Checks the pet's tab screens after a widget is set up as Rex and its statistics button tapped,
 * which openTabs does before every test and which leaves the tabs on My Pet. Tests move between
 * tabs with "tab n" tap commands, inspect views found by id name, and read outgoing intents from
 * home.sentOut in the order they were sent. The Pet kept in UpdateService.petsHashMap under the
 * widget id is the reference for what the screens show. Settings changes are checked both on that
 * Pet and in the widget provider's shared preferences.
 */
package calvalia.widgets.droidpetwidgetlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

import calvalia.widgets.droidpetwidgetlib.EvolutionTreeActivity;
import calvalia.widgets.droidpetwidgetlib.InAppPurchaseActivity;
import calvalia.widgets.droidpetwidgetlib.MyPetActivity;
import calvalia.widgets.droidpetwidgetlib.Pet;
import calvalia.widgets.droidpetwidgetlib.SettingsActivity;
import calvalia.widgets.droidpetwidgetlib.StatisticsActivity;
import calvalia.widgets.droidpetwidgetlib.TabsActivity;
import calvalia.widgets.droidpetwidgetlib.UpdateService;
import calvalia.widgets.droidpetwidgetlib.instructions.AboutUsActivity;
import calvalia.widgets.droidpetwidgetlib.services.StartTabsActivityService;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/** The pet's screens, opened from the widget's statistics button through HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {

	private HomeScreen home;
	private int id;
	private Pet pet;

	@Before
	public void openTabs() throws Exception {
		home = new HomeScreen();
		home.boot();
		home.widget(1);
		for (String tap : new String[] { "ok_button", "ok_button", "name_edittext=Rex", "ok_button", "wait 1.2", "statisticsButton" }) {
			home.tap(tap);
		}
		id = home.widgetIds[0];
		// The same Pet instance the screens read and the settings write, so its fields can be
		// compared directly.
		pet = UpdateService.petsHashMap.get(id);
	}

	private String text(String idName) {
		return ((TextView) home.find(idName)).getText().toString();
	}

	@Test
	public void myPetShowsThePetAndCoinsAndSharesAPhoto() throws Exception {
		// My Pet is the tab open right after setup.
		assertTrue(home.content() instanceof MyPetActivity);
		assertEquals("Rex", text("my_pet_name"));
		assertEquals(String.valueOf(Utils.readCurrentCoins(home.app)), text("currentCoinsTextView"));
		assertNotNull(((ImageView) home.find("svg_pet_imageview")).getDrawable());

		home.tap("my_pet_photo_button");
		// The photo button saves into DCIM/DroidPet, where exactly one file is expected.
		File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DroidPet").listFiles();
		assertEquals(1, photos.length);
		// The first four bytes must match the start of the PNG signature, which shows the capture
		// was written as a PNG.
		byte[] header = new byte[4];
		try (FileInputStream in = new FileInputStream(photos[0])) {
			in.read(header);
		}
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, header);
		home.tap("share_capture_button");
		// The last outgoing intent wraps the share intent in its EXTRA_INTENT extra; that intent
		// carries the text with the pet's name and age.
		Intent share = home.sentOut.get(home.sentOut.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My pet 'Rex' has 1 days"));

		home.tap("back");
		home.tap("my_pet_coins_button");
		assertTrue(home.front() instanceof InAppPurchaseActivity);
	}

	@Test
	public void statisticsShowThePetAndItsEvolutionTree() throws Exception {
		// Tab 2 holds the statistics: weight is shown with a " g" suffix, and the bars carry the
		// raw happiness and evilness values.
		home.tap("tab 2");
		assertTrue(home.content() instanceof StatisticsActivity);
		assertEquals("Rex", text("statistics_name"));
		assertEquals(pet.weight + " g", text("statistics_weight"));
		assertEquals(pet.happiness, ((ProgressBar) home.find("statistics_happiness")).getProgress());
		assertEquals(pet.evilness, ((ProgressBar) home.find("statistics_evilness")).getProgress());
		home.tap("evolution_tree_button");
		assertTrue(home.front() instanceof EvolutionTreeActivity);
		assertEquals("Rex", text("evolution_tree_name"));
		assertEquals("recatiger_evolution_tree_0", home.imageName((ImageView) home.find("evolution_tree_img")));
	}

	@Test
	public void stateFourBShowsTheTreeOfItsBranch() throws Exception {
		// Starts the tree screen directly for a state-4b pet, once per branch.
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context. The
		// image name ends in _good or _bad depending on the goodBranch flag.
		for (boolean good : new boolean[] { true, false }) {
			home.app.startActivity(new Intent(home.app, EvolutionTreeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("type", "catiger").putExtra("state", "4b").putExtra("goodBranch", good).putExtra("appWidgetId", id));
			home.pump();
			assertEquals(good ? "catiger_evolution_tree_4b_good" : "catiger_evolution_tree_4b_bad",
					home.imageName((ImageView) home.find("evolution_tree_img")));
		}
	}

	@Test
	public void settingsTurnNotificationsOffForThisWidgetAndOpenRateContactAndAboutUs() throws Exception {
		home.tap("tab 5");
		assertTrue(home.content() instanceof SettingsActivity);
		SharedPreferences prefs = home.app.getSharedPreferences("calvalia.widgets.droidpetwidgetlite.TamagotchiWidgetProvider", Context.MODE_PRIVATE);
		// Another widget's key is set to true first, to show that the checkbox changes only this
		// widget's key.
		prefs.edit().putBoolean("use_notifications_" + (id + 1), true).commit();
		home.tap("use_notifications_checkbox");
		assertFalse(pet.useNotifications);
		assertFalse(prefs.getBoolean("use_notifications_" + id, true));
		assertTrue(prefs.getBoolean("use_notifications_" + (id + 1), false));
		// After "tab 5" the stored current view is "4", one less than the number in the tap
		// command.
		assertEquals("4", Utils.getFromSharedPreferences(home.app, "current_view"));

		home.tap("rate_this_app_button");
		// Outgoing intents are indexed from 0 in the order sent: the store link first, then the
		// mail chooser, whose wrapped intent is a mailto SENDTO.
		assertEquals("market://details?id=calvalia.widgets.droidpetwidgetlite", home.sentOut.get(0).getDataString());
		home.tap("contact_us_button");
		Intent mail = home.sentOut.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		home.tap("about_us_button");
		assertTrue(home.front() instanceof AboutUsActivity);
	}

	@Test
	public void adsShowAndTheDismissedInterstitialReopensTheSameTabWithoutAnother() throws Exception {
		// Setup ends with two TabsActivity instances: the first one recorded, and a reopened one
		// that replaced it after the interstitial.
		TabsActivity first = (TabsActivity) home.screens.get(0).get();
		TabsActivity reopened = (TabsActivity) home.front();
		assertTrue(first != reopened);
		// The reopened tabs are told not to show an interstitial again, and they keep the widget
		// id.
		assertFalse(reopened.getIntent().getBooleanExtra("show_interstitial", true));
		assertEquals(id, reopened.getIntent().getIntExtra("appWidgetId", 0));
		assertEquals(2, home.screens.size());
		android.view.View houseAd = reopened.findViewById(home.app.getResources().getIdentifier("droidpetAdView", "id", home.app.getPackageName()));
		// The house ad view is hidden yet still handles a click, which sends an ACTION_VIEW
		// intent.
		assertEquals(android.view.View.GONE, houseAd.getVisibility());
		houseAd.performClick();
		home.pump();
		assertEquals(Intent.ACTION_VIEW, home.sentOut.get(0).getAction());
	}

	@Test
	public void storedTabWinsOverTheRequestedOneWhenTheTabsReopen() throws Exception {
		// The stored view "3" is set before the service asks for tab 1, and the reopened tabs must
		// open on 3.
		Utils.saveInSharedPreferences(home.app, "current_view", "3");
		home.app.startService(new Intent(home.app, StartTabsActivityService.class).putExtra("appWidgetId", id).putExtra("selected_tab_index", 1));
		home.pump();
		assertEquals(3, ((TabActivity) home.front()).getTabHost().getCurrentTab());
	}
}
