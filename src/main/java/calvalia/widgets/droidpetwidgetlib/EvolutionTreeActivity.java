package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;

/**
 * Shows the evolution tree of a pet type with the pet's current state marked, and the pet's name.
 * StatisticsActivity passes the extras type, state, goodBranch and the widget id.
 */
public class EvolutionTreeActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.evolutuion_tree);

		Bundle extras = getIntent().getExtras();
		String type = null;
		String state = null;
		boolean goodBranch = false;
		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null)
		{
			type = extras.getString("type");
			state = extras.getString("state");
			goodBranch = extras.getBoolean("goodBranch", false);
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// The drawables are named <type>_evolution_tree_<state>; state 4b has one tree per branch.
		if (type != null && state != null)
		{
			String drawableName = type + "_evolution_tree_" + state;
			if (state.equals("4b"))
				drawableName += goodBranch ? "_good" : "_bad";
			int drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
			// Types without a tree (id 0) leave the image empty.
			if (drawableId != 0)
				((ImageView) findViewById(R.id.evolution_tree_img)).setImageResource(drawableId);
		}

		// The running pet knows its name; otherwise it is read where the pet keeps it.
		CharSequence name;
		Pet pet = UpdateService.petsHashMap.get(appWidgetId);
		if (pet != null)
			name = pet.getName();
		else
		{
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
			name = prefs.getString("name_" + appWidgetId, "");
		}
		((TextView) findViewById(R.id.evolution_tree_name)).setText(name);
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();      
		EasyTracker.getInstance(this).activityStop(this);
	}
}
