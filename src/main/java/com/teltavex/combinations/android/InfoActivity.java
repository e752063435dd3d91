/*
 * Runs the info screen: it shows the top score for each deck, a banner ad, social and feedback
 * links, a remove-ads purchase and a Game Services menu. onCreate binds the layout outlets, places
 * the banner at the position of a placeholder view, fills the labels from HighScoreManager and
 * registers with the purchase helper. A remove-ads purchase can arrive in two ways: through
 * onActivityResult with request code 1001, parsed from intent extras, or through
 * onPurchasesUpdated from StoreManager. Both call removeAds, which turns off popup and banner ads
 * and takes the banner view off the screen. m_isSigningIn connects the sign-in dialog to
 * onSignInSucceeded, which reopens the Game Services menu.
 */
package com.teltavex.combinations.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.teltavex.combinations.android.popupadmanager.PopupAdManager;
import com.teltavex.libalchemy.AlertDialogHelpers;
import com.teltavex.libalchemy.LayoutHelpers;
import com.teltavex.libalchemy.LayoutOutlet;
import com.teltavex.libalchemy.Social;
import com.teltavex.libalchemy_googleplayservices.InAppPurchaseUIHelper;
import com.teltavex.libalchemy_googleplayservices.StoreManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends ActivityBase implements StoreManager.PurchasesUpdatedListener {

    @LayoutOutlet(R.id.activity_info_easy_name)
    private TextView m_easyNameLabel;
    @LayoutOutlet(R.id.activity_info_easy_score)
    private TextView m_easyScoreLabel;
    @LayoutOutlet(R.id.activity_info_half_name)
    private TextView m_halfNameLabel;
    @LayoutOutlet(R.id.activity_info_half_score)
    private TextView m_halfScoreLabel;
    @LayoutOutlet(R.id.activity_info_full_name)
    private TextView m_fullNameLabel;
    @LayoutOutlet(R.id.activity_info_full_score)
    private TextView m_fullScoreLabel;
    /**
     * The placeholder's parent and layout params decide where the banner goes. The parent must be
     * a RelativeLayout, or the casts in onCreate and removeAds throw ClassCastException.
     */
    @LayoutOutlet(R.id.Common_AdLocation)
    private View m_adLocation = null;

    /**
     * This is null when no banner was created or after removeAds has run, and both the add and the
     * remove code check it.
     */
    private View m_adView = null;
    /**
     * The flag is true only between the user pressing Sign In and the sign-in result. This lets
     * onSignInSucceeded tell a sign-in the user started apart from any other sign-in.
     */
    private boolean m_isSigningIn = false;

    /**
     * The same product id is matched against the JSON productId in onActivityResult and against
     * each product in onPurchasesUpdated.
     */
    private static final String RemoveAdsIAP = "com.teltavex.combinations.android.removeads";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // Binding must come first, because every label and m_adLocation below would otherwise be
        // null.
        LayoutHelpers.attachOutletsForActivity(this);

        // A null result leaves the placeholder as it is, so no banner is shown.
        m_adView = BannerAdSingleton.getInstance().createViewForActivity(this);

        if (m_adView != null) {
            ((RelativeLayout)m_adLocation.getParent()).addView(m_adView, m_adLocation.getLayoutParams());
        }

        // Only the first entry of each list is shown on the labels. An empty list clears both
        // labels by setting null text, which shows them as empty.
        ArrayList<GameScore> easyScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Easy);
        ArrayList<GameScore> halfScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Half);
        ArrayList<GameScore> fullScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Full);

        if (easyScores.size() > 0) {
            m_easyNameLabel.setText(easyScores.get(0).name());
            // The %d format needs an integer-typed score; a floating-point value would throw
            // IllegalFormatConversionException.
            m_easyScoreLabel.setText(String.format("%d", easyScores.get(0).score()));
        } else {
            m_easyNameLabel.setText(null);
            m_easyScoreLabel.setText(null);
        }
        if (halfScores.size() > 0) {
            m_halfNameLabel.setText(halfScores.get(0).name());
            m_halfScoreLabel.setText(String.format("%d", halfScores.get(0).score()));
        } else {
            m_halfNameLabel.setText(null);
            m_halfScoreLabel.setText(null);
        }
        if (fullScores.size() > 0) {
            m_fullNameLabel.setText(fullScores.get(0).name());
            m_fullScoreLabel.setText(String.format("%d", fullScores.get(0).score()));
        } else {
            m_fullNameLabel.setText(null);
            m_fullScoreLabel.setText(null);
        }

        // This registers the activity as the PurchasesUpdatedListener. It is paired with the
        // unbind in onDestroy so that StoreManager stops calling back into a destroyed activity.
        InAppPurchaseUIHelper.bindToActivity(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StoreManager.manager().unbind(this);
    }

// Event Specific

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code used for the remove-ads purchase
        if (requestCode == 1001) {
            // A null intent returns at once, with nothing logged.
            if (data == null) { return; }

            // The code is first read as a long and, if that gives the -1 default, read again as an
            // int, so both extra types work. For example, an int extra of 0 makes getLongExtra
            // return -1 because of the type mismatch, and getIntExtra then gives 0.
            long responseCode = data.getLongExtra("RESPONSE_CODE", -1);
            if (responseCode == -1) {
                responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            }

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Success needs both RESULT_OK and response code 0. Anything else is only logged with
            // the code, including -1 when the extra is missing.
            if (resultCode == RESULT_OK && responseCode == 0) {
                try {
                    // Ads are removed only when the parsed productId equals RemoveAdsIAP.
                    // Malformed JSON or a missing productId throws JSONException, which is printed
                    // and then swallowed.
                    JSONObject purchase = new JSONObject(purchaseData);
                    String sku = purchase.getString("productId");
                    if (sku.equals(RemoveAdsIAP)) {
                        removeAds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("InfoActivity", "Got error : " + responseCode);
            }
        }
    }

    /**
     * This can run more than once, from either purchase path or for several matching products. The
     * alert and the disable calls repeat each time, but the null check and reset of m_adView
     * detach the banner only once.
     */
    public void removeAds() {
        p_showAlert("", "Ads removed");

        PopupAdManager.getInstance().disable(this);
        BannerAdSingleton.getInstance().disableAds(this);

        // The view is removed from whatever parent it was added to in onCreate, and the field is
        // then cleared so that a later call skips this step.
        if (m_adView != null) {
            ((RelativeLayout)m_adView.getParent()).removeView(m_adView);
            m_adView = null;
        }
    }

// Actions

    public void backClicked(View sender) {
        finish();
    }

    public void twitterClicked(View sender) {
        FlurryProxy.logEvent("Info.TwitterPressed");
        Intent intent;
        // startActivity throws ActivityNotFoundException when no installed app handles the
        // twitter: scheme, and the catch falls back to the web profile. The fallback start itself
        // is not guarded.
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleStudio"));
            startActivity(intent);

        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/ExampleStudio/"));
            startActivity(intent);
        }
    }

    public void facebookClicked(View sender) {
        FlurryProxy.logEvent("Info.FacebookPressed");
        Intent intent;
        try {
            // The package lookup is used as a check that the app is installed: if it is not,
            // NameNotFoundException picks the web URL instead. The chosen intent is started
            // outside the try, so a failed start is not caught.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleStudio/"));
        }
        startActivity(intent);
    }

    public void feedbackClicked(View sender) {
        String versionName;
        try {
            versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The "UNKNOWN" fallback ends up in both the email body and the subject line.
            versionName = "UNKNOWN";
        }

        // The blank lines leave room for the user's text above a block of device details.
        String body = "Add your feedback here:\n\n\n\n--- Details ---\n";
        body += "Version: " + versionName + "\n";
        body += "DeviceVersion: " + Build.VERSION.RELEASE + " API: " + Build.VERSION.SDK_INT + "\n";
        body += "Device: " + Build.MODEL + " (" + Build.MANUFACTURER + " : " + Build.BRAND + ")\n";
        // Screen size and density come from string resources rather than being measured at
        // runtime.
        body += "Size/Density: " + getResources().getString(R.string.Dev_DeviceScreenSize) + " " + getResources().getString(R.string.Dev_DeviceDPI) + "\n";
        body += "--- End Details ---\n";
        body += "\n";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that can send email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("Combinations Feedback (Android) - %s", versionName));
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        Intent mailer = Intent.createChooser(emailIntent, "Send an Email");
        startActivity(mailer);
    }

    public void removeAdsClicked(View sender) {
        // Request code 1001 matches the check in onActivityResult. The inline response passes its
        // result into onActivityResult, so both purchase routes use the same parsing and the same
        // removeAds call.
        InAppPurchaseUIHelper.purchaseDialogWithRestore(this, "Remove Ads", RemoveAdsIAP, 1001, false, new InAppPurchaseUIHelper.PurchaseInlineResponse() {
            @Override
            public void didFinishWithResult(int requestCode, int resultCode, Intent data) {
                onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void gameServicesClicked(View sender) {
        FlurryProxy.logEvent("Info.GameServicesPressed");
        // Signed-in users get a three-item menu; everyone else gets a prompt to sign in.
        if (m_gameHelper.isSignedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Game Services");
            builder.setIcon(R.drawable.games_controller);
            final CharSequence[] choices = { "Achievements", "Leaderboards", "Sign Out" };
            builder.setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into choices: 0 for achievements, 1 for leaderboards, 2
                    // for sign out. Both screens are started with request code 0, which
                    // onActivityResult ignores.
                    if (which == 0) {
                        Intent intent = Games.Achievements.getAchievementsIntent(m_gameHelper.getApiClient());
                        startActivityForResult(intent, 0);
                    } else if (which == 1) {
                        Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(m_gameHelper.getApiClient());
                        startActivityForResult(intent, 0);
                    } else if (which == 2) {
                        m_gameHelper.signOut();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Game Services");
            builder.setIcon(R.drawable.games_controller);
            builder.setMessage("Sign into Google+ to enable Achievements and Leaderboards");

            builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before sign-in begins so that onSignInSucceeded treats
                        // this as a sign-in the user asked for and reopens the menu.
                        m_isSigningIn = true;
                        m_gameHelper.beginUserInitiatedSignIn();
                    }
                });

            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton("Cancel", null);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void easyClicked(View sender) {
        // The list for each deck is fetched again on every click, so the dialog shows the current
        // scores. An empty list gives an empty message.
        ArrayList<GameScore> easyScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Easy);
        String message = p_scoreMessageForScores(easyScores);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Easy");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void halfClicked(View sender) {
        ArrayList<GameScore> halfScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Half);
        String message = p_scoreMessageForScores(halfScores);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Half Deck");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void fullClicked(View sender) {
        ArrayList<GameScore> fullScores = HighScoreManager.getInstance().scoresForDeck(this, CardDeck.Full);
        String message = p_scoreMessageForScores(fullScores);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Full Deck");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void logoClicked(View sender) {
        AlertDialogHelpers.showWithTitleList(
            this,
            "Website",
            "Cancel",
            new String[] {
                "Example Studio Site",
                "Privacy Policy"
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Index 0 opens the website and index 1 opens the privacy policy URL in a
                        // browser; any other index does nothing.
                        Social.openValcourSocialNetwork(Social.Network.Website, InfoActivity.this);
                    } else if (which == 1) {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Config.PrivacyPolicyURL);
                        startActivity(browse);
                    }
                }
            }
        );
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();

        // The flag is cleared before reopening the menu so that later sign-ins do not reopen it.
        // Passing null is fine because gameServicesClicked never reads its sender, and this time
        // it shows the signed-in menu.
        if (m_isSigningIn) {
            m_isSigningIn = false;
            gameServicesClicked(null);
        }
    }

    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
        // Clearing the flag on failure stops a later sign-in that the user did not start from
        // reopening the menu.
        m_isSigningIn = false;
    }

// Helper Methods

    private String p_scoreMessageForScores(ArrayList<GameScore> scores) {
        // Each entry becomes a numbered line starting at 1. For example, scores (A, 12) and (B, 9)
        // give "1. A 12\n2. B 9\n".
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < scores.size(); i++) {
            GameScore score = scores.get(i);
            msg.append(i + 1);
            msg.append(". ");
            msg.append(score.name());
            msg.append(" ");
            msg.append(score.score());
            msg.append('\n');
        }
        return msg.toString();
    }

    private void p_showAlert(String title, String message) {
        // The dialog comes from m_gameHelper, so this needs the helper that ActivityBase sets up.
        AlertDialog alertDialog = m_gameHelper.makeSimpleDialog(title, message);
        alertDialog.show();
    }

    @Override
    public void onPurchasesUpdated(StoreManager storeManager, List<StoreManager.PurchaseInfo> purchases) {
        // Every product of every purchase is checked. Each match removes ads and acknowledges that
        // purchase, while purchases for other products are left unacknowledged here.
        for (StoreManager.PurchaseInfo purchase : purchases) {
            for (String product : purchase.products()) {
                if (product.equals(RemoveAdsIAP)) {
                    removeAds();
                    storeManager.acknowledgePurchase(purchase);
                }
            }
        }
    }
}
