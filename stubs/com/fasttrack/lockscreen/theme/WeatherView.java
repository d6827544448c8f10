package com.fasttrack.lockscreen.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the lock-screen app's WeatherView (the host is not rebuilt): shows nothing.
 */
public class WeatherView extends FrameLayout {

    public WeatherView(Context context) {
        super(context);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
