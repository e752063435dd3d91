/*
 * Reads and sets the margins and sizes of a view's RelativeLayout.LayoutParams, treating
 * leftMargin and topMargin as the view's position within its parent. Each method casts the view's
 * layout params, which throws ClassCastException for other params types, and then returns early
 * when they are null. Changes are made to the params object in place, and no layout pass is
 * requested here, so callers must trigger one for a change to show.
 */
package com.teltavex.libalchemy;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutHelpers {

    public static int relativeLayoutMarginLeft(View view) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return 0;
        // Returns 0 when the view has no layout params.
        return layout_params.leftMargin;
    }

    public static void setRelativeLayoutMarginLeft(View view, int left_margin) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.leftMargin = left_margin;
    }

    public static void setRelativeLayoutMarginTop(View view, int top_margin) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.topMargin = top_margin;
    }

    public static void setRelativeLayoutMarginBottom(View view, int bottom_margin) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.bottomMargin = bottom_margin;
    }

    public static void setRelativeLayoutMarginLeftTop(View view, int left_margin, int top_margin) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.leftMargin = left_margin;
        layout_params.topMargin = top_margin;
    }

    /**
     * r_margin is the right margin.
     */
    public static void setRelativeLayoutMargins(View view, int left_margin, int top_margin, int r_margin, int bottom_margin) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.setMargins(left_margin, top_margin, r_margin, bottom_margin);
    }

    public static void setRelativeLayoutWidth(View view, int width) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.width = width;
    }

    public static void setRelativeLayoutHeight(View view, int height) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.height = height;
    }

    public static void setRelativeLayoutWidthHeight(View view, int width, int height) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        layout_params.width = width;
        layout_params.height = height;
    }

    public static void setRelativeLayoutFrame(View view, Rect frame) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return;
        // The frame's left and top become margins, and the right and bottom margins are zeroed.
        // Example: Rect(10,20,110,70) gives margins 10 and 20, width 100 and height 50.
        layout_params.setMargins(frame.left, frame.top, 0, 0);
        layout_params.width = frame.width();
        layout_params.height = frame.height();
    }

    public static Rect getRelativeLayoutFrame(View view) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return null;
        // Built from the stored params, not the measured size, so the MATCH_PARENT or WRAP_CONTENT
        // constants (-1 and -2) come through as raw widths or heights.
        return new Rect(layout_params.leftMargin, layout_params.topMargin, layout_params.leftMargin + layout_params.width, layout_params.topMargin + layout_params.height);
    }

    public static Rect getRelativeLayoutBounds(View view) {
        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Assert.assertTrue(layout_params != null, "No relative layout params");
        if (layout_params == null)
            return null;
        // The same size as the frame, but anchored at the origin.
        return new Rect(0, 0, layout_params.width, layout_params.height);
    }
}
