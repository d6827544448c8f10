/*
 * Theme container that fades its whole view out when the theme is packed and back in when it is
 * unpacked, and asks the dial to redraw when a theme is added. Both fades run 900 ms from the
 * current alpha, and the fade-in waits 300 ms first. The dial is looked up after inflation, so
 * onThemeAdded depends on onFinishInflate having run.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.fasttrack.lockscreen.theme.ThemeAnimationContainer;
import com.zennoro.locker.pixels.R;

public class ThemePixelsAnimationContainer extends ThemeAnimationContainer {

    private ThemePixelsDial dial;

    public ThemePixelsAnimationContainer(Context context) {
        super(context);
        hasCustomAnimation = true;
    }

    public ThemePixelsAnimationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasCustomAnimation = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dial = findViewById(R.id.themePixelsDial);
    }

    @Override
    public void onThemePacked() {
        super.onThemePacked();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0);
        animator.setDuration(900);
        animator.start();
    }

    @Override
    public void onThemeUnpacked() {
        super.onThemeUnpacked();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1);
        animator.setDuration(900);
        animator.setStartDelay(300);
        animator.start();
    }

    @Override
    public void onThemeAdded() {
        super.onThemeAdded();
        dial.postInvalidate();
    }

}
