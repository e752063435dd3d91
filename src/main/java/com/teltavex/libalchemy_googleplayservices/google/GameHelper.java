package com.teltavex.libalchemy_googleplayservices.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.teltavex.libalchemy.R;

/**
 * Signs the player into Google Play Games for an activity and reports the
 * outcome to its {@link GameHelperListener}.
 *
 * A player who signed in once is signed in again silently on every
 * {@link #onStart(Activity)} until {@link #signOut()}.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Told the outcome of every sign-in attempt.
	 */
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** The preferences file holding whether the player has signed in */
	private static final String PreferencesName = "com.teltavex.libalchemy_googleplayservices.google.GameHelper";
	/** Set once the player signed in, removed by {@link #signOut()} */
	private static final String SignedInKey = "SignedIn";
	/** The request code of the activity that resolves a sign-in (the player picks an account) */
	private static final int ResolutionRequestCode = 9001;

	/**
	 * Replaced on each onStart; the preferences, the dialogs and the resolution use whichever
	 * activity started last.
	 */
	private Activity m_activity;
	private GameHelperListener m_listener = null;
	private GoogleApiClient m_client = null;
	/** Whether the connection under way was asked for by the player (failures are then shown) */
	private boolean m_userInitiated = false;

	public GameHelper(Activity activity) {
		m_activity = activity;
	}

	/**
	 * Builds the client; call from the activity's onCreate.
	 *
	 * @param listener Told the outcome of every sign-in attempt
	 */
	public void setup(GameHelperListener listener) {
		// Must run before onStart, which uses both the listener and the client.
		m_listener = listener;
		m_client = new GoogleApiClient.Builder(m_activity, this, this).addApi(Games.API).build();
	}

	/**
	 * Signs in silently when the player signed in before, else reports a failed sign-in.
	 */
	public void onStart(Activity activity) {
		m_activity = activity;
		// Only a player who signed in before is connected here; anyone else gets onSignInFailed
		// without a prompt.
		if (p_preferences().getBoolean(SignedInKey, false)) {
			// Silent: a failure here must not start the account picker or show a dialog.
			m_userInitiated = false;
			m_client.connect();
		} else {
			m_listener.onSignInFailed();
		}
	}

	public void onStop() {
		m_client.disconnect();
	}

	/**
	 * Takes the result of the activity that resolves a sign-in: connects again once the
	 * player picked an account, else the sign-in failed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other activities come through here too; only the resolution's result is
		// handled.
		if (requestCode != ResolutionRequestCode) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// m_userInitiated stays true, so a failure of this retry is still shown.
			m_client.connect();
		} else {
			m_userInitiated = false;
			m_listener.onSignInFailed();
		}
	}

	/**
	 * Signs in at the player's request; a failure that the player can resolve (picking an
	 * account) starts the activity for it, any other is shown in a dialog.
	 */
	public void beginUserInitiatedSignIn() {
		m_userInitiated = true;
		// A failure of this connection may start the resolution or show a dialog.
		m_client.connect();
	}

	public void signOut() {
		// With the key removed, the next onStart does not reconnect.
		p_preferences().edit().remove(SignedInKey).apply();
		m_client.disconnect();
	}

	public boolean isSignedIn() {
		return m_client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return m_client;
	}

	/**
	 * @param title The dialog's title; null or empty for none
	 * @param message The dialog's message
	 * @return A dialog with an OK button, not yet shown
	 */
	public AlertDialog makeSimpleDialog(String title, String message) {
		return new AlertDialog.Builder(m_activity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		m_userInitiated = false;
		// Remembered so that the next onStart signs in silently.
		p_preferences().edit().putBoolean(SignedInKey, true).apply();
		m_listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (m_userInitiated && result.hasResolution()) {
			try {
				result.startResolutionForResult(m_activity, ResolutionRequestCode);
				// No listener call yet: the outcome arrives later through onActivityResult.
				return;
			} catch (IntentSender.SendIntentException e) {
				// the activity could not be started: shown as the failure below
			}
		}
		if (m_userInitiated) {
			m_userInitiated = false;
			// Empty title, so the dialog shows only the message.
			makeSimpleDialog("", m_activity.getString(p_messageIdForErrorCode(result.getErrorCode()))).show();
		}
		m_listener.onSignInFailed();
	}

	private SharedPreferences p_preferences() {
		return m_activity.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
	}

	private int p_messageIdForErrorCode(int errorCode) {
		switch (errorCode) {
			case ConnectionResult.SIGN_IN_FAILED:
				return R.string.gamehelper_sign_in_failed;
			case ConnectionResult.LICENSE_CHECK_FAILED:
				return R.string.gamehelper_license_failed;
			case ConnectionResult.DEVELOPER_ERROR:
				return R.string.gamehelper_app_misconfigured;
			default:
				return R.string.gamehelper_unknown_error;
		}
	}
}
