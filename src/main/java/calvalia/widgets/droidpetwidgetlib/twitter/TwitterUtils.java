/*
 * Builds a twitter4j client from the OAuth token and secret kept in the given preferences, then
 * uses it either to check that those credentials still work or to post a status. Each call creates
 * its own client, so no state is shared between calls.
 */
package calvalia.widgets.droidpetwidgetlib.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils
{
	public static boolean isAuthenticated(SharedPreferences prefs) {
		
		// Missing keys come back as null here; any failure this causes later ends in the catch
		// below and yields false.
		String token = prefs.getString("oauth_token", null); 
		String secret = prefs.getString("oauth_token_secret", null);
		
		boolean authenticated = false;
		
		// Create AccessToken
		try
		{
			AccessToken accessToken = new AccessToken(token, secret);
			
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
			twitter.setOAuthAccessToken(accessToken);
			
			// A live account request proves the token; any exception, from the network or from
			// auth, leaves authenticated false.
			twitter.getAccountSettings();
			authenticated = true;
		}
		catch(Exception ex)
		{}
		
		return authenticated;
	}
	
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception
	{
		// Unlike the check above, missing keys default to empty strings, and every failure
		// propagates to the caller.
		String token = prefs.getString("oauth_token", ""); 
		String secret = prefs.getString("oauth_token_secret", "");
		
		// Create AccessToken
		AccessToken accessToken = new AccessToken(token, secret);
		
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accessToken);
		
		twitter.updateStatus(msg);
	}	
}
