/*
 * Shows one widget's pet statistics: name, age, weight, six attribute progress bars and a button
 * to the evolution tree. onCreate reads the widget id and preferences. If the pet is not yet in
 * UpdateService.petsHashMap, it asks UpdateService.checkPetsHashMap to load it and sends an
 * "update" control intent to the widget provider, then looks the pet up again. Views are filled
 * only when the pet exists, and the tree button works only when the pet also has a state.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class StatisticsActivity extends Activity 
{
	private static Pet pet;
	private static SharedPreferences sharedPrefs;
	/**
	 * Static, so it keeps the id from an earlier instance when the new intent has no extras.
	 */
	private static int appWidgetId = -1;
	private Typeface tf;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.statistics);
        
        Intent intent = this.getIntent();
    	Bundle extras = intent.getExtras();
    	if(extras != null)
    		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    	
    	
    	sharedPrefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
    	// Load the pet and request a widget update if it isn't in the HashMap yet
    	if(UpdateService.petsHashMap.get(appWidgetId) == null)
    	{
    		UpdateService.checkPetsHashMap(appWidgetId, sharedPrefs, getApplicationContext());
    		PendingIntent updatepending  = TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(), "update", appWidgetId);
    		try{updatepending.send();}
    		catch(PendingIntent.CanceledException e){e.printStackTrace();}
    	}
    	// Read again after the possible load; it can still be null, and the checks below handle
    	// that case.
    	pet = UpdateService.petsHashMap.get(appWidgetId);
    	
    	tf = Typeface.createFromAsset(getAssets(), "fonts/vanilla.ttf");

    	Button treeButton = (Button) findViewById(R.id.evolution_tree_button);
    	treeButton.setTypeface(tf);
    	
    	// The listener is attached only when a state exists, and the click handler checks again
    	// because the static pet can be replaced by another instance's onCreate.
    	if(pet!= null && pet.state !=null)
    	{
	    	treeButton.setOnClickListener(new View.OnClickListener()
	    	{		
	            @Override
	            public void onClick(View v)
	            {
	                if (pet!= null && pet.state !=null)
	                {
	                	Intent i = new Intent(StatisticsActivity.this, EvolutionTreeActivity.class);
	                	// Type, state, goodBranch and the widget id give EvolutionTreeActivity
	                	// what it needs to draw and place the pet.
	                	i.putExtra("type", pet.type);
	                	i.putExtra("state", pet.state);
	                	i.putExtra("goodBranch", pet.goodBranch);	
	                	i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	                    startActivity(i);
	                }
	            }
	        });
    	}
    	
    	if(pet != null)
    	{
    		TextView name = (TextView) findViewById(R.id.statistics_name);
	    	name.setText(pet.getName().toString());
	    	name.setTypeface(tf);

    		TextView nameTitle = (TextView) findViewById(R.id.statistics_name_title);
	    	nameTitle.setTypeface(tf);

    		TextView age = (TextView) findViewById(R.id.statistics_age);
	    	String ageString = pet.getAgeString();
	    	// The button label is set only inside this branch, so it is applied only when a pet
	    	// was found.
	    	String buttonMSG = this.getString(R.string.evolution_tree);
	    	age.setText(ageString);
	    	((Button) findViewById(R.id.evolution_tree_button)).setText(buttonMSG);

    		TextView weight = (TextView) findViewById(R.id.statistics_weight);
	    	// The weight is shown as the number, a space, then the unit string; for example, 12
	    	// becomes "12 " plus the unit.
	    	weight.setText(pet.weight + " " + this.getString(R.string.weight_measure));

    		ProgressBar happinessProgress = (ProgressBar) findViewById(R.id.statistics_happiness);
	    	// Attribute values are passed unscaled; the bars' maximum comes from the layout, while
	    	// the sharing screens present these values out of 10.
	    	happinessProgress.setProgress(pet.happiness);

	    	ProgressBar intelligenceProgress = (ProgressBar) findViewById(R.id.statistics_intelligence);
	    	intelligenceProgress.setProgress(pet.intelligence);

	    	ProgressBar strengthProgress = (ProgressBar) findViewById(R.id.statistics_strength);
	    	strengthProgress.setProgress(pet.strength);

	    	ProgressBar evilnessProgress = (ProgressBar) findViewById(R.id.statistics_evilness);
	    	evilnessProgress.setProgress(pet.evilness);

	    	ProgressBar foodProgress = (ProgressBar) findViewById(R.id.statistics_food);
	    	foodProgress.setProgress(pet.food);

	    	ProgressBar energyProgress = (ProgressBar) findViewById(R.id.statistics_energy);
	    	energyProgress.setProgress(pet.energy);
    	}
    }
    
    @Override
	protected void onResume()
	{
    	super.onResume();
    	// Stores "1" under "current_view" each time this screen comes to the foreground.
    	Utils.saveInSharedPreferences(this, "current_view", "1");
	}
    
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
