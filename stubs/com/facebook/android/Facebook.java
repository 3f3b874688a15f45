package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Plain stand-in for the Facebook SDK's Facebook class (a sign-in service, not rebuilt): signing
 * in succeeds whenever the phone has a network and fails with a DialogError when it has none; a
 * dialog of a signed-in session is posted (logged under the tag "Facebook") and completes.
 * Listeners hear back on the main thread, as after the SDK's own dialogs.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(final Activity activity, String[] permissions, final DialogListener listener) {
		handler.post(new Runnable() {
			public void run() {
				ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo network = connectivity.getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					listener.onError(new DialogError("No network to sign in with"));
					return;
				}
				accessToken = appId + "." + System.currentTimeMillis();
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** Sign-in answers come straight to authorize's listener here, so there is nothing to hand on. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
		handler.post(new Runnable() {
			public void run() {
				if (!isSessionValid()) {
					listener.onFacebookError(new FacebookError("Not signed in"));
					return;
				}
				Log.i("Facebook", action + " " + parameters);
				Bundle values = new Bundle();
				values.putString("post_id", appId + "_" + System.currentTimeMillis());
				listener.onComplete(values);
			}
		});
	}
}
