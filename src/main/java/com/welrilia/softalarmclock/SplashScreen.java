/*
 * Startup screen that makes sure the stored system themes exist, records the screen size and
 * density in the application object, then plays two logo animations and hands off to the main
 * screen. onCreate does all the work in this order: open the theme store, read the system themes,
 * seed six themes if the count is not exactly six, measure the display, start the animations. The
 * end of the second animation is the only path onward.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SplashScreen extends Activity {

    private ThemeDBDataSource themeBaza = null;

    private ArrayList<Theme> teme = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        RelativeLayout v = (RelativeLayout)getLayoutInflater().inflate(R.layout.layout_splash, null);

        setContentView(v);


        // Opened here and closed in onPause. onResume does not reopen it, so no code after the
        // first pause may use themeBaza.
        themeBaza = new ThemeDBDataSource(SplashScreen.this);

        themeBaza.open();

        teme = themeBaza.getAllSystemTheme();

        Log.d("SplashScreen", Integer.toString(teme.size()));



        View vSSoft = findViewById(R.id.viewSSoft);

        View vTech = findViewById(R.id.viewTech);

        Animation animIzlazFont = AnimationUtils.loadAnimation(this, R.anim.anim_in_logo);

        animIzlazFont.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation a) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation a) {

            }
        });

        Animation animUlazTech = AnimationUtils.loadAnimation(this, R.anim.anim_in_logo_tech);

        animUlazTech.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation a) {

            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Starts the next screen through an implicit action, then finishes so the splash
                // is not left on the back stack.
                Intent i = new Intent("com.welrilia.softalarmclock.POCETNA");
                startActivity(i);
                finish();

            }

            @Override
            public void onAnimationRepeat(Animation a) {

            }
        });

        // Exactly six system themes means the seeding already ran. Any other count inserts all six
        // again.
        if(teme!=null && teme.size()==6){
            Log.d("SplashScreen1", Integer.toString(teme.size()));
        }
        else{
            Log.d("SplashScreen", "Kreiram sistemske teme");

            // Each theme is built with id 0, scale "1.0f", font1 and dots value -16. Only the
            // name, category, colours, animation code, active flag and type differ between the
            // six.
            Theme t = new Theme(0, "Orange", 2, -36352, -36352, -36352, -14999222, Color.WHITE,
                    "1.0f", SoftAlarmClock.font1, "A1", 1, "SD", -16);

            Theme t1 = new Theme(0, "Valentine", 2, -36352, -36352, -36352, Color.RED, Color.WHITE,
                    "1.0f", SoftAlarmClock.font1, "A3", 0, "S", -16);

            Theme t2 = new Theme(0, "Winter",0, Color.WHITE, Color.WHITE, Color.WHITE, -9661953, Color.WHITE,
                    "1.0f", SoftAlarmClock.font1, "A2", 1, "SD", -16);

            Theme t3 = new Theme(0, "Night",0, Color.BLACK, Color.BLACK, Color.BLACK, -4936961, Color.BLACK,
                    "1.0f", SoftAlarmClock.font1, "A4", 0, "S", -16);

            Theme t4 = new Theme(0, "Soft", 1, Color.WHITE, Color.WHITE, Color.RED, -5599015, Color.WHITE,
                    "1.0f", SoftAlarmClock.font1, "A5", 1, "SD", -16);

            Theme t5 = new Theme(0, "Blue", 1, -4207873, -4207873, -16766465, -13500224, Color.WHITE,
                    "1.0f", SoftAlarmClock.font1, "A7", 0, "S", -16);

            // Orange, Winter and Soft go through CreateNewThemeAndActivate, and the other three go
            // through CreateNewTheme.
            themeBaza.CreateNewThemeAndActivate(t);

            themeBaza.CreateNewTheme(t1);

            themeBaza.CreateNewThemeAndActivate(t2);

            themeBaza.CreateNewTheme(t3);

            themeBaza.CreateNewThemeAndActivate(t4);

            themeBaza.CreateNewTheme(t5);

        }

        DisplayMetrics displaymetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;

        int width = displaymetrics.widthPixels;

        // Smaller side in pixels, for example 1080 on a 1080 by 1920 display, so the value is the
        // same in portrait and landscape.
        int dim = Math.min(width, height);

        float den = displaymetrics.density;

        ((SoftAlarmClock)getApplication()).setDim(dim);

        ((SoftAlarmClock)getApplication()).setDensity(den);



        vSSoft.startAnimation(animIzlazFont);

        vTech.startAnimation(animUlazTech);
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

        themeBaza.close();
    }
}
