package com.teltavex.combinations.android.popupadmanager;

import android.app.Activity;

import com.teltavex.combinations.android.TimeInterval;

import java.util.Map;

/**
 * Base driver that shows nothing. It stays disabled until setupWithConfig runs, and subclasses
 * override the hooks they need.
 */
public class Driver {

    /**
     * Any call enables the driver, even with an empty map. Subclasses call this first and then
     * read isEnabled.
     */
    public void setupWithConfig( Map<String, String> config )
    {
        m_isEnabled = true;
    }

    public boolean displayPopupIfPossibleWithActivity( Activity activity )
    {
        return false;
    }

    public TimeInterval popupCacheRetryTime()
    {
        return new TimeInterval( 15.0 );
    }

    public void onActivityCreate( Activity activity ) {}
    public void onActivityStart( Activity activity ) {}
    public void onActivityStop( Activity activity ) {}
    public void onActivityDestroy( Activity activity ) {}
    public boolean onBackPressed()
    {
        return false;
    }

    public boolean isEnabled()
    {
        return m_isEnabled;
    }

    /** The driver should call this method when it knows the popup ad it is showing has finished and the view is no longer present. */
    public void driverPopupAdFinished()
    {
        PopupAdManager.getInstance().driverDidFinishShowingAd( this );
    }

    private boolean m_isEnabled = false;

    /**
     * This is static, so PopupAdManager reads it by reflection on the runtime class. A subclass
     * hides it with a name that must match its key in the "Drivers" JSON.
     */
    public static String driverName() { return "None"; }

}

// End of Driver.java
