// Stand-in for Google Mobile Ads (AdMob) in this project: a banner view whose load just records
// that it is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize m_adSize = null;
    private String m_adUnitId = null;
    private boolean m_loaded = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    /**
     * Does not check size or unit id, which the real loadAd needs set first.
     */
    public void loadAd(AdRequest request) {
        m_loaded = true;
    }
}
