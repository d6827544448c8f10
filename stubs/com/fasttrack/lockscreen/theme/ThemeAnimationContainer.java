package com.fasttrack.lockscreen.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the lock-screen app's ThemeAnimationContainer (the host is not rebuilt): only
 * the members that the theme uses; the host calls the three theme callbacks.
 */
public class ThemeAnimationContainer extends FrameLayout {

    protected boolean hasCustomAnimation;

    public ThemeAnimationContainer(Context context) {
        super(context);
    }

    public ThemeAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onThemeAdded() {
    }

    public void onThemePacked() {
    }

    public void onThemeUnpacked() {
    }

}
