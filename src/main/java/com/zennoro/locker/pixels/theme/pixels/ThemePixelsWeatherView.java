/*
 * Adds no behavior to WeatherView; both constructors pass their arguments straight up, so the view
 * can be built in code or from layout XML.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.content.Context;
import android.util.AttributeSet;

import com.fasttrack.lockscreen.theme.WeatherView;

public class ThemePixelsWeatherView extends WeatherView {

    public ThemePixelsWeatherView(Context context) {
        super(context);
    }

    public ThemePixelsWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
