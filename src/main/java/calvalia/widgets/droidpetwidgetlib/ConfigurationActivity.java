package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.UUID;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;

/**
 * Three-phase wizard that configures one home-screen widget instance. Every setting it saves is
 * keyed by the widget id, so several widgets keep separate pets.
 */
public class ConfigurationActivity extends Activity {

	private int appWidgetId;
	private TextView txtTitle;
	private ImageView shadowImageView;
	private RelativeLayout galleriesLayout;
	private CustomGallery glrPets, glrBackgrounds;
	private LinearLayout controlsLayout;
	private EditText etPetName;
	private Button btnPrevious, btnNext, btnOk, btnCancel;
	private ImageView selectedPetCopy, selectedBackgroundCopy;
	
	private Context self = this;
	private int wizardPhase = 1; // current phase of the wizard (1 = pet type, 2 = background, 3 = pet name)

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard stays hidden until phase 3 asks for it explicitly for the name field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		// The launching intent must carry extras; when the id extra is absent the value is
		// INVALID_APPWIDGET_ID.
		appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		// Result is canceled unless the user completes the wizard
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Set before any UI is built, so leaving with back, or with Cancel in phase 1, reports
		// cancellation and the host does not add the widget.
		setResult(RESULT_CANCELED, resultValue);

		setContentView(R.layout.configuration);

		// check json version and update preferences if necessary
		StoreManager.checkJsonVersion(this);
		
		// Initialize layout objects
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		shadowImageView = (ImageView) findViewById(R.id.shadow_image_view);
		galleriesLayout = (RelativeLayout) findViewById(R.id.galleries_layout);
		controlsLayout = (LinearLayout) findViewById(R.id.controls_layout);
		etPetName = (EditText) findViewById(R.id.name_edittext);

		// Gallery of all available pets
		glrPets = (CustomGallery) findViewById(R.id.pets_gallery);	
		glrPets.setAdapter(new PetTypesGalleryImageAdapter(this, getResources()));
		glrPets.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Clicks are ignored once phase 2 has hidden the pet gallery.
				if (glrPets.getVisibility() == View.VISIBLE) { // [BEGIN] Only Active if glrPets view is in foreground mode
					
					if ((glrPets.getSelectedItem().toString() == "dogwolf") && (glrPets.getSelectedItemId() == R.raw.dogwolf_buyme)) { // DogWolf has been selected
						showBuyFullDialog();
					
					} // [END] DogWolf has been selected
				} // [END] Only Active if glrPets view is in foreground mode
			}
		});

		// Gallery of all available backgrounds
		glrBackgrounds = (CustomGallery) findViewById(R.id.background_gallery);
		glrBackgrounds.setAdapter(new GalleryImageAdapter(this));

		// Buttons initialization
		btnPrevious = (Button) findViewById(R.id.previous_button);
		btnNext = (Button) findViewById(R.id.next_button);

		// Previous button logic: move to previous item
		btnPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phase 1 shows the pet gallery and phase 2 the background gallery. These buttons
				// scroll whichever one is visible by simulating D-pad presses. Phase 3 hides both
				// buttons.
				if (glrBackgrounds.getVisibility() != View.VISIBLE) {
					glrPets.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				} else {
					glrBackgrounds.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				}
			}
		});

		// Next button logic: move to next item
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (glrBackgrounds.getVisibility() != View.VISIBLE) {
					glrPets.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else {
					glrBackgrounds.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		});

		btnOk = (Button) findViewById(R.id.ok_button);
		btnCancel = (Button) findViewById(R.id.cancel_button);		

		// Ok button logic: pass to the next phase
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This check runs before the phase checks, so while the locked pet is selected OK
				// only opens the purchase dialog and the phase does not advance.
				if ((glrPets.getSelectedItem().toString() == "dogwolf") && (glrPets.getSelectedItemId() == R.raw.dogwolf_buyme)) { // DogWolf has been selected
					showBuyFullDialog();
				}
				
				else if (wizardPhase == 1) { // [BEGIN] First Phase: choose between pets 

					txtTitle.setText(R.string.configuration_background);
					
					// Shrinks the pet copy to 40% around its own centre over 200 ms. Fill-after
					// keeps it at that size, so the pet stays small over the background gallery.
					ScaleAnimation scaleAnimation = new ScaleAnimation(1,0.4F, 1,0.4F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
					scaleAnimation.setDuration(200);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setInterpolator(new AccelerateInterpolator());
					
					glrPets.setVisibility(View.INVISIBLE);
					glrBackgrounds.setVisibility(View.VISIBLE);

					// The pet gallery is now hidden, so a copy of the selected view is added to
					// galleriesLayout to keep the chosen pet on screen. Cancel in phase 2 removes
					// this copy.
					ImageView selectedImageView = (ImageView)glrPets.getSelectedView();

					selectedPetCopy = new ImageView(self);
					selectedPetCopy.setLayoutParams(selectedImageView.getLayoutParams());
					selectedPetCopy.setImageDrawable(selectedImageView.getDrawable());

					galleriesLayout.addView(selectedPetCopy);
					selectedPetCopy.startAnimation(scaleAnimation);

					shadowImageView.setVisibility(View.GONE);					

					wizardPhase = 2;
				} // [END] First Phase: choose between pets 

				else if (wizardPhase == 2) { // [BEGIN] Second Phase: choose between backgrounds
					txtTitle.setText(R.string.configuration_pet_name);

					glrBackgrounds.setVisibility(View.INVISIBLE); // make the background gallery disappear

					// Set the selected background on the galleries layout, in case user presses cancel
					ImageView selectedImageView = (ImageView)glrBackgrounds.getSelectedView();
					selectedBackgroundCopy = new ImageView(self);
					selectedBackgroundCopy.setLayoutParams(selectedImageView.getLayoutParams());
					selectedBackgroundCopy.setImageDrawable(selectedImageView.getDrawable());
					galleriesLayout.addView(selectedBackgroundCopy);

					// Bring the selected pet copy on top of it
					selectedPetCopy.bringToFront();

					btnPrevious.setVisibility(View.INVISIBLE);
					btnNext.setVisibility(View.INVISIBLE);
					etPetName.setVisibility(View.VISIBLE);
					// The copies were added after the controls, so without this they could cover
					// the name field and the buttons.
					controlsLayout.bringToFront();
					etPetName.requestFocus();

					InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// An implicit request is needed because the activity-wide soft input mode
					// hides the keyboard at start.
					manager.showSoftInput(etPetName, InputMethodManager.SHOW_IMPLICIT);

					btnOk.setText(R.string.configuration_finish);

					wizardPhase = 3;
				}  // [END] Second Phase: choose between backgrounds
				else if (wizardPhase == 3) { // [BEGIN] Third Phase: choose pet name
					// Store the preferences
					SharedPreferences prefs = self.getSharedPreferences(BrandingManager.getInstance(getApplicationContext()).getSharedPrefsName(), Context.MODE_PRIVATE);
					Editor edit = prefs.edit();
					
					// Check which widget provider is related to this widget configuraton
					
					Context context = ConfigurationActivity.this;
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					// The widget's provider class decides the size type. A provider that matches
					// none of the three leaves the type key unwritten.
					AppWidgetProviderInfo widgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
					String pack = BrandingManager.getInstance(getApplicationContext()).getAppPackage();
					ComponentName normalTamagotchiWidget = new ComponentName(pack, pack + ".TamagotchiWidgetProvider");
					ComponentName bigTamagotchiWidget = new ComponentName(pack, pack + ".TamagotchiWidgetProviderBig");
					ComponentName hugeTamagotchiWidget = new ComponentName(pack, pack + ".TamagotchiWidgetProviderHuge");
					
					// an empty string saved in preferences corresponds to the normal widget
					if (widgetProviderInfo.provider.equals(normalTamagotchiWidget)) {
						edit.putString(Constants.PREF_WIDGET_TYPE_KEY + appWidgetId, Constants.WIDGET_NORMAL);
					} else if (widgetProviderInfo.provider.equals(bigTamagotchiWidget)){
						edit.putString(Constants.PREF_WIDGET_TYPE_KEY + appWidgetId, Constants.WIDGET_BIG);
					} else if (widgetProviderInfo.provider.equals(hugeTamagotchiWidget)){
						edit.putString(Constants.PREF_WIDGET_TYPE_KEY + appWidgetId, Constants.WIDGET_HUGE);
					}
					
					edit.commit();
					
					// name_<id> contains the name of the pet
					edit.putString(Constants.PREF_NAME_KEY + appWidgetId, etPetName.getText().toString());
					edit.commit();

					// type_<id> contains the type of the pet
					edit.putString(Constants.PREF_TYPE_KEY + appWidgetId, glrPets.getSelectedItem().toString());
					edit.commit();

					// background_<id> contains the identifier of the background
					edit.putString(Constants.PREF_BACKGROUND_KEY + appWidgetId, glrBackgrounds.getSelectedItem().toString());
					edit.commit();

					// use_notifications_<id> tells whether notifications are enabled
					edit.putBoolean(Constants.PREF_USE_NOTIFICATIONS_KEY + appWidgetId, true);
					edit.commit();

					// reset the state; this is useful when a new widget is created and there is still stuff of a previous widget
					// for the same widget id (it can happen if the widget is removed by the user, and thus there is not an active widget
					// for the same appWidgetId, but the UpdateService doesn't know that, hence it still keeps its pet in memory.)
					if (UpdateService.petsHashMap.containsKey(appWidgetId)) {
						// Removal uses the same id as the lookup. Writing null for the state key
						// removes it, so the new pet does not resume the old one's state.
						UpdateService.petsHashMap.remove(Integer.valueOf(appWidgetId));
						edit.putString(Constants.PREF_STATE_KEY + appWidgetId, null);
						edit.commit();
					}

					// generate a random uuid for synchronization
					edit.putString(Constants.PREF_UUID_KEY + appWidgetId, UUID.randomUUID().toString());
					// A fresh random UUID is stored on each completed configuration, even when a
					// widget id is reused.
					edit.commit();

					// Call the update service
					PendingIntent pendingIntent = TamagotchiWidgetProvider.makeControlPendingIntent(self, "update", appWidgetId);
					try {
						// If the update intent was cancelled, the failure is only printed and the
						// wizard still finishes with RESULT_OK.
						pendingIntent.send();
					} catch (CanceledException e) {
						e.printStackTrace();
					}


					// Return the configured widget id as a successful result
					Intent resultIntent = new Intent();
					resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// RESULT_OK with the same widget id tells the host to add the widget.
					setResult(RESULT_OK, resultIntent);
					finish();
				} // [END] Third Phase: choose pet name
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Cancel steps back one phase. Only phase 1 closes the activity, which keeps the
				// RESULT_CANCELED set in onCreate.
				if (wizardPhase == 1) {
					finish();
				} else if (wizardPhase == 2) {
					txtTitle.setText(R.string.configuration_pet_type);

					// Remove the selected pet copy from the galleries layout
					galleriesLayout.removeView(selectedPetCopy);

					// Allow the user to choose the pet again
					glrBackgrounds.setVisibility(View.INVISIBLE);
					glrPets.setVisibility(View.VISIBLE);
					shadowImageView.setVisibility(View.VISIBLE);
					
					wizardPhase = 1;
				} else if (wizardPhase == 3) {
					txtTitle.setText(R.string.configuration_background);

					// Remove the selected background copy image view from the galleries layout
					galleriesLayout.removeView(selectedBackgroundCopy);

					// Allow the user to choose the background again
					glrBackgrounds.setVisibility(View.VISIBLE);

					// Show the buttons again
					btnPrevious.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);

					// Hide the edit text
					etPetName.setVisibility(View.INVISIBLE);
					// Keeps the buttons above the background gallery that was shown again.
					controlsLayout.bringToFront();

					btnOk.setText(R.string.configuration_next);

					wizardPhase = 2;
				}
			}
		});
	}
	
	
	/**
	 * Purchase prompt for the locked pet. Both the image and the button open the full app's store
	 * page, and a touch outside the dialog dismisses it.
	 */
	private void showBuyFullDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.setContentView(R.layout.configuration_dialog);
		dialog.setCanceledOnTouchOutside(true);
		
		TextView headerView = (TextView) dialog.findViewById(R.id.configurationDialogHeader);
		TextView textView = (TextView) dialog.findViewById(R.id.configurationDialogText);
		
		ImageView buyImg = (ImageView)dialog.findViewById(R.id.configurationBuyMeImg);
		buyImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(Constants.DROIDPET_URL)));
			}
		});
		Button buyButton = (Button) dialog.findViewById(R.id.configurationBuyButton);
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{				
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(Constants.DROIDPET_URL)));
			}
		});
		dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop, so each visible period is
		// reported once.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
