/*
 * Checks the app's ads under Robolectric: a banner on each screen, the popup ad manager's timing
 * and driver choice, how it handles bad configs, and the Remove Ads purchase. Popup timing is
 * driven by writing the manager's private start and last-shown dates through reflection. Driver
 * choice is driven by swapping RandomGenerator's inner Random for one that returns a set value.
 * Each test puts these back in a finally block, because the manager and the generator are
 * singletons shared by every test.
 */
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
import com.teltavex.combinations.android.popupadmanager.DriverConfig;
import com.teltavex.combinations.android.popupadmanager.PopupAdManager;
import com.teltavex.combinations.android.popupadmanager.PopupAdManagerDelegate;
import com.teltavex.combinations.android.popupadmanager.drivers.AdMobDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.AmazonDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.ChartboostDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final List<Class<?>> m_shownDrivers = new ArrayList<>();
    /**
     * Records, in order, the class of each driver the manager reports as shown; the timing test
     * compares this list at its end.
     */
    private final PopupAdManagerDelegate m_delegate = (manager, driver) -> m_shownDrivers.add(driver.getClass());

    //! banners: every screen shows one in its ad slot
    @Test
    public void everyScreenShowsABanner() {
        ShadowChoreographer.setPaused(true);
        assertTrue(p_hasBanner(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(GameActivity.class).setup().get()));
        // The win screen needs a score bundle in its intent, which p_gameWinIntent supplies.
        assertTrue(p_hasBanner(Robolectric.buildActivity(GameWinActivity.class, p_gameWinIntent()).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(HowToActivity.class).setup().get()));
        assertTrue(p_hasBanner(Robolectric.buildActivity(InfoActivity.class).setup().get()));
    }

    //! popups on Play Again: none before the first-ad time; after it the new game waits for the popup's dismissal
    @Test
    public void playAgainShowsAPopupOnceDueAndStartsTheGameWhenItIsDismissed() throws Exception {
        ShadowChoreographer.setPaused(true);
        try {
            // With the start date set to now, the 180 second wait for the first ad has not passed,
            // so the click starts a new game at once.
            p_setPopupDates(new Date(), null);
            GameWinActivity win = Robolectric.buildActivity(GameWinActivity.class, p_gameWinIntent()).setup().get();
            p_idle();
            Button playAgain = win.findViewById(R.id.activity_gamewin_playAgainButton);

            playAgain.performClick();
            p_assertNewGameStarted(shadowOf(win).getNextStartedActivity());

            // 181 seconds since start, with nothing shown yet, so a popup is due.
            p_setPopupDates(p_secondsAgo(181), null);
            playAgain.performClick();
            // Nothing starts at the click itself; the game starts only after the main looper runs.
            assertNull(shadowOf(win).getNextStartedActivity());
            p_idle();
            p_assertNewGameStarted(shadowOf(win).getNextStartedActivity());
        } finally {
            // Set back to now so later tests do not find a popup due.
            p_setPopupDates(new Date(), null);
        }
    }

    //! timing (TimeTillFirst, then TimeBetween) and shares (the random pick, else the Backfill order)
    @Test
    public void popupsWaitTheirTimeAndGoToTheSharePickOrTheBackfill() throws Exception {
        PopupAdManager manager = PopupAdManager.getInstance();
        // The app's own Random is kept here so finally can restore it.
        Field generator = RandomGenerator.class.getDeclaredField("m_generator");
        generator.setAccessible(true);
        Object appGenerator = generator.get(RandomGenerator.getInstance());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            manager.activityOnCreate(activity);
            // Lets whatever activityOnCreate posted to the main looper run before any popup is
            // asked for.
            shadowOf(Looper.getMainLooper()).idle();
            manager.setDelegate(m_delegate);

            // 0.9 of the shares: past Chartboost 0.4 and AdMob 0.4, into Amazon
            generator.set(RandomGenerator.getInstance(), p_randomAt(9000));
            // 179 seconds is one short of TimeTillFirst, so no popup shows.
            p_setPopupDates(p_secondsAgo(179), null);
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));
            p_setPopupDates(p_secondsAgo(181), null);
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));
            // A popup was just shown, so a second call straight away is refused.
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));
            // 299 seconds since the last popup is one short of TimeBetween.
            p_setPopupDates(p_secondsAgo(600), p_secondsAgo(299));
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));

            // 0.1: Chartboost; with its cached ad used up, the Backfill's first (AdMob) shows
            generator.set(RandomGenerator.getInstance(), p_randomAt(1000));
            // 301 seconds since the last popup, so Chartboost is picked and shows.
            p_setPopupDates(p_secondsAgo(600), p_secondsAgo(301));
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));
            // The dates are set again because the last show updated the last-shown date.
            // Chartboost is picked again but has nothing left, so AdMob, first in Backfill, shows
            // instead.
            p_setPopupDates(p_secondsAgo(600), p_secondsAgo(301));
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));

            // Runs anything still posted to the main looper before the list is compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(AmazonDriver.class, ChartboostDriver.class, AdMobDriver.class), m_shownDrivers);
        } finally {
            generator.set(RandomGenerator.getInstance(), appGenerator);
            manager.setDelegate(null);
            p_setPopupDates(new Date(), null);
        }
    }

    //! a config that is not JSON, or has no Drivers, sets up no popups; AdMob shows nothing while it reloads
    @Test
    public void badConfigsShowNoPopupAndAdMobWaitsForItsReload() throws Exception {
        PopupAdManager manager = PopupAdManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // The start date is well past 180 seconds, so only the config can stop a popup.
            p_setPopupDates(p_secondsAgo(600), null);
            for (String config : new String[] { "not JSON", "{ \"TimeTillFirst\": 0 }" }) {
                manager.setupWithString(config, new DriverConfig());
                manager.activityOnCreate(activity);
                assertFalse(manager.displayPopupIfPossibleWithActivity(activity));
            }
        } finally {
            p_setPopupDates(new Date(), null);
        }

        AdMobDriver adMob = new AdMobDriver();
        adMob.setupWithConfig(Collections.singletonMap(AdMobDriver.adUnitIDKey(), Config.AdMobInterstitialAdUnitID));
        adMob.onActivityCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A second onActivityCreate starts a fresh load, and until the looper runs it AdMob has
        // nothing to show.
        adMob.onActivityCreate(activity);
        assertFalse(adMob.displayPopupIfPossibleWithActivity(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adMob.displayPopupIfPossibleWithActivity(activity));
    }

    /**
     * nextInt ignores its bound and always returns the given number. As the name says, it is in
     * ten-thousandths, so 9000 stands for 0.9 and 1000 for 0.1 against the shares in
     * Config.PopupAdManagerJSON.
     */
    private static Random p_randomAt(int tenThousandths) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return tenThousandths;
            }
        };
    }

    //! Remove Ads: nothing while unpaid; once paid (or already owned) banners and popups go for good
    @Test
    public void removeAdsOnlyOncePaidAlsoWhenAlreadyOwned() {
        ShadowChoreographer.setPaused(true);
        // With no paid products, the purchase flow completes nothing.
        BillingClient.setPaidProductsForTesting();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        p_idle();
        Button removeAds = info.findViewById(R.id.activity_info_removeAdsButton);

        ShadowDialog.reset();
        removeAds.performClick();
        p_idle();
        // While unpaid, no dialog appears and both banners and popups stay on.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(p_hasBanner(info));
        assertTrue(BannerAdSingleton.getInstance().areAdsEnabled(info));
        assertTrue(PopupAdManager.getInstance().isEnabled(info));

        // From here the remove-ads product counts as paid.
        BillingClient.setPaidProductsForTesting("com.teltavex.combinations.android.removeads");
        removeAds.performClick();
        p_idle();
        p_assertAdsRemoved(info);
        // A newly built screen has no banner either, because the setting outlasts the activity
        // that changed it.
        assertFalse(p_hasBanner(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        // a second purchase flow: the store answers that the product is already owned
        ShadowDialog.reset();
        // The reset just above makes sure the dialog found afterwards comes only from this second
        // flow, where the product is already owned.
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
        // An AdView among the children of the ad slot's parent counts as a banner.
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

    private static Date p_secondsAgo(int seconds) {
        // 1000L keeps the product in long arithmetic.
        return new Date(System.currentTimeMillis() - seconds * 1000L);
    }

    // java.util.Date does not follow Robolectric's clock: move the manager's dates instead
    private static void p_setPopupDates(Date initDate, Date lastAdShownDate) throws Exception {
        // These names must match PopupAdManager's private fields, or getDeclaredField throws
        // NoSuchFieldException.
        Field init = PopupAdManager.class.getDeclaredField("m_initDate");
        Field lastShown = PopupAdManager.class.getDeclaredField("m_lastAdShownDate");
        init.setAccessible(true);
        lastShown.setAccessible(true);
        init.set(PopupAdManager.getInstance(), initDate);
        lastShown.set(PopupAdManager.getInstance(), lastAdShownDate);
    }

    private static void p_idle() {
        // Advances the main looper by 100 ms, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
