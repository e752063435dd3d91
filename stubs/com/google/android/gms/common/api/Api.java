// Stand-in for Google Play services in this project (the real library is not served here):
// an API that a GoogleApiClient is built to reach.
package com.google.android.gms.common.api;

public final class Api {
}
