/*
 * Hosts one widget's screens as tabs, each an activity started with the same appWidgetId: pet,
 * statistics, ranking when the pet exists, store and settings. onCreate reads the widget id,
 * starting tab and interstitial flag from the intent, builds the tabs, checks the store JSON
 * version, then sets up ads if branding allows them. Ads use a house banner plus an AdMob banner
 * and optional interstitial, all reporting to this class as AdListener. A received ad hides the
 * house banner, and dismissing the interstitial starts StartTabsActivityService with the widget id
 * and tab index.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.UUID;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.ranking.RankingActivity;
import calvalia.widgets.droidpetwidgetlib.services.StartTabsActivityService;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;

public class TabsActivity extends TabActivity implements AdListener {
	private static final String LOG_TAG = "AdLog";

	/**
	 * Widget id passed to every tab, and the tab index sent along when the interstitial is
	 * dismissed.
	 */
	private int appWidgetId;
	private LinearLayout adLayout;
	private LinearLayout droidpetAdView;
	private AdView adView;
	private InterstitialAd interstitial;
	private int currentTab;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);

		Intent incomingIntent = getIntent();

		Bundle extras = incomingIntent.getExtras();
		// Defaults apply when the intent has no extras: widget -1, first tab, interstitial
		// allowed.
		appWidgetId = -1;
		currentTab = 0;
		boolean showInterstitial = true;
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			currentTab = extras.getInt("selected_tab_index", 0);
			showInterstitial = extras.getBoolean(
					"show_interstitial", true);
		}

		// Must run after the extras are read, because prepareTabs uses appWidgetId and currentTab.
		prepareTabs();

		StoreManager.checkJsonVersion(this);

		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Branding decides whether any ads show; without them adView and interstitial stay null,
		// which onDestroy checks for.
		if (BrandingManager.getInstance(this).showAds()) {
			droidpetAdView = (LinearLayout) findViewById(R.id.droidpetAdView);
			TextView homeAdText = (TextView) findViewById(R.id.droidpetAdText);
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"fonts/vanilla.ttf");
			homeAdText.setTypeface(tf);

			// Tapping the house banner opens the app's store listing with an ACTION_VIEW intent.
			droidpetAdView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=calvalia.widgets.droidpetwidget")));
				}
			});
			// AdMob
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			// Listener is set before loading, so onReceiveAd can hide the house banner once a real
			// banner arrives.
			adView.setAdListener(this);
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			if (showInterstitial) {
				interstitial = new InterstitialAd(this,
						"YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				AdRequest interstitialAdRequest = new AdRequest();
				interstitial.loadAd(interstitialAdRequest);
				// The same listener serves both ads; onReceiveAd tells them apart by reference.
				interstitial.setAdListener(this);
			}

		} else {
			adLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Tabs are added in the order mypet, statistics, Ranking, in_app_purchases, settings, and
	 * currentTab indexes that order. Ranking is added only when a pet exists, so index 2 means
	 * Ranking with a pet and the store without one.
	 */
	private void prepareTabs() {
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass(this, MyPetActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		spec = tabHost
				.newTabSpec("mypet")
				.setIndicator(getString(R.string.my_pet_title),
						getResources().getDrawable(
								R.drawable.ic_menu_info_details))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, StatisticsActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		spec = tabHost
				.newTabSpec("statistics")
				.setIndicator(getString(R.string.statistics_title),
						getResources().getDrawable(
								R.drawable.ic_menu_sort_by_size))
				.setContent(intent);
		tabHost.addTab(spec);

		Pet pet = UpdateService.petsHashMap.get(appWidgetId);

		if (pet != null) {
			intent = new Intent().setClass(this, RankingActivity.class);

			SharedPreferences sharedPrefs = this.getApplicationContext()
					.getSharedPreferences(
							BrandingManager
									.getInstance(getApplicationContext())
									.getSharedPrefsName(), Context.MODE_PRIVATE);

			// A UUID is created once per widget and saved with commit, so the ranking tab always
			// receives the same id for that widget.
			if (sharedPrefs.getString("uuid_" + appWidgetId, null) == null) {
				Editor edit = sharedPrefs.edit();
				edit.putString("uuid_" + appWidgetId, UUID.randomUUID()
						.toString());
				edit.commit();
			}

			String uuid = sharedPrefs.getString("uuid_" + appWidgetId, null);
			String widgetType = sharedPrefs.getString(
					"widget_type_" + appWidgetId, "");
			String widgetBackground = sharedPrefs.getString(
					"background_" + appWidgetId, "");

			intent.putExtra("type", pet.type);
			intent.putExtra("state", pet.state);
			intent.putExtra("name", pet.getName());
			intent.putExtra("uuid", uuid);
			intent.putExtra("age", pet.getAgeString());

			// Stats are sent as strings.
			intent.putExtra("happiness", Integer.toString(pet.happiness));
			intent.putExtra("intelligence", Integer.toString(pet.intelligence));
			intent.putExtra("strength", Integer.toString(pet.strength));
			intent.putExtra("evilness", Integer.toString(pet.evilness));
			// Country comes from the locale of the pet's context configuration.
			intent.putExtra("country", pet.getContext().getResources()
					.getConfiguration().locale.getCountry());
			intent.putExtra("widget_type", widgetType);
			intent.putExtra("widget_background", widgetBackground);
			intent.putExtra("use_notifications", pet.useNotifications);

			spec = tabHost
					.newTabSpec("Ranking")
					.setIndicator(getString(R.string.ranking_button),
							getResources().getDrawable(
									R.drawable.ic_menu_mapmode))
					.setContent(intent);
			tabHost.addTab(spec);
		} else {
			// Without a pet the activity is asked to finish, but the rest of this method still
			// runs and adds the remaining tabs.
			finish();
		}

		// In app purchases tab
		intent = new Intent().setClass(this, StoreActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		spec = tabHost
				.newTabSpec("in_app_purchases")
				.setIndicator(getString(R.string.in_app_purchases_title),
						getResources().getDrawable(R.drawable.ic_coins_l))
				.setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, SettingsActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		spec = tabHost
				.newTabSpec("settings")
				.setIndicator(getString(R.string.settings_title),
						getResources().getDrawable(R.drawable.ic_menu_manage))
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.setCurrentTab(currentTab);

	}

	@Override
	public void onDestroy() {
		// Ad resources are released before super.onDestroy while the views still exist.
		if (adView != null) {
			adView.destroy();
		}
		if (interstitial != null) {
			interstitial.stopLoading();
		}

		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.d(LOG_TAG, "onDismissScreen");
		// Starts the service with the same widget id and current tab index once the interstitial
		// closes.
		Intent i = new Intent(getApplicationContext(),
				StartTabsActivityService.class);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		i.putExtra("selected_tab_index", currentTab);
		getApplicationContext().startService(i);

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		String message = "onFailedToReceiveAd (" + error + ")";
		Log.d(LOG_TAG, message);
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(LOG_TAG, "onLeaveApplication");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d(LOG_TAG, "onPresentScreen");

	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d(LOG_TAG, "onReceiveAd");
		// Any received ad, banner or interstitial, hides the house banner.
		droidpetAdView.setVisibility(View.GONE);
		Log.d("OK", "Received Interestitial ad");
		// Only the interstitial is shown here; the banner is already in the layout and displays
		// itself.
		if (ad == interstitial) {
			interstitial.show();
		}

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
}
