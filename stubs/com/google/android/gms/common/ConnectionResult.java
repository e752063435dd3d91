// Stand-in for Google Play Games services in this project (the real library is not served here):
// the outcome of a failed GoogleApiClient connection, with the error codes GameHelper tells apart;
// a sign-in that needs an account picked is resolved in an activity started for a result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int DEVELOPER_ERROR = 10;
    public static final int LICENSE_CHECK_FAILED = 11;
    public static final int SIGN_IN_FAILED = 17;

    private final int m_errorCode;

    public ConnectionResult(int errorCode) {
        m_errorCode = errorCode;
    }

    public int getErrorCode() {
        return m_errorCode;
    }

    /**
     * True only for SIGN_IN_REQUIRED; the real one checks for a pending intent.
     */
    public boolean hasResolution() {
        return m_errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent("com.google.android.gms.common.SIGN_IN"), requestCode);
    }
}
