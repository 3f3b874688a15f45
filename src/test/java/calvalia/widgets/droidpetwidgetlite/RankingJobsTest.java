/*
 * Drives the ranking tab end to end through HomeScreen: tests set up widgets by tapping through
 * the setup screens, open the statistics tabs and switch to tab 3. They then check both the
 * rendered list and what the ranking server recorded for each pet. The sent() helper links the two
 * sides: it reads the pet's uuid, which the app saved in shared preferences under the widget id,
 * and asks HomeScreen.ranking for the fields sent for it. Paging and connectivity tests switch the
 * network with tap commands or the ConnectivityManager shadow, and the last test calls the JSON
 * parser directly.
 */
package calvalia.widgets.droidpetwidgetlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import calvalia.widgets.droidpetwidgetlib.ranking.JSONfunctions;
import calvalia.widgets.droidpetwidgetlib.ranking.RankingActivity;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/** The ranking tab against the ranking server's stand-in, through HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {

	/**
	 * A fresh instance is made in boot() before every test.
	 */
	private HomeScreen home;

	@Before
	public void boot() throws Exception {
		home = new HomeScreen();
		home.boot();
	}

	/**
	 * Sets up widget n (counted from 1) with the same taps a user would make, naming the pet, then
	 * waits; the id returned is widgetIds[n - 1], so n = 2 gives the second widget's id.
	 */
	private int configure(int n, String name) throws Exception {
		home.widget(n);
		for (String tap : new String[] { "ok_button", "ok_button", "name_edittext=" + name, "ok_button", "wait 1.1" }) {
			home.tap(tap);
		}
		return home.widgetIds[n - 1];
	}

	private void openRanking(int n) throws Exception {
		home.widget(n);
		home.tap("statisticsButton");
		home.tap("tab 3");
	}

	/**
	 * Returns the fields the ranking server received for the pet on widget id, found through the
	 * uuid saved as "uuid_" + id; the tests expect a field that was not sent to read as null.
	 */
	private Map<String, String> sent(int id) {
		return HomeScreen.ranking.pet(Utils.getFromSharedPreferences(home.app, "uuid_" + id));
	}

	private String text(String idName) {
		return ((TextView) home.find(idName)).getText().toString();
	}

	@Test
	public void rankingListsThePetsItWasSentWithTheCurrentOneSelected() throws Exception {
		int rex = configure(1, "Rex");
		int max = configure(2, "Max");
		openRanking(2);
		// In the lite build, opening the ranking shows a dialog first, yet the server still
		// receives the pet, flagged with lite_version "true".
		Dialog buyFull = ShadowDialog.getLatestDialog();
		assertTrue(buyFull.isShowing());
		assertEquals("true", sent(max).get("lite_version"));
		// Back closes the dialog; opening widget 1's ranking afterwards makes Rex the current pet,
		// which is why the selected row below is Rex and not Max.
		home.tap("back");
		openRanking(1);
		home.tap("back");
		assertTrue(home.content() instanceof RankingActivity);
		assertEquals("Max", sent(max).get("name"));
		assertEquals("Rex", sent(rex).get("name"));
		ListView list = ((RankingActivity) home.content()).getListView();
		int rows = list.getAdapter().getCount();
		int selected = list.getSelectedItemPosition();
		@SuppressWarnings("unchecked")
		Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(selected);
		assertEquals("Rex", row.get("name"));
		assertTrue(rows >= 2);
		assertEquals("recatiger_0_idle_1", home.imageName((ImageView) home.find("petImage")));
		assertEquals("flag_us", home.imageName((ImageView) home.find("petCountry")));
	}

	@Test
	public void ownedRankingSendsNoLiteFlagAndAPetFromAnUnknownCountryGetsTheUnknownFlag() throws Exception {
		// Region ZZ matches no country flag, so the country code is sent as "ZZ" while the row
		// shows flag_unknown.
		RuntimeEnvironment.setQualifiers("en-rZZ");
		int id = configure(1, "Zed");
		// Gives enough coins for the store purchase made from the extras list, so the ranking is
		// owned before tab 3 opens and no dialog appears.
		Utils.addCoins(1000, home.app);
		home.tap("statisticsButton");
		home.tap("tab 4");
		home.tap("store_extras_icon");
		home.tap("store_list_item_button#1");
		home.tap("tab 3");
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertNull(sent(id).get("lite_version"));
		assertEquals("ZZ", sent(id).get("country_code"));
		ListView list = ((RankingActivity) home.content()).getListView();
		// ListView children cover only the visible rows, so the selected position is offset by the
		// first visible one to reach its view.
		ImageView flag = (ImageView) list.getChildAt(list.getSelectedItemPosition() - list.getFirstVisiblePosition())
				.findViewById(home.app.getResources().getIdentifier("petCountry", "id", home.app.getPackageName()));
		assertEquals("flag_unknown", home.imageName(flag));
	}

	@Test
	public void pagesStayInBoundsAndAnInvalidPageShowsAMessage() throws Exception {
		configure(1, "Rex");
		openRanking(1);
		home.tap("back");
		// Read before paging so the last page can be compared with the count the server's answer
		// set.
		String pages = text("numer_of_pages");
		// Previous on the first page and next on the last page must leave the page number where it
		// is.
		home.tap("firstPageButton");
		home.tap("previous_page_button");
		assertEquals("1", text("pageNumber"));
		home.tap("lastPageButton");
		home.tap("next_page_button");
		assertEquals(pages, text("pageNumber"));
		// One past the last page is out of range and must raise the toast.
		home.tap("pageNumber=" + (Integer.parseInt(pages) + 1));
		assertEquals("That page doesn't exist", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAPageCountFromTheServerPageButtonsWaitAndATypedPageIsInvalid() throws Exception {
		configure(1, "Rex");
		// With no network no page count arrives and "?" is shown, so the page buttons change
		// nothing and any typed page, even 1, is rejected.
		home.tap("network off");
		openRanking(1);
		home.tap("back");
		assertEquals("?", text("numer_of_pages"));
		home.tap("next_page_button");
		home.tap("lastPageButton");
		home.tap("pageNumber=1");
		assertEquals("That page doesn't exist", ShadowToast.getTextOfLatestToast());
		home.tap("network on");
		// Once the network is back, a page request loads the count, here a single page.
		home.tap("previous_page_button");
		home.tap("firstPageButton");
		assertEquals("1", text("numer_of_pages"));
		home.tap("pageNumber=");
		// Two toasts in all: the rejection above plus one for the empty page entry.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void noConnectionBannerShowsWhileThereIsNoNetwork() throws Exception {
		configure(1, "Rex");
		openRanking(1);
		home.tap("back");
		// The current network info is kept so it can be restored; each broadcast followed by
		// pump() lets the app react to the change.
		ConnectivityManager connectivity = (ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		home.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		home.pump();
		assertEquals(View.VISIBLE, home.find("noConnectionLayout").getVisibility());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		home.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		home.pump();
		// The banner is looked up again in the front view after the network returns, and must be
		// hidden.
		assertTrue(home.frontViews().get(0).findViewById(home.app.getResources().getIdentifier("noConnectionLayout", "id",
				home.app.getPackageName())).getVisibility() == View.GONE);
	}

	@Test
	public void anAnswerThatIsNotJsonIsNoRanking() throws Exception {
		// A body that is not JSON, such as a gateway error page, yields null rather than an
		// exception, while a well-formed answer is parsed and its fields read as strings.
		assertNull(JSONfunctions.updateJSONRanking("<html>502 Bad Gateway</html>"));
		assertEquals("2", JSONfunctions.updateJSONRanking("{\"numOfPags\":\"2\",\"pagNum\":\"1\",\"pets\":[]}").getString("numOfPags"));
	}
}
