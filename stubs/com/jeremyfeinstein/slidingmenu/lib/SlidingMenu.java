// Stand-in for the SlidingMenu library's menu view (outside code that no registry serves): a frame that holds
// the content and, at its left, the behind view (the menu), which toggle() shows beside the content or hides.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout above;
    private final FrameLayout behind;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        behind = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Switches at once with no slide animation or drag, where the library animates the menu open
     * and closed.
     */
    public void toggle() {
        boolean show = behind.getVisibility() != View.VISIBLE;
        behind.setVisibility(show ? View.VISIBLE : View.GONE);
        above.setTranslationX(show ? behind.getLayoutParams().width : 0);
    }

    public void setBehindWidthRes(int resId) {
        behind.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    /**
     * Ignored here; the library applies this and the shadow, fade and touch-mode settings below.
     */
    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }
}
