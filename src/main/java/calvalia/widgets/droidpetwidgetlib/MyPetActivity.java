/*
 * Shows one widget's pet full screen. onCreate reads the widget id from the launching intent and
 * takes the Pet for that id from UpdateService.petsHashMap; if none is cached yet, it fills the
 * map and sends the widget an "update" intent. It then loads the animations, draws the pet SVG and
 * wires the photo and coins buttons. Each onResume rebuilds the layered scene: it draws the
 * background, then closet items, then critters into a fresh container, and redraws the pet only
 * when its state changed. The pet, the widget id and the prefs are static, so all instances share
 * them.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

public class MyPetActivity extends Activity {

	private ImageView mPetImageView;
	/**
	 * Static, so these fields outlive a single activity instance. If a later launch carries no
	 * extras, appWidgetId keeps the previous launch's value, or -1 if there was none.
	 */
	private static SharedPreferences sharedPrefs;
	private static Pet pet;
	private static int appWidgetId = -1;
	/**
	 * Holds the pet.state that was drawn last; onResume compares it with the pet's current state
	 * so the SVG is parsed again only when the state has changed.
	 */
	private String mCurrentDrawnPet;
	private Animation mLoopAnim, mTouchAnim, mAnimGrinch, mAnimReno,
			mAnimCrittivan, mAnimCandy, mAnimFetus, mLoopAnimCloset;
	private RelativeLayout mMyPetLayersParentContainer;
	private RelativeLayout mMyPetLayersContainer;
	private ImageView mScenesImageView;
	private Boolean mTouchEnabled = true;
	/**
	 * Width of the display in pixels; drawCritters uses it to bound the random horizontal position
	 * of "fetus" critters.
	 */
	private int mDisplayWidth;
	private TextView mCurrentCoinsTextView;
	// Photo
	private String mPathPhoto;
	public static final String CAMERA_DIRECTORY = "DroidPet";
	private File capturedImageFile;
	private int mSoundResourceId = 0;
	private MediaPlayer mp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_pet); //layout with critters and pet image
		
		
		// ANIMATIONS
		mLoopAnim = AnimationUtils.loadAnimation(this,
				R.anim.anim_bounce_pet_infinite);
		mLoopAnimCloset = AnimationUtils.loadAnimation(this,
				R.anim.anim_bounce_closet_infinite);
		mTouchAnim = AnimationUtils.loadAnimation(this, R.anim.anim_touch_pet);
		// When a touch animation finishes, the pet goes back to the endless bounce and touches are
		// accepted again.
		mTouchAnim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) { 
				mPetImageView.startAnimation(mLoopAnim);
				mTouchEnabled = true;
				
			}
			});

		mAnimGrinch = AnimationUtils.loadAnimation(this,
				R.anim.anim_critter_grinch);
		mAnimReno = AnimationUtils.loadAnimation(this, R.anim.anim_critter_reno);
		mAnimCrittivan = AnimationUtils.loadAnimation(this,
				R.anim.anim_critter_crittivan);
		mAnimCandy = AnimationUtils.loadAnimation(this,
				R.anim.anim_critter_candy);
		mAnimFetus = AnimationUtils.loadAnimation(this,
				R.anim.anim_critter_fetus);

		// Get widgetID
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// If extras exist but hold no widget id, AppWidgetManager.INVALID_APPWIDGET_ID is
			// stored.
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Initialize pet obj.
		sharedPrefs = getApplicationContext().getSharedPreferences(
				BrandingManager.getInstance(getApplicationContext())
						.getSharedPrefsName(), Context.MODE_PRIVATE);

		// Get pet from hashmap
		if (UpdateService.petsHashMap.get(appWidgetId) == null) {
			// No pet is cached for this id, so checkPetsHashMap is asked to populate the map from
			// prefs. The "update" control intent is then sent so the widget refreshes too. The
			// lookup below depends on the map having been filled here.
			UpdateService.checkPetsHashMap(appWidgetId, sharedPrefs,
					getApplicationContext());
			
			PendingIntent updatepending = TamagotchiWidgetProvider.makeControlPendingIntent(getApplicationContext(), "update", appWidgetId);
			try {
				updatepending.send();
			} catch (CanceledException e) {
				e.printStackTrace();
			}
			
		}

		pet = UpdateService.petsHashMap.get(appWidgetId);

		// Coins
		mCurrentCoinsTextView = (TextView) findViewById(R.id.currentCoinsTextView);
		// The coin count is read here and read again on every resume, so coins bought in
		// InAppPurchaseActivity show up on return.
		mCurrentCoinsTextView.setText(String.valueOf(Utils
				.readCurrentCoins(this)));

		// BACKGROUND SCENE
		mScenesImageView = (ImageView) findViewById(R.id.svg_pet_bg_imageview);
		
		// PET NAME
		TextView name = (TextView) findViewById(R.id.my_pet_name);
		
		try {
			// A missing pet or name leaves the label empty instead of stopping the activity.
			name.setText(pet.getName().toString());
		} catch (Exception e) {
			name.setText("");
		}

		// PET CHARACTER
		mMyPetLayersParentContainer = (RelativeLayout) findViewById(R.id.myPetLayersParentContainer);

		Display mDisplay = getWindowManager().getDefaultDisplay();
		mDisplayWidth = mDisplay.getWidth();
		
		mPetImageView = (ImageView) findViewById(R.id.svg_pet_imageview);
		mPetImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		
		// drawPet runs here once so the pet appears right away; onResume only redraws it after a
		// state change.
		drawPet(); 
		
		ImageView photoButton = (ImageView) findViewById(R.id.my_pet_photo_button);
		photoButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				//capture picture
				
				
				RelativeLayout InnerLayout = (RelativeLayout) findViewById(R.id.my_pet_relative_layout);
				// With the drawing cache enabled, getDrawingCache returns a bitmap of the whole
				// inner layout as it is shown.
				InnerLayout.setDrawingCacheEnabled(true);
				
				final Bitmap b = InnerLayout.getDrawingCache();
				// b is the live cache and is written to disk while caching is still on. bCopy is
				// an independent copy, so the dialog thumbnail stays valid after caching is turned
				// off below.
				final Bitmap bCopy = Bitmap.createBitmap(InnerLayout.getDrawingCache());
				
				//save image in SD card
				
				File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM), CAMERA_DIRECTORY);
				
				// Create the storage directory if it does not exist
				if (! mediaStorageDir.exists()){
					if (! mediaStorageDir.mkdirs()){
						// A failed mkdirs is only logged. The file write below then fails, and its
						// exception is caught and printed; the dialog still opens.
						Log.d("DPW Camera", "failed to create directory");
					}
				}
				
				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.ENGLISH).format(new Date());
				
				// This gives DCIM/DroidPet/IMG_yyyyMMdd_HHmmss.png. Locale.ENGLISH keeps the
				// digits ASCII on any device. Two captures in the same second share a name, and
				// the second overwrites the first.
				mPathPhoto=mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png";
				
				capturedImageFile = new File(mPathPhoto);
				
				OutputStream os;
				try {
					capturedImageFile.createNewFile(); 
					os = new FileOutputStream(capturedImageFile);
					// PNG is lossless, so the quality value 90 has no effect on the output.
					b.compress(CompressFormat.PNG, 90, os);
					os.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				InnerLayout.setDrawingCacheEnabled(false);
				
				//show capture picture
				
				final Dialog captureDialog = new Dialog(MyPetActivity.this);
				captureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				captureDialog.setContentView(R.layout.capture_dialog);
				// The dialog is closed by tapping outside it.
				captureDialog.setCanceledOnTouchOutside(true);
				
				ImageView captureThumbnail = (ImageView) captureDialog.findViewById(R.id.capture_thumbnail);
				captureThumbnail.setImageBitmap(bCopy);

                Button shareButton = (Button) captureDialog.findViewById(R.id.share_capture_button);
                shareButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                    	
                    	EasyTracker easyTracker = EasyTracker.getInstance(MyPetActivity.this);

                		// Records an analytics event for every tap on share, whether or not a
                		// target app is then chosen.
                		easyTracker.send(MapBuilder
                			.createEvent("ui_action",     // Event category (required)
                						 "button_press",  // Event action (required)
                						 "share_picture",   // Event label
                						 null)            // Event value
                		    .build()
                		);
                		
						// Compose the share message
						String title = getString(R.string.twitter_my_pet) + " '"
								+ pet.getName().toString()
								+ ". DroidPetWidget for Android";
						// Each stat is multiplied by 10 and printed as a percentage; for example,
						// happiness 7 gives "70%".
						String desc = getString(R.string.twitter_my_pet) + " '"
								+ pet.getName().toString() + "' "
								+ getString(R.string.twitter_has) + " "
								+ pet.getAgeString() + " "
								+ getString(R.string.twitter_days) + ", "
								+ pet.weight
								+ getString(R.string.weight_measure) + ", "
								+ getString(R.string.twitter_is) + " "
								+ pet.happiness * 10 + "% "
								+ getString(R.string.twitter_happy) + ", "
								+ pet.intelligence * 10 + "% "
								+ getString(R.string.twitter_intelligence)
								+ ", " + pet.strength * 10 + "% "
								+ getString(R.string.twitter_strength) + " "
								+ getString(R.string.twitter_and) + " "
								+ pet.evilness * 10 + "% "
								+ getString(R.string.twitter_spoiled)
								+ ". #DroidPetWidget for #Android";
						
                    	Intent share = new Intent(Intent.ACTION_SEND);
                		share.setType("image/png");
                		// Shares the file written by this capture through a file URI, together
                		// with the subject and body composed above.
                		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(capturedImageFile));
                		share.putExtra(Intent.EXTRA_SUBJECT, title);
                		share.putExtra(Intent.EXTRA_TEXT, desc);
                	    startActivity(Intent.createChooser(share, "Share Image"));
                    }
                });

				captureDialog.show();
				
				//add picture to gallery
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(mPathPhoto);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				getApplicationContext().sendBroadcast(mediaScanIntent);
			}
		});
		

		ImageView coinsButton = (ImageView) findViewById(R.id.my_pet_coins_button);
		coinsButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				final Intent intent = new Intent(MyPetActivity.this,
						InAppPurchaseActivity.class);
				// Forwards the same widget id so the purchase screen works on this widget's pet.
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);
				
				startActivity(intent);
				
				
			}
		});
		
	}

	@Override
	protected void onResume() { 
		super.onResume();
		
		//set current view
		Utils.saveInSharedPreferences(this, "current_view", "0");
		
		// Coins
		mCurrentCoinsTextView = (TextView) findViewById(R.id.currentCoinsTextView);
		mCurrentCoinsTextView.setText(String.valueOf(Utils
				.readCurrentCoins(this)));

		// PET CHARACTER
		if (!pet.state.equals(mCurrentDrawnPet))
			drawPet();
		
		//set frame layout
		mMyPetLayersParentContainer.removeAllViews();
		// The parent is emptied and a new container is added on every resume, so closet items and
		// critters from the previous resume are not stacked a second time.
		mMyPetLayersContainer = new RelativeLayout(this);
		mMyPetLayersContainer.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mMyPetLayersParentContainer.addView(mMyPetLayersContainer);

		// The scene goes into mScenesImageView, not into the container. Closet items are added
		// before critters, so critters draw above them.
		drawScene();
		drawClosetItems();
		drawCritters();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop to track time on this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	private void drawPet() {

		String svgSuffix = pet.state;


		String svgPath;

		// A dead pet always uses the raw resource "dead". Otherwise the name is type_state; for
		// example, type "droidan" with state "2" gives "droidan_2".
		if (pet.dead) {
			svgPath = "dead";
		} else {
			svgPath = pet.type + "_" + svgSuffix;
		}

		// getIdentifier returns 0 when no raw resource has that name.
		int svgIdentifier = getResources().getIdentifier(svgPath, "raw",
				getPackageName());

		SVG svg = SVGParser.getSVGFromResource(getResources(), svgIdentifier);
		Drawable drawable = svg.createPictureDrawable();
		mPetImageView.setImageDrawable(drawable);
		// The view tag records the pet type that was drawn.
		mPetImageView.setTag(pet.type);
		mPetImageView.startAnimation(mLoopAnim);

		mCurrentDrawnPet = pet.state;
	}

	private void drawScene() {
		// A scene is either a plain name or name_0x followed by hex digits; either way the
		// resource name is "item_" plus the name part.
		String activeScene = StoreManager.getActiveScene(this, appWidgetId);

		if (activeScene == null || activeScene.length() < 1) {
			// With no active scene stored, or an empty one, this default recolored gradient is
			// used.
			activeScene = "gradient_0xFFF1E5DF";
		}

		String svgBgPath;
		SVG svgBg;
		String[] activeSceneParts = null;

		if (activeScene.contains("_0x")) {

			activeSceneParts = activeScene.split("_");
			// For example, "gradient_0xFFF1E5DF" splits into "gradient" and "0xFFF1E5DF", which
			// selects raw resource "item_gradient".
			svgBgPath = "item_" + activeSceneParts[0];
		} else {
			svgBgPath = "item_" + activeScene;
		}

		int svgBgIdentifier = getResources().getIdentifier(svgBgPath, "raw",
				getPackageName());

		if (activeSceneParts != null) {

			String hexColorString = activeSceneParts[1].substring(2);
			// The "0x" is dropped first. Eight hex digits can exceed the int range, so they are
			// parsed as a long and then narrowed to int, which keeps the bit pattern as a color
			// int.
			int targetColor = (int) Long.parseLong(hexColorString, 16);

			// The artwork is recolored: Constants.CHROMA_COLOR in it is replaced by targetColor.
			svgBg = SVGParser.getSVGFromResource(getResources(),
					svgBgIdentifier, Constants.CHROMA_COLOR, targetColor);
		} else {
			svgBg = SVGParser.getSVGFromResource(getResources(), svgBgIdentifier);
		}

		Drawable bgDrawable = svgBg.createPictureDrawable();
		mScenesImageView.setImageDrawable(bgDrawable);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mScenesImageView.setLayoutParams(lp);
	}

	private void drawClosetItems() {

		// Check if pet is dead or egg
		if (pet.dead || pet.state.equals("0")) {
			// Dead pets and eggs (state "0") wear no closet items.
			return;
		}

		ArrayList<String> activeClosetItems = StoreManager
				.getActiveClosetItems(this, appWidgetId);

		for (String activeClosetItem : activeClosetItems) {

			// Egg state falls back to the state "1" item artwork
			String s = pet.state;

			if (pet.state.equals("0")) {
				s = "1";
			}

			// For example, item "hat" on a "droidan" pet in state "2" loads "item_hat_droidan_2".
			// Each item therefore needs artwork for every type and state.
			String svgClosetItemPath = "item_" + activeClosetItem + "_"
					+ pet.type + "_" + s;

			int svgClosetIdentifier = getResources().getIdentifier(
					svgClosetItemPath, "raw", getPackageName());

			SVG svgClosetItem = SVGParser.getSVGFromResource(getResources(),
					svgClosetIdentifier);

			Drawable closetItemDrawable = svgClosetItem.createPictureDrawable();
			ImageView closetItemImageView = new ImageView(this);
			closetItemImageView.setImageDrawable(closetItemDrawable);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			closetItemImageView.setLayoutParams(lp);
			mMyPetLayersContainer.addView(closetItemImageView);
			
			// Start animation
			closetItemImageView.startAnimation(mLoopAnimCloset);
		}
	}

	private void drawCritters() {

		ArrayList<String> activeCritters = StoreManager.getActiveCritters(this,
				appWidgetId);

		for (String activeCritter : activeCritters) {

			// Each critter is added first and then placed according to its name. candycane,
			// crittivan, reno and grinch need an exact match; fetus matches any name that contains
			// it. Any other name keeps the default layout at the top left and gets no animation.
			String svgCritterPath = "item_" + activeCritter;

			int svgCritterIdentifier = getResources().getIdentifier(
					svgCritterPath, "raw", getPackageName());

			SVG svgCritter = SVGParser.getSVGFromResource(getResources(),
					svgCritterIdentifier);

			Drawable critterDrawable = svgCritter.createPictureDrawable();

			ImageView critterImageView = new ImageView(this);

			critterImageView.setImageDrawable(critterDrawable);
			mMyPetLayersContainer.addView(critterImageView);


			if (activeCritter.equals("candycane")) {
				RelativeLayout.LayoutParams lpCandy = new RelativeLayout.LayoutParams(
						200, 200);
				lpCandy.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lpCandy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpCandy.setMargins(-50, 0, 0, 100);
				critterImageView.setLayoutParams(lpCandy);
				critterImageView.startAnimation(mAnimCandy);
			}

			if (activeCritter.contains("fetus")) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						200, 200);

				// The left margin is random in [0, width - 100); on a 720-pixel display that is 0
				// to 619. A fetus therefore moves to a new spot on every resume.
				int randomMargin = (int) (Math.random() * (mDisplayWidth - 100));

				lp.setMargins(randomMargin, 0, 0, 100);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				critterImageView.setLayoutParams(lp);
				critterImageView.startAnimation(mAnimFetus);
				
			}

			if (activeCritter.equals("crittivan")) {
				RelativeLayout.LayoutParams lpCritti = new RelativeLayout.LayoutParams(
						200, 200);
				lpCritti.setMargins(-20, 0, 0, 100);
				lpCritti.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpCritti.addRule(RelativeLayout.CENTER_VERTICAL);
				critterImageView.setLayoutParams(lpCritti);
				critterImageView.startAnimation(mAnimCrittivan);
			}

			if (activeCritter.equals("reno")) {
				RelativeLayout.LayoutParams lpReno = new RelativeLayout.LayoutParams(
						200, 200);
				lpReno.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lpReno.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpReno.setMargins(0, 0, 50, 100);
				critterImageView.setLayoutParams(lpReno);
				critterImageView.startAnimation(mAnimReno);
			}

			if (activeCritter.equals("grinch")) {
				RelativeLayout.LayoutParams lpReno = new RelativeLayout.LayoutParams(
						200, 200);
				lpReno.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpReno.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpReno.setMargins(50, 0, 0, 100);
				critterImageView.setLayoutParams(lpReno);
				critterImageView.startAnimation(mAnimGrinch);
			}

		}
	}

	/**
	 * Keeps the ImageView passed to setImage; all three callbacks do nothing.
	 */
	public class MyAnimationListener implements AnimationListener {
		  ImageView view;
		  public void setImage(ImageView view){
		    this.view = view;
		  }
		  public void onAnimationEnd(Animation animation) {
		  }
		  public void onAnimationRepeat(Animation animation) {
		  }
		  public void onAnimationStart(Animation animation) {
		  }
		}
}
