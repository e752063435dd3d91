/*
 * Shows Chartboost interstitials through the static Chartboost SDK at one fixed location. Setup
 * keeps the settings map. The first forwarded activity creation starts the SDK with the "AppID"
 * and "AppSignature" settings and installs the delegate. Every creation, start, stop, destroy and
 * back press is forwarded to the SDK. Caching is requested on each creation and again after each
 * dismissal, and display succeeds only when the SDK reports a cached interstitial.
 */
package com.teltavex.combinations.android.popupadmanager.drivers;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.teltavex.combinations.android.popupadmanager.Driver;

import java.util.Map;

public class ChartboostDriver extends Driver {

    public void setupWithConfig( Map<String, String> config )
    {
        super.setupWithConfig( config );
        if( !isEnabled() ) return;

        m_config = config;
    }

    public boolean displayPopupIfPossibleWithActivity( Activity activity )
    {
        if( !isEnabled() ) return false;
        if( !Chartboost.hasInterstitial( m_chartboostLocation ) ) return false;
        Chartboost.showInterstitial( m_chartboostLocation );
        return true;
    }

    public void onActivityCreate( Activity activity ) {

        super.onActivityCreate( activity );

        // m_config is set in setupWithConfig, and the manager forwards this call only to drivers
        // that were set up, so it is not null here.
        String appID = m_config.get( appIDKey() );
        String appSignature = m_config.get( appSignatureKey() );

        // onActivityCreate runs for every created activity, but this guard starts the SDK and
        // registers the delegate only once per driver object. Later activities only get
        // Chartboost.onCreate.
        if( !m_isInited )
        {
            Chartboost.startWithAppId( activity, appID, appSignature );
            Chartboost.setDelegate( m_chartboostDelegate );
            m_isInited = true;
        }
        Chartboost.onCreate( activity );

        // Caching is requested on every activity creation so that a later display call can find an
        // interstitial ready.
        p_beginCaching();

    }
    public void onActivityStart( Activity activity ) {

        super.onActivityStart( activity );

        Chartboost.onStart( activity );
    }
    public void onActivityStop( Activity activity ) {

        super.onActivityStop( activity );

        Chartboost.onStop( activity );
    }
    public void onActivityDestroy( Activity activity ) {

        super.onActivityDestroy( activity );

        Chartboost.onDestroy( activity );
    }
    /**
     * When the SDK consumes the back press, the manager stops at this driver and reports the press
     * as consumed to its caller.
     */
    public boolean onBackPressed()
    {
        return Chartboost.onBackPressed();
    }

    private void p_beginCaching()
    {
        Chartboost.cacheInterstitial( m_chartboostLocation );
    }

    private boolean m_isInited = false;

    private Map<String, String> m_config = null;

    /**
     * Registered with the SDK once, in onActivityCreate. Only dismissal does any work; the other
     * callbacks do nothing or defer to the SDK's default behaviour.
     */
    private ChartboostDelegate m_chartboostDelegate = new ChartboostDelegate()
    {
        public void didCacheInterstitial( String location )
        {
            // Do nothing
        }

        public void didClickInterstitial( String location )
        {
            // Do nothing
        }

        public void didCloseInterstitial( String location )
        {
            // Do nothing
        }

        public void didDismissInterstitial( String location )
        {
            // Reports the finished ad to the manager, then caches the next interstitial so another
            // can be shown later.
            driverPopupAdFinished();
            p_beginCaching();
        }

        public void didFailToLoadInterstitial( String location, CBError.CBImpressionError error )
        {
            super.didFailToLoadInterstitial( location, error );
        }

        // Returning true from both this hook and the one below lets the SDK request and display
        // interstitials without extra conditions.
        public boolean shouldDisplayInterstitial( String location )
        {
            return true;
        }

        public boolean shouldRequestInterstitial( String location )
        {
            return true;
        }

    };

    /**
     * The single location used for caching, for the hasInterstitial check and for showing, so all
     * three refer to the same ad.
     */
    private static final String m_chartboostLocation = "Default";

    public static String driverName() { return "Chartboost"; }
    public static String appIDKey() { return "AppID"; }
    public static String appSignatureKey() { return "AppSignature"; }
}
