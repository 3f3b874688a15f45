/*
 * Builds and posts a status-bar notification for a pet that needs attention, using extras on the
 * intent sent to this queued service. Each intent is handled on the service's worker thread: it
 * pauses for six seconds, measures the system's default notification title style, and then builds
 * a custom RemoteViews notification with the pet's icon, a title and a message picked by type.
 * extractColors fills the text color and size fields and showPetNotification reads them, so the
 * measurement must run before the notification is built.
 */
package calvalia.widgets.droidpetwidgetlib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import calvalia.widgets.droidpetwidgetlib.R;
import calvalia.widgets.droidpetwidgetlib.TabsActivity;
import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;

public class PetNotificationsService extends IntentService {

	/**
	 * Values for the notificationType extra; petMessage maps each one to its string resource and
	 * any other value to the default message.
	 */
	public final static int STARVING_NOTIFICATION_TYPE = 0;
	public final static int ILL_NOTIFICATION_TYPE = 1;
	public final static int SAD_NOTIFICATION_TYPE = 2;
	public final static int TIRED_NOTIFICATION_TYPE = 3;

	/**
	 * Passed to notify and then incremented, so successive notifications from this instance get
	 * different ids and don't replace one another.
	 */
	private int notificationID = 0;
	/**
	 * Color for the title and message; it starts as white and recurseGroup overwrites it when it
	 * finds the system title.
	 */
	private Integer notification_text_color = Color.WHITE;
	/**
	 * Size in scaled pixels for both text views, which recurseGroup sets from the measured system
	 * title size.
	 */
	private float notification_text_size = 12f;
	/**
	 * Marker title put into a throwaway notification so that recurseGroup can find the view that
	 * renders a notification title.
	 */
	private final String COLOR_SEARCH_RECURSE_TIP = "SOME_SAMPLE_TEXT";

	public PetNotificationsService() {
		super("PetNotificationsService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// A missing notificationType or appWidgetId reads as 0, and type 0 selects the starving
		// message.
		int notificationType = extras.getInt("notificationType");
		String petName = extras.getString("petName");
		String petType = extras.getString("petType");
		String petState = extras.getString("petState");
		int appWidgetId = extras.getInt("appWidgetId");

		// generate and show the notification
		waitForNotifying();
		// Measuring again here means each notification uses the style current at that moment, not
		// only the one seen when the service was created.
		extractColors();
		showPetNotification(notificationType, petName, petType, petState, appWidgetId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		extractColors();
	}

	/**
	 * Fills the legacy Notification fields and posts the result: image, title and text go into a
	 * custom layout, a click opens TabsActivity for the widget, and sound, vibration and lights
	 * are set before notify.
	 */
	@SuppressWarnings("deprecation")
	public void showPetNotification(int notificationType, String petName, String petType, String petState, int appWidgetId) {
		// this shouldn't happen all the times, but to prevent NPEs when it
		// happens:
		if (notification_text_color == null)
			notification_text_color = Color.WHITE;

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		// Status-bar icon is chosen by pet type; getIdentifier returns 0 when no drawable has the
		// built name.
		int icon = getResources().getIdentifier("drawable/notification_icon_bar_" + petType, null, getPackageName());
		CharSequence tickerText = petName + " " + getString(R.string.needs_you) + "!";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		// Generate the RemoteView
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		// The image name is built from both type and state, so every type and state pair needs its
		// own drawable.
		int imageId = getResources().getIdentifier("drawable/notification_icon_" + petType + "_" + petState, null, getPackageName());
		contentView.setImageViewResource(R.id.notification_image, imageId);

		CharSequence contentTitle = petName + " " + getString(R.string.says) + ":";
		contentView.setTextViewText(R.id.notification_title, contentTitle);
		contentView.setTextColor(R.id.notification_title, notification_text_color);
		// setTextSize(float) takes scaled pixels, the same unit recurseGroup stores.
		contentView.setFloat(R.id.notification_title, "setTextSize", notification_text_size);

		CharSequence contentText = petMessage(notificationType);
		contentView.setTextViewText(R.id.notification_text, contentText);
		contentView.setTextColor(R.id.notification_text, notification_text_color);
		contentView.setFloat(R.id.notification_text, "setTextSize", notification_text_size);

		// set contentview in the notification
		notification.contentView = contentView;

		// define what happens when the user clicks the notification: the pet's screens open, as
		// from the widget's statistics button, with the widget id as the request code
		Intent notificationIntent = new Intent(this, TabsActivity.class);
		notificationIntent.putExtra("appWidgetId", appWidgetId);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent for the same
		// widget, while other widgets get their own pending intent because their request code
		// differs.
		PendingIntent contentIntent = PendingIntent.getActivity(this, appWidgetId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// This is assigned rather than or-ed, so it replaces any earlier flags; FLAG_SHOW_LIGHTS
		// is or-ed in further down.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// set sound and vibration
		if (petType.equalsIgnoreCase("catiger") || petType.equalsIgnoreCase("recatiger")) {
			// catiger and recatiger share this sound, matched without regard to case; the raw
			// resource is addressed in the package that BrandingManager reports.
			notification.sound = Uri.parse("android.resource://" + BrandingManager.getInstance(this).getAppPackage() + "/" + R.raw.notification_sound_cat);
		}
		else if (petType.equalsIgnoreCase("dogwolf")) {
			notification.sound = Uri.parse("android.resource://" + BrandingManager.getInstance(this).getAppPackage() + "/" + R.raw.notification_sound_dogwolf);
		}
		else {
			notification.sound = Uri.parse("android.resource://" + BrandingManager.getInstance(this).getAppPackage() + "/" + R.raw.notification_sound_droidan);
		}
		// Only vibration comes from the defaults, so the custom sound set above is kept.
		notification.defaults = Notification.DEFAULT_VIBRATE;

		notification.ledARGB = 0xFF98CC26;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		// Without this flag the LED color and on/off times set above are not used.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		mNotificationManager.notify(notificationID, notification);
		notificationID++;
	}

	private String petMessage(int notificationType) {
		String message;
		switch (notificationType) {
		case STARVING_NOTIFICATION_TYPE:
			message = getString(R.string.starving_notification);
			break;
		case ILL_NOTIFICATION_TYPE:
			message = getString(R.string.ill_notification);
			break;
		case SAD_NOTIFICATION_TYPE:
			message = getString(R.string.sad_notification);
			break;
		case TIRED_NOTIFICATION_TYPE:
			message = getString(R.string.tired_notification);
			break;
		default:
			message = getString(R.string.default_notification);
			break;
		}
		return message;
	}

	/**
	 * Blocks the worker thread for six seconds. wait can return early, so the loop recomputes the
	 * remaining time and waits again until the deadline passes. Intents queued behind this one are
	 * delayed as well.
	 */
	private void waitForNotifying() {
		// block for six seconds before building the notification
		long endTime = System.currentTimeMillis() + 6 * 1000;
		while (System.currentTimeMillis() < endTime) {
			synchronized (this) {
				try {
					// At least 1 ms: wait(0) would wait until a notify that never comes.
					wait(Math.max(1, endTime - System.currentTimeMillis()));
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Renders a notification in the system's standard layout, titled with the marker text, into a
	 * detached LinearLayout and searches the resulting views for that title. Any failure is
	 * printed and leaves the previous color and size in place.
	 */
	private void extractColors() {
		try {
			Notification notification = new Notification();
			notification.setLatestEventInfo(this, COLOR_SEARCH_RECURSE_TIP, "Utest", null);
			LinearLayout group = new LinearLayout(this);
			ViewGroup event = (ViewGroup) notification.contentView.apply(this, group);
			recurseGroup(event);
			// The inflated views are needed only for measuring, so they are dropped afterwards.
			group.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first search for the TextView whose text equals the marker; it returns true as soon as
	 * it finds one, so enclosing calls stop searching.
	 */
	private boolean recurseGroup(ViewGroup gp) {
		final int count = gp.getChildCount();
		for (int i = 0; i < count; ++i) {
			if (gp.getChildAt(i) instanceof TextView) {
				TextView v = (TextView) gp.getChildAt(i);
				String text = v.getText().toString();
				if (COLOR_SEARCH_RECURSE_TIP.equals(text)) {

					notification_text_color = v.getTextColors().getDefaultColor();

					// getTextSize is in pixels. Dividing by scaledDensity converts it to scaled
					// pixels, and then 2 is taken off: for example, 27 px at a scaledDensity of
					// 1.5 gives 18, which is stored as 16.
					notification_text_size = v.getTextSize();
					DisplayMetrics metrics = new DisplayMetrics();
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getMetrics(metrics);
					notification_text_size /= metrics.scaledDensity;
					notification_text_size -= 2f;

					return true;
				}
			} else if (gp.getChildAt(i) instanceof ViewGroup) {
				// A group without the sample title lets the search go on with the next child.
				if (recurseGroup((ViewGroup) gp.getChildAt(i)))
					return true;
			}
		}

		return false;
	}
}
