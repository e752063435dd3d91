/*
 * Checks the Info screen's high-score area and its outside links. Scores go straight into
 * HighScoreManager before the activity starts, and the screen must show each deck's best on its
 * line and list every score in a dialog behind that deck's button. Link buttons are checked by the
 * intent each one starts. p_click resets the latest dialog first, so the dialog it returns is the
 * one its click opened.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Stores a score through the same manager the screen reads, filed under the given deck.
     */
    private static void p_add(String name, int score, CardDeck deck) {
        GameScore gameScore = new GameScore();
        gameScore.setName(name);
        gameScore.setScore(score);
        gameScore.setCardDeck(deck);
        HighScoreManager.getInstance().addScoreToDeck(RuntimeEnvironment.getApplication(), gameScore, deck);
    }

    private static String p_text(InfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    private static ShadowAlertDialog p_click(InfoActivity info, int id) {
        ShadowDialog.reset();
        ((Button) info.findViewById(id)).performClick();
        // The cast requires the click to have opened an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
    }

    //! each deck's line shows its best score, and its button lists the deck's scores in order
    @Test
    public void showsEachDecksBestAndListsItsScoresInOrder() {
        // Easy's scores are added out of order (300, 900, 500), so the checks below show the
        // screen sorts them highest first.
        p_add("Cy", 300, CardDeck.Easy);
        p_add("Ada", 900, CardDeck.Easy);
        p_add("Bo", 500, CardDeck.Easy);
        p_add("Eve", 42, CardDeck.Full);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        assertEquals("Ada", p_text(info, R.id.activity_info_easy_name));
        assertEquals("900", p_text(info, R.id.activity_info_easy_score));
        // Half has no scores, so its line shows an empty name and score, and its dialog has an
        // empty message.
        assertEquals("", p_text(info, R.id.activity_info_half_name));
        assertEquals("", p_text(info, R.id.activity_info_half_score));
        assertEquals("Eve", p_text(info, R.id.activity_info_full_name));
        assertEquals("42", p_text(info, R.id.activity_info_full_score));

        ShadowAlertDialog easy = p_click(info, R.id.activity_info_easyButton);
        assertEquals("Easy", easy.getTitle().toString());
        // Each entry is the rank, a dot, the name and the score, and every line, the last
        // included, ends with a newline.
        assertEquals("1. Ada 900\n2. Bo 500\n3. Cy 300\n", easy.getMessage().toString());
        ShadowAlertDialog half = p_click(info, R.id.activity_info_halfButton);
        assertEquals("Half Deck", half.getTitle().toString());
        assertEquals("", half.getMessage().toString());
        ShadowAlertDialog full = p_click(info, R.id.activity_info_fullButton);
        assertEquals("Full Deck", full.getTitle().toString());
        assertEquals("1. Eve 42\n", full.getMessage().toString());
    }

    //! Twitter, Facebook (app or web), Feedback and the logo's Website / Privacy Policy each start their intent
    @Test
    public void eachLinkStartsItsIntent() {
        Context app = RuntimeEnvironment.getApplication();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        ((Button) info.findViewById(R.id.activity_info_twitterButton)).performClick();
        Intent twitter = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals(Uri.parse("twitter://user?screen_name=ExampleStudio"), twitter.getData());

        ((Button) info.findViewById(R.id.activity_info_facebookButton)).performClick();
        Intent facebookWeb = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebookWeb.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/ExampleStudio/"), facebookWeb.getData());
        // Installing a package with that name in the shadow package manager makes the same button
        // choose the app link instead of the web one, so the check happens on each click.
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebookApp);
        ((Button) info.findViewById(R.id.activity_info_facebookButton)).performClick();
        assertEquals(Uri.parse("fb://profile/000000000000000"), shadowOf(info).getNextStartedActivity().getData());

        ((Button) info.findViewById(R.id.activity_info_feedbackButton)).performClick();
        // Feedback is wrapped in a chooser, and the mail intent it offers is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to apps that handle mail.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] { "support@studio.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only the subject's prefix is fixed; the rest is not checked.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Combinations Feedback (Android) - "));

        ShadowAlertDialog logo = p_click(info, R.id.activity_info_logoButton);
        assertEquals("Website", logo.getTitle().toString());
        // The logo dialog holds exactly two items: the website at position 0 and the privacy
        // policy at 1.
        assertEquals(2, logo.getItems().length);
        logo.clickOnItem(0);
        Intent website = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("http://www.examplestudio.example/"), website.getData());
        // The dialog is opened again because picking an item closed the previous one.
        p_click(info, R.id.activity_info_logoButton).clickOnItem(1);
        Intent privacy = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Config.PrivacyPolicyURL, privacy.getData());
    }
}
