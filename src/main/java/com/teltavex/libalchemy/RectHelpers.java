/*
 * Computes rectangles that scale a size to fit inside, or to cover, a frame while keeping its
 * aspect ratio. In both cases the result is centered on the frame.
 */
package com.teltavex.libalchemy;

import android.graphics.Point;
import android.graphics.Rect;

import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;

public class RectHelpers {

    public static Rect rectFromXYWidthHeight(int x, int y, int width, int height) {
        // Android Rect stores right and bottom edges, so the width and height are added to the
        // origin.
        return new Rect(x, y, x + width, y + height);
    }

    public static Rect rectAspectFitForSize(Rect frame, Size fitSize) {
        float fitScale = (float)frame.width() * 1.0f / (float)fitSize.getWidth();
        float fitScaleH = (float)frame.height() * 1.0f / (float)fitSize.getHeight();
        // Fit uses the smaller scale. Example: frame (0,0,100,50) with a 200x200 size gives scales
        // 0.5 and 0.25, so the result is 50x50 at (25,0).
        fitScale = (fitScale < fitScaleH) ? fitScale : fitScaleH;

        Size newSize = new Size( (int)((float)fitSize.getWidth() * fitScale), (int)((float)fitSize.getHeight() * fitScale) );
        Point offsetPt = new Point(frame.left + (frame.width() - newSize.getWidth()) / 2, frame.top + (frame.height() - newSize.getHeight()) / 2);

        return rectFromXYWidthHeight(offsetPt.x, offsetPt.y, newSize.getWidth(), newSize.getHeight());
    }

    public static Rect rectAspectFillForSize(Rect frame, Size fillSize) {
        float fitScale = (float)frame.width() * 1.0f / (float)fillSize.getWidth();
        float fitScaleH = (float)frame.height() * 1.0f / (float)fillSize.getHeight();
        // Fill uses the larger scale. Example: the same frame and size give 0.5, so the result is
        // 100x100 at (0,-25), reaching past the frame on top and bottom.
        fitScale = (fitScale > fitScaleH) ? fitScale : fitScaleH;

        Size newSize = new Size( (int)((float)fillSize.getWidth() * fitScale), (int)((float)fillSize.getHeight() * fitScale) );
        Point offsetPt = new Point(frame.left + (frame.width() - newSize.getWidth()) / 2, frame.top + (frame.height() - newSize.getHeight()) / 2);

        return rectFromXYWidthHeight(offsetPt.x, offsetPt.y, newSize.getWidth(), newSize.getHeight());
    }
}
