/*
 * Tests colour parsing, aspect fit and fill of a size within a rectangle, and Base64
 * serialization. It also tests setting relative layout frames and converting points between
 * sibling views. The second test builds a real activity and idles the main looper so a layout pass
 * runs before view positions are read.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ValueHelpersTest {

    //! colours by name and hex (RRGGBBAA reordered), aspect fit/fill, Base64 round trip of a Serializable
    @Test
    public void parsesColorsFitsRectsAndRoundTripsSerializables() {
        assertEquals(Color.redColor(), Color.colorWithName("red"));
        // Six hex digits give an opaque alpha of FF.
        assertEquals(0xFF336699, Color.colorWithName("#336699").intColor());
        // Eight digits are read as RRGGBBAA, so the trailing 80 moves to the front as the alpha of
        // the ARGB int.
        assertEquals(0x80336699, Color.colorWithName("#33669980").intColor());
        assertEquals(0x0A0B0C0D, Color.colorFromHexString("#0B0C0D0A").intColor());

        Rect frame = new Rect(10, 20, 110, 220);
        // The frame is 100 by 200 and the size is 2:1. Fit scales by min(100/50, 200/25) = 2,
        // giving 100 by 50 centred vertically: top = 20 + (200 - 50)/2 = 95.
        assertEquals(new Rect(10, 95, 110, 145), RectHelpers.rectAspectFitForSize(frame, new Size(50, 25)));
        // Fill scales by max(2, 8) = 8, giving 400 by 200 centred horizontally: left = 10 + (100 -
        // 400)/2 = -140.
        assertEquals(new Rect(-140, 20, 260, 220), RectHelpers.rectAspectFillForSize(frame, new Size(50, 25)));
        // For 10 by 40, fit scales by min(10, 5) = 5, giving 50 by 200 with left 10 + 25 = 35.
        // Fill scales by 10, giving 100 by 400 with top 20 - 100 = -80.
        assertEquals(new Rect(35, 20, 85, 220), RectHelpers.rectAspectFitForSize(frame, new Size(10, 40)));
        assertEquals(new Rect(10, -80, 110, 320), RectHelpers.rectAspectFillForSize(frame, new Size(10, 40)));

        ArrayList<String> names = new ArrayList<>(Arrays.asList("Ann", "Bob"));
        String encoded = SerializableHelpers.toBase64String(names);
        assertEquals(names, SerializableHelpers.<ArrayList<String>>fromBase64String(encoded));
        // Base64 that is not a serialized object gives null
        assertNull(SerializableHelpers.fromBase64String("aGVsbG8="));
    }

    //! frames set through the relative layout helpers are where the views lay out; points convert between them
    @Test
    public void relativeLayoutFramesPlaceViewsAndConvertPoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        View source = new View(parent.getContext());
        View dest = new View(parent.getContext());
        // The views start with 0 by 0 RelativeLayout params, and the helpers below set their size
        // and margins.
        parent.addView(source, new RelativeLayout.LayoutParams(0, 0));
        parent.addView(dest, new RelativeLayout.LayoutParams(0, 0));

        RelativeLayoutHelpers.setRelativeLayoutFrame(source, new Rect(10, 20, 60, 100));
        RelativeLayoutHelpers.setRelativeLayoutFrame(dest, new Rect(0, 0, 30, 30));
        // Moves dest to left 100 and top 150 while it keeps its 30 by 30 size.
        RelativeLayoutHelpers.setRelativeLayoutMarginLeftTop(dest, 100, 150);
        activity.setContentView(parent);
        // Runs the pending layout pass so getLeft and the other position getters hold real values.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new Rect(10, 20, 60, 100), new Rect(source.getLeft(), source.getTop(), source.getRight(), source.getBottom()));
        assertEquals(new Rect(10, 20, 60, 100), RelativeLayoutHelpers.getRelativeLayoutFrame(source));
        // The bounds are the frame moved to the origin: 50 by 80.
        assertEquals(new Rect(0, 0, 50, 80), RelativeLayoutHelpers.getRelativeLayoutBounds(source));
        assertEquals(new Rect(100, 150, 130, 180), new Rect(dest.getLeft(), dest.getTop(), dest.getRight(), dest.getBottom()));

        // The point is given in the second view's coordinates and returned in the first's. (5,5)
        // in dest is (105,155) in the parent, which is (105-10, 155-20) = (95,135) in source.
        assertEquals(new Point(95, 135), ViewHelpers.convertPointFromChildOf(source, dest, new Point(5, 5)));
        assertEquals(new Point(-85, -125), ViewHelpers.convertPointFromChildOf(dest, source, new Point(5, 5)));

        // a view without layout params trips the library's assert
        assertThrows(AssertionError.class, () -> RelativeLayoutHelpers.setRelativeLayoutFrame(new View(parent.getContext()), new Rect()));
    }
}
