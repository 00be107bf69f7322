/*
 * Draws an inclinometer for a device held upright. Each frame, advance() eases a smoothed angle
 * toward the sensor's zAngle, and draw() paints filled wedges, crosshair ticks and rotated angle
 * text from that state, so advance() must run first for the text and angles to be current.
 * cycleMode() steps INCLINE → ANGLE → LOCKED → INCLINE. ANGLE captures the current smoothed angle
 * as a reference and reports the offset from it; LOCKED makes advance() do nothing. In INCLINE the
 * display quadrant follows the angle, and a settled reading that the sensor orientation accepts
 * reports level reached to the listener.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class AngleLevelView extends BaseLevelView {
    private final int colorAlert;
    private final int colorOk;
    private final int colorWarn;
    private RectF arcRect;
    /**
     * Signed difference between the smoothed angle and lockedAngle, computed only in ANGLE mode
     * and drawn as the red wedges.
     */
    private float angleOffset;
    private String angleText;
    private Paint angleTextPaint;
    private Paint alertPaint;
    private float extraRotation;
    /**
     * Reference angle captured from smoothedAngle on entering ANGLE mode; 0 in INCLINE.
     */
    private float lockedAngle;
    private String mainText;
    private Paint mainPaint;
    private Mode mode;
    /**
     * Quadrant used for drawing and text rotation, chosen from the smoothed angle. It is separate
     * from the inherited orientation, which comes from updateSensor.
     */
    private Orientation displayOrientation;
    private Rect leftRect;
    private Rect rightRect;
    /**
     * Eased copy of zAngle, kept in the range -180..180 by the wrap in advance().
     */
    private float smoothedAngle;
    private float[] tickLines;
    /**
     * Angle measured from the current quadrant's reference direction, so it stays small near each
     * of the four upright positions.
     */
    private float tiltAngle;
    private float textRotation;

    /**
     * super() runs first, so labelSize, font, centerX, centerY, edgeMargin and the screen sizes
     * used below are already set.
     */
    public AngleLevelView(Context context) {
        super(context);
        this.colorOk = 0xff00b6f4;
        this.colorWarn = 0xfffe5e0f;
        this.colorAlert = 0xffff0000;
        this.smoothedAngle = 0.0F;
        this.mode = Mode.INCLINE;
        this.mainText = "";
        this.angleText = "";
        this.displayOrientation = Orientation.TOP;
        this.mainPaint = new Paint();
        this.mainPaint.setAntiAlias(true);
        this.mainPaint.setTextSize(this.labelSize);
        this.mainPaint.setTypeface(this.font);
        this.mainPaint.setColor(this.colorOk);
        this.mainPaint.setStrokeWidth(2.0F);
        this.mainPaint.setTextAlign(Paint.Align.RIGHT);
        this.mainPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        this.alertPaint = new Paint();
        this.alertPaint.setAntiAlias(true);
        this.alertPaint.setColor(this.colorAlert);
        this.alertPaint.setTextSize(this.labelSize);
        this.alertPaint.setTypeface(this.font);
        this.alertPaint.setTextAlign(Paint.Align.LEFT);
        this.angleTextPaint = new Paint();
        this.angleTextPaint.setAntiAlias(true);
        this.angleTextPaint.setTextSize(this.labelSize);
        this.angleTextPaint.setTypeface(this.font);
        this.angleTextPaint.setColor(this.colorOk);
        this.angleTextPaint.setTextAlign(Paint.Align.LEFT);
        this.angleTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Line segments as x0,y0,x1,y1 groups: stubs of edgeMargin length at the left and right
        // edges on the horizontal midline, a short cross tick at the center, then the same three
        // on the vertical midline.
        this.tickLines = new float[]{0.0F, this.centerY, 0 + this.edgeMargin, this.centerY, this.screenWidth - this.edgeMargin, this.centerY, this.screenWidth, this.centerY, this.centerX - this.edgeMargin / 2, this.centerY, this.centerX + this.edgeMargin / 2, this.centerY, this.centerX + 0, 0.0F, this.centerX + 0, 0 + this.edgeMargin, this.centerX + 0, this.screenHeight - this.edgeMargin, this.centerX + 0, this.screenHeight, this.centerX + 0, this.centerY - this.edgeMargin / 2, this.centerX + 0, this.centerY + this.edgeMargin / 2};
        // Distance from the center to a corner, so the arc oval reaches past every screen corner
        // and wedges fill to the edges. For a 1080x1920 screen: sqrt(960² + 540²) ≈ 1101.
        int radius = (int) Math.sqrt(Math.pow(this.centerY, 2.0d) + Math.pow(this.centerX, 2.0d));
        this.rightRect = new Rect(this.centerX, 0, this.screenWidth, this.screenHeight);
        this.leftRect = new Rect(0, 0, this.centerX, this.screenHeight);
        this.arcRect = new RectF(this.centerX - radius, this.centerY - radius, this.centerX + radius, radius + this.centerY);
        // Gives the inherited orientation a value before the first updateSensor call, since
        // advance() calls orientation.matches().
        this.orientation = Orientation.TOP;
        this.lockedAngle = 0.0F;
        this.textRotation = 0.0F;
        this.extraRotation = 0.0F;
        setMode(Mode.INCLINE);
    }

    /**
     * INCLINE hides the angle, unlocks and clears the reference. ANGLE captures smoothedAngle as
     * the reference, freezes mainText at the current tilt and reports locked. LOCKED only reports
     * the angle as visible.
     */
    private void setMode(Mode mode) {
        this.mode = mode;
        switch (mode) {
            case INCLINE:
                notifyAngleVisibility(false);
                notifyLockState(false);
                this.lockedAngle = 0.0F;
                return;
            case ANGLE:
                this.lockedAngle = this.smoothedAngle;
                this.mainText = formatAngle(this.tiltAngle);
                notifyLockState(true);
                return;
            case LOCKED:
                notifyAngleVisibility(true);
                return;
            default:
                return;
        }
    }

    /**
     * Converts the raw angle into tiltAngle relative to the current quadrant and returns true when
     * the quadrant changes. The new offset applies from the next call on. Example: in TOP, 95
     * gives a tilt of 95 and switches to RIGHT; the next call in RIGHT gives 95 − 90 = 5.
     */
    private boolean updateOrientation(float xAngle) {
        switch (this.displayOrientation) {
            case TOP:
                this.tiltAngle = xAngle;
                if (xAngle > 90.0F) {
                    this.displayOrientation = Orientation.RIGHT;
                    return true;
                } else if (xAngle >= -90.0F) {
                    return false;
                } else {
                    this.displayOrientation = Orientation.LEFT;
                    return true;
                }
            case RIGHT:
                this.tiltAngle = xAngle - 90.0F;
                if (xAngle < 0.0F && xAngle > -90.0F) {
                    this.displayOrientation = Orientation.TOP;
                    return true;
                } else if (xAngle >= -90.0F || xAngle <= -180.0F) {
                    return false;
                } else {
                    this.displayOrientation = Orientation.BOTTOM;
                    return true;
                }
            // Near the bottom the raw angle is close to ±180. A raw 170 gives 170 − 180 = −10, and
            // a raw −170 gives −170 + 180 = 10.
            case BOTTOM:
                if (xAngle > 0.0F) {
                    this.tiltAngle = xAngle - 180.0F;
                } else {
                    this.tiltAngle = xAngle + 180.0F;
                }
                if (xAngle < 90.0F && xAngle > 0.0F) {
                    this.displayOrientation = Orientation.RIGHT;
                    return true;
                } else if (xAngle <= -90.0F || xAngle >= 0.0F) {
                    return false;
                } else {
                    this.displayOrientation = Orientation.LEFT;
                    return true;
                }
            case LEFT:
                this.tiltAngle = xAngle + 90.0F;
                if (xAngle > 0.0F && xAngle < 90.0F) {
                    this.displayOrientation = Orientation.TOP;
                    return true;
                } else if (xAngle >= 180.0F || xAngle <= 90.0F) {
                    return false;
                } else {
                    this.displayOrientation = Orientation.BOTTOM;
                    return true;
                }
            default:
                return false;
        }
    }

    private void updateTextRotation() {
        switch (this.displayOrientation) {
            case TOP:
                this.textRotation = 0.0F;
                return;
            case RIGHT:
                this.textRotation = 90.0F;
                return;
            case BOTTOM:
                this.textRotation = 180.0F;
                return;
            case LEFT:
                this.textRotation = 270.0F;
                return;
            default:
                return;
        }
    }

    /**
     * Skipped entirely in LOCKED mode, so every angle and text stays as it was.
     */
    public void advance(int elapsedTime) {
        float factor = 1.0F;
        if (this.mode != Mode.LOCKED) {
            // shortest way to the target angle across the ±180° boundary
            double delta;
            // zAngle sits just below +180 and smoothedAngle just above −180. Example: zAngle 170,
            // smoothed −170 gives (−180 − 10) + 170 = −20, so the angle moves down through −180
            // and wraps, instead of turning +340 the long way.
            if (this.zAngle > 90.0F && this.smoothedAngle < -90.0F) {
                delta = (-180.0F - (180.0F - this.zAngle)) - this.smoothedAngle;
            } else if (this.zAngle < -90.0F && this.smoothedAngle > 90.0F) {
                delta = (this.zAngle + 180.0F + 180.0F) - this.smoothedAngle;
            } else {
                delta = this.zAngle - this.smoothedAngle;
            }
            double step;
            // Frame-rate-independent easing: each frame covers elapsed/400 of the gap when it is
            // over 30°, and elapsed/700 otherwise, capped at the whole gap. Example: a 20 ms frame
            // with a 10° gap moves 20/700 × 10 ≈ 0.29°.
            if (Math.abs(delta) > 30.0d) {
                if (elapsedTime < 400) {
                    factor = elapsedTime / 400.0F;
                }
                step = factor * delta;
            } else {
                if (elapsedTime < 700) {
                    factor = elapsedTime / 700.0F;
                }
                step = factor * delta;
            }
            this.smoothedAngle = (float) (this.smoothedAngle + step);
            // Brings the angle back into range after crossing ±180. Example: −190 becomes 180 −
            // 190 + 180 = 170.
            if (this.smoothedAngle > 180.0F) {
                this.smoothedAngle = this.smoothedAngle - 180.0F - 180.0F;
            } else if (this.smoothedAngle < -180.0F) {
                this.smoothedAngle = 180.0F + this.smoothedAngle + 180.0F;
            }
            if (this.mode == Mode.ANGLE) {
                // Offset wraps across ±180 around the reference. Example: locked 170, smoothed
                // −175 gives −175 < −10, so the offset is (−175 + 360) − 170 = 15. Locked −170,
                // smoothed 175 gives 175 > 10, so the offset is (−180 − 5) + 170 = −15.
                if (this.lockedAngle > 0.0F) {
                    this.angleOffset = this.lockedAngle - 180.0F;
                    if (this.smoothedAngle < this.angleOffset) {
                        this.angleOffset = (this.smoothedAngle + 360.0F) - this.lockedAngle;
                    } else {
                        this.angleOffset = this.smoothedAngle - this.lockedAngle;
                    }
                } else {
                    this.angleOffset = this.lockedAngle + 180.0F;
                    if (this.smoothedAngle > this.angleOffset) {
                        this.angleOffset = (-180.0F - (180.0F - this.smoothedAngle)) - this.lockedAngle;
                    } else {
                        this.angleOffset = this.smoothedAngle - this.lockedAngle;
                    }
                }
                this.angleText = formatAngle(this.angleOffset);
            } else {
                if (updateOrientation(this.smoothedAngle)) {
                    updateTextRotation();
                    // On a quadrant change the paint jumps to a fixed tint, then fades back to
                    // colorOk over 500 ms. The fade is dropped if another color animation is still
                    // running.
                    this.mainPaint.setColor(0xff56a5c1);
                    animateColor(this.mainPaint, this.colorOk, 500);
                }
                this.mainText = formatAngle(this.tiltAngle);
                // Level counts as reached when this frame's step is under 0.2° (the reading has
                // settled) and the sensor orientation's matches() accepts the angles. The listener
                // is notified again on every frame while this holds.
                if (Math.abs(step) < 0.2d && this.orientation.matches(this.xAngle, this.yAngle, this.smoothedAngle)) {
                    animateColor(this.mainPaint, this.colorWarn, 300);
                    notifyLevelReached();
                } else {
                    animateColor(this.mainPaint, this.colorOk, 300);
                }
            }
        }
    }

    /**
     * The base constructor calls this to color the grid paint before colorOk is assigned, so a
     * literal equal to colorOk is returned instead of the field.
     */
    @Override
    public int getAccentColor() {
        return 0xff00b6f4;
    }

    @Override
    public void draw(Canvas canvas) {
        // Fills the half of the screen opposite the current quadrant: the right half normally, and
        // the left half when the quadrant is RIGHT.
        Rect rect = this.displayOrientation == Orientation.RIGHT ? this.leftRect : this.rightRect;
        canvas.drawRect(rect, this.mainPaint);
        // Android measures arcs clockwise from the positive x-axis, so starts of 90 and 270 point
        // straight down and straight up. Both wedges sweep by tiltAngle, mirrored through the
        // center, and RIGHT swaps the two starts.
        canvas.drawArc(this.arcRect, this.displayOrientation != Orientation.RIGHT ? 90.0F : 270.0F, this.tiltAngle, true, this.mainPaint);
        canvas.drawArc(this.arcRect, this.displayOrientation != Orientation.RIGHT ? 270.0F : 90.0F, this.tiltAngle, true, this.mainPaint);
        if (this.mode == Mode.ANGLE || this.mode == Mode.LOCKED) {
            // Red wedges begin where the tilt wedges end and sweep by angleOffset, showing the
            // change since the reference was captured.
            canvas.drawArc(this.arcRect, this.tiltAngle + (this.displayOrientation != Orientation.RIGHT ? 90.0F : 270.0F), this.angleOffset, true, this.alertPaint);
            canvas.drawArc(this.arcRect, this.tiltAngle + (this.displayOrientation == Orientation.RIGHT ? 90.0F : 270.0F), this.angleOffset, true, this.alertPaint);
        }
        canvas.drawLines(this.tickLines, this.mainPaint);
        canvas.save();
        // Rotating about the center keeps the text upright for the current quadrant. save/restore
        // limits the rotation to the text.
        canvas.rotate(this.textRotation, this.centerX, this.centerY);
        // Right-aligned just up and left of the center. The angle text below is left-aligned, one
        // label height lower on the right.
        canvas.drawText(this.mainText, 0, this.mainText.length(), this.centerX - this.textPadding, this.centerY - this.textPadding, this.mainPaint);
        if (this.mode == Mode.ANGLE || this.mode == Mode.LOCKED) {
            canvas.drawText(this.angleText, 0, this.angleText.length(), this.centerX + this.textPadding, (this.centerY + this.textPadding) + this.labelSize, this.angleTextPaint);
        }
        canvas.restore();
        super.draw(canvas);
    }

    public void cycleMode() {
        switch (this.mode) {
            case INCLINE:
                setMode(Mode.ANGLE);
                return;
            case ANGLE:
                setMode(Mode.LOCKED);
                return;
            case LOCKED:
                setMode(Mode.INCLINE);
                return;
            default:
                return;
        }
    }

    public void reset() {
        setMode(Mode.INCLINE);
    }
}
