package com.facebook.android;

/** Plain stand-in for the Facebook SDK's FacebookError (a sign-in service, not rebuilt). */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
