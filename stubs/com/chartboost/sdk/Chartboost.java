// Stand-in for the Chartboost SDK in this project: interstitials are cached in memory per location
// and a shown one is dismissed at once; the delegate is told on the main thread.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static ChartboostDelegate m_delegate = null;
    private static final Set<String> m_cachedLocations = new HashSet<>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        m_delegate = delegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * Always false; the real SDK returns true when back closed a shown ad.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        ChartboostDelegate delegate = m_delegate;
        new Handler(Looper.getMainLooper()).post(() -> {
            m_cachedLocations.add(location);
            delegate.didCacheInterstitial(location);
        });
    }

    public static boolean hasInterstitial(String location) {
        return m_cachedLocations.contains(location);
    }

    public static void showInterstitial(String location) {
        m_cachedLocations.remove(location);
        ChartboostDelegate delegate = m_delegate;
        new Handler(Looper.getMainLooper()).post(() -> delegate.didDismissInterstitial(location));
    }
}
