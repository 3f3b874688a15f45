package calvalia.widgets.droidpetwidgetlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import calvalia.widgets.droidpetwidgetlib.GamesActivity;
import calvalia.widgets.droidpetwidgetlib.Pet;
import calvalia.widgets.droidpetwidgetlib.TabsActivity;
import calvalia.widgets.droidpetwidgetlib.UpdateService;
import calvalia.widgets.droidpetwidgetlib.services.StartGamesActivityService;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/** The widget's jobs, run the way a user does them through HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

	private HomeScreen home;
	private SharedPreferences prefs;

	@Before
	public void boot() throws Exception {
		home = new HomeScreen();
		home.boot();
		prefs = home.app.getSharedPreferences("calvalia.widgets.droidpetwidgetlite.TamagotchiWidgetProvider", Context.MODE_PRIVATE);
	}

	/** Adds widget n and configures it with the first pet and background. */
	private int configure(int n, String name) throws Exception {
		home.widget(n);
		for (String tap : new String[] { "ok_button", "ok_button", "name_edittext=" + name, "ok_button" }) {
			home.tap(tap);
		}
		return home.widgetIds[n - 1];
	}

	/** Lets the widget tick once with the pet's next loop and evolution due now: it hatches. */
	private Pet hatch(int id) throws Exception {
		home.waitSeconds(0.3);
		Pet pet = UpdateService.petsHashMap.get(id);
		pet.useNotifications = false;
		pet.nextLoopAlarmMillis = 1;
		pet.nextEvolutionTime = 1;
		home.waitSeconds(1.1);
		pet.ill = false;
		pet.food = 5;
		pet.energy = 5;
		pet.evilness = 4;
		pet.getAnimationsController().setScene("idle_1");
		return pet;
	}

	private View widgetView(int id, String name) {
		View root = shadowOf(home.manager).getViewFor(id);
		return root.findViewById(home.app.getResources().getIdentifier(name, "id", home.app.getPackageName()));
	}

	@Test
	public void configuringStoresEachWidgetsSizeNamePetAndBackground() throws Exception {
		int normal = configure(1, "Rex");
		int big = configure(2, "Max");
		int huge = configure(3, "Tom");
		assertEquals("", prefs.getString("widget_type_" + normal, null));
		assertEquals("big", prefs.getString("widget_type_" + big, null));
		assertEquals("huge", prefs.getString("widget_type_" + huge, null));
		assertEquals("Rex", prefs.getString("name_" + normal, null));
		assertEquals("recatiger", prefs.getString("type_" + normal, null));
		assertEquals("greenBackground", prefs.getString("background_" + normal, null));
		home.waitSeconds(1.2);
		assertEquals("background_green_big", home.imageName((ImageView) widgetView(big, "mainBackgroundImage")));
		assertTrue(home.imageName((ImageView) widgetView(big, "mainImageView")).endsWith("_big"));
	}

	@Test
	public void lockedPetAsksToBuyAndCancelStepsBackUntilTheWidgetIsRemoved() throws Exception {
		home.widget(1);
		home.tap("next_button");
		home.tap("ok_button");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(home.app.getResources().getIdentifier("configurationBuyButton", "id", home.app.getPackageName())));
		home.tap("configurationBuyButton");
		assertEquals(Intent.ACTION_VIEW, home.sentOut.get(0).getAction());
		home.tap("back");
		home.tap("previous_button");
		home.tap("ok_button");
		TextView title = (TextView) home.find("txtTitle");
		assertEquals("Choose a background", title.getText().toString());
		home.tap("cancel_button");
		assertEquals("Choose your pet", title.getText().toString());
		Activity configuration = home.front();
		home.tap("cancel_button");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(configuration).getResultCode());
		assertEquals(0, home.widgetIds[0]);
		assertNull(home.manager.getAppWidgetInfo(1));
	}

	@Test
	public void widgetShowsNameAgeAndEggThenThePetHatches() throws Exception {
		int id = configure(1, "Rex");
		home.waitSeconds(1.2);
		assertEquals("Rex", ((TextView) widgetView(id, "petNameTextView")).getText().toString());
		assertEquals("1", ((TextView) widgetView(id, "calendarTextView")).getText().toString());
		assertTrue(home.imageName((ImageView) widgetView(id, "mainImageView")).startsWith("recatiger_0_"));
		hatch(id);
		assertEquals("1", UpdateService.petsHashMap.get(id).state);
		assertEquals("1", prefs.getString("state_" + id, null));
	}

	@Test
	public void widgetButtonsActOnThePet() throws Exception {
		int id = configure(1, "Rex");
		Pet pet = hatch(id);
		home.tap("feedButton");
		assertEquals(View.VISIBLE, widgetView(id, "feedButtonsLayout").getVisibility());
		assertEquals(View.GONE, widgetView(id, "mainButtonsLayout").getVisibility());
		int weight = pet.weight;
		home.tap("fatFoodButton");
		assertEquals(weight + 5, pet.weight);
		assertEquals("eatfat_1", pet.getAnimationsController().getScene());
		home.tap("feedBackButton");
		assertEquals(View.VISIBLE, widgetView(id, "mainButtonsLayout").getVisibility());

		pet.getAnimationsController().setScene("idle_1");
		home.tap("lightButton");
		assertTrue(pet.asleep);
		home.tap("lightButton");
		assertFalse(pet.asleep);

		pet.ill = true;
		int coins = Utils.readCurrentCoins(home.app);
		home.tap("drugsButton");
		assertFalse(pet.ill);
		assertEquals(coins + 10, Utils.readCurrentCoins(home.app));
		assertTrue(ShadowToast.showedToast("You earned 10 coins!"));

		pet.getAnimationsController().setScene("idle_1");
		pet.shitLevel = 2;
		home.tap("bathButton");
		assertEquals(0, pet.shitLevel);
		assertEquals(coins + 20, Utils.readCurrentCoins(home.app));

		pet.getAnimationsController().setScene("idle_1");
		home.tap("educationButton");
		assertEquals(View.VISIBLE, widgetView(id, "educationButtonsLayout").getVisibility());
		int happiness = pet.happiness;
		home.tap("cuddleButton");
		assertEquals(happiness + 2, pet.happiness);
		home.tap("educationBackButton");
		assertEquals(View.VISIBLE, widgetView(id, "mainButtonsLayout").getVisibility());

		home.tap("evolveButton");
		assertEquals("2", pet.state);
	}

	@Test
	public void gameButtonPlaysRockScissorsPaperOnTheWidget() throws Exception {
		int id = configure(1, "Rex");
		Pet pet = hatch(id);
		home.tap("educationButton");
		home.tap("gameButton");
		assertTrue(home.front() instanceof GamesActivity);
		home.tap("game");
		assertNull(home.front());
		assertEquals(View.VISIBLE, widgetView(id, "rockScissorsPaperButtonsLayout").getVisibility());
		assertEquals(View.GONE, widgetView(id, "educationButtonsLayout").getVisibility());
		home.tap("rockButton");
		assertTrue(pet.getAnimationsController().getScene().startsWith("playRSP_rock_"));
		home.tap("rockScissorsPaperBackButton");
		assertEquals(View.VISIBLE, widgetView(id, "educationButtonsLayout").getVisibility());
		assertFalse(pet.getAnimationsController().getScene().startsWith("playRSP"));
	}

	@Test
	public void providersResumeSavedPetsClearDeletedOnesAndStopTheService() throws Exception {
		int id = configure(1, "Rex");
		hatch(id);
		home.tap("restart");
		assertEquals("1", UpdateService.petsHashMap.get(id).state);
		assertNotNull(home.service(UpdateService.class));

		home.tap("remove 1");
		assertNull(prefs.getString("state_" + id, null));
		assertTrue(UpdateService.petsHashMap.get(id).dead);
		assertFalse(UpdateService.isLooping);
		assertNull(home.service(UpdateService.class));
	}

	@Test
	public void restartedServiceResumesEveryWidget() throws Exception {
		int first = configure(1, "Rex");
		int second = configure(2, "Max");
		hatch(first);
		UpdateService.petsHashMap.clear();
		UpdateService.resumedHashMap.clear();
		home.service(UpdateService.class).onStartCommand(null, 0, 99);
		assertEquals("1", UpdateService.petsHashMap.get(first).state);
		assertNotNull(UpdateService.petsHashMap.get(second));
		assertTrue(UpdateService.resumedHashMap.containsKey(second));
	}

	@Test
	public void starvingPetSendsANotification() throws Exception {
		int id = configure(1, "Rex");
		Pet pet = hatch(id);
		pet.useNotifications = true;
		pet.food = 1;
		pet.asleep = false;
		pet.nextLoopAlarmMillis = 1;
		home.waitSeconds(1.1);
		List<Notification> notifications = shadowOf((NotificationManager) home.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertFalse(notifications.isEmpty());
		assertEquals("Rex needs you!", notifications.get(0).tickerText.toString());
		notifications.get(0).contentIntent.send();
		home.pump();
		assertTrue(home.front() instanceof TabsActivity);
		assertEquals(id, home.front().getIntent().getIntExtra("appWidgetId", 0));
	}

	@Test
	public void startGamesServiceOpensTheGamesScreen() throws Exception {
		home.app.startService(new Intent(home.app, StartGamesActivityService.class));
		home.pump();
		assertTrue(home.front() instanceof GamesActivity);
	}
}
