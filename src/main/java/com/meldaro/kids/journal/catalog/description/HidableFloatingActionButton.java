/*
 * A floating action button that slides off the bottom edge and back by animating its vertical
 * translation. slideOut moves it down by its own height plus its bottom margin; slideIn returns it
 * to zero, each over 200 ms on an accelerate-decelerate curve. On newer platforms the view stays
 * VISIBLE while moved; only when the compat animation throws is visibility toggled instead.
 */
package com.meldaro.kids.journal.catalog.description;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HidableFloatingActionButton extends FloatingActionButton {

  private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

  public HidableFloatingActionButton(Context context) {
    super(context);
  }

  public HidableFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HidableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void animateVisibility(boolean visible) {
    // Example: a 56 px button with a 16 px bottom margin moves down 72 px.
    int toYDelta = visible ? 0 : (getHeight() + getMarginBottom());

    // View.animate is available from Honeycomb MR1 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      this.animate().translationY(toYDelta).setInterpolator(interpolator).setDuration(200);
    } else {
      // Older platforms: animate through the compat animator, or just toggle visibility if it fails
      try {
        ViewCompat.animate(this).setInterpolator(interpolator).setDuration(200).translationY(toYDelta);
      } catch (IllegalAccessError error) {
        // Falls back to GONE, so the hidden button stops taking space and touches.
        int visibility = visible ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
      } catch (Exception e) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        setVisibility(visibility);
      }
    }
  }

  /**
   * Layout params without margins count as a zero margin.
   */
  private int getMarginBottom() {
    int marginBottom = 0;
    final ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
    }
    return marginBottom;
  }

  public void slideOut() {
    animateVisibility(false);
  }

  public void slideIn() {
    animateVisibility(true);
  }
}
