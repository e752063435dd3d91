// Stand-in for Google Mobile Ads (AdMob) in this project: an interstitial whose load completes and
// whose show is dismissed at once, both reported on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback m_fullScreenContentCallback = null;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_fullScreenContentCallback = callback;
    }

    /**
     * Needs a callback set first; the real ad does not.
     */
    public void show(Activity activity) {
        FullScreenContentCallback callback = m_fullScreenContentCallback;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdDismissedFullScreenContent());
    }
}
