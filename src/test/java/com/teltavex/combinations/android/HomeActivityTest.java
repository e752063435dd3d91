/*
 * Starts the app the way a launcher would and walks the home screen. It covers the falling-shape
 * background, the tutorial offer shown on the first Play only, the Info button, and the background
 * stopping on pause. Each step clicks a button and reads the intent the activity started, so
 * navigation is checked without running the next screen.
 */
package com.teltavex.combinations.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    //! the app starts as a launcher starts it: the manifest's MAIN/LAUNCHER activity, with the Application
    @Test
    public void startsFromTheManifestAndPlayOffersTheTutorialOnce() throws Exception {
        // The app's own Application class shares its simple name with the platform's, hence the
        // fully qualified type; appContext must return this same instance.
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        assertEquals(app, Application.appContext());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving through the package manager reads the manifest, and exactly one activity may
        // declare both MAIN and LAUNCHER.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the manifest names something other than an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(HomeActivity.class, launcher);

        // frames wait for the clock, or the never-ending falling shapes would keep the looper busy
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        HomeActivity home = (HomeActivity) controller.get();

        // falling shapes appear while resumed
        ViewGroup shapes = home.findViewById(R.id.Home_BackgroundAnimatingLayout);
        // Three seconds of looper time lets the background add shapes, and more than one child
        // shows it kept adding while resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shapes.getChildCount() > 1);

        // first Play: the dialog
        ((Button) home.findViewById(R.id.activity_home_playButton)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Declining the tutorial offer starts the game directly.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // a frame lets the dialog's messages pass the layout's sync barrier
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // second Play: straight to the game
        ShadowDialog.reset();
        ((Button) home.findViewById(R.id.activity_home_playButton)).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Info opens its screen
        ((Button) home.findViewById(R.id.activity_home_infoButton)).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the falling shapes stop on pause
        controller.pause();
        // Counted after pause, so any growth over the next three seconds would mean the background
        // kept running.
        int shapesWhenPaused = shapes.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shapesWhenPaused, shapes.getChildCount());
    }
}
