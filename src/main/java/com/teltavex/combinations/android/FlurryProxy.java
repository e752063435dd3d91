package com.teltavex.combinations.android;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryProxy {
    /*
    FlurryProxy.java

    Passes the app's analytics events on to Flurry.
     */

    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Same as the first form, with the parameters sent along with the event.
     */
    public static void logEvent(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }
}
