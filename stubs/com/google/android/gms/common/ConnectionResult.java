// Stand-in for Google Play Games services in this project (the real library is not served here):
// the outcome of a failed GoogleApiClient connection, with the error codes GameHelper tells apart.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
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
}
