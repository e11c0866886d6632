/*
 * A ScrollView that passes every scroll change to a single listener, keeps a delayed settle task
 * rescheduled during vertical scrolling, and tracks touch moves to decide whether lifting the
 * finger reports an idle scroll.
 */
package com.meldaro.kids.journal.catalog.description;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

  public interface ScrollListener {
    void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void onScrollIdle(ObservableScrollView scrollView);
  }

  /**
   * One listener; setOnScrollListener replaces it, and null stops callbacks.
   */
  ScrollListener listener;

  /**
   * The pending settle task, kept so the next change can remove it from the queue.
   */
  Runnable idleTask;
  /**
   * Both flags are set on ACTION_MOVE; only touchActive is cleared on ACTION_UP.
   */
  boolean touchHandled;
  boolean touchActive;

  public ObservableScrollView(Context context) {
    this(context, null);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ScrollListener getOnScrollListener() {
    return listener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // A vertical change reschedules the settle task. Each change replaces the pending task, so it
    // runs 200 ms after the last one.
    if (Math.abs(oldt - t) > 0) {
      if (idleTask != null) {
        removeCallbacks(idleTask);
      }
      idleTask = new ScrollSettleTask(this);
      postDelayed(idleTask, 200);
    }
    if (listener != null) {
      listener.onScrolled(this, l, t, oldl, oldt);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_MOVE) {
      touchActive = true;
      touchHandled = true;
    } else if (action == MotionEvent.ACTION_UP) {
      if (touchActive && !touchHandled) {
        if (listener != null) {
          listener.onScrollIdle(this);
        }
      }
      touchActive = false;
    }
    // The event is always passed on, so normal scrolling still works.
    return super.onTouchEvent(event);
  }

  public void setOnScrollListener(ScrollListener listener) {
    this.listener = listener;
  }
}
