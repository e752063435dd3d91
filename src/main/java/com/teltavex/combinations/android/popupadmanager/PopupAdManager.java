/*
 * Chooses and shows a full-screen popup ad through one of three ad-network drivers, using one
 * shared instance. setupWithString parses the JSON config, builds the driver list and sets up each
 * driver named under "Drivers" with its DriverConfig settings. Lifecycle and back-press events are
 * then forwarded to the drivers that were set up. displayPopupIfPossibleWithActivity enforces a
 * wait before the first ad and between ads, picks one driver at random weighted by its "Drivers"
 * value, and then falls back to the "Backfill" names in order. A SharedPreferences flag switches
 * the system off across launches, enable replays the stored setup, and drivers report dismissed
 * ads back to a weakly held delegate.
 */
package com.teltavex.combinations.android.popupadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltavex.combinations.android.Application;
import com.teltavex.combinations.android.RandomGenerator;
import com.teltavex.combinations.android.TimeInterval;
import com.teltavex.combinations.android.popupadmanager.drivers.AdMobDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.AmazonDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.ChartboostDriver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAdManager {

    private static final String JSONTimeTillFirstNumber = "TimeTillFirst";
    private static final String JSONTimeBetweenNumber   = "TimeBetween";
    private static final String JSONDriversObject       = "Drivers";
    private static final String JSONBackfillArray       = "Backfill";
    private static final String PAMDisabledKey          = "PAMDisabled";

    public static PopupAdManager getInstance() { return ourInstance; }

    /**
     * Must run, while enabled, before displayPopupIfPossibleWithActivity, which reads m_jsonConfig
     * directly. Each call builds new driver objects, so drivers from an earlier call stop
     * receiving lifecycle events.
     */
    public void setupWithString( String configJSONString, DriverConfig driverConfig )
    {
        // Create the config
        m_driverConfig = driverConfig;
        m_setupString = configJSONString; // Stored so it can be used later if this has been disabled, then reenabled
        // When disabled, this returns before any driver is built, so m_allDrivers stays as it was:
        // null at start and after disable().
        if (!isEnabled( Application.appContext() )) return;
        m_jsonConfig = null;
        try
        {
            m_jsonConfig = new JSONObject( configJSONString );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            m_jsonConfig = new JSONObject(); // a config that can't be read shows no popups
        }

        // Create the driver references
        m_allDrivers = new ArrayList<>();
        m_allDrivers.add( new ChartboostDriver() );
        m_allDrivers.add( new AdMobDriver() );
        m_allDrivers.add( new AmazonDriver() );

        JSONObject drivers = null;
        // An unreadable config became an empty object above, so getJSONObject throws here and
        // setup ends with every driver disabled.
        try { drivers = m_jsonConfig.getJSONObject( JSONDriversObject ); }
        catch( JSONException e ) { e.printStackTrace(); return; }

        Iterator<String> keyIterator = drivers.keys();
        while( keyIterator.hasNext() )
        {
            String key = keyIterator.next();

            // A key must match both a DriverConfig entry and a driver's driverName(). A key that
            // has a weight but no settings is skipped here.
            Map<String, String> config = m_driverConfig.driverConfigurations().get( key );
            if( key == null || config == null )
            {
                if( config == null ) Log.e( "PopupAdManager", "PopupAdManager tried to load " + key + " but no config was found" );
                continue;
            }

            // Set up the driver matching the key name
            boolean found = false;
            for( Driver driver : m_allDrivers )
            {
                try
                {
                    // driverName is a static method that each subclass redeclares. It is therefore
                    // looked up on the runtime class and invoked with a null receiver, because a
                    // plain call through the Driver type would always return Driver's "None".
                    Method name = driver.getClass().getMethod( "driverName" );
                    if( !((String)name.invoke( null )).equals( key ) ) continue;

                    driver.setupWithConfig( config );
                    found = true;
                }
                catch (Exception e)
                {
                    // If the name matched but setupWithConfig threw, found stays false and the
                    // search moves on to the remaining drivers, so the key is also logged as
                    // unknown below.
                    Log.e( "PopupAdManager", "Setting up driver " + driver + " failed with exception: " + e );
                    e.printStackTrace();
                    continue;
                }
                // Reached only after a successful setup, so at most one driver is set up per key.
                break;
            }

            // it's possible that the name isn't one of our drivers
            if( !found ) Log.e( "PopupAdManager", "PopupAdManager had a driver config for an unknown driver '" + key + "'" );
        }
    }

    /**
     * Returns true only when a driver accepted the request to show, and only then records the time
     * used for the between-ads wait. One weighted pick is tried first, then the backfill names in
     * array order.
     */
    public boolean displayPopupIfPossibleWithActivity( Activity activity )
    {
        if (!isEnabled( activity )) return false;

        // Make sure that they've played long enough to get an ad
        if( m_lastAdShownDate == null )
        {
            // Until an ad has been shown, the wait counts from m_initDate. After that it counts
            // from the last successful show.
            TimeInterval timeTillFirst = new TimeInterval( m_jsonConfig.optDouble( JSONTimeTillFirstNumber ) );
            if( TimeInterval.betweenDates( m_initDate, new Date() ).value() < timeTillFirst.value() ) return false;
        }
        else
        {
            TimeInterval timeBetween = new TimeInterval( m_jsonConfig.optDouble( JSONTimeBetweenNumber ) );
            if( TimeInterval.betweenDates( m_lastAdShownDate, new Date() ).value() < timeBetween.value() ) return false;
        }

        // Pull from all the configs
        JSONObject drivers = m_jsonConfig.optJSONObject( JSONDriversObject );
        // Without a Drivers object there are no weights, so both the weighted pick and the
        // backfill are skipped.
        if( drivers == null ) return false;

        // Add the % of every driver
        double total = 0.0;
        // Only drivers set up by setupWithString count toward the total. A driver whose weight is
        // missing or not numeric throws in getDouble and is left out here, and it is skipped the
        // same way in the pick loop, so the two loops agree.
        for( Driver driver : m_allDrivers )
        {
            if( !driver.isEnabled() ) continue;

            try
            {
                Method name = driver.getClass().getMethod( "driverName" );
                total += drivers.getDouble( (String) name.invoke( null ) );
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Possibility of no drivers
        float rand = ( RandomGenerator.getInstance().rand() % 10000 ) / 10000.0f;
        // rand is a fraction below one in steps of 1/10000 (for a non-negative generator value).
        // Scaling it by total gives a point on the 0..total range, which the loop below maps to a
        // driver.
        float randPct = (float)( rand * total );

        // Now try starting shows
        for( Driver driver : m_allDrivers )
        {
            if( !driver.isEnabled() ) continue;

            try
            {
                Method name = driver.getClass().getMethod( "driverName" );

                double pct = drivers.getDouble( (String) name.invoke( null ) );
                // Treats the weights as consecutive ranges. With weights Chartboost 2, AdMob 1 and
                // Amazon 1, total is 4, and rand 0.6 gives randPct 2.4. Chartboost leaves 0.4
                // after subtracting 2, and AdMob's 0.4 - 1 < 0 selects AdMob. When total is 0, no
                // driver is selected.
                if( randPct - pct < 0.0 )
                {
                    boolean success = driver.displayPopupIfPossibleWithActivity( activity );
                    if( success )
                    {
                        // Add to the shown stats
                        m_lastAdShownDate = new Date();
                        return true;
                    }
                    // If the chosen driver cannot show, the weighted stage ends: no other weighted
                    // driver is tried, and control passes to the backfill.
                    break;
                }
                randPct -= pct;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        JSONArray backfillArray = m_jsonConfig.optJSONArray( JSONBackfillArray );
        // The driver just chosen by weight, having failed, may be tried again here if it is
        // listed.
        if( backfillArray == null ) return false;
        for( int x = 0; x < backfillArray.length(); x++ )
        {
            String name = backfillArray.optString( x );


            for( Driver driver : m_allDrivers )
            {
                try
                {
                    Method methodName = driver.getClass().getMethod( "driverName" );
                    String driverName = (String)methodName.invoke( null );
                    // Disabled and non-matching drivers are skipped. Once the matching enabled
                    // driver has tried and failed, the break below moves on to the next backfill
                    // name, so only the first match is tried per entry.
                    if( !driver.isEnabled() || !name.equals( driverName ) ) continue;

                    boolean success = driver.displayPopupIfPossibleWithActivity( activity );
                    if( success )
                    {
                        // Add to the shown stats
                        m_lastAdShownDate = new Date();
                        return true;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
        }

        return false;
    }

    public void setDelegate( PopupAdManagerDelegate delegate )
    {
        // Held weakly so the manager does not keep the delegate alive. Once the delegate is
        // collected, finish notifications are dropped.
        m_delegate = new WeakReference<>( delegate );
    }

    public void activityOnCreate( Activity activity )
    {
        // m_allDrivers is null before setup, after a setup made while disabled, and after
        // disable(), so lifecycle events are ignored then. Otherwise only drivers that were set up
        // receive them.
        if( m_allDrivers == null ) return;
        for( Driver driver : m_allDrivers )
        {
            if (driver.isEnabled()) driver.onActivityCreate( activity );
        }
    }

    public void activityOnStart( Activity activity )
    {
        if( m_allDrivers == null ) return;
        for( Driver driver : m_allDrivers )
        {
            if (driver.isEnabled()) driver.onActivityStart( activity );
        }
    }

    public void activityOnStop( Activity activity )
    {
        if( m_allDrivers == null ) return;
        for( Driver driver : m_allDrivers )
        {
            if (driver.isEnabled()) driver.onActivityStop( activity );
        }
    }

    public void activityOnDestroy( Activity activity )
    {
        if( m_allDrivers == null ) return;
        for( Driver driver : m_allDrivers )
        {
            if (driver.isEnabled()) driver.onActivityDestroy( activity );
        }
    }

    public boolean activityOnBackPressed( Activity activity )
    {
        if( m_allDrivers == null ) return false;
        for( Driver driver : m_allDrivers )
        {
            // The first set-up driver that consumes the back press stops the loop, so later
            // drivers never see it. Returning false tells the caller that no driver consumed it.
            if (driver.isEnabled() && driver.onBackPressed() ) return true;
        }
        return false;
    }


    /**
     * Persists the flag with a synchronous commit so it survives restarts, and drops the drivers
     * so lifecycle forwarding stops. displayPopupIfPossibleWithActivity checks the flag itself.
     */
    public void disable( Context activity )
    {
        final String preferenceFileName = "com.teltavex.combinations.PAM";
        SharedPreferences preferences = activity.getSharedPreferences( preferenceFileName, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( PAMDisabledKey, true );
        editor.commit();
        m_allDrivers = null;
    }

    /**
     * Replays the last setupWithString arguments, creating fresh driver objects. Those drivers
     * only see lifecycle events from the next forwarded call, so drivers that load on activity
     * creation have nothing loaded until the next onCreate.
     */
    public void enable( Context activity )
    {
        final String preferenceFileName = "com.teltavex.combinations.PAM";
        SharedPreferences preferences = activity.getSharedPreferences( preferenceFileName, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove( PAMDisabledKey );
        editor.commit();
        setupWithString( m_setupString, m_driverConfig );
    }

    public boolean isEnabled( Context activity )
    {
        final String preferenceFileName = "com.teltavex.combinations.PAM";
        SharedPreferences preferences = activity.getSharedPreferences( preferenceFileName, Context.MODE_PRIVATE );
        // A missing key reads as false, so the system counts as enabled until disable() is called.
        return !preferences.getBoolean( PAMDisabledKey, false );
    }

    /**
     * Called from Driver.driverPopupAdFinished when a driver's ad has been dismissed.
     */
    void driverDidFinishShowingAd( Driver driver )
    {
        if( m_delegate == null || m_delegate.get() == null ) return;
        m_delegate.get().popupAdManagerDidFinishShowingAdForDriver( this, driver );
    }

    private DriverConfig m_driverConfig = null;
    /**
     * Holds the Drivers weights, the Backfill list and both wait times read by
     * displayPopupIfPossibleWithActivity.
     */
    private JSONObject m_jsonConfig = null;
    private ArrayList<Driver> m_allDrivers = null;
    private String m_setupString = null;
    private WeakReference<PopupAdManagerDelegate> m_delegate = null;
    private Date m_initDate = null;
    /**
     * Null until the first successful show, which decides which of the two waits applies.
     */
    private Date m_lastAdShownDate = null;

    private static PopupAdManager ourInstance = new PopupAdManager();

    private PopupAdManager() {
        // ourInstance is created during class initialization, so the TimeTillFirst wait counts
        // from the first use of this class.
        m_initDate = new Date();
    }
}

// End of PopupAdManager.java
