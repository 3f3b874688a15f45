package com.facebook.android;

/** Plain stand-in for the Facebook SDK's DialogError (a sign-in service, not rebuilt). */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
