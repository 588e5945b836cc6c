/*
 * Settings screen with six seek bars for image, speed, segment, shine, pixelation and size.
 * onCreate loads each value from the private preferences file into a public static field, or a
 * default if the key is absent, and sets the bars from them. Moving a bar copies its position into
 * the matching static at once. onClick either writes all six to the file, or resets them to the
 * defaults and writes those, then closes the screen. The statics are the same fields
 * LwpService.onCreate fills.
 */
package com.alex.shinycolor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Assigned in onCreate before any button can reach onClick, which builds its editor from it.
	 */
	static SharedPreferences mSettings; 
	public final static String APP_PREFERENCES= "mysettings"; 
	public final static String APP_PREFERENCES_IMAGE = "image"; 
	public final static String APP_PREFERENCES_SPEED = "speed"; 
	public final static String APP_PREFERENCES_SEGMENT = "segment"; 
	public final static String APP_PREFERENCES_SHINE = "shine"; 
	public final static String APP_PREFERENCES_PIXELATION = "pixelation"; 
	public final static String APP_PREFERENCES_SIZE = "size"; 
	/**
	 * Bars are matched to fields by view ids seekBar1 to seekBar6, in the order listed here.
	 */
	SeekBar BarImage; 
	SeekBar BarSpeed; 
	SeekBar BarSegment; 
	SeekBar BarShine; 
	SeekBar BarPixelation; 
	SeekBar BarSize; 
	/**
	 * Each value has a current field, changed live by the bars, and a field ending in 0 holding
	 * its default; only onClick copies current values to storage.
	 */
	public static int Image; 
	public static int Image0; 
	public static int Speed; 
	public static int Speed0; 
	public static int Segment; 
	public static int Segment0; 
	public static int Shine; 
	public static int Shine0; 
	public static int Pixelation; 
	public static int Pixelation0; 
	public static int Size; 
	public static int Size0; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.settings); 
    
        Image0 = 0;
        Speed0 = 10;
        Segment0 = 5;
        Shine0 = 70;
        Pixelation0 = 7;
        Size0 = 50;

        // MODE_PRIVATE keeps the file readable only by this app.
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE); 

        // Keys are checked with contains, so getInt's 0 fallback is unused; an absent shine key
        // gives Shine = 70.
        if(mSettings.contains(APP_PREFERENCES_IMAGE)) {
            Image = mSettings.getInt(APP_PREFERENCES_IMAGE, 0);
        } else {
            Image = Image0;
        }
        if(mSettings.contains(APP_PREFERENCES_SPEED)) {
            Speed = mSettings.getInt(APP_PREFERENCES_SPEED, 0);
        } else {
            Speed = Speed0;
        }
        if(mSettings.contains(APP_PREFERENCES_SEGMENT)) {
            Segment = mSettings.getInt(APP_PREFERENCES_SEGMENT, 0);
        } else {
            Segment = Segment0;
        }
        if(mSettings.contains(APP_PREFERENCES_SHINE)) {
            Shine = mSettings.getInt(APP_PREFERENCES_SHINE, 0);
        } else {
            Shine = Shine0;
        }
        if(mSettings.contains(APP_PREFERENCES_PIXELATION)) {
            Pixelation = mSettings.getInt(APP_PREFERENCES_PIXELATION, 0);
        } else {
            Pixelation = Pixelation0;
        }
        if(mSettings.contains(APP_PREFERENCES_SIZE)) {
            Size = mSettings.getInt(APP_PREFERENCES_SIZE, 0);
        } else {
            Size = Size0;
        }

        BarImage = findViewById(R.id.seekBar1);
        BarImage.setOnSeekBarChangeListener(this);

        BarSpeed = findViewById(R.id.seekBar2);
        BarSpeed.setOnSeekBarChangeListener(this);

        BarSegment = findViewById(R.id.seekBar3);
        BarSegment.setOnSeekBarChangeListener(this);

        BarShine = findViewById(R.id.seekBar4);
        BarShine.setOnSeekBarChangeListener(this);

        BarPixelation = findViewById(R.id.seekBar5);
        BarPixelation.setOnSeekBarChangeListener(this);

        BarSize = findViewById(R.id.seekBar6);
        BarSize.setOnSeekBarChangeListener(this);

        // Runs after the listeners are attached, so each setProgress may trigger
        // onProgressChanged, which reads the bar back into the same field.
        BarImage.setProgress(Image);
        BarSpeed.setProgress(Speed);
        BarSegment.setProgress(Segment);
        BarShine.setProgress(Shine);
        BarPixelation.setProgress(Pixelation);
        BarSize.setProgress(Size);

        TextView text = findViewById(R.id.textView1);
        // Progress starts at 0, so the label counts from 1: progress 2 reads "Image 3".
        text.setText("Image " + String.valueOf(Image + 1));

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each case copies its bar's position into the matching static at once; only the image bar
        // also has a label to refresh.
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                Image = BarImage.getProgress();
                TextView text = findViewById(R.id.textView1);
                text.setText("Image " + String.valueOf(Image + 1));
                break;
            case R.id.seekBar2:
                Speed = BarSpeed.getProgress();
                break;
            case R.id.seekBar3:
                Segment = BarSegment.getProgress();
                break;
            case R.id.seekBar4:
                Shine = BarShine.getProgress();
                break;
            case R.id.seekBar5:
                Pixelation = BarPixelation.getProgress();
                break;
            case R.id.seekBar6:
                Size = BarSize.getProgress();
                break;
        }
    }

    /**
     * When a drag starts, every bar and the image label are set back to the statics held in
     * memory.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        BarImage.setProgress(Image);
        TextView text = findViewById(R.id.textView1);
        text.setText("Image " + String.valueOf(Image + 1));

        BarSpeed.setProgress(Speed);
        BarSegment.setProgress(Segment);
        BarShine.setProgress(Shine);
        BarPixelation.setProgress(Pixelation);
        BarSize.setProgress(Size);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Repeats the per-bar copy from onProgressChanged, so the final position is kept when the
        // finger lifts.
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                Image = BarImage.getProgress();
                TextView text = findViewById(R.id.textView1);
                text.setText("Image " + String.valueOf(Image + 1));
                break;
            case R.id.seekBar2:
                Speed = BarSpeed.getProgress();
                break;
            case R.id.seekBar3:
                Segment = BarSegment.getProgress();
                break;
            case R.id.seekBar4:
                Shine = BarShine.getProgress();
                break;
            case R.id.seekBar5:
                Pixelation = BarPixelation.getProgress();
                break;
            case R.id.seekBar6:
                Size = BarSize.getProgress();
                break;
        }
    }

    /**
     * apply() entered the platform at API level 9; the annotation tells lint this method targets
     * that level.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onClick(View v) {

        // An editor is made on every click, but only button1 and button2 commit it; other ids
        // leave storage untouched.
        SharedPreferences.Editor editor = mSettings.edit();

        switch (v.getId())
        {
            case R.id.button1:
                // Save the current values
                editor.putInt(APP_PREFERENCES_IMAGE, Image);
                editor.putInt(APP_PREFERENCES_SPEED, Speed);
                editor.putInt(APP_PREFERENCES_SEGMENT, Segment);
                editor.putInt(APP_PREFERENCES_SHINE, Shine);
                editor.putInt(APP_PREFERENCES_PIXELATION, Pixelation);
                editor.putInt(APP_PREFERENCES_SIZE, Size);

                // apply writes to disk in the background and reports no failure; finish then
                // closes the screen.
                editor.apply();
                finish();
                break;
            case R.id.button2:
                // Reset to defaults and save them
                Image = Image0;
                Speed = Speed0;
                Segment = Segment0;
                Shine = Shine0;
                Pixelation = Pixelation0;
                Size = Size0;

                editor.putInt(APP_PREFERENCES_IMAGE, Image);
                editor.putInt(APP_PREFERENCES_SPEED, Speed);
                editor.putInt(APP_PREFERENCES_SEGMENT, Segment);
                editor.putInt(APP_PREFERENCES_SHINE, Shine);
                editor.putInt(APP_PREFERENCES_PIXELATION, Pixelation);
                editor.putInt(APP_PREFERENCES_SIZE, Size);

                editor.apply();
                finish();
                break;
            default:
                break;
        }
    }
}
