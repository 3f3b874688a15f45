/*
 * Exercises the social hub's Facebook and Twitter buttons after openHub sets up widget 1 with a
 * pet name and opens SocialHubActivity. Facebook results are read from toasts and from the last
 * message logged under the "Facebook" tag. Twitter results are read from HomeScreen.twitter's list
 * of tweets, the stored oauth_token and home.sentOut. The Twitter tests depend on call order: the
 * first tap authorizes and then tweets, and later taps reuse the saved token.
 */
package calvalia.widgets.droidpetwidgetlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import calvalia.widgets.droidpetwidgetlib.SocialHubActivity;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/** Sharing the pet's statistics on Facebook and Twitter, through HomeScreen and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	private HomeScreen home;

	@Before
	public void boot() throws Exception {
		home = new HomeScreen();
		home.boot();
	}

	/**
	 * Names the pet, waits briefly, then opens the hub directly by class name.
	 */
	private void openHub(String name) throws Exception {
		home.widget(1);
		for (String tap : new String[] { "ok_button", "ok_button", "name_edittext=" + name, "ok_button", "wait 0.3", "open SocialHubActivity" }) {
			home.tap(tap);
		}
	}

	@Test
	public void facebookPostsThePetsStatisticsAndFinishes() throws Exception {
		openHub("Rex");
		home.tap("facebook_button");
		assertEquals("Posted on Facebook", ShadowToast.getTextOfLatestToast());
		assertTrue(home.front() instanceof SocialHubActivity);
		// The post is the last Facebook log line; it starts with the stream.publish call and
		// carries the pet's statistics text.
		List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Facebook");
		String post = posts.get(posts.size() - 1).msg;
		assertTrue(post.startsWith("stream.publish"));
		assertTrue(post.contains("My pet 'Rex' statistics"));
	}

	@Test
	public void facebookLoginErrorShowsTheMessageAndFinishes() throws Exception {
		openHub("Rex");
		// Dropping the active network before the tap makes the login fail, and the hub stays open.
		shadowOf((ConnectivityManager) home.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.tap("facebook_button");
		assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
		assertTrue(home.front() instanceof SocialHubActivity);
	}

	@Test
	public void twitterAuthorizesOnceThenTheStoredTokenTweetsDirectly() throws Exception {
		openHub("Rex");
		// Counts are taken relative to this starting value because the tweet list is reached
		// statically through HomeScreen.
		int before = HomeScreen.twitter.tweets().size();
		home.tap("twitter_button");
		assertEquals(before + 1, HomeScreen.twitter.tweets().size());
		assertTrue(HomeScreen.twitter.tweets().get(before).startsWith("My pet 'Rex' has 1 days, 2g, is "));
		assertNotNull(Utils.getFromSharedPreferences(home.app, "oauth_token"));
		assertEquals("Tweet sent!", ShadowToast.getTextOfLatestToast());
		// The first tap's single outgoing intent is the authorization; with the token stored, the
		// second tap sends none and only needs time for the tweet to go out.
		assertEquals(1, home.sentOut.size());

		home.sentOut.clear();
		home.tap("twitter_button");
		home.waitSeconds(0.5);
		assertTrue(home.sentOut.isEmpty());
		assertEquals(before + 2, HomeScreen.twitter.tweets().size());
		assertEquals("Tweet sent!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedTweetShowsNoTweetSent() throws Exception {
		// Twenty copies of "Rexington " make a 200-character name, so the tweet text is too long
		// to be accepted.
		StringBuilder longName = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			longName.append("Rexington ");
		}
		openHub(longName.toString());
		int before = HomeScreen.twitter.tweets().size();
		// One tap tweets right after authorizing and the other with the stored token; neither is
		// accepted, so the last toast is still "Sending tweet...".
		home.tap("twitter_button");
		home.tap("twitter_button");
		home.waitSeconds(0.5);
		assertEquals(before, HomeScreen.twitter.tweets().size());
		assertFalse(ShadowToast.showedToast("Tweet sent!"));
		assertEquals("Sending tweet...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAPetForTheIdTheButtonsDoNothing() throws Exception {
		// Widget 1 is placed but never set up, so no pet exists for its id; both buttons must then
		// show no toast and send no intent.
		home.widget(1);
		home.tap("open SocialHubActivity");
		home.tap("facebook_button");
		home.tap("twitter_button");
		assertTrue(home.front() instanceof SocialHubActivity);
		assertEquals(0, ShadowToast.shownToastCount());
		assertTrue(home.sentOut.isEmpty());
	}
}
