/*
 * Shows the sharing hub for one widget's pet, with a Facebook button and a Twitter button.
 * onCreate reads the widget id and preferences and looks up the pet; both buttons do nothing while
 * the pet is null. The Facebook button passes the id to SocialActivity. The Twitter button either
 * tweets directly on a background thread, when TwitterUtils reports stored credentials, or starts
 * PrepareRequestTokenActivity with the id and a prepared message. Toasts go through
 * mTwitterHandler, so the worker thread can show them on the UI thread.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.twitter.PrepareRequestTokenActivity;
import calvalia.widgets.droidpetwidgetlib.twitter.TwitterUtils;

public class SocialHubActivity extends Activity
{
	/**
	 * Static and shared across instances; each onCreate overwrites them, and the click handlers
	 * and the tweet thread read the latest values.
	 */
	private static Pet pet;
	private static SharedPreferences sharedPrefs;
	private static int appWidgetId = -1;
	private Animation animation;
	private Button mFacebookButton;
	private Button mTwitterButton;
	/**
	 * Created when the activity is constructed on the main thread, so Runnables posted to it from
	 * the worker thread run on the UI thread.
	 */
	private final Handler mTwitterHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_hub);

        Intent intent = this.getIntent();
    	Bundle extras = intent.getExtras();
    	if(extras != null)
    		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    	
    	sharedPrefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
    	pet = UpdateService.petsHashMap.get(appWidgetId);
    	
    	TextView shareStatisticsTitleTextView = (TextView) findViewById(R.id.share_statistics_title_textview);
    	TextView shareStatisticsFbTextView = (TextView) findViewById(R.id.share_statistics_fb_textview);
    	TextView shareStatisticsTwTextView = (TextView) findViewById(R.id.share_statistics_tw_textview);
    	
    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/vanilla.ttf");
    	shareStatisticsTitleTextView.setTypeface(tf);
    	shareStatisticsFbTextView.setTypeface(tf);
    	shareStatisticsTwTextView.setTypeface(tf);
    	
    	// Share via - Facebook
    	animation = new ScaleAnimation(1.0f, 1.0f, 0.925f, 0.925f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	animation.setDuration(450);
    	animation.setRepeatMode(Animation.REVERSE);
    	animation.setRepeatCount(1);
    	animation.setFillBefore(true);
    	animation.setInterpolator(new AccelerateDecelerateInterpolator());
    	mFacebookButton = (Button) findViewById(R.id.facebook_button);
    	mFacebookButton.setOnClickListener(new View.OnClickListener()
    	{		
            @Override
            public void onClick(View v)
            {
                if (pet != null)
                {
                	mFacebookButton.startAnimation(animation);
                	Intent i = new Intent(SocialHubActivity.this, SocialActivity.class);
                	// Passes the same widget id on so that SocialActivity looks up the same pet.
                	i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    startActivity(i);
                }
            }
        });
    	
    	// Share via - Twitter
    	mTwitterButton = (Button) findViewById(R.id.twitter_button);
    	mTwitterButton.setOnClickListener(new View.OnClickListener()
    	{		
            @Override
            public void onClick(View v)
            {
                if (pet != null)
                {
                	mTwitterButton.startAnimation(animation);

                	if(TwitterUtils.isAuthenticated(sharedPrefs))
                	{
                		// Posts the "sending" toast first, then starts the network work on a
                		// separate thread.
                		mTwitterHandler.post(mUpdatingTwitterNotification);
                		sendTweet();
                	}
                	else
                	{
                		Intent intent = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
                		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                		// The message is built now, while the pet is known to be non-null, and
                		// travels as "tweet_msg" so it can be sent after authorization.
                		intent.putExtra("tweet_msg", getTweetMsg());
                		startActivity(intent);
                	}
                }
            }
        });
    }
    
    /**
     * Reads the static pet, so callers must ensure it is non-null. Attributes are multiplied by 10
     * to read as percentages; for example, happiness 7 becomes "70%". Age is followed by the days
     * label.
     */
    private String getTweetMsg()
    {
    	String message = getString(R.string.twitter_my_pet) + " '" + pet.getName().toString() + "' " +
    			getString(R.string.twitter_has) + " " + pet.getAgeString() + " " +
    			getString(R.string.twitter_days) + ", " + pet.weight + getString(R.string.weight_measure) + ", " + 
    			getString(R.string.twitter_is) + " " + pet.happiness * 10 + "% " + getString(R.string.twitter_happy) + ", " +
    			pet.intelligence * 10 + "% " + getString(R.string.twitter_intelligence) + ", " +
    			pet.strength * 10 + "% " + getString(R.string.twitter_strength) + " " + getString(R.string.twitter_and) + " " +
    			pet.evilness * 10 + "% " + getString(R.string.twitter_spoiled) + ". #DroidPetWidget for #Android";
    	return message;
    }

    public void sendTweet()
    {
    	// The tweet is sent on a new thread, off the UI thread. The success toast is posted only
    	// after TwitterUtils.sendTweet returns; if it throws, the stack trace is printed and no
    	// toast appears.
    	Thread t = new Thread()
        {
			public void run()
			{
				try
				{
					// getTweetMsg runs here on the worker thread, so it reads the pet as it is
					// when the thread runs.
					TwitterUtils.sendTweet(sharedPrefs, getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		};
		t.start();
    }

    /**
     * Runs on the UI thread via mTwitterHandler before the worker thread starts.
     */
    final Runnable mUpdatingTwitterNotification = new Runnable()
    {
    	public void run()
    	{
    		Toast.makeText(getBaseContext(), "Sending tweet...", Toast.LENGTH_LONG).show();
    	}
    };

    /**
     * Posted from the worker thread only after a send that did not throw.
     */
    final Runnable mUpdateTwitterNotification = new Runnable()
    {
    	public void run()
    	{
    		Toast.makeText(getBaseContext(), "Tweet sent!", Toast.LENGTH_LONG).show();
    	}
    };
    
    @Override
	public void onStart() 
	{
		super.onStart();
		// Paired with activityStop in onStop to bracket the analytics session for this screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
    
	@Override
	public void onStop() 
	{
		super.onStop();      
		EasyTracker.getInstance(this).activityStop(this);
	}
}
