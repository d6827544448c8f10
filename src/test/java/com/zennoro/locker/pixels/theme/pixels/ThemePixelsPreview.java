/*
 * Walks the theme through its lifecycle: the intro after onThemeAdded, a minute tick through
 * updateTime, then packing and unpacking. ThemeHost.pass advances time between the steps. Results
 * are printed, not asserted, and the clock is left at the real current time.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zennoro.locker.pixels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The theme's start, not a test: does the host's part on a phone-sized screen, writes the screen
 * after the intro to target/lockscreen.png and prints what is shown. Run with -Dtest=ThemePixelsPreview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ThemePixelsPreview {

    @Test
    public void preview() throws Exception {
        ThemeHost host = new ThemeHost();
        TextView hour = host.container.findViewById(R.id.hour);
        TextView amPm = host.container.findViewById(R.id.amPm);
        host.container.onThemeAdded();
        ThemeHost.pass(2000);
        System.out.println("intro: the dial asked for " + host.frames + " frames");
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
            host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reset here so the next count covers only the minute tick.
        host.frames = 0;
        host.timeShower.updateTime();
        ThemeHost.pass(1000);
        System.out.println("minute tick: the dial asked for " + host.frames + " frames");
        System.out.println("hour \"" + hour.getText() + "\", am/pm \"" + amPm.getText() + "\" "
                + (amPm.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        host.container.onThemePacked();
        ThemeHost.pass(1000);
        System.out.println("alpha after packing: " + host.container.getAlpha());
        host.container.onThemeUnpacked();
        ThemeHost.pass(1300);
        System.out.println("alpha after unpacking: " + host.container.getAlpha());
        System.out.println("wrote target/lockscreen.png");
    }
}
