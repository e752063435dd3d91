/*
 * Drives the Game Services flow end to end on Robolectric. While signed out, the Info screen's
 * Game Services button offers sign-in; once connected, it shows a three-item menu. Finished games
 * reach leaderboards and achievements through GameWinActivity. The Games and GoogleApiClient hooks
 * ending in ForTesting set the result of the next connection attempt and expose what was
 * submitted, and setUp resets them so one test's scores, unlocks or failure code cannot reach the
 * next. The helpers click through dialogs and then advance the main looper, so work posted by a
 * click has run before the asserts.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @Before
    public void setUp() {
        // Every test starts from a successful connection; tests that need another outcome switch
        // the code themselves before clicking.
        Games.resetForTesting();
        GoogleApiClient.setConnectionErrorCodeForTesting(ConnectionResult.SUCCESS);
        // With frames paused, frame callbacks and animations only run as p_idle advances the
        // clock, so each step's work happens at a known point.
        ShadowChoreographer.setPaused(true);
    }

    //! Info's Game Services: sign in, the menu's Achievements / Leaderboards / Sign Out, and a failed sign-in
    @Test
    public void infoGameServicesSignsInOpensTheMenuSignsOutAndShowsAFailure() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        p_clickSignIn(info);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Once signed in, the same button shows this menu instead of the sign-in offer, and the
        // item positions 0, 1 and 2 used below follow this order.
        assertArrayEquals(new CharSequence[] { "Achievements", "Leaderboards", "Sign Out" }, shadowOf(menu).getItems());

        shadowOf(menu).clickOnItem(0);
        // getNextStartedActivityForResult takes the oldest unread start, so each check sees only
        // the intent from the click just before it.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
        assertEquals(0, started.requestCode);
        // The menu is opened again for each item, because picking a list item closes an
        // AlertDialog.
        p_clickGameServices(info);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started.intent.getAction());
        assertEquals(0, started.requestCode);

        p_clickGameServices(info);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Idling lets the sign-out finish before the failure code is set, so the next click finds
        // the Sign In button again.
        p_idle();
        // The failure code must be in place before the click, since that click makes the
        // connection attempt.
        GoogleApiClient.setConnectionErrorCodeForTesting(ConnectionResult.SIGN_IN_FAILED);
        p_clickSignIn(info);
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failure.isShowing());
        // The expected text is read from the shared library's resources rather than written out,
        // so the check follows that string.
        assertEquals(info.getString(com.teltavex.libalchemy.R.string.gamehelper_sign_in_failed), shadowOf(failure).getMessage().toString());
    }

    //! a first sign-in that needs an account picked goes through Google's activity, then connects
    @Test
    public void firstSignInPicksAnAccountThenConnects() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // With this code, the click's attempt asks for an account and starts a resolution activity
        // for a result instead of connecting.
        GoogleApiClient.setConnectionErrorCodeForTesting(ConnectionResult.SIGN_IN_REQUIRED);
        p_clickSignIn(info);
        ShadowActivity.IntentForResult resolution = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull(resolution);
        assertFalse(info.m_gameHelper.isSignedIn());

        // Success is set before the result is delivered, so the connection that follows RESULT_OK
        // succeeds and the idle lets it complete.
        GoogleApiClient.setConnectionErrorCodeForTesting(ConnectionResult.SUCCESS);
        shadowOf(info).receiveResult(resolution.intent, Activity.RESULT_OK, null);
        p_idle();
        assertTrue(info.m_gameHelper.isSignedIn());
    }

    //! a finished game, signed in, goes on its deck's leaderboard, perfect ones unlock achievements; signed out nothing is sent
    @Test
    public void finishedGamesRecordTrophiesOnlyWhenSignedIn() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        p_clickSignIn(info);

        // With one hint used, the score reaches the Half leaderboard, but the game is not perfect,
        // so nothing unlocks.
        p_finishGame(CardDeck.Half, 200, 1);
        assertEquals(Arrays.asList(200L), Games.Leaderboards.scoresForTesting().get(Config.LeaderboardHalfID));
        assertTrue(Games.Achievements.unlockedForTesting().isEmpty());

        // Two hint-free games in a row unlock the perfect-game achievement but not yet the streak
        // one.
        p_finishGame(CardDeck.Easy, 100, 0);
        p_finishGame(CardDeck.Full, 300, 0);
        assertEquals(Arrays.asList(100L), Games.Leaderboards.scoresForTesting().get(Config.LeaderboardEasyID));
        assertEquals(Arrays.asList(300L), Games.Leaderboards.scoresForTesting().get(Config.LeaderboardFullID));
        assertEquals(Collections.singleton(Config.AchievementPerfectGameID), Games.Achievements.unlockedForTesting());

        // The third hint-free game in a row adds the streak. Half's list keeps both submissions in
        // order, 200 then 400, and the achievement set holds each ID once.
        p_finishGame(CardDeck.Half, 400, 0);
        assertEquals(Arrays.asList(200L, 400L), Games.Leaderboards.scoresForTesting().get(Config.LeaderboardHalfID));
        assertEquals(new HashSet<String>(Arrays.asList(Config.AchievementPerfectGameID, Config.AchievementPerfectStreakID)),
                Games.Achievements.unlockedForTesting());

        p_clickGameServices(info);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Cleared after signing out, so the empty checks below look only at what the signed-out
        // game sends.
        Games.resetForTesting();
        p_finishGame(CardDeck.Full, 500, 0);
        assertTrue(Games.Leaderboards.scoresForTesting().isEmpty());
        assertTrue(Games.Achievements.unlockedForTesting().isEmpty());
    }

    /**
     * Hands a finished game to GameWinActivity as a bundled GameScore extra. setup runs the
     * activity through to resumed, and the idle lets anything it posts run.
     */
    private void p_finishGame(CardDeck deck, int points, int hintsUsed) {
        GameScore score = new GameScore();
        score.setName("Player");
        score.setScore(points);
        score.setCardDeck(deck);
        score.setHintsUsed(hintsUsed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWinActivity.class);
        intent.putExtra(GameWinActivity.BundleExtraGameScore, score.bundle());
        Robolectric.buildActivity(GameWinActivity.class, intent).setup();
        p_idle();
    }

    private void p_clickGameServices(InfoActivity info) {
        ((Button) info.findViewById(R.id.activity_info_gameServicesButton)).performClick();
    }

    /**
     * Requires a signed-out state: the assert fails if the dialog's positive button does not read
     * Sign In.
     */
    private void p_clickSignIn(InfoActivity info) {
        p_clickGameServices(info);
        Button signIn = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Sign In", signIn.getText().toString());
        signIn.performClick();
        p_idle();
    }

    /**
     * Advances the main looper by one second in ten 100 ms steps, so delayed messages and frames
     * due in between run at each step rather than all at the end.
     */
    private void p_idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
