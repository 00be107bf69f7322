/*
 * Draws a bullseye level whose bubble follows the smoothed roll and pitch angles. update eases the
 * shown angles toward xAngle and yAngle, turns them into label text and a bubble position, and
 * fades the colours to the aligned pair once the level is reached. draw then paints the
 * background, both labels, the edge ticks, the fixed ring and the bubble, in that order. While
 * locked, update changes nothing, so draw keeps showing the last frame.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The main level view that shows the bullseye.
 */
public class LevelView extends BaseLevelView {
    /**
     * The 2D location of the ball.
     */
    private float bubbleX;

    private float bubbleY;

    private int bubbleRadius;
    /**
     * Set 4% larger than the bubble, so a centred bubble sits just inside the ring.
     */
    private int centerRadius;

    final private int alignedColor = 0xffedd811;

    final private int tiltColor = 0xffdac609;

    /**
     * Works out to a width of 1.0.
     */
    final private float strokeWidth = 10 * 0.1F;

    final private int lineColor = 0xff11edbf;

    final private int shadowColor = 0xb309d7b0;

    private float[] tickLines;

    private final Paint textPaint;

    private final Paint linePaint;

    protected Paint backgroundPaint;

    private String rollText = "";

    private String pitchText = "";

    private float rollAngle = 0f;

    private float pitchAngle = 0f;

    private Point rollTextPoint;

    private Point pitchTextPoint;

    protected boolean frozen = false;


    public LevelView(Context context) {
        super(context);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(labelSize);
        textPaint.setTypeface(font);
        textPaint.setColor(lineColor); // Text color
        textPaint.setStrokeWidth(2.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(shadowColor);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));


        // drawLines reads four floats per segment, so these 16 values make four short ticks. Two
        // are horizontal at centerY, from each side edge inward by edgeMargin / 2. Two are
        // vertical at centerX, from the top and bottom edges inward by edgeMargin.
        tickLines = new float[]{
                0 + 0, centerY - 0,
                edgeMargin / 2 + 0, centerY,
                screenWidth - edgeMargin / 2, centerY,
                screenWidth - 0, centerY,
                centerX + 0, 0 + 0,
                centerX + 0, edgeMargin + 0,
                centerX + 0, screenHeight - edgeMargin,
                centerX + 0, screenHeight - 0,
        };

        // The pitch label goes in the upper-right quarter, and the roll label in the lower-left
        // quarter, below the horizontal centre line.
        pitchTextPoint = new Point((centerX) + centerX / 2, (centerY) / 2 - labelSize / 2);
        rollTextPoint = new Point(centerX / 2, ((centerY) + centerY / 2 + labelSize) + labelSize / 2);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(lineColor);

        bubbleRadius = UnitConverter.dpToPx(context, 100.0F);
        // For example, a bubble radius of 200 px gives a ring radius of (int) 208.0 = 208.
        centerRadius = (int) (bubbleRadius * 1.04);
    }


    /**
     * The locked flag also drives the angle-visibility notification, so locking and showing angles
     * always change together.
     */
    private void setLocked(boolean locked) {
        frozen = locked;
        notifyLockState(locked);
        notifyAngleVisibility(locked);
    }

    /**
     * Each call moves the shown angles a fraction of the way to the measured ones, based on the
     * milliseconds since the last frame.
     */
    public void update(int elapsedTime) {
        if (!frozen) {
            float xDiff = xAngle - rollAngle;
            float yDiff = yAngle - pitchAngle;
            float delta = 1;

            // A gap over 25 degrees on either axis closes within 300 ms, and smaller gaps take 700
            // ms. Once elapsedTime reaches that span, delta stays 1 and the angle jumps straight
            // to the target.
            if (Math.abs(xDiff) > 25 || Math.abs(yDiff) > 25) {
                // Quick correction
                if (elapsedTime < 300)
                    delta = elapsedTime / 300.0f;
            } else {
                if (elapsedTime < 700)
                    delta = elapsedTime / 700.0f;
            }

            // For example, a 10 degree gap with elapsedTime 350 gives delta 0.5, so the angle
            // moves 5 degrees this frame.
            rollAngle += xDiff * delta;
            pitchAngle += yDiff * delta;

            rollText = formatAngle(pitchAngle);
            pitchText = formatAngle(rollAngle);

            double sinRoll = Math.sin(Math.toRadians(rollAngle));
            double sinPitch = Math.sin(Math.toRadians(pitchAngle));

            // The sine keeps the bubble within one half-width of the centre. At 30 degrees, sin is
            // 0.5, so the bubble sits halfway between the centre and the edge.
            bubbleY = (float) (centerY + centerY * sinRoll);
            bubbleX = (float) (centerX + centerX * sinPitch);

            // Needs both remaining gaps under 0.2 degrees and an orientation match. The
            // level-reached notice is sent on every update that meets this, not only the first
            // one.
            if ((Math.abs(yDiff) < 0.2) && (Math.abs(xDiff) < 0.2) && this.orientation.matches(rollAngle, pitchAngle, zAngle)) {
                animateTwoColors(backgroundPaint, alignedColor, 500, linePaint, tiltColor);
                notifyLevelReached();
            } else {
                animateTwoColors(backgroundPaint, lineColor, 500, linePaint, shadowColor);
            }
        }
    }

    @Override
    public int getAccentColor() {
        return lineColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is cleared first each frame, so nothing from the last frame stays
        // visible. Because the text and line paints use XOR, the overlaps between the labels,
        // ticks and circles are combined rather than painted over.
        canvas.drawColor(backgroundPaint.getColor());
        canvas.drawText(rollText, 0, rollText.length(), rollTextPoint.x, rollTextPoint.y, textPaint);
        canvas.drawText(pitchText, 0, pitchText.length(), pitchTextPoint.x, pitchTextPoint.y, textPaint);
        canvas.drawLines(tickLines, textPaint);
        canvas.drawCircle(centerX, centerY, centerRadius, linePaint);
        canvas.drawCircle(bubbleX, bubbleY, bubbleRadius, linePaint);

        // The base class draws after this view, so its content sits on top of the bubble.
        super.draw(canvas);
    }


    /**
     * Each call flips the lock and sends both the lock and the angle-visibility notifications.
     */
    public void toggleLock() {
        if (frozen) {
            setLocked(false);
        } else {
            setLocked(true);
        }
    }

    public void unlock() {
        setLocked(false);
    }
}
