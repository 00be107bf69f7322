/*
 * Shared base for level views. The constructor derives the center, margins and text sizes from the
 * display size, loads the font, and precomputes a ruler of ticks and numeric labels down the left
 * edge. Subclasses draw their own content and call super.draw, which adds the ruler only when
 * drawEnabled is set. Color changes go through animateColor or animateTwoColors, which use the
 * animating flag as a one-at-a-time gate that AnimatingResetListener clears. Sensor angles arrive
 * through updateSensor; listener callbacks go out through the notify methods, which do nothing
 * while no listener is set.
 */
package org.calbetec.bubblelevel;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import org.nx.bubbl.R;

public abstract class BaseLevelView {
    protected final int smallDivider;
    protected final float edgeRatio = 0.143F;
    protected final int tickDivisions = 2;
    protected float smallTickSize;
    protected final float shadowRatio = 0.1F;
    protected final float labelSpacing = 60.0F;
    protected float mediumTickSize;
    protected ArgbEvaluator colorEvaluator;
    protected Animator.AnimatorListener animationListener;
    /**
     * True while a paint color animation runs; new color requests are dropped, not queued, until
     * it clears.
     */
    protected boolean animating;
    protected int centerX;
    protected int centerY;
    protected int edgeMargin;
    protected Typeface font;
    protected int labelSize;
    protected float labelTextSize;
    protected float labelX;
    protected float[] labelY;
    protected String[] labels;
    protected float[] lineCoords;
    protected Paint gridPaint;
    protected boolean drawEnabled;
    protected LevelListener listener;
    protected Orientation orientation;
    protected int screenHeight;
    protected int screenWidth;
    protected long startTime;
    protected int textPadding;
    protected float xAngle;
    protected float yAngle;
    protected float zAngle;
    private boolean showDecimals;

    public BaseLevelView(Context context) {
        this.labelTextSize = 25.0F;
        this.mediumTickSize = 10.0F;
        this.smallTickSize = 5.0F;
        this.smallDivider = 15;
        this.drawEnabled = false;
        this.listener = null;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        // 14.3% of the screen width. On a 1080 px wide screen this is (int) 154.44 = 154.
        this.edgeMargin = (int) (this.screenWidth * this.edgeRatio);
        this.labelSize = UnitConverter.spToPx(context, 60.0F);
        this.font = TypefaceCache.loadTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
        this.textPadding = UnitConverter.dpToPx(context, 15.0F);
        this.showDecimals = true;
        this.startTime = System.currentTimeMillis();
        this.animating = false;
        this.colorEvaluator = new ArgbEvaluator();
        this.animationListener = new AnimatingResetListener(this);
        float spacing = UnitConverter.dpToPxExact(context, 6.25F);
        // One tick every 6.25 dp down the full height. At density 3 on a 1920 px screen the
        // spacing is 18.75 px, giving 102 ticks and 102 / 10 = 10 labels.
        int tickCount = (int) (this.screenHeight / spacing);
        this.lineCoords = new float[(tickCount * 4)];
        this.labels = new String[(tickCount / 10)];
        this.labelY = new float[(tickCount / 10)];
        for (int label = 0; label < this.labels.length; label++) {
            this.labels[label] = String.valueOf(label + 1);
            // Label i's baseline sits one spacing above tick 10(i+1), the (i+1)th long tick. With
            // 18.75 px spacing, label "1" sits at 168.75.
            this.labelY[label] = (label + 1) * spacing * 10.0F - spacing;
        }
        this.labelX = UnitConverter.dpToPx(context, this.mediumTickSize + 2.0F);
        this.gridPaint = new Paint();
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setTextSize(UnitConverter.spToPx(context, this.labelTextSize));
        this.gridPaint.setTypeface(this.font);
        this.gridPaint.setStrokeWidth(2.0F);
        // A virtual call made during construction, so the subclass override runs before the
        // subclass's own fields are assigned.
        this.gridPaint.setColor(getAccentColor());
        this.gridPaint.setTextAlign(Paint.Align.LEFT);
        this.gridPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // ruler ticks: long every 10th, medium every 5th, short otherwise
        for (int tick = 0; tick < tickCount; tick++) {
            int length = tick % 10 == 0 ? UnitConverter.dpToPx(context, this.labelTextSize) : tick % 5 == 0 ? UnitConverter.dpToPx(context, this.mediumTickSize) : UnitConverter.dpToPx(context, this.smallTickSize);
            // Four floats per tick: a horizontal segment from x = 0 to its length at y = tick ×
            // spacing.
            this.lineCoords[(tick * 4)] = 0.0F;
            this.lineCoords[(tick * 4) + 1] = tick * spacing;
            this.lineCoords[(tick * 4) + 2] = length;
            this.lineCoords[(tick * 4) + 3] = tick * spacing;
        }
    }

    protected String formatAngle(float angle) {
        // With decimals, one place is kept through String.format using the default locale. Without
        // them, the cast truncates toward zero, so −3.7 shows as "−3°".
        return this.showDecimals ? String.format("%.1f", angle) + "°" : String.valueOf((int) angle) + "°";
    }

    protected void notifyLevelReached() {
        if (this.listener != null) {
            this.listener.onLevelReached();
        }
    }

    protected void drawGrid(Canvas canvas) {
        canvas.drawLines(this.lineCoords, this.gridPaint);
        for (int i = 0; i < this.labels.length; i++) {
            canvas.drawText(this.labels[i], 0, this.labels[i].length(), this.labelX, this.labelY[i], this.gridPaint);
        }
    }

    protected void animateColor(Paint paint, int toColor, int duration) {
        // Does nothing while an animation is running or when the paint already has the target
        // color. The grid paint fades to the same color, but only the paint's animator carries the
        // listener, so the paint's animation alone clears the flag.
        if (!this.animating && paint.getColor() != toColor) {
            this.animating = true;
            ObjectAnimator gridAnimator = ObjectAnimator.ofObject(this.gridPaint, "color", this.colorEvaluator, this.gridPaint.getColor(), toColor);
            gridAnimator.setDuration(duration);
            gridAnimator.start();
            ObjectAnimator paintAnimator = ObjectAnimator.ofObject(paint, "color", this.colorEvaluator, paint.getColor(), toColor);
            paintAnimator.setDuration(duration);
            paintAnimator.addListener(this.animationListener);
            paintAnimator.start();
        }
    }

    protected void animateTwoColors(Paint paint1, int toColor1, int duration, Paint paint2, int color2) {
        // Only paint1's color is checked and only its animator clears the flag; paint2 animates
        // alongside it.
        if (!this.animating && paint1.getColor() != toColor1) {
            this.animating = true;
            ObjectAnimator paint2Animator = ObjectAnimator.ofObject(paint2, "color", this.colorEvaluator, paint2.getColor(), color2);
            paint2Animator.setDuration(duration);
            paint2Animator.start();
            ObjectAnimator paint1Animator = ObjectAnimator.ofObject(paint1, "color", this.colorEvaluator, paint1.getColor(), toColor1);
            paint1Animator.setDuration(duration);
            paint1Animator.addListener(this.animationListener);
            paint1Animator.start();
        }
    }

    public void setListener(LevelListener levelListener) {
        this.listener = levelListener;
    }

    protected void notifyAngleVisibility(boolean visible) {
        if (this.listener != null) {
            this.listener.onAngleVisibilityChanged(visible);
        }
    }

    /**
     * Only stores the values; they take effect on the next advance. The method returns true on
     * every call.
     */
    public boolean updateSensor(Orientation orientation, float xAngle, float yAngle, float zAngle) {
        this.orientation = orientation;
        this.xAngle = xAngle;
        this.yAngle = yAngle;
        this.zAngle = zAngle;
        return true;
    }

    public abstract int getAccentColor();

    public void draw(Canvas canvas) {
        if (this.drawEnabled) {
            drawGrid(canvas);
        }
    }

    protected void notifyLockState(boolean locked) {
        if (this.listener != null) {
            this.listener.onLockStateChanged(locked);
        }
    }

    public void setDrawEnabled(boolean drawMode) {
        this.drawEnabled = drawMode;
    }

    public void setDecimals(boolean use) {
        this.showDecimals = use;
    }
}
