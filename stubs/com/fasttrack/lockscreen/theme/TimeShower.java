package com.fasttrack.lockscreen.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the lock-screen app's TimeShower (the host is not rebuilt): finds the hour and
 * am/pm views by their id names in the theme's package once inflated, then shows the time once.
 */
public class TimeShower extends FrameLayout {

    protected TextView hourView;

    protected TextView amPmView;

    public TimeShower(Context context) {
        super(context);
    }

    public TimeShower(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hourView = findTextView("hour");
        amPmView = findTextView("amPm");
        updateTime();
    }

    private TextView findTextView(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public void updateTime() {
    }

    protected void updateText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    protected void updateTextSize(TextView view, float size) {
        if (view != null) {
            view.setTextSize(size);
        }
    }

}
