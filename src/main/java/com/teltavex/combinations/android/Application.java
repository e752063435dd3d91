/*
 * Sets up the app's process-wide services once, when the application is created. It keeps the
 * application context in a static field for code that has no Context of its own, then starts
 * analytics and the rate me tracking. Last, it gives the popup ad manager a key map for each ad
 * driver, plus the JSON that sets popup timing, driver shares and backfill order.
 */
package com.teltavex.combinations.android;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.teltavex.combinations.android.popupadmanager.DriverConfig;
import com.teltavex.combinations.android.popupadmanager.PopupAdManager;
import com.teltavex.combinations.android.popupadmanager.drivers.AdMobDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.AmazonDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.ChartboostDriver;
import com.teltavex.libalchemy.RateMe;

import java.util.HashMap;

public class Application extends android.app.Application {
    /*
    Application.java

    The app's start: keeps the app context and sets up analytics, the rate me prompt
    and the popup ads.
     */

    private static Context m_appContext = null;

    /**
     * Null until onCreate has run.
     */
    public static Context appContext() {
        return m_appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else starts, so appContext() is set for whatever runs after this
        // line.
        m_appContext = getApplicationContext();

        // analytics
        new FlurryAgent.Builder().build(this, Config.FlurryAPIKey);

        // ask for a rating once enough days and games have passed
        RateMe.rateMe().setNumberOfDaysToWait(Config.RateMeDaysToWait);
        RateMe.rateMe().setMinimumScore(Config.RateMeGamesToPlay);
        RateMe.rateMe().startTracking(this);

        // popup ads, with each driver's keys
        DriverConfig driverConfig = new DriverConfig();

        // Each driver's map is keyed by the key names its own class gives, and is registered under
        // that class's driver name.
        HashMap<String, String> chartboostConfig = new HashMap<String, String>();
        chartboostConfig.put(ChartboostDriver.appIDKey(), Config.ChartboostAppID);
        chartboostConfig.put(ChartboostDriver.appSignatureKey(), Config.ChartboostAppSignature);
        driverConfig.addDriver(ChartboostDriver.driverName(), chartboostConfig);

        HashMap<String, String> adMobConfig = new HashMap<String, String>();
        adMobConfig.put(AdMobDriver.adUnitIDKey(), Config.AdMobInterstitialAdUnitID);
        driverConfig.addDriver(AdMobDriver.driverName(), adMobConfig);

        HashMap<String, String> amazonConfig = new HashMap<String, String>();
        amazonConfig.put(AmazonDriver.appKeyKey(), Config.AmazonAppKey);
        driverConfig.addDriver(AmazonDriver.driverName(), amazonConfig);

        // Called last, once every driver's keys are in driverConfig; a config string that is not
        // JSON, or that lacks Drivers, leaves no popup to show.
        PopupAdManager.getInstance().setupWithString(Config.PopupAdManagerJSON, driverConfig);
    }
}
