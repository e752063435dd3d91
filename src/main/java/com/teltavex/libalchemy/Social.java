package com.teltavex.libalchemy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Static helpers that open the studio's social profiles. Each network has a native app URI and an
 * http fallback.
 */
public class Social {

	private static String ModuleName = Social.class.getName();

	/**
	 * The supported social networks
	 */
	public enum Network {
		/**
		 * Facebook
		 */
		Facebook,
		/**
		 * Twitter
		 */
		Twitter,
		/**
		 * The studio website
		 * 
		 * @see Social#teltaVexURI
		 */
		Website
	}

	private static String FacebookProfile = "fb://profile/000000000000000";
	private static String TwitterProfile = "twitter://user?screen_name=ExampleStudio";

	private static String FacebookProfileWeb = "http://www.facebook.com/ExampleStudio/";
	private static String TwitterProfileWeb = "http://www.twitter.com/ExampleStudio/";
	private static String TeltaVexSite = "http://www.examplestudio.example/";

	/**
	 * Opens a given social network. In most cases, this will open the
	 * appropriate app. If the app cannot be opened, it will open the website
	 * for that social network.
	 * 
	 * @param network
	 *            The social network to open
	 * @param activity
	 *            The activity to use for doing the switch
	 */
	public static void openValcourSocialNetwork(Network network,
			Activity activity) {
		// The native URI is tried first. If no installed app handles it, startActivity throws and
		// the web URI is tried instead.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					p_nativeAppUriForNetwork(network)));
		} catch (Exception e) {
			try {
				// No native app. Open the web page.
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						p_webAppUriForNetwork(network)));
			} catch (Exception e2) {
				// Both attempts failed. The error is only logged, and nothing reaches the caller.
				Log.e(ModuleName, "Unable to open social network");
			}
		}
	}

	/**
	 * Returns the Uri for the studio website.
	 * 
	 * @return The Uri for the studio website
	 */
	public static Uri teltaVexURI() {
		return Uri.parse(TeltaVexSite);
	}

	// -------------------------------------------------------------------------
	// Private implementation
	// -------------------------------------------------------------------------

	private static Uri p_nativeAppUriForNetwork(Network network) {
		String uriString = null;
		switch (network) {
		case Facebook:
			uriString = FacebookProfile;
			break;
		case Twitter:
			uriString = TwitterProfile;
			break;
		// The studio site has no app scheme, so the native and web lookups return the same http
		// address.
		case Website:
			uriString = TeltaVexSite;
			break;
		}

		// Stays null only when no case matched. A null network throws NullPointerException at the
		// switch before this point.
		if (uriString == null) {
			return null;
		}

		return Uri.parse(uriString);
	}

	private static Uri p_webAppUriForNetwork(Network network) {
		String uriString = null;
		switch (network) {
		case Facebook:
			uriString = FacebookProfileWeb;
			break;
		case Twitter:
			uriString = TwitterProfileWeb;
			break;
		case Website:
			uriString = TeltaVexSite;
			break;
		}

		if (uriString == null) {
			return null;
		}

		return Uri.parse(uriString);
	}
}
