package com.fasttrack.lockscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain stand-in for the lock-screen app's TypefacedTextView (the host is not rebuilt): a TextView
 * in the default typeface.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
