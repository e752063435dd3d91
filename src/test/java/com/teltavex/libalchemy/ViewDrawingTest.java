/*
 * Tests square measurement of the layout and image views, the bitmap tint and overlay helpers, and
 * the firework star animation. Measurement is driven directly with measure specs. The bitmap test
 * runs in native graphics mode so pixel values are really computed. The firework test pauses the
 * choreographer and steps the main looper in 10 ms frames, so the animators advance in fixed steps
 * and the completion can be checked in order.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewDrawingTest {

    private static List<Integer> p_measure(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return List.of(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    // each idleFor runs at most one frame, so step the clock a frame at a time
    private static void p_idle(int millis) {
        // Steps in whole 10 ms frames: 300 gives 30 steps, and a value of 5 still gives one step.
        for (int i = 0; i < millis; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static int p_spec(int size, int mode) {
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    //! the square views measure to their smaller side: the frame layout lays its children out square,
    //! the image view keeps its smallest side and never grows again
    @Test
    public void squareViewsMeasureSquare() {
        SquareFrameLayout layout = new SquareFrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(layout.getContext());
        layout.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Exactly 300 by 200 measures to the smaller side, 200, and the MATCH_PARENT child is
        // measured to the same square.
        assertEquals(List.of(200, 200), p_measure(layout, p_spec(300, MeasureSpec.EXACTLY), p_spec(200, MeasureSpec.EXACTLY)));
        assertEquals(List.of(200, 200), List.of(child.getMeasuredWidth(), child.getMeasuredHeight()));
        // AT_MOST 120 against exactly 400 still gives the smaller side, 120.
        assertEquals(List.of(120, 120), p_measure(layout, p_spec(120, MeasureSpec.AT_MOST), p_spec(400, MeasureSpec.EXACTLY)));

        SquareImageView image = new SquareImageView(RuntimeEnvironment.getApplication());
        assertEquals(List.of(50, 50), p_measure(image, p_spec(100, MeasureSpec.EXACTLY), p_spec(50, MeasureSpec.EXACTLY)));
        // The smaller side of this spec is 200, yet the result stays at the 50 from the previous
        // call.
        assertEquals(List.of(50, 50), p_measure(image, p_spec(200, MeasureSpec.EXACTLY), p_spec(300, MeasureSpec.EXACTLY)));
    }

    //! a mask is tinted by multiplying with the colour, and a bitmap drawn on top covers the bottom one where opaque
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tintsMaskAndDrawsBitmapOnTop() {
        // Three pixels: opaque white, fully transparent, and opaque cyan with no red.
        Bitmap mask = Bitmap.createBitmap(new int[] { 0xFFFFFFFF, 0x00000000, 0xFF00FFFF }, 3, 1, Bitmap.Config.ARGB_8888);
        // The density is set so the test can check that the tinted result keeps it.
        mask.setDensity(480);
        Bitmap tinted = BitmapUtilities.bitmapFromMaskWithColor(mask, Color.colorWithName("#FF8000"));
        assertEquals(480, tinted.getDensity());
        assertEquals(0xFFFF8000, tinted.getPixel(0, 0));
        assertEquals(0x00000000, tinted.getPixel(1, 0));
        // Channel by channel, white times FF8000 gives FF8000 and 00FFFF times FF8000 gives
        // 008000. The transparent pixel stays 0.
        assertEquals(0xFF008000, tinted.getPixel(2, 0));

        // Only the middle pixel of the top bitmap is opaque, so it replaces the middle and the
        // tinted outer pixels still show.
        Bitmap top = Bitmap.createBitmap(new int[] { 0x00000000, 0xFF0000FF, 0x00000000 }, 3, 1, Bitmap.Config.ARGB_8888);
        top.setDensity(480);
        Bitmap both = BitmapUtilities.bitmapWithBitmapDrawnOnTop(tinted, top);
        assertEquals(0xFFFF8000, both.getPixel(0, 0));
        assertEquals(0xFF0000FF, both.getPixel(1, 0));
        assertEquals(0xFF008000, both.getPixel(2, 0));
    }

    //! a firework adds its stars at the centre, flies and fades them, and removes them before its completion runs
    @Test
    public void fireworkAnimatesStarsAndRemovesThemBeforeCompletion() {
        // Holds frame callbacks to the looper clock, so the animations move only as p_idle
        // advances it.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<Integer> childrenAtCompletion = new ArrayList<>();

        Firework.animateFirework(parent, null, new Point(100, 200), 20, 30, 6, image, () -> childrenAtCompletion.add(parent.getChildCount()));
        assertEquals(6, parent.getChildCount());
        ImageView first = (ImageView) parent.getChildAt(0);
        ImageView second = (ImageView) parent.getChildAt(1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // The first star is centred on the point: margins are 100 - 20/2 = 90 and 200 - 30/2 =
        // 185, with a size of 20 by 30.
        assertEquals(List.of(90, 185, 20, 30), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        // The second star starts at an alpha of 0.4.
        assertEquals(0.4f, second.getAlpha(), 0.001f);

        p_idle(300);
        // At 300 ms the first star is part of the way to its final x offset of 66 and only partly
        // faded.
        assertTrue(first.getTranslationX() > 0 && first.getTranslationX() < 66);
        assertTrue(first.getAlpha() > 0 && first.getAlpha() < 1);
        assertTrue(second.getTranslationY() > 0 && second.getAlpha() < 0.4f);
        assertTrue(childrenAtCompletion.isEmpty());

        p_idle(500);
        // By 800 ms the completion has run exactly once, and it saw no stars left in the parent.
        assertEquals(List.of(0), childrenAtCompletion);
        assertEquals(66f, first.getTranslationX(), 0.01f);
        // Final state of the first star: the 66 x offset is reached and it is fully transparent.
        assertEquals(0f, first.getAlpha(), 0.001f);

        // below another view is not supported: no stars are added, the completion still runs
        Firework.animateFirework(parent, new View(activity), new Point(100, 200), 20, 30, 6, image, () -> childrenAtCompletion.add(parent.getChildCount()));
        assertEquals(0, parent.getChildCount());
        p_idle(800);
        assertEquals(List.of(0, 0), childrenAtCompletion);
    }
}
