/*
 * Shows AdMob interstitials through the Google Mobile Ads InterstitialAd API. Setup stores the
 * settings map. Each forwarded activity creation records that activity and starts loading an ad
 * with the "AdUnitID" setting. Each dismissal notifies the manager and loads the next ad, and
 * m_loaded marks whether the held ad is ready.
 */
package com.teltavex.combinations.android.popupadmanager.drivers;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.teltavex.combinations.android.popupadmanager.Driver;

import java.util.Map;

public class AdMobDriver extends Driver {

    public void setupWithConfig( Map<String, String> config )
    {
        super.setupWithConfig( config );
        if( !isEnabled() ) return;

        m_config = config;
    }

    public boolean displayPopupIfPossibleWithActivity( Activity activity )
    {
        if( !isEnabled() ) return false;
        // m_loaded is set together with m_interstitialAd in onAdLoaded, so a true flag means an ad
        // object is ready to show.
        if( !m_loaded ) return false;
        m_interstitialAd.show( activity );
        // True means the show was requested, and the manager records the show time at once, not at
        // dismissal.
        return true;
    }

    public void onActivityCreate( Activity activity ) {

        super.onActivityCreate( activity );
        m_activity = activity;

        p_reload();
    }
    public void onActivityDestroy( Activity activity ) {

        super.onActivityDestroy( activity );

        // The reference is cleared only when the stored activity is the one being destroyed. This
        // way, destroying an older activity after a newer one was created keeps the newer one.
        if( activity == m_activity ) m_activity = null;
    }

    private void p_reload()
    {
        m_interstitialAd = null;
        m_loaded = false;
        // The ad loads against m_activity, the most recently created activity, using the ad unit
        // ID from the settings map.
        InterstitialAd.load( m_activity, m_config.get( adUnitIDKey() ), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad( LoadAdError loadAdError )
            {
                m_interstitialAd = null;
                super.onAdFailedToLoad( loadAdError );
            }

            @Override
            public void onAdLoaded( InterstitialAd interstitialAd )
            {
                m_interstitialAd = interstitialAd;
                m_loaded = true;

                m_interstitialAd.setFullScreenContentCallback( new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        m_loaded = false;
                        // Reports the dismissal first, then starts loading the next ad so one can
                        // be ready for a later display call.
                        driverPopupAdFinished();

                        p_reload();

                        super.onAdDismissedFullScreenContent();
                    }
                } );
                super.onAdLoaded( interstitialAd );
            }
        } );
    }

    private Map<String, String> m_config = null;
    private Activity m_activity = null;
    private InterstitialAd m_interstitialAd = null;
    private boolean m_loaded = false;

    public static String driverName() { return "AdMob"; }
    public static String adUnitIDKey() { return "AdUnitID"; }

}
