/*
 * Stand-in for a sliding panel widget that no registry serves: a LinearLayout holding a handle
 * (the child tagged "handle") and its content (the other children). Closed, only the handle shows;
 * a tap on the handle toggles it, and the listener hears each opening and closing.
 */
package org.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class Panel extends LinearLayout {

    public interface OnPanelListener {
        void onPanelOpened(Panel panel);

        void onPanelClosed(Panel panel);
    }

    private boolean open;
    private OnPanelListener listener;

    public Panel(Context context) {
        super(context);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View handle = findViewWithTag("handle");
        if (handle != null) {
            handle.setOnClickListener(v -> setOpen(!open, true));
        }
        showContent(false);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open, boolean animate) {
        if (this.open == open) {
            return;
        }
        this.open = open;
        showContent(animate);
        if (listener != null) {
            if (open) {
                listener.onPanelOpened(this);
            } else {
                listener.onPanelClosed(this);
            }
        }
    }

    public void setOnPanelListener(OnPanelListener listener) {
        this.listener = listener;
    }

    private void showContent(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ("handle".equals(child.getTag())) {
                continue;
            }
            child.setVisibility(open ? VISIBLE : GONE);
            if (animate) {
                AlphaAnimation fade = open ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(200);
                child.startAnimation(fade);
            }
        }
    }
}
