/*
 * Connects home-screen widget events to UpdateService and keeps each widget's pet state in shared
 * preferences named by BrandingManager. onUpdate resumes every widget that has a saved "state_"
 * entry by sending a "resume" request. onDeleted clears that widget's entries and marks its
 * in-memory Pet dead. onDisabled clears the static UpdateService.isLooping flag and stops the
 * service. makeControlPendingIntent builds the per-widget button intents that UpdateService
 * receives.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;

public class TamagotchiWidgetProvider extends AppWidgetProvider {

    private Context _context;


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Writing null removes the key. A later onUpdate then reads the "NULL" default for
        // "state_" and does not resume this id, while "dead_" is stored as true.
        editor.putString("type_" + appWidgetIds[0], null);
        editor.putString("state_" + appWidgetIds[0], null);
        editor.putBoolean("dead_" + appWidgetIds[0], true);
        editor.putBoolean("use_notifications_" + appWidgetIds[0], false);

        editor.commit();

        try {
            // If UpdateService holds no Pet for this id, get returns null and the field write
            // throws, which the catch below swallows.
            Pet p = UpdateService.petsHashMap.get(appWidgetIds[0]);
            p.dead = true;
            p.useNotifications = false;
        }catch(Exception e){
            // an error means the pet didn't exist anyway
        }
    }


    /**
     * When the user adds a widget, restore it's state and resume the drawing
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        _context = context;

        final SharedPreferences states = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), Context.MODE_PRIVATE);

        for (int appWidgetId : appWidgetIds) {
            // we check if a widget of this id is saved
            if (!states.getString("state_" + appWidgetId, "NULL").equals("NULL")) {
                // start the updateService, loop + widget updating
                Intent resume = new Intent(context, UpdateService.class);
                int[] resumingAppWidgetId = { appWidgetId };
                resume.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, resumingAppWidgetId);
                resume.setAction("resume");
                // Request code 0 and no data URI mean every loop pass reuses one PendingIntent
                // whose extras FLAG_UPDATE_CURRENT overwrites, so it is sent at once, before the
                // next id replaces its extras.
                PendingIntent resumepending = PendingIntent.getService(context, 0, resume,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    resumepending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

            }

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    public static PendingIntent makeControlPendingIntent(Context context, String operation, int id) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(operation);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // This is needed to make this intent different from others
        Uri data = Uri.withAppendedPath(Uri.parse("tamagotchiwidget://widget/id/#" + operation + id), String.valueOf(id));
        intent.setData(data);
        return(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }


    /**
     * The system calls this when the last widget of this provider is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // stop the UpdateService and its loop
        UpdateService.isLooping =false;
        Intent stop = new Intent(context, UpdateService.class);
        context.stopService(stop);

        super.onDisabled(context);
    }


    @Override
    public void onEnabled(Context context) {

        _context = context;

        super.onEnabled(context);
    }

}
