package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.teltavex.combinations.android.popupadmanager.PopupAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    //! banners: every screen shows one in its ad slot
    @Test
    public void everyScreenShowsABanner() {
        ShadowChoreographer.setPaused(true);
        assertTrue(p_hasBanner(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(GameActivity.class).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(GameWinActivity.class, p_gameWinIntent()).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(HowToActivity.class).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(InfoActivity.class).setup().get()));
    }

    //! popups on Play Again: none before the first-ad time; after it the new game waits for the popup's dismissal
    @Test
    public void playAgainShowsAPopupOnceDueAndStartsTheGameWhenItIsDismissed() throws Exception {
        ShadowChoreographer.setPaused(true);
        try {
            p_setPopupDates(new Date(), null);
            GameWinActivity win = Robolectric.buildActivity(GameWinActivity.class, p_gameWinIntent()).setup().get();
            p_idle();
            Button playAgain = win.findViewById(R.id.activity_gamewin_playAgainButton);

            playAgain.performClick();
            p_assertNewGameStarted(shadowOf(win).getNextStartedActivity());

            p_setPopupDates(new Date(System.currentTimeMillis() - 181000), null);
            playAgain.performClick();
            assertNull(shadowOf(win).getNextStartedActivity());
            p_idle();
            p_assertNewGameStarted(shadowOf(win).getNextStartedActivity());
        } finally {
            p_setPopupDates(new Date(), null);
        }
    }

    //! Remove Ads: nothing while unpaid; once paid (or already owned) banners and popups go for good
    @Test
    public void removeAdsOnlyOncePaidAlsoWhenAlreadyOwned() {
        ShadowChoreographer.setPaused(true);
        BillingClient.setPaidProductsForTesting();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        p_idle();
        Button removeAds = info.findViewById(R.id.activity_info_removeAdsButton);

        ShadowDialog.reset();
        removeAds.performClick();
        p_idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(p_hasBanner(info));
        assertTrue(BannerAdSingleton.getInstance().areAdsEnabled(info));
        assertTrue(PopupAdManager.getInstance().isEnabled(info));

        BillingClient.setPaidProductsForTesting("com.teltavex.combinations.android.removeads");
        removeAds.performClick();
        p_idle();
        p_assertAdsRemoved(info);
        assertFalse(p_hasBanner(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // a second purchase flow: the store answers that the product is already owned
        ShadowDialog.reset();
        removeAds.performClick();
        p_idle();
        p_assertAdsRemoved(info);
    }

    private static void p_assertAdsRemoved(InfoActivity info) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Ads removed", shadowOf(dialog).getMessage().toString());
        assertFalse(p_hasBanner(info));
        assertFalse(BannerAdSingleton.getInstance().areAdsEnabled(info));
        assertFalse(PopupAdManager.getInstance().isEnabled(info));
    }

    private static void p_assertNewGameStarted(Intent intent) {
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(GameActivity.BundleExtraStartNewGame, false));
    }

    private static boolean p_hasBanner(Activity activity) {
        ViewGroup slotParent = (ViewGroup) activity.findViewById(R.id.Common_AdLocation).getParent();
        for (int i = 0; i < slotParent.getChildCount(); i++) {
            if (slotParent.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    private static Intent p_gameWinIntent() {
        GameScore score = new GameScore();
        score.setScore(120);
        score.setCardDeck(CardDeck.Easy);
        return new Intent(RuntimeEnvironment.getApplication(), GameWinActivity.class)
                .putExtra(GameWinActivity.BundleExtraGameScore, score.bundle());
    }

    // java.util.Date does not follow Robolectric's clock: move the manager's dates instead
    private static void p_setPopupDates(Date initDate, Date lastAdShownDate) throws Exception {
        Field init = PopupAdManager.class.getDeclaredField("m_initDate");
        Field lastShown = PopupAdManager.class.getDeclaredField("m_lastAdShownDate");
        init.setAccessible(true);
        lastShown.setAccessible(true);
        init.set(PopupAdManager.getInstance(), initDate);
        lastShown.set(PopupAdManager.getInstance(), lastAdShownDate);
    }

    private static void p_idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
