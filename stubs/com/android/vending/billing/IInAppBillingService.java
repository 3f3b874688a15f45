/*
 * Stand-in for Google Play's in-app billing interface (version 3, IInAppBillingService.aidl),
 * which is not served here. Only the members the app calls are declared. Stub plays the role of
 * the AIDL stub for a service in the same process: asInterface hands back the binder itself.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	/**
	 * @return a Bundle with RESPONSE_CODE (0 = OK) and, when OK, BUY_INTENT: a PendingIntent
	 *         whose activity answers the purchase through its result (RESPONSE_CODE,
	 *         INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE)
	 */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/**
	 * @return a response code, 0 when the purchase was consumed
	 */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * @return the binder itself when it is a billing service of this process, otherwise null
		 */
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if (obj instanceof IInAppBillingService)
				return (IInAppBillingService) obj;
			return null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
