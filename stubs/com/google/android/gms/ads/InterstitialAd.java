// Stand-in, in stubs/: the ad SDK's interstitial is not rebuilt. This plain replacement has only
// the two members that Wallpaper_Service calls, and it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/** Whether an ad is loaded: never. */
	public boolean isLoaded() {
		// The SDK's isLoaded becomes true once an ad has loaded; this one stays false.
		return false;
	}

	/** Shows the loaded ad; there is none. */
	public void show() {
	}
}
