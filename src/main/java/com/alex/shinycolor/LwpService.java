/*
 * Live wallpaper service that fills the public statics of Settings when it is created. It reads
 * each value from the private preferences file, or uses a fixed default for any key never saved.
 * It then gives each wallpaper engine its own renderer, drawn continuously.
 */
package com.alex.shinycolor;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

public class LwpService extends GLWallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();

        // Same file name and mode as Settings.onCreate, so the service and the settings screen
        // share one store.
        Settings.mSettings = getSharedPreferences(Settings.APP_PREFERENCES, MODE_PRIVATE);

        // The same defaults are set in Settings.onCreate, since either may run first; both places
        // must keep the same numbers.
        Settings.Image0 = 0;
        Settings.Speed0 = 10;
        Settings.Segment0 = 5;
        Settings.Shine0 = 70;
        Settings.Pixelation0 = 7;
        Settings.Size0 = 50;

        // contains is checked first, so getInt's 0 fallback is never used; a missing speed key
        // gives Speed = 10.
        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_IMAGE)) {
            Settings.Image = Settings.mSettings.getInt(Settings.APP_PREFERENCES_IMAGE, 0);
        } else {
            Settings.Image = Settings.Image0;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_SPEED)) {
            Settings.Speed = Settings.mSettings.getInt(Settings.APP_PREFERENCES_SPEED, 0);
        } else {
            Settings.Speed = Settings.Speed0;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_SEGMENT)) {
            Settings.Segment = Settings.mSettings.getInt(Settings.APP_PREFERENCES_SEGMENT, 0);
        } else {
            Settings.Segment = Settings.Segment0;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_SHINE)) {
            Settings.Shine = Settings.mSettings.getInt(Settings.APP_PREFERENCES_SHINE, 0);
        } else {
            Settings.Shine = Settings.Shine0;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_PIXELATION)) {
            Settings.Pixelation = Settings.mSettings.getInt(Settings.APP_PREFERENCES_PIXELATION, 0);
        } else {
            Settings.Pixelation = Settings.Pixelation0;
        }

        if (Settings.mSettings.contains(Settings.APP_PREFERENCES_SIZE)) {
            Settings.Size = Settings.mSettings.getInt(Settings.APP_PREFERENCES_SIZE, 0);
        } else {
            Settings.Size = Settings.Size0;
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public WallpaperService.Engine onCreateEngine() {

        return new MyClassEngine();
    }

    class MyClassEngine extends GLWallpaperService.GLEngine {

        private MyClassRenderer renderer;

        public MyClassEngine() {
            super();

            // Set before setRenderer, the order GLSurfaceView itself requires when choosing an ES
            // 2 context.
            setEGLContextClientVersion(2);

            renderer = new MyClassRenderer(getApplicationContext());

            setRenderer(renderer);

            // Frames are requested repeatedly rather than only on demand.
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        public void onDestroy() {
            super.onDestroy();
        }
    }

}
