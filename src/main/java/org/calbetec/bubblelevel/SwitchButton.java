package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a tap slides the thumb step by step to the other end of the track, and the
 * state changes only when it gets there.
 */
public class SwitchButton extends CompoundButton {
    Rect trackRect = new Rect();
    Rect thumbRect = new Rect();
    boolean animating = false;
    private final LevelAnimator animator = LevelAnimator.create().setListener(new SwitchButtonCallback(this));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the thumb at the end that matches the state: right when checked, left otherwise.
     */
    private void placeThumb() {
        int left = isChecked() ? this.trackRect.right - this.trackRect.height() : this.trackRect.left;
        this.thumbRect.set(left, this.trackRect.top, left + this.trackRect.height(), this.trackRect.bottom);
    }

    /**
     * Moves the thumb by dx pixels, kept inside the track.
     */
    void moveThumb(int dx) {
        int left = Math.min(this.trackRect.right - this.thumbRect.width(), this.thumbRect.left + dx);
        this.thumbRect.offsetTo(Math.max(this.trackRect.left, left), this.thumbRect.top);
    }

    /**
     * Checked when the thumb centre is past the centre of the track.
     */
    boolean getStatusBasedOnPos() {
        return this.thumbRect.centerX() > this.trackRect.centerX();
    }

    void setCheckedInClass(boolean checked) {
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // CompoundButton's constructor calls this before the rects exist.
        if (this.thumbRect != null) {
            placeThumb();
            invalidate();
        }
    }

    /**
     * A tap slides the thumb to the other end; the state follows in SwitchButtonCallback.onDragEnd.
     */
    @Override
    public void toggle() {
        if (!this.animating) {
            int to = isChecked() ? this.trackRect.left : this.trackRect.right - this.thumbRect.width();
            this.animator.animate(this.thumbRect.left, to);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.trackRect.set(0, 0, width, height);
        placeThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setColor(isChecked() ? 0xff43a047 : 0xff616161);
        canvas.drawRect(this.trackRect, this.paint);
        this.paint.setColor(0xffffffff);
        canvas.drawRect(this.thumbRect, this.paint);
    }
}
