package calvalia.widgets.droidpetwidgetlib;

/**
 * Shared keys and values. Preference keys ending in "_" are prefixes with the widget id appended,
 * e.g. PREF_NAME_KEY + 42 gives "name_42".
 */
public class Constants {
	
	 // JSON Keys
    public static final String JSON_VERSION = "9/12/2013";	//The version of the JSON file
    
    /**
     * These keys must match the field names used in store.json.
     */
    public static final String JSON_GAMES_KEY = "games"; 	// The key of the array with games ids in store.json
    public static final String JSON_EXTRAS_KEY = "extras"; 	// The key of the array with extras ids in store.json
    public static final String JSON_PETS_KEY = "pets"; 		// The key of the array with pets ids in store.json
    public static final String JSON_CRITTERS_KEY = "critters"; // The key of the array with critter ids in store.json
    public static final String JSON_SCENES_KEY = "scenes";	// The key of the array with scene ids in store.json
    public static final String JSON_CLOSET_KEY = "closet";	// The key of the array with closet ids in store.json
    public static final String JSON_CLOSET_HATS_KEY = "hats";  // The key of the array with hats ids in store.json
    public static final String JSON_CLOSET_GLASSES_KEY = "glasses";  // The key of array with glasses ids in store.json
  
    public static final String JSON_ID_KEY = "id"; // The id of the item
    public static final String JSON_OWNED_KEY = "owned"; // Tells whether is the item is owned or not
    public static final String JSON_ACTIVE_KEY = "active"; //Tells whether is the item (if it is either a pet or a scene) is active
    public static final String JSON_PRICE_KEY = "price"; // The price of the item
    
    // Preferences Keys
    public static final String PREF_STORE_JSON = "store_json"; //The store JSON key
    public static final String PREF_JSON_VERSION = "json_version";	//The version of the JSON file in Preferences
    
    public static final String PREF_ACTIVE_CRITTERS = "active_critters"; //The active critters key
    /**
     * Saved preferences use this exact key string. Changing its spelling makes earlier saved
     * values unreachable.
     */
    public static final String PREF_ACTIVE_CLOSET = "actove_closet";
 
    
    /**
     * Written by ConfigurationActivity for each new widget, suffixed with its widget id.
     */
    public static final String PREF_NAME_KEY = "name_"; //The pet name key
    public static final String PREF_TYPE_KEY = "type_"; //The pet type key
    public static final String PREF_BACKGROUND_KEY = "background_"; //The background key
    public static final String PREF_USE_NOTIFICATIONS_KEY = "use_notifications_"; //Whether notifications are used
    
    /**
     * Per-pet state. Like the keys above, each is suffixed with the widget id.
     */
    public static final String PREF_ASLEEP_KEY = "asleep_"; //The flag to know if the pet is asleep
    public static final String PREF_DEAD_KEY = "dead_"; //The flag to know if the pet is dead
    public static final String PREF_ILL_KEY = "ill_"; //When ill, the pet should be cured.
    public static final String PREF_GOOD_BRANCH_KEY = "good_branch_"; //The pet evolves in the good or in the bad branch?
    public static final String PREF_ENERGY_KEY = "energy_"; //The energy value key
    public static final String PREF_HAPPINESS_KEY = "happiness_"; //The happiness value key
    public static final String PREF_INTELLIGENCE_KEY = "intelligence_"; //The intelligence value key
    public static final String PREF_FOOD_KEY = "food_"; //The food value key
    public static final String PREF_STRENGTH_KEY = "strength_"; //The strength value key
    public static final String PREF_EVILNESS_KEY = "evilness_"; //The evilness value key
    public static final String PREF_WEIGHT_KEY = "weight_"; //The weight value key
    public static final String PREF_DEAD_TIME_KEY = "dead_time_"; //When the pet died
    
    public static final String PREF_SECURE_EXECUTION_KEY = "secure_execution_";
    public static final String PREF_NEXT_EVOLUTION_TIME_KEY = "next_evolution_time_"; //The time of evolution
    
    public static final String PREF_ACTIVE_SCENE = "active_scene"; //The active widget scene
        
    /**
     * The value is one of WIDGET_NORMAL, WIDGET_BIG or WIDGET_HUGE, chosen from the widget's
     * provider class.
     */
    public static final String PREF_WIDGET_TYPE_KEY = "widget_type_"; //The widget type (Tamagotchi = normal, huge or big)
    
    /**
     * Unlike the per-widget keys, this one has no trailing "_" separator.
     */
    public static final String PREF_SHIT_LEVEL_KEY = "shit_level"; // The amount of shit around
    
    /**
     * Holds a random UUID string generated each time a widget is configured.
     */
    public static final String PREF_UUID_KEY = "uuid_";

    public static final String PREF_CREATION_TIME_KEY = "creation_time_";
    /**
     * Removed by ConfigurationActivity when an in-memory pet is still held for a reused widget id.
     */
    public static final String PREF_STATE_KEY = "state_"; //The state variable (a string value)
    public static final String PREF_NEXT_LOOP_TIME_KEY = "next_loop_time_"; //The time of next state change
    
    
    // Twitter OAuth
    
    public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token"; 
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	// Twitter sends us back to this scheme:
	public static final String OAUTH_CALLBACK_SCHEME = "x-droidpetwidget-twitter";
	/**
	 * Derived from the scheme, so the callback URL and its scheme cannot diverge.
	 */
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://callback";

    
    // In-Apps Coins Constants
    public static final String firstCoinsSKU = "money_bundle_3500";
    /**
     * Coin bundle identifiers. They must equal the product ids configured for in-app billing.
     */
    public static final String secondCoinsSKU = "money_bundle_10000";
    public static final String thirdCoinsSKU = "money_bundle_25000";
    public static final String IN_APP_PURCHASE_SECURITY_PAYLOAD = "YOUR_PURCHASE_PAYLOAD";    
    
    
    // URL of the full DroidPet app in Google Play Store
    public static final String DROIDPET_URL = "http://play.google.com/store/apps/details?id=calvalia.widgets.droidpetwidget";
    
    // WIDGET TYPES
    
    public static final String WIDGET_NORMAL = "";
    /**
     * ConfigurationActivity stores WIDGET_NORMAL for TamagotchiWidgetProvider, WIDGET_BIG for
     * TamagotchiWidgetProviderBig and WIDGET_HUGE for TamagotchiWidgetProviderHuge.
     */
    public static final String WIDGET_BIG = "big";
    public static final String WIDGET_HUGE = "huge";
    
    
    // Tamagotchi States
    public static final String IDLE = "idle";
    public static final String SLEEP = "sleep";
    public static final String ANGRY = "angry";
    public static final String DEAD = "dead";
    public static final String CUDDLE = "cuddle";
    public static final String EAT_FAT = "eatfat";
    public static final String EAT_MEDIUM = "eatmedium";
    public static final String EAT_HEALTHY = "eathealthy";
    public static final String PHYSIC = "physic";
    public static final String MENTAL = "mental";
    public static final String SHOWER = "shower";
    public static final String MEDICINE = "medicine";
    public static final String PLAY_RSP = "playRSP";
    public static final String ROW = "row";
    public static final String SAY_NO = "say_no";
    
    /**
     * Results follow the pattern playRSP_<first move>_<second move>_<outcome for the first>. For
     * example, paper_rock_win means paper beats rock. All nine move pairs have exactly one
     * constant.
     */
    public static final String PLAY_RSP_PAPER_PAPER_TIE = "playRSP_paper_paper_tie";
    public static final String PLAY_RSP_PAPER_ROCK_WIN = "playRSP_paper_rock_win";
    public static final String PLAY_RSP_PAPER_SCISSORS_LOSE = "playRSP_paper_scissors_lose";
    public static final String PLAY_RSP_ROCK_PAPER_LOSE = "playRSP_rock_paper_lose";
    public static final String PLAY_RSP_ROCK_ROCK_TIE = "playRSP_rock_rock_tie";
    public static final String PLAY_RSP_ROCK_SCISSORS_WIN = "playRSP_rock_scissors_win";
    public static final String PLAY_RSP_SCISSORS_PAPER_WIN = "playRSP_scissors_paper_win";
    public static final String PLAY_RSP_SCISSORS_ROCK_LOSE = "playRSP_scissors_rock_lose";
    public static final String PLAY_RSP_SCISSORS_SCISSORS_TIE = "playRSP_scissors_scissors_tie";
    
    // Pets currently supported
    public static final String DOGWOLF_PET = "dogwolf";
    public static final String DROIDAN_PET = "droidan";
    public static final String REDROIDAN_PET = "redroidan";
    public static final String CATIGER_PET = "catiger";
    public static final String RECATIGER_PET = "recatiger";
    
    // Backgrounds currently supported
    public static final String BLACK_BACKGROUND = "blackBackground";
    public static final String WHITE_BACKGROUND = "whiteBackground";
    public static final String RED_BACKGROUND = "redBackground";
    public static final String BLUE_BACKGROUND = "blueBackground";
    public static final String GREEN_BACKGROUND = "greenBackground";
    public static final String YELLOW_BACKGROUND = "yellowBackground";
    public static final String PURPLE_BACKGROUND = "purpleBackground";
    public static final String SPRING_BACKGROUND = "springBackground";
    public static final String SPRING2_BACKGROUND = "spring2Background";
    public static final String PINK_BACKGROUND = "pinkBackground";
    public static final String ZEBRA_BACKGROUND = "zebraBackground";
    public static final String GRUNGE_BACKGROUND = "grungeBackground";
    public static final String MOTHERBOARD_BACKGROUND = "motherboardBackground";
    public static final String CAT_BACKGROUND = "catBackground";
    public static final String LEAF_BACKGROUND = "leafBackground";
    public static final String GRASS_BACKGROUND = "grassBackground";
    public static final String TRANSPARENT_BACKGROUND = "transparentBackground";
    public static final String RAINBOW_BACKGROUND = "rainbowBackground";
    public static final String CHRISTMAS_BACKGROUND = "christmasBackground";
    
    public static final String FAT_FOOD = "fatFood";
    public static final String MEDIUM_FOOD = "mediumFood";
    public static final String HEALTHY_FOOD = "healthyFood";
    
    
    public static final int CHROMA_COLOR = 0xFFE53288;
    
    
    
    // IDs of the tabs
    public static final int TAB_MY_PET = 0;
    /**
     * Tab ids are consecutive from 0 to 4.
     */
    public static final int TAB_STATISTICS = 1;
    public static final int TAB_RANKING = 2;
    public static final int TAB_STORE = 3;
    public static final int TAB_SETTINGS = 4;
    
    public static final String SELECTED_TAB_INDEX = "selected_tab_index";
    public static final String PREF_CURRENT_VIEW = "current_view";
    
    
    
    // Categories of the store
    public static final int STORE_CATEGORIES = 0;
    /**
     * Store category ids are consecutive from 0 to 6, with the category list itself at 0.
     */
    public static final int STORE_GAMES = 1;
    public static final int STORE_EXTRAS = 2;
    public static final int STORE_PETS = 3;
    public static final int STORE_CRITTERS = 4;
    public static final int STORE_SCENES = 5;
    public static final int STORE_CLOSET = 6;
    
	// HARD-CODED scene identifiers
    //scene identifier
    public static final String SCENE_DEFAULT = "gradient_0xFFF1E5DF";
    
    
    // PRIZE CONSTANTS
    public static final int PRIZE_SECOND_EVOLUTION = 70;
	/**
	 * The good branch pays more than the bad branch at the third evolution (100 vs 50) and at the
	 * fourth (200 vs 50).
	 */
	public static final int PRIZE_THIRD_GOOD_EVOLUTION = 100;
	public static final int PRIZE_FOURTH_GOOD_EVOLUTION = 200;
	public static final int PRIZE_THIRD_BAD_EVOLUTION = 50;
	public static final int PRIZE_FOURTH_BAD_EVOLUTION = 50;
	public static final int PRIZE_FOURTH_MIDDLE_EVOLUTION = 100;
	public static final int PRIZE_OLDIE_EVOLUTION = 350;
	public static final int PRIZE_CURE = 10;
	public static final int PRIZE_CLEAN_SHIT = 10;
	public static final int PRIZE_FIRST_EVOLUTION = 50;
	
	//Prize for Winning in Bubbles Game
	public static final int PRIZE_BUBBLES_GAME_LEVEL_COMPLETE = 5;
	/**
	 * There are three separate bubbles game prizes: per completed level (5), for five completed
	 * levels (10), and for the final level (300).
	 */
	public static final int PRIZE_BUBBLES_GAME_FIVE_LEVELS_COMPLETE = 10;
	public static final int PRIZE_BUBBLES_GAME_FINAL_LEVEL_COMPLETE = 300;

	//Ranking Category
	public static final String STORE_RANKING_ID = "ranking";
	
		public static final String SHOW_INTERSTITIAL = "show_interstitial";
		
		// Mediation Ids
		public static final String MEDIATION_ID = "YOUR_MEDIATION_ID";
		
		// Interstitial Constants
		public static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_UNIT_ID";
	    public static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	
}
