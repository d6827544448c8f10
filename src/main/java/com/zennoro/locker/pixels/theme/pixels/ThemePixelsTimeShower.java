/*
 * Extends the base time display so each time update also redraws the dial, which replays its
 * eating animation, and sets the hour text itself. In 12-hour mode the hour shows as 1 to 12 with
 * a lowercase AM/PM marker. In 24-hour mode the hour's text size depends on its digit count.
 * updateTime uses the dial found in onFinishInflate, so inflation must finish first.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.fasttrack.lockscreen.theme.TimeShower;
import com.zennoro.locker.pixels.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ThemePixelsTimeShower extends TimeShower {

    private ThemePixelsDial dial;

    public ThemePixelsTimeShower(Context context) {
        super(context);
    }

    public ThemePixelsTimeShower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        dial = findViewById(R.id.themePixelsDial);
        super.onFinishInflate();
    }

    @Override
    public void updateTime() {
        super.updateTime();
        dial.postInvalidate();

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String ampm = null;
        SimpleDateFormat sdf = new SimpleDateFormat();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (!DateFormat.is24HourFormat(getContext())) {
            // The pattern "aa" formats only the AM/PM marker in the default locale.
            sdf.applyPattern("aa");
            ampm = sdf.format(c.getTime());
            // 0 and 12 both become 12 and the rest take the remainder, for example 13 → 1.
            hour = hour % 12 == 0 ? 12 : hour % 12;
            if (!TextUtils.isEmpty(ampm)) {
                ampm = ampm.toLowerCase();
            }

            updateText(amPmView, ampm);

            if (null != amPmView) {
                amPmView.setVisibility(View.VISIBLE);
            }
        } else {
            // Hours 10 to 23 get the smaller 52 size and 0 to 9 the larger 68; the 12-hour branch
            // leaves the size unchanged.
            if (hour > 9) {
                updateTextSize(hourView, 52f);
            } else {
                updateTextSize(hourView, 68f);
            }
        }

        updateText(hourView, hour + "");
    }
}
