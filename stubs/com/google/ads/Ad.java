package com.google.ads;

/** Plain stand-in for AdMob 6's Ad (an ad service, not served): what an ad listener hears about. */
public interface Ad {
}
