package org.calbetec.bubblelevel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.nx.bubbl.R;

/**
 * The Main view for the spirit level
 */
public class BubbleLevelView extends View implements LevelListener {

    /**
     * The gauge that displays the tilt angle of the device when not held upright
     */
    AngleLevelView uprightGauge;
    /**
     * The gauge that displays the bubble level when device is lying flat on a table
     */
    LevelView flatGauge;

    /**
     * Context kept for the system audio service and the lock and unlock toasts.
     */
    private Context context;

    /**
     * Time of the last bip in milliseconds; it starts at 0, so the first level event can play a
     * bip at once.
     */
    private long lastBipTime;

    private int bipInterval;
    private  int bipSoundId;
    private SoundPool soundPool;

    /**
     * Whether the beeping sound is enabled or not
     */
    private boolean soundEnabled;

    /**
     * Set through onLockStateChanged; while true, updateLevel keeps the stored orientation and
     * skips the fade.
     */
    private boolean locked = false;

    private Runnable redrawTask = new BubbleLevelFrameTicker(this);

    /**
     * The state indicates whether the device is currently upright,
     * pointing to the left or right, or is flat lying on a table.
     */
    Orientation orientation = Orientation.TOP;

    long lastTickTime = System.currentTimeMillis();

    public BubbleLevelView(Context context) {
        this(context, null);
    }

    protected boolean fading;
    protected Animator.AnimatorListener fadeListener;

    public BubbleLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Measures the size of the view
     *
     * @param specSize
     *            the measure spec
     * @param desiredSize
     *            the desired size in pixels
     * @return the measured size
     */
    private int measureSize(int specSize, int desiredSize) {
        // Example with the preferred 300: AT_MOST 200 gives min(300, 200) = 200, EXACTLY 200 gives
        // 200, UNSPECIFIED gives 300.
        int result = desiredSize;

        int specSizeActual = MeasureSpec.getSize(specSize);
        int specMode = MeasureSpec.getMode(specSize);

        switch (specMode) {

        case MeasureSpec.UNSPECIFIED:
            /* Allows to grow as large as it wants */
            result = desiredSize;
            break;

        case MeasureSpec.AT_MOST:
            /* Allows to take as much as possible */
            result = Math.min(desiredSize, specSizeActual);
            break;

        case MeasureSpec.EXACTLY:
            /* Strictly have the size it is given */
            result = specSizeActual;
            break;
        }

        return result;

    }

    /**
     * Initializes the custom view
     */
    @SuppressWarnings("deprecation")
    private void init(Context context) {
        this.context = context;
        // Layer types only exist from API level 11, so older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.uprightGauge = new AngleLevelView(context);
        this.uprightGauge.setListener(this);

        this.flatGauge = new LevelView(context);
        this.flatGauge.setListener(this);

        this.fading = false;
        this.fadeListener = new BubbleAnimationListener(this);

        // A single stream on the ring stream, so at most one bip sounds at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
        bipSoundId = soundPool.load(context, R.raw.bip, 1);

        bipInterval = getResources().getInteger(R.integer.bip_rate);

        // Removing before posting keeps at most one copy of the redraw task queued from this view.
        this.removeCallbacks(this.redrawTask);
        this.post(this.redrawTask);
    }

    private int measureWidth(int measureSpec) {
        int preferred = 300;
        return this.measureSize(measureSpec, preferred);
    }

    private int measureHeight(int measureSpec) {
        int preferred = 300;
        return this.measureSize(measureSpec, preferred);
    }

    /**
     * Shows or hides the lock icon of the main screen.
     *
     * @param lock whether the icon should be visible
     * @return true if the visibility of the icon changed
     */
    private boolean updateLockIcon(boolean lock) {
        boolean changed = false;
        // Relies on MainActivity.getInstance() being set; returns false if the icon is not found
        // or already in the requested state.
        ImageView imageView = MainActivity.getInstance().findViewById(R.id.image_lock);
        if (imageView != null && (imageView.getVisibility() == View.VISIBLE) != lock){
            if (lock){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
            changed = true;
        }
        return changed;
    }

    @Override
    public void onLevelReached() {
        // At most one bip per bipInterval milliseconds. The volume follows the ring stream, e.g.
        // level 5 of 7 plays at about 0.71.
        if (soundEnabled && System.currentTimeMillis() - lastBipTime > bipInterval){
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            float volume = currentVolume / maxVolume;
            lastBipTime = System.currentTimeMillis();
            soundPool.play(bipSoundId, volume, volume, 1, 0, 1.0f);
        }
    }

    protected void fadeIn(int duration) {
        // While fading is true, further calls are ignored, so only one fade animator runs at a
        // time.
        if (!fading) {
            fading = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            anim.setDuration(duration);
            anim.addListener(fadeListener);
            anim.start();
        }
    }


    /**
     * Passes the sensor values to the gauge of the current orientation and
     * manages the transitions between the flat and the upright mode.
     *
     * @param newOrientation the sensed orientation
     * @param roll the roll angle
     * @param pitch the pitch angle
     * @param azimuth the azimuth angle
     */
    void updateLevel(Orientation newOrientation, float roll, float pitch, float azimuth) {
        // While locked, readings still go to the gauge chosen before the lock, even if
        // newOrientation differs.
        if (!locked) {
            /* Handle transition from upright mode to flat mode or vice versa */
            if (((this.orientation != Orientation.LANDING) && (newOrientation == Orientation.LANDING)) ||
                    ((this.orientation == Orientation.LANDING) && (newOrientation != Orientation.LANDING))) {
                this.setAlpha(0.7f);
                this.fadeIn(1000);
            }

            this.orientation = newOrientation;
        }

        // Switches on the stored orientation, not newOrientation, so that a lock keeps the current
        // gauge.
        switch (this.orientation) {
        case LANDING:
            this.flatGauge.updateSensor(newOrientation, roll, pitch, azimuth);
            break;

        default:
            this.uprightGauge.updateSensor(newOrientation, roll, pitch, azimuth);
            break;

        }

    }

    /**
     * Updates the lock icon and tells the user when it has changed.
     *
     * @param visible whether the lock icon should be shown
     */
    @Override
    public void onAngleVisibilityChanged(boolean visible) {
        if (this.updateLockIcon(visible)) {
            if (visible) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.lock), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.unlock), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets the state of both gauges
     */
    public void resetGauges() {
        // Both gauges are created in init; the check only guards calls made before that.
        if (this.uprightGauge == null || this.flatGauge == null) {
			return;
		}

        this.uprightGauge.reset();
        this.flatGauge.unlock();
    }

    @Override
    public void onLockStateChanged(boolean lock) {
        this.locked = lock;
    }

    public void onTap() {
        // The same button means different things: upright cycles the gauge mode, flat toggles its
        // lock.
        if (this.orientation != Orientation.LANDING) {
            this.uprightGauge.cycleMode();
        } else {
            this.flatGauge.toggleLock();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        /* Draw the gauge depending on the state the device currently is in */
        if (this.orientation == Orientation.LANDING) {
			this.flatGauge.draw(canvas);
		} else {
			this.uprightGauge.draw(canvas);
		}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setAccuracy(boolean degree) {
        this.uprightGauge.setDecimals(degree);
        this.flatGauge.setDecimals(degree);
    }

    public void setRuler(boolean horizontal) {
        this.uprightGauge.setDrawEnabled(horizontal);
        this.flatGauge.setDrawEnabled(horizontal);
    }

    public void setSound(boolean sound) {
        this.soundEnabled = sound;
    }
}
