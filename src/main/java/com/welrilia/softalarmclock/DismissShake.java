/*
 * Shows the full-screen ringing screen for one alarm, even over the lock screen. It loads the
 * alarm by the id in the launching intent and colours the view from the active theme. On resume it
 * raises the alarm stream to maximum and starts vibration, looping sound with an optional volume
 * ramp, and a one-second timer that updates the clock and counts toward auto-dismiss. A shake or
 * the timer's expiry dismisses: repeating alarms are rescheduled through AlarmManager and one-shot
 * alarms are deactivated. Snooze schedules a later broadcast and opens the snoozing screen; pause
 * and destroy wind the signal down again.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DismissShake extends Activity{

	private View vShake;
	private Button btnSnooze;
	private Handler mHandlerAnim;
	/**
	 * Delay in milliseconds between the end of one shake animation and the start of the next.
	 */
	private int mInterval = 5000;
	private Animation animShake;
	private TextView tvVreme;
	private int clockType;
	private boolean snoozeActive=false;
	private int bojaSati=0;
	private Alarm currentAlarm;
	private int idAlarma=0;
	private ThemeDBDataSource themeBaza=null;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;
	private boolean[] repeatBool = new boolean[7];
	private Repeat rep;
	private Handler mHandler;
	private String pesma="";
	private MediaPlayer mediaPlayer=null;
	/**
	 * Length of the volume ramp in seconds; onCreate replaces the default with the alarm's stored
	 * duration.
	 */
	private float increasingDurationSec =30;
    private int volumeSeek=0;
    /**
     * Current ramp step on the same 0–99 scale as volumeSeek; it starts at 1 and only grows, so a
     * paused ramp resumes where it stopped.
     */
    private int currVolume=1;
    /**
     * Player gain in the range 0..1, derived from a step by DajVolumeFloat.
     */
    private float volume=0;
    /**
     * Delay between ramp steps, so that stepping from 1 up to volumeSeek spans roughly
     * increasingDurationSec.
     */
    private int timerTimeMS=0;
    private SimpleDateFormat formatVreme;
    private SimpleDateFormat formatVremeFix;
    private SimpleDateFormat formatVremeFixAMPM;
    private SimpleDateFormat mojFormatDatum;
    private SimpleDateFormat mojFormatVremeString;
    private int increasing=0;
	private int vibracija=0;
	private boolean startHandler=false;
	private Vibrator vibrator=null;
	private int autoDismissDuration =2;
	/**
	 * Auto-dismiss limit in seconds, counted as one-second timer ticks in autoDismissCurr;
	 * onCreate recomputes it from the alarm's minutes.
	 */
	private int autoDismissDurationSec = autoDismissDuration*60;
	private int autoDismissCurr=0;
	private Timer myTimerUgasi=null;
	private int playInSilent=0;
	private boolean isInSilent=false;
	/**
	 * Alarm-stream level from before this screen raised it; -1 means it has not been captured yet.
	 */
	private int currentVolume=-1;
	private int maxNumberOfSnoozes=2;
    private int currNumberOfSnoozes=0;
    private int mode24h=0;
    private int advanced=1;
    private int increasingMelodyDuration=0;
    private float density=1.0f;
    
    /**
     * Replays the shake animation; StartAnimation posts it after mInterval, and the animation's
     * end listener calls StartAnimation again, forming a loop.
     */
    Runnable mStatusChecker = new Runnable() {
	    @Override 
	    public void run() {
	    	vShake.startAnimation(animShake);
	    }
	};
    
    /**
     * One volume-ramp step; UvecajVolume re-posts this runnable itself while the target level is
     * not yet reached.
     */
    private Runnable setTime =  new Runnable() {
		   @Override 
		   public void run() {
			   UvecajVolume();
		   }};
		   
	/**
	 * Runs on the UI thread once the auto-dismiss count is reached; it passes the formatted
	 * current date as the marker, so Dismiss records it on the alarm.
	 */
	private Runnable unisti =  new Runnable() {
	    @Override 
	    public void run() {
	    	StopirajTajmerAutodismiss();
	    	Calendar cal = Calendar.getInstance();
	    	String vreme = mojFormatDatum.format(cal.getTime());
	    	Dismiss(vreme);
	    	finish();
	    }};
	    
	/**
	 * Posted each second from the timer thread through runOnUiThread, because views may only be
	 * touched on the UI thread.
	 */
	private Runnable set_time =  new Runnable() {
		    @Override 
		    public void run() {
		    	Calendar cal = Calendar.getInstance();
		    	String vreme1 = formatVreme.format(cal.getTime());
		    	tvVreme.setText(vreme1);
		    }};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wakes the screen, keeps it on and shows this activity above the keyguard so the alarm is
		// visible without unlocking.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		density=((SoftAlarmClock)this.getApplication()).getDensity();
		
		// Writes false under the "DNA" preference key before anything else runs.
		UpisiDozvolu(false);
		
		// Ringer mode is sampled once here; the start, pause and stop paths all use the same
		// isInSilent value.
		GetSilentMode();
		
		LayoutInflater inflater = this.getLayoutInflater();
		View llGlavni = inflater.inflate(R.layout.layout_dismiss_shake,null);
		
		setContentView(llGlavni);
		
		mHandlerAnim = new Handler();
		
		vShake = llGlavni.findViewById(R.id.viewShake);
		
		// Must run before the format choice below, because mode24h and clockType come from
		// preferences and default to 0.
		UcitajPodesavanja();
		int clockTypeBaza=0;
	    // Maps the clock type to the theme-table index; any value other than 1 or 2 leaves index
	    // 0.
	    if(clockType==0){
	    	clockTypeBaza=0;//CT
	    }else if(clockType==1){
	    	clockTypeBaza=1;//CTH
	    }else if(clockType==2){
	    	clockTypeBaza=2;//BC
	    }
	    
	    // Only mode24h == 1 selects 24-hour patterns; any other stored value falls back to the
	    // 12-hour ones with an AM/PM marker.
	    if(mode24h==1){//24h
	    	formatVreme = new SimpleDateFormat("HH:mm:ss");
	    	formatVremeFix = new SimpleDateFormat("HH:mm");
	    	mojFormatVremeString = new SimpleDateFormat("HH:mm");
			mojFormatDatum = new SimpleDateFormat("EEEE, dd. MMM. yyyy. HH:mm:ss",Locale.ENGLISH);
	    }else{
	    	formatVreme = new SimpleDateFormat("hh:mm:ss aa",Locale.ENGLISH);
	    	formatVremeFix = new SimpleDateFormat("h:mm");
	    	mojFormatVremeString = new SimpleDateFormat("h:mm aa",Locale.ENGLISH);
	    	mojFormatDatum = new SimpleDateFormat("EEEE, dd. MMM. yyyy. h:mm:ss aa",Locale.ENGLISH);
	    }
	    formatVremeFixAMPM = new SimpleDateFormat("aa",Locale.ENGLISH);
	    
	    mHandler = new Handler();
	    
	    themeBaza = new ThemeDBDataSource(this);
        themeBaza.open();
        Theme t = themeBaza.getItemThemeAkt(clockTypeBaza);
        
        // Clock type 0 takes the digit colour of the theme, the other types take its hour colour;
        // the snooze button is tinted with this value.
        if(clockTypeBaza==0){//CT
        	bojaSati = t.getCifreBoja();
        }else{//CTH BC
        	bojaSati=t.getSatiBoja();
        }
        
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                 new int[] {t.getPozadinaBoja(),Color.BLACK});
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	llGlavni.setBackground(gd);
        } else {
            llGlavni.setBackgroundDrawable(gd);
        }
        
        TextView tvNaziv=(TextView)findViewById(R.id.tvNaziv);
        tvNaziv.setShadowLayer(2, 1, 1, Color.BLACK);
        
        TextView tvNazivVreme=(TextView)findViewById(R.id.tvNazivVreme);
        tvNazivVreme.setShadowLayer(5, 1, 1, Color.BLACK);
        
        TextView tvNazivVremeAMPM=(TextView)findViewById(R.id.tvNazivVremeAMPM);
        tvNazivVremeAMPM.setShadowLayer(5, 1, 1, Color.BLACK);
        
        TextView tvSnoozeBroj=(TextView)findViewById(R.id.tvSnoozeBroj);
        tvSnoozeBroj.setShadowLayer(3, 0, 0,Color.WHITE);
        
        tvVreme=(TextView)findViewById(R.id.tvVreme);
        tvVreme.setShadowLayer(5, 0, 0,Color.WHITE);
        
        TextView tvDiss=(TextView)findViewById(R.id.tvDiss);
        tvDiss.setShadowLayer(5, 0, 0,Color.WHITE);
        
        final StateListDrawable states = new StateListDrawable();
        
        btnSnooze = (Button)findViewById(R.id.btnSnooze);
        
        // With no extras the id is 0, and that id is what is looked up in the database.
        idAlarma = PokupiId();
        
        currentAlarm = themeBaza.getAlarm(idAlarma);
        if(currentAlarm.getSnoozeActive()==1){
        	snoozeActive=true;
        }
        
        int repeat= currentAlarm.getRepeat();
        increasing=currentAlarm.getIncMelody();
        vibracija=currentAlarm.getVibration();
        playInSilent=currentAlarm.getPlayInSilent();
        maxNumberOfSnoozes=currentAlarm.getSnoozeNum();
        autoDismissDuration=currentAlarm.getAutoDismissDur();
        autoDismissDurationSec=autoDismissDuration*60;
        advanced=currentAlarm.getAdvanced();
        increasingMelodyDuration=currentAlarm.getIncMelodyDur();
        // The stored ramp duration is an int in seconds and is widened to float for the division
        // below.
        increasingDurationSec=increasingMelodyDuration;
        
        int sati= currentAlarm.getSati();
        int minuti= currentAlarm.getMinuti();
        
		Calendar calendarPod = Calendar.getInstance();
		calendarPod.set(Calendar.HOUR_OF_DAY, sati);
		calendarPod.set(Calendar.MINUTE, minuti);
		
        // Only the alarm's hour and minute are set on today's calendar, so the header shows the
        // configured time, not the current time.
        String vremeGeneral = formatVremeFix.format(calendarPod.getTime());
        
        String alarmName = currentAlarm.getImeAlarma();
        //Dodam navodnike
        alarmName="'"+alarmName+"'";
        
        tvNaziv.setText(alarmName);
        tvNazivVreme.setText(vremeGeneral);
        
        if(mode24h==0){//AM PM
        	String ampm = formatVremeFixAMPM.format(calendarPod.getTime());
        	tvNazivVremeAMPM.setText(ampm);
        }else{
        	tvNazivVremeAMPM.setVisibility(View.GONE);
        }
        
        currNumberOfSnoozes=currentAlarm.getSnozeNumCur();
        
        // A maximum of 0 means snoozes are unlimited, so no count is shown; INVISIBLE keeps the
        // label's space in the layout.
        if(maxNumberOfSnoozes>0){
        	int snoozesLeft=maxNumberOfSnoozes-currNumberOfSnoozes;
        	tvSnoozeBroj.setText(Integer.toString(snoozesLeft));
        }else{
        	tvSnoozeBroj.setVisibility(View.INVISIBLE);
        }
        
        rep = new Repeat(repeat);
        
		pesma=currentAlarm.getPutanjaPesme();
		
		volumeSeek=currentAlarm.getVolumeSeek();
		
		// With ramping the sound starts at step 1, otherwise straight at the configured level.
		if(increasing==1){
			volume=DajVolumeFloat(currVolume);
		}else{
			volume=DajVolumeFloat(volumeSeek);
		}
		
		// Seconds per ramp step: for example, 30 s over volumeSeek 60 gives 0.5 s, so timerTimeMS
		// is 500, and the 59 steps from 1 to 60 take about 29.5 s.
		float seconds = (increasingDurationSec/volumeSeek);
		
		timerTimeMS = (int)(seconds*1000);
		Log.d("VolumeSeek",Integer.toString(volumeSeek));
		Log.d("TimerTimeFloat",Float.toString(seconds));
		Log.d("TimerTime",Integer.toString(timerTimeMS));
		
        if(snoozeActive){
        	// The button size is only known after layout, so the background bitmaps are built in
        	// the first global-layout callback.
        	btnSnooze.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    		@SuppressWarnings("deprecation")
				@Override
	    		public void onGlobalLayout() {
    				Bitmap bitmapNormal = getImage(btnSnooze.getWidth(),btnSnooze.getHeight(),false,bojaSati,false);
    				Bitmap bitmapPressed = getImage(btnSnooze.getWidth(),btnSnooze.getHeight(),true,bojaSati,false);
    				
	    			Drawable drawableNormal = new BitmapDrawable(getResources(), bitmapNormal);
	    			Drawable drawablePressed = new BitmapDrawable(getResources(), bitmapPressed);
	    			
	    			// A StateListDrawable picks the first state that matches, so the pressed entry
	    			// must come before the empty catch-all state.
	    			states.addState(new int[] {android.R.attr.state_pressed },drawablePressed);
	    			states.addState(new int[] { }, drawableNormal);
	    			btnSnooze.setBackgroundDrawable(states);
	               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            	   // The listener removes itself so the bitmaps are built only once, not on
	            	   // every later layout pass.
	            	   btnSnooze.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	               } else {
	            	   btnSnooze.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	               }
	               
	               // Once the limit is used up, the button is dimmed and relabelled, and the click
	               // handler below ignores presses.
	               if(maxNumberOfSnoozes>0){
		               	if(currNumberOfSnoozes>=maxNumberOfSnoozes){
		               		btnSnooze.setAlpha(0.5f);
		               		btnSnooze.setText("NO SNOOZE");
		               	}
	               }
	               
	               // Text goes black on bright backgrounds and white on dark ones, with a glow of
	               // the same colour scaled by screen density.
	               if(isBrightColor(bojaSati)){
		              	btnSnooze.setTextColor(Color.BLACK);
		              	btnSnooze.setShadowLayer(3*density, 0f, 0f,Color.BLACK);
		            }else{
		            	btnSnooze.setTextColor(Color.WHITE);
		            	btnSnooze.setShadowLayer(3*density, 0f, 0f,Color.WHITE);
		            }
	         }
	     });
        	
	        btnSnooze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// With a limit set, a snooze is allowed only while the used count is below it;
					// a limit of 0 allows snoozing every time.
					if(maxNumberOfSnoozes>0){
			            	if(currNumberOfSnoozes<maxNumberOfSnoozes){
			            		SetujSnoozeAlarm(currentAlarm);
			            	}
			            }else{
			            	SetujSnoozeAlarm(currentAlarm);
			            }
				}
	        });
        }
        
        animShake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
        
        // Looping goes through this end listener rather than animation repeat, so that
        // StartAnimation can insert the mInterval pause between shakes.
        animShake.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				StartAnimation();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
        });
        
        // ShakeDetector initialization
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
        	
            @Override
            public void onShake(){
                Log.d("ShakeDetector","SHAKE");
                // "0" marks a manual dismissal, so Dismiss leaves the alarm's auto-dismiss field
                // unchanged.
                Dismiss("0");
            }
            
        });
        
        // The alarm's advanced value is handed to the detector as its minimum movement count and
        // is also shown in a short toast.
        mShakeDetector.SetMinMovements(advanced);
        
        Toast.makeText(this, "Advanced: "+Integer.toString(advanced),
		          Toast.LENGTH_SHORT).show();
        
        // The notification that all of this screen's notifications share is replaced with an
        // "expired" message for the ringing alarm.
        ShowExpiredNotification(currentAlarm);
	}
	
	//FUNKCIJA ZA PROVERU BOJE
	public static boolean isBrightColor (int color) {
	    if (android.R.color.transparent == color)
	        return true;
	
	    boolean rtnValue = false;
	
	    int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
	
	    // Perceived brightness is a weighted root of the squared channels; pure white gives about
	    // 255 and pure red about 125, so only values of 200 or more count as bright.
	    int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
	            * rgb[1] * .691 + rgb[2] * rgb[2] * .068);
	
	    // color is light
	    if (brightness >= 200) {
	        rtnValue = true;
	    }
	
	    return rtnValue;
	}
	
	/**
	 * A marker other than "0" is stored as the auto-dismiss time. Repeating alarms are rescheduled
	 * through SetujAlarm; one-shot alarms have their snooze state cleared, are marked inactive and
	 * saved.
	 */
	private void Dismiss(String autoDiss){
    	if(rep.GetRepeat()!=0){//Repeaterno
    		
        	Log.d("Dissmis button","Repeat aktivan setujem glavni alarm");
        	if(autoDiss.compareTo("0")!=0){
        		currentAlarm.setAutodismiss(autoDiss);
        	}
        	SetujAlarm(currentAlarm);
        	NotifyNextAlarm();
        	
        }else{//Nije Repeaterno
        	Log.d("Dismiss button","Repeat nije aktivan. Izlaz.");
        	if(autoDiss.compareTo("0")!=0){
        		currentAlarm.setAutodismiss(autoDiss);
        	}
        	currentAlarm.setIsSnoozing(0);
        	currentAlarm.setSnozeTimeMiliseconds(0);
        	currentAlarm.setSnozeNumCur(0);
        	// The alarm is saved as inactive before NotifyNextAlarm, so the lookup of active
        	// alarms reads the updated record.
        	currentAlarm.setAktivan(0);
        	themeBaza.azurirajAlarm(currentAlarm);
        	
        	NotifyNextAlarm();
            finish();
        }
    }
	
	/**
	 * Resets the snooze state, computes the next firing time, replaces any pending broadcast for
	 * this id, saves the scheduled time and toasts the time left. finish() is called here, but the
	 * caller's code still runs afterward.
	 */
	private void SetujAlarm(Alarm a){
		
		int idAlarma = a.getIdAlarm();
		a.setIsSnoozing(0);
		a.setSnozeTimeMiliseconds(0);
		a.setSnozeNumCur(0);
        

        Intent intent = new Intent(DismissShake.this, JednokratniAlarmReceiver.class);
        intent.putExtra("idAlarma", idAlarma);
        
		Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.HOUR_OF_DAY, a.getSati());
		cal.set(Calendar.MINUTE, a.getMinuti());
		cal.set(Calendar.SECOND, 0);
		
		Log.d("ADD DAY", Integer.toString(rep.ProvaliRepeat(cal)));
		Calendar trenutnoVreme = Calendar.getInstance();
		// A time that has already passed today moves one day ahead for one-shot alarms, or by the
		// repeat offset; a time still ahead today moves only when today is not a selected day.
		if(cal.getTimeInMillis() < trenutnoVreme.getTimeInMillis()){
			if(rep.GetRepeat()==0){
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}else{
				cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
			}
		}else{
			if(rep.GetRepeat()!=0){
				if(!rep.ProveriPodeseniDan(cal)){
					cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
				}
			}
		}
    	
    	// The alarm id is the request code, so this pending broadcast replaces any earlier one for
    	// the same alarm, including a pending snooze.
    	PendingIntent sender = PendingIntent.getBroadcast(DismissShake.this, idAlarma, intent,PendingIntent.FLAG_ONE_SHOT);

    	// Get the AlarmManager service
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    	am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    	a.setZakazanU(cal.getTimeInMillis());
    	themeBaza.azurirajAlarm(a);
    	
        int daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
        int satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
        int minutiT = trenutnoVreme.get(Calendar.MINUTE);
        
        int daniP = cal.get(Calendar.DAY_OF_YEAR);
        int satiP = cal.get(Calendar.HOUR_OF_DAY);
        int minutiP = cal.get(Calendar.MINUTE);
        
        // The day difference wraps across a year end by adding the length of the current year,
        // then minutes and hours borrow downward; for example, from 23:50 to 06:30 the next day
        // gives 1 d −17 h −20 min, which becomes 0 d 6 h 40 min.
        daniP=daniP-daniT;
        if (daniP<0)
        	daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
        satiP=satiP-satiT;
        minutiP=minutiP-minutiT;
        
        if(minutiP<0){
        	satiP=satiP-1;
        	minutiP = minutiP+60;
        }
        
        if(satiP<0){
        	daniP=daniP-1;
        	satiP=satiP+24;
        }
        
        Log.d("Dani,  Sati, Minuti",Integer.toString(daniP)+", "
							    								+Integer.toString(satiP)+", "
							    								+Integer.toString(minutiP));
    	
        // Only minutes are shown when under an hour, hours and minutes when under a day, and all
        // three parts otherwise.
        Toast.makeText(this, "Time remaining: "+ ((daniP==0&&satiP==0)?Integer.toString(minutiP)+" min":((daniP==0&&satiP>0)?
       			Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ":Integer.toString(daniP)+" d "+Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ")),
		          Toast.LENGTH_LONG).show();
        
        finish();
	}
	
	/**
	 * Counts one more snooze, saves the wake-up time as now plus the snooze minutes, and schedules
	 * it under the same request code as the main alarm. It then shows the snoozed notification and
	 * hands over to the snoozing screen.
	 */
	private void SetujSnoozeAlarm(Alarm a){
		
		int idAlarma = a.getIdAlarm();
        a.setIsSnoozing(1);
        int snoozedTimeCur = a.getSnozeNumCur();
        snoozedTimeCur = snoozedTimeCur + 1;
        a.setSnozeNumCur(snoozedTimeCur);
        

        Intent intent = new Intent(DismissShake.this, JednokratniAlarmReceiver.class);
        intent.putExtra("idAlarma", idAlarma);
    	
		Calendar cal = Calendar.getInstance();
		Log.d("Snoozeduration", Integer.toString(a.getSnoozeDuration()));
		cal.add(Calendar.MINUTE, a.getSnoozeDuration());
		a.setSnozeTimeMiliseconds(cal.getTimeInMillis());
    	themeBaza.azurirajAlarm(a);
    	
    	PendingIntent sender = PendingIntent.getBroadcast(DismissShake.this, idAlarma, intent,PendingIntent.FLAG_ONE_SHOT);

    	// Get the AlarmManager service
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    	am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    	
    	ShowSnoozedNotification(a);
    	
    	Intent intentSnoozing = new Intent(this, AlarmSnoozing.class);
    	intentSnoozing.putExtra("idAlarma", idAlarma);
    	startActivity(intentSnoozing);
    	
		finish();
	}
    
	/**
	 * Draws the round snooze button: a filled circle in the theme colour, an outer ring scaled to
	 * height × height, and the button face inset by blurDim on every side so it stays centred.
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getImage(int width, int height, boolean pressed, int boja,
			boolean disabled) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		float densityDpi = metrics.density;
		
		// Density cancels out, so this is width / 10; for example, a 460 px button gives blurDim
		// 46 and an inset uvlacenje of 10.
		float blurDim = (width*densityDpi)/(10.0f*densityDpi);
		int uvlacenje = width/46;
		Log.d("BlurDim", Float.toString(blurDim));
		Paint paint = new Paint();
		paint.setColor(boja);
		paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));

		Paint paintCircle = new Paint();
		paintCircle.setAntiAlias(true);
		paintCircle.setDither(true);
		paintCircle.setColor(boja);

		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		
		Paint mPaintAlpha = new Paint();
		mPaintAlpha.setAlpha(80);
		
		Paint paintClear = new Paint();
		paintClear.setAntiAlias(true);
		paintClear.setColor(getResources().getColor(android.R.color.transparent));
		paintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		RadialGradient shader = new RadialGradient(height / 2, height / 2,
				height / 2, 0x10000000, 0xF0000000, Shader.TileMode.MIRROR);

		mPaint.setShader(shader);

		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Bitmap bmButton;
		if (pressed)
			 bmButton =  BitmapFactory.decodeResource(
		     getResources(), R.drawable.snooze_poz_press);
		else
			bmButton =  BitmapFactory.decodeResource(
		     getResources(), R.drawable.snooze_poz);

		Bitmap bmOuter =  BitmapFactory.decodeResource(
				getResources(), R.drawable.snooze_poz_spolja);

		Bitmap senka = getResizedBitmap(bmButton, height - 2 * blurDim,
				height - 2 * blurDim);

		Bitmap bmpSpolja = getResizedBitmap(bmOuter, height, height);

		Canvas canvas = new Canvas(img);
		
		canvas.drawCircle(height / 2, height / 2, (senka.getWidth() / 2 - (uvlacenje)),
				paintCircle);

		canvas.drawBitmap(bmpSpolja, 0, 0, null);
		canvas.drawBitmap(senka, blurDim, blurDim, null);

		return img;
	}
    
    /**
     * Scales about the centre: the source is drawn centred on the pivot, and the matrix scales it
     * around that point. For example, 200×200 into 100×100 draws at (−50, −50) with factor 0.5,
     * which maps the source exactly onto (0, 0)–(100, 100).
     */
    public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {

		int intWidth = (int) newWidth;
		int intHeight = (int) newHeight;

		Bitmap scaledBitmap = Bitmap.createBitmap(intWidth, intHeight,
				Bitmap.Config.ARGB_8888);

		float scaleX = newWidth / bm.getWidth();
		float scaleY = newHeight / bm.getHeight();
		
		float pivotX = newWidth/2;
		float pivotY = newHeight/2;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bm, pivotX - bm.getWidth() / 2, pivotY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}
    
    public void UcitajPodesavanja(){
    	SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
    	// Each key falls back to the field's current value when it is missing.
    	clockType = settings.getInt("CT", clockType);
    	mode24h = settings.getInt("CM", mode24h);
    	
    }
    
	
	private void StartAnimation(){
		// Removing first prevents two queued replays when both onResume and the animation's end
		// listener call this method.
		mHandlerAnim.removeCallbacks(mStatusChecker);
		mHandlerAnim.postDelayed(mStatusChecker, mInterval);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the alarm is ringing
	}
	
	private void StartujVibraciju(){
		if(vibrator==null){
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Starts immediately, then 400 ms of vibration and 800 ms pause; repeat index 0 loops the
		// whole pattern until cancel.
		long[] pattern={0,400,800};
		vibrator.vibrate(pattern,0);
	}
	
	private void StopirajVibraciju(){
		if(vibrator!=null){
			vibrator.cancel();
			// Clearing the reference makes StartujVibraciju fetch the service again on the next
			// resume.
			vibrator=null;
		}
	}
	
	private void startRepeatingTask(){
			mHandler.removeCallbacks(setTime);
			// The flag keeps a second ramp chain from being queued while one is already waiting.
			if(!startHandler){
				mHandler.postDelayed(setTime, timerTimeMS);
				startHandler=true;
			}
	}

	private void stopRepeatingTask(){
		    mHandler.removeCallbacks(setTime);
		    startHandler=false;
	}
	
	protected int PokupiId(){
		int id=0;
    	Bundle b = getIntent().getExtras();
		if(b!=null){
			 id=b.getInt("idAlarma");
		}
		return id;
    }
	
	/**
	 * Maps a 0–100 level to a gain through a logarithmic curve: 0 gives 0, 1 gives about 0.002, 50
	 * gives about 0.15, and 100 is treated as 99 so the log stays finite, giving 1.0.
	 */
	private float DajVolumeFloat(int volume){
		float vol = (float)(1 - (Math.log(100 - ((volume==100)?99:volume)) / Math.log(100)));
		return vol;
	}
	
	
	private void StopSong(){
		if (mediaPlayer != null) {
			// stop and reset happen only when playing; release runs either way, and the null
			// reference makes PlaySong build a new player next time.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
	}
	
	/**
	 * Keeps the player and its position, so PlaySong resumes it instead of reloading the source.
	 */
	private void PauseSong(){
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			
		}
	}

	
	private void UvecajVolume(){
		
		// The cap matches DajVolumeFloat's treatment of 100 and keeps the loop's end condition
		// reachable.
		if(volumeSeek==100){
			volumeSeek=99;
		}

		if (currVolume < volumeSeek) {
            currVolume = currVolume + 1;
            volume = DajVolumeFloat(currVolume);
            if (mediaPlayer != null) {
            	// The next step is posted only while sound is playing; if the player is paused or
            	// missing, the chain stops until startRepeatingTask posts it again.
            	if(mediaPlayer.isPlaying()){
	            	mediaPlayer.setVolume(volume,volume);
	            	mHandler.postDelayed(setTime, timerTimeMS);
            	}
            	
            }
            Log.d("Uvecavam volume",Float.toString(volume));
            Log.d("Uvecavam volume",Integer.toString(currVolume));
        }else{
        	stopRepeatingTask();
        	Log.d("Uvecavam volume","Stopiram reeating task");
        }
	}
	
	
	/**
	 * The timer starts in every case, vibration is independent of ringer mode, and sound plays
	 * only when the ringer is normal or play-in-silent is set and the level is above 0.
	 */
	private void StartujSignalizaciju() {
		UpaliTajmerAutodismissAndTime();
		Log.d("StartujSignalizaciju","VolumeSeek: "+Integer.toString(volumeSeek));
		if(vibracija==1){
			StartujVibraciju();
		}
		
		if((!isInSilent)||(playInSilent==1)){
			if(volumeSeek!=0){
				PlaySong(pesma);
				if(increasing==1){
					startRepeatingTask();
				}
				Log.d("StartujSignalizaciju","VolumeSeek: "+Integer.toString(volumeSeek));
			}
		}
	}
	
	private void StopirajSignalizaciju(){
		if(vibracija==1){
			StopirajVibraciju();
		}
		
		// The same conditions as at start apply, so only parts that were started are stopped.
		if((!isInSilent)||(playInSilent==1)){
			if(volumeSeek!=0){
				StopSong();
				if(increasing==1){
					stopRepeatingTask();
				}
			}
		}
		
		StopirajTajmerAutodismiss();
	}
	
	private void PauzirajSignalizaciju(){
		if(vibracija==1){
			StopirajVibraciju();
		}
		
		// Pausing keeps the player for the next onResume, while the ramp chain and the one-second
		// timer are cancelled.
		if((!isInSilent)||(playInSilent==1)){
			if(volumeSeek!=0){
				PauseSong();
				if(increasing==1){
					stopRepeatingTask();
				}
			}
		}
		
		StopirajTajmerAutodismiss();
	}
	
	
	@SuppressWarnings("deprecation")
	private void PlaySong(String pesma){
		boolean proso=true;
		Log.d("Volume u playSong",Float.toString(volume));
		if (mediaPlayer == null) { 
			mediaPlayer=new MediaPlayer();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			Uri song = Uri.parse(pesma);
			try {
				mediaPlayer.setDataSource(this, song);
			} catch (IllegalArgumentException e) {
				Log.d("MediaPlayer", "Unkown song");
				e.printStackTrace();
				proso=false;
			} catch (SecurityException e) {
				e.printStackTrace();
				proso=false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				proso=false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("MediaPlayer", "Unkown song1");
				proso=false;
			}
			// The fallback source is set on the same player right after the failed set, and the
			// result is checked only by prepare below.
			if(!proso){
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				try {
					mediaPlayer.setDataSource(this, alert);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				mediaPlayer.prepare();
				proso=true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				proso=false;
			} catch (IOException e) {
				e.printStackTrace();
				proso=false;
			}
			
			// StopSong releases the player that failed and nulls it before MediaPlayer.create
			// builds an already-prepared one from the raw resource.
			if(!proso){
				StopSong();
				mediaPlayer = MediaPlayer.create(this,R.raw.alarm1);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mediaPlayer.setVolume(volume,volume);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} else if (!mediaPlayer.isPlaying()) {//jos uvek sam u paz stanju
			mediaPlayer.start();
		}

	}
	
    public void UpisiDozvolu(boolean doz){
    	SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("DNA", doz);
    	editor.commit();
    }
    
    
	/**
	 * Ticks every second starting at once, on the Timer's own thread. Each tick refreshes the
	 * clock, and when a duration is set it advances the count; for example, 2 minutes means Unisti
	 * runs on the 120th tick. The count is not reset, so time before a pause still counts.
	 */
	private void UpaliTajmerAutodismissAndTime(){
		StopirajTajmerAutodismiss();
		myTimerUgasi = new Timer();
		myTimerUgasi.schedule(new TimerTask() {
		    @Override
		    public void run() {
		    	
		    	SetTime();
		    	if(autoDismissDuration!=0){
		    		autoDismissCurr++;
			    	if(autoDismissCurr>=autoDismissDurationSec){
			    		Unisti();
			    	}
		    	}
		    } 
		}, 0, 1000);
	}
	
	protected void Unisti(){
	    runOnUiThread(unisti);
	}
	
	protected void SetTime(){
	    runOnUiThread(set_time);
	}
	
	private void StopirajTajmerAutodismiss(){
		if(myTimerUgasi!=null){
			myTimerUgasi.cancel();
			myTimerUgasi=null;
		}
	}
	
	/**
	 * The stream is pushed to maximum so that loudness is set only by the per-player volume ramp.
	 */
	private void SetMaxVolumeAudio(){
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// Only the level from before the first raise is kept; a later resume finds the maximum.
		if (currentVolume < 0)
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	private void GetSilentMode(){
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		Log.d("Volumedefault",Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
		
		// Any ringer mode other than normal, such as silent or vibrate, counts as silent.
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
			isInSilent=false;
		}else{
			isInSilent=true;
		}
	}
	
	private void SetPreviousVolumeAudio(){
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	@Override
    protected void onPause() {
        // Add the following line to unregister the Sensor Manager onPause
		mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
        if (themeBaza.isOpen()) {
			themeBaza.close();
        }
        
        PauzirajSignalizaciju();
        
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		StopirajSignalizaciju();
		// Restores the alarm-stream level saved by the first SetMaxVolumeAudio call.
		SetPreviousVolumeAudio();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The database is reopened because onPause closed it, and Dismiss and snooze write through
		// it.
		if (!themeBaza.isOpen()) {
			themeBaza.open();
        }
		StartAnimation();
		// Register the shake listener with the Sensor Manager
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_UI);
		SetMaxVolumeAudio();
		StartujSignalizaciju();
	}
	
	/**
	 * After a dismissal the shared notification shows the next upcoming alarm, or is removed when
	 * none remains.
	 */
	private void NotifyNextAlarm(){
		Alarm a = DajSledeciAlarm();
		if(a!=null){
			ShowNotification(a);
		}else{
			CancelNotification();
		}
	}
	
	private void ShowNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(a.getZakazanU());
    	
    	SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
    	String vreme = mojFormatVremeString.format(cal.getTime());
    	String datum = mojFormatdatum.format(cal.getTime());
	    
	    vreme = "Next alarm set for " +vreme + " "+datum;
	    
	    // All notifications here use this id, so each one replaces the previous one.
	    int mId = 5647;
	    NotificationCompat.Builder mBuilder =
	    		new NotificationCompat.Builder(this)
	    		.setSmallIcon(R.drawable.alarm_icon_not)
	    		.setContentTitle("Alarm clock")
	    		.setOngoing(true)
	    		.setAutoCancel(false)
	    		.setPriority(Notification.PRIORITY_MAX)
	    		.setWhen(0).setContentText(vreme);
	    // Tapping the notification opens the swipe-dismiss screen; SINGLE_TOP reuses an instance
	    // already on top.
	    Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
	    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(pending);
	    
	    Notification not = mBuilder.build();
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.notify(mId, not);
	}
	
	private void ShowExpiredNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(a.getZakazanU());
    	
    	SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
    	String vreme = mojFormatVremeString.format(cal.getTime());
    	String datum = mojFormatdatum.format(cal.getTime());
	    
	    vreme = "Alarm at " +vreme + " "+datum+" expired";
	    
	    int mId = 5647;
	    NotificationCompat.Builder mBuilder =
	    		new NotificationCompat.Builder(this)
	    		.setSmallIcon(R.drawable.alarm_icon_not)
	    		.setContentTitle("Alarm expired")
	    		.setOngoing(true)
	    		.setAutoCancel(false)
	    		.setPriority(Notification.PRIORITY_MAX)
	    		.setWhen(0).setContentText(vreme);
	    Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
	    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(pending);
	    
	    Notification not = mBuilder.build();
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.notify(mId, not);
	}
	
	private void ShowSnoozedNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(a.getZakazanU());
    	
    	SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
    	String vreme = mojFormatVremeString.format(cal.getTime());
    	mojFormatdatum.format(cal.getTime());
	    
	    // The title carries the original scheduled time; the text below shows the snooze end with
	    // seconds, formatted by formatVreme.
	    vreme = "Alarm at " +vreme + " snoozed";
	    
	    cal.setTimeInMillis(a.getSnozeTimeMiliseconds());
	    String doVreme = formatVreme.format(cal.getTime());
	    doVreme="Until "+doVreme;
	    
	    int mId = 5647;
	    NotificationCompat.Builder mBuilder =
	    		new NotificationCompat.Builder(this)
	    		.setSmallIcon(R.drawable.alarm_icon_not)
	    		.setContentTitle(vreme)
	    		.setOngoing(true)
	    		.setAutoCancel(false)
	    		.setPriority(Notification.PRIORITY_MAX)
	    		.setWhen(0).setContentText(doVreme);
	    Intent resultIntent = new Intent(this, AlarmSnoozing.class);
	    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    resultIntent.putExtra("idAlarma", a.getIdAlarm());
	    PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(pending);
	    
	    Notification not = mBuilder.build();
	    
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.notify(mId, not);
	}
	
	private void CancelNotification(){
		int mId = 5647;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotificationManager.cancel(mId);
	}
	
	/**
	 * Keeps active alarms whose scheduled time is strictly after now, then returns the earliest;
	 * on ties the first in list order wins, and with none left it returns null.
	 */
	private Alarm DajSledeciAlarm(){
		ArrayList<Alarm> alarmi = themeBaza.getAllActiveAlarms();
		
		Alarm a=null;
		
		if(alarmi.size()>0){
			Calendar najkraceVreme = Calendar.getInstance();
			Calendar zakazanoVreme = Calendar.getInstance();
			Calendar trenutnoVreme = Calendar.getInstance();
			
			ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
			
			for(int i=0;i<alarmi.size();i++){
				zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
				if(zakazanoVreme.after(trenutnoVreme)){
					alarmiNeistekli.add(alarmi.get(i));
				}
			}
			
			if(alarmiNeistekli.size()>0){
				zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				a=alarmiNeistekli.get(0);
				
				for(int i=0;i<alarmiNeistekli.size();i++){
					zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
					if(zakazanoVreme.before(najkraceVreme)){
						najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
						a=alarmiNeistekli.get(i);
					}
				}
			}
		}
		
		return a;
		
	}
}
