/*
 * Opens TabsActivity in a new task for a widget, passing its id, the tab to show and
 * show_interstitial set to false.
 */
package calvalia.widgets.droidpetwidgetlib.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import calvalia.widgets.droidpetwidgetlib.TabsActivity;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class StartTabsActivityService extends IntentService {

	public StartTabsActivityService() {
		super("StartTabsActivityService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent i = new Intent(getApplicationContext(), TabsActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// -1 is kept only when the intent has no extras; with extras but no widget id, the id
		// becomes INVALID_APPWIDGET_ID.
		int appWidgetId = -1;
		int currentTab = 0;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			currentTab = extras.getInt("selected_tab_index", 0);
		}

		// get last view in shared preferences
		String sTab = Utils.getFromSharedPreferences(getApplicationContext(), "current_view");
		// A tab stored under current_view overrides the selected_tab_index extra; the stored text
		// has to parse as an integer, otherwise parseInt throws.
		if (sTab != null) {
			currentTab = Integer.parseInt(sTab);
		}

		i.putExtra("appWidgetId", appWidgetId);
		i.putExtra("selected_tab_index", currentTab);
		i.putExtra("show_interstitial", false);
		
		startActivity(i);
	}

}
