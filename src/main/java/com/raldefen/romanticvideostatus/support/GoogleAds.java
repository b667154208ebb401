/*
 * Wraps the ads SDK. The constructor starts loading one interstitial, bannerAds loads a given
 * banner, and caclulateIntersialAds counts calls and shows the interstitial when one is due.
 */
package com.raldefen.romanticvideostatus.support;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.raldefen.romanticvideostatus.R;

/** Loads banner ads and shows an interstitial every 5th call. */
public class GoogleAds {
    /**
     * Static, so the count is shared by every GoogleAds instance and is kept when a new instance
     * is created.
     */
    private static int count = 0;
    private InterstitialAd interstitialAd;

    public GoogleAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admod_interstials_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void bannerAds(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void caclulateIntersialAds() {
        count++;
        // Calls 5, 10, 15 and so on show the ad only if it has finished loading. A multiple
        // reached while it is not loaded shows nothing, and the next chance is five calls later.
        if (count % 5 == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
