package com.teltavex.combinations.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdSingleton {
    /*
    BannerAdSingleton.java

    Makes the banner ad of each screen, until the ads are removed for good.
     */

    private static final String PreferencesName = "com.teltavex.combinations.android.BannerAdSingleton";
    private static final String AdsDisabledKey = "AdsDisabled";

    private static BannerAdSingleton ourInstance = new BannerAdSingleton();

    public static BannerAdSingleton getInstance() {
        return ourInstance;
    }

    private BannerAdSingleton() {
    }

    //! a loaded banner for the activity, or null when the ads are off
    public View createViewForActivity(Activity activity) {
        // Callers must handle the null: once ads are off no view is made at all.
        if (areAdsEnabled(activity) == false) {
            return null;
        }

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Config.AdMobBannerAdUnitID);
        adView.loadAd(new AdRequest.Builder().build());

        return adView;
    }

    public boolean areAdsEnabled(Context context) {
        // A missing key reads as not disabled, so ads are on until disableAds runs.
        return p_preferences(context).getBoolean(AdsDisabledKey, false) == false;
    }

    //! turns the ads off for good
    public void disableAds(Context context) {
        // Nothing here writes false back. apply() changes the in-memory value at once and writes
        // the file later.
        p_preferences(context).edit().putBoolean(AdsDisabledKey, true).apply();
    }

    private SharedPreferences p_preferences(Context context) {
        return context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
    }
}
