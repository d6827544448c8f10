/*
 * Robolectric tests that render the theme on a 360x640 mdpi screen with native graphics and check
 * it by pixels. Each test builds a ThemeHost, often fixes the local time, drives the theme through
 * its callbacks or updateTime, and advances time with pass. It then compares sampled dial colours
 * with the colours of sprite drawables. Because setLocalTime replaces the JVM default zone, ZONE
 * keeps the zone from class load and restoreZone puts it back after each test.
 */
package com.zennoro.locker.pixels.theme.pixels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fasttrack.lockscreen.theme.ThemeAnimationContainer;
import com.zennoro.locker.pixels.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ThemePixelsTest {

    private static final TimeZone ZONE = TimeZone.getDefault();

    private static final int[] EAT = {R.drawable.eat1, R.drawable.eat2, R.drawable.eat3, R.drawable.eat4, R.drawable.eat5};

    private static final int[] C = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5};

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    private static Bitmap decode(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    private static int color(int id) {
        // Each drawable is reduced to its pixel at (12, 12), and dial samples are compared with
        // these single colours.
        return decode(id).getPixel(12, 12);
    }

    /** Colours of the eating animation's ten frames and of the sprite at rest after it. */
    private static List<Integer> eating() {
        List<Integer> colors = new ArrayList<>();
        // Frames 1 to 5 and back down to 1, then frame 1 again at rest, giving eleven entries.
        for (int i : new int[] {0, 1, 2, 3, 4, 4, 3, 2, 1, 0, 0}) {
            colors.add(color(EAT[i]));
        }
        return colors;
    }

    /** A host whose intro has run to its end at the given local time. */
    private static ThemeHost afterIntro(int hour, int minute) {
        ThemeHost.setLocalTime(hour, minute, 30);
        ThemeHost host = new ThemeHost();
        host.container.onThemeAdded();
        // frames is zeroed so that the caller's counts start after these 1500 ms.
        ThemeHost.pass(1500);
        host.frames = 0;
        return host;
    }

    private static List<Integer> record(ThemeHost host, double minute) {
        List<Integer> seen = new ArrayList<>();
        // Registered after ThemeHost's own listener, so each sample reads the bitmap just drawn
        // for that traversal, one colour per frame.
        host.container.getViewTreeObserver().addOnPreDrawListener(() -> seen.add(host.colorAt(minute)));
        return seen;
    }

    @Test
    public void themeIsShownInItsHostWithAllSpriteFramesOfOneSize() {
        ThemeHost host = afterIntro(10, 20);
        assertTrue(host.container.getChildAt(1) instanceof ThemePixelsWeatherView);
        assertTrue(host.container.findViewById(R.id.hour) instanceof ThemePixelsTextView);
        host.container.onThemeAdded();
        ThemeHost.pass(1000);
        assertEquals(11, host.frames);
        assertEquals(color(R.drawable.c1), host.colorAt(19));
        Canvas alone = new Canvas(Bitmap.createBitmap(host.dial.getWidth(), host.dial.getHeight(), Bitmap.Config.ARGB_8888));
        host.dial.draw(alone);
        // A save count of 1 after drawing means every save the dial made was restored.
        assertEquals(1, alone.getSaveCount());
        Bitmap eat1 = decode(R.drawable.eat1);
        // Every eating and c frame must share eat1's width and height.
        for (int id : new int[] {EAT[1], EAT[2], EAT[3], EAT[4], C[0], C[1], C[2], C[3], C[4]}) {
            assertEquals(eat1.getWidth(), decode(id).getWidth());
            assertEquals(eat1.getHeight(), decode(id).getHeight());
        }
    }

    @Test
    public void introFillsOneDotEvery20msRoundToTheTopOnce() {
        ThemeHost.setLocalTime(10, 20, 30);
        ThemeHost host = new ThemeHost();
        host.container.onThemeAdded();
        ThemeHost.pass(200);
        // At one dot per 20 ms, 200 ms allows about ten dots, so minute 25 is lit and minute 35 is
        // not yet.
        assertTrue(host.yellowAround(25) > 0);
        assertEquals(0, host.yellowAround(35));
        ThemeHost.pass(2000);
        // 41 frames across the 2200 ms passed since onThemeAdded.
        assertEquals(41, host.frames);
        assertTrue(host.yellowAround(60) > 0);
        // The fill stops at the top and does not wrap around, so minute 10 stays dark.
        assertEquals(0, host.yellowAround(10));
        assertEquals(color(R.drawable.c1), host.colorAt(19));
    }

    @Test
    public void spriteUsesTheCFramesFromMinute16To45() {
        // Minutes on each side of the 16 to 45 range. The sprite is expected one minute position
        // before the current minute, and it shows without onThemeAdded.
        int[][] cases = {{15, R.drawable.eat1}, {16, R.drawable.c1}, {45, R.drawable.c1}, {46, R.drawable.eat1}};
        for (int[] c : cases) {
            ThemeHost.setLocalTime(10, c[0], 30);
            ThemeHost host = new ThemeHost();
            ThemeHost.pass(10);
            assertEquals("minute " + c[0], color(c[1]), host.colorAt(c[0] - 1));
        }
    }

    @Test
    public void eachTimeUpdatePlaysTheEatingAnimationOnceOverTheRemainingDots() {
        ThemeHost host = afterIntro(10, 50);
        List<Integer> seen = record(host, 49);
        host.timeShower.updateTime();
        ThemeHost.pass(1000);
        assertEquals(eating(), seen);
        // After the update at 10:50, yellow thins past minute 55 but is still present at 56, while
        // minute 45 is empty.
        assertTrue(host.yellowAround(55) > host.yellowAround(56));
        assertTrue(host.yellowAround(56) > 0);
        assertEquals(0, host.yellowAround(45));
        host.timeShower.updateTime();
        ThemeHost.pass(1000);
        // The second update adds eleven more samples, which shows each update plays the animation
        // once.
        assertEquals(22, seen.size());
    }

    @Test
    public void drawInSecondZeroOfTheHourSweepsThenHandsBackToTheClock() {
        ThemeHost host = afterIntro(10, 30);
        // Second 1, not second 0, so this is an ordinary update of 11 frames.
        ThemeHost.setLocalTime(11, 0, 1);
        host.timeShower.updateTime();
        ThemeHost.pass(1000);
        assertEquals(11, host.frames);

        // Second 0 of the hour, which is the case that sweeps.
        ThemeHost.setLocalTime(11, 0, 0);
        List<Integer> seen = record(host, 59.5);
        host.timeShower.updateTime();
        ThemeHost.pass(3000);
        List<Integer> expected = new ArrayList<>(Arrays.asList(Color.BLACK));
        expected.addAll(eating().subList(0, 10));
        // At minute 59.5 the test expects one black frame, ten eating frames, then sixty resting
        // frames, 71 samples over 3000 ms.
        expected.addAll(Collections.nCopies(60, color(R.drawable.eat1)));
        assertEquals(expected, seen);
        assertTrue(host.yellowAround(1) > 0);
        assertTrue(host.yellowAround(59) > 0);

        // A later update at 11:01:30 goes back to 11 frames.
        ThemeHost.setLocalTime(11, 1, 30);
        host.frames = 0;
        host.timeShower.updateTime();
        ThemeHost.pass(1000);
        assertEquals(11, host.frames);
    }

    @Test
    public void hourIsShownIn12HourModeWithTheMarker() {
        // Midnight shows 12 am, noon 12 pm, and 13:00 shows 1 pm.
        int[][] cases = {{0, 12}, {12, 12}, {13, 1}};
        String[] markers = {"am", "pm", "pm"};
        for (int i = 0; i < cases.length; i++) {
            ThemeHost.setLocalTime(cases[i][0], 5, 30);
            ThemeHost host = new ThemeHost();
            TextView amPm = host.container.findViewById(R.id.amPm);
            assertEquals(String.valueOf(cases[i][1]), ((TextView) host.container.findViewById(R.id.hour)).getText().toString());
            assertEquals(markers[i], amPm.getText().toString());
            assertEquals(View.VISIBLE, amPm.getVisibility());
        }
    }

    @Test
    public void hourIsShownIn24HourModeInTwoSizes() {
        ThemeHost host = new ThemeHost();
        // The setting changes after the host is built, so only the explicit updateTime calls below
        // can pick it up.
        Settings.System.putString(host.context.getContentResolver(), Settings.System.TIME_12_24, "24");
        TextView hour = host.container.findViewById(R.id.hour);
        ThemeHost.setLocalTime(13, 5, 30);
        host.timeShower.updateTime();
        assertEquals("13", hour.getText().toString());
        // A two-digit hour is 52 px and a one-digit hour is 68 px; at mdpi, px equal sp at the
        // default font scale.
        assertEquals(52f, hour.getTextSize(), 0.01f);
        ThemeHost.setLocalTime(9, 5, 30);
        host.timeShower.updateTime();
        assertEquals("9", hour.getText().toString());
        assertEquals(68f, hour.getTextSize(), 0.01f);
    }

    @Test
    public void packFadesOutAndUnpackFadesBackInAfterADelay() throws Exception {
        ThemeHost host = new ThemeHost();
        // The field is protected in the base class, so reflection reads it. Both the inflated
        // container and one built with the one-argument constructor must set it.
        Field custom = ThemeAnimationContainer.class.getDeclaredField("hasCustomAnimation");
        custom.setAccessible(true);
        assertTrue(custom.getBoolean(host.container));
        assertTrue(custom.getBoolean(new ThemePixelsAnimationContainer(host.context)));
        host.container.onThemePacked();
        ThemeHost.pass(500);
        // Partway through the fade-out, alpha lies between 0.2 and 0.8, and by 1100 ms it is 0.
        assertTrue(host.container.getAlpha() > 0.2f && host.container.getAlpha() < 0.8f);
        ThemeHost.pass(600);
        assertEquals(0f, host.container.getAlpha(), 0f);
        host.container.onThemeUnpacked();
        // Unpacking holds alpha at 0 for at least 250 ms, and alpha is back to 1 by 1350 ms.
        ThemeHost.pass(250);
        assertEquals(0f, host.container.getAlpha(), 0f);
        ThemeHost.pass(1100);
        assertEquals(1f, host.container.getAlpha(), 0f);
    }
}
