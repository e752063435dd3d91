/*
 * Draws each card as a 120-pixel square bitmap the first time it is asked for, and caches it under
 * the card's four-character description so later requests reuse that bitmap. imageForCard checks
 * the cache and calls p_drawCard on a miss. p_drawCard sets one Paint from the card's colour and
 * fill, lays the shapes out in a centred row, and gets each outline from p_shapePath.
 */
package com.teltavex.combinations.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class CardImageGenerator
{
    /*
    CardImageGenerator.java

    Draws a card's picture: its quantity of its shape in its colour, empty, striped or full.
    Each card's bitmap is drawn once and kept.
     */

    static final int ImageSize = 120;       // px, square
    static final float ShapeSize = 34.0f;
    static final float ShapeGap = 4.0f;
    static final float StrokeWidth = 3.0f;
    static final float StripeSpacing = 6.0f;

    /**
     * Shared by all callers; the description differs for every mix of attributes, so it holds at
     * most 81 bitmaps.
     */
    static HashMap<String, Bitmap> m_bitmaps = new HashMap<String, Bitmap>();

    public static Drawable imageForCard(Context context, Card card)
    {
        Bitmap bitmap = m_bitmaps.get(card.cardDescription());
        if (bitmap == null)
        {
            bitmap = p_drawCard(card);
            m_bitmaps.put(card.cardDescription(), bitmap);
        }
        // Each call gets its own drawable over the cached bitmap.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    //////////////// private

    private static Bitmap p_drawCard(Card card)
    {
        Bitmap bitmap = Bitmap.createBitmap(ImageSize, ImageSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(card.color() == CardColor.Red ? 0xFFD32F2F : card.color() == CardColor.Blue ? 0xFF1976D2 : 0xFFFBC02D);
        paint.setStrokeWidth(StrokeWidth);
        paint.setStyle(card.fill() == CardFill.Full ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);

        // the shapes sit side by side, centred
        int quantity = card.quantity().ordinal() + 1;
        // The row is quantity shapes plus the gaps between them: for three, 3*34 + 2*4 = 110, so
        // left = (120 - 110) / 2 = 5; for one, left = (120 - 34) / 2 = 43.
        float left = (ImageSize - (quantity * ShapeSize + (quantity - 1) * ShapeGap)) / 2;
        float top = (ImageSize - ShapeSize) / 2;
        for (int i = 0; i < quantity; i++)
        {
            float shapeLeft = left + i * (ShapeSize + ShapeGap);
            Path path = p_shapePath(card.shape(), shapeLeft, top);
            canvas.drawPath(path, paint);
            if (card.fill() == CardFill.Striped)
            {
                // The clip keeps the vertical stripes inside the outline, and save and restore
                // drop the clip before the next shape is drawn. Stripes fall every 6 px from
                // shapeLeft, so six cross a 34 px shape.
                canvas.save();
                canvas.clipPath(path);
                for (float x = shapeLeft; x < shapeLeft + ShapeSize; x += StripeSpacing)
                    canvas.drawLine(x, top, x, top + ShapeSize, paint);
                canvas.restore();
            }
        }
        return bitmap;
    }

    private static Path p_shapePath(CardShape shape, float left, float top)
    {
        Path path = new Path();
        if (shape == CardShape.Circle)
            path.addCircle(left + ShapeSize / 2, top + ShapeSize / 2, ShapeSize / 2, Path.Direction.CW);
        else if (shape == CardShape.Square)
            path.addRect(left, top, left + ShapeSize, top + ShapeSize, Path.Direction.CW);
        else
        {
            // Apex at the top centre, base along the bottom edge.
            path.moveTo(left + ShapeSize / 2, top);
            path.lineTo(left + ShapeSize, top + ShapeSize);
            path.lineTo(left, top + ShapeSize);
            path.close();
        }
        return path;
    }
}
