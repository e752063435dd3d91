/*
 * Distance helpers for integer points, with the arithmetic done in float.
 */
package com.teltavex.libalchemy;

import android.graphics.Point;

public class PointHelpers {
    public static double squaredDistanceToPoint(Point pt, Point other_pt) {
        float dx = (float) pt.x - (float) other_pt.x;
        float dy = (float) pt.y - (float) other_pt.y;
        // For (0,0) and (3,4) this gives 25, and distanceToPoint gives 5.
        return dx * dx + dy * dy;
    }

    public static double distanceToPoint(Point pt, Point other_pt) {
        return Math.sqrt(squaredDistanceToPoint(pt, other_pt));
    }
}
