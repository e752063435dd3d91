/*
 * Shows a burst of copies of one bitmap that fly outward from a center point and fade away. Each
 * star is an ImageView centered on the point in the parent RelativeLayout, and every other star
 * starts at 40% alpha. All the stars' move and fade animators go into one AnimatorSet that runs
 * for 600 ms. When the set's completion callback fires, the stars are removed from the parent and
 * then the optional completion is called.
 */
package com.teltavex.libalchemy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Firework {

  public interface FireworkCompletion { void didComplete(); }

  public static void animateFirework(final RelativeLayout parentView, View below_view, final Point center, final int width, final int height, final int num_stars, Bitmap image, FireworkCompletion completion) {
    // The default travel distances scale with the star width: a width of 40 gives 108 for
    // odd-indexed stars and 132 for even-indexed ones.
    animateFirework(parentView, below_view, center, width, height, num_stars, 2.7f * width, 3.3f * width, image, completion);
  }

  public static void animateFirework(final RelativeLayout parentView, View below_view, final Point center, final int width, final int height, final int num_stars, final float max_x_far, final float max_y_far, Bitmap image, final FireworkCompletion completion) {
    final ArrayList<ImageView> allStars = new ArrayList<>();

    for (int i = 0; i < num_stars; ++i) {
      ImageView star = new ImageView(parentView.getContext());
      star.setImageDrawable(new BitmapDrawable(parentView.getResources(), image));

      if ((i % 2) == 1) {
        star.setAlpha(0.4f);
      }

      // The margins put the star's center, not its corner, on the given point: a 40x40 star at
      // (200,300) gets left 180 and top 280.
      star.setLayoutParams(new RelativeLayout.LayoutParams(width, height) {{
        leftMargin = center.x- width/2;
        topMargin = center.y- height/2;
      }});

      // When below_view is given, the star is only logged and never added to the parent, but it is
      // still animated and later passed to removeView.
      if (below_view != null) {
        Log.e("Firework", "Sorry we don't support belowView");
      } else {
        parentView.addView(star);
      }


      allStars.add(star);
    }

    AnimatorSet animator_set = new AnimatorSet();
    animator_set.setDuration(600);

    AnimatorSet.Builder builder = null;
    for(int i = 0; i < allStars.size(); ++i) {
      ImageView curImageView = allStars.get(i);
      // Both distances are radii along the star's own direction, not x and y extents, so odd and
      // even stars form two rings.
      float far_to_go = ((i % 2) == 1) ? max_x_far : max_y_far;
      // Stars are spread evenly around a full circle: with 8 stars, star 2 sits at 90 degrees and
      // moves straight down by its distance, since screen y grows downward.
      double angle = (i%num_stars) * Math.PI * 2.0 / num_stars;
      double x_delta = Math.cos(angle) * far_to_go;
      double y_delta = Math.sin(angle) * far_to_go;

      ObjectAnimator translate_x = ObjectAnimator.ofFloat(curImageView, "translationX", 0, (float)x_delta);
      ObjectAnimator translate_y = ObjectAnimator.ofFloat(curImageView, "translationY", 0, (float)y_delta);
      // The fade starts from each star's current alpha, so the dimmer odd stars fade from 0.4.
      ObjectAnimator fade_out = ObjectAnimator.ofFloat(curImageView, "alpha", curImageView.getAlpha(), 0.0f);

      // The first star's animators anchor the set through play(); each later with() joins that
      // same builder, so all stars move together. With zero stars the builder stays null and the
      // set is empty.
      if (builder == null) {
        builder = animator_set.play(translate_x).with(translate_y).with(fade_out);
      } else {
        builder.with(translate_x).with(translate_y).with(fade_out);
      }
    }

    animator_set.addListener(new AnimatorCompletionListener() {
      @Override
      public void onAnimationCompleted(Animator a, boolean wasSuccess) {
        for (ImageView p : allStars) {
          parentView.removeView(p);
        }

        if (completion != null) {
          completion.didComplete();
        }
      }
    });

    animator_set.start();
  }
}
