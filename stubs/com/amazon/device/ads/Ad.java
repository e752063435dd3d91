// Stand-in for the Amazon Mobile Ads SDK in this project: an ad, as handed to AdListener.
package com.amazon.device.ads;

public interface Ad {
}
