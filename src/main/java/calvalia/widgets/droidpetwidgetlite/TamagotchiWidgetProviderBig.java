/*
 * Links widget events to UpdateService and to per-widget preference keys formed from type_,
 * state_, dead_ or use_notifications_ followed by the widget id. On update it resumes the service
 * for each widget that has saved state; on deletion it clears that state and marks the pet dead on
 * disk and in the service's pet map; once the last widget is gone it stops the service.
 */
package calvalia.widgets.droidpetwidgetlite;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import calvalia.widgets.droidpetwidgetlib.Pet;
import calvalia.widgets.droidpetwidgetlib.UpdateService;
import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;

public class TamagotchiWidgetProviderBig extends AppWidgetProvider {

	private Context _context;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		SharedPreferences.Editor prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), Context.MODE_PRIVATE).edit();
		// Removing state_ means a later onUpdate finds no saved state for this widget and does not
		// resume it.
		prefs.putString("type_"+appWidgetIds[0],null);
		prefs.putString("state_"+appWidgetIds[0],null);
		prefs.putBoolean("dead_"+appWidgetIds[0],true);
		prefs.putBoolean("use_notifications_"+appWidgetIds[0], false);
		prefs.commit();

		try{
			// Mirrors the stored flags onto the live pet; when no pet exists for this id, the
			// exception that follows is swallowed.
			Pet pet = UpdateService.petsHashMap.get(appWidgetIds[0]);
			pet.dead=true;	
			pet.useNotifications = false;
		}catch(Exception e){}
	}
	
	@Override
	public void onDisabled(Context context)
	{
		UpdateService.isLooping=false;
		context.stopService(new Intent(context, UpdateService.class));
	    super.onDisabled(context);
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
    	
        _context = context;
        SharedPreferences prefs = context.getSharedPreferences(
				BrandingManager.getInstance(context).getSharedPrefsName(), Context.MODE_PRIVATE);

        for(int appWidgetId : appWidgetIds)
        {
			String pet_status = prefs.getString("state_" + appWidgetId, "NULL");
			
			// A widget whose state_ key is absent reads as the "NULL" default and is left alone.
			if (!pet_status.equals("NULL"))
			{
				Intent resume = new Intent(context, UpdateService.class);
				int[] resumingAppWidgetId = new int[] { appWidgetId };
				resume.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, resumingAppWidgetId);
				resume.setAction("resume");
								
				// Every resume intent uses request code 0 and differs only in extras, so all share
				// one PendingIntent; FLAG_UPDATE_CURRENT sets this widget's id and the immediate
				// send delivers it.
				PendingIntent resumepending = PendingIntent.getService(context, 0, resume, PendingIntent.FLAG_UPDATE_CURRENT);	
				
				try
				{
					resumepending.send();
				}
				catch (PendingIntent.CanceledException e)
				{
					e.printStackTrace();
				}
			}
        }
        
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public static PendingIntent makeControlPendingIntent(Context context,
    		String command, int appWidgetId)
    {
    	Intent active = new Intent(context, UpdateService.class);
        active.setAction(command);
    	active.putExtra("appWidgetId", appWidgetId);
    	// Putting the command and id in the data URI gives each command and widget pair a distinct
    	// PendingIntent, because extras are not compared and would otherwise be overwritten by the
    	// next widget's.
    	Uri data = Uri.withAppendedPath(Uri.parse("tamagotchiwidget" + "://widget/id/#"+command+appWidgetId), String.valueOf(appWidgetId));
    	active.setData(data);
        return(PendingIntent.getService(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
	@Override
	public void onEnabled(Context context) {
		_context = context;
	    super.onEnabled(context);
	}
}
