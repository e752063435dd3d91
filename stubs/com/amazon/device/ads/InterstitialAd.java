// Stand-in for the Amazon Mobile Ads SDK in this project: an interstitial whose load completes and
// whose show is dismissed at once, both reported on the main thread.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private AdListener m_listener = null;

    /**
     * the context is ignored here; the real SDK needs it to load and show the ad
     */
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        m_listener = listener;
    }

    public void loadAd() {
        AdListener listener = m_listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(this, new AdProperties()));
    }

    public void showAd() {
        AdListener listener = m_listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdDismissed(this));
    }
}
