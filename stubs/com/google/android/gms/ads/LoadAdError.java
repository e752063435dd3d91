// Stand-in for Google Mobile Ads (AdMob) in this project: a load error (loads never fail here).
package com.google.android.gms.ads;

public class LoadAdError {

    private LoadAdError() {
    }
}
