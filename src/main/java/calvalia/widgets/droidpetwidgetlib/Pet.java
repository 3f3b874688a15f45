package calvalia.widgets.droidpetwidgetlib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.services.PetNotificationsService;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/**
 * One pet per widget. Every stored value is keyed with the appWidgetId suffix. manageLoopAlarm
 * drives stat decay and growth, and user actions only apply in an idle or angry pose.
 */
public class Pet {

	// Widget Types we need for styling purposes:
	public String widgetType = "";

	// App widget ID
	private int appWidgetId;

	// Tells us whether the user has enabled notifications or not:
    public boolean useNotifications = true;

    // This defines the probability that the pet will need a good bath after:
    public final static double probShit = 0.09;
    /**
     * probShit is multiplied by food: a loop poops with chance 0.9 at food 10, 0.45 at food 5 and
     * never at food 0. probIllness is multiplied by shitLevel + 1: 0.1 on a clean bed, up to 0.4
     * at level 3.
     */
    public final static double probIllness = 0.1;
    
    // This defines how many loops does it have to get passed to make a dead mate (a non-watched dead mate):
    private final static int NUM_LOOPS_UNTIL_DEAD = 20;
        
    // This marks the time when the mate died:
    public long deadTime = 0;

    // Delays for each sub-state of starting:
    private final static long GRUB_EVOLUTION_DELAY = 10800000; // 3 hours
    private final static long CHILD_EVOLUTION_DELAY = 172800000; // 2 days
    private final static long TEEN_EVOLUTION_DELAY = 604800000; // 7 days
    private final static long ADULT_EVOLUTION_DELAY = 1209600000; // 14 days
    /**
     * 14 seconds is just under the 15-second egg loop, so the first loop after construction
     * already finds hatching due. One awake loop takes the starting 5 food and 5 energy to 4 and
     * 4, which still meets the 3 and 3 minimum.
     */
    private final static long EGG_EVOLUTION_DELAY = 14000;

    // Delay in milliseconds each loop takes before calling manageLoopAlarm:
    private final static int EGG_ALARM_LOOP_DELAY = 15000;
    private final static int GRUB_ALARM_LOOP_DELAY = 1800000; //30 minutes 
    private final static int CHILD_ALARM_LOOP_DELAY = 3600000; // 60 minutes
    private final static int TEEN_ALARM_LOOP_DELAY = 5400000; // 90 minutes
    private final static int ADULT_ALARM_LOOP_DELAY = 7200000; // 120 minutes

    // Alarm loop delay, initially set as the egg loop delay:
    public int alarmLoopDelay = EGG_ALARM_LOOP_DELAY/1000; // in seconds
    private Intent loopAlarmIntent;
	private PendingIntent loopAlarmPendingIntent;
	/**
	 * The constructor overwrites this with an absolute time through startLoopAlarm. stopLoopAlarm
	 * sets -1.
	 */
	public long nextLoopAlarmMillis = alarmLoopDelay; 
	public static final String LOOP_ALARM_ACTION = "loopAlarmAction";
	
    // Action names for the scheduled alarms:
	private Intent evolutionIntent;
	private PendingIntent evolutionPendingIntent;
	public long nextEvolutionTime;
	public static final String EVOLUTION_ACTION = "evolutionAction";
        
    // This defines the minimum weight for the mate:
    private int minWeight = 2;
    
    // Some estimated weight definitions:
    private static final double CHILD_ESTIMATED_WEIGHT = 81.6;
    private static final double TEEN_ESTIMATED_WEIGHT = 190.4;
            
    // Working constants:
    private int foodConsumedWorkingPhysics = 1;
    private int energyConsumedWorkingPhysics = 1;
    private int weightConsumedWorkingPhysics = 1;

    // Working Physical constants:
    private int strengthGainedWorkingPhysics = 1;

    // Working Mental constants:
    private int intelligenceGainedWorkingMental = 1;
    private int energyConsumedWorkingMental = 1;

    // Row constants:
    private int evilnessConsumedWithRow = 2;
    private int happinessConsumedWithRow = 1;

    // Cuddle constants:
    private int evilnessGainedWithCuddle = 1;
    private int happinessGainedWithCuddle = 2;

    // EatFood constants:
    private int foodConsumed = 1;
    private int energyConsumed = 1;

    // Rest constants:
    private int energyGainedSleeping = 6;

    // Evolution constants:
    private static final int evolutionFoodNeeded = 3;
    private static final int evolutionEnergyNeeded = 3;

    // Boolean for determining a good or bad branch:
    public boolean goodBranch = false;

    // General state variables:

    // Weight starts with 2 and never goes below minWeight:
    public int weight = 2;

    // Happiness starts with 5 and goes up to 10:
    public int happiness = 5;

    // Intelligence starts with 0 and goes up to 10:
    public int intelligence = 0;

    // Food starts with 5 and ranges from 0 to 10:
    public int food = 5;

    // Energy starts with 5 and ranges from 0 to 10:
    public int energy = 5;

    // Strength starts with 0 and goes up to 10:
    public int strength = 0;

    // Evilness starts with 4 and goes up to 10:
    public int evilness = 4;
    
    // Number of Loops the pet has been score 0 in food or energy, or ill:
    private int numLoopsDying = 0;
    
    // First Loop managed value (to avoid setting the idle animation twice at start):
    private Boolean firstLoopManaged = true;

    // Boolean variable indicating if the mate is asleep or not:
    public boolean asleep = false;

    // Boolean variable indicating if the mate is sick or not:
    public boolean ill = false;

    // Boolean variable indicating if the mate is dead or not:
    public boolean dead = false;
    
    // Integer variable defining the shit level of the bed
    public int shitLevel = 0;
    
    // State variable defining our mate state.
    // If the state is "0", the mate is an egg and doesn't require any control:
    public String state = "0";
    
    // This variable will tell us our pet type:
    public String type;
    
    // Time of creation:
    public long creationTime;
    
    // We save this mate's context:
    private Context context;

    private AnimationsController animationsController;

    public AnimationsController getAnimationsController() {
        return animationsController;
    }

    public Context getContext(){
    	return this.context;
    }
    
    /**
     * Starts as an egg with the field defaults. It schedules the first loop 15 seconds ahead and
     * hatching 14 seconds ahead, but stores nothing until the first save.
     */
    public Pet(Context c, String widgetType, String type, int appWidgetId, Boolean useNotifications) {
        this.useNotifications = useNotifications;
    	this.widgetType = widgetType;
    	this.type = type;
        context = c;
        animationsController = new AnimationsController(c, widgetType, type);
        animationsController.setScene("idle_" + state);
        this.appWidgetId = appWidgetId;

        // We register the time this mate was created:
        Calendar cal = Calendar.getInstance();
        creationTime = cal.getTimeInMillis();

        // We define a new alarm for the first loop tick:
        startLoopAlarm(EGG_ALARM_LOOP_DELAY);

        // We register the delay for the first sub-state:
        setNextEvolutionDelay(EGG_EVOLUTION_DELAY);
    }

    
    // Method to get the mate aged (converting milliseconds to days):
    public String getAgeString(){

		// We get the alive time:
    	Calendar cal = Calendar.getInstance();
        Long nowMillis = cal.getTimeInMillis();
        Long millisElapsed;
        
        if(!dead){
        	millisElapsed =  nowMillis - creationTime;
        }else{
        	millisElapsed =  deadTime - creationTime;
        }
        
        // 24 * 60 * 60000 = 86,400,000 ms per day. The count starts at 1, so 30 hours alive gives
        // 1 + 1 = 2. A dead pet's age freezes at deadTime.
        Long days = ((millisElapsed / (24 * 60 * 60000)))+1;
        
        // A negative age is shown as zero:
        if (days < 0){
        	// Integer division truncates toward zero, so the count only goes negative when
        	// creationTime is at least two days in the future.
        	days = 0L;
        }
        
        String ageFormatted = Long.toString(days);

        return ageFormatted;
    }
    
    // Method to get the string with info about time left to get next evolution:
    public String getNextEvolutionTimeString(){
		
		String nextEvolutionFormatted;
		
		// -1 is the sentinel set through setNextEvolutionDelay(-1) at the oldie step.
		if(nextEvolutionTime == -1){
			nextEvolutionFormatted = "no more evolution";
		}else{
					
			Calendar cal = Calendar.getInstance();
			Long nextEvolutionMillis = nextEvolutionTime - cal.getTimeInMillis();
			        
			// An overdue evolution is shown as zero time left:
			if (nextEvolutionMillis < 0){
				nextEvolutionMillis = 0L;
			}		
			
			// We get days:
			Long days = ((nextEvolutionMillis / (24 * 60 * 60000)));	    
			// Shows whole days left, rounded up, after "< ". For example, 36 hours left gives 1 +
			// 1, shown as "< 2", and an overdue evolution shows "< 1".
			nextEvolutionFormatted = "< " + Long.toString(days+1);
		}
		
        return nextEvolutionFormatted;
    }
    
    // Method to get user-defined name:
    public CharSequence getName(){
    	
    	// We retrieve the mate name from the SharedPreferences:
    	SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
		return prefs.getString("name_" + appWidgetId, "");    
    }

    // Method to get the next valid idle pose:
    private String getNextIdle(){
        String nextIdle = "idle_" + state;

        // Any one of these turns the rest pose angry. The stat checks use < 1 because clamped
        // stats bottom out at 0.
        if(ill || happiness < 1 || food < 1 || energy < 1) {
            nextIdle = "angry_" + state;
        }

        return nextIdle;
    }

    // Reports if the mate is on idle or angry state (useful to know if it can be managed):
    public Boolean isIdleOrAngry(){
        // Actions need a living, hatched pet whose current scene is an idle or angry pose. While
        // any other animation plays, including sleep, the action is ignored.
        Boolean isIdleOrAngry = ((!dead) &&
                                 (!state.equals("0")) &&
                                 ((animationsController.getScene().startsWith("idle") || (animationsController.getScene().startsWith("angry")))));

        return isIdleOrAngry;
    }


    /*--------------------------------------------------------------------------------------------------------*/
    // Loop alarm control and management methods:
    private void startLoopAlarm (long alarmLoopDelay){
 
    	Calendar cal = Calendar.getInstance();
        nextLoopAlarmMillis = cal.getTimeInMillis() + alarmLoopDelay;
    }
    
    /**
     * The order matters: stat changes, clamping, the dying counter, evolution, saving, then
     * rescheduling. evolve sets its own loop delay, and the final startLoopAlarm here sets the
     * same delay for the new state.
     */
    public void manageLoopAlarm (){
                       
        // THIS LOOP MANAGES PET STATS. IT'LL BE CALLED EVERY "n" HOURS (CONTROLLED BY LOOP ALARM):

        // If the pet is sleeping:
        if(asleep){
            //Gain energy:
            energy = energy + energyGainedSleeping;

            // Teens and adults gain twice the energy while sleeping:
            if(state.equals("3a") || state.equals("3b") || state.equals("4a") || state.equals("4b") || state.equals("4c")){
                // Teens and adults gain 12, which always passes the cap of 10. manageStatsLimits
                // then clamps energy and wakes the pet with a 50% chance.
                energy = energy + energyGainedSleeping;
            }

            // It also consumes minimum food:
            if(Math.random() > 0.6) {
                // While asleep, food drops by 1 only with probability 0.4.
                food = food - foodConsumed;
            }
        }
        // Otherwise:
        else{
            // Energy consumed:
            energy = energy - energyConsumed;

            // Food consumed:
            food = food - foodConsumed;
        }

        // Happiness lost each loop depending on the shit level:
        happiness = happiness - shitLevel;

        // If the pet is ill, he'll lose 1 point more of happiness:
        if(ill){
            happiness--;
        }

        // Happiness chance:
        if(Math.random() < 0.15){
            happiness --;
        }

        // Strength chance:
        if(Math.random() < 0.25){
            strength--;
        }

        // Intelligence chance:
        if(Math.random() < 0.25){
            intelligence--;
        }

        // Pooping probability (available not while sleeping, since it's a pet after all... ):
        if((Math.random() < (probShit * food) ) && (!state.equals("0")) && isIdleOrAngry()){
            // We add a shit to the current shitLevel (as long as it's beneath 3):
            if(shitLevel < 3){
                // 3 is the highest level drawShit has a drawable for.
                shitLevel++;
            }
            // Also runs at level 3, redrawing the same level.
            drawShit(shitLevel);
        }

        // Pet illness probability (can happen any moment):
        if((Math.random() < (probIllness * (shitLevel + 1))) && (!state.equals("0"))){
            //Illness!
            putIll();

            if(!dead){
                // The illness roll uses the shit level after this loop's pooping. It can hit a pet
                // that is already ill, which wakes and redraws it again and resends notification
                // type 1.
                launchPetNotification(PetNotificationsService.ILL_NOTIFICATION_TYPE);
            }
            
        }

        //Finally, we manage that the stats don't go beyond the limits:
        manageStatsLimits();
                     
        // If the pet has being 0 food, 0 energy or ill for the last 'NUM_LOOPS_UNTIL_DEAD' consecutive loops, it goes to dead:
        if( (food == 0) || (ill) || (energy == 0))
        {
            // This check runs after manageStatsLimits on purpose. Food and energy can go negative
            // earlier in the loop and only equal 0 once clamped.
            numLoopsDying++;
        }
        else{
            numLoopsDying = 0;
        }
        
        // Death needs more than 20 consecutive bad loops, so it comes on the 21st. At the
        // 30-minute grub delay that is 10.5 hours; at the 120-minute adult delay it is 42 hours.
        if(numLoopsDying > NUM_LOOPS_UNTIL_DEAD){
            die();
            setDeadTime();
        }
       
        // So now let's manage the evolution:

        // We get the mate current time:
        Calendar cal = Calendar.getInstance();
                        
        // If the pet can still evolve:
        if(nextEvolutionTime != -1){
        	
        	// If we are ready for the next evolution, we manage that evolution:
            if(cal.getTimeInMillis() > nextEvolutionTime){
	
                // MANAGE!
                // We only grow amongst other conditions:
                //   -The age has been reached AND
                //   -The pet has enough food and energy to evolve AND
                //   -It isn't sick
                if((ill != true) && (food >= evolutionFoodNeeded) && (energy >= evolutionEnergyNeeded)){
                    // When a condition fails, nextEvolutionTime stays in the past, so the attempt
                    // repeats on every later loop until all conditions hold.
                    manageEvolution();
                }
                
            }else{
            	
            	// Otherwise, let's get back to idle, if idle or angry:
                if((isIdleOrAngry()) && (firstLoopManaged == false)) {
                    // Skipped on the very first loop so the idle scene set by the constructor or
                    // resume is not set twice.
                    animationsController.setScene(getNextIdle());
                }
            }
        }
        
        // Either way firstLoopManaged is false after the first call.
        if(firstLoopManaged || !state.equals("0")){
        	firstLoopManaged = false;      	
        }
        
        // We save all the stats:
        saveStats();
        
        // We get a new alarm for the next loop:
        startLoopAlarm(getProperLoopDelay());
    }
    
    // Method to get the proper loop delay depending on the state:
    public long getProperLoopDelay(){

        // Eggs and any state not matched below keep the 30-minute grub delay.
        long loopDelay = GRUB_ALARM_LOOP_DELAY;

        if(state.equals("0")){
            // Eggs keep the default delay
        }else if(state.equals("1")){
            loopDelay = GRUB_ALARM_LOOP_DELAY;
        }else if(state.equals("2")){
            loopDelay = CHILD_ALARM_LOOP_DELAY;
        }else if(state.equals("3a") || state.equals("3b")){
            loopDelay = TEEN_ALARM_LOOP_DELAY;
        }else if(state.equals("4a") || state.equals("4b") || state.equals("4c")){
            loopDelay = ADULT_ALARM_LOOP_DELAY;
        }else if(state.equals("oldie")){
            //He goes... to heaven!
            loopDelay = GRUB_ALARM_LOOP_DELAY;
        }

        return loopDelay;
    }
    
    // Method to cancel the loop alarm (in case there exist any).
    public void stopLoopAlarm(){
    	// saveStats persists this -1 as next_loop_time.
    	this.nextLoopAlarmMillis = -1;     
    }
     
    /*--------------------------------------------------------------------------------------------------------*/    
    // Feeding, health and looks related methods:
    public void eat(String foodType) {
        // Refusals only play say_no. An unknown foodType changes no stat and no scene but is still
        // clamped and saved.
        if(isIdleOrAngry()) {
            // Can't eat when sick, nor when full.
            if (!ill && food < 10) {
                // Possible foods: fatFood, mediumFood, healthyFood
                // Gives specific food number plus happiness, depending on the food type and weight plus evilness.

                if (foodType.equals("fatFood")) {
                    // Before clamping at 10, fat food adds 3 food, medium adds 2 and healthy adds
                    // 1. Weight has no upper limit.
                    weight = weight + 5;
                    food = food + 3;
                    //  If it's fat, it increases his happiness!
                    happiness++;
                    animationsController.setScene("eatfat_" + state, 1, getNextIdle());
                } else if (foodType.equals("mediumFood")) {
                    // If evilness is too high, it won't eat this food!
                    if (evilness > 7) {
                        // Medium food is refused above evilness 7 and healthy food above 5, so a
                        // pet at evilness 6 or 7 eats medium but not healthy food.
                        animationsController.setScene("say_no_" + state, 3, getNextIdle());
                    } else {
                        weight = weight + 3;
                        food = food + 2;
                        animationsController.setScene("eatmedium_" + state, 1, getNextIdle());
                    }
                } else if (foodType.equals("healthyFood")) {
                    // If evilness is too high, it won't eat this food!
                    if (evilness > 5) {
                        animationsController.setScene("say_no_" + state, 3, getNextIdle());
                    } else {
                        weight++;
                        food++;
                        // Healthy food raises evilness, which can push it past 5 so that the next
                        // healthy meal is refused.
                        evilness++;
                        animationsController.setScene("eathealthy_" + state, 1, getNextIdle());
                    }
                }
                // We manage the stats limits:
                manageStatsLimits();

                //We save the stats:
                saveStats();
            }
            else{
                // He gesticulates saying "no".
                animationsController.setScene("say_no_" + state, 3, getNextIdle());
            }
        }
    }
    
    /*--------------------------------------------------------------------------------------------------------*/    
    // Resting related methods:
    public boolean isAsleep() {
        return asleep;
    }

    public void sleep(){
        // The sleep scene is neither idle nor angry, so while asleep all guarded actions and
        // pooping stay blocked until wake.
        if((isIdleOrAngry()) && (asleep == false)){
        	asleep = true;
            animationsController.setScene("sleep_" + state);
            saveStats();
            setSleepStyle();

        }
    }

    public void setSleepStyle(){

    	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    	// Widget types other than "", "big" or "huge" leave the light button image unchanged.
    	RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);
    	
        // Depending on the widget type, we set the light button bg:
        if(widgetType.equals("")){
            updateViews.setImageViewResource(R.id.lightButton, R.drawable.light_icon);
        }else if(widgetType.equals("big") || widgetType.equals("huge")){
            updateViews.setImageViewResource(R.id.lightButton, R.drawable.light_icon_big);
        }
        
        updateViews.setViewVisibility(R.id.nightLayout, View.VISIBLE);
        mgr.updateAppWidget(appWidgetId, updateViews);
    }

    public void wake(){
        if(asleep){
        	asleep = false;
            animationsController.setScene(getNextIdle());
            saveStats();
            
        	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
    		RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);

            // Depending on the widget type, we set the light button bg:
            if(widgetType.equals("")){
                updateViews.setImageViewResource(R.id.lightButton, R.drawable.light_on_icon);
            }else if(widgetType.equals("big") || widgetType.equals("huge")){
                updateViews.setImageViewResource(R.id.lightButton, R.drawable.light_on_icon_big);
            }
            
            updateViews.setViewVisibility(R.id.nightLayout, View.GONE);
            mgr.updateAppWidget(appWidgetId, updateViews);
        }
    }

    /*--------------------------------------------------------------------------------------------------------*/    
    // Healthy related methods
    
    public boolean isIll() {
        return ill;
    }

    public void putIll() {
        setIllStyle();
        // wake sets the idle scene and saves, so the angry scene below has to come after it.
        if(asleep) {
            wake();
        }
        animationsController.setScene("angry_" + state);
        // ill is set after wake, so wake's getNextIdle and save see the previous value. The save
        // below stores the final one.
        ill = true;
        saveStats();
    }

    public void setIllStyle(){
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);
        
        // We get the pet type for checking if we need to show a different icon:
        if(type.equals("droidan") || type.equals("catiger")){
            updateViews.setImageViewResource(R.id.illnessImage, R.drawable.illness_old);
        }else{
            // Depending on the widget type, we set the illness image:
            if(widgetType.equals("")){
                updateViews.setImageViewResource(R.id.illnessImage, R.drawable.illness);
            }else if(widgetType.equals("big") || widgetType.equals("huge")){
                updateViews.setImageViewResource(R.id.illnessImage, R.drawable.illness_big);
            }
        }

        updateViews.setViewVisibility(R.id.illnessLayout, View.VISIBLE);
        mgr.updateAppWidget(appWidgetId, updateViews);
    }

    public void cure() {
        if(isIdleOrAngry()) {

            if (ill){
            	
            	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);
                updateViews.setViewVisibility(R.id.illnessLayout, View.GONE);          
                mgr.updateAppWidget(appWidgetId, updateViews);
                ill = false;

                // We add coins:
                Utils.addCoinsAndShowToast(Constants.PRIZE_CURE, context);

                animationsController.setScene("medicine", 1, getNextIdle());
                saveStats();
            }
            else{
                // He gesticulates saying "no".
                animationsController.setScene("say_no_" + state, 3, getNextIdle());
            }
        }
    }

    /*--------------------------------------------------------------------------------------------------------*/    
    // Working and relationship related methods:
    public void workPhysic() {
        if(isIdleOrAngry()) {
            // Can't work if not enough food or energy, if it's sick, too evil or there is maximum strength.
            if ((!ill) && (strength < 10) && (evilness <= 8) && (energy >= 2) && (food >= 1)) {
                strength = strength + strengthGainedWorkingPhysics;
                food = food - foodConsumedWorkingPhysics;
                energy = energy - energyConsumedWorkingPhysics;
                weight = weight - weightConsumedWorkingPhysics;
                animationsController.setScene("physic_" + state, 3, getNextIdle());
                manageStatsLimits();
                saveStats();
            }
            else{
                // He gesticulates saying "no".
                animationsController.setScene("say_no_" + state, 3, getNextIdle());
            }
        }
    }

    public void workMental() {
        if(isIdleOrAngry()) {
            // Can't work if not enough food or energy, if it's sick, too evil or there is maximum intelligence.
            if ((!ill) && (intelligence < 10) && (evilness <= 8) && (energy >= 2) && (food >= 1)) {
                intelligence = intelligence + intelligenceGainedWorkingMental;
                energy = energy - energyConsumedWorkingMental;
                animationsController.setScene("mental_" + state, 3, getNextIdle());
                manageStatsLimits();
                saveStats();
            }
            else{
                // He gesticulates saying "no".
                animationsController.setScene("say_no_" + state, 3, getNextIdle());
            }
        }
    }

    public void cuddle(){
        if(isIdleOrAngry()) {
            evilness = evilness + evilnessGainedWithCuddle;
            happiness = happiness + happinessGainedWithCuddle;

            // We check the pet type:
            if((type.equals("droidan")) || (type.equals("catiger"))){
                animationsController.setScene("cuddle", 3, getNextIdle());
            }else{
                animationsController.setScene("cuddle_" + state, 3, getNextIdle());
            }

            manageStatsLimits();
            saveStats();
        }
    }

    public void row(){
        if(isIdleOrAngry()) {
            evilness = evilness - evilnessConsumedWithRow;
            happiness = happiness - happinessConsumedWithRow;

            // We check the pet type:
            if((type.equals("droidan")) || (type.equals("catiger"))){
                animationsController.setScene("row", 3, getNextIdle());
            }else{
                animationsController.setScene("row_" + state, 3, getNextIdle());
            }

            manageStatsLimits();
            saveStats();
        }
    }
    
    /*--------------------------------------------------------------------------------------------------------*/
    // Shitting (and cleaning) related methods
    public void bath(){

        if(isIdleOrAngry()){

            // GET BONUS FOR CLEANING!!
            if((shitLevel > 0)){
                // Coins are given only when there was something to clean. The level reset and
                // background clearing always happen.
                Utils.addCoinsAndShowToast(Constants.PRIZE_CLEAN_SHIT, context);
            }

            // We clean up the shit level:
            shitLevel = 0;
        	
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);
            updateViews.setImageViewResource(R.id.backgroundImageView, android.R.color.transparent);
            mgr.updateAppWidget(appWidgetId, updateViews);
            
        	// We check the pet type:
            if((type.equals("droidan")) || (type.equals("catiger"))){
                animationsController.setScene("shower", 3, getNextIdle());
            }else{
                animationsController.setScene("shower_" + state, 3, getNextIdle());
            }
            
            saveStats();
        }
    }

    public void drawShit(int currentShitLevel){
    	
    	// We declare some stuff needed to manage the layout:
    	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);

        // We check the pet type:
    	int backgroundDrawableId = R.drawable.shit_1;
    	if((type.equals("droidan")) || (type.equals("catiger"))){
            switch(currentShitLevel){
                case 1:
                    backgroundDrawableId = R.drawable.shit_1_old;
                    break;
                case 2:
                    backgroundDrawableId = R.drawable.shit_2_old;
                    break;
                case 3:
                    backgroundDrawableId = R.drawable.shit_3_old;
                    break;
            }
        }else{
            switch(currentShitLevel){
                case 1:
                    if(widgetType.equals("")){
                        backgroundDrawableId = R.drawable.shit_1;
                    }else if(widgetType.equals("big") || widgetType.equals("huge")){
                        backgroundDrawableId = R.drawable.shit_1_big;
                    }
                    break;
                case 2:
                    if(widgetType.equals("")){
                        backgroundDrawableId = R.drawable.shit_2;
                    }else if(widgetType.equals("big") || widgetType.equals("huge")){
                        backgroundDrawableId = R.drawable.shit_2_big;
                    }
                    break;
                case 3:
                    if(widgetType.equals("")){
                        backgroundDrawableId = R.drawable.shit_3;
                    }else if(widgetType.equals("big") || widgetType.equals("huge")){
                        backgroundDrawableId = R.drawable.shit_3_big;
                    }
                    break;
            }
        }

        updateViews.setImageViewResource(R.id.backgroundImageView, backgroundDrawableId);
        mgr.updateAppWidget(appWidgetId, updateViews);
    }

    /*--------------------------------------------------------------------------------------------------------*/    
    // RPS Game related methods:
    public void startPlayingRSP(){

        if(isIdleOrAngry()) {
            // Can't play if sick or not enough food or energy:
            if((!ill) && (energy >= 1) && (food >= 1)){
                animationsController.setScene("playRSP");
            }else{
                // He gesticulates saying "no".
                animationsController.setScene("say_no_" + state, 3, getNextIdle());
            }
        }
    }

    public boolean isPetReadyToPlay(){
        // Each call raises happiness without clamping and always reports ready.
        happiness++;
        return true;
    }

    public void manageRockSelected(){
    	
    	// In all three handlers the scene names give the user's choice first. A user win lowers
    	// happiness and evilness, and a user loss raises both. These changes are neither clamped
    	// nor saved here, only by the next call that runs manageStatsLimits and saveStats.
    	if(animationsController.getScene().equals("playRSP")){
    		
    		double random = Math.random();
    	
	    	if(random < 0.333){
	    		animationsController.setScene("playRSP_rock_rock_tie", 1, "playRSP");
	    	}else if((random > 0.333) && (random < 0.666)){
	    		animationsController.setScene("playRSP_rock_scissors_win", 1, "playRSP");
	    		
	    		// Humor drop!
	            happiness--;
	            evilness--;
	            
	    	}else if(random > 0.666){	
	    		animationsController.setScene("playRSP_rock_paper_lose", 1, "playRSP");
	    		
	    		// Humor boost!
	            happiness++;
	            evilness++;
	            
	    	}
    	
    	}
    }

    public void manageScissorsSelected(){
    	
    	if(animationsController.getScene().equals("playRSP")){
    	
    		double random = Math.random();
    	
	    	if(random < 0.333){
	    		animationsController.setScene("playRSP_scissors_rock_lose", 1, "playRSP");
	    		
	    		// Humor boost!
	            happiness++;
	            evilness++;
	            
	    	}else if((random > 0.333) && (random < 0.666)){
	    		animationsController.setScene("playRSP_scissors_scissors_tie", 1, "playRSP");
	    		
	    		//Nothing
	    		
	    	}else if(random > 0.666){	
	    		animationsController.setScene("playRSP_scissors_paper_win", 1, "playRSP");
	    		// Humor drop!
	            happiness--;
	            evilness--;
	    	}
    	
    	}
    }

    public void managePaperSelected(){
    	
    	if(animationsController.getScene().equals("playRSP")){
    		
    		double random = Math.random();
    	
	    	if(random < 0.333){
	    		animationsController.setScene("playRSP_paper_rock_win", 1, "playRSP");
	    		// Humor drop!
	            happiness--;
	            evilness--;
	    	}else if((random > 0.333) && (random < 0.666)){
	    		animationsController.setScene("playRSP_paper_scissors_lose", 1, "playRSP");
	    		// Humor boost!
	            happiness++;
	            evilness++;
	    	}else if(random > 0.666){	
	    		animationsController.setScene("playRSP_paper_paper_tie", 1, "playRSP");
	    		
	    		//Nothing!
	    	}
    	}
    }

    public void stopPlayingRSP(){
        // Ends the game without saving the game's stat changes.
        animationsController.setScene(getNextIdle());
    }

    /*--------------------------------------------------------------------------------------------------------*/
    // Death and recovery methods:
    public void die() {
        // We set the dead state to true:
        dead = true;

        // We save the stats and set the style:
        saveStats();
        // The save above runs before stopLoopAlarm, so it stores the previous next_loop_time.
        setDeadStyle();
        
        //We stop the alarm loop:
        stopLoopAlarm();
    }

    public void setDeadStyle() {

    	AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), mgr.getAppWidgetInfo(appWidgetId).initialLayout);
        updateViews.setViewVisibility(R.id.illnessLayout, View.GONE);
        updateViews.setImageViewResource(R.id.backgroundImageView, android.R.color.transparent);
        mgr.updateAppWidget(appWidgetId, updateViews);
        
        animationsController.setScene("dead");
    }
    
    // This method will be called when the mate dies to save the time of death:
    private void setDeadTime(){
    	
        Calendar cal = Calendar.getInstance();
        // Called after die(), so deadTime reaches storage only through this second save.
        deadTime = cal.getTimeInMillis();
        saveStats();
    }

    /*--------------------------------------------------------------------------------------------------------*/    
    // Evolution related methods:

    private void setNextEvolutionDelay (long delayMillis){
    	
    	// -1 marks the last stage, and manageLoopAlarm then never calls manageEvolution again.
    	if(delayMillis == -1){
    		nextEvolutionTime = -1;
    	}else{
    		
	    	Calendar cal = Calendar.getInstance();
	        nextEvolutionTime = cal.getTimeInMillis() + delayMillis;
    	}
    }

    private void manageEvolution (){
    	
        // If the pet is sleeping, let's wake him:
        if (asleep){
            wake();
        }
        
        if(state.equals("0")){
            // Reset the food quantity:
            food = 0;
            
            evolve("1");
        }        
        else if (state.equals("1")){
            evolve("2");
        }
        // <childhood>:
        else if (state.equals("2")){
            // We check how many good conditions the mate accomplished so far:
            int globalScore = 0;

            // Estimated Weight
            double estimatedWeight = CHILD_ESTIMATED_WEIGHT;

            // Each of the five checks adds one point, and more than 3 means at least four. For
            // example, weight 50, happiness 6, intelligence 5, strength 3 and evilness 5 score 4,
            // which gives "3a".
            if(weight < estimatedWeight){
                globalScore++;
            }

            // Happiness
            if(happiness > 4){
                globalScore++;
            }
            // Intelligence
            if(intelligence > 4){
                globalScore++;
            }
            // Strength
            if(strength > 4){
                globalScore++;
            }
            // Evilness
            if(evilness < 6){
                globalScore++;
            }

            // Let's choose teen branch:
            if(globalScore > 3){
                evolve("3a");
            }else{
                evolve("3b");
            }
        }
        // <teenage>:
        else if (state.equals("3a")){
            // We check how many good conditions the mate accomplished so far:
            int globalScore = 0;

            // Estimated Weight
            double estimatedWeight = TEEN_ESTIMATED_WEIGHT;

            if(weight < estimatedWeight){
                globalScore++;
            }
            // Happiness
            if(happiness > 4){
                globalScore++;
            }
            // Intelligence
            if(intelligence > 4){
                globalScore++;
            }
            // Strength
            if(strength > 4){
                globalScore++;
            }
            // Evilness
            if(evilness < 6){
                globalScore++;
            }

            // Let's choose adult branch:
            if(globalScore > 3){
                // From 3a the pet reaches 4a or 4b. From 3b it reaches only 4b or 4c.
                evolve("4a");
            }else{
                evolve("4b");
            }
        }
        else if (state.equals("3b")){
            // We check how many good conditions the mate accomplished so far:
            int globalScore = 0;

            // Estimated Weight
            double estimatedWeight = TEEN_ESTIMATED_WEIGHT;

            if(weight < estimatedWeight){
                globalScore++;
            }
            // Happiness
            if(happiness > 4){
                globalScore++;
            }
            // Intelligence
            if(intelligence > 4){
                globalScore++;
            }
            // Strength
            if(strength > 4){
                globalScore++;
            }
            // Evilness
            if(evilness < 6){
                globalScore++;
            }

            // Let's choose adult branch:
            if(globalScore > 3){
                evolve("4b");
            }else{
                evolve("4c");
            }
        }
        // <adult>
        else if ((state.equals("4a")) || (state.equals("4b")) || (state.equals("4c"))){
            // Pet stops growing (that is, evolving):
            evolve("oldie");
        }
	}
    
    // This is an auxiliar method to set the new state and all its related aspects:
    public void evolve(String nextState){
    	
		// We move the mate to the next state with all the stuff to make it happen:
        if (nextState.equals("1")){
            String temporalState = "0b";

            state = "1";
            // "idle_0b" plays once and then hands over to getNextIdle's pose. State is set first
            // so that pose uses "1".
            animationsController.setScene("idle_" + temporalState, 1, getNextIdle());
            // Every stopLoopAlarm in evolve is immediately overwritten by startLoopAlarm.
            stopLoopAlarm();
            startLoopAlarm(GRUB_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(GRUB_EVOLUTION_DELAY);
        }
        // <childhood>:
        else if (nextState.equals("2")){
            state = "2";
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(CHILD_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(CHILD_EVOLUTION_DELAY);
        }
        // <teenage>:
        else if (nextState.equals("3a")){
            state = "3a";
            // goodBranch is set only here and never cleared.
            goodBranch = true;
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(TEEN_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(TEEN_EVOLUTION_DELAY);
        }
        else if (nextState.equals("3b")){
            state = "3b";
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(TEEN_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(TEEN_EVOLUTION_DELAY);
        }
        // <adult>:
        else if (nextState.equals("4a")){
            state = "4a";
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(ADULT_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(ADULT_EVOLUTION_DELAY);
        }
        else if (nextState.equals("4b")){
            state = "4b";
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(ADULT_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(ADULT_EVOLUTION_DELAY);
        }
        else if (nextState.equals("4c")){
            state = "4c";
            animationsController.setScene(getNextIdle());
            stopLoopAlarm();
            startLoopAlarm(ADULT_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(ADULT_EVOLUTION_DELAY);
        }
        // <oldie (last state)>
        else if (nextState.equals("oldie")){
            // After reaching the oldie state the pet stops growing:
            stopLoopAlarm();
            // The oldie step leaves state at 4a, 4b or 4c. Only the -1 evolution time marks the
            // end.
            startLoopAlarm(GRUB_ALARM_LOOP_DELAY);
            setNextEvolutionDelay(-1);
        }

        // Every evolve call, including the oldie step and an unmatched nextState, costs 1
        // intelligence and 1 strength, clamped at 0.
        intelligence--;
        strength--;

        manageStatsLimits();
        saveStats();
    }

    /*--------------------------------------------------------------------------------------------------------*/    
    // Stats related methods:
	private void manageStatsLimits (){
	        
        // We check the stats limits:
        if(food > 10){
            food = 10;
        }
        // This resends the hunger notification on every call while food is 0, not only when food
        // first drops. Happiness (type 2) and energy (type 3) work the same way.
        if(food <= 0) {
            food = 0;
            if(!dead) {
                launchPetNotification(PetNotificationsService.STARVING_NOTIFICATION_TYPE);
            }
        }

        if(happiness > 10){
            happiness = 10;
        }
        if(happiness <= 0) {
            happiness = 0;
            if(!dead) {
                launchPetNotification(PetNotificationsService.SAD_NOTIFICATION_TYPE);
            }
        }

        if(intelligence > 10){
            intelligence = 10;
        }
        if(intelligence < 0){
            intelligence = 0;
        }
        if(energy > 10){
            energy = 10;
            
            //with 50% probability we wake him up if he's sleeping:
            if(Math.random() > 0.5){
                // wake() does nothing when awake, so this matters only for a sleeping pet.
                wake();
            }
        }
        if(energy <= 0){
            energy = 0;
            if(!dead) {
                launchPetNotification(PetNotificationsService.TIRED_NOTIFICATION_TYPE);
            }
        }
        if(strength > 10){
            strength = 10;
        }
        if(strength < 0){
            strength = 0;
        }
        if(evilness > 10){
            evilness = 10;
        }
        if(evilness < 0){
            evilness = 0;
        }
        // Weight has only a lower bound.
        if(weight < minWeight){
            weight = minWeight;
        }
	}

	private void saveStats() {

        // Finally, we save his stats in the same shared_preferences name:
    	SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefs_editor = prefs.edit();

        prefs_editor.putBoolean("use_notifications_" + appWidgetId, useNotifications);
    	prefs_editor.putString("type_" + appWidgetId, type);
        prefs_editor.putString("state_" + appWidgetId, state);
        prefs_editor.putBoolean("good_branch_" + appWidgetId, goodBranch);

        prefs_editor.putLong("creation_time_" + appWidgetId, creationTime);
        prefs_editor.putLong("next_evolution_time_" + appWidgetId, nextEvolutionTime);
        prefs_editor.putLong("next_loop_time_" + appWidgetId, nextLoopAlarmMillis);

        prefs_editor.putInt("weight_" + appWidgetId, weight);
        prefs_editor.putInt("happiness_" + appWidgetId, happiness);
        prefs_editor.putInt("intelligence_" + appWidgetId, intelligence);
        prefs_editor.putInt("food_" + appWidgetId, food);
        prefs_editor.putInt("energy_" + appWidgetId, energy);
        prefs_editor.putInt("strength_" + appWidgetId, strength);
        prefs_editor.putInt("evilness_" + appWidgetId, evilness);

        prefs_editor.putLong("dead_time_" + appWidgetId, deadTime);
        prefs_editor.putBoolean("dead_" + appWidgetId, dead);
        prefs_editor.putBoolean("asleep_" + appWidgetId, asleep);
        prefs_editor.putBoolean("ill_" + appWidgetId, ill);
        // This key has no underscore before the widget ID, unlike the others. resume reads the
        // same spelling, so both must change together or stored shit levels are lost.
        prefs_editor.putInt("shit_level" + appWidgetId, shitLevel);

        // commit writes synchronously, so the values are stored before the method returns.
        prefs_editor.commit();
    }

    public void resume() {

        // We retrieve the mate stats from the SharedPreferences:
    	SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);

        // For a widget ID with nothing stored, these defaults give no notifications, type
        // "droidan", an egg, and 0 for every stat, unlike the constructor's starting values.
        useNotifications = prefs.getBoolean("use_notifications_" + appWidgetId, false);
    	type = prefs.getString("type_" + appWidgetId, "droidan");
        state = prefs.getString("state_" + appWidgetId, "0");
        goodBranch = prefs.getBoolean("good_branch_" + appWidgetId, false);

        // We set the current state idle animation:
        animationsController.setScene("idle_" + state);

        creationTime = prefs.getLong("creation_time_" + appWidgetId, 0);
        nextEvolutionTime = prefs.getLong("next_evolution_time_" + appWidgetId, 0);
        nextLoopAlarmMillis = prefs.getLong("next_loop_time_" + appWidgetId, 0);

        weight = prefs.getInt("weight_" + appWidgetId, 0);
        happiness = prefs.getInt("happiness_" + appWidgetId, 0);
        intelligence = prefs.getInt("intelligence_" + appWidgetId, 0);
        food = prefs.getInt("food_" + appWidgetId, 0);
        energy = prefs.getInt("energy_" + appWidgetId, 0);
        strength = prefs.getInt("strength_" + appWidgetId, 0);
        evilness = prefs.getInt("evilness_" + appWidgetId, 0);

        deadTime = prefs.getLong("dead_time_" + appWidgetId, 0);
        // dead is read before asleep and ill, so the sleep and illness styles are restored only
        // for a living pet.
        dead = prefs.getBoolean("dead_" + appWidgetId, false);
        asleep = prefs.getBoolean("asleep_" + appWidgetId, false);
        if(asleep && !dead){
            animationsController.setScene("sleep_" + state);
            setSleepStyle();
        }
        // shitLevel is read before putIll, whose save would otherwise store the unloaded 0.
        shitLevel = prefs.getInt("shit_level" + appWidgetId, 0);
        ill = prefs.getBoolean("ill_" + appWidgetId, false);
        if(ill && !dead){
            putIll();
        }

        if(shitLevel > 0){
            drawShit(shitLevel);
        }
        // die() runs after drawShit, so its dead style clears the background drawn just above.
        if(dead){
            die();
        }

        // We reset the loop alarm:
        stopLoopAlarm();

        if(dead){
            // die() above stopped it, and a dead pet keeps it stopped.
        }else if(state.equals("1")) {
            startLoopAlarm(GRUB_ALARM_LOOP_DELAY);
        }else if (state.equals("2")){
            startLoopAlarm(CHILD_ALARM_LOOP_DELAY);
        }else if(state.equals("3a") || state.equals("3b")){
            startLoopAlarm(TEEN_ALARM_LOOP_DELAY);
        }else if (state.equals("4a") || state.equals("4b") || state.equals("4c")){
            startLoopAlarm(ADULT_ALARM_LOOP_DELAY);
        }

        // Recomputes the rest pose from the loaded stats. A sleeping, dead or egg pet keeps the
        // scene set above.
        if(isIdleOrAngry()){
            animationsController.setScene(getNextIdle());
        }
        
        // Finally, we save everything:
        saveStats();        
    }

    /**
     * From the call sites, the types are 0 food, 1 illness, 2 happiness and 3 energy. Nothing is
     * sent when useNotifications is off.
     */
    private void launchPetNotification(int notificationType) {
        if(useNotifications) {
            Intent serviceIntent = new Intent(getContext(), PetNotificationsService.class);
            serviceIntent.putExtra("notificationType", notificationType);
            serviceIntent.putExtra("petName", getName());
            serviceIntent.putExtra("petType", type);
            serviceIntent.putExtra("petState", state);
            serviceIntent.putExtra("appWidgetId", appWidgetId);
            getContext().startService(serviceIntent);
        }
    }
}
