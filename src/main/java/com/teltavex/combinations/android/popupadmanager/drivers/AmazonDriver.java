/*
 * Shows Amazon interstitials through the Amazon Mobile Ads SDK. Setup registers the "AppKey"
 * setting with AdRegistration. Each forwarded activity creation records the activity, then builds
 * and loads a new InterstitialAd whose listener sets m_loaded on success and clears it on failure
 * or dismissal. A dismissal also notifies the manager and builds the next ad.
 */
package com.teltavex.combinations.android.popupadmanager.drivers;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.teltavex.combinations.android.popupadmanager.Driver;

import java.util.Map;

public class AmazonDriver extends Driver {

    public void setupWithConfig( Map<String, String> config )
    {
        super.setupWithConfig( config );
        if( !isEnabled() ) return;

        // The manager forwards onActivityCreate only to drivers that were set up, so the key is
        // registered before p_reload creates any InterstitialAd.
        AdRegistration.setAppKey( config.get( appKeyKey() ) );
    }

    public boolean displayPopupIfPossibleWithActivity( Activity activity )
    {
        if( !isEnabled() ) return false;
        // Only an ad whose load callback has fired is shown, and true is returned as soon as
        // showAd is called.
        if( !m_loaded ) return false;
        m_interstitial.showAd();
        return true;
    }

    public void onActivityCreate( Activity activity ) {

        super.onActivityCreate( activity );
        m_activity = activity;

        p_reload();
    }
    public void onActivityDestroy( Activity activity ) {

        super.onActivityDestroy( activity );

        // Keeps a newer activity when an older one is destroyed later.
        if( activity == m_activity ) m_activity = null;
    }

    private void p_reload()
    {
        // Call this every time after onDismiss event
        m_interstitial = new InterstitialAd( m_activity );
        m_interstitial.setListener( new AdListener()
        {
            @Override
            public void onAdLoaded( Ad ad, AdProperties adProperties )
            {
                // This flag is the only condition displayPopupIfPossibleWithActivity checks before
                // calling showAd.
                m_loaded = true;
            }

            @Override
            public void onAdFailedToLoad( Ad ad, AdError adError )
            {
                m_loaded = false;
            }

            @Override
            public void onAdExpanded( Ad ad )
            {
            }

            @Override
            public void onAdCollapsed( Ad ad )
            {
            }

            @Override
            public void onAdDismissed( Ad ad )
            {
                m_loaded = false;
                // Notifies the manager, then replaces the dismissed ad with a newly loading one.
                driverPopupAdFinished();

                p_reload();
            }
        } );
        m_interstitial.loadAd();
    }

    private Activity m_activity = null;
    private InterstitialAd m_interstitial = null;

    private boolean m_loaded = false;

    public static String driverName() { return "Amazon"; }
    public static String appKeyKey() { return "AppKey"; }
}
