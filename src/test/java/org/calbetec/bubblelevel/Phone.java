package org.calbetec.bubblelevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.nx.bubbl.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Does the phone's part for the start and the tests: a device with an accelerometer whose launcher
 * starts MainActivity, with presses, the back key, a task stack and a screen to read.
 */
class Phone {
    final Context context = RuntimeEnvironment.getApplication();
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents for other apps, which the phone would open. */
    final List<Intent> otherApps = new ArrayList<>();
    private final SensorManager sensorManager = context.getSystemService(SensorManager.class);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /** The app's settings; they may be set before launch(). */
    final LevelPreferences preferences;
    private int toastsSeen;
    private int bipsSeen;

    Phone() throws ReflectiveOperationException {
        // The app's singletons outlive one test's application, as they would not on a phone.
        for (Class<?> type : new Class<?>[]{TiltSensor.class, LevelPreferences.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        preferences = LevelPreferences.getInstance(context);
        shadowOf(sensorManager).addSensor(accelerometer);
    }

    void removeAccelerometer() {
        shadowOf(sensorManager).removeSensor(accelerometer);
    }

    /** Starts the app as its launcher icon does. */
    Phone launch() throws ClassNotFoundException {
        start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        idle(0);
        return this;
    }

    Activity front() {
        return stack.peek().get();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Lets device time pass, then follows what the app asked for: a started or finished screen. */
    void idle(long millis) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        while (!stack.isEmpty()) {
            Intent next = shadowOf(front()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
                start(next);
            } else if (next != null) {
                otherApps.add(next);
            } else if (front().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().resume();
                }
            } else {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One accelerometer reading in m/s2. */
    void sense(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** One reading, then five seconds held still. */
    void tilt(float x, float y, float z) throws ClassNotFoundException {
        sense(x, y, z);
        idle(5000);
    }

    /** Held upright, turned by that many degrees: the tilt that TiltSensor computes. */
    void upright(double degrees) throws ClassNotFoundException {
        tilt((float) (9.81 * Math.sin(Math.toRadians(degrees))), (float) (9.81 * Math.cos(Math.toRadians(degrees))), 0);
    }

    /** Presses the middle of the view with that id for the given time. */
    void tap(String id, long millis) throws ReflectiveOperationException {
        View view = front().findViewById(R.id.class.getField(id).getInt(null));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        front().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        front().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    void back() throws ClassNotFoundException {
        front().onBackPressed();
        idle(1000);
    }

    void shot(String file) throws IOException {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts that the main level view draws. */
    List<String> levelTexts() {
        List<String> texts = new ArrayList<>();
        View level = front().findViewById(R.id.bubble_view_id);
        level.draw(new Canvas(Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.substring(start, end));
            }
        });
        return texts;
    }

    /** How many bips the main level view has played. */
    int bips() throws ReflectiveOperationException {
        SoundPool pool = (SoundPool) field(stack.getLast().get().findViewById(R.id.bubble_view_id), "soundPool");
        return shadowOf(pool).getResourcePlaybacks(R.raw.bip).size();
    }

    /** The name of the drawable that an image view shows, or else its background. */
    static String image(View view) {
        Drawable image = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? ((ImageView) view).getDrawable() : view.getBackground();
        return view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
    }

    /** A private field of the app's, for what the screen shows only as colour or position. */
    static Object field(Object object, String name) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView && view.getId() != View.NO_ID) {
            out.append(" [").append(view.getResources().getResourceEntryName(view.getId())).append(": ").append(image(view)).append(']');
        } else if (view instanceof CompoundButton) {
            out.append(" [").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(((CompoundButton) view).isChecked() ? " on]" : " off]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** What the phone shows and plays now, with what changed since the last call. */
    String screen() throws ReflectiveOperationException {
        StringBuilder out = new StringBuilder();
        if (stack.isEmpty()) {
            return "home screen";
        }
        out.append(front().getClass().getSimpleName()).append(':');
        texts(front().getWindow().getDecorView(), out);
        if (front() instanceof MainActivity) {
            out.append("\n  level view draws: ").append(String.join(" ", levelTexts()));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        if (bips() > bipsSeen) {
            out.append("\n  sound: bip x").append(bips() - bipsSeen);
            bipsSeen = bips();
        }
        for (Intent intent : otherApps) {
            out.append("\n  opens another app: ").append(intent.getAction()).append(' ').append(intent.getData());
        }
        otherApps.clear();
        return out.toString();
    }
}
