package com.google.ads;

/** Plain stand-in for AdMob 6's AdRequest (an ad service, not served). */
public class AdRequest {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
