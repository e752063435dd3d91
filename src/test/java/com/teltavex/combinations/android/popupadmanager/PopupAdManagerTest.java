package com.teltavex.combinations.android.popupadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.teltavex.combinations.android.RandomGenerator;
import com.teltavex.combinations.android.popupadmanager.drivers.AdMobDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.AmazonDriver;
import com.teltavex.combinations.android.popupadmanager.drivers.ChartboostDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PopupAdManagerTest {

    private final List<Class<?>> m_shownDrivers = new ArrayList<>();
    private final PopupAdManagerDelegate m_delegate = (manager, driver) -> m_shownDrivers.add(driver.getClass());

    //! timing (TimeTillFirst, then TimeBetween) and shares (the random pick, else the Backfill order)
    @Test
    public void popupsWaitTheirTimeAndGoToTheSharePickOrTheBackfill() throws Exception {
        PopupAdManager manager = PopupAdManager.getInstance();
        Field generator = RandomGenerator.class.getDeclaredField("m_generator");
        generator.setAccessible(true);
        Object appGenerator = generator.get(RandomGenerator.getInstance());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            manager.activityOnCreate(activity);
            shadowOf(Looper.getMainLooper()).idle();
            manager.setDelegate(m_delegate);

            // 0.9 of the shares: past Chartboost 0.4 and AdMob 0.4, into Amazon
            generator.set(RandomGenerator.getInstance(), p_randomAt(9000));
            p_setDates(p_secondsAgo(179), null);
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));
            p_setDates(p_secondsAgo(181), null);
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));
            p_setDates(p_secondsAgo(600), p_secondsAgo(299));
            assertFalse(manager.displayPopupIfPossibleWithActivity(activity));

            // 0.1: Chartboost; with its cached ad used up, the Backfill's first (AdMob) shows
            generator.set(RandomGenerator.getInstance(), p_randomAt(1000));
            p_setDates(p_secondsAgo(600), p_secondsAgo(301));
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));
            p_setDates(p_secondsAgo(600), p_secondsAgo(301));
            assertTrue(manager.displayPopupIfPossibleWithActivity(activity));

            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(AmazonDriver.class, ChartboostDriver.class, AdMobDriver.class), m_shownDrivers);
        } finally {
            generator.set(RandomGenerator.getInstance(), appGenerator);
            manager.setDelegate(null);
            p_setDates(new Date(), null);
        }
    }

    private static Random p_randomAt(int tenThousandths) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return tenThousandths;
            }
        };
    }

    private static Date p_secondsAgo(int seconds) {
        return new Date(System.currentTimeMillis() - seconds * 1000L);
    }

    // java.util.Date does not follow Robolectric's clock: move the manager's dates instead
    private static void p_setDates(Date initDate, Date lastAdShownDate) throws Exception {
        Field init = PopupAdManager.class.getDeclaredField("m_initDate");
        Field lastShown = PopupAdManager.class.getDeclaredField("m_lastAdShownDate");
        init.setAccessible(true);
        lastShown.setAccessible(true);
        init.set(PopupAdManager.getInstance(), initDate);
        lastShown.set(PopupAdManager.getInstance(), lastAdShownDate);
    }
}
