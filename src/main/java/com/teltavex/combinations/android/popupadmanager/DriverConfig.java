/*
 * Collects per-driver settings keyed by driver name. PopupAdManager.setupWithString looks up each
 * name in the JSON "Drivers" object here and passes the matching map to that driver.
 */
package com.teltavex.combinations.android.popupadmanager;

import java.util.HashMap;
import java.util.Map;

public class DriverConfig {

    public DriverConfig()
    {
        m_driverConfigurations = new HashMap<>();
    }

    public void addDriver( String driverName, Map<String,String> driverConfig )
    {
        // A second addDriver with the same name replaces the earlier settings map.
        m_driverConfigurations.put( driverName, driverConfig );
    }

    public Map<String, Map<String,String>> driverConfigurations()
    {
        return m_driverConfigurations;
    }

    HashMap<String, Map<String,String>> m_driverConfigurations;
}

// End of DriverConfig.java
