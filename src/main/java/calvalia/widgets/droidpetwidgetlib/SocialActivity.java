/*
 * Publishes a pet's statistics to Facebook without setting a layout of its own. onCreate reads the
 * widget id, looks up the pet and starts a Facebook login that asks for publish_stream. Once login
 * completes with a valid session, launchPostDialog builds a stream.publish attachment and opens
 * the post dialog. Login errors and cancellation, and each callback of the post dialog, show a
 * toast where needed and call finish. onActivityResult forwards results to the SDK so that a login
 * which runs through another activity can complete.
 */
package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.EasyTracker;

public class SocialActivity extends Activity 
{    
	/**
	 * Static, so it is shared across instances; onCreate writes it and the login callback reads
	 * it.
	 */
	private static Pet pet;
    /**
     * One client object serves both the login and the later post dialog, so the session obtained
     * by authorize is the one the dialog uses.
     */
    Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

    	Intent intent = this.getIntent();
    	Bundle extras = intent.getExtras();
    	
    	// Stays -1 without extras and becomes INVALID_APPWIDGET_ID when extras lack the key; in
    	// either case the map lookup can return null, which launchPostDialog checks.
    	int appWidgetId = -1;
    	if(extras != null)
    		appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    	
    	pet = UpdateService.petsHashMap.get(appWidgetId);
    	
        // Facebook Login if needed
        mFacebook.authorize(this, new String[] {"publish_stream"}, new Facebook.DialogListener() 
        {
            @Override
            public void onComplete(Bundle values) 
            {
            	// The post dialog opens only when the session is valid after login.
            	if(mFacebook.isSessionValid())
                    launchPostDialog(pet);
            }

            @Override
            public void onFacebookError(FacebookError error) 
            {
            	Toast.makeText(SocialActivity.this, R.string.facebook_login_error, Toast.LENGTH_LONG).show();
            	// Logs the SDK's message at info level under the "droidan" tag, alongside the
            	// toast shown to the user.
            	Log.i("droidan", "ERROR DE FACEBOOK AL INTENTAR LOGIN: " + error.getMessage());
            	finish();
            }

            @Override
            public void onError(DialogError e) 
            {
            	Toast.makeText(SocialActivity.this, R.string.facebook_login_error, Toast.LENGTH_LONG).show();
            	Log.i("droidan", "ERROR (no controlado por Facebook) AL INTENTAR LOGIN: " + e.getMessage());
            	finish();
            }

            @Override
            public void onCancel() 
            {
            	finish();
            }
        });
    }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) 
   {
      super.onActivityResult(requestCode, resultCode, data);
      // The Facebook SDK needs this forwarded result to finish a login that ran in another
      // activity; without it, the authorize listener would not be called on that path.
      mFacebook.authorizeCallback(requestCode, resultCode, data);
   }

   private void launchPostDialog(Pet pet)
   {
        Bundle myParams = new Bundle();
        
        // Requires both the pet and its state; otherwise no dialog opens and this method leaves
        // the activity open.
        if(pet != null && pet.state != null)
        {	
            String petType = pet.type;
            String petState = pet.state;
            // The image path repeats the type as both folder and file prefix: type T with state S
            // gives ".../pets/T/T_S.png".
            String imageURL = "http://games.example/images/apps/games/droidpetwidget/pets/" + petType + "/" + petType + "_" + petState + ".png";
            
            String name = this.getString(R.string.app_title);
            String aboutURL = "http://games.example/games.php";
            String statistics = this.getString(R.string.my_pet) + " '" + pet.getName().toString() + "' " + this.getString(R.string.statistics);
            // Builds age and weight followed by six attributes, each printed as value/10; for
            // example, happiness 7 becomes "7/10, " and energy, the last one, ends with "/10.".
            String description = this.getString(R.string.statistics_age) + " " + pet.getAgeString() + " " + this.getString(R.string.age_measure) + ", " +
                            this.getString(R.string.statistics_weight) + " " + pet.weight + this.getString(R.string.weight_measure) + ", " +
                            this.getString(R.string.statistics_happiness) + " " + pet.happiness + "/10, " +
                            this.getString(R.string.statistics_intelligence) + " " + pet.intelligence + "/10, " +
                            this.getString(R.string.statistics_strength) + " " + pet.strength + "/10, " +
                            this.getString(R.string.statistics_evilness) + " " + pet.evilness + "/10, " +
                            this.getString(R.string.statistics_food) + " " + pet.food + "/10, " +
                            this.getString(R.string.statistics_energy) + " " + pet.energy + "/10.";
            
            String createYourOwn = this.getString(R.string.create_your_own);
                
            // The attachment JSON is assembled by hand. It holds the name linking to aboutURL, the
            // caption and description, a media array with one image, and a properties map whose
            // key is the localized "create your own" text, linking back to aboutURL.
            String attachment = "{\"name\":\"" + name + "\",\"href\":\"" + aboutURL + "\",\"caption\":\"" + statistics + 
            	"\",\"description\":\"" + description + "\",\"media\":[{\"type\":\"image\",\"src\":\"" + imageURL + 
            	"\",\"href\":\"" + aboutURL + "\"}],\"properties\":{\"" + 
            	createYourOwn + "\":{\"text\":\"" + name + "\",\"href\":\"" + aboutURL + "\"}}}";

            myParams.putString("attachment", attachment);
        
            // Invoke the dialog
            mFacebook.dialog(this, "stream.publish", myParams, new Facebook.DialogListener() 
            {
                @Override
                public void onComplete(Bundle values) 
                {
                	// A success toast is shown before finish, because this activity has no screen
                	// of its own to confirm the post.
                	Toast.makeText(SocialActivity.this, R.string.facebook_post_complete, Toast.LENGTH_LONG).show();	
                	finish();
                }

                @Override
                public void onFacebookError(FacebookError e) 
                {
                	Toast.makeText(SocialActivity.this, R.string.facebook_post_error, Toast.LENGTH_LONG).show();
                	Log.i("droidan", "ERROR DE FACEBOOK AL INTENTAR POSTEAR: " + e.getMessage());
                	finish();
                }

                @Override
                public void onError(DialogError e) 
                {
                	Toast.makeText(SocialActivity.this, R.string.facebook_post_error, Toast.LENGTH_LONG).show();
                	Log.i("droidan", "ERROR (no controlado por Facebook) AL INTENTAR POSTEAR: " + e.getMessage());
                	finish();
                }

                @Override
                public void onCancel() 
                {
                	finish();
                }
            });
        }
    }
   
   @Override
	public void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
   
	@Override
	public void onStop() 
	{
		super.onStop();      
		EasyTracker.getInstance(this).activityStop(this);
	}
}
