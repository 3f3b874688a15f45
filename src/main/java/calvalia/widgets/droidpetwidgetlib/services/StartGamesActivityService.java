/*
 * Opens GamesActivity in a new task whenever the service is started, with show_interstitial set to
 * false; the contents of the incoming intent are not read.
 */
package calvalia.widgets.droidpetwidgetlib.services;

import android.app.IntentService;
import android.content.Intent;

import calvalia.widgets.droidpetwidgetlib.GamesActivity;

public class StartGamesActivityService extends IntentService {

	public StartGamesActivityService() {
		super("StartGamesActivityService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent i = new Intent(getApplicationContext(), GamesActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("show_interstitial", false);
		
		startActivity(i);
	}

}
