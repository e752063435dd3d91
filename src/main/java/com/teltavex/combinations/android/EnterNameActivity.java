/*
 * Reads the finished game's score from the launching intent and raises the keyboard for the name
 * field. On OK it stores the name and enters the score into its deck's high score table. It then
 * opens the win screen with the score, which now carries its table position.
 */
package com.teltavex.combinations.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teltavex.libalchemy.EditTextUtilities;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;

public class EnterNameActivity extends Activity {
    /*
    EnterNameActivity.java

    Asks for the name of a score that makes the high score table, then shows the table.
     */

    public static final String BundleExtraGameScore = "com.teltavex.combinations.android.EnterNameActivity.GameScore";

    // outlets
    @LayoutOutlet(R.id.activity_entername_name)
    private EditText m_nameField = null;

    private GameScore m_gameScore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entername);

        // attach outlets
        LayoutHelpers.attachOutletsForActivity(this);

        // The score arrives as a bundle under BundleExtraGameScore; okClicked relies on it being
        // set here.
        m_gameScore = GameScore.scoreFromBundle(getIntent().getBundleExtra(EnterNameActivity.BundleExtraGameScore));

        EditTextUtilities.bringUpKeyboard(m_nameField);
    }

    //! user entered their name
    public void okClicked(View sender) {
        m_gameScore.setName(m_nameField.getText().toString());
        int position = HighScoreManager.getInstance().addScoreToDeck(this, m_gameScore, m_gameScore.cardDeck());
        // The position returned by the table goes with the score to GameWinActivity.
        m_gameScore.setHighScorePosition(position);

        Intent intent = new Intent(this, GameWinActivity.class);
        intent.putExtra(GameWinActivity.BundleExtraGameScore, m_gameScore.bundle());
        startActivity(intent);

        // Finishing keeps Back on the win screen from coming back here to enter the name again.
        finish();
    }
}
