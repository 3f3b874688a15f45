/*
 * Shows a paged ranking of pets fetched from a remote server, sending the current pet's state from
 * the launching Intent's extras with every request. Each page change goes through
 * updatePetAndRanking, which fills a sixteen-slot array via gatherDataForHttpRequest and starts a
 * fresh HTTPTask. The task posts the data in the background and hands the reply to
 * handleHttpTaskResult on the UI thread, which rebuilds petList and the list adapter. The fields
 * pagNum and numOfPags hold the page state as strings and are overwritten from each server reply,
 * so the paging buttons' bounds follow the last answer. A connectivity receiver shows a
 * no-connection banner while the screen is in the foreground, and a purchase dialog appears at
 * creation when "ranking" is not among the owned extras.
 */
package calvalia.widgets.droidpetwidgetlib.ranking;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calvalia.widgets.droidpetwidgetlib.R;
import calvalia.widgets.droidpetwidgetlib.crypto.CryptoUtils;
import calvalia.widgets.droidpetwidgetlib.store.StoreManager;
import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/**
 * List screen whose rows come from petList through a SimpleAdapter rebuilt after every successful
 * server reply.
 */
public class RankingActivity extends ListActivity {
	
	/**
	 * The ranking server's gateway; the system property ranking.server.url points it elsewhere.
	 */
	public static final String SERVER_URL = System.getProperty("ranking.server.url", "http://ranking.example/gateway.php");
	
	/**
	 * Fetched again on every connectivity broadcast rather than once at creation.
	 */
	private ConnectivityManager connectivityManager;
	
	private LinearLayout mNoConnectionLayout;
	
	protected ListView mList;
	private Button firstPage;
	private Button previousPage;
	private EditText pageNumberEditText;
	private Button nextPage;
	private Button lastPage;
	private TextView numberOfPagesTextView;
	
	/**
	 * Set once in onCreate; it decides whether the purchase dialog is shown and whether requests
	 * carry lite_version=true.
	 */
	private Boolean mIsRankingOwned = false;
	protected AsyncTask<String, Void, String> httpTask;
	
	/**
	 * Fallback drawable name used when no flag resource matches a pet's country code.
	 */
	private final String UNKNOWN_FLAG = "@drawable/flag_unknown";

	/**
	 * One map per row with keys id, uuid, position, name, age, image and country, all as strings;
	 * cleared and refilled on each reply.
	 */
	protected ArrayList<HashMap<String, String>> petList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Set each time request data is gathered, and compared against row uuids to find the row to
	 * scroll to.
	 */
	protected String currentPetUUID;
	/**
	 * Page sent with the next request; the server's pagNum reply replaces it, so it need not stay
	 * what the user picked.
	 */
	private String pagNum = "0";
	/**
	 * Holds "?" until the first reply, so every handler that parses it either checks for digits
	 * first or catches the parse failure.
	 */
	private String numOfPags = "?";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		
		// Checking if user has the ranking unlocked
		if (StoreManager.getOwnedExtras(RankingActivity.this).contains("ranking")) {
			mIsRankingOwned = true;
		}
		
		mList = getListView();
		
		// Saving views for selective visibility
		mNoConnectionLayout = (LinearLayout) findViewById(R.id.noConnectionLayout);
		
		// The first request starts before the paging views are bound, but its onPostExecute runs
		// on the UI thread and cannot run until onCreate has returned, so those views exist by the
		// time the reply is applied.
		updatePetAndRanking();
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/vanilla.ttf");
		
		firstPage  = (Button) findViewById(R.id.firstPageButton);
		firstPage.setTypeface(tf);
		firstPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				pagNum = "1";
				
				updatePetAndRanking();
			}
		});
		
		previousPage = (Button) findViewById(R.id.previous_page_button);
		previousPage.setTypeface(tf);
		previousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// From page "1" this gives 0, so no request is sent and the page stays at 1.
				int np = Integer.valueOf(pagNum) - 1;
				
				if (np >= 1) {
					pagNum = String.valueOf(np);
					
					updatePetAndRanking();
				}
			}
		});
		
		pageNumberEditText = (EditText) findViewById(R.id.pageNumber);
		pageNumberEditText.setText(pagNum);
		
		pageNumberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	              	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	              
	              	String newPage = pageNumberEditText.getText().toString();
	              	try {
		              	int np = Integer.valueOf(newPage);
	              
		              	// With numOfPags "5", typing 3 requests page 3 while typing 6 or 0 shows
		              	// the toast; a "?" count makes Integer.valueOf throw, which lands in the
		              	// catch below.
		              	if (np >= 1 && np <= Integer.valueOf(numOfPags)) {
		                	pagNum = pageNumberEditText.getText().toString();
	                  
		                	updatePetAndRanking();
		              	} else {
		                	pagingToastMessage(getString(R.string.ranking_page_invalid));
		              	}
	              	} catch (NumberFormatException e) {
	              		// No number typed, or no page count from the server yet
	              		pagingToastMessage(getString(R.string.ranking_page_invalid));
	              	}
					
					handled = true;
				}
				
				return handled;
	        }
	    });
		
		numberOfPagesTextView = (TextView) findViewById(R.id.numer_of_pages);
		numberOfPagesTextView.setText(numOfPags);
		
		nextPage = (Button) findViewById(R.id.next_page_button);
		nextPage.setTypeface(tf);
		nextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With pagNum "4" and numOfPags "4", np is 5, which exceeds the count, so nothing
				// is requested.
				int np = Integer.valueOf(pagNum) + 1;
				
				// The page count is "?" until the server has answered
				if (TextUtils.isDigitsOnly(numOfPags) && np <= Integer.valueOf(numOfPags)) {
					pagNum = String.valueOf(np); 
					
					updatePetAndRanking();
				}
			}
		});
		
		lastPage  = (Button) findViewById(R.id.lastPageButton);
		lastPage.setTypeface(tf);
		lastPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The count string itself becomes the page number, so the last page is requested
				// by its number.
				if (TextUtils.isDigitsOnly(numOfPags)) {
					pagNum  = numOfPags;
					
					updatePetAndRanking();
				}
			}
		});
		
		// Shows the overlay offering the full version when the ranking isn't owned
		if (!mIsRankingOwned) {
			// The dialog is cancelable by touching outside it, and the request already sent above
			// keeps loading the list behind it.
			final Dialog rankingDialog = new Dialog(this);
			rankingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rankingDialog.setContentView(R.layout.ranking_dialog);
			rankingDialog.setCanceledOnTouchOutside(true);
			
			TextView header = (TextView) rankingDialog.findViewById(R.id.rankingDialogHeader);
			TextView text1 = (TextView) rankingDialog.findViewById(R.id.rankingDialogText1);
			TextView text2 = (TextView) rankingDialog.findViewById(R.id.rankingDialogText2);
			header.setTypeface(tf);
			text1.setTypeface(tf);
			text2.setTypeface(tf);
			
			ImageView buyImg = (ImageView) rankingDialog.findViewById(R.id.buyMeImg);
			buyImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=calvalia.widgets.droidpetwidget")));
				}
			});
			
			Button buyButton = (Button) rankingDialog.findViewById(R.id.buyMeButton);
			buyButton.setTypeface(tf);
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=calvalia.widgets.droidpetwidget")));
				}
			});
			
			rankingDialog.show();
		}
	}
	
	// ///////////////////////////////////////////////////
	// /////////// HTTP REQUEST	//////////////////////////
	// ///////////////////////////////////////////////////
	
	protected void updatePetAndRanking() {
		
		// Sixteen slots match indices 0 to 15 written by gatherDataForHttpRequest and read by
		// HTTPTask.doInBackground; adding a field means changing all three places.
		String[] attrs = new String[16];
		
		gatherDataForHttpRequest(attrs);
		
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once; httpTask keeps only the latest one.
		httpTask = new HTTPTask();
		httpTask.execute(attrs);
	}
	
	protected void gatherDataForHttpRequest(String...attrs) {
		
		// Retrieves last known state of the pet
		Intent intent = getIntent();
		// Pet data is read from the launch Intent on every request, so only the page changes
		// between requests.
		Bundle extras = intent.getExtras();
		
		String type = extras.getString("type");
		String state = extras.getString("state");
		
		String uuid = extras.getString("uuid");
		currentPetUUID = uuid;
		
		String name = extras.getString("name");
		String age = extras.getString("age");
		String happiness = extras.getString("happiness");
		String intelligence = extras.getString("intelligence");
		String strength = extras.getString("strength");
		String evilness = extras.getString("evilness");
		String country = extras.getString("country");
		
		String widgetType = extras.getString("widget_type");
		String widgetBackground = extras.getString("widget_background");
		
		Boolean useNotifications = extras.getBoolean("use_notifications");
		
		// An empty widget type is sent as "normal"; a missing (null) one is left as is.
		if ("".equals(widgetType)) {
			widgetType = "normal";
		}
		
		// The boolean is sent as "1" or "0".
		String useNotificationsAttr = "0";
		if (useNotifications) {
			useNotificationsAttr = "1";
		}
		
		String version = "1";
		
		String page = pagNum;
		
		// Request attributes, server URL first
		attrs[0] = SERVER_URL;
		
		attrs[1] = type;
		attrs[2] = state;
		attrs[3] = uuid;
		
		// Preset to an empty string so the slot is filled even if encoding throws. The name is
		// URL-encoded because the slots are later joined with & and =, for example "Rex & Co"
		// becomes "Rex+%26+Co".
		attrs[4] = "";
		try {
			attrs[4] = URLEncoder.encode(name,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		attrs[5] = age;
		attrs[6] = happiness;
		attrs[7] = intelligence;
		attrs[8] = strength;
		attrs[9] = evilness;
		attrs[10] = country;
		
		attrs[11] = widgetType;
		attrs[12] = widgetBackground;
		
		attrs[13] = useNotificationsAttr;
		attrs[14] = version;
		attrs[15] = page;
	}
	
	/**
	 * Decides the actions according to the result of HTTPTask AsyncTask.
	 * 
	 * @param serverResponse result response from the server
	 */
	protected void handleHttpTaskResult(String serverResponse) {
		
		// Process REST result
		JSONObject json = JSONfunctions.updateJSONRanking(serverResponse);
		// A null result leaves page state, petList and the current adapter unchanged.
		if (json != null) {
			// Saves position in ranking of the current pet
			int currentPetPosition = -1;
			
			try {
				
				// Reading these first means the page controls show the server's page and count
				// even if the pets array below fails to parse.
				numOfPags = json.getString("numOfPags");
				pagNum = json.getString("pagNum");
				
				numberOfPagesTextView.setText(numOfPags);
				pageNumberEditText.setText(pagNum);
				
				JSONArray pets = json.getJSONArray("pets");
				
				// If parsing throws partway through the loop, petList keeps only the rows added
				// before the failure, and the adapter below is still built from them.
				petList.clear();
				
				for (int i = 0; i < pets.length(); ++i) {
					HashMap<String, String> petItem = new HashMap<String, String>();
					
					JSONObject jObject = pets.getJSONObject(i);
					
					// The index within the current page, not the ranking position, which comes
					// from the server separately.
					petItem.put("id", String.valueOf(i)); // Keeping track of item list position
					
					petItem.put("uuid", jObject.getString("uuid"));
					
					// When the current pet is on this page, its row index is remembered for
					// scrolling after the adapter is set.
					if (currentPetUUID.equals(jObject.getString("uuid"))) {
						currentPetPosition = i;
					}
					
					petItem.put("position", jObject.getString("position"));
					
					String name = jObject.getString("name");
					try {
						// Reverses the URL encoding applied to names before they are sent.
						name = URLDecoder.decode(name, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					petItem.put("name", name);
					
					petItem.put("age", jObject.getString("age"));
					// The sprite is looked up by the name type_state_idle_1 built from the row;
					// getIdentifier returns 0 when no such drawable exists, and that 0 is stored
					// as the image.
					petItem.put(
							"image",
							Integer.toString(this.getResources().getIdentifier("@drawable/"
									+ jObject.getString("type") + "_"
									+ jObject.getString("state") + "_idle_1", "drawable",
									this.getPackageName())));
					
					// The country code is lowercased, so "ES" becomes "@drawable/flag_es"; a
					// lookup result of 0 means no such drawable and switches to the unknown flag.
					String petFlag = "@drawable/flag_"
							+ jObject.getString("country_code").toLowerCase();
					int flagId = this.getResources().getIdentifier(petFlag, "drawable",
							this.getPackageName());
					
					if (flagId == 0) {
						petFlag = UNKNOWN_FLAG;
					}
					
					petItem.put("country", Integer.toString(this.getResources()
							.getIdentifier(petFlag, "drawable", this.getPackageName())));
					
					petList.add(petItem);
				}
				
			} catch (JSONException e) {
				Log.e("RankingActivity_log", "Error parsing data " + e.toString());
			} catch (Exception e) {
				Log.e("RankingActivity_log", "Error building the list " + e.toString());
			}
			
			// SimpleAdapter binds the image and country strings to ImageViews by parsing them as
			// resource ids.
			ListAdapter adapterFlag = new SimpleAdapter(this, petList,
					R.layout.ranking_list_item, new String[] { "position", "name", "age",
							"image", "country" }, new int[] { R.id.petPosition, R.id.petName,
							R.id.petAge, R.id.petImage, R.id.petCountry });
			setListAdapter(adapterFlag);
			
			// Scrolls the list to the current pet
			if (currentPetPosition != -1) {
				mList.setSelection(currentPetPosition);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Stored each time the screen returns to the foreground.
		Utils.saveInSharedPreferences(RankingActivity.this, "current_view", "2");
		
		// Registered here and unregistered in onPause, so the banner is only updated while the
		// screen is in the foreground.
		IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, intentFilter);
	}
	
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network means no connection, so the banner is shown; any active network
			// hides it.
			if (info == null) {
				mNoConnectionLayout.setVisibility(View.VISIBLE);
			} else {
				mNoConnectionLayout.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	private void pagingToastMessage(String msg) {
		Context context = getApplicationContext();
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	// //////////////////////////////////
	// //////// HTTP TASK ///////////////
	// //////////////////////////////////
	
	class HTTPTask extends AsyncTask<String, Void, String> {
		
		/**
		 * Shown before the request and dismissed in onPostExecute whatever the outcome.
		 */
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(RankingActivity.this, "",
					getString(R.string.ranking_loading));
		}
		
		@Override
		protected String doInBackground(String... attrs) {
			
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(attrs[0]);
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			
			// Only the name slot was URL-encoded beforehand; the other values are joined as they
			// are, and null slots appear as the text "null".
			String params = "type=" + attrs[1] + "&state=" + attrs[2] + "&uuid=" + attrs[3]
					+ "&name=" + attrs[4] + "&age=" + attrs[5] + "&happiness=" + attrs[6]
					+ "&intelligence=" + attrs[7] + "&strength=" + attrs[8] + "&evilness="
					+ attrs[9] + "&country_code=" + attrs[10] + "&widget_type=" + attrs[11]
					+ "&widget_background=" + attrs[12] + "&use_notifications=" + attrs[13]
					+ "&version=" + attrs[14] + "&pagNum=" + attrs[15];
			
			if (!mIsRankingOwned) {
				params += "&lite_version=true";
			}
			
			// The whole query string is passed through CryptoUtils.encryptString and sent as the
			// single params field, next to the app and service fields.
			String encodedParams = CryptoUtils.encryptString(params, true);
			
			pairs.add(new BasicNameValuePair("app", "droidpetwidget"));
			pairs.add(new BasicNameValuePair("service", "ranking"));
			pairs.add(new BasicNameValuePair("params", encodedParams));
			
			try {
				// The three pairs are form-encoded as the POST body.
				post.setEntity(new UrlEncodedFormEntity(pairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			HttpContext context = new BasicHttpContext();
			
			// Executes HTTP Post Request
			try {
				HttpResponse responsePost = client.execute(post, context);
				
				if (responsePost != null) {
					// The response body is returned as text; any protocol or I/O failure falls
					// through to return null.
					return EntityUtils.toString(responsePost.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String completeResult) {
			// A null result skips processing, leaving the list as it was, while the progress
			// dialog is still dismissed.
			if (completeResult != null) {
				handleHttpTaskResult(completeResult);
			}
			pd.dismiss();
		}
	}
}
