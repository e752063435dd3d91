package com.teltavex.combinations.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltavex.libalchemy_googleplayservices.google.GameHelper;

public class ActivityBase extends Activity implements GameHelper.GameHelperListener {
    /*
    ActivityBase.java

    Base of the app's activities: owns the Google Play Games sign-in helper and passes it the
    activity's lifecycle.  Subclasses override the sign-in callbacks to react to the outcome.
     */

    protected GameHelper m_gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onStart hands the helper this activity; setup must run first or
        // onStart finds no client.
        m_gameHelper = new GameHelper(this);
        m_gameHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the result of the account picker the helper started reaches it and the
        // sign-in can go on.
        m_gameHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also called on every start while the player has never signed in.
     */
    @Override
    public void onSignInFailed() {
        //! the player is not signed in (or signing in failed); subclasses react
    }

    @Override
    public void onSignInSucceeded() {
        //! the player is signed in; subclasses react
    }
}
