/*
 * Runs a ringing alarm screen that the user stops by picking the right answer to a random
 * arithmetic problem from four buttons. onCreate reads display settings, the theme and the alarm
 * record named by the intent's "idAlarma" extra, writes the first problem and links the
 * animations: a right answer plays a hit animation that ends in Dismiss, and two wrong answers
 * swap in a new problem. onResume raises the alarm stream to maximum and starts sound, vibration
 * and a one-second Timer; onPause pauses them and onDestroy stops them and restores the saved
 * volume. Dismiss either reschedules a repeating alarm through AlarmManager or marks the alarm
 * inactive, and the optional snooze button schedules a one-shot alarm some minutes ahead. The
 * Timer refreshes the clock text and, after the alarm's auto-dismiss minutes, dismisses on the UI
 * thread.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Back presses are swallowed, so the screen closes only through a right answer, snooze or the
 * auto-dismiss timer.
 */
public class DismissMath extends Activity{
    /**
     * Created on the main thread in onCreate; it posts the setTime volume-ramp steps.
     */
    private Handler mHandler;
    private Button btnSnooze;
    /**
     * Theme colour that tints the snooze button and decides whether its text is drawn black or
     * white.
     */
    private int bojaSati=0;
    /**
     * True only when the alarm's getSnoozeActive() is 1; otherwise the snooze button gets neither
     * a drawn background nor a click listener.
     */
    private boolean snoozeActive=false;
    /**
     * Filled by PokupiId; it stays 0 when the intent carries no extras.
     */
    private int idAlarma=0;
    private Alarm currentAlarm;
    private ThemeDBDataSource themeBaza=null;
	private Animation animShake, animFadeOut, animHit, animPromenaOut,animPromenaIn;
	/**
	 * Wrong taps on the current problem; onClick ignores taps once it reaches 2, and the shake
	 * listener then swaps the problem and resets it to 0.
	 */
	private int brojGresaka=0;
	/**
	 * prvi and drugi are the operands of the shown problem and treci is its correct result, which
	 * onClick compares with the tapped number.
	 */
	int  operacija=0, prvi=2, drugi=5,treci=0;
	private String izraz="";
	/**
	 * Operation codes 0, 1 and 2, shuffled on every new problem.
	 */
	ArrayList<Integer> operacije;
	/**
	 * The four answer buttons; button i gets the i-th entry of the shuffled answer list.
	 */
	private ArrayList<Button> buttons;
	private TextView tvProblem;
	// DODATAK GAMIFIKACIJE
	private boolean[] repeatBool=new boolean[7];
	/**
	 * Dismiss and SetujAlarm branch on rep.GetRepeat() being 0 to tell a one-time alarm from a
	 * repeating one.
	 */
	private Repeat rep;
	
	// Svsta za puštanje pesme
	 private MediaPlayer mediaPlayer=null;
	 /**
	  * Sound location as a URI string, parsed in PlaySong.
	  */
	 private String pesma="";
	 /**
	  * Replaced in onCreate by the alarm's getIncMelodyDur value; spread over volumeSeek steps it
	  * sets the ramp step delay.
	  */
	 private float  increasingDurationSec=30f;
	 /**
	  * Target volume step on the 0..100 scale DajVolumeFloat takes; 0 means no sound is played at
	  * all.
	  */
	 private int volumeSeek=0;
	 /**
	  * Current ramp step; it starts at 1 and UvecajVolume raises it by one until it reaches
	  * volumeSeek.
	  */
	 private int currVolume=1;
	 private float  volume=0;
	 /**
	  * Delay between ramp steps, derived in onCreate.
	  */
	 private int timerTimeMS=0;
	 /**
	  * 1 turns on the rising-volume ramp.
	  */
	 private int increasing=0;
	 /**
	  * 1 turns on vibration.
	  */
	 private int vibracija=0;
	 /**
	  * Keeps startRepeatingTask from posting a second ramp chain while one is running.
	  */
	 private boolean startHandler=false;
	 private Vibrator v = null;
	  
	 // Automatski ugasi signalizaciju
	 private int autoDismissDuration=2;
	 /**
	  * Tick count the Timer must reach; recomputed in onCreate from the alarm's setting.
	  */
	 private int autoDismissDurationSec=autoDismissDuration*60;
	 /**
	  * One-second ticks counted so far; restarting the Timer does not reset it, so time before a
	  * pause still counts.
	  */
	 private int autoDismissCurr=0;
	 private Timer myTimerUgasi=null;
	 
	 /**
	  * 1 plays the sound even when the ringer mode is not normal.
	  */
	 private int playInSilent=0;
	 /**
	  * Set once in onCreate by GetSilentMode, so later ringer changes are not seen.
	  */
	 private boolean isInSilent=false;
	 
	 private TextView tvVreme;
	 
	 /**
	  * All picked in onCreate from mode24h: 24-hour patterns when it is 1, 12-hour patterns with
	  * an AM/PM marker otherwise.
	  */
	 private SimpleDateFormat formatVreme, mojFormatDatum, formatVremeFix, formatVremeFixAMPM,mojFormatVremeString;
	 /**
	  * Read from the "Podesavnja" preferences under keys "CT" and "CM"; clockType selects the
	  * theme row.
	  */
	 private int clockType, mode24h;
	 
	 /**
	  * -1 means no level saved yet; onDestroy writes the saved level back to the alarm stream.
	  */
	 private int currentVolume=-1;
	 
	 /**
	  * 0 means unlimited snoozes: the counter is hidden and each click snoozes.
	  */
	 private int maxNumberOfSnoozes=2;
	 private int currNumberOfSnoozes=0;
	 // Advanced
	 private int advanced=1;
	 private int increasingMelodyDuration=0;
	 
	 private float density=1.0f;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Keeps the screen on, turns it on and shows the window above the lock screen, so the alarm
       // is visible on a sleeping or locked device.
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
       // The application object has to be a SoftAlarmClock, or this cast throws.
       density = ((SoftAlarmClock) this.getApplication()).getDensity();
       // Stores false under "DNA" in the "Podesavnja" preferences before anything else is set up.
       UpisiDozvolu(false);
       GetSilentMode();
       LayoutInflater flater = getLayoutInflater();
       final View llGlavni= flater.inflate(R.layout.layout_dismiss_math, null);
       setContentView(llGlavni);
       final LinearLayout layChange=(LinearLayout)llGlavni.findViewById(R.id.layoutChange);
       
       // Must run before the formats and theme are chosen, since those depend on mode24h and
       // clockType.
       UcitajPodesavanja();
       // Values 0, 1 and 2 are copied; any other clockType falls back to theme row 0.
       int clockTypeBaza=0;
       if(clockType==0){
    	   clockTypeBaza=0;
       }else if(clockType==1){
    	   clockTypeBaza=1;
       }else if (clockType==2){
    	   clockTypeBaza=2;
       }
       if(mode24h==1){
    	   formatVreme=new SimpleDateFormat("HH:mm:ss");
    	   formatVremeFix=new SimpleDateFormat("HH:mm");
    	   mojFormatVremeString=new SimpleDateFormat("HH:mm");
    	   mojFormatDatum=new SimpleDateFormat("EEEE, dd. MMM. yyyy. HH:mm:ss",Locale.ENGLISH);
       }else{
    	   formatVreme=new SimpleDateFormat("hh:mm:ss aa",Locale.ENGLISH);
    	   formatVremeFix=new SimpleDateFormat("h:mm");
    	   mojFormatVremeString=new SimpleDateFormat("h:mm aa",Locale.ENGLISH);
    	   mojFormatDatum=new SimpleDateFormat("EEEE, dd. MMM. yyyy. h:mm:ss aa",Locale.ENGLISH);
       }
       formatVremeFixAMPM=new SimpleDateFormat("aa",Locale.ENGLISH);
       mHandler = new Handler();
       themeBaza=new ThemeDBDataSource(this);
		themeBaza.open();
		Theme t=themeBaza.getItemThemeAkt(clockTypeBaza);
		// Theme type 0 takes its digit colour, the others take their hour colour.
		if(clockTypeBaza==0){
	 		   bojaSati=t.getCifreBoja();
	 	   }else{
	 		   bojaSati=t.getSatiBoja();
	 	   }
		// With BOTTOM_TOP the first colour sits at the bottom, so the theme background fades to
		// black toward the top.
		int tmp[]={t.getPozadinaBoja(),Color.BLACK};
		GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,tmp);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // setBackground exists from API 16; older systems need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            llGlavni.setBackground(gd);
          else
        	  llGlavni.setBackgroundDrawable(gd);

     // Shadow radii are multiplied by the display density so they look alike on every screen.
     final float densityDpi = getResources().getDisplayMetrics().density;
     TextView tvNaziv=(TextView)findViewById(R.id.tvNaziv);
     tvNaziv.setShadowLayer(2*densityDpi, 1,1, Color.BLACK);
    	 TextView tvNazivVreme=(TextView)findViewById(R.id.tvNazivVreme);
    	 tvNazivVreme.setShadowLayer(5*densityDpi, 1,1,Color.BLACK);
    	 TextView tvNazivVremeAMPM=(TextView)findViewById(R.id.tvNazivVremeAMPM);
    	 tvNazivVremeAMPM.setShadowLayer(5*densityDpi, 1,1,Color.BLACK);
     TextView tvSnoozeBroj=(TextView)findViewById(R.id.tvSnoozeBroj);
     tvSnoozeBroj.setShadowLayer(3*densityDpi, 0, 0, Color.WHITE);
     tvVreme=(TextView)findViewById(R.id.tvVreme);
     tvVreme.setShadowLayer(5*densityDpi, 0,0, Color.WHITE);
     
     tvProblem=(TextView)findViewById(R.id.tvProblem);
     tvProblem.setShadowLayer(5*densityDpi, 0, 0, Color.WHITE);
     // Stays empty until the snooze button's layout pass knows its size and adds the drawn
     // bitmaps.
     final StateListDrawable states = new StateListDrawable();
     btnSnooze=(Button)findViewById(R.id.btnSnooze);
     
   //Napuni sve podatke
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
     // The Timer ticks once a second, so 5 minutes becomes 300 ticks.
     autoDismissDurationSec=autoDismissDuration*60;
     advanced=currentAlarm.getAdvanced();
     increasingMelodyDuration=currentAlarm.getIncMelodyDur();
     increasingDurationSec=increasingMelodyDuration;
     int hour = currentAlarm.getSati();
     int minute = currentAlarm.getMinuti();
     // Today's date with the alarm's hour and minute, used only to format the title time.
     Calendar calendarPod = Calendar.getInstance();
     calendarPod.set(Calendar.HOUR_OF_DAY, hour);
     calendarPod.set(Calendar.MINUTE, minute);
     String vremeGeneral=formatVremeFix.format(calendarPod.getTime());
     String alarmName=currentAlarm.getImeAlarma();
	// Napuni naziv alarma   
	alarmName="'"+alarmName+"'";
     tvNaziv.setText(alarmName);
     tvNazivVreme.setText(vremeGeneral);
     // The separate AM/PM label is filled only when mode24h is 0.
     if(mode24h==0){
    	String ampm=formatVremeFixAMPM.format(calendarPod.getTime());
 	   tvNazivVremeAMPM.setText(ampm);
     }else{
    	 tvNazivVremeAMPM.setVisibility(View.GONE);
     }
     currNumberOfSnoozes=currentAlarm.getSnozeNumCur();
     // Shows the snoozes left, e.g. 3 allowed and 1 used shows "2"; with no limit the counter is
     // hidden.
     if(maxNumberOfSnoozes>0){
   	   int snoozesLeft=maxNumberOfSnoozes-currNumberOfSnoozes;
   	   tvSnoozeBroj.setText(Integer.toString(snoozesLeft));
     }else{
   	   tvSnoozeBroj.setVisibility(View.INVISIBLE);
     }
     
     // DODATAK GAMIFIKACIJE
	rep=new Repeat(repeat);
	// ZAPOCINJEM PUSTANJE ALARMA
	
	 pesma=currentAlarm.getPutanjaPesme();
	 volumeSeek=currentAlarm.getVolumeSeek();
	 // A ramp starts from step 1, about 0.002 through DajVolumeFloat; otherwise playback starts at
	 // the full target.
	 if(increasing==1){
		 volume=DajVolumeFloat(currVolume);
	 }else{
		 volume=DajVolumeFloat(volumeSeek);
	 }
	 // Ramp step delay is the ramp length divided by the number of steps, e.g. 30 s over
	 // volumeSeek 60 gives 0.5 s, so timerTimeMS is 500.
	 float seconds=(increasingDurationSec)/(volumeSeek);
	 timerTimeMS=(int) (seconds*1000);
	 Log.d("VolumeSeek", Integer.toString(volumeSeek));
	 Log.d("TimerTimeFloat", Float.toString(seconds));
	 Log.d("TimerTime", Integer.toString(timerTimeMS));
     
	 // Must be filled before UpisiIzraz, which labels these buttons by index.
	 buttons= new ArrayList<Button>();
			 buttons.add((Button)llGlavni.findViewById(R.id.btnMem0));
			 buttons.add((Button)llGlavni.findViewById(R.id.btnMem1));
			 buttons.add((Button)llGlavni.findViewById(R.id.btnMem2));
			 buttons.add((Button)llGlavni.findViewById(R.id.btnMem3));
		
	 operacije = new ArrayList<Integer>();
			 operacije.add(0); //sabiranje
			 operacije.add(1); // oduzimanje
			 operacije.add(2); //mnozenje
	 
	 // Writes the first problem; tvProblem and buttons must already be set.
	 UpisiIzraz();
	 
	 		animShake = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
			animHit= AnimationUtils.loadAnimation(this, R.anim.anim_hit);
			animFadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_math_alpha);
			animPromenaOut=AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_out);
			animPromenaIn=AnimationUtils.loadAnimation(this, R.anim.anim_help_alpha_in);
	 
			// The new problem is written while the layout is faded out, then it fades back in.
			animPromenaOut.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			UpisiIzraz();
			layChange.startAnimation(animPromenaIn);
		}
		});
		
			// Re-enables the buttons that were disabled when the swap began.
			animPromenaIn.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			for(int i=0;i<buttons.size();i++){
				buttons.get(i).setEnabled(true);
	    	}
		}
		});
			
			// onClick has already raised brojGresaka before the shake ends, so the second wrong
			// answer triggers the swap here, with the buttons disabled until the fade-in ends.
			animShake.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d("AnimacijaShake", "KRAJ");
					Log.d("BrojGresaka", Integer.toString(brojGresaka));
					if(brojGresaka==2){
						for(int i=0;i<buttons.size();i++){
							buttons.get(i).setEnabled(false);
				    	}
						layChange.startAnimation(animPromenaOut);
						brojGresaka=0;
					}
				}
				});
			
			
			// Buttons are disabled as soon as the hit starts so no further taps count; its end
			// dismisses with "0", the code Dismiss treats as a user dismissal.
			animHit.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			for(int i=0;i<buttons.size();i++){
				buttons.get(i).setEnabled(false);
	    	}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			 Dismiss("0");
		}
		});
		
				
			if(snoozeActive==true){
				// Width and height are 0 before layout, so the bitmaps are built in the first
				// global layout pass and the listener then removes itself so they are not rebuilt
				// on each pass.
				btnSnooze.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						Bitmap background=getImage(btnSnooze.getWidth(), btnSnooze.getHeight(),false, bojaSati, false);
						Bitmap background1=getImage(btnSnooze.getWidth(), btnSnooze.getHeight(),true, bojaSati, false);
	    				
	    				Drawable d=new BitmapDrawable(getResources(),background);
	    				Drawable d1=new BitmapDrawable(getResources(),background1);
	    				 
	    				// StateListDrawable uses the first matching entry, so the pressed state
	    				// must come before the empty set, which matches every state.
	    				states.addState(new int[] {android.R.attr.state_pressed}, d1);
	    				states.addState(new int[] {}, d);
	    				btnSnooze.setBackgroundDrawable(states);
	    				// removeOnGlobalLayoutListener exists from API 16; older systems use
	    				// removeGlobalOnLayoutListener.
	    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    					
	    				    btnSnooze.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	    				} else {
	    					btnSnooze.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    				}
	    				// Proveravam da li je alarm onemogucen
	    				if((maxNumberOfSnoozes>0)&&(currNumberOfSnoozes>=maxNumberOfSnoozes)){
	    			   		btnSnooze.setAlpha(.5f);
	    			   		btnSnooze.setText("NO SNOOZE");
	       				}
	    				
	    				// Text and glow colour are chosen to contrast with the tint.
	    				if(isBrightColor(bojaSati)){
	    					btnSnooze.setTextColor(Color.BLACK);
	    					btnSnooze.setShadowLayer(3*density, 0, 0, Color.BLACK);
	    				}else{
	    					btnSnooze.setTextColor(Color.WHITE);
	    					btnSnooze.setShadowLayer(3*density, 0, 0, Color.WHITE);
	    				}
					}
				});
				btnSnooze.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// A positive limit snoozes only while snoozes are left; 0 snoozes every
						// time.
						if(maxNumberOfSnoozes>0){
		    				if(currNumberOfSnoozes<maxNumberOfSnoozes){
		    					SetujSnoozeAlarm(currentAlarm);
		    				}
		    			}else{
		    				// setuj snooze alarm
		    				SetujSnoozeAlarm(currentAlarm);
		    			}
					}
				});
			}
			
			// Uses notification id 5647, the same id as the next-alarm and snooze notifications,
			// so it replaces whichever is shown.
			ShowExpiredNotification(currentAlarm);
   }
   
   /**
    * Perceived brightness is sqrt(.241 R² + .691 G² + .068 B²) against a threshold of 200; alpha
    * is ignored apart from the fully transparent case. White gives 255 and counts as bright;
    * yellow (255,255,0) gives about 246, bright; pure red gives about 125, not bright.
    */
   public static boolean isBrightColor(int color) {
       // Color.TRANSPARENT is the int 0, which counts as bright; opaque black is a different int
       // and goes through the formula.
       if (Color.TRANSPARENT == color) {
           return true;
       }

       boolean rtnValue = false;
       int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
       
       int brightness =(int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
				                  * rgb[1] * .691 + rgb[2] * rgb[2] * .068);
       if (brightness >= 200) {
           rtnValue = true;
       }
       return rtnValue;
   }
   
   /**
    * autoDiss is "0" for a right answer, or the formatted time when the auto-dismiss timer fired,
    * which is stored on the alarm. For a repeating alarm SetujAlarm saves the new schedule before
    * NotifyNextAlarm reads all active alarms, so the notice shows that new time.
    */
   private void Dismiss(String autoDiss){

		if(rep.GetRepeat()!=0){
			Log.d("Dissmis button", "Repeat aktivan setujem glavni alarm");
			if(autoDiss.compareTo("0")!=0){
				currentAlarm.setAutodismiss(autoDiss);
			}
			SetujAlarm(currentAlarm);
			NotifyNextAlarm();
		}else{
			Log.d("Dismiss button", "Repeat nije aktivan. Izlaz.");
			if(autoDiss.compareTo("0")!=0){
				currentAlarm.setAutodismiss(autoDiss);
			}
    		// A one-time alarm has its snooze state cleared and is marked inactive before saving,
    		// so DajSledeciAlarm no longer sees it.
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
    * Each operation has a one-in-three chance via the shuffle. Operands for + and - are 1..100
    * with the larger first, e.g. 37 and 82 give "82 - 37 = ?" with result 45, so subtraction is
    * never negative; for x both are 1..10.
    */
   private void UpisiIzraz(){
		ArrayList<Integer> resenja=new ArrayList<Integer>();
		// rades nasumicni izbor i po tom nasumicnom izboru
		  Collections.shuffle(operacije);
	   int operacija= operacije.get(0);

	   /* Switch (operacija):
	    * 0 - sabiranje
	    * 1- oduzimanje
	    * 2- mnozenje
	    * 
	    */
	   switch (operacija) {
	   case 0:
		case 1:
			// Math.random() is below 1, so random*100+1 truncates to a value from 1 to 100.
			int prviBroj=(int) (Math.random()*100+1);
	   		int drugiBroj=(int) (Math.random()*100+1);
	   		prvi=Math.max(prviBroj,drugiBroj);
	   		drugi=Math.min(prviBroj, drugiBroj);		break;
	case 2:
		prvi=(int) (Math.random()*10+1);
   		drugi=(int) (Math.random()*10+1);
		break;
	default:
		break;
	}
	   // UPISI TEKST!
		switch (operacija) {
		case 0:
			treci=prvi+drugi;
			izraz=Integer.toString(prvi)+" + "+Integer.toString(drugi)+" = ?";				
			break;
		case 1:
			treci=prvi-drugi;
			izraz=Integer.toString(prvi)+" - " +Integer.toString(drugi)+" = ?";				
			break;
		case 2:
			treci=prvi*drugi;
			izraz=Integer.toString(prvi)+" x "+Integer.toString(drugi)+" = ?";				
			break;
		default:
			break;
		}
		
		// Resenja
		int resenje1=0, resenje2=0, resenje3=0;
		// Only a sum can exceed 100, up to 200; decoys are then drawn from 1..200, otherwise from
		// 1..100.
		if(treci>100){
			resenje1=(int) (Math.random()*200+1);
			resenje2=(int) (Math.random()*200+1);
			resenje3=(int) (Math.random()*200+1);
		}else{
			resenje1=(int) (Math.random()*100+1);
			resenje2=(int) (Math.random()*100+1);
			resenje3=(int) (Math.random()*100+1);
		}
		
		resenja.add(treci);
		resenja.add(resenje1);
		resenja.add(resenje2);
		resenja.add(resenje3);
		// Shuffling puts the right answer on a random one of the four buttons; onClick compares
		// numbers, so a decoy equal to treci is accepted as well.
		Collections.shuffle(resenja);
		
		tvProblem.setText(izraz);
		for (int i=0;i<buttons.size();i++){
	    	buttons.get(i).setText(Integer.toString(resenja.get(i)));
	    	
	    }
	}
   
   
 	/**
 	 * Reads the tapped button's number back from its label. A right answer fades the other three
 	 * buttons and plays the hit animation on the tapped one; a wrong one shakes it and counts the
 	 * miss.
 	 */
 	public void onClick(View v) {
 		if(v instanceof Button){
 			Button b=(Button)v;
 			int brojDugme=Integer.parseInt(b.getText().toString());
 			if(brojGresaka<2){
 			    	if(brojDugme==treci){
 			    		for (int i=0;i<buttons.size();i++){
 			    			if(buttons.get(i).getId()!=b.getId()){
 			    				buttons.get(i).startAnimation(animFadeOut);
 			    			}else{
 			    				buttons.get(i).startAnimation(animHit);
 			    			}
 			    		}
 			    	}else{
 			    		b.startAnimation(animShake);
 			    		brojGresaka++;
 			    }
 				}
 			Log.d("Button", "Clicked");
 		}
 		
 	}

 	
	/* Kod pravljenja novog alaraje 2 slucaja : 
	 * 
	 * 1. Alarm se poklapa danu, a vreme mora da bude vece od trenutnog za
	 * 2. Bilo koji dan posle danasnjeg
	 */

	private void SetujAlarm(Alarm a){
		int idAlarmaRec=a.getIdAlarm();
		// Postavio sam prvo da alarm ne snoozuje
		a.setIsSnoozing(0);
		a.setSnozeTimeMiliseconds(0);
		a.setSnozeNumCur(0);
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		intent.putExtra("idAlarma",idAlarmaRec);
		Calendar cal=Calendar.getInstance();
		int days=0;
    	cal.set(Calendar.HOUR_OF_DAY, a.getSati());
    	cal.set(Calendar.MINUTE, a.getMinuti());
    	cal.set(Calendar.SECOND,0);
    	// Dodatak za repeat
    	// Ukoliko je vreme alarma je manje od trenutnog vremena
    	Log.d("ADD DAY",Integer.toString( rep.ProvaliRepeat(cal)));
       	Calendar trenutnoVreme=Calendar.getInstance();
       	
    	if(cal.getTimeInMillis()<trenutnoVreme.getTimeInMillis()){
    		// Ukoliko alarm nije ponavljajuci
    		if(rep.GetRepeat()==0){
    			days=1;
    			cal.add(Calendar.DAY_OF_MONTH, 1);
    		}else{
    			// PRoveravam repeat i u odnosu na to podešavam
    			days=rep.ProvaliRepeat(cal);
    			cal.add(Calendar.DAY_OF_MONTH, days);
    		}
    		}else{
    			// Vreme alarma je vece od trenutnog vremena
    			// provera repeat
    			if(rep.GetRepeat()!=0){
    				if(rep.ProveriPodeseniDan(cal)==false){
    					days=rep.ProvaliRepeat(cal);
    					cal.add(Calendar.DAY_OF_MONTH, days);
    				}
    			}    			
    	}
    	
    	// The alarm id doubles as the request code, and the receiver gets the same id as its
    	// "idAlarma" extra.
    	PendingIntent sender = PendingIntent.getBroadcast(this, idAlarmaRec, intent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		// The stored time is what DajSledeciAlarm and the notifications read later.
		a.setZakazanU(cal.getTimeInMillis());
		themeBaza.azurirajAlarm(a);	
		
		// Time left comes from day-of-year, hour and minute differences with borrowing. From day
		// 100 23:50 to day 101 06:30: days 1, hours -17, minutes -20; minutes become 40 and hours
		// -18, then hours become 6 and days 0, giving "6 h 40 min".
		int daniT=trenutnoVreme.get(Calendar.DAY_OF_YEAR);
		int satiT=trenutnoVreme.get(Calendar.HOUR_OF_DAY);
		int minutiT=trenutnoVreme.get(Calendar.MINUTE);
		
		int daniP=cal.get(Calendar.DAY_OF_YEAR);
		int satiP=cal.get(Calendar.HOUR_OF_DAY);
		int minutiP=cal.get(Calendar.MINUTE);
		
		daniP=daniP-daniT;
		// Handles the year change: day 365 to day 1 gives -364, plus a 365-day year gives 1.
		if (daniP<0)
			daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
		satiP=satiP-satiT;
		minutiP=minutiP-minutiT;
		
		if(minutiP<0){
			satiP--;
			minutiP=60+minutiP;
		}
		
		if(satiP<0){
			daniP--;
			satiP=24+satiP;
		}
		Log.d("Dani,  Sati, Minuti", Integer.toString(daniP)+", "+Integer.toString(satiP)+", "+Integer.toString(minutiP));
		if(daniP==0&&satiP==0){
			Toast.makeText(this, "Time remaining: "+ Integer.toString(minutiP)+" min", Toast.LENGTH_LONG).show();
		}else if(daniP==0&&satiP>0){
			Toast.makeText(this, "Time remaining: "+Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ", Toast.LENGTH_LONG).show();
		}
		else{
			Toast.makeText(this, "Time remaining: "+Integer.toString(daniP)+" d " +Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ", Toast.LENGTH_LONG).show();
		}
		// finish only asks for the activity to close; the caller's code after this call still
		// runs.
		finish();
	}
	
	 /**
	  * Marks the alarm as snoozing, counts the snooze and rings again snoozeDuration minutes from
	  * now, e.g. 10 minutes at 07:05 rings at 07:15. It does not check the limit; the click
	  * listener does.
	  */
	 private void SetujSnoozeAlarm(Alarm a){
			int idAlarmaRec=a.getIdAlarm();
			// Postavio sam prvo da je alarm u snooze modu
			a.setIsSnoozing(1);
			// Povecavam broj pojavljivanja snooze-a za 1
			int snoozedTimeCur=a.getSnozeNumCur();
			snoozedTimeCur++;
			a.setSnozeNumCur(snoozedTimeCur);
	    	Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
	    	intent.putExtra("idAlarma",idAlarmaRec);
	    	// Setujem novo zakazano vreme kao trenutno + snooze duration
	    	Calendar cal=Calendar.getInstance();
	    	Log.d("Snoozeduration", Integer.toString(a.getSnoozeDuration()));
	    	cal.add(Calendar.MINUTE, a.getSnoozeDuration());
	    	
	    	// Must be set before ShowSnoozedNotification, which reads this time for its "Until"
	    	// text.
	    	a.setSnozeTimeMiliseconds(cal.getTimeInMillis());
	    	themeBaza.azurirajAlarm(a);
	    	// Setuj dugme za buduce vreme
	        PendingIntent sender = PendingIntent.getBroadcast(this, idAlarmaRec, intent, PendingIntent.FLAG_ONE_SHOT);
		    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		    // Notifikacija
		    ShowSnoozedNotification(a);
		    // pokreni aktivnost za snoozing
		    Intent intentSnoozing=new Intent(this, AlarmSnoozing.class);
		    intentSnoozing.putExtra("idAlarma", idAlarmaRec);
		    startActivity(intentSnoozing);
			finish();
		}
	 
		// Pozadina dugmeta za snooze u boji sata
		private Bitmap getImage(int width, int height,boolean pressed, int boja,boolean disabled) {
			Bitmap img;
			DisplayMetrics metrics=getResources().getDisplayMetrics();
			float densityDpi = metrics.density;
			// The density cancels, so blurDim is width/10; e.g. width 300 gives blurDim 30 and
			// uvlacenje 6. The height must be more than 2*blurDim, or the inner bitmap gets a
			// non-positive size and createBitmap throws.
			float blurDim=width*densityDpi/(10*densityDpi);
			int uvlacenje=width/46;
			
			Log.d("BlurDim", Float.toString(blurDim));
			Paint paint,paint1,paint3,mPaint,mPaintAlpha;
			
			paint = new Paint();
			paint.setColor(boja);
			paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
			
			paint1= new Paint();
			paint1.setAntiAlias(true);
			paint1.setDither(true);
			paint1.setColor(boja);
			
			mPaint=new Paint();
			mPaint.setColor(Color.BLACK);
			mPaint.setAntiAlias(true);
			
			mPaintAlpha=new Paint();
			mPaintAlpha.setAlpha(80);
			
			paint3= new Paint();
			paint3.setAntiAlias(true);
			paint3.setColor(getResources().getColor(android.R.color.transparent));
			paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			
			mPaint.setShader(new RadialGradient(height/2,height/2,height/2,0x10000000, 0xF0000000, Shader.TileMode.MIRROR));
			
			img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Dodajem za press efekat
			Bitmap bm;
			if(pressed) {
				bm=BitmapFactory.decodeResource(this.getResources(), R.drawable.snooze_poz_press);
			}
			else{ bm=BitmapFactory.decodeResource(this.getResources(), R.drawable.snooze_poz);
			}
			 Bitmap bm1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.snooze_poz_spolja);
		
			Bitmap senka = getResizedBitmap(bm, height-2*blurDim,height-2*blurDim);
			Bitmap bmpSpolja=getResizedBitmap(bm1, height, height);
		
			Canvas canvas= new Canvas(img);
			// The circle shares its centre with the inset bitmap: height 120 with blurDim 30 gives
			// a 60-pixel bitmap at (30,30), centred at (60,60), and a circle of radius 30-6=24.
			canvas.drawCircle(height/2, height/2, senka.getWidth()/2-uvlacenje, paint1);
			canvas.drawBitmap(bmpSpolja, 0, 0, null);
			canvas.drawBitmap(senka, blurDim, blurDim, null);
			return img;
		}

		/**
		 * Draws the source centred on the target, then scales about the centre so it fills the
		 * target exactly. Example: 200×200 to 60×60 gives ratio 0.3 and an offset of -70, and
		 * scaling about 30 maps -70 to 0 and 130 to 60.
		 */
		public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
			int newWidth1=(int)newWidth;
			int newHeight1=(int)newHeight;

			Bitmap scaledBitmap = Bitmap.createBitmap(newWidth1, newHeight1, Bitmap.Config.ARGB_8888);

			float ratioX = newWidth / (float) bm.getWidth();
			float ratioY = newHeight / (float) bm.getHeight();
			float middleX = newWidth / 2.0f;
			float middleY = newHeight / 2.0f;

			Matrix scaleMatrix = new Matrix();
			scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

			Canvas canvas = new Canvas(scaledBitmap);
			canvas.setMatrix(scaleMatrix);
			canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
			
			return scaledBitmap;
		}

		/**
		 * The current field values serve as defaults when a key is absent.
		 */
		public void UcitajPodesavanja(){
			SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
			clockType=settings1.getInt("CT", clockType);
			mode24h=settings1.getInt("CM", mode24h);
		}
		

		
		@Override
	    public void onBackPressed() {
	    }

		private void StartujVibraciju() {
			if (v == null)
				v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// No initial delay, 400 ms on, 800 ms off; repeat index 0 loops the pattern until
			// cancel.
			long pattern[] = { 0, 400, 800 };
			v.vibrate(pattern, 0);
		}

		private void StopirajVibraciju() {
			if (v != null) {
				v.cancel();
				v = null;
			}
		}
		
		/**
		 * One ramp step; UvecajVolume posts it again while steps remain.
		 */
		private  Runnable setTime = new Runnable() {
			
			@Override
			public void run() {
				
				UvecajVolume();
				
			}
		};
		
		private void startRepeatingTask() {
			// Pending steps are dropped first, and a new chain starts only when none is marked
			// running.
			mHandler.removeCallbacks(setTime);
			if(!startHandler){
		        mHandler.postDelayed(setTime, timerTimeMS);
		        startHandler=true;
			}
		}

		private void stopRepeatingTask() {
			mHandler.removeCallbacks(setTime);
			// Clearing the flag lets the next onResume start the ramp again.
			startHandler=false;
		}
		
		protected int PokupiId(){
	   		int id=0;
	   		Bundle b= getIntent().getExtras();
	   		if(b!=null){
	   			// Bundle.getInt gives 0 when the key is missing.
	   			id=b.getInt("idAlarma");
	   		}
	   		return id;
		   	}
		
		/**
		 * Maps steps 0..99 to 0..1 on a log curve: 0 gives 0, 50 about 0.15, 90 gives 0.5, 99
		 * gives 1. 100 is lowered to 99 because ln(0) is negative infinity.
		 */
		private float DajVolumeFloat(int volume){
			int volumeInt=volume;
			
			if (volumeInt==100){
				volumeInt=99;
			}
			float vol=(float) (1-(Math.log(100-volumeInt)/Math.log(100)));
			return vol;
		}
		private void StopSong(){
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				// Released and set to null, so the next PlaySong builds a new player.
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}
		
		/**
		 * The player is kept, so PlaySong's else branch resumes it from where it paused.
		 */
		private void PauseSong(){
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		
		private void UvecajVolume(){
			// Same cap as DajVolumeFloat, so the ramp never aims for step 100.
			if(volumeSeek==100){
				volumeSeek=99;
			}
			if(currVolume<volumeSeek){
				currVolume++;
				volume=DajVolumeFloat(currVolume);
				if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
					mediaPlayer.setVolume(volume, volume);
					// The next step is posted only while music plays; e.g. 59 steps of 500 ms take
					// a ramp from step 1 to 60 in about 29.5 s.
					mHandler.postDelayed(setTime, timerTimeMS);
				}
				Log.d("Uvecavam volume", Integer.toString(currVolume));
			}else{
				stopRepeatingTask();
				Log.d("Uvecavam volume", "Stopiram reeating task");
			}
		}
		
		private void StartujSignalizaciju(){
			// The clock and auto-dismiss Timer run even when no sound plays.
			UpaliTajmerAutodismissAndTime();
			Log.d("StartujSignalizaciju", "VolumeSeek: "+Integer.toString(volumeSeek));
			if(vibracija==1){
				StartujVibraciju();
			}
			
			// Sound plays when the ringer is normal or playInSilent is 1, and only for a non-zero
			// target volume.
			if((!isInSilent)||(playInSilent==1)){
				if(volumeSeek!=0){
					PlaySong(pesma);
					if(increasing==1){
					startRepeatingTask();
				}
					Log.d("StartujSignalizaciju", "VolumeSeek: "+Integer.toString(volumeSeek));
				}
				
			}
		}
		
		private void StopirajSignalizaciju() {
			if (vibracija==1){
				StopirajVibraciju();
			}
			
			// Uses the same conditions as StartujSignalizaciju, so only what was started is
			// stopped.
			if((!isInSilent)||(playInSilent==1)){
				if(volumeSeek!=0){
					StopSong();
					if(increasing==1){
					stopRepeatingTask(); // muzika je startovana zbog increasing song melody
				}// imam uvecavanje
				}
				
			}
			StopirajTajmerAutodismiss();
		}
		
		private void PauzirajSignalizaciju(){
			if (vibracija==1){
				StopirajVibraciju();
			}
			
			// Pauses instead of releasing, so onResume continues the same sound.
			if((!isInSilent)||(playInSilent==1)){
				if(volumeSeek!=0){
					PauseSong();
					if(increasing==1){
					stopRepeatingTask(); // muzika je startovana zbog increasing song melody
				}// imam uvecavanje
				}
				
			}
			StopirajTajmerAutodismiss();
		}
		
			
			/**
			 * Tries the alarm's own URI, then the system default alarm sound if that source cannot
			 * be set. If prepare still fails, the player is released and replaced by the bundled
			 * alarm1 resource on the music stream. Playback loops at the current volume.
			 */
			private void PlaySong(String pesma){
				Log.d("Volume u playSong", Float.toString(volume));
				if(mediaPlayer==null){
					mediaPlayer=new MediaPlayer();
					if(mediaPlayer.isPlaying()){
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
					
					Uri song=Uri.parse(pesma);
					
					boolean proso=true;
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
					} catch (IOException e){
						e.printStackTrace();
						Log.d("MediaPlayer", "Unkown song1");
						proso=false;
					}
					if(proso==false){
						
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
					if(proso==false){
						StopSong();
						// MediaPlayer.create returns a player that is already prepared, so no
						// prepare call follows.
						mediaPlayer=MediaPlayer.create(this, R.raw.alarm1);
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					}
					
					mediaPlayer.setVolume(volume, volume);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					
				}else{
					// A paused player is simply resumed; its volume is left as it was.
					if(!mediaPlayer.isPlaying()){
						mediaPlayer.start();
					}
				}
			}
			
			public void UpisiDozvolu(boolean doz){
				SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("DNA", doz);
				// commit writes synchronously before returning.
				editor.commit();
			}
			
			//Automatski ugasi alarm
			private void UpaliTajmerAutodismissAndTime(){
				// Cancels any running Timer first so two never tick at once.
				StopirajTajmerAutodismiss();
				myTimerUgasi=new Timer();
				
				// Ticks every 1000 ms from now on a Timer thread. SetTime and Unisti hand their
				// work to the UI thread, since views and finish must be used there.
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

			/**
			 * metoda koja unistava aktivnost iz razloga sto moramo biti u UI tredu
			 */

	private Runnable unisti = new Runnable() {
		@Override
		public void run() {
			// Stopping the Timer first prevents further ticks. The formatted date and time passed
			// to Dismiss is not "0", so it is stored on the alarm.
			StopirajTajmerAutodismiss();
			Calendar cal = Calendar.getInstance();

			String vreme = mojFormatDatum.format(cal.getTime());


			Dismiss(vreme);
			finish();
		}
	};
	protected void Unisti(){
	runOnUiThread(unisti);
	}

	/**
	 * Metoda koja postavlja vreme u odgovarajuci tajmer za aktivnost
	 */

	protected void SetTime(){
		runOnUiThread(set_time);
	}

	/**
	 * Shows the current time with seconds, once per Timer tick.
	 */
	private Runnable set_time = new Runnable() {
		@Override
		public void run(){
			Calendar cal=Calendar.getInstance();
			String vreme = formatVreme.format(cal.getTime());
			tvVreme.setText(vreme);
		}
	};

	private void StopirajTajmerAutodismiss(){
				// A second call does nothing because the field is already null.
				if(myTimerUgasi!=null){
					myTimerUgasi.cancel();
					myTimerUgasi=null;
				}
			}
			
			
			/**
			 * The stream is set to maximum; the heard level comes from MediaPlayer.setVolume on a
			 * 0..1 scale. FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback sound and
			 * vibration of the change.
			 */
			private void SetMaxVolumeAudio(){
				AudioManager audioManager =
				         (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
				// Only the level from before the first raise is kept; a later resume finds the maximum.
				if (currentVolume < 0)
					currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			
			private void GetSilentMode(){
				AudioManager audioManager =
				         (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				Log.d("Volumedefault", Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_ALARM)));
				// Silent and vibrate modes both count as silent here.
				if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
				    isInSilent=false;
				} else { 
					isInSilent=true;
					
				}
			}
			
			private void SetPreviousVolumeAudio(){
				AudioManager audioManager =
				         (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}


			
			
		    @Override
		    protected void onPause() {
		    	 super.onPause();
		    	 // The database is closed here and reopened in onResume before anything uses it
		    	 // again.
		    	 if(themeBaza.isOpen()){
		         	themeBaza.close();
		         }
		    	 PauzirajSignalizaciju();
		    	 
		    }
		    
		    @Override
		    protected void onDestroy(){
		    	// Fully stops the signal and restores the alarm stream level saved by
		    	// SetMaxVolumeAudio.
		    	super.onDestroy();
		    	StopirajSignalizaciju();
		    	SetPreviousVolumeAudio();
		    }
		    
		    @Override
		    protected void onResume(){
		    	// Reopens the database first, since Dismiss and snooze write through it; then the
		    	// stream goes to maximum before the sound starts.
		    	super.onResume();
		    	 if(!themeBaza.isOpen()){
		            	themeBaza.open();
		            }
		    	SetMaxVolumeAudio();
		    	StartujSignalizaciju();
		    }
		    
		    /**
		     * Shows the soonest future active alarm, or removes the shared notification when none
		     * is left.
		     */
		    private void NotifyNextAlarm(){
		    	Alarm a=DajSledeciAlarm();
		    	// Ukoliko ima alarma, pokazi notifikaciju
		    	
		    	if(a!=null){
		    		
		    		ShowNotification(a);
		    	}else{
		    		CancelNotification();
		    	}
		    }
		    
		    /**
		     * An ongoing notice that is not cleared on tap; tapping opens SwipeDismissActivity.
		     */
		    private void ShowNotification(Alarm a){

		    	Calendar cal=Calendar.getInstance();
		    	cal.setTimeInMillis(a.getZakazanU());
		    	

		    	SimpleDateFormat mojFormatdatum=new SimpleDateFormat("EEE dd.MM.yyyy");
		    	
		    	
		    	String vreme=mojFormatVremeString.format(cal.getTime());
		    	String datum=mojFormatdatum.format(cal.getTime());
		    	vreme="Next alarm set for "+vreme+" "+datum;
		    	
		    	int mId=5647;
		    	
		    	   NotificationCompat.Builder mBuilder =
		    		        new NotificationCompat.Builder(this)
		    		        .setSmallIcon(R.drawable.alarm_icon_not)
		    		        .setContentTitle("Alarm clock")
		    		    	.setOngoing(true)
		    		    	.setAutoCancel(false)
		    		    	.setPriority(Notification.PRIORITY_MAX)
		    		    	.setWhen(0)
		    		        .setContentText(vreme);
		    		
		    	    // Creates an explicit intent for an ResultActivity to receive.
		    	    Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
		    	resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

		    	PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	    mBuilder.setContentIntent(pending);
		    	    Notification not = mBuilder.build();
		    	    // Add as notification
		    	    NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    	    mNotificationManager.notify(mId, not);
		    }

	/**
	 * Shows the time the alarm was scheduled for, in the same notification slot as the other
	 * notices.
	 */
	private void ShowExpiredNotification(Alarm a){

			Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(a.getZakazanU());

			SimpleDateFormat mojFormatdatum=new SimpleDateFormat("EEE dd.MM.yyyy");


			String vreme=mojFormatVremeString.format(cal.getTime());
			String datum=mojFormatdatum.format(cal.getTime());
			vreme="Alarm at "+vreme+" "+datum+" expired";
			int mId=5647;

			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
							.setSmallIcon(R.drawable.alarm_icon_not)
							.setContentTitle("Alarm expired")
							.setOngoing(true)
							.setAutoCancel(false)
							.setPriority(Notification.PRIORITY_MAX)
							.setWhen(0)
							.setContentText(vreme);

			// Creates an explicit intent for an ResultActivity to receive.
			Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);


			PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pending);
			Notification not = mBuilder.build();
			// Add as notification
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.notify(mId, not);
		}
		    
		    /**
		     * The title uses the alarm's scheduled time; the text uses the snooze end with
		     * seconds. Tapping opens AlarmSnoozing for this alarm id.
		     */
		    private void ShowSnoozedNotification(Alarm a){

		    	Calendar cal=Calendar.getInstance();
		    	cal.setTimeInMillis(a.getZakazanU());
		    	

		    	
		    	
		    	String vreme=mojFormatVremeString.format(cal.getTime());
		    	vreme="Alarm at "+vreme+" snoozed";
		    	
		    	cal.setTimeInMillis(a.getSnozeTimeMiliseconds());
		    	String doVreme=formatVreme.format(cal.getTime());
		    	doVreme="Until "+doVreme;
		    	
		    	int mId=5647;
		    	
		    	   NotificationCompat.Builder mBuilder =
		    		        new NotificationCompat.Builder(this)
		    		        .setSmallIcon(R.drawable.alarm_icon_not)
		    		        .setContentTitle(vreme)
		    		    	.setOngoing(true)
		    		    	.setAutoCancel(false)
		    		    	.setPriority(Notification.PRIORITY_MAX)
		    		    	.setWhen(0)
		    		        .setContentText(doVreme);
		    		
		    	    // Creates an explicit intent for an ResultActivity to receive.
		    	    Intent resultIntent = new Intent(this, AlarmSnoozing.class);
		    		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		    		
		    		resultIntent.putExtra("idAlarma", a.getIdAlarm());
		    		
		    	PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		    	    mBuilder.setContentIntent(pending);
		    	    Notification not = mBuilder.build();
		    	    // Add as notification
		    	    NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    	    mNotificationManager.notify(mId, not);
		    }
		    
		    private void CancelNotification(){
		    	int mId=5647;
		    	NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		    	mNotificationManager.cancel(mId);
		    }
		    
		    /**
		     * Keeps only alarms scheduled strictly after now, then takes the earliest; with 06:00
		     * (past), 08:00 and 07:30 it returns 07:30. Returns null when none remain.
		     */
		    private Alarm DajSledeciAlarm(){
		    	Alarm a=null;
		    	ArrayList<Alarm> alarmi = themeBaza.getAllActiveAlarms();
		    	if (alarmi.size()>0){
		    		Calendar najkraceVreme=Calendar.getInstance();
		    		Calendar zakazanoVreme=Calendar.getInstance();
		    		Calendar trenutnoVreme=Calendar.getInstance();
		    		// Prvo zelim samo da filtriram alarme koji nisu isteli
		    		ArrayList<Alarm> alarmiNeistekli=new ArrayList<Alarm>();
		    		for (int i =0;i<alarmi.size();i++){
		    			zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
		    			
		    			if(zakazanoVreme.after(trenutnoVreme)){
		    				alarmiNeistekli.add(alarmi.get(i));
		    			}
		    		}
		    		if(alarmiNeistekli.size()>0){
			    		zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			    		najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			    		a=alarmiNeistekli.get(0);
			    		for (int i =0;i<alarmiNeistekli.size();i++){
			    			zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
			    			// before() is strict, so on equal times the first one in list order is
			    			// kept.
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
