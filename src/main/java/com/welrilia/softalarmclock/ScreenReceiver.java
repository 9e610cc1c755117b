/*
 * Listens for screen off and screen on broadcasts and uses microphone loudness to wake the device.
 * On screen off, when the "DNA" preference is true and SetAktivnost has turned it on, it starts
 * MicrophoneInput with itself as listener. processAudioFrame turns each frame into a smoothed
 * level and, the first time that level passes activateAbove, sets window flags and a wake lock on
 * the fragment's activity. On screen on it stops the microphone, clears the flags and releases the
 * lock. A calibration mode uses the same input only to show the live level on a TextView and
 * SeekBar.
 */
package com.welrilia.softalarmclock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ScreenReceiver extends BroadcastReceiver implements MicrophoneInputListener
{
    /**
     * Static, so every receiver shares it; processAudioFrame wakes the screen only while it is
     * false.
     */
    public static boolean wasScreenOn = true;
    MicrophoneInput micInput = null;
    /**
     * One-shot permission to wake: set true when listening starts at screen off, and cleared by
     * the first wake, by MicInputStop and by calibration, so one screen off gives at most one
     * wake.
     */
    private boolean dozvola = false;
    // Smoothed RMS value of the incoming audio
    double mRmsSmoothed;
    double mOffsetdB = 10;
    private FragmentMenu mAct;

    /**
     * Scales the raw RMS before the logarithm; 2500 / 10^4.5 is about 0.079.
     */
    double mGain = 2500 / Math.pow(10, 4.5);

    double mDifferenceFromNominal = 0;

    // Exponential moving average coefficient
    double mAlpha = 0.9;
    private volatile boolean mDrawing;
    private volatile int mDrawingCollided;
    private TextView currentNoiseLevel;
    private SeekBar sb;
    private int mSampleRate = 8000;
    private int mAudioSource = 1;
    private boolean aktivan = false;
    private boolean dozvolaAktivacije = false;
    private PowerManager.WakeLock wakeLock = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Threshold in the same units as level in processAudioFrame, set through SetActivateAbove.
     */
    private int activateAbove = 30;
    private boolean kalibAktivna = false;
    private boolean kalibForceOff = false;

    public ScreenReceiver(FragmentMenu act, TextView curNoise, SeekBar s)
    {
        mAct = act;
        currentNoiseLevel = curNoise;
        sb = s;
    }

    /**
     * Calibration restarts the microphone with dozvola false, so the live level is shown but never
     * wakes the screen.
     */
    public void AktivirajKalibraciju(boolean isAct)
    {
        if (isAct)
        {
            MicInputStop();
            micInput = new MicrophoneInput(this);
            micInput.setSampleRate(mSampleRate);
            micInput.setAudioSource(mAudioSource);
            micInput.start();
            dozvola = false;
            kalibAktivna = true;
            kalibForceOff = false;
        } else
        {
            MicInputStop();
            kalibAktivna = false;
        }
    }

    public void SetActivateAbove(int ab)
    {
        activateAbove = ab;
    }

    public void SetCalibForce(boolean force)
    {
        kalibForceOff = force;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Reads the preference on every broadcast, so a change takes effect from the next screen
        // event.
        UcitajPodesavanja(context);

        Log.d("DozvolaAktivacije", Boolean.toString(dozvolaAktivacije));
        Log.d("kalibAktivna", Boolean.toString(kalibAktivna));
        Log.d("kalibForceOff", Boolean.toString(kalibForceOff));
        Log.d("aktivan", Boolean.toString(aktivan));
        Log.d("dozvola", Boolean.toString(dozvola));
        if (dozvolaAktivacije)
        {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                // Screen off ends calibration and records that in kalibForceOff before listening
                // for a wake.
                if (kalibAktivna)
                {
                    AktivirajKalibraciju(false);
                    kalibForceOff = true;
                }
                wasScreenOn = false;
                if (aktivan)
                {
                    // Clears any flags left from an earlier wake before a new listening round
                    // begins.
                    ObrisiFlagove();
                    dozvola = true;
                    micInput = new MicrophoneInput(this);
                    micInput.setSampleRate(mSampleRate);
                    micInput.setAudioSource(mAudioSource);
                    micInput.start();
                }
                Log.d("Screen", "Screen off");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                wasScreenOn = true;
                if (aktivan)
                {
                    // Stopping the input first also clears dozvola, so a frame that arrives late
                    // can't set the flags again after they are cleared.
                    MicInputStop();
                    ObrisiFlagove();
                    ReleseWakeLock();
                }
                Log.d("Screen", "Screen on");
            }
        }
    }

    /**
     * Does nothing when no input is running; otherwise it stops the input and drops the permission
     * to wake.
     */
    public void MicInputStop()
    {
        if (micInput != null)
        {
            micInput.stop();
            micInput = null;
            dozvola = false;
        }
    }

    public void SetAktivnost(boolean akt)
    {
        aktivan = akt;
    }

    @Override
    public void processAudioFrame(short[] audioFrame)
    {
        // Compute the RMS value. (Note that this does not remove DC).
        double rms = 0;

        // Each square of a short fits in an int, at most 32768 squared or about 1.07e9, before it
        // is added to the double sum.
        for (int i = 0; i < audioFrame.length; i++)
        {
            rms += audioFrame[i] * audioFrame[i];
        }

        rms = Math.sqrt(rms / audioFrame.length);
        // Compute a smoothed version for less flickering of the display.
        mRmsSmoothed = mRmsSmoothed * mAlpha + (1 - mAlpha) * rms;
        // Example: a smoothed value of 0 and a frame RMS of 1000 give 100 after one step; a
        // smoothed value of 1000 gives 20·log10(79.06) ≈ 37.96 dB, so level ≈ 57.96 and d is "58".
        double rmsdB = 20.0 * Math.log10(mGain * mRmsSmoothed);
        int i = (int) Math.round(Math.abs((10 * rmsdB)));
        i = i % 10;

        final double level = rmsdB + 20;
        // The "##" pattern has no fraction digits, so the text is the level rounded to a whole
        // number.
        DecimalFormat df = new DecimalFormat("##");
        final String d = df.format(level);


        Log.d("LevelSound", d);
        Log.d("LevelSound actabove", Integer.toString(activateAbove));

        if (kalibAktivna == true)
        {
            // Only positive levels are shown; while the average is still rising from 0, the
            // logarithm gives large negative values.
            if (level > 0)
            {
                Log.d("Stampam", d);
                // post runs the update on the view's UI thread; the text turns red when the level
                // passes the wake threshold.
                currentNoiseLevel.post(new Runnable()
                {
                    public void run()
                    {
                        currentNoiseLevel
                                .setText(d);
                        sb.setSecondaryProgress((int) level);
                        if (level > activateAbove)
                        {
                            currentNoiseLevel.setTextColor(Color.RED);
                        }
                        else
                        {
                            currentNoiseLevel.setTextColor(Color.WHITE);
                        }
                    }
                });
            }
        }

        // Wakes only while the screen is off and dozvola still allows it.
        if (level > activateAbove && wasScreenOn != true)
        {
            if (dozvola)
            {
                dozvola = false;


                Log.d("Aktivacija slike", "AKTIVIRAM");
                // Set the window to keep screen on
                SetujFlagove();
            }
        }
    }

    /**
     * Clears dozvola before scheduling setFlags, then runs it on the fragment activity's UI
     * thread.
     */
    private void SetujFlagove()
    {
        dozvola = false;
        mAct.getActivity().runOnUiThread(setFlags);
        Log.d("TimerMethod", "Pozvao");

    }

    private void ObrisiFlagove()
    {
        mAct.getActivity().runOnUiThread(clearFlags);
        Log.d("TimerMethod", "PozvaoO");

    }

    /**
     * Turns the screen on and keeps it on, dismisses the keyguard, and acquires a wake lock with
     * ACQUIRE_CAUSES_WAKEUP that ReleseWakeLock releases later.
     */
    private Runnable setFlags = new Runnable()
    {
        public void run()
        {
            Log.d("TimerMethod", "Pozvao1");
            mAct.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );
            // Below HONEYCOMB_MR2, the keyguard is also disabled through a KeyguardLock, which
            // clearFlags enables again.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
            {
                keyguardLock = ((KeyguardManager) mAct.getActivity().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
                keyguardLock.disableKeyguard();
            }

            PowerManager pm = (PowerManager) mAct.getActivity().getSystemService(Context.POWER_SERVICE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
            else
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");

            wakeLock.acquire();

        }
    };

    /**
     * Removes the same window flags and re-enables the keyguard if setFlags disabled it; the wake
     * lock is released separately by ReleseWakeLock.
     */
    private Runnable clearFlags = new Runnable()
    {
        public void run()
        {
            Log.d("TimerMethod", "Pozvao1O");
            mAct.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            );
            if (keyguardLock != null)
            {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
        }
    };

    /**
     * Releases the lock and drops the reference only if it is still held; a lock that is no longer
     * held stays referenced until setFlags replaces it.
     */
    public void ReleseWakeLock()
    {
        if (wakeLock != null)
        {
            if (wakeLock.isHeld())
            {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public void UcitajPodesavanja(Context ctx)
    {
        // A missing key keeps the current value, which starts as false.
        SharedPreferences settings = ctx.getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
        dozvolaAktivacije = settings.getBoolean("DNA", dozvolaAktivacije);
    }
}
