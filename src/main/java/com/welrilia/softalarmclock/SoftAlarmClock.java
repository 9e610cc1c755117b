/*
 * Holds process-wide display values and static font helpers. SplashScreen stores the smaller
 * screen side and the display density here through the setters. The static methods map a font
 * asset path to a placeholder flag and text, and map an animation code to a drawable.
 */
package com.welrilia.softalarmclock;

import android.app.Application;

public class SoftAlarmClock extends Application {

    /**
     * Smaller screen side in pixels. It stays 0 until a caller sets it, so any reader before that
     * sees 0.
     */
    private int dim = 0;
    

    private float density = 1;

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float den) {
        density = den;
    }

    /**
     * The helpers below compare against these paths with exact, case-sensitive equality, so a path
     * must match character for character, including the upper-case extension here.
     */
    static String font1 = "fonts/ds.TTF";

    static String font2 = "fonts/SSoftDigi1.ttf";

    static String font3 = "fonts/ShareTechMono.ttf";

    static String font4 = "fonts/Taurus.ttf";

    static String font5 = "fonts/SSoftDigi3.ttf";

    static String font6 = "fonts/Dotrice-Regular.ttf";

    static String font7 = "fonts/SSoftDigi2.ttf";

    /**
     * Returns true for font1, font2, font5 and font7, and false for font3, font4, font6 and any
     * other path. A null argument throws NullPointerException.
     */
    public static boolean EnableFake(String fontTeme){
        boolean enable = true;

        if(fontTeme.compareTo(font1)==0){
            enable = true;
        }
        else if(fontTeme.compareTo(font2)==0){
            enable = true;
        }
        else if(fontTeme.compareTo(font3)==0){
            enable = false;
        }
        else if(fontTeme.compareTo(font4)==0){
            enable = false;
        }
        else if(fontTeme.compareTo(font5)==0){
            enable = true;
        }
        else if(fontTeme.compareTo(font6)==0){
            enable = false;
        }
        else if(fontTeme.compareTo(font7)==0){
            enable = true;
        }
        else{
            enable = false;
        }

        return enable;
    }

    /**
     * Maps codes A1 through A7 to drawables. An unknown code falls back to the same drawable as
     * A1.
     */
    public static int DajAnimaciju(String animId) {
        int res = R.drawable.krug;


        if (animId.compareTo("A1") == 0) {
            res = R.drawable.krug;
        } else if (animId.compareTo("A2") == 0) {
            res = R.drawable.snowflake;
        } else if (animId.compareTo("A3") == 0) {
            res = R.drawable.heart;
        } else if (animId.compareTo("A4") == 0) {
            res = R.drawable.star;
        } else if (animId.compareTo("A5") == 0) {
            res = R.drawable.krug_abst;
        }
        else if (animId.compareTo("A6") == 0) {
            res = R.drawable.list;
        }
        else if (animId.compareTo("A7") == 0) {
            res = R.drawable.zvezdica;
        }
        return res;
    }

    /**
     * Every font except font7 gets the default text. FakeStringSec applies the same rule to the
     * two-character seconds form.
     */
    public static String FakeString(String fontTeme){
        String fake = "88:88";

        if(fontTeme.compareTo(font7)==0){
            fake = "&&%&&";
        }
        return fake;
    }

    public static String FakeStringSec(String fontTeme){
        String fake = "88";

        if(fontTeme.compareTo(font7)==0){
            fake = "&&";
        }
        return fake;
    }
}
