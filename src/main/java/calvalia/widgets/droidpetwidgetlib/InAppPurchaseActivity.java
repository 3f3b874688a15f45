package calvalia.widgets.droidpetwidgetlib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONException;
import org.json.JSONObject;

import calvalia.widgets.droidpetwidgetlib.utils.Utils;

/**
 * The coin bundles (3500, 10000 and 25000 coins), bought through Google Play in-app billing,
 * version 3. A paid purchase adds its coins and is consumed at once, so the bundle can be bought
 * again. Anything else adds nothing.
 */
public class InAppPurchaseActivity extends Activity 
{
	private static final String TAG = "InAppPurchaseActivity_log";
	private static final int BILLING_API_VERSION = 3;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int PURCHASE_REQUEST_CODE = 1001;

	/** Parallel arrays: a bundle's product id and the coins it gives. */
	private static final String[] SKUS = { Constants.firstCoinsSKU, Constants.secondCoinsSKU, Constants.thirdCoinsSKU };
	private static final int[] COINS = { 3500, 10000, 25000 };

	private IInAppBillingService mService;
	private boolean mBound = false;

	private ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_in_app_purchase);

		setBuyButton(R.id.first_coins_buy_button, Constants.firstCoinsSKU);
		setBuyButton(R.id.second_coins_buy_button, Constants.secondCoinsSKU);
		setBuyButton(R.id.third_coins_buy_button, Constants.thirdCoinsSKU);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		try
		{
			mBound = bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "Billing service not allowed: " + e.toString());
		}
	}

	private void setBuyButton(int buttonId, final String sku)
	{
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				buy(sku);
			}
		});
	}

	/**
	 * Asks the billing service for the purchase screen of sku and opens it; its answer comes back
	 * in onActivityResult. Without the service, or when it refuses, nothing is bought.
	 */
	private void buy(String sku)
	{
		if (mService == null)
		{
			showNotBought();
			return;
		}
		try
		{
			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_API_VERSION, getPackageName(), sku, "inapp",
					Constants.IN_APP_PURCHASE_SECURITY_PAYLOAD);
			PendingIntent pendingIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			if (getResponseCode(buyIntentBundle) != BILLING_RESPONSE_RESULT_OK || pendingIntent == null)
			{
				showNotBought();
				return;
			}
			startIntentSenderForResult(pendingIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "Billing service failed: " + e.toString());
			showNotBought();
		}
		catch (IntentSender.SendIntentException e)
		{
			Log.e(TAG, "Purchase screen failed: " + e.toString());
			showNotBought();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != PURCHASE_REQUEST_CODE)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		int responseCode = getResponseCode(data == null ? null : data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode != RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK || purchaseData == null)
		{
			showNotBought();
			return;
		}

		try
		{
			JSONObject purchase = new JSONObject(purchaseData);
			String sku = purchase.getString("productId");
			String payload = purchase.optString("developerPayload", null);
			String token = purchase.getString("purchaseToken");
			int coins = coinsOf(sku);
			if (!Constants.IN_APP_PURCHASE_SECURITY_PAYLOAD.equals(payload) || coins == 0)
			{
				Log.e(TAG, "Purchase not for this app: " + purchaseData);
				showNotBought();
				return;
			}

			Utils.addCoins(coins, this);
			Toast.makeText(this, getString(R.string.bought_coins, coins), Toast.LENGTH_LONG).show();
			consume(token);
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Purchase data unreadable: " + e.toString());
			showNotBought();
		}
	}

	/**
	 * A consumed purchase can be bought again. A failure only leaves the bundle owned; the coins
	 * are already added.
	 */
	private void consume(String purchaseToken)
	{
		if (mService == null)
			return;
		try
		{
			int response = mService.consumePurchase(BILLING_API_VERSION, getPackageName(), purchaseToken);
			if (response != BILLING_RESPONSE_RESULT_OK)
				Log.e(TAG, "Purchase not consumed, response " + response);
		}
		catch (RemoteException e)
		{
			Log.e(TAG, "Purchase not consumed: " + e.toString());
		}
	}

	private static int coinsOf(String sku)
	{
		for (int i = 0; i < SKUS.length; i++)
			if (SKUS[i].equals(sku))
				return COINS[i];
		return 0;
	}

	/**
	 * Google Play gives RESPONSE_CODE as an Integer or a Long; a missing code counts as OK in a
	 * Bundle from the service, as Play leaves it out on success. A missing Bundle counts as
	 * cancelled.
	 */
	private static int getResponseCode(Bundle bundle)
	{
		if (bundle == null)
			return BILLING_RESPONSE_RESULT_USER_CANCELED;
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null)
			return BILLING_RESPONSE_RESULT_OK;
		if (code instanceof Number)
			return ((Number) code).intValue();
		return BILLING_RESPONSE_RESULT_USER_CANCELED;
	}

	private void showNotBought()
	{
		// market_missing holds the "purchase didn't happen" message.
		Toast.makeText(this, R.string.market_missing, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mBound)
		{
			unbindService(mServiceConn);
			mBound = false;
		}
		mService = null;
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
