package com.google.ads;

/** Plain stand-in for AdMob 6's AdSize (an ad service, not served). */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
