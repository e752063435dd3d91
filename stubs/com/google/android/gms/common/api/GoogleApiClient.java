// Stand-in for Google Play Games services in this project (the real library is not served here):
// a client that connects in memory, answering on the main looper, unless a test made connecting fail.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    /**
     * Lacks the real interface's onConnectionSuspended, so a suspended connection is never
     * reported.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks m_connectedListener;
        private final OnConnectionFailedListener m_connectionFailedListener;
        private int m_numberOfApis = 0;

        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
            m_connectedListener = connectedListener;
            m_connectionFailedListener = connectionFailedListener;
        }

        public Builder addApi(Api api) {
            m_numberOfApis++;
            return this;
        }

        public GoogleApiClient build() {
            // a client reaches the APIs added to it: one with none can't be built
            if (m_numberOfApis == 0) {
                throw new IllegalStateException("GoogleApiClient built with no API added");
            }
            return new GoogleApiClient(m_connectedListener, m_connectionFailedListener);
        }
    }

    // test-only: the error code the next connections fail with, ConnectionResult.SUCCESS when they succeed
    private static int s_connectionErrorCode = ConnectionResult.SUCCESS;

    private final ConnectionCallbacks m_connectedListener;
    private final OnConnectionFailedListener m_connectionFailedListener;
    private boolean m_connecting = false;
    private boolean m_connected = false;

    private GoogleApiClient(ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
        m_connectedListener = connectedListener;
        m_connectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        m_connecting = true;
        final int errorCode = s_connectionErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a disconnect() before this runs cancels the connection
                if (!m_connecting) {
                    return;
                }
                m_connecting = false;
                if (errorCode == ConnectionResult.SUCCESS) {
                    m_connected = true;
                    m_connectedListener.onConnected(null);
                } else {
                    m_connectionFailedListener.onConnectionFailed(new ConnectionResult(errorCode));
                }
            }
        });
    }

    public void disconnect() {
        m_connecting = false;
        m_connected = false;
    }

    public boolean isConnected() {
        return m_connected;
    }

    /** Test-only (the app never calls it): connections started from now on fail with errorCode; ConnectionResult.SUCCESS makes them succeed again. */
    public static void setConnectionErrorCodeForTesting(int errorCode) {
        s_connectionErrorCode = errorCode;
    }
}
