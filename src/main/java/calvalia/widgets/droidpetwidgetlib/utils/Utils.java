/*
 * Keeps a coin balance encrypted under the key "Coins" in private preferences, and offers helpers
 * for a branded preferences file and for reading raw text resources. Every coin change goes
 * through one step that reads and decrypts, adjusts, then encrypts and commits; adding can also
 * post a toast with the earned amount to the main thread. Each branded-preference helper looks up
 * the file name from BrandingManager on every call and commits synchronously.
 */
package calvalia.widgets.droidpetwidgetlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import calvalia.widgets.droidpetwidgetlib.R;
import calvalia.widgets.droidpetwidgetlib.branding.BrandingManager;
import calvalia.widgets.droidpetwidgetlib.crypto.CryptoUtils;

public class Utils
{
	/**
	 * Copied when the runnable is posted, so a later call can't change a toast still waiting.
	 */
	private static String currentToastText;
	private static Context currentContext;
	
	/**
	 * Adds the coins first, then formats the earned_coins string with the amount and posts the
	 * toast through a Handler on the main looper, so callers on background threads can use it. The
	 * toast is shown even if the write failed.
	 */
	public static void addCoinsAndShowToast(int coinsNumber, Context context)
	{
		currentContext = context;
		addCoins(coinsNumber, context);
		currentToastText = String.format(context.getString(R.string.earned_coins), coinsNumber);
		Handler mainHandler = new Handler(context.getMainLooper());
		final Context toastContext = currentContext;
		final String toastText = currentToastText;

		Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
		    Toast.makeText(toastContext, toastText, Toast.LENGTH_LONG).show();
		} 
		};
		mainHandler.post(myRunnable);	
	}
	
	public static boolean consumeCoins(int coinsNumber, Context context)
	{
		boolean success = false;
		
		// Refuses without writing when the balance is short: with 5 stored, asking for 7 returns
		// false and leaves 5.
		if(readCurrentCoins(context) >= coinsNumber)
		{
		   success = modifyCurrentCoins(context, coinsNumber, false);
		}
		
		return success;
	}
	
	public static boolean addCoins(int coinsNumber, Context context)
	{
		return modifyCurrentCoins(context, coinsNumber, true);
	}
	
	public static int readCurrentCoins(Context context) 
	{
		SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String currentEncryptedCoins = sp.getString("Coins", "0");
		// The default "0" means nothing has been stored yet, so it reads as zero without
		// decrypting; any other value is decrypted and parsed as an integer.
		int currentCoins = !currentEncryptedCoins.equals("0") ? Integer.valueOf(CryptoUtils.decryptString(currentEncryptedCoins, true)) : 0;
		return currentCoins;
	}
	
	private static boolean modifyCurrentCoins(Context context, int coinsNumber, Boolean isAddition)
	{
		SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String currentEncryptedCoins = sp.getString("Coins", "0");
		int currentCoins = !currentEncryptedCoins.equals("0") ? Integer.valueOf(CryptoUtils.decryptString(currentEncryptedCoins, true)) : 0;
		
		// Compute the new number of coins
		int newCoins = isAddition ? currentCoins + coinsNumber : currentCoins - coinsNumber;

		// Save the new number of coins
		String newCoinsEncrypted = CryptoUtils.encryptString(String.valueOf(newCoins), true);
		// With 10 stored, adding 3 saves the encrypted form of "13" and subtracting 3 saves that
		// of "7"; the commit result is returned, so false means the write did not reach disk.
		SharedPreferences.Editor spe = sp.edit();
		spe.putString("Coins", newCoinsEncrypted);
		return spe.commit();
	}
	
	public static void saveInSharedPreferences(Context context, String sharedPrefKey, String value)
	{
		SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(sharedPrefKey, value); 
		editor.commit(); 
	}
	
	public static String getFromSharedPreferences(Context context, String sharedPrefKey)
	{
		SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
		return prefs.getString(sharedPrefKey, null);
	}
	
	public static void deleteFromSharedPreferences(Context context, String sharedPrefKey)
	{
		SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Putting null for a key removes that entry from the preferences.
		editor.putString(sharedPrefKey, null); 
		editor.commit(); 
	}
	
	public static void clearSharedPreferences(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(BrandingManager.getInstance(context).getSharedPrefsName(), android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear(); 
		editor.commit(); 
	}
	
	/**
	 * Returns the resource as text with every line ending in '\n', including the last, so lines
	 * "a" and "b" give "a\nb\n"; an empty resource gives "" and a read error gives null.
	 */
	public static String readTextFile(Context ctx, int resId)
	{
	    InputStream inputStream = ctx.getResources().openRawResource(resId);

	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader bufferedreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();

	    try {
	        while (( line = bufferedreader.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	    }
	    catch (IOException e) {
	        return null;
	    }
	    finally {
	        // The reader is closed on every path, and an error while closing is ignored so it
	        // cannot replace the result.
	        try {
	            bufferedreader.close();
	        } catch (IOException e) {
	        }
	    }
	    return text.toString();
	}
}
