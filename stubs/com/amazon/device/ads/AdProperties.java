// Stand-in for the Amazon Mobile Ads SDK in this project: the properties of a loaded ad.
package com.amazon.device.ads;

public class AdProperties {

    AdProperties() {
    }
}
