package calvalia.widgets.droidpetwidgetlib.instructions;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;

import calvalia.widgets.droidpetwidgetlib.R;

/**
 * Who makes the app and where to find them. The web, mail and social addresses are links through
 * the layout's autoLink.
 */
public class AboutUsActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.about_us_title);
		setContentView(R.layout.about_us);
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
