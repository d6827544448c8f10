/*
 * Adds nothing to TypefacedTextView and offers only the constructor used when inflating from XML.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.content.Context;
import android.util.AttributeSet;

import com.fasttrack.lockscreen.view.TypefacedTextView;

public class ThemePixelsTextView extends TypefacedTextView {

    public ThemePixelsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
