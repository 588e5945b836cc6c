package com.alex.shinycolor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int font_size=0x7f050002;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int button1=0x7f090004;
        public static final int button2=0x7f09000d;
        public static final int framelayout1=0x7f09000e;
        public static final int framelayout2=0x7f09000f;
        public static final int seekBar1=0x7f090005;
        public static final int seekBar2=0x7f090006;
        public static final int seekBar3=0x7f090007;
        public static final int seekBar4=0x7f090008;
        public static final int seekBar5=0x7f09000a;
        public static final int seekBar6=0x7f09000c;
        public static final int textView1=0x7f090000;
        public static final int textView2=0x7f090001;
        public static final int textView3=0x7f090002;
        public static final int textView4=0x7f090003;
        public static final int textView5=0x7f090009;
        public static final int textView6=0x7f09000b;
    }
    public static final class integer {
        public static final int colormax=0x7f060005;
        public static final int imagemax=0x7f060000;
        public static final int pixelationmax=0x7f060004;
        public static final int segmentmax=0x7f060002;
        public static final int shinemax=0x7f060003;
        public static final int speedmax=0x7f060001;
    }
    public static final class layout {
        public static final int setcolor=0x7f030000;
        public static final int settings=0x7f030001;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int cancel=0x7f070003;
        public static final int color=0x7f070009;
        public static final int image=0x7f070004;
        public static final int open=0x7f07000f;
        public static final int pixelation=0x7f070008;
        public static final int save=0x7f070002;
        public static final int segmentation=0x7f070006;
        public static final int shine=0x7f070007;
        public static final int speed=0x7f070005;
        public static final int text1=0x7f07000b;
        public static final int text2=0x7f07000c;
        public static final int text3=0x7f07000d;
        public static final int text4=0x7f07000e;
        public static final int wallpaper_description=0x7f07000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        /** Application theme.
         */
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
