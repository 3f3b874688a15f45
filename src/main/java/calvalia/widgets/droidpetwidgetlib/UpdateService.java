/*
 * Runs the pet widgets as an Android service, driven by intents that reach onStartCommand. A
 * Handler loop calls itself every UPDATE_RATE milliseconds and sends this service an UPDATE intent
 * that lists every widget ID. An intent with a single "appWidgetId" extra and no ID array is
 * treated as a button press and runs one pet action. An intent with the ID array repaints each
 * widget and re-registers its click intents. The static petsHashMap and resumedHashMap, keyed by
 * widget ID, are the state the passes share; checkPetsHashMap fills them from SharedPreferences
 * before a pet is looked up.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.HashMap;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.instructions.AboutUsActivity;

public class UpdateService extends Service
{
	/**
	 * In-memory pets keyed by app widget ID. The map is static, so it outlives any single service
	 * instance but not the process. After a restart it is refilled lazily from preferences, either
	 * by checkPetsHashMap or by the periodic branch of onStartCommand.
	 */
	public static HashMap<Integer, Pet> petsHashMap = new HashMap<Integer, Pet>();
	/**
	 * Only the presence of a key is read, never the Boolean value. A widget with no entry keeps
	 * its pet but gets no sprite animation and no loop-alarm check on UPDATE ticks. An entry is
	 * added whenever a pet is created or resumed.
	 */
	public static HashMap<Integer, Boolean> resumedHashMap = new HashMap<Integer, Boolean>();

	/**
	 * UPDATE marks a periodic repaint of all widgets. RESUME marks a repaint that also calls
	 * resume on every pet after the service was recreated.
	 */
	public static final String UPDATE = "update";
	public static final String RESUME = "resume";
	/**
	 * Each button action is attached, together with the widget ID, by
	 * TamagotchiWidgetProvider.makeControlPendingIntent. Each one is matched in the single-widget
	 * branch of onStartCommand.
	 */
	public static final String EDUCATION_BUTTON_CLICKED = "education_button_clicked";
	public static final String FEED_BUTTON_CLICKED = "feed_button_clicked";
	public static final String EDUCATION_BACK_BUTTON_CLICKED = "education_back_button_clicked";
	public static final String FEED_BACK_BUTTON_CLICKED = "feed_back_button_clicked";
	public static final String LIGHT_BUTTON_CLICKED = "light_button_clicked";
	public static final String DRUGS_BUTTON_CLICKED = "drugs_button_clicked";
	public static final String BATH_BUTTON_CLICKED = "bath_button_clicked";
	public static final String GAME_BUTTON_CLICKED = "game_button_clicked";
	public static final String FAT_FOOD_BUTTON_CLICKED = "fat_food_button_clicked";
	public static final String MEDIUM_FOOD_BUTTON_CLICKED = "medium_food_button_clicked";
	public static final String HEALTHY_FOOD_BUTTON_CLICKED = "healthy_food_button_clicked";
	public static final String PHYSIC_BUTTON_CLICKED = "physic_button_clicked";
	public static final String MENTAL_BUTTON_CLICKED = "mental_button_clicked";
	public static final String ROW_BUTTON_CLICKED = "row_button_clicked";
	public static final String CUDDLE_BUTTON_CLICKED = "cuddle_button_clicked";
	public static final String STATISTICS_BUTTON_CLICKED = "statistics_button_clicked";
	public static final String EVOLVE_BUTTON_CLICKED = "evolve_button_clicked";

	public static final String ROCK_BUTTON_CLICKED = "rock_button_clicked";
	public static final String SCISSORS_BUTTON_CLICKED = "scissors_button_clicked";
	public static final String PAPER_BUTTON_CLICKED = "paper_button_clicked";
	public static final String ROCK_SCISSORS_PAPER_BACK_BUTTON_CLICKED = "rock_scissors_paper_back_button_clicked";
	

	/**
	 * Delay between loop ticks, so sprite frames advance at most once per second.
	 */
	public static final  int UPDATE_RATE = 1000;//ms	
	/**
	 * True while the runnable keeps rescheduling itself. It drops to false once no widgets are
	 * found, so the next onStartCommand starts the loop again.
	 */
	public static Boolean isLooping = false;
	/**
	 * Created when the service is constructed, so the runnable is posted to the looper of the
	 * constructing thread.
	 */
	public Handler mHandler = new Handler();
	public Runnable mUpdateTimeTask = new Runnable()
	{
		public void run()
		{
			isLooping = true;
			
			// The IDs are collected again on every tick, so widgets added or removed since the
			// last tick are picked up.
			int[] ids = retrieveAllWidgets();
			Intent sendIntent = new Intent(UpdateService.this, UpdateService.class);
			sendIntent.putExtra("appWidgetIds", ids);
			sendIntent.setAction(UPDATE);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and only replaces
			// its ID extra on each tick.
			PendingIntent pendingServiceToUpdateWidget = PendingIntent.getService(UpdateService.this, 0, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// With no widgets left, the loop is not rescheduled and simply ends until a later
			// start command.
			if (ids.length > 0)
			{
				try
				{
					// Delivers the UPDATE intent back to onStartCommand of this service. The
					// periodic branch there does the actual repaint.
					pendingServiceToUpdateWidget.send();
				}
				catch (PendingIntent.CanceledException e)
				{
					e.printStackTrace();
				}

				// Reschedules this same runnable, which keeps the loop running.
				mHandler.postDelayed(this, UPDATE_RATE);
			}
			else
				isLooping = false;
		}
	};

	/**
	 * Only started and never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Starts the loop unless a tick is already pending.
		if (!isLooping)
			startHandler();
		// A null intent arrives when the system recreates this START_STICKY service after killing
		// it. A RESUME intent carrying all widget IDs is built instead, so the periodic branch
		// below resumes every pet. The loop is restarted as well; startHandler first removes any
		// pending tick, so only one loop runs.
		if (intent == null)
		{
			intent = new Intent(UpdateService.this, UpdateService.class);
			int[] ids = retrieveAllWidgets();
			intent.putExtra("appWidgetIds", ids);
			intent.setAction(RESUME);
			isLooping = false;
			startHandler();
		}
		// The preferences file name comes from BrandingManager. The same file holds all per-widget
		// keys, each suffixed with the widget ID.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
		// When this preference is set, the service runs in the foreground with an ongoing
		// notification. Tapping the notification opens AboutUsActivity, and FLAG_NO_CLEAR stops it
		// from being swiped away.
		if (preferences.getBoolean("secure_execution_", false))
		{
	        Notification notification = new Notification(R.drawable.icon, getString(R.string.notification_started), System.currentTimeMillis());
	        Intent notificationIntent = new Intent(this, AboutUsActivity.class);
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	        notification.setLatestEventInfo(this, "Droid Pet Widget", getString(R.string.notification_running), pendingIntent);
	        notification.flags |= Notification.FLAG_NO_CLEAR;
	        // Every start command uses the same notification ID, so repeated calls update one
	        // notification rather than adding more.
	        int NOTIFICATION_ID = 1337;
	        startForeground(NOTIFICATION_ID, notification);
		} 

		// Dispatch depends on the extras. Button intents carry only "appWidgetId", while UPDATE
		// and RESUME intents carry only "appWidgetIds". A missing int extra reads as 0, which
		// equals AppWidgetManager.INVALID_APPWIDGET_ID, so a periodic intent falls only into the
		// second branch.
		String action = intent.getAction();
		AppWidgetManager manager = AppWidgetManager.getInstance(getApplicationContext());
		RemoteViews views = null;
		int[] appWidgetIds = intent.getExtras().getIntArray("appWidgetIds");
		int appWidgetId = intent.getExtras().getInt("appWidgetId");

		/* Tamagotchi Button click */
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetIds == null)
		{
			// Check for existence of the pet with the given id in the pets
			// hashmap
			checkPetsHashMap(appWidgetId, preferences, getApplicationContext());
			// The pet is still null when the preferences lack either the type or the state for
			// this widget. In that case the click is dropped without touching the widget.
			Pet pet = petsHashMap.get(appWidgetId);
			if (pet == null)
				return START_STICKY;
			try
			{
				// The RemoteViews start from the widget's initial layout. For a widget that no
				// longer exists, getAppWidgetInfo returns null; the resulting exception is caught
				// and the click is abandoned.
				views = new RemoteViews(getApplicationContext().getPackageName(), (manager.getAppWidgetInfo(appWidgetId)).initialLayout);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return START_STICKY;
			}

			// Runs one iteration of the pet's game logic, driven by an alarm rather than by a user
			// tap.
			if (action.equals("loopAlarmAction"))
			{
				pet.manageLoopAlarm();
			}
			else if (action.equals(FEED_BACK_BUTTON_CLICKED)
					|| action.equals(EDUCATION_BACK_BUTTON_CLICKED))
			{
				// The main, feed and education button panels share one slot, and exactly one of
				// them is made visible here. Feed and education buttons switch panels the same way
				// below.
				views.setViewVisibility(R.id.mainButtonsLayout, View.VISIBLE);
				views.setViewVisibility(R.id.feedButtonsLayout, View.GONE);
				views.setViewVisibility(R.id.educationButtonsLayout, View.GONE);
			}
			else if (action.equals(LIGHT_BUTTON_CLICKED))
			{
				// The light button works as a toggle. A sleeping pet wakes, an idle or angry pet
				// goes to sleep, and any other state is left as it is.
				if (pet.isAsleep())
					pet.wake();
				else if (pet.isIdleOrAngry())
					pet.sleep();
			}
			else if (action.equals(DRUGS_BUTTON_CLICKED))
			{
				pet.cure();
			}
			else if (action.equals(FEED_BUTTON_CLICKED))
			{
				views.setViewVisibility(R.id.mainButtonsLayout, View.GONE);
				views.setViewVisibility(R.id.feedButtonsLayout, View.VISIBLE);
				views.setViewVisibility(R.id.educationButtonsLayout, View.GONE);
			}
			else if (action.equals(FAT_FOOD_BUTTON_CLICKED))
			{
				pet.eat("fatFood");
			}
			else if (action.equals(MEDIUM_FOOD_BUTTON_CLICKED))
			{
				pet.eat("mediumFood");
			}
			else if (action.equals(HEALTHY_FOOD_BUTTON_CLICKED))
			{
				pet.eat("healthyFood");
			}
			else if (action.equals(BATH_BUTTON_CLICKED))
			{
				pet.bath();
			}
			else if (action.equals(EDUCATION_BUTTON_CLICKED))
			{
				views.setViewVisibility(R.id.mainButtonsLayout, View.GONE);
				views.setViewVisibility(R.id.feedButtonsLayout, View.GONE);
				views.setViewVisibility(R.id.educationButtonsLayout, View.VISIBLE);
			}
			else if (action.equals(PHYSIC_BUTTON_CLICKED))
			{
				pet.workPhysic();
			}
			else if (action.equals(MENTAL_BUTTON_CLICKED))
			{
				pet.workMental();
			}
			else if (action.equals(CUDDLE_BUTTON_CLICKED))
			{
				pet.cuddle();
			}
			else if (action.equals(ROW_BUTTON_CLICKED))
			{
				pet.row();
			}
			else if (action.equals(EVOLVE_BUTTON_CLICKED))
			{
				// Evolution follows a fixed cycle: 1 becomes 2, 2 becomes 3a or 3b, 3a or 3b
				// becomes 4a, 4b or 4c, and any 4 state goes back to 1. A state outside this cycle
				// keeps next at its initial value.
				String next = "";
				if (pet.state.equals("1"))
					next = "2";
				else if (pet.state.equals("2"))
				{
					// Each of the two stage-3 forms has an even chance.
					if (Math.random() < 0.5)
						next = "3a";
					else
						next = "3b";
				}
				else if (pet.state.equals("3a") || pet.state.equals("3b"))
				{
					Double rnd = Math.random();
					// Here 4a and 4b each have a 30% chance and 4c takes the remaining 40%. For
					// example, rnd = 0.45 fails the first test, passes the second and selects
					// "4b".
					if (rnd < 0.3)
						next = "4a";
					else if (rnd >= 0.3 && rnd < 0.6)
						next = "4b";
					else
						next = "4c";
				}
				else if (pet.state.equals("4a") || pet.state.equals("4b") || pet.state.equals("4c"))
					next = "1";
				pet.evolve(next);
			}
			else if (action.equals(GAME_BUTTON_CLICKED))
			{
				// The game screen opens only when the pet reports it is ready.
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// rather than from an activity.
				if (pet.isPetReadyToPlay())
				{
					Intent gameIntent = new Intent(getApplicationContext(), GamesActivity.class);
					gameIntent.putExtra("appWidgetId", appWidgetId);
					gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(gameIntent);
				}
			}
			else if (action.equals(ROCK_BUTTON_CLICKED))
			{
				pet.manageRockSelected();
			}
			else if (action.equals(SCISSORS_BUTTON_CLICKED))
			{
				pet.manageScissorsSelected();
			}
			else if (action.equals(PAPER_BUTTON_CLICKED))
			{
				pet.managePaperSelected();
			}
			else if (action.equals(ROCK_SCISSORS_PAPER_BACK_BUTTON_CLICKED))
			{
				// Leaving rock-scissors-paper hides its panel, shows the education panel again and
				// tells the pet that play has stopped.
				views.setViewVisibility(R.id.rockScissorsPaperButtonsLayout, View.GONE);
				views.setViewVisibility(R.id.educationButtonsLayout, View.VISIBLE);
				pet.stopPlayingRSP();
			}

			// Pushes the view changes recorded above to this one widget.
			manager.updateAppWidget(appWidgetId, views);

		}

		/* Periodic widget update */
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID && appWidgetIds != null)
		{
			for (int i = 0; i < appWidgetIds.length; i++)
			{
				// IDs whose provider info is gone, such as deleted widgets, are skipped before any
				// view is built.
				if(AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(appWidgetIds[i])==null){
					continue;
				}
				try
				{
					views = new RemoteViews(getApplicationContext().getPackageName(), (manager.getAppWidgetInfo(appWidgetIds[i])).initialLayout);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A failure here ends the whole pass, so widgets later in the array are not
					// repainted until the next tick.
					return START_STICKY;
				}
			
				
				SharedPreferences prefs = getApplicationContext().getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), MODE_PRIVATE);
				// Rebuilds and resumes the pet from preferences when it is missing from memory and
				// both its type and state are stored.
				checkPetsHashMap(appWidgetIds[i], prefs, getApplicationContext());
				
				//Get pet name
				String petName = prefs.getString("name_" + appWidgetIds[i], "NULL");				
				
				// widgetType is the pet's size argument, while originalWidgetType is the suffix
				// appended to background drawable names.
				String widgetType = prefs.getString("widget_type_" + appWidgetIds[i], ""); 
				String originalWidgetType = widgetType;
				
				// Note: no custom art for huge
				if (widgetType.equals("big") || widgetType.equals("huge"))
				{
					// Big and huge widgets share one size and one set of backgrounds. For "huge",
					// the pet is created as "big" and the suffix becomes "_big", for example
					// giving "background_green_big". For any other type, the stored string is
					// appended unchanged.
					widgetType = "big";
					originalWidgetType = "_" + widgetType;
				}
				views.setTextViewText(R.id.petNameTextView, petName);
				
				// Stays -1 when the stored background matches none of the names below, which
				// leaves the layout's own background in place.
				int drawableId = -1;
				//Set pet's background
				String background = prefs.getString("background_" + appWidgetIds[i],	"NULL");
				if (background.equals("greenBackground"))
					drawableId = getResources().getIdentifier("background_green" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("blueBackground"))
					drawableId = getResources().getIdentifier("background_blue" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("pinkBackground"))
					drawableId = getResources().getIdentifier("background_pink" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("purpleBackground"))
					drawableId = getResources().getIdentifier("background_purple" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("yellowBackground"))
					drawableId = getResources().getIdentifier("background_yellow" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("motherboardBackground"))
					drawableId = getResources().getIdentifier("background_motherboard" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("grassBackground"))
					drawableId = getResources().getIdentifier("background_grass" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("zebraBackground"))
					drawableId = getResources().getIdentifier("background_zebra" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("leafBackground"))
					drawableId = getResources().getIdentifier("background_leaf" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("grungeBackground"))
					drawableId = getResources().getIdentifier("background_grunge" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("springBackground"))
					drawableId = getResources().getIdentifier("background_spring" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("rainbowBackground"))
					drawableId = getResources().getIdentifier("background_rainbow" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("christmasBackground"))
					drawableId = getResources().getIdentifier("background_christmas" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("redBackground"))
					drawableId = getResources().getIdentifier("background_red" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("whiteBackground"))
					drawableId = getResources().getIdentifier("background_white" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("blackBackground"))
					drawableId = getResources().getIdentifier("background_black" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("transparentBackground"))
					drawableId = getResources().getIdentifier("background_transparent" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("spring2Background"))
					drawableId = getResources().getIdentifier("background_spring2" + originalWidgetType, "drawable", getPackageName());
				else if (background.equals("catBackground"))
					drawableId = getResources().getIdentifier("background_cat" + originalWidgetType, "drawable", getPackageName());
					
				// Only a background that was recognised replaces the image.
				if (drawableId != -1)
					views.setImageViewResource(R.id.mainBackgroundImage, drawableId);
				
				// The pet type and notification setting are read here so a missing pet can be
				// created without going through checkPetsHashMap.
				String petType = prefs.getString("type_" + appWidgetIds[i],	null);
				Boolean useNotifications = prefs.getBoolean("use_notifications_" + appWidgetIds[i], false);
				// This second path covers widgets that have a type but no stored state, which
				// checkPetsHashMap ignores. Unlike that method, it does not call resume on the new
				// pet; it only marks the widget in resumedHashMap.
				if (!petsHashMap.containsKey(appWidgetIds[i]))
				{
					/*
					 * The pet is not in memory and has to be recreated; widgets
					 * without a pet type are skipped.
					 */
					if (petType == null)
						continue;
					Pet pet = new Pet(getApplicationContext(), widgetType, petType, appWidgetIds[i], useNotifications);
					petsHashMap.put(appWidgetIds[i], pet);
					resumedHashMap.put(appWidgetIds[i], true);
				}
				// From here on the pet is present, because a missing pet was either created above
				// or the widget was skipped.
				Pet pet = petsHashMap.get(appWidgetIds[i]);
				String ageString = pet.getAgeString();
				views.setTextViewText(R.id.calendarTextView, ageString);

				// A RESUME pass resumes every pet. An UPDATE pass animates only pets that were
				// resumed or created, that is, those with a key in resumedHashMap.
				if (action.equals(RESUME))
				{
					pet.resume();
					resumedHashMap.put(appWidgetIds[i], true);
				}
				else if (action.equals(UPDATE) && resumedHashMap.containsKey(appWidgetIds[i]))
				{
					// The animation controller supplies the next sprite frame. A value of -1 keeps
					// the current image.
					int spriteId = pet.getAnimationsController().getNextDrawable();
					if (spriteId != -1)
						views.setImageViewResource(R.id.mainImageView, spriteId);

					// The overlay styles are applied in a fixed order: sleep, then illness for a
					// living pet, then droppings when shitLevel is positive, and the dead style
					// last.
					if (pet.asleep)
						pet.setSleepStyle();
					if (pet.ill && !pet.dead)
						pet.setIllStyle();
					if (pet.shitLevel > 0)
						pet.drawShit(pet.shitLevel);

					if (pet.dead)
						pet.setDeadStyle();

					// Check if it's time for a new iteration of the game logic
					Calendar calendar = Calendar.getInstance();
					// Backup trigger for the game loop, used when the scheduled time has passed
					// while the pet is alive. A nextLoopAlarmMillis of zero or less means nothing
					// is scheduled. For example, with the alarm set one second before now, this
					// tick runs manageLoopAlarm once and leaves any rescheduling to Pet.
					if (calendar.getTimeInMillis() > pet.nextLoopAlarmMillis && !pet.dead && pet.nextLoopAlarmMillis > 0)
						pet.manageLoopAlarm();
				}
				
				// Every button's click intent is registered again on each pass. Each intent
				// carries the action and this widget's ID, so the button branch above knows which
				// pet to act on.
				views.setOnClickPendingIntent(R.id.feedBackButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						FEED_BACK_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.educationBackButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						EDUCATION_BACK_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.lightButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						LIGHT_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.drugsButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						DRUGS_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.feedButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						FEED_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.bathButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						BATH_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.educationButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						EDUCATION_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.fatFoodButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						FAT_FOOD_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.mediumFoodButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						MEDIUM_FOOD_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.healthyFoodButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						HEALTHY_FOOD_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.physicTrainingButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						PHYSIC_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.mentalTrainingButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						MENTAL_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.rowButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						ROW_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.cuddleButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						CUDDLE_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.gameButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						GAME_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.rockButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						ROCK_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.scissorsButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						SCISSORS_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.paperButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						PAPER_BUTTON_CLICKED, appWidgetIds[i]));
				
				views.setOnClickPendingIntent(R.id.rockScissorsPaperBackButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						ROCK_SCISSORS_PAPER_BACK_BUTTON_CLICKED, appWidgetIds[i]));

				views.setOnClickPendingIntent(R.id.evolveButton,
						TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(),
						EVOLVE_BUTTON_CLICKED, appWidgetIds[i]));
				
				// Statistics button
				Intent statisticsIntent = new Intent();
				// Opens the statistics tabs for this widget directly, without going through this
				// service.
				statisticsIntent.setClass(getApplicationContext(), TabsActivity.class);
				statisticsIntent.setAction(Intent.ACTION_VIEW);
				statisticsIntent.putExtra("appWidgetId", appWidgetIds[i]);
				// Using the widget ID as the request code gives each widget its own PendingIntent.
				// With one shared code, FLAG_UPDATE_CURRENT would overwrite the "appWidgetId"
				// extra for every widget.
				PendingIntent statisticsPendingIntent = PendingIntent.getActivity(getApplicationContext(), appWidgetIds[i], statisticsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.statisticsButton, statisticsPendingIntent);					
				
				// Sends the fully rebuilt views, including all click intents, to this widget.
				manager.updateAppWidget(appWidgetIds[i], views);
			}
		}
		
		// Sticky restarts are what produce the null intent that is handled at the top of this
		// method.
		return START_STICKY;
	}

	/**
	 * This method (re)starts the update looper.
	 */
	public void startHandler()
	{
		// Removing any pending tick before posting keeps at most one loop running. The first tick
		// fires after 100 ms.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * This utility method retrieves the IDs of every widget currently active.
	 */
	private int[] retrieveAllWidgets()
	{
		// Collects the widgets of the three providers in the branded package, which presumably
		// correspond to the small, big and huge widget sizes.
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		String pack = BrandingManager.getInstance(getApplicationContext()).getAppPackage();
		ComponentName thisWidget = new ComponentName(pack, pack + ".TamagotchiWidgetProvider");
		ComponentName thisWidgetBig = new ComponentName(pack, pack + ".TamagotchiWidgetProviderBig");
		ComponentName thisWidgetHuge = new ComponentName(pack, pack + ".TamagotchiWidgetProviderHuge");

		int[] widgetIds = manager.getAppWidgetIds(thisWidget);
		int[] widgetIdsBig = manager.getAppWidgetIds(thisWidgetBig);
		int[] widgetIdsHuge = manager.getAppWidgetIds(thisWidgetHuge);

		int widgetIdsLength = widgetIds.length + widgetIdsBig.length + widgetIdsHuge.length;
		int[] appWidgetIds = new int[widgetIdsLength];
		// The three arrays are concatenated in that order. For lengths 2, 1 and 3, indices 0–1
		// come from the first array, index 2 from the big array and indices 3–5 from the huge
		// array.
		for (int i = 0; i < widgetIdsLength; i++)
		{
			if (i < widgetIds.length)
				appWidgetIds[i] = widgetIds[i];
			else if (i - widgetIds.length < widgetIdsBig.length)
				appWidgetIds[i] = widgetIdsBig[i - widgetIds.length];
			else if (i - (widgetIds.length + widgetIdsBig.length) < widgetIdsHuge.length)
				appWidgetIds[i] = widgetIdsHuge[i - (widgetIds.length + widgetIdsBig.length)];
		}

		return appWidgetIds;
	}

	/**
	 * Restores and resumes the pet of the given widget from the preferences
	 * if it is stored there but missing from the pets hashmap.
	 */
	
	protected static void checkPetsHashMap(int appWidgetId, SharedPreferences preferences, Context context)
	{
		// Pets are only restored when both the type and the state are stored. A pet already in
		// memory is never replaced. A restored pet is resumed before it is added to petsHashMap
		// and marked in resumedHashMap, so the next UPDATE pass animates it.
		String widgetType = preferences.getString("widget_type_" + appWidgetId, "");
		if (widgetType.equals("big") || widgetType.equals("huge"))
			widgetType = "big";
		String petType = preferences.getString("type_" + appWidgetId, null);
		String state = preferences.getString("state_" + appWidgetId, null);
		Boolean useNotifications = preferences.getBoolean("use_notifications_" + appWidgetId, false);
		if (petType != null && state != null)
		{
			if (!petsHashMap.containsKey(appWidgetId))
			{
				Pet pet = new Pet(context, widgetType, petType, appWidgetId, useNotifications);
				pet.resume();
				petsHashMap.put(appWidgetId, pet);
				resumedHashMap.put(appWidgetId, true);
			}
		}
	}
}
