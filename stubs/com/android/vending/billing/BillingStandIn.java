/*
 * Stand-in for Google Play's in-app billing service (the service bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND" in the package "com.android.vending").
 * It answers every purchase UNPAID. Only a test can make it answer paid, by overriding paid() in
 * a subclass. The app never creates it: the host registers it for the bind intent, e.g. with
 * Robolectric's ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final AtomicInteger requestCodes = new AtomicInteger();

	private final Context context;
	/** Tokens of paid purchases that were not consumed yet. */
	private final Set<String> openTokens = new HashSet<String>();

	/**
	 * @param context the context the BUY_INTENT PendingIntents are made with
	 */
	public BillingStandIn(Context context)
	{
		this.context = context;
	}

	/**
	 * Whether the purchase screen answers paid. Always false here; a test subclass may override it.
	 */
	protected boolean paid()
	{
		return false;
	}

	/**
	 * The answer travels in the extras of the BUY_INTENT's activity, PurchaseStandInActivity,
	 * which hands it back as its result: unpaid is RESULT_CANCELED with RESPONSE_CODE 1; paid is
	 * RESULT_OK with RESPONSE_CODE 0 and INAPP_PURCHASE_DATA {productId, developerPayload,
	 * purchaseToken}.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle answer = new Bundle();
		if (apiVersion < 3)
		{
			answer.putInt(PurchaseStandInActivity.RESPONSE_CODE, RESULT_BILLING_UNAVAILABLE);
			return answer;
		}
		if (!"inapp".equals(type) || sku == null)
		{
			answer.putInt(PurchaseStandInActivity.RESPONSE_CODE, RESULT_DEVELOPER_ERROR);
			return answer;
		}

		Intent purchase = new Intent(context, PurchaseStandInActivity.class);
		if (paid())
		{
			String token = "standin." + sku + "." + UUID.randomUUID();
			JSONObject data = new JSONObject();
			try
			{
				data.put("orderId", "standin." + UUID.randomUUID());
				data.put("packageName", packageName);
				data.put("productId", sku);
				data.put("purchaseTime", System.currentTimeMillis());
				data.put("purchaseState", 0);
				data.put("developerPayload", developerPayload);
				data.put("purchaseToken", token);
			}
			catch (JSONException e)
			{
				throw new IllegalStateException(e);
			}
			synchronized (openTokens)
			{
				openTokens.add(token);
			}
			purchase.putExtra(PurchaseStandInActivity.EXTRA_RESULT, Activity.RESULT_OK);
			purchase.putExtra(PurchaseStandInActivity.RESPONSE_CODE, RESULT_OK);
			purchase.putExtra(PurchaseStandInActivity.INAPP_PURCHASE_DATA, data.toString());
			purchase.putExtra(PurchaseStandInActivity.INAPP_DATA_SIGNATURE, "");
		}
		else
		{
			purchase.putExtra(PurchaseStandInActivity.EXTRA_RESULT, Activity.RESULT_CANCELED);
			purchase.putExtra(PurchaseStandInActivity.RESPONSE_CODE, RESULT_USER_CANCELED);
		}

		// A new request code per purchase keeps each answer in its own PendingIntent.
		PendingIntent buyIntent = PendingIntent.getActivity(context, requestCodes.incrementAndGet(), purchase,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		answer.putInt(PurchaseStandInActivity.RESPONSE_CODE, RESULT_OK);
		answer.putParcelable("BUY_INTENT", buyIntent);
		return answer;
	}

	/**
	 * @return 0 for the token of a paid purchase not consumed yet, 8 (item not owned) otherwise
	 */
	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		synchronized (openTokens)
		{
			return openTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	}
}
