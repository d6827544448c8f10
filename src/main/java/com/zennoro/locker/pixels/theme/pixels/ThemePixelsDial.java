/*
 * Draws a ring of minute dots and a sprite that eats them, rotating the canvas 6 degrees per
 * minute so that dot i sits at i * 6 degrees from the top. onDraw picks one of three modes from
 * shared flags: an intro that fills the ring one dot at a time, the normal clock showing the dots
 * left in the hour, and at the full hour a sweep that plays the eating animation at the top and
 * then refills the ring. Each mode keeps itself going by posting delayed redraws, and lastMinute,
 * step and eatingDone carry state between frames.
 */
package com.zennoro.locker.pixels.theme.pixels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.zennoro.locker.pixels.R;

import java.util.Calendar;

public class ThemePixelsDial extends View {

    private int centerX = 0;
    private int centerY = 0;
    private int radius = 0;

    /**
     * Position the intro or sweep has filled up to: the minute seen at inflation, then 0 at the
     * hour, growing by one per refill frame.
     */
    private int lastMinute;

    private Bitmap eat1Bitmap;
    private Bitmap eat5Bitmap;
    private Bitmap eat2Bitmap;
    private Bitmap eat3Bitmap;
    private Bitmap eat4Bitmap;

    private Bitmap c1Bitmap;
    private Bitmap c2Bitmap;
    private Bitmap c3Bitmap;
    private Bitmap c4Bitmap;
    private Bitmap c5Bitmap;

    private int bitmapWidth;
    private int bitmapHeight;

    private PaintFlagsDrawFilter drawFilter;

    private Calendar calendar;

    private Paint bitmapPaint = new Paint();

    /**
     * True from the full hour until the sweep's refill reaches 60; while it is set, every frame
     * goes to drawSweep instead of drawClock.
     */
    private boolean sweeping = false;
    /**
     * Current frame, 1 to 10, of the eating animation in drawEatingStep.
     */
    private int step = 1;
    /**
     * Set once the intro has filled the ring and never cleared here, so the intro plays once per
     * view.
     */
    private boolean introDone = false;

    /**
     * Set by the tenth eating frame and cleared by drawClock or drawSweep, which is how they tell
     * the animation apart from what comes after it.
     */
    private boolean eatingDone = false;

    private Paint tickPaint = new Paint();

    public ThemePixelsDial(Context context) {
        super(context);
    }

    public ThemePixelsDial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Uses 90% of the smaller half-size. For example, a 400x300 view gives center (200, 150)
        // and radius 135.
        radius = centerX < centerY ? centerX * 9 / 10 : centerY * 9 / 10;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resources load only here, so the view must be inflated from XML; the constructors alone
        // leave the bitmaps and paints unset.
        initResources();
    }

    private void initResources() {

        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(0xFFFACD03);
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // Adds anti-aliasing and bitmap filtering to every draw on the canvas, smoothing the
        // rotated sprites and dots.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        eat1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eat1);
        eat2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eat2);
        eat3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eat3);
        eat4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eat4);
        eat5Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.eat5);

        c1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c1);
        c2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c2);
        c3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c3);
        c4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c4);
        c5Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.c5);

        // Every frame is positioned using eat1's size, so the other bitmaps are centered on the
        // ring only if they have the same size.
        bitmapHeight = eat1Bitmap.getHeight();
        bitmapWidth = eat1Bitmap.getWidth();

        calendar = Calendar.getInstance();
        // Starting lastMinute at the current minute means the first intro frame shows only the dot
        // after the sprite, and each later frame adds the next dot up to 60.
        lastMinute = calendar.get(Calendar.MINUTE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        if (!introDone) {
            drawIntro(canvas);
        } else {
            if (sweeping) {
                drawSweep(canvas);
            } else {
                drawClock(canvas);
            }
        }
    }

    // Fills in the remaining minute dots one frame at a time until the dial is complete.
    private void drawIntro(Canvas canvas) {
        // Rotating by (minute - 1) * 6 puts the sprite one position before the current minute, for
        // example 174 degrees at minute 30, which is also where drawClock rests it.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        canvas.rotate((minute - 1) * 6, centerX, centerY);
        if (minute > 15 && minute <= 45) {
            // The bitmap is centered on the top point of the ring, and the canvas rotation already
            // applied carries it to the chosen angle.
            canvas.drawBitmap(c1Bitmap, centerX - bitmapWidth / 2, centerY
                    - radius - bitmapHeight / 2, bitmapPaint);
        } else {
            canvas.drawBitmap(eat1Bitmap, centerX - bitmapWidth / 2, centerY
                    - radius - bitmapHeight / 2, bitmapPaint);
        }
        // Each pass draws a dot at the top and then turns 6 more degrees, so dot i lands at i * 6
        // degrees. The first dot has zero radius, leaving the sprite's spot empty, and every fifth
        // minute gets the larger 4.5 dot instead of 3.0.
        for (int i = minute - 1; i <= lastMinute; i++) {
            canvas.save();
            if (i == minute - 1) {
                canvas.drawCircle(centerX, centerY - radius, 0, tickPaint);
            } else if (i % 5 == 0) {
                canvas.drawCircle(centerX, centerY - radius, 4.5f, tickPaint);
            } else {
                canvas.drawCircle(centerX, centerY - radius, 3.0f, tickPaint);
            }
            canvas.rotate(6.0f, centerX, centerY);
        }
        // Started at minute 50, lastMinute runs from 50 to 60 over eleven frames 20 ms apart; the
        // increment to 61 sets introDone and schedules no further frame.
        lastMinute++;
        if (lastMinute <= 60) {
            postInvalidateDelayed(20);
        } else {
            introDone = true;
        }
    }

    // On the full hour: plays the eating animation, then refills the dots around the dial.
    private void drawSweep(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        if (!eatingDone) {
            // Position 61 turns the sprite from 354.6 to 360 degrees, so the animation plays at
            // the top with no dots drawn, using the eat frames because 61 is above 45.
            drawEatingStep(canvas, 61);
        } else {

            int minute = calendar.get(Calendar.MINUTE);

            canvas.rotate(minute * 6, centerX, centerY);

            if (minute > 15 && minute <= 45) {
                canvas.drawBitmap(c1Bitmap, centerX - bitmapWidth / 2, centerY
                        - radius - bitmapHeight / 2, bitmapPaint);
            } else {
                canvas.drawBitmap(eat1Bitmap, centerX - bitmapWidth / 2, centerY
                        - radius - bitmapHeight / 2, bitmapPaint);
            }
            // lastMinute starts at 0 from drawClock, so the first refill frame draws only the
            // zero-radius dot and each later frame adds one more.
            for (int i = minute; i <= lastMinute; i++) {
                canvas.save();
                if (i == minute) {
                    canvas.drawCircle(centerX, centerY - radius, 0, tickPaint);
                } else if (i % 5 == 0) {
                    canvas.drawCircle(centerX, centerY - radius, 4.5f, tickPaint);
                } else {
                    canvas.drawCircle(centerX, centerY - radius, 3.0f, tickPaint);
                }
                canvas.rotate(6.0f, centerX, centerY);
            }
            lastMinute++;
            // The frame that raises lastMinute to 60 schedules nothing more, so the refill takes
            // sixty frames 20 ms apart, about 1.2 s. Clearing both flags sends the next redraw
            // back to drawClock with the animation ready to play again.
            if (lastMinute < 60) {
                postInvalidateDelayed(20);
            } else {
                sweeping = false;
                eatingDone = false;
            }
        }
    }

    // Draws one frame of the ten-frame eating animation at the given minute position.
    private void drawEatingStep(Canvas canvas, int minute) {
        // The sprite advances 0.6 degrees per step from just past position minute - 2 to exactly
        // minute - 1. At minute 30 that is 168.6 degrees at step 1 and 174 at step 10.
        canvas.rotate((minute - 2) * 6 + step * 0.6f, centerX, centerY);
        // Frames 1 to 5 show bitmaps 1 to 5 and frames 6 to 10 play them back from 5 to 1, each
        // posting the next draw 50 ms later. The c set is used for minutes 16 to 45 and the eat
        // set otherwise, the same split used wherever the sprite is drawn.
        switch (step) {
            case 1:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 2:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c2Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat2Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 3:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c3Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat3Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 4:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c4Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat4Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 5:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c5Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat5Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 6:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c5Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat5Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 7:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c4Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat4Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 8:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c3Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat3Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 9:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c2Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat2Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                step++;
                postInvalidateDelayed(50);
                break;
            case 10:
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }
                // Resets for the next run. eatingDone tells the callers the animation has
                // finished.
                step = 1;
                // This extra frame is the one that finds eatingDone set, so it draws the rest pose
                // in drawClock or starts the refill in drawSweep.
                postInvalidateDelayed(50);
                eatingDone = true;
                break;
        }
    }


    private void drawClock(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The sweep starts only if a draw falls in second zero of minute zero. This frame draws
        // nothing, and the posted redraw goes to drawSweep with lastMinute at 0.
        if (minute == 0 && second == 0) {
            lastMinute = 0;
            postInvalidate();
            sweeping = true;
        } else {
            // Saved so that the restore below undoes the dots' rotation before the sprite is drawn.
            canvas.save();
            canvas.rotate(minute * 6, centerX, centerY);
            // Covers the rest of the hour. At minute 0 past second zero it covers the whole ring,
            // with dot 60 drawn at the top where dot 0 sits.
            for (int i = minute; i <= 60; i++) {
                if (i == minute) {
                    canvas.drawCircle(centerX, centerY - radius, 0, tickPaint);
                } else if (i % 5 == 0) {
                    canvas.drawCircle(centerX, centerY - radius, 4.5f, tickPaint);
                } else {
                    canvas.drawCircle(centerX, centerY - radius, 3.0f, tickPaint);
                }
                canvas.rotate(6.0f, centerX, centerY);
            }

            // The ten animation frames chain themselves. The frame after step 10 draws the sprite
            // at rest and clears eatingDone without scheduling another frame, so each outside
            // redraw plays the animation once.
            if (!eatingDone) {
                canvas.restore();
                drawEatingStep(canvas, minute);
            } else {

                canvas.restore();

                // Draws the sprite at rest at (minute - 1) * 6, the angle step 10 ended on, so it
                // stops without a jump.
                canvas.rotate((minute - 1) * 6, centerX, centerY);
                if (minute > 15 && minute <= 45) {
                    canvas.drawBitmap(c1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                } else {
                    canvas.drawBitmap(eat1Bitmap, centerX - bitmapWidth / 2, centerY
                            - radius - bitmapHeight / 2, bitmapPaint);
                }


                eatingDone = false;
            }
        }

    }
}
