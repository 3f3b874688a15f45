package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The games screen of one widget. It offers rock-scissors-paper, which is played on the widget
 * itself: starting it asks the pet to play and, when the pet agrees, swaps the education buttons
 * of that widget for the rock, scissors and paper buttons. UpdateService handles those buttons.
 */
public class GamesActivity extends Activity 
{
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_games);

		// UpdateService's game button passes the widget id. StartGamesActivityService passes
		// none, and then there is no pet to play with.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		Button rspButton = (Button) findViewById(R.id.game);
		rspButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startRockScissorsPaper();
				finish();
			}
		});
	}

	/**
	 * The pet refuses (and says no on the widget) when it is ill, hungry, tired or busy; the
	 * buttons are only swapped when its scene is then "playRSP". Without a pet for the id nothing
	 * starts.
	 */
	private void startRockScissorsPaper()
	{
		Pet pet = UpdateService.petsHashMap.get(appWidgetId);
		if (pet == null)
			return;

		pet.startPlayingRSP();
		if (!Constants.PLAY_RSP.equals(pet.getAnimationsController().getScene()))
			return;

		AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
		// getAppWidgetInfo gives null for a removed widget.
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(appWidgetId);
		if (info == null)
			return;

		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), info.initialLayout);
		views.setViewVisibility(R.id.rockScissorsPaperButtonsLayout, View.VISIBLE);
		views.setViewVisibility(R.id.educationButtonsLayout, View.GONE);
		manager.updateAppWidget(appWidgetId, views);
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
