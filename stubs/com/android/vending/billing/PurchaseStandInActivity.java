/*
 * Stand-in for Google Play's purchase screen, the activity behind the BUY_INTENT that
 * BillingStandIn (the stand-in billing service) hands out. It shows nothing: it returns the
 * answer carried in its intent extras as its result and finishes.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseStandInActivity extends Activity
{
	/** The result code to return (Activity.RESULT_OK or RESULT_CANCELED); not passed on. */
	public static final String EXTRA_RESULT = "com.android.vending.billing.standin.RESULT";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent request = getIntent();
		Intent answer = new Intent();
		answer.putExtra(RESPONSE_CODE, request.getIntExtra(RESPONSE_CODE, BillingStandIn.RESULT_USER_CANCELED));
		if (request.hasExtra(INAPP_PURCHASE_DATA))
		{
			answer.putExtra(INAPP_PURCHASE_DATA, request.getStringExtra(INAPP_PURCHASE_DATA));
			answer.putExtra(INAPP_DATA_SIGNATURE, request.getStringExtra(INAPP_DATA_SIGNATURE));
		}
		setResult(request.getIntExtra(EXTRA_RESULT, Activity.RESULT_CANCELED), answer);
		finish();
	}
}
