package calvalia.widgets.droidpetwidgetlib.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import calvalia.widgets.droidpetwidgetlib.Constants;
import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Authorizes the app on Twitter, then posts the tweet it was started with (extra tweet_msg). It
 * asks for a request token for Constants.OAUTH_CALLBACK_URL and opens the authorization page in
 * the browser; the browser comes back to this activity with the callback, whose verifier is traded
 * for the access token. That token is stored as oauth_token / oauth_token_secret in the branding
 * preferences, where TwitterUtils reads it, and the tweet is sent with TwitterUtils.
 */
public class PrepareRequestTokenActivity extends Activity
{
	private static final String TAG = "PrepareRequestToken_log";

	private SharedPreferences prefs;
	private Twitter twitter;
	private RequestToken requestToken;
	private String tweetMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		prefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
		tweetMsg = getIntent().getStringExtra("tweet_msg");

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);
		new RequestTokenTask().execute();
	}

	/**
	 * The browser comes back here with the callback URL (this activity is single task).
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(Constants.OAUTH_CALLBACK_URL) && uri.getQueryParameter("oauth_verifier") != null)
			new AccessTokenTask().execute(uri.getQueryParameter("oauth_verifier"));
		else
			finish();
	}

	private class RequestTokenTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				requestToken = twitter.getOAuthRequestToken(Constants.OAUTH_CALLBACK_URL);
				return requestToken.getAuthorizationURL();
			}
			catch (Exception e)
			{
				Log.e(TAG, "No request token: " + e.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String authorizationUrl)
		{
			if (authorizationUrl == null)
			{
				finish();
				return;
			}
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl));
			browser.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
			startActivity(browser);
		}
	}

	private class AccessTokenTask extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... verifier)
		{
			try
			{
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier[0]);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("oauth_token", accessToken.getToken());
				edit.putString("oauth_token_secret", accessToken.getTokenSecret());
				edit.commit();

				TwitterUtils.sendTweet(prefs, tweetMsg);
				return true;
			}
			catch (Exception e)
			{
				Log.e(TAG, "Not authorized or not sent: " + e.toString());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean sent)
		{
			if (sent)
				Toast.makeText(getBaseContext(), "Tweet sent!", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
