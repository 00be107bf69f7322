/*
 * Opens Settings from a launched main screen and checks each control. Switches store their
 * preference and change the main screen, and rows start their screens with a transition. Rate
 * falls back from the market link to the web page and then to a toast, and Help, Info and Donate
 * show their content. Intents for other apps are collected in Phone.otherApps instead of being
 * started.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nx.bubbl.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Settings and the screens it opens, reached from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A fresh phone per test, with an empty activity stack.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    /**
     * A 100 ms press counts as a tap, since presses of 500 ms or more are ignored.
     */
    private Phone openSettings() throws Exception {
        phone.launch().tap("settings_id", 100);
        return phone;
    }

    private String text(int id) {
        return ((TextView) phone.front().findViewById(id)).getText().toString();
    }

    @Test
    public void switchesToggleStoreTheirValueAndApplyOnTheMainScreen() throws Exception {
        openSettings();
        // Sound and ruler start off and degrees start on, so one tap each flips them, and each
        // row's icon follows.
        phone.tap("switch_audio_id", 100);
        phone.tap("switch_line_id", 100);
        phone.tap("switch_degree_id", 100);
        assertTrue(phone.preferences.isSound());
        assertTrue(phone.preferences.isStraightedge());
        assertFalse(phone.preferences.isDegree());
        assertEquals("ic_audio_on", Phone.image(phone.front().findViewById(R.id.image_audio_id)));
        assertEquals("ic_ruler_on", Phone.image(phone.front().findViewById(R.id.image_line_id)));
        assertEquals("ic_degree_off", Phone.image(phone.front().findViewById(R.id.image_degree_id)));

        // Back on the main screen, the reading shows whole degrees with the fraction dropped, 2.9
        // as 2 and 1.8 as 1, followed by the ruler labels. A level reading then bips.
        phone.back();
        phone.tilt(0.5f, -0.3f, 9.79f);
        assertEquals(Arrays.asList("2°", "1°", "1", "2", "3", "4", "5", "6", "7"), phone.levelTexts());
        phone.tilt(0, 0, 9.81f);
        assertTrue(phone.bips() > 0);
    }

    @Test
    public void switchShowsStoredValueAndSlidesInsideItsTrackBeforeItToggles() throws Exception {
        phone.preferences.setStraightedge(true);
        // The stored value shows at once: the switch is checked and the thumb is flush with the
        // right end of the track.
        SwitchButton line = openSettings().front().findViewById(R.id.switch_line_id);
        assertTrue(line.isChecked());
        assertEquals("ic_ruler_on", Phone.image(phone.front().findViewById(R.id.image_line_id)));
        assertEquals(line.trackRect.right, line.thumbRect.right);

        // A click starts the slide. The first step has already moved the thumb left, yet the
        // switch stays checked until the thumb arrives.
        line.performClick();
        int left = line.thumbRect.left;
        assertTrue(left < line.trackRect.right - line.thumbRect.width());
        assertTrue(line.isChecked());
        // Each frameDelay moves the thumb further left. After a second it sits at the track's left
        // end, and only then is the switch unchecked, the preference cleared and the icon turned
        // off.
        phone.idle(LevelAnimator.frameDelay);
        assertTrue(line.thumbRect.left < left);
        assertTrue(line.isChecked());

        phone.idle(1000);
        assertEquals(line.trackRect.left, line.thumbRect.left);
        assertFalse(line.isChecked());
        assertFalse(phone.preferences.isStraightedge());
        assertEquals("ic_ruler_off", Phone.image(phone.front().findViewById(R.id.image_line_id)));
    }

    @Test
    public void rowsOpenTheirScreensAndBackClosesSettings() throws Exception {
        // Each row opens its screen with the push_left_in transition, and back returns to the same
        // Settings instance.
        Activity settings = openSettings().front();
        String[][] rows = {{"layout_calibration_id", "CalibrationActivity"}, {"layout_help_id", "HelpActivity"}, {"layout_info_id", "InfoActivity"}};
        for (String[] row : rows) {
            phone.tap(row[0], 100);
            assertEquals(row[1], phone.front().getClass().getSimpleName());
            assertEquals(R.anim.push_left_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
            phone.back();
            assertEquals(settings, phone.front());
        }
        // Rate starts a market link for the app's package, which is recorded as another app's
        // intent.
        phone.tap("layout_rate_id", 100);
        assertEquals(Uri.parse("market://details?id=org.calbetec.bubblelevel"), phone.otherApps.get(0).getData());

        // The back button returns to the main screen with the pop_up_out transition.
        phone.tap("button_back_id", 100);
        assertTrue(phone.front() instanceof MainActivity);
        assertEquals(R.anim.pop_up_out, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void rateFallsBackToTheWebPageThenToAToast() throws Exception {
        // With activity checking on, an intent that no installed app resolves fails to start. So
        // the market and web links both fail, and only a toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openSettings().tap("layout_rate_id", 100);
        assertTrue(phone.otherApps.isEmpty());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        // Once a browser resolves the web link, a second tap falls back from the market link to
        // it.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=org.calbetec.bubblelevel");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(phone.context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        phone.tap("layout_rate_id", 100);
        assertEquals(web, phone.otherApps.get(0).getData());
    }

    @Test
    public void helpShowsItsTextAndItsBackButtonCloses() throws Exception {
        openSettings().tap("layout_help_id", 100);
        // The help text is among the screen's visible texts, and the screen's own back button
        // returns to Settings.
        assertTrue(phone.screen().contains(phone.context.getString(R.string.help_text)));
        phone.tap("help_back_button_id", 100);
        assertTrue(phone.front() instanceof SettingsActivity);
    }

    @Test
    public void infoShowsTheVersionAndItsMailIconOpensTheMailApp() throws Exception {
        openSettings().tap("layout_info_id", 100);
        // The version row shows the package's versionName. The mail icon starts a SENDTO mailto
        // intent with the app name as subject.
        assertEquals(phone.context.getPackageManager().getPackageInfo("org.calbetec.bubblelevel", 0).versionName, text(R.id.text_version_id));

        phone.tap("image_email", 100);
        Intent mail = phone.otherApps.get(0);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Bubble Level", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        phone.tap("info_back_button_id", 100);
        assertTrue(phone.front() instanceof SettingsActivity);
    }

    @Test
    public void donateShowsItsLayout() {
        // Built directly instead of through Settings; the first child of the content layout shows
        // the donate string.
        Activity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) donate.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(donate.getString(R.string.donate), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
