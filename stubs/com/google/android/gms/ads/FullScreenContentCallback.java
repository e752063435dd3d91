// Stand-in for Google Mobile Ads (AdMob) in this project: callbacks of a full-screen ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
