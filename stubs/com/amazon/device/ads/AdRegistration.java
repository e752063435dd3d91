// Stand-in for the Amazon Mobile Ads SDK in this project: registers the app key.
package com.amazon.device.ads;

public class AdRegistration {

    private static String m_appKey = null;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        m_appKey = appKey;
    }
}
