package calvalia.widgets.droidpetwidgetlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calvalia.widgets.droidpetwidgetlib.InAppPurchaseActivity;
import calvalia.widgets.droidpetwidgetlib.MyPetActivity;
import calvalia.widgets.droidpetwidgetlib.crypto.CryptoUtils;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/** The store, the coins and the coin bundles, through HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

	private HomeScreen home;
	private int id;

	@Before
	public void configure() throws Exception {
		home = new HomeScreen();
		home.boot();
		home.widget(1);
		for (String tap : new String[] { "ok_button", "ok_button", "name_edittext=Rex", "ok_button", "wait 0.3" }) {
			home.tap(tap);
		}
		id = home.widgetIds[0];
	}

	private void openStore(String category) throws Exception {
		home.tap("statisticsButton");
		home.tap("tab 4");
		home.tap("store_" + category + "_icon");
	}

	private String button(int row) {
		return ((TextView) home.find("store_list_item_button#" + row)).getText().toString();
	}

	@Test
	public void buyingTakesTheCoinsAndAnOwnedCritterIsUsedOnMyPetUntilNoLongerUsed() throws Exception {
		Utils.addCoins(500, home.app);
		openStore("critters");
		assertEquals("500", ((TextView) home.find("store_current_coins_text")).getText().toString());
		home.tap("store_list_item_button#4");
		assertEquals(350, Utils.readCurrentCoins(home.app));
		assertTrue(StoreManager.getOwnedCritters(home.app).contains("candycane"));
		assertEquals("Use", button(4));
		home.tap("store_list_item_button#4");
		assertEquals("candycane", Utils.getFromSharedPreferences(home.app, "active_critters" + id));
		assertEquals("Don't use", button(4));

		home.tap("tab 1");
		ViewGroup layers = (ViewGroup) ((ViewGroup) home.find("myPetLayersParentContainer")).getChildAt(0);
		assertEquals(1, layers.getChildCount());

		home.tap("tab 4");
		home.tap("store_list_item_button#4");
		assertEquals("", Utils.getFromSharedPreferences(home.app, "active_critters" + id));
		assertEquals("Use", button(4));
	}

	@Test
	public void activeListsAddAndRemoveTheRightIdAndOneSceneAtATime() throws Exception {
		for (String item : new String[] { "grinch", "reno" }) {
			StoreManager.buyItem(home.app, item, "critters", null);
		}
		StoreManager.buyItem(home.app, "snow", "scenes", null);
		StoreManager.buyItem(home.app, "hatsantaclaus", "closet", null);
		openStore("critters");
		home.tap("store_list_item_button#1");
		home.tap("store_list_item_button#3");
		assertEquals("grinch,reno", Utils.getFromSharedPreferences(home.app, "active_critters" + id));
		home.tap("store_list_item_button#1");
		assertEquals("reno", Utils.getFromSharedPreferences(home.app, "active_critters" + id));

		home.tap("back");
		home.tap("store_scenes_icon");
		home.tap("store_list_item_button#1");
		home.tap("store_list_item_button#4");
		assertEquals("snow", StoreManager.getActiveScene(home.app, id));
		assertEquals("Use", button(1));

		home.tap("back");
		home.tap("store_closet_icon");
		home.tap("store_list_item_button#1");
		assertEquals("hatsantaclaus", Utils.getFromSharedPreferences(home.app, "actove_closet" + id));
		home.tap("store_list_item_button#1");
		assertEquals("", Utils.getFromSharedPreferences(home.app, "actove_closet" + id));
	}

	@Test
	public void tooFewCoinsOpenTheBundlesWhoseUnpaidPurchaseAddsNothing() throws Exception {
		Utils.addCoins(100, home.app);
		openStore("critters");
		home.tap("store_list_item_button#4");
		assertEquals(100, Utils.readCurrentCoins(home.app));
		assertTrue(home.front() instanceof InAppPurchaseActivity);
		home.tap("first_coins_buy_button");
		assertEquals(100, Utils.readCurrentCoins(home.app));
		assertEquals("The purchase didn't go through: no coins were added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidBundleAddsItsCoins() throws Exception {
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(home.app).setComponentNameAndServiceForBindServiceForIntent(billing, new ComponentName("com.android.vending", "Paid"),
				new BillingStandIn(home.app) {
					@Override
					protected boolean paid() {
						return true;
					}
				});
		home.tap("statisticsButton");
		home.tap("my_pet_coins_button");
		home.tap("second_coins_buy_button");
		assertEquals(10000, Utils.readCurrentCoins(home.app));
		assertEquals("Thank you! 10000 coins were added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coinsAreKeptEncryptedAndReadBackTheSame() {
		Utils.addCoins(1234, home.app);
		String stored = home.app.getSharedPreferences("", Context.MODE_PRIVATE).getString("Coins", null);
		assertNotEquals("1234", stored);
		assertEquals("1234", CryptoUtils.decryptString(stored, true));
		assertEquals(1234, Utils.readCurrentCoins(home.app));
		assertTrue(Utils.consumeCoins(1234, home.app));
		assertEquals(0, Utils.readCurrentCoins(home.app));
		assertNull(CryptoUtils.decryptString("not made by it", true));
	}

	@Test
	public void owningDogwolfUnlocksItInTheConfiguration() throws Exception {
		Utils.addCoins(2000, home.app);
		openStore("pets");
		home.tap("store_list_item_button#2");
		assertEquals(0, Utils.readCurrentCoins(home.app));
		home.widget(2);
		home.tap("next_button");
		home.tap("ok_button");
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		home.tap("ok_button");
		home.tap("ok_button");
		assertEquals("dogwolf", Utils.getFromSharedPreferences(home.app, "type_" + home.widgetIds[1]));
	}
}
