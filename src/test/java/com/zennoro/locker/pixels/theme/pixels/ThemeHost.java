/*
 * Stands in for the lock-screen host. It inflates the theme layout, adds it to a window, and
 * registers a pre-draw listener so that every traversal renders the whole container onto one
 * bitmap and increments frames. Tests read that bitmap through colorAt and yellowAround, which map
 * a minute position on the dial to screen pixels. pass advances the paused main looper, and
 * setLocalTime moves the default time zone so the theme's clock reads a chosen time.
 */
package com.zennoro.locker.pixels.theme.pixels;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zennoro.locker.pixels.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Does the lock-screen host's part: puts the theme's layout in a window and draws the whole theme
 * onto a screen bitmap at every traversal, as a screen would (Robolectric never calls onDraw).
 */
final class ThemeHost {

    final Context context = RuntimeEnvironment.getApplication();
    final ThemePixelsAnimationContainer container = (ThemePixelsAnimationContainer)
            LayoutInflater.from(context).inflate(R.layout.theme_pixels, null);
    /**
     * The time shower is taken to be the container's first child; another view there would make
     * this cast throw.
     */
    final ThemePixelsTimeShower timeShower = (ThemePixelsTimeShower) container.getChildAt(0);
    final ThemePixelsDial dial = container.findViewById(R.id.themePixelsDial);
    /**
     * Created at the first draw, after the window has laid the container out, and never resized
     * afterwards; a zero size at that point would make createBitmap throw.
     */
    Bitmap screen;
    int frames;

    ThemeHost() {
        // Paused, else an ObjectAnimator jumps to its end at the first idle; a 1 ms frame delay
        // keeps the dial's 20 ms and 50 ms frames close to their pace.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        context.getSystemService(WindowManager.class).addView(container, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning true lets the traversal go on, and each call counts as one frame in the counts
        // that tests compare.
        container.getViewTreeObserver().addOnPreDrawListener(() -> {
            draw();
            return true;
        });
    }

    void draw() {
        if (screen == null) {
            screen = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        // Clearing to black each frame means any part the theme leaves undrawn reads as
        // Color.BLACK.
        canvas.drawColor(Color.BLACK);
        container.draw(canvas);
        frames++;
    }

    /** The screen's colour on the dial's circle at the given minute position (60 is the top). */
    int colorAt(double minute) {
        int[] p = pointAt(minute);
        return screen.getPixel(p[0], p[1]);
    }

    /** How many tick-yellow pixels lie within 6 px of the given minute position. */
    int yellowAround(double minute) {
        int[] p = pointAt(minute);
        int count = 0;
        // A 13x13 square, so the point must lie at least 6 px inside the screen or getPixel
        // throws.
        for (int x = p[0] - 6; x <= p[0] + 6; x++) {
            for (int y = p[1] - 6; y <= p[1] + 6; y++) {
                int c = screen.getPixel(x, y);
                count += Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) < 80 ? 1 : 0;
            }
        }
        return count;
    }

    private int[] pointAt(double minute) {
        int centerX = dial.getWidth() / 2;
        int centerY = dial.getHeight() / 2;
        // The radius is 90% of the dial's smaller half-size; for example, a 300x400 dial gives a
        // centre of (150, 200) and a radius of 135.
        int radius = Math.min(centerX, centerY) * 9 / 10;
        // Six degrees per minute, with sine for x and minus cosine for y, puts minute 0 or 60 at
        // the top and runs clockwise, so minute 15 is at (cx + r, cy). Adding the time shower's
        // left and top takes the dial to start at the time shower's origin.
        double angle = Math.toRadians(minute * 6);
        return new int[] {
                (int) Math.round(timeShower.getLeft() + centerX + radius * Math.sin(angle)),
                (int) Math.round(timeShower.getTop() + centerY - radius * Math.cos(angle))};
    }

    /** Lets the given time pass on the main looper, 1 ms a step: a paused Choreographer runs one frame a step. */
    static void pass(long millis) {
        for (long t = 0; t < millis; t++) {
            // One 1 ms idle per step, so pass(1000) makes 1000 looper steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    /** Makes the clock that the theme reads show the given local time, 200 ms past the second. */
    static void setLocalTime(int hour, int minute, int second) {
        // Milliseconds since local midnight; for example, 10:20:30 gives 37,230,200.
        long target = ((hour * 60L + minute) * 60 + second) * 1000 + 200;
        // The offset from now to the target, within half a day either way.
        long offset = Math.floorMod(target - System.currentTimeMillis() + 43_200_000L, 86_400_000L) - 43_200_000L;
        // A fixed-offset zone with no daylight saving, so anything reading local time through the
        // default zone sees the target. ThemePixelsTest puts the original zone back after each
        // test.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "host"));
    }
}
