/*
 * Runs the coin store screen for one widget, identified by the appWidgetId taken from the
 * launching intent. A ViewAnimator holds the category icons and one ListView per category. Tapping
 * an icon builds a fresh StoreListItemAdapter from the store JSON section, sets the title and
 * slides to that category's page. Each adapter gets two handlers: mUpdateCoinsHandler refreshes
 * the coin balance, and mUpdateListHandler rebuilds the list named in msg.arg1 while keeping its
 * scroll position. Back returns from a category to the categories page with the slide reversed,
 * and onResume refreshes the balance after the purchase screen closes.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.google.analytics.tracking.android.EasyTracker;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;

import org.json.JSONObject;

import calvalia.widgets.droidpetwidgetlib.adapters.StoreListItemAdapter;
import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.components.DPWTextView;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class StoreActivity extends Activity {

	/**
	 * One list per store category; each stays without an adapter until its icon is tapped, and
	 * mUpdateListHandler replaces that adapter later.
	 */
	private ListView mGamesListView;
	private ListView mExtrasListView;
	private ListView mClosetListView;
	private ListView mPetsListView;
	private ListView mCrittersListView;
	private ListView mScenesListView;

	private SharedPreferences sharedPrefs;
	private Pet pet;

	private DPWTextView mCurrentCoins;
	private ViewAnimator mViewAnimator;
	private DPWTextView mStoreTitle;

	/**
	 * Stays -1 when the intent has no extras; becomes INVALID_APPWIDGET_ID when extras exist but
	 * lack the widget id key.
	 */
	private int appWidgetId = -1;

	/**
	 * Length in milliseconds of all four slide animations.
	 */
	private final int DURATION = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		sharedPrefs = this.getApplicationContext().getSharedPreferences(
				BrandingManager.getInstance(getApplicationContext())
						.getSharedPrefsName(), Context.MODE_PRIVATE);
		pet = UpdateService.petsHashMap.get(appWidgetId);
		ImageView coinsButton = (ImageView) findViewById(R.id.store_my_coins_button);
		coinsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the purchase screen for the same widget; when it closes, onResume posts a
				// coin refresh, so the balance shown here catches up.
				Intent intent = new Intent(StoreActivity.this,
						InAppPurchaseActivity.class);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);
				startActivity(intent);
			}
		});

		this.mCurrentCoins = (DPWTextView) this
				.findViewById(R.id.store_current_coins_text);
		// Concatenating with an empty string hands setText a string; if a bare int were passed,
		// setText would treat it as a string resource id.
		this.mCurrentCoins.setText("" + Utils.readCurrentCoins(this));

		mGamesListView = (ListView) findViewById(R.id.store_games_list);
		mExtrasListView = (ListView) findViewById(R.id.store_extras_list);
		mPetsListView = (ListView) findViewById(R.id.store_pets_list);
		mCrittersListView = (ListView) findViewById(R.id.store_critters_list);
		mScenesListView = (ListView) findViewById(R.id.store_scenes_list);
		mClosetListView = (ListView) findViewById(R.id.store_closet_list);

		mViewAnimator = ((ViewAnimator) findViewById(R.id.store_view_animator));
		// Default direction is forward: the new page enters from the right and the old one leaves
		// to the left. onBackPressed swaps these only for the return trip.
		mViewAnimator.setInAnimation(inFromRightAnimation());
		mViewAnimator.setOutAnimation(outToLeftAnimation());

		mStoreTitle = (DPWTextView) findViewById(R.id.store_title);

		ImageView bGames = (ImageView) findViewById(R.id.store_games_icon);
		// The icon is looked up by resource name at runtime in res/raw, so renaming the raw SVG
		// file breaks this lookup without a compile error.
		int svgIdGames = this.getResources().getIdentifier("icon_store_games",
				"raw", this.getPackageName());
		SVG drawableGames = SVGParser.getSVGFromResource(this.getResources(),
				svgIdGames);
		// SVGParser turns the parsed vector into a PictureDrawable, which the ImageView then draws
		// like any other drawable.
		Drawable myIconGames = drawableGames.createPictureDrawable();
		bGames.setImageDrawable(myIconGames);
		bGames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_games));
				// A new adapter is built on every tap, so reopening a category always reflects the
				// current store JSON rather than a cached list.
				mGamesListView
						.setAdapter(generateStoreListAdapter("games"));
				// The Constants index must match the child order inside the ViewAnimator layout,
				// or the wrong page is shown.
				mViewAnimator.setDisplayedChild(Constants.STORE_GAMES);
			}
		});
		ImageView bExtras = (ImageView) findViewById(R.id.store_extras_icon);
		int svgIdExtras = this.getResources().getIdentifier(
				"icon_store_extras", "raw", this.getPackageName());
		SVG drawableExtras = SVGParser.getSVGFromResource(this.getResources(),
				svgIdExtras);
		Drawable myIconExtras = drawableExtras.createPictureDrawable();
		bExtras.setImageDrawable(myIconExtras);
		bExtras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_extras));
				mExtrasListView
						.setAdapter(generateStoreListAdapter("extras"));
				mViewAnimator.setDisplayedChild(Constants.STORE_EXTRAS);
			}
		});
		// Remaining icons repeat the games pattern; each section key must exist in the store JSON
		// and each Constants index must match its page.
		ImageView bPets = (ImageView) findViewById(R.id.store_pets_icon);
		int svgIdPets = this.getResources().getIdentifier("icon_store_pets",
				"raw", this.getPackageName());
		SVG drawablePets = SVGParser.getSVGFromResource(this.getResources(),
				svgIdPets);
		Drawable myIconPets = drawablePets.createPictureDrawable();
		bPets.setImageDrawable(myIconPets);
		bPets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_pets));
				mPetsListView
						.setAdapter(generateStoreListAdapter("pets"));
				mViewAnimator.setDisplayedChild(Constants.STORE_PETS);
			}
		});
		ImageView bCritters = (ImageView) findViewById(R.id.store_critters_icon);
		int svgIdCritters = this.getResources().getIdentifier(
				"icon_store_critters", "raw", this.getPackageName());
		SVG drawableCritters = SVGParser.getSVGFromResource(
				this.getResources(), svgIdCritters);
		Drawable myIconCritters = drawableCritters.createPictureDrawable();
		bCritters.setImageDrawable(myIconCritters);
		bCritters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_critters));
				mCrittersListView
						.setAdapter(generateStoreListAdapter("critters"));
				mViewAnimator.setDisplayedChild(Constants.STORE_CRITTERS);
			}
		});
		ImageView bScenes = (ImageView) findViewById(R.id.store_scenes_icon);
		int svgIdScenes = this.getResources().getIdentifier("icon_store_scenes",
				"raw", this.getPackageName());
		SVG drawableScenes = SVGParser.getSVGFromResource(this.getResources(),
				svgIdScenes);
		Drawable myIconScenes = drawableScenes.createPictureDrawable();
		bScenes.setImageDrawable(myIconScenes);
		bScenes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_scenes));
				mScenesListView
						.setAdapter(generateStoreListAdapter("scenes"));
				mViewAnimator.setDisplayedChild(Constants.STORE_SCENES);
			}
		});

		ImageView bCloset = (ImageView) findViewById(R.id.store_closet_icon);
		int svgIdCloset = this.getResources().getIdentifier("icon_store_closet",
				"raw", this.getPackageName());
		SVG drawableCloset = SVGParser.getSVGFromResource(this.getResources(),
				svgIdCloset);
		Drawable myIconCloset = drawableCloset.createPictureDrawable();
		bCloset.setImageDrawable(myIconCloset);
		bCloset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mStoreTitle.setText(getResources().getString(
						R.string.store_category_closet));
				mClosetListView
						.setAdapter(generateStoreListAdapter("closet"));
				mViewAnimator.setDisplayedChild(Constants.STORE_CLOSET);
			}
		});

	}

	@Override
	public void onBackPressed() {

		// Only at the categories page does back leave the activity; from any category it returns
		// to the categories page.
		if (mViewAnimator.getDisplayedChild() == Constants.STORE_CATEGORIES) {
			super.onBackPressed();
		} else {
			mStoreTitle.setText(getResources().getString(
					R.string.in_app_purchases_title));
			// Reverse animations must be set before setDisplayedChild so this switch slides left
			// to right; they are restored right after so the next forward tap slides the usual
			// way.
			mViewAnimator.setInAnimation(inFromLeftAnimation());
			mViewAnimator.setOutAnimation(outToRightAnimation());
			mViewAnimator.setDisplayedChild(Constants.STORE_CATEGORIES);
			mViewAnimator.setInAnimation(inFromRightAnimation());
			mViewAnimator.setOutAnimation(outToLeftAnimation());
		}
	}

	/**
	 * X moves from +1.0 to 0.0 of the parent width, so with a 480 px parent the view starts 480 px
	 * to the right and slides into place; Y does not move.
	 */
	private Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(DURATION);
		// AccelerateInterpolator starts slowly and speeds up toward the end of the slide.
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Outgoing page moves from 0 to -1.0 parent widths, ending fully off the left edge.
	 */
	private Animation outToLeftAnimation() {

		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(DURATION);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}

	/**
	 * Mirror of inFromRightAnimation, used only when going back: starts one parent width to the
	 * left.
	 */
	private Animation inFromLeftAnimation() {

		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(DURATION);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	/**
	 * Mirror of outToLeftAnimation for the back transition: the category page leaves to the right.
	 */
	private Animation outToRightAnimation() {
		Animation outToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outToRight.setDuration(DURATION);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper and the
	 * text update runs on the UI thread even when the message is sent from elsewhere.
	 */
	private Handler mUpdateCoinsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mCurrentCoins = (DPWTextView) findViewById(R.id.store_current_coins_text);
			mCurrentCoins.setText("" + Utils.readCurrentCoins(StoreActivity.this));

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Posting rather than setting the text directly routes every balance update through the
		// same handler the adapters use.
		mUpdateCoinsHandler.sendMessage(new Message());
		Utils.saveInSharedPreferences(this, "current_view", "3");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics session start, paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this); 

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}

	private StoreListItemAdapter generateStoreListAdapter(String jsonKey) {
		// Critters, pets and closet use the big-image row layout; all other sections use the
		// standard row.
		int adapter = R.layout.adapter_store_list_item;
		if (jsonKey.equals("critters")
				|| jsonKey.equals("pets")
				|| jsonKey.equals("closet")) {
			adapter = R.layout.adapter_store_list_item_big_image;
		}
		// The JSON is fetched on every call, so every rebuild sees the latest store data.
		String json = StoreManager.getJson(this);

		ArrayList<JSONObject> items = StoreManager.getListOfItemsBySection(
				this, json, jsonKey);

		// Passing both handlers lets a row ask this activity to refresh the balance and rebuild
		// its own list after a purchase.
		StoreListItemAdapter customAdapter = new StoreListItemAdapter(this,
				adapter, items, jsonKey, null, this.appWidgetId, mUpdateCoinsHandler,
				mUpdateListHandler);

		return customAdapter;
	}
	
	private Handler mUpdateListHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
		   
		   // msg.arg1 carries the Constants index of the category to rebuild; other values fall
		   // through all cases and do nothing. Each case saves the scroll position, swaps in a
		   // fresh adapter, then restores the position.
		   switch (msg.arg1) {
		    case Constants.STORE_GAMES:
		     int posGames[] = getCurrentListPositionAndIndex(mGamesListView);
		     StoreListItemAdapter adaptGames = generateStoreListAdapter("games");
		     mGamesListView.setAdapter(adaptGames);
		     adaptGames.notifyDataSetChanged();
		     // Restores the saved position: if row 5 was first visible with its top at -30 px, row
		     // 5 is placed 30 px above the list top again, so the user does not jump.
		     mGamesListView.setSelectionFromTop(posGames[0], posGames[1]);
		     break;
		    case Constants.STORE_EXTRAS:
		     int posExtras[] = getCurrentListPositionAndIndex(mExtrasListView);
		     StoreListItemAdapter adaptExtras = generateStoreListAdapter("extras");
		     mExtrasListView.setAdapter(adaptExtras);
		     adaptExtras.notifyDataSetChanged();
		     mExtrasListView.setSelectionFromTop(posExtras[0], posExtras[1]);
		     break;
		    case Constants.STORE_PETS:
		     int posPets[] = getCurrentListPositionAndIndex(mPetsListView);
		     StoreListItemAdapter adaptPets = generateStoreListAdapter("pets");
		     mPetsListView.setAdapter(adaptPets);
		     adaptPets.notifyDataSetChanged();
		     mPetsListView.setSelectionFromTop(posPets[0], posPets[1]);
		     break;
		    case Constants.STORE_CRITTERS:
		     int posCritters[] = getCurrentListPositionAndIndex(mCrittersListView);
		     StoreListItemAdapter adaptCritters = generateStoreListAdapter("critters");
		     mCrittersListView.setAdapter(adaptCritters);
		     adaptCritters.notifyDataSetChanged();
		     mCrittersListView.setSelectionFromTop(posCritters[0], posCritters[1]);
		     break;
		    case Constants.STORE_SCENES:
		     int posScenes[] = getCurrentListPositionAndIndex(mScenesListView);
		     StoreListItemAdapter adaptScenes = generateStoreListAdapter("scenes");
		     mScenesListView.setAdapter(adaptScenes);
		     adaptScenes.notifyDataSetChanged();
		     mScenesListView.setSelectionFromTop(posScenes[0], posScenes[1]);
		     break;
		    case Constants.STORE_CLOSET:
		     int posCloset[] = getCurrentListPositionAndIndex(mClosetListView);
		     StoreListItemAdapter adaptCloset = generateStoreListAdapter("closet");
		     mClosetListView.setAdapter(adaptCloset);
		     adaptCloset.notifyDataSetChanged();
		     mClosetListView.setSelectionFromTop(posCloset[0], posCloset[1]);
		     break; 
		   }
		  }
	 };
	 
	 /**
	  * Returns {first visible adapter position, top offset in pixels of the first visible row}.
	  * Child 0 is that row, so a row scrolled 40 px off the top gives -40; an empty list has no
	  * child and gives offset 0.
	  */
	 private int[] getCurrentListPositionAndIndex(ListView list) {
	  int index = list.getFirstVisiblePosition();
	  View v = list.getChildAt(0);
	  int[] result = { index, (v == null) ? 0 : v.getTop() };
	  return result;
	 }
}
