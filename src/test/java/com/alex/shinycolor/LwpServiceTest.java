/*
 * Checks what starting LwpService does: it fills the static Settings fields from shared
 * preferences, or from defaults where no key is stored, and its engine drives a GLSurfaceView on
 * the wallpaper surface with a running GL thread. The Settings fields are static, so their values
 * can outlive a test, and assertSettings is also used by SettingsTest.
 */
package com.alex.shinycolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LwpServiceTest {

    /**
     * Compares the six static fields in a fixed order: image, speed, segment, shine, pixelation,
     * size.
     */
    static void assertSettings(int image, int speed, int segment, int shine, int pixelation, int size) {
        assertEquals(image, Settings.Image);
        assertEquals(speed, Settings.Speed);
        assertEquals(segment, Settings.Segment);
        assertEquals(shine, Settings.Shine);
        assertEquals(pixelation, Settings.Pixelation);
        assertEquals(size, Settings.Size);
    }

    @Test
    public void startReadsStoredValues() {
        // commit writes synchronously, so the values are stored before the service's creation
        // reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(Settings.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(Settings.APP_PREFERENCES_IMAGE, 12)
                .putInt(Settings.APP_PREFERENCES_SPEED, 3)
                .putInt(Settings.APP_PREFERENCES_SEGMENT, 9)
                .putInt(Settings.APP_PREFERENCES_SHINE, 20)
                .putInt(Settings.APP_PREFERENCES_PIXELATION, 2)
                .putInt(Settings.APP_PREFERENCES_SIZE, 80)
                .commit();
        Robolectric.buildService(LwpService.class).create();
        assertSettings(12, 3, 9, 20, 2, 80);
    }

    @Test
    public void startUsesDefaultsWhereNothingIsStored() {
        // Setting every field to -1 first means the defaults checked below can only come from the
        // service start, not from values left over in the statics.
        Settings.Image = Settings.Speed = Settings.Segment = Settings.Shine = Settings.Pixelation = Settings.Size = -1;
        Robolectric.buildService(LwpService.class).create();
        assertSettings(0, 10, 5, 70, 7, 50);
    }

    @Test
    public void engineRendersContinuouslyOnTheWallpaperSurface() {
        LwpService service = Robolectric.buildService(LwpService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();

        GLSurfaceView view = null;
        // The engine's view returns the engine's own holder, so the GLSurfaceView registers itself
        // as a callback there and can be found among that holder's callbacks.
        for (SurfaceHolder.Callback callback : ((BaseSurfaceHolder) engine.getSurfaceHolder()).getCallbacks()) {
            if (callback instanceof GLSurfaceView) view = (GLSurfaceView) callback;
        }
        // getRenderMode asks the GL thread, which setRenderer started.
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        boolean glThreadAlive = false;
        // Scans every live thread for a name starting with "GLThread".
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            glThreadAlive |= thread.getName().startsWith("GLThread") && thread.isAlive();
        }
        assertTrue(glThreadAlive);
    }
}
