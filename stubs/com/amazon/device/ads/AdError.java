// Stand-in for the Amazon Mobile Ads SDK in this project: a load error (loads never fail here).
package com.amazon.device.ads;

public class AdError {

    private AdError() {
    }
}
