/*
 * Shows the settings screen for one widget's pet: a notifications checkbox, plus buttons that open
 * the store listing, an email chooser and the about screen. onCreate reads the widget id from the
 * launching intent, opens the branded shared-preferences file and looks up the pet in
 * UpdateService.petsHashMap under that id. Toggling the checkbox updates both the in-memory pet
 * and a per-widget preference key, so the two stay in step. onResume writes a current-view marker
 * to preferences, and onStart/onStop open and close the analytics session.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.analytics.tracking.android.EasyTracker;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.instructions.AboutUsActivity;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class SettingsActivity extends Activity
{
	/**
	 * These fields are static, so all instances of this activity share them; each onCreate
	 * overwrites them, and the listeners read whatever the latest onCreate stored.
	 */
	private static Pet pet;
	private static SharedPreferences sharedPrefs;
	/**
	 * Keeps its previous value when the intent carries no extras; when extras exist but lack the
	 * key, getInt returns INVALID_APPWIDGET_ID instead.
	 */
	private static int appWidgetId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        Intent intent = this.getIntent();
    	Bundle extras = intent.getExtras();
    	if(extras != null)
    		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    	
    	sharedPrefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);    	 
    	// The same widget id that keys this lookup also becomes the suffix of the preference key
    	// written by the checkbox listener.
    	pet = UpdateService.petsHashMap.get(appWidgetId);

    	CheckBox useNotifications = (CheckBox) findViewById(R.id.use_notifications_checkbox);
    	Button rateAppButton = (Button) findViewById(R.id.rate_this_app_button);
    	Button contactButton = (Button) findViewById(R.id.contact_us_button);
    	Button aboutUsButton = (Button) findViewById(R.id.about_us_button);
    	
    	// Margin of the CheckBox due to its padding removal:
    	final float scale = getResources().getDisplayMetrics().density;
    	// Converts 10 dp to pixels with rounding and adds the result to the existing left padding:
    	// at density 1.5 this is (int)(15 + 0.5) = 15 px, and at density 2.0 it is 20 px.
    	useNotifications.setPadding(useNotifications.getPaddingLeft() + (int) (10 * scale + 0.5f), 
    			useNotifications.getPaddingTop(),
    			useNotifications.getPaddingRight(),
    			useNotifications.getPaddingBottom());

    	Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/vanilla.ttf");
    	useNotifications.setTypeface(tf);
    	rateAppButton.setTypeface(tf);
    	contactButton.setTypeface(tf);
    	aboutUsButton.setTypeface(tf);

    	// The initial state is set before the listener is attached, so this call does not write to
    	// preferences.
    	useNotifications.setChecked(pet.useNotifications);

    	useNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Both branches store the new state under "use_notifications_" plus the widget id,
				// for example "use_notifications_42", so each widget keeps its own flag; commit
				// writes synchronously before returning.
				if(isChecked)
				{
					pet.useNotifications = true;
	    			SharedPreferences.Editor edit = sharedPrefs.edit();
	    			edit.putBoolean("use_notifications_" + appWidgetId, true);
	    			edit.commit();
				}
				else
				{
					pet.useNotifications = false;
	    			SharedPreferences.Editor edit = sharedPrefs.edit();
	    			edit.putBoolean("use_notifications_" + appWidgetId, false);
	    			edit.commit();
				}
			}
        });

    	rateAppButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                // Uses the branded package name, so each branded build opens its own store
                // listing.
                marketIntent.setData(Uri.parse("market://details?id=" + BrandingManager.getInstance(SettingsActivity.this).getAppPackage()));
                startActivity(marketIntent);
            }
        });

    	contactButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            	String url = "mailto:feedback@mail.example?subject=Droid Pet Widget - feedback&body=";
            	// Each space is percent-encoded as %20 before parsing, so the subject survives
            	// inside the mailto URI.
            	url = url.replace(" ","%20");
            	Uri data = Uri.parse(url);
            	emailIntent.setData(data);

            	// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that
            	// scheme.
            	startActivity(Intent.createChooser(emailIntent, "Send email"));
            }
        });

    	aboutUsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(i);
            }
        });
    }
    
    @Override
	protected void onResume()
	{
    	super.onResume();
    	// Stores "4" under "current_view" each time this screen comes to the foreground.
    	Utils.saveInSharedPreferences(this, "current_view", "4");
	}
    
    @Override
	public void onStart() 
	{
		super.onStart();
		// Paired with activityStop in onStop so analytics can measure this screen's visible time.
		EasyTracker.getInstance(this).activityStart(this);
	}
    
	@Override
	public void onStop() 
	{
		super.onStop();      
		EasyTracker.getInstance(this).activityStop(this);
	}
}
