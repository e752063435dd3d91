/*
 * Receives PopupAdManager's report that a driver's popup ad has closed.
 */
package com.teltavex.combinations.android.popupadmanager;

public interface PopupAdManagerDelegate {

    void popupAdManagerDidFinishShowingAdForDriver( PopupAdManager popupAdManager, Driver driver );

}
