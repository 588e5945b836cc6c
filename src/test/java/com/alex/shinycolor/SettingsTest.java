/*
 * Opens the Settings activity and checks how its six seek bars, the image label, the Save and
 * Reset buttons, the shared preferences and the static Settings fields stay in step. It also
 * checks that a later LwpService start reads what Save stored, so it relies on
 * LwpServiceTest.assertSettings for the static fields.
 */
package com.alex.shinycolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * BARS and KEYS pair up by index, in the same order that assertSettings uses.
     */
    private static final int[] BARS = {R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar5, R.id.seekBar6};
    private static final String[] KEYS = {Settings.APP_PREFERENCES_IMAGE, Settings.APP_PREFERENCES_SPEED,
            Settings.APP_PREFERENCES_SEGMENT, Settings.APP_PREFERENCES_SHINE, Settings.APP_PREFERENCES_PIXELATION,
            Settings.APP_PREFERENCES_SIZE};

    /**
     * The same preferences file that LwpService reads at start.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Settings.APP_PREFERENCES, Context.MODE_PRIVATE);

    private static Settings open() {
        // setup runs the activity through create, start and resume, so the views are filled in.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static void assertScreen(Settings screen, String label, int... progress) {
        // The label shows the image as progress plus one.
        assertEquals(label, ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        for (int bar = 0; bar < BARS.length; bar++) {
            assertEquals(progress[bar], ((SeekBar) screen.findViewById(BARS[bar])).getProgress());
        }
    }

    private static void moveBars(Settings screen, int... progress) {
        for (int bar = 0; bar < BARS.length; bar++) {
            ((SeekBar) screen.findViewById(BARS[bar])).setProgress(progress[bar]);
        }
    }

    private void assertStored(int... values) {
        for (int key = 0; key < KEYS.length; key++) {
            // -1 is returned for a missing key, so an absent value fails against any stored value.
            assertEquals(values[key], preferences.getInt(KEYS[key], -1));
        }
    }

    @Test
    public void opensWithDefaultsWhenNothingIsStored() {
        // With nothing stored, every bar shows its default.
        assertScreen(open(), "Image 1", 0, 10, 5, 70, 7, 50);
    }

    @Test
    public void opensWithStoredValuesHeldToEachBarsMax() {
        SharedPreferences.Editor editor = preferences.edit();
        // The stored image value of 40 lies above that bar's range and comes back as 25, labelled
        // Image 26, with the static field clamped the same way.
        int[] stored = {40, 20, 3, 30, 4, 60};
        for (int key = 0; key < KEYS.length; key++) editor.putInt(KEYS[key], stored[key]);
        editor.commit();

        assertScreen(open(), "Image 26", 25, 20, 3, 30, 4, 60);
        LwpServiceTest.assertSettings(25, 20, 3, 30, 4, 60);
    }

    @Test
    public void movingBarsChangesValuesAndImageLabel() {
        Settings screen = open();
        // Image progress 7 is shown as Image 8, and each bar writes its static field straight
        // away.
        moveBars(screen, 7, 1, 2, 3, 4, 5);
        assertEquals("Image 8", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        LwpServiceTest.assertSettings(7, 1, 2, 3, 4, 5);
    }

    @Test
    public void saveStoresValuesClosesAndNextServiceStartReadsThem() {
        Settings screen = open();
        moveBars(screen, 9, 30, 12, 90, 20, 80);
        // Save stores the current bar values and finishes the activity.
        screen.findViewById(R.id.button1).performClick();

        assertTrue(screen.isFinishing());
        assertStored(9, 30, 12, 90, 20, 80);
        // Clearing the statics makes the next service start depend only on what Save stored.
        Settings.Image = Settings.Speed = Settings.Segment = Settings.Shine = Settings.Pixelation = Settings.Size = -1;
        Robolectric.buildService(LwpService.class).create();
        LwpServiceTest.assertSettings(9, 30, 12, 90, 20, 80);
    }

    @Test
    public void resetStoresDefaultsAndCloses() {
        // Non-default stored values and a moved bar must both be replaced by Reset.
        preferences.edit().putInt(Settings.APP_PREFERENCES_IMAGE, 5).putInt(Settings.APP_PREFERENCES_SHINE, 10).commit();
        Settings screen = open();
        ((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(1);
        screen.findViewById(R.id.button2).performClick();

        assertTrue(screen.isFinishing());
        // Reset writes the defaults to storage and to the static fields.
        assertStored(0, 10, 5, 70, 7, 50);
        LwpServiceTest.assertSettings(0, 10, 5, 70, 7, 50);
    }
}
