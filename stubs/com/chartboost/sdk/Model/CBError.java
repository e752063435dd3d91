// Stand-in for the Chartboost SDK in this project: the error types (loads never fail here, so the
// impression error has no values the project uses).
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
    }
}
