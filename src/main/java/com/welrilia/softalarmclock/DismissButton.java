/*
 * Shows the ringing screen for one alarm, whose id comes from the launching intent's "idAlarma"
 * extra, and lets the user snooze or dismiss it. onCreate reads display settings and the alarm row
 * through themeBaza, then paints both buttons from the active theme once layout gives them a size.
 * onResume raises the alarm stream to its maximum and starts sound, vibration and a
 * once-per-second timer; onPause pauses these and closes the database, and onDestroy stops them
 * and restores the saved volume. Snooze, dismiss and auto-dismiss persist the alarm, schedule the
 * next AlarmManager broadcast where needed, and rewrite one shared ongoing notification.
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
import android.content.res.Resources;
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

public class DismissButton extends Activity{
	
	private TextView tvVreme; 
	private Button btnSnooze;
	private SimpleDateFormat formatVreme;
	private SimpleDateFormat formatVremeFix,mojFormatDatum;
	private SimpleDateFormat formatVremeFixAMPM;
	private SimpleDateFormat mojFormatVremeString;
	private Alarm currentAlarm;
	private Repeat rep;
    private int bojaSati=0, bojaMinuti=0;
    private boolean snoozeActive=false;
    private int idAlarma=0;
    private ThemeDBDataSource themeBaza=null;
    private boolean repeatBool[] =new boolean[7];  
    private MediaPlayer mediaPlayer=null;
    private String pesma="";
    /**
     * Replaced in onCreate by the alarm's increasing-melody duration; divided by volumeSeek it
     * gives the delay between volume steps.
     */
    private float increasingDurationSec=30;
    private int volumeSeek=0;
    /**
     * Volume step used when increasing is 1: it starts at 1 and UvecajVolume raises it by one per
     * step until it reaches volumeSeek.
     */
    private int currVolume=1;
    /**
     * Gain from 0 to 1 passed to MediaPlayer.setVolume, produced by DajVolumeFloat from a 0–100
     * step.
     */
    private float volume=0;
    private int timerTimeMS=0;
    private Handler mHandler;
    private int increasing=0;
    private int vibracija=0;
    /**
     * Set while a volume step is posted, so startRepeatingTask does not post the chain a second
     * time.
     */
    private boolean startHandler=false;
    private Vibrator v=null;
    /**
     * Minutes before auto-dismiss (0 turns it off); onCreate loads it from the alarm and
     * recomputes autoDismissDurationSec from it.
     */
    private int autoDismissDuration=2;
    private int autoDismissDurationSec=autoDismissDuration*60;
    /**
     * Ticks of the one-second timer counted so far; it is not reset when the timer restarts, so
     * seconds add up across pauses.
     */
    private int autoDismissCurr=0;
    private Timer myTimerUgasi=null; 
    private int playInSilent=0;
    private boolean isInSilent=false;
    /**
     * -1 means the alarm-stream level from before this screen has not been saved yet.
     */
    private int currentVolume=-1;
	/**
	 * A value of 0 means no limit: the snooze handler then always snoozes and the counter is
	 * hidden.
	 */
	private int maxNumberOfSnoozes=2;
	private int currNumberOfSnoozes=0;
	private int clockType;
	private int mode24h=0;
	private int advanced=1;
	private int increasingMelodyDuration=0;
	private float density=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window show over the lock screen, turn the screen on, and keep it on while the
		// alarm rings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		density = ((SoftAlarmClock)DismissButton.this.getApplication()).getDensity();
		// Writes false under key "DNA" in the "Podesavnja" preferences before anything else runs.
		UpisiDozvolu(false);
		// Must run before onResume, which reads isInSilent when it starts the sound.
		GetSilentMode();
		final View llGlavni = getLayoutInflater().inflate(R.layout.layout_dismiss_button, null);
        setContentView(llGlavni);
        
        // Loads clockType and mode24h, which the format and theme choices below depend on.
        UcitajPodesavanja();
        // Only types 0, 1 and 2 are copied; any other stored value falls back to theme 0.
        int clockTypeBaza=0;
        if (clockType==0){
        	clockTypeBaza=0;
        }
        else if (clockType==1){
        	clockTypeBaza=1;
        }
        else if (clockType==2){
        	clockTypeBaza=2;
        }
        
        
        // Value 1 selects 24-hour patterns; any other value uses 12-hour patterns, with AM/PM
        // shown in its own view through formatVremeFixAMPM.
        if (mode24h==1)
        {
        	formatVreme =new SimpleDateFormat("HH:mm:ss");
        	formatVremeFix =new SimpleDateFormat("HH:mm");
        	mojFormatVremeString =new SimpleDateFormat("HH:mm");
        	mojFormatDatum =new SimpleDateFormat("EEEE, dd. MMM. yyyy. HH:mm:ss",Locale.ENGLISH);
        }
        else{
        	formatVreme =new SimpleDateFormat("hh:mm:ss aa",Locale.ENGLISH);
        	formatVremeFix =new SimpleDateFormat("h:mm");
        	mojFormatVremeString =new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
        	mojFormatDatum =new SimpleDateFormat("EEEE, dd. MMM. yyyy. h:mm:ss aa",Locale.ENGLISH);
        }

        formatVremeFixAMPM =new SimpleDateFormat("aa",Locale.ENGLISH);
        mHandler = new Handler();
        themeBaza = new ThemeDBDataSource(this);
        // The database must be open before the theme and alarm queries below.
        themeBaza.open();
        Theme t=themeBaza.getItemThemeAkt(clockTypeBaza);
        // Theme 0 gives both buttons its single digit colour; other themes colour the snooze
        // button with the hour colour and the dismiss button with the minute colour.
        if (clockTypeBaza == 0){
            bojaSati=t.getCifreBoja();
            bojaMinuti=t.getCifreBoja();
        }

        else{
            bojaSati=t.getSatiBoja();
            bojaMinuti=t.getMinutiBoja();
        }
        // Background fades from the theme background colour at the bottom to black at the top.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,new int[] {t.getPozadinaBoja(),Color.BLACK});
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // setBackground exists from API 16; older devices take the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            llGlavni.setBackground(gd);
        }
        else{
        	llGlavni.setBackgroundDrawable(gd);
        }
       
    	TextView tvNaziv = (TextView)findViewById(R.id.tvNaziv);
    	tvNaziv.setShadowLayer(2, 1, 1, Color.BLACK);
    	
    	TextView tvNazivVreme = (TextView)findViewById(R.id.tvNazivVreme);
    	tvNazivVreme.setShadowLayer(5, 1, 1, Color.BLACK);
    	
    	TextView tvNazivVremeAMPM = (TextView)findViewById(R.id.tvNazivVremeAMPM);
    	tvNazivVremeAMPM.setShadowLayer(5, 1, 1, Color.BLACK);
    	
		TextView tvSnoozeBroj = (TextView)findViewById(R.id.tvSnoozeBroj);
		tvSnoozeBroj.setShadowLayer(3, 0, 0, Color.WHITE);
		
		tvVreme = (TextView)findViewById(R.id.tvVreme);
		tvVreme.setShadowLayer(5,0, 0, Color.WHITE);
        StateListDrawable states = new StateListDrawable();
        StateListDrawable dismissStates = new StateListDrawable();
        btnSnooze = (Button) findViewById(R.id.btnSnooze);

		
		// PokupiId returns 0 when the intent has no extras.
		idAlarma=PokupiId();
		currentAlarm=themeBaza.getAlarm(idAlarma);
		
		if (currentAlarm.getSnoozeActive()==1){
    		snoozeActive=true;
    	}
		int repeat=currentAlarm.getRepeat();
        increasing=currentAlarm.getIncMelody();
        vibracija=currentAlarm.getVibration();
        playInSilent=currentAlarm.getPlayInSilent();
        maxNumberOfSnoozes=currentAlarm.getSnoozeNum();
        autoDismissDuration=currentAlarm.getAutoDismissDur();
        autoDismissDurationSec=autoDismissDuration*60;
        advanced=currentAlarm.getAdvanced();
        increasingMelodyDuration=currentAlarm.getIncMelodyDur();
        // Taken as seconds: timerTimeMS below multiplies it by 1000.
        increasingDurationSec=increasingMelodyDuration;
    	int hour=currentAlarm.getSati();
		int minute=currentAlarm.getMinuti();
        Calendar calendarPod=Calendar.getInstance();
        // Only hour and minute are set, leaving today's date; this calendar serves only to format
        // the header time.
        calendarPod.set(Calendar.HOUR_OF_DAY,hour);
    	calendarPod.set(Calendar.MINUTE,minute);
    	String vremeGeneral=formatVremeFix.format(calendarPod.getTime());
    	String alarmName=currentAlarm.getImeAlarma();
        alarmName="'" + alarmName + "'";

        tvNaziv.setText(alarmName);
        tvNazivVreme.setText(vremeGeneral);
        if (mode24h==0){
        	String ampm=formatVremeFixAMPM.format(calendarPod.getTime());
        	tvNazivVremeAMPM.setText(ampm);
        }
        else{
        	tvNazivVremeAMPM.setVisibility(View.GONE);
        }

		
		currNumberOfSnoozes=currentAlarm.getSnozeNumCur();
		// Shows how many snoozes remain, e.g. a limit of 3 with 1 used shows "2".
		if (maxNumberOfSnoozes>0){
	        int snoozesLeft=maxNumberOfSnoozes-currNumberOfSnoozes;
	        tvSnoozeBroj.setText(Integer.toString(snoozesLeft));
		}
		else{
			tvSnoozeBroj.setVisibility(View.INVISIBLE);
		}
        
        rep=new Repeat(repeat);
        pesma=currentAlarm.getPutanjaPesme();
        volumeSeek=currentAlarm.getVolumeSeek();
        // Increasing mode starts quietly at step 1; otherwise playback starts directly at the
        // alarm's chosen level.
        if (increasing==1){
        	volume=DajVolumeFloat(currVolume);
        }
        else{
        	volume=DajVolumeFloat(volumeSeek);
        }

        // Spreads the climb from step 1 to volumeSeek over the duration, e.g. 30 s over 60 steps
        // is 0.5 s, so 500 ms. With volumeSeek 0 the float division gives Infinity and the cast
        // gives Integer.MAX_VALUE, but no sound or volume steps start in that case.
        float seconds=increasingDurationSec/(float)volumeSeek;
        timerTimeMS=(int) (seconds*1000);
        Log.d("VolumeSeek",Integer.toString(volumeSeek));
    	Log.d("TimerTimeFloat",Float.toString(seconds));
    	Log.d("TimerTime",Integer.toString(timerTimeMS));
		
		// With snooze off, the snooze button gets neither a themed background nor a click handler.
		if (snoozeActive){
			
            ViewTreeObserver vto = btnSnooze.getViewTreeObserver();
	        // getImage needs the button's measured size, which only exists after layout; the
	        // listener removes itself so the bitmaps are built once.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	Bitmap background = getImage(btnSnooze.getWidth(),btnSnooze.getHeight(),false,bojaSati,false,true);
	            	Bitmap pressedBackground = getImage(btnSnooze.getWidth(),btnSnooze.getHeight(),true,bojaSati,false,true);
	                Drawable d = new BitmapDrawable(getResources(), background);
	                Drawable pressedDrawable = new BitmapDrawable(getResources(), pressedBackground);
	                states.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
	                states.addState(new int[] { }, d);
	                btnSnooze.setBackgroundDrawable(states);
	                // removeOnGlobalLayoutListener exists from API 16; earlier versions use the
	                // older spelling.
	                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
	    		        btnSnooze.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	    		    } else {
	    		        btnSnooze.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    		    }
	                
	                // When the limit is used up, the button is dimmed and relabelled; the click
	                // handler also refuses further snoozes.
	                if (maxNumberOfSnoozes>0 && currNumberOfSnoozes>=maxNumberOfSnoozes){
		        		btnSnooze.setAlpha(0.5f);
		        		btnSnooze.setText("NO SNOOZE");
		        	}
			        // Bright fills get black text, others white, and the glow matches the text
			        // colour.
			        if (isBrightColor(bojaSati)){
			        	btnSnooze.setTextColor(Color.BLACK);
						btnSnooze.setShadowLayer(3*density, 0, 0, Color.BLACK);
			        }
			        else{
			        	btnSnooze.setTextColor(Color.WHITE);
			            btnSnooze.setShadowLayer(3*density, 0, 0, Color.WHITE);
			       }	                
	            }
	        });	
        	
	        
        	btnSnooze.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		// A limit of 0 means snoozing is unlimited.
	        		if (maxNumberOfSnoozes>0){
	    	        	if (currNumberOfSnoozes<maxNumberOfSnoozes){
		        			SetujSnoozeAlarm(currentAlarm);	
	    	        	}
	        		}
	        		else{
	        			SetujSnoozeAlarm(currentAlarm);
	        		}
	        	}	        
	        });
		}
		
        final Button btnDismiss = (Button) findViewById(R.id.btnDismiss);

        ViewTreeObserver vto1 = btnDismiss.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	Bitmap background = getImage(btnDismiss.getWidth(),btnDismiss.getHeight(),false,bojaMinuti,false,false);
            	Bitmap pressedBackground = getImage(btnDismiss.getWidth(),btnDismiss.getHeight(),true,bojaMinuti,false,false);
                Drawable d = new BitmapDrawable(getResources(), background);
                Drawable pressedDrawable = new BitmapDrawable(getResources(), pressedBackground);
                dismissStates.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
                dismissStates.addState(new int[] { }, d);
                btnDismiss.setBackgroundDrawable(dismissStates);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
    		        btnDismiss.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    		    } else {
    		        btnDismiss.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    		    }  
		        if (isBrightColor(bojaMinuti)){
		        	btnDismiss.setTextColor(Color.BLACK);
	            	btnDismiss.setShadowLayer(3*density, 0, 0, Color.BLACK);
		        }
		        else{
		        	btnDismiss.setTextColor(Color.WHITE);
		        	btnDismiss.setShadowLayer(3*density, 0, 0, Color.WHITE);			        
		        }
            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		
        		// "0" marks a manual dismissal, so Dismiss stores no auto-dismiss timestamp.
        		Dismiss("0");
        	}
        });
        

        
        // Uses the same notification id as the other notifications, so it replaces any next-alarm
        // or snoozed notice.
        ShowExpiredNotification(currentAlarm);
        
	}

    /**
     * A repeating alarm goes to SetujAlarm, which clears the snooze state, schedules the next
     * occurrence, saves the row and finishes; a one-shot alarm has its snooze state cleared, is
     * marked inactive and saved, then finishes. In both cases NotifyNextAlarm runs after the row
     * is saved, so the rescheduled or deactivated alarm is already reflected.
     */
    private void Dismiss(String autoDiss){
    	if (rep.GetRepeat()!=0){
        	Log.d("Dissmis button","Repeat aktivan setujem glavni alarm");
        	// Any value other than "0" is the formatted time supplied by the auto-dismiss timer,
        	// and it is stored on the alarm.
        	if (autoDiss.compareTo("0")!=0){
        		currentAlarm.setAutodismiss(autoDiss);
        	}
        	SetujAlarm(currentAlarm);
        	NotifyNextAlarm();
        }
        else{
        	Log.d("Dismiss button","Repeat nije aktivan. Izlaz.");
        	if (autoDiss.compareTo("0")!=0){
        		currentAlarm.setAutodismiss(autoDiss);
        	}
        	currentAlarm.setIsSnoozing(0);
	        currentAlarm.setSnozeTimeMiliseconds(0);
	        currentAlarm.setSnozeNumCur(0);
    		currentAlarm.setAktivan(0);
    		themeBaza.azurirajAlarm(currentAlarm);
        	NotifyNextAlarm();
        	finish();
        }
    }
    
    /**
     * Transparent counts as bright. Other colours get perceived brightness sqrt(0.241·r² +
     * 0.691·g² + 0.068·b²), alpha ignored: white gives 255 and pure green about 212, both bright;
     * pure red gives about 125, dark.
     */
    public static boolean isBrightColor(int color) {
        boolean result=false;
        if (Color.TRANSPARENT==color){
            result=true;
        }
        else{
            int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
            int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 +
                            rgb[1] * rgb[1] * .691 + rgb[2] * rgb[2] * .068);

            // color is light
            if (brightness >= 200) {
                    result=true;
            }
        }
        return result;
    }
	
	  @Override
	  public void onBackPressed() {
	   // The back key does nothing, so the screen is left only through snooze, dismiss or
	   // auto-dismiss.
	   return;  
	  }
	  
	  private void StartujVibraciju(){
		  if (v==null){
			  v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		  }
		    // Start immediately
		    // Vibrate for 400 milliseconds
		    // Sleep for 800 milliseconds
		  long[] pattern = { 0, (long) (0.4*1000), (long) (0.8*1000)};
		  // Pattern of no delay, 400 ms on, 800 ms off; repeat index 0 loops it until cancel().
		  v.vibrate(pattern, 0);
		  
	  }
	  
	  private void StopirajVibraciju(){
		  if (v!=null){
			  v.cancel();
			  // Cleared so the next start fetches the service again.
			  v=null;
		  }
		  
	  }
	  
		/**
		 * Each run performs one volume step; UvecajVolume reposts it while steps remain.
		 */
		private Runnable setTime = new Runnable() {
			@Override
			public void run() {			
				UvecajVolume();
		  }
		};
		
		/**
		 * Clears any pending step first, and posts a new one only if no chain is marked as
		 * running.
		 */
		private void startRepeatingTask() {
		    mHandler.removeCallbacks(setTime);
		    if (!startHandler){
		    	mHandler.postDelayed(setTime, timerTimeMS);
		    	startHandler=true;
		    }
		}

		private void stopRepeatingTask() {
		    mHandler.removeCallbacks(setTime);
		    startHandler=false;
		}
		
	    @Override
	    protected void onPause() {
		    super.onPause();
		    // onResume reopens the database, which the dismiss and snooze paths need.
		    if(themeBaza.isOpen()){
		    	themeBaza.close();
			}
		    PauzirajSignalizaciju();
	    }
	    
	    @Override  
	    protected void onDestroy() {   		 
	    	super.onDestroy(); 
	    	// Releases the player, vibration and timer; SetPreviousVolumeAudio then restores the
	    	// level saved by SetMaxVolumeAudio.
	    	StopirajSignalizaciju();
	    	SetPreviousVolumeAudio();
	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	        if(!themeBaza.isOpen()){
	        	themeBaza.open();
			}
	        // The stream is raised before playback so the player's gain applies on top of the
	        // maximum alarm volume.
	        SetMaxVolumeAudio();
	        StartujSignalizaciju();
	    }
	    
	    /**
	     * Builds today's date at the alarm's hour and minute with seconds zeroed. If that is
	     * already past, a one-shot alarm moves to tomorrow and a repeating one moves ahead by
	     * rep.ProvaliRepeat(cal) days. If it is still ahead but today is not a day the repeat
	     * accepts, it moves ahead the same way. The result is scheduled, stored in zakazanU, shown
	     * as a countdown toast, and the screen finishes.
	     */
	    private void SetujAlarm(Alarm a) {
	    	
	    	int idAlarma=a.getIdAlarm();
	        a.setIsSnoozing(0);
	        a.setSnozeTimeMiliseconds(0);
	        a.setSnozeNumCur(0);
	    	Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
	        intent.putExtra("idAlarma", idAlarma);
	        Calendar cal = Calendar.getInstance();
	        cal.set(Calendar.HOUR_OF_DAY, a.getSati());
	        cal.set(Calendar.MINUTE, a.getMinuti());
	        cal.set(Calendar.SECOND, 0);
	        Log.d("ADD DAY",Integer.toString(rep.ProvaliRepeat(cal)));
	        Calendar trenutnoVreme = Calendar.getInstance();
	        if (cal.getTimeInMillis()<trenutnoVreme.getTimeInMillis()){
	        	if (rep.GetRepeat()==0){
	        		cal.add(Calendar.DAY_OF_MONTH, 1);
	        	}
	        	else{
	        		cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
	        	}
	        }
	        else{
	        	if (rep.GetRepeat()!=0 && !rep.ProveriPodeseniDan(cal))
	        		cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
	        }
	    	// The request code is the alarm id, the same one SetujSnoozeAlarm uses for this alarm.
	    	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
	    	AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
	    	am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	    	// zakazanU is what DajSledeciAlarm and the notifications read as the alarm's scheduled
	    	// time.
	    	a.setZakazanU(cal.getTimeInMillis());
	    	themeBaza.azurirajAlarm(a);
	    	int daniT=trenutnoVreme.get(Calendar.DAY_OF_YEAR);
	    	int satiT=trenutnoVreme.get(Calendar.HOUR_OF_DAY);
	    	int minutiT=trenutnoVreme.get(Calendar.MINUTE);
	    	
	    	int daniP=cal.get(Calendar.DAY_OF_YEAR);
	    	int satiP=cal.get(Calendar.HOUR_OF_DAY);
	    	int minutiP=cal.get(Calendar.MINUTE);
	    	
	    	// Countdown by subtraction with borrows. Example: now day 100 at 23:50 and alarm day
	    	// 101 at 06:10 give minutes -40→20 with hours -17→-18, then hours -18→6 with days 1→0,
	    	// so "6 h 20 min".
	    	daniP=daniP-daniT;
	    	// alarm falls into the next year
	    	if (daniP<0){
	    		// Wrapping into the next year adds the current year's length, e.g. day 1 after day
	    		// 365 of a 365-day year gives 1-365+365 = 1.
	    		daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
	    	}
	    	satiP=satiP-satiT;
	    	minutiP=minutiP-minutiT;
	    	if (minutiP<0){
	    		satiP--;
	    		minutiP=minutiP+60;
	    	}
	    	if (satiP<0){
	    		daniP--;
	    		satiP=satiP+24;
	    	}
	    	Log.d("Dani,  Sati, Minuti",Integer.toString(daniP)+", "+Integer.toString(satiP)+", "+Integer.toString(minutiP));
	    	// Days and hours that come out zero are left out of the toast text.
	    	if (daniP==0 && satiP==0){
    			Toast.makeText(this, "Time remaining: " +Integer.toString(minutiP)+" min",Toast.LENGTH_LONG).show();
	    	}
	    	else if(daniP==0 && satiP>0){
	    		Toast.makeText(this, "Time remaining: " +Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ",Toast.LENGTH_LONG).show();
			}
	    	else{
	    		Toast.makeText(this, "Time remaining: " +Integer.toString(daniP)+" d "+Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ",Toast.LENGTH_LONG).show();
			}
	    	
	    	finish();
	    }

	    /**
	     * Marks the alarm as snoozing, increments its snooze count, and sets the next ring to now
	     * plus the snooze duration in minutes, e.g. 10 minutes at 07:00 gives 07:10. The row is
	     * saved before scheduling. zakazanU is left unchanged, so the snoozed notification still
	     * shows the original alarm time. The screen then hands over to AlarmSnoozing with the same
	     * id.
	     */
	    private void SetujSnoozeAlarm(Alarm a) {
	    	
	    	int idAlarma=a.getIdAlarm();
	        a.setIsSnoozing(1);
	        int snoozedTimeCur=a.getSnozeNumCur()+1;
	        a.setSnozeNumCur(snoozedTimeCur);
	    	Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
	        intent.putExtra("idAlarma", idAlarma);
	        Calendar cal = Calendar.getInstance();

	    	Log.d("Snoozeduration",Integer.toString(a.getSnoozeDuration()));
	        cal.add(Calendar.MINUTE, a.getSnoozeDuration());
	        a.setSnozeTimeMiliseconds(cal.getTimeInMillis());
        	themeBaza.azurirajAlarm(a);
	    	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
	    	AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
	    	am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);	    
	    	ShowSnoozedNotification(a);
		    Intent intentSnoozing = new Intent(this, AlarmSnoozing.class);
		    intentSnoozing.putExtra("idAlarma", idAlarma);
		    startActivity(intentSnoozing); 
	    	finish();
	    }
	    
		/**
		 * Only the left height-by-height square of the width-by-height bitmap is drawn. It holds a
		 * filled circle in boja, the outer image scaled to that square, and the inner image inset
		 * by blurDim on each side. Example: width 300 and height 200 give blurDim 30, so the inner
		 * image is 140×140 at (30,30), over a circle of radius 70-6 = 64 centred at (100,100).
		 */
		private Bitmap getImage(int width, int height, boolean pressed, int boja, boolean disabled, boolean isSnooze) {
			Paint blurPaint = null;
			Paint bitmapPaint=null;
			Paint transparentFill =  null;

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float density = metrics.density;
			// Density cancels out, so this is simply width/10.
			float blurDim=(width * density)/(10*density);
			int uvlacenje=width/46;
		    Resources res = getResources();
		    blurPaint = new Paint();
		    Log.d("BlurDim",Float.toString(blurDim));
		    blurPaint.setColor(boja);
		    blurPaint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
		    bitmapPaint=new Paint();
		    bitmapPaint.setAntiAlias(true);
		    bitmapPaint.setDither(true);
		    bitmapPaint.setColor(boja);
		    Paint bmpBlurPaint = new Paint();
		    bmpBlurPaint.setColor(Color.BLACK);
		    bmpBlurPaint.setAntiAlias(true);
		    Paint alphaPaint = new Paint();
		    alphaPaint.setAlpha(80);
		    transparentFill = new Paint();
		    transparentFill.setAntiAlias(true);
		    transparentFill.setColor(res.getColor(android.R.color.transparent));
		    transparentFill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		    bmpBlurPaint.setShader(new RadialGradient(height/2, height/2, height / 2, 0x10000000, 0xF0000000, Shader.TileMode.MIRROR));
		    Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    Bitmap bm;
		    
		    if (pressed){
		    	if (isSnooze) bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_press_snooze);
		    	else bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_press);
		    }
		    else{
		    	if (isSnooze) bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_snooze);
			    else bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz);
		    }
		    
		    Bitmap outerBitmap;
		    
		    if (isSnooze) outerBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_spolja_snooze);
		    else outerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_spolja);
		    
		    // height-2*blurDim must stay at least 1 px, since Bitmap.createBitmap rejects smaller
		    // sizes.
		    Bitmap senka=getResizedBitmap(bm,height-2*blurDim,height-2*blurDim);
		    Bitmap bmpSpolja=getResizedBitmap(outerBitmap,height,height);

		    Canvas canvas = new Canvas(img);
		    
		    // Drawn first so both images layer over the fill.
		    canvas.drawCircle(height/2, height/2, senka.getWidth()/2-uvlacenje, bitmapPaint);

		    canvas.drawBitmap(bmpSpolja, 0, 0, null);
		    canvas.drawBitmap(senka, blurDim, blurDim, null);
		    return img;
		}
	
	    /**
	     * Stretches bm to exactly the new size without keeping its aspect: it is drawn centred,
	     * then scaled about the centre by separate x and y ratios. The sizes are truncated to
	     * whole pixels for the new bitmap, but the ratios use the float values.
	     */
	    public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight)
	    {
	    	int intWidth=(int)newWidth;
	    	int intHeight=(int)newHeight;
            Bitmap scaledBitmap =Bitmap.createBitmap(intWidth, intHeight, Bitmap.Config.ARGB_8888);
	        float ratioX = newWidth / (float) bm.getWidth();
	        float ratioY = newHeight / (float) bm.getHeight();
	        float middleX = newWidth / 2.0f;
	        float middleY = newHeight / 2.0f;

	        Matrix scaleMatrix = new Matrix();
	        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

	        Canvas canvas = new Canvas(scaledBitmap);
	        canvas.setMatrix(scaleMatrix);
	        canvas.drawBitmap(bm, middleX - bm.getWidth()/2, middleY - bm.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
	        return scaledBitmap;
	    }
	    
	    
	    public void UcitajPodesavanja()
	    {
	    	// The current field values serve as defaults, so missing keys leave clockType and
	    	// mode24h at 0.
	    	SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
	    	clockType=settings1.getInt("CT", clockType); 
	    	mode24h=settings1.getInt("CM", mode24h);
	    }

		
		protected int PokupiId(){
			int id=0;
			Bundle b = this.getIntent().getExtras();
	        if(b!=null)
	        {
	        	id =b.getInt("idAlarma");
	        }
	        return id;
		}
		
		/**
		 * Maps a 0–100 step to a gain on a log curve, 1 - ln(100-v)/ln(100): 0→0, 50→about 0.15,
		 * 90→0.5, 99→1. A value of 100 is treated as 99, because ln(0) would make the result
		 * infinite.
		 */
		private float DajVolumeFloat(int volume){
			double volumeFloat=0;
			volume=(volume==100)?99:volume;
			volumeFloat= (1 - (Math.log(100 - volume)
	                / Math.log(100)));
			return (float)volumeFloat;
		}
		
		private void StopSong(){
			if (mediaPlayer!=null){
				if (mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				// Release and null together make the next PlaySong build a new player.
				mediaPlayer.release();
				mediaPlayer=null;
			}
			
		}
		
		private void PauseSong(){
			if (mediaPlayer!=null){
				if (mediaPlayer.isPlaying()){
					// The player is kept, so PlaySong on resume only calls start() again.
					mediaPlayer.pause();
				}
			}
			
		}
		
		private void UvecajVolume(){
			
			// Clamped like DajVolumeFloat does, so the loop still ends at the top step.
			if (volumeSeek==100){
				volumeSeek=99;
			}
			
			if (currVolume<volumeSeek){
				currVolume++;
				volume=DajVolumeFloat(currVolume);
				if (mediaPlayer!=null && mediaPlayer.isPlaying()){
					mediaPlayer.setVolume(volume, volume);
			    	// The next step is posted only while the player is actually playing.
			    	mHandler.postDelayed(setTime, timerTimeMS);
				}
				Log.d("Uvecavam volume",Integer.toString(currVolume));
			}
			else{
				stopRepeatingTask();
				Log.d("Uvecavam volume","Stopiram reeating task");
			}
		}
		

		
		/**
		 * The clock and auto-dismiss timer always start. Vibration ignores silent mode. Sound
		 * plays only when the ringer is normal or the alarm allows playing in silent mode, and its
		 * level is above 0.
		 */
		private void StartujSignalizaciju(){
			UpaliTajmerAutodismissAndTime();
				Log.d("StartujSignalizaciju", "VolumeSeek: "+Integer.toString(volumeSeek));
				if (vibracija==1) StartujVibraciju();
				if ((isInSilent==false || playInSilent==1) && volumeSeek!=0){
					PlaySong(pesma);
					if (increasing==1) {
						startRepeatingTask();
					}
					Log.d("StartujSignalizaciju", "VolumeSeek: "+Integer.toString(volumeSeek));
				}
		}
		private void StopirajSignalizaciju(){
			if (vibracija==1) StopirajVibraciju();
			// Uses the same condition as StartujSignalizaciju, so only what was started gets
			// stopped.
			if ((isInSilent==false || playInSilent==1) && volumeSeek!=0){
				StopSong();
				if (increasing==1) {
					stopRepeatingTask();
				}
			}
			StopirajTajmerAutodismiss();
		}
		private void PauzirajSignalizaciju(){
			if (vibracija==1) StopirajVibraciju();
			if ((isInSilent==false || playInSilent==1) && volumeSeek!=0){
				PauseSong();
				if (increasing==1) {
					stopRepeatingTask();
				}
			}
			StopirajTajmerAutodismiss();
		}
		
		/**
		 * A new player first tries the alarm's own URI; if setting it fails, it falls back to the
		 * system default alarm tone. If prepare then fails, the player is replaced by the bundled
		 * alarm1 resource on the music stream, which the alarm-stream volume raise does not
		 * affect. Playback loops at the current gain. An existing player is only resumed.
		 */
		private void PlaySong(String pesma){
			Log.d("Volume u playSong",Float.toString(volume));
			
			if (mediaPlayer==null){
    			mediaPlayer= new MediaPlayer();
    			if (mediaPlayer.isPlaying()){
    				mediaPlayer.stop();
    			}
    			mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				Uri song = Uri.parse(pesma);
				boolean proso=true;
				try {
					mediaPlayer.setDataSource(this,song);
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
				
				
				if (!proso){
					Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
					try {
						mediaPlayer.setDataSource(this,alert);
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
				
				if (!proso){
					StopSong();
					mediaPlayer=MediaPlayer.create(this, R.raw.alarm1);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);	
				}
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setLooping(true);
    			mediaPlayer.start();
			}
			else{
				if (!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}
			}
		}
		

		
	    /**
	     * commit() writes synchronously before onCreate continues.
	     */
	    public void UpisiDozvolu(boolean doz)
		{
			SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("DNA", doz);
			editor.commit();
		}
	    
		private void UpaliTajmerAutodismissAndTime(){
			// Cancels any earlier timer so only one ticks at a time.
			StopirajTajmerAutodismiss();
			myTimerUgasi = new Timer();
			// Fires at once and then every 1000 ms on the Timer's own thread, which is why SetTime
			// and Unisti hand work to the UI thread. A 2-minute auto-dismiss fires after 120
			// ticks.
			myTimerUgasi.schedule(new TimerTask() {
			              @Override
			              public void run() {
			            	  SetTime();
			            	  if (autoDismissDuration !=0){
					            	  autoDismissCurr++;
					            	  if (autoDismissCurr>=autoDismissDurationSec){
					            		  Unisti();  
					            	  }
				            	  }
			            }

			}, 0, 1000);
		}		
		
	    protected void Unisti(){
	    	runOnUiThread(unisti);
	    }
	    
		/**
		 * Stops the timer first so no further ticks follow, then dismisses with the current
		 * date-time as the stored auto-dismiss value.
		 */
		private Runnable unisti = new Runnable() {
			@Override
			public void run() {
				StopirajTajmerAutodismiss();
		        Calendar cal = Calendar.getInstance();
		        String vreme = mojFormatDatum.format(cal.getTime());
		        Dismiss(vreme);
				finish();
		    }
		};
	    
	    protected void SetTime(){
	    	runOnUiThread(set_time);
	    }
		
		private Runnable set_time = new Runnable() {
			@Override
			public void run() {
		      Calendar cal = Calendar.getInstance();
		      String vreme = formatVreme.format(cal.getTime());
		      tvVreme.setText(vreme);
		    }
		};
		
		private void StopirajTajmerAutodismiss(){
			if (myTimerUgasi!=null){
				myTimerUgasi.cancel();
				myTimerUgasi=null; 
			}
			
		}
		
		private void SetMaxVolumeAudio(){
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			// Only the level from before the first raise is kept; a later resume finds the maximum.
			if (currentVolume < 0)
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			// FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change from playing feedback sound or
			// vibration.
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume,
			AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		
		private void GetSilentMode(){
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			Log.d("Volumedefault",Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
			
			// Both silent and vibrate ringer modes count as silent.
			if (audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
				isInSilent=false;
			}
			else{
				isInSilent=true;
			}
		}
		
		private void SetPreviousVolumeAudio(){
				AudioManager audioManager2 = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager2.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		
/**
 * Shows the next future active alarm or, if there is none, removes the shared notification.
 */
private void NotifyNextAlarm(){	
		
	Alarm a=DajSledeciAlarm();
	if (a != null){
		ShowNotification(a);	
	}
	else{
		CancelNotification();
	}	
}

private void ShowNotification(Alarm a){	
	
	Calendar cal=Calendar.getInstance();
	cal.setTimeInMillis(a.getZakazanU());
	SimpleDateFormat mojFormatdatum =new SimpleDateFormat("EEE dd.MM.yyyy");
	String vreme = mojFormatVremeString.format(cal.getTime());
	String datum=mojFormatdatum.format(cal.getTime());
	vreme="Next alarm set for "+vreme+" "+datum;			

	// All notifications here use id 5647, so each one replaces the one shown before.
	int mId=5647;
    // Ongoing and not auto-cancelled, so it stays until replaced or cancelled; setWhen(0) hides
    // the time.
    NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this).setSmallIcon(R.drawable.alarm_icon_not).setContentTitle("Alarm clock").setOngoing(true).setAutoCancel(false).
    setPriority(Notification.PRIORITY_MAX).setWhen(0).setContentText(vreme);
    Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);

	// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and replaces its extras on
	// each call.
	PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	mBuilder.setContentIntent(pending);
	Notification not=mBuilder.build();
	
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    mNotificationManager.notify(mId, not);
}
private void ShowExpiredNotification(Alarm a){	
	
	Calendar cal=Calendar.getInstance();
	cal.setTimeInMillis(a.getZakazanU());
	SimpleDateFormat mojFormatdatum =new SimpleDateFormat("EEE dd.MM.yyyy");
	String vreme = mojFormatVremeString.format(cal.getTime());
	String datum=mojFormatdatum.format(cal.getTime());
	vreme="Alarm at "+vreme+" "+datum+" expired";			

	int mId=5647;
    NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this).setSmallIcon(R.drawable.alarm_icon_not).setContentTitle("Alarm expired").
    setOngoing(true).setAutoCancel(false).setPriority(Notification.PRIORITY_MAX).setWhen(0).setContentText(vreme);
    Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);

	PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	mBuilder.setContentIntent(pending);
	Notification not=mBuilder.build();
	
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    mNotificationManager.notify(mId, not);
}
private void ShowSnoozedNotification(Alarm a){	
	Calendar cal=Calendar.getInstance();
	cal.setTimeInMillis(a.getZakazanU());
	String vreme = mojFormatVremeString.format(cal.getTime());
	vreme="Alarm at "+vreme+" snoozed";			
	// The same calendar is reused for the snooze end, formatted with seconds.
	cal.setTimeInMillis(a.getSnozeTimeMiliseconds());
	String doVreme =formatVreme.format(cal.getTime());
	doVreme="Until "+doVreme;
	
	int mId=5647;
    NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(this).setSmallIcon(R.drawable.alarm_icon_not).setContentTitle(vreme).setOngoing(true).setAutoCancel(false).setPriority(Notification.PRIORITY_MAX).setWhen(0).setContentText(doVreme);
    Intent resultIntent = new Intent(this, AlarmSnoozing.class);
    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // AlarmSnoozing receives the alarm id through the same "idAlarma" extra this screen reads.
    resultIntent.putExtra("idAlarma",a.getIdAlarm());
	PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	mBuilder.setContentIntent(pending);
	Notification not=mBuilder.build();
	
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    mNotificationManager.notify(mId, not);
	
	
}

private void CancelNotification(){
	int mId=5647;
	NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	mNotificationManager.cancel(mId);
}


/**
 * Keeps only active alarms whose zakazanU is strictly after now, then returns the earliest; on
 * ties the one that comes first in the list wins. Returns null when there is no such alarm.
 */
private Alarm DajSledeciAlarm(){
	Alarm a=null;
	ArrayList<Alarm> alarmi=themeBaza.getAllActiveAlarms();
	if (alarmi.size()>0){
		Calendar najkraceVreme=Calendar.getInstance();
		Calendar zakazanoVreme=Calendar.getInstance();
		Calendar trenutnoVreme=Calendar.getInstance();
		ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
		for (int i=0;i<alarmi.size();i++){
			zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
			if (zakazanoVreme.after(trenutnoVreme)){
				alarmiNeistekli.add(alarmi.get(i));
			}
		}
		if (alarmiNeistekli.size()>0){
			zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			a=alarmiNeistekli.get(0);	
			for (int i=0;i<alarmiNeistekli.size();i++){
					zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
					if (zakazanoVreme.before(najkraceVreme)){
						najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
						a=alarmiNeistekli.get(i);
					}
				}	
		}
	}

return a;
}

}
