package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for AdMob 6's InterstitialAd (an ad service, not served): a request is answered
 * with a received ad on the main thread; shown, the ad is presented and closed again at once, as
 * if the user had dismissed it.
 */
public class InterstitialAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loading;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		handler.post(new Runnable() {
			public void run() {
				if (loading && listener != null) {
					loading = false;
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		if (listener == null) {
			return;
		}
		listener.onPresentScreen(this);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
	}

	public void stopLoading() {
		loading = false;
		listener = null;
	}
}
