/*
 * Exercises the eight-page How To Play pager: Previous and Next, the practice set on page 1, the
 * example cards on page 6, and Done finishing the activity. idle advances the paused main looper
 * in 16 ms frames, so page scrolls and delayed deals complete. page finds a page's fragment among
 * those the fragment manager holds. The first test also shows that finishing the tutorial changes
 * what Play does on the home screen.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {

    /**
     * Runs whole 16 ms frames until at least ms has passed: idle(100) runs seven frames (112 ms),
     * and idle(1500) runs 94 (1504 ms).
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Returns the first fragment of that class, or null when the pager has not created it.
     * ViewPager keeps only pages near the current one, so callers move the pager close before
     * asking.
     */
    private static <T extends Fragment> T page(HowToActivity howTo, Class<T> cls) {
        for (Fragment f : howTo.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    //! How To Play from home: page 1 practice deals a new set, Next to the end, Done closes, Play skips the offer
    @Test
    public void tutorialFromHomeRunsToDoneAndPlayThenSkipsTheOffer() {
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.activity_home_howToPlayButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HowToActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused while the tutorial is in front and resumed before Play is tested.
        homeController.pause();
        // The tutorial is built from the intent that home started, so it receives whatever home
        // put there.
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
        idle(100);

        ViewPager pager = howTo.findViewById(R.id.activity_howto_viewpager);
        Button prev = howTo.findViewById(R.id.activity_howto_button_previous);
        Button next = howTo.findViewById(R.id.activity_howto_button_next);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());

        HowToPlayPage1Fragment page1 = page(howTo, HowToPlayPage1Fragment.class);
        View v = page1.getView();
        CardSet dealt = page1.m_currentSet;
        assertNotNull(dealt);
        TextView tapNext = v.findViewById(R.id.tapNextToContinue);
        assertEquals(View.INVISIBLE, tapNext.getVisibility());
        // Two taps leave the dealt set in place. The third completes a selection, after which a
        // new set is dealt and the continue hint shows, both checked after 1.5 seconds.
        v.findViewById(R.id.HowTo_Page1_Cell1).performClick();
        v.findViewById(R.id.HowTo_Page1_Cell2).performClick();
        assertSame(dealt, page1.m_currentSet);
        v.findViewById(R.id.HowTo_Page1_Cell3).performClick();
        idle(1500);
        assertNotSame(dealt, page1.m_currentSet);
        assertEquals(View.VISIBLE, tapNext.getVisibility());

        // Seven Next clicks move from index 0 to 7, the last of the eight pages, where Next reads
        // Done and Previous is shown.
        for (int i = 0; i < 7; i++) {
            next.performClick();
            idle(100);
        }
        assertEquals(7, pager.getCurrentItem());
        assertEquals(howTo.getString(R.string.HowTo_DoneButton), next.getText().toString());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertFalse(howTo.isFinishing());
        // On the last page, Next finishes the activity instead of moving.
        next.performClick();
        assertTrue(howTo.isFinishing());

        // Robolectric gives each test a fresh app, where a first Play shows the tutorial offer;
        // after Done, no dialog appears and the game starts.
        homeController.resume();
        ShadowDialog.reset();
        home.findViewById(R.id.activity_home_playButton).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    //! Previous goes back a page (and hides on page 1); page 6's cards deal another example when tapped; a swipe moves Previous and Next with it
    @Test
    public void previousGoesBackPage6DealsAnotherExampleAndSwipesKeepTheButtonsInStep() {
        ShadowChoreographer.setPaused(true);
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        idle(100);

        ViewPager pager = howTo.findViewById(R.id.activity_howto_viewpager);
        Button prev = howTo.findViewById(R.id.activity_howto_button_previous);
        Button next = howTo.findViewById(R.id.activity_howto_button_next);
        for (int i = 0; i < 7; i++) {
            next.performClick();
            idle(100);
        }
        // Stepping back from the last page restores Next's label from Done.
        prev.performClick();
        idle(100);
        assertEquals(6, pager.getCurrentItem());
        assertEquals(howTo.getString(R.string.HowTo_NextButton), next.getText().toString());
        prev.performClick();
        idle(100);
        // Index 5 holds the page 6 fragment, and it is now current, so page can find it.
        assertEquals(5, pager.getCurrentItem());

        View v = page(howTo, HowToPlayPage6Fragment.class).getView();
        ImageButton cell = v.findViewById(R.id.HowTo_Page6_Cell2);
        TextView label = v.findViewById(R.id.HowTo_Page6_SameDifferentLabel);
        Drawable before = cell.getDrawable();
        assertTrue(label.getText().toString().startsWith("Color: "));
        // Tapping a card deals another example with a new image, while the label keeps its Color
        // prefix.
        cell.performClick();
        assertNotSame(before, cell.getDrawable());
        assertTrue(label.getText().toString().startsWith("Color: "));

        // Five steps back from index 5 reach 0, where Previous hides; it is not clicked there, so
        // the activity must still be running.
        for (int i = 0; i < 5; i++) {
            prev.performClick();
            idle(100);
        }
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertFalse(howTo.isFinishing());

        // A smooth scroll moves the pager without touching the buttons, so after the half-second
        // wait they must have followed the page change alone.
        pager.setCurrentItem(7, true);
        idle(500);
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(howTo.getString(R.string.HowTo_DoneButton), next.getText().toString());
        // After the scroll, Previous steps back from where the pager actually is, 7 to 6.
        prev.performClick();
        idle(500);
        assertEquals(6, pager.getCurrentItem());
        pager.setCurrentItem(0, true);
        idle(500);
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        idle(500);
        assertEquals(1, pager.getCurrentItem());
    }
}
