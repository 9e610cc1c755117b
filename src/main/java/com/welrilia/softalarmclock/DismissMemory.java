/*
 * Shows the alarm screen that the user can only clear by solving a memory-matching puzzle, and
 * drives the alarm signal while the screen is up. onCreate reads the alarm id from the launching
 * intent, loads the theme and the alarm row through ThemeDBDataSource, and builds a shuffled grid
 * of 6 or 12 ButtonMemory tiles. onResume raises the alarm stream to its maximum and starts
 * vibration, looping playback and a one-second Timer that refreshes the clock and counts toward
 * auto-dismiss; onPause pauses these and onDestroy stops them and restores the volume. A tile
 * click passes through onClick and comes back through onOpenButton, which compares the pairs; once
 * every tile is matched, Dismiss reschedules a repeating alarm through AlarmManager or deactivates
 * a one-time one. The snooze button schedules a one-shot broadcast instead and hands over to
 * AlarmSnoozing.
 */
package com.welrilia.softalarmclock;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class DismissMemory extends Activity implements ButtonMemoryListener {
	/**
	 * Marker for an empty slot in prviBroj and drugiBroj. Tile image numbers come from slike and
	 * run 1 to 6, so -1 cannot clash with a real image.
	 */
	private static int SLOBODAN = - 1;
	/**
	 * Counts disabled tiles one at a time, so each matched pair adds 2. The puzzle is solved when
	 * this equals brojPolja.
	 */
	private int brojPogodjenih = 0;
	int prviBroj = SLOBODAN;
	int drugiBroj = SLOBODAN;
	int treciBroj = SLOBODAN;
	/**
	 * Number of face-up, unmatched tiles: 0, 1 or 2. It briefly reaches 3 when a tile is opened
	 * while a mismatched pair is still showing.
	 */
	int brojOtvorenih = 0;
	/**
	 * Input gate. onClick clears it once a tile is handled, and onOpenButton sets it again, so
	 * only one tile opening is processed at a time.
	 */
	boolean dozvola = true;
	
	private Button btnSnooze;
	private boolean snoozeActive = false;
	private int bojaSati = 0;
	private int idAlarma = 0;
	private Alarm a;
	private ThemeDBDataSource themeBaza = null;
	private boolean[] repeatBool = new boolean[7];
	private MediaPlayer mediaPlayer = null;
	private String pesma = "";
	/**
	 * Overwritten in onCreate with the alarm's increasing-melody duration. It is the total time
	 * over which the volume ramps up.
	 */
	private float increasingDurationSec = 30; //in seconds
	private int increasingMelodyDuration = 0; //in seconds
	/**
	 * Target level on a 0-100 scale. A value of 0 means no sound is played at all (see
	 * StartujSignalizaciju).
	 */
	private int volumeSeek = 0; //0-100
	/**
	 * Current ramp step while the volume is increasing. It starts at 1 and UvecajVolume raises it
	 * by one each step.
	 */
	private int currVolume = 1;
	/**
	 * Linear gain passed to MediaPlayer.setVolume, produced by DajVolumeFloat from a 0-100 level.
	 */
	private float volume = 0;
	/**
	 * Delay between ramp steps, set in onCreate as increasingDurationSec / volumeSeek seconds, in
	 * milliseconds.
	 */
	private int timerTimeMS = 0;
	private int increasing = 0; //0-normal, 1 for increasing sound
	private int vibracija = 0;
	/**
	 * True while a setTime callback is queued, so startRepeatingTask does not start a second
	 * chain.
	 */
	private boolean startHandler = false;
	private Vibrator v = null;
	
	
	/**
	 * Auto-dismiss time in minutes; 0 turns auto-dismiss off. The value is replaced from the alarm
	 * row in onCreate.
	 */
	private int autoDismissDuration = 2;
	private int autoDismissDurationSec = autoDismissDuration*60;
	/**
	 * One-second ticks counted by the Timer. It is not reset on resume, so ticks add up across
	 * pause and resume.
	 */
	private int autoDismissCurr = 0;
	private Timer myTimerUgasi = null;
	private TextView tvVreme;
	/**
	 * 1 makes the alarm sound even when isInSilent is true.
	 */
	private int playInSilent = 0;
	private boolean isInSilent = false;
	
	private Repeat rep;
	
	/**
	 * Alarm-stream level saved before the first raise to maximum, restored in onDestroy; -1 means
	 * nothing has been saved yet.
	 */
	private int currentVolume = -1;
	
	/**
	 * Snooze limit from the alarm row; 0 is treated as unlimited everywhere it is checked.
	 */
	private int maxNumberOfSnoozes = 2;
	private int currNumberOfSnoozes = 0;
	
	private SimpleDateFormat formatVreme;
	private SimpleDateFormat formatVremeFix;
	private SimpleDateFormat formatVremeFixAMPM;
	private SimpleDateFormat mojFormatDatum;
	private SimpleDateFormat mojFormatVremeString;
	/**
	 * 1 selects the 24-hour formats in onCreate; loaded from preferences by UcitajPodesavanja.
	 */
	private int mode24h = 0;
	private int clockType;
	/**
	 * Tile count for the chosen grid, 6 or 12. It is the matched-tile total that triggers Dismiss.
	 */
	private int brojPolja = 12;
	
	private Handler mHandler;
	
	/**
	 * 2 selects the 3x4 grid with 12 tiles; any other value gives the 2x3 grid with 6.
	 */
	private int advanced = 1;
	/**
	 * Screen density from the application object, used to scale the snooze text shadow.
	 */
	private float density = 1;
	
	/**
	 * Each run does one volume step. UvecajVolume posts this runnable again while the target is
	 * not yet reached, so the steps form a self-rescheduling chain.
	 */
	private Runnable setTime = new Runnable()
	{
	     @Override 
	     public void run() //Runs every time mHandler.postDelayed(setTime, timerTimeMS) fires
	    {
	      UvecajVolume();
	    }
	};
	
	/**
	 * Posted from the Timer thread through runOnUiThread. The timer is cancelled first so no
	 * further ticks arrive. The formatted date string is passed to Dismiss as a value other than
	 * "0", which marks this as an auto-dismissal.
	 */
	private Runnable unisti = new Runnable()
	{
	     @Override 
	     public void run() //Runs on the UI thread when the auto dismiss time has expired
	    {
	    	StopirajTajmerAutodismiss();
	    	Calendar cal = Calendar.getInstance();
	        String vreme = mojFormatDatum.format(cal.getTime());
	        Dismiss(vreme);
	        finish();
	    }
	};
	
	/**
	 * The Timer ticks on a background thread and views may only be changed on the UI thread, so
	 * the clock text update is posted here.
	 */
	private Runnable set_time = new Runnable()
	{
	     @Override 
	     public void run() //Runs on the UI thread every second to show the current time
	    {
	    	Calendar cal = Calendar.getInstance();
	    	String vreme = formatVreme.format(cal.getTime());
	    	tvVreme.setText(vreme);
	    }
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keep the screen on, show over the lock screen and turn the display on, so the puzzle is
		// visible when the alarm fires on a locked or sleeping device.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		SoftAlarmClock appState = (SoftAlarmClock)getApplication();
		density = appState.getDensity();
		
		// Writes false under key "DNA" in the "Podesavnja" preferences.
		UpisiDozvolu(false); //Kada napravi dismiss je pritisnuo
		// Must run before onResume, because StartujSignalizaciju reads the isInSilent value set
		// here.
		GetSilentMode();
		
		
		LayoutInflater mInflater = getLayoutInflater();
		View llGlavni = mInflater.inflate(R.layout.layout_dismiss_memory, null);
		setContentView(llGlavni);
		
		// Must come before the format choice below, because it loads mode24h and clockType.
		UcitajPodesavanja();
		
		// Values 0, 1 and 2 are copied through; any other stored value leaves 0, so the digital
		// theme is used.
		int clockTypeBaza = 0;
		
		if(clockType == 0){ //digital clock
			clockTypeBaza = 0;
		}else if(clockType == 1){ //analog clock
			clockTypeBaza = 1;
		}else if(clockType == 2){ //beam clock
			clockTypeBaza = 2;
		}
		
		// formatVreme feeds the live clock and the snooze "Until" text, mojFormatDatum feeds the
		// auto-dismiss string, and mojFormatVremeString feeds the notifications.
		if(mode24h == 1){
			formatVreme = new SimpleDateFormat("HH:mm:ss");
			formatVremeFix = new SimpleDateFormat("HH:mm");
			mojFormatVremeString = new SimpleDateFormat("HH:mm");
			mojFormatDatum = new SimpleDateFormat("EEEE, dd. MMM. yyyy. HH:mm:ss", Locale.ENGLISH);
		}
		else{
			formatVreme = new SimpleDateFormat("hh:mm:ss aa", Locale.ENGLISH);
			formatVremeFix = new SimpleDateFormat("h:mm");
			mojFormatVremeString = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
			mojFormatDatum = new SimpleDateFormat("EEEE, dd. MMM. yyyy. h:mm:ss aa", Locale.ENGLISH);
		}
		
		// The AM/PM suffix is formatted separately so it can go in its own view in 12-hour mode.
		formatVremeFixAMPM = new SimpleDateFormat("aa", Locale.ENGLISH);

		mHandler = new Handler();
		
		//Da dohvatim boje i ostalo iz baze
		themeBaza = new ThemeDBDataSource(this);
		// The data source stays open while the screen is in front; onPause closes it and onResume
		// reopens it, and every alarm read or update below depends on that.
		themeBaza.open();
		Theme t = themeBaza.getItemThemeAkt(clockTypeBaza);
		
		// The digital theme takes its colour from getCifreBoja and the other clock types from
		// getSatiBoja; this colour tints the snooze button.
		if(clockTypeBaza == 0) { //digital clock
			bojaSati = t.getCifreBoja();
		}else{
			bojaSati = t.getSatiBoja();
		}
		
		// Vertical gradient with the theme background colour at the bottom fading to black at the
		// top.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
		          new int[] {t.getPozadinaBoja(),Color.BLACK});
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		    llGlavni.setBackground(gd);
		} else {
		    llGlavni.setBackgroundDrawable(gd);
		}
		
		TextView tvNaziv = (TextView) findViewById(R.id.tvNaziv);
		tvNaziv.setShadowLayer(2, 1, 1, Color.BLACK);
		
		TextView tvNazivVreme 	= (TextView) findViewById(R.id.tvNazivVreme);
		tvNazivVreme.setShadowLayer(5, 1, 1, Color.BLACK);
		
		TextView tvNazivVremeAMPM 	= (TextView) findViewById(R.id.tvNazivVremeAMPM);
		tvNazivVremeAMPM.setShadowLayer(5, 1, 1, Color.BLACK);
		
		TextView tvSnoozeBroj 	= (TextView) findViewById(R.id.tvSnoozeBroj);
		tvSnoozeBroj.setShadowLayer(3, 0, 0, Color.WHITE);
		
		tvVreme = (TextView) findViewById(R.id.tvVreme);
		tvVreme.setShadowLayer(5, 0, 0, Color.WHITE);
		
		final StateListDrawable states = new StateListDrawable();
		
		btnSnooze = (Button) findViewById(R.id.btnSnooze);
		
		//DOhvatim iz intenta koji je id alarma u pitanju i da li je snooze aktivan
		idAlarma = PokupiId();
		a = themeBaza.getAlarm(idAlarma);
		
		if(a.getSnoozeActive() == 1){
			snoozeActive = true;
		}
		
		//Da vidim koji od dana u nedelji je zakazan alarm
		int repeat = a.getRepeat(); //Dobijam repeat broj i pravim maske za njega
		increasing = a.getIncMelody();
		vibracija = a.getVibration();
		playInSilent = a.getPlayInSilent();
		
		maxNumberOfSnoozes = a.getSnoozeNum();
		autoDismissDuration = a.getAutoDismissDur();
		// Minutes to Timer ticks: a 2-minute setting gives 120 one-second ticks.
		autoDismissDurationSec = autoDismissDuration*60;
		
		advanced = a.getAdvanced();
		
		increasingMelodyDuration = a.getIncMelodyDur();
		
		increasingDurationSec = increasingMelodyDuration;
		
		int hour = a.getSati();
		int minute = a.getMinuti();
		
		// Used only to display the alarm's hour and minute; the date fields stay at today.
		Calendar calendarPod = Calendar.getInstance();
		calendarPod.set(Calendar.HOUR_OF_DAY, hour);
		calendarPod.set(Calendar.MINUTE, minute);
		
		
		
		String vremeGeneral = formatVremeFix.format(calendarPod.getTime());
		String alarmName = a.getImeAlarma();
		
		alarmName =  "'" + alarmName + "'";
		
		tvNaziv.setText(alarmName);
		tvNazivVreme.setText(vremeGeneral);
		
		
		if(mode24h == 0){
			String ampm = formatVremeFixAMPM.format(calendarPod.getTime());
			tvNazivVremeAMPM.setText(ampm);
		}else{
			tvNazivVremeAMPM.setVisibility(View.GONE);
		}
		
		currNumberOfSnoozes = a.getSnozeNumCur();
		
		// Example: limit 3 with 1 snooze already used shows 2. With a limit of 0 the counter is
		// hidden.
		if(maxNumberOfSnoozes > 0){
			int snoozesLeft = maxNumberOfSnoozes - currNumberOfSnoozes;
			tvSnoozeBroj.setText( Integer.toString(snoozesLeft));
		}else{ //Unlimited
			tvSnoozeBroj.setVisibility(View.INVISIBLE);
		}
		
		rep = new Repeat(repeat);
		pesma = a.getPutanjaPesme();
		
		volumeSeek = a.getVolumeSeek();
		// In ramp mode playback starts at level 1, about 0.002 gain; otherwise it starts directly
		// at the target level.
		if(increasing == 1){
			volume = DajVolumeFloat(currVolume);
		}else{
			volume = DajVolumeFloat(volumeSeek);
		}
		
		// Example: a 30 s ramp to level 60 gives 0.5 s, so timerTimeMS is 500.
		float seconds = increasingDurationSec/(volumeSeek);
		timerTimeMS = (int)(seconds*1000);
		
		Log.d("VolumeSeek", Integer.toString(volumeSeek));
		Log.d("TimerTimeFloat", Float.toString(seconds));
		Log.d("TimerTime", Integer.toString(timerTimeMS));
		
		LinearLayout llDismiss;
		
		LayoutInflater inflater = getLayoutInflater();
		
		// The grid layout and brojPolja must agree, because the solved check compares matched
		// tiles with brojPolja.
		if(advanced == 2){
			llDismiss = (LinearLayout) inflater.inflate(R.layout.dismiss_memory_3x4, null);
			brojPolja = 12;
		}else{
			llDismiss = (LinearLayout) inflater.inflate(R.layout.dismiss_memory_2x3, null);
			brojPolja = 6;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		
		RelativeLayout rlDismiss = (RelativeLayout) llGlavni.findViewById(R.id.relativeDismiss);
		rlDismiss.addView(llDismiss, params);
		
		//Dohvati sve mem button ere i napravi od njih array list
		
		buttons = new ArrayList<ButtonMemory>();
		// Index order in this list matches the order of the images in slike below. The first six
		// tiles are looked up for either grid and the last six only for the 3x4 grid.
		buttons.add((ButtonMemory) findViewById(R.id.btnMem0));
		buttons.add((ButtonMemory) findViewById(R.id.btnMem1));
		buttons.add((ButtonMemory) findViewById(R.id.btnMem2));
		buttons.add((ButtonMemory) findViewById(R.id.btnMem3));
		buttons.add((ButtonMemory) findViewById(R.id.btnMem4));
		buttons.add((ButtonMemory) findViewById(R.id.btnMem5));
		
		if(advanced == 2){
			buttons.add((ButtonMemory) findViewById(R.id.btnMem6));
			buttons.add((ButtonMemory) findViewById(R.id.btnMem7));
			buttons.add((ButtonMemory) findViewById(R.id.btnMem8));
			buttons.add((ButtonMemory) findViewById(R.id.btnMem9));
			buttons.add((ButtonMemory) findViewById(R.id.btnMem10));
			buttons.add((ButtonMemory) findViewById(R.id.btnMem11));
		}
		
		for(int i = 0;i<buttons.size();i++){
			buttons.get(i).SetSlika(i); //important to set this so we can distinguish when button is clicked
			// Each tile reports back through this activity's onOpenButton once it has opened.
			buttons.get(i).SetListener(this);
			
		}
		
		//Da napravim listu slika i random-ujem
		slike = new ArrayList<Integer>();
		
		// Every image number is added exactly twice, so each tile has one partner. The list length
		// equals the number of buttons, so slike.get(i) stays in range.
		slike.add(1);
		slike.add(1);
		slike.add(2);
		slike.add(2);
		slike.add(3);
		slike.add(3);
		if(advanced == 2){
			slike.add(4);
			slike.add(4);
			slike.add(5);
			slike.add(5);
			slike.add(6);
			slike.add(6);
		}
		
		// The layout is reshuffled every time the screen is created.
		Collections.shuffle(slike);
		
		//Setujem slike koje su prosledjene
		for(int i = 0;i<buttons.size();i++){
			buttons.get(i).SetSlika(slike.get(i));
		}
		
		//Da postavim slicice za snooze
		if(snoozeActive == true){
			// Width and height are 0 until layout has run, and getImage needs the real size. The
			// listener removes itself after its first call, so the bitmaps are built only once.
			ViewTreeObserver vto = btnSnooze.getViewTreeObserver(); 
			
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 

		        @SuppressLint("NewApi")
		        @SuppressWarnings("deprecation")
				public void onGlobalLayout() 
		        { 
		        	Bitmap background = getImage(btnSnooze.getWidth(), btnSnooze.getHeight(), false, bojaSati, false);
		        	Bitmap background1 = getImage(btnSnooze.getWidth(), btnSnooze.getHeight(), true, bojaSati, false);
		        	
		            Drawable d = new BitmapDrawable(getResources(),background);
					Drawable d1 = new BitmapDrawable(getResources(), background1);
					
					// StateListDrawable uses the first state that matches, and the empty state set
					// matches everything, so the pressed state must be added first.
					states.addState(new int[] {android.R.attr.state_pressed}, d1);
					states.addState(new int[] {}, d);
					
					btnSnooze.setBackgroundDrawable(states);
					
		            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
		            	btnSnooze.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            } else { 
		            	btnSnooze.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            }
		            
		            // With the limit used up the button is only dimmed and relabelled; the click
		            // handler's own limit check is what stops further snoozes.
		            if(maxNumberOfSnoozes > 0 && currNumberOfSnoozes >= maxNumberOfSnoozes){ 
		            	btnSnooze.setAlpha(0.5f); //set aplha to 0.5
		            	btnSnooze.setText("NO SNOOZE");
		            }
		            
		            // Picks black text on a bright tint and white text otherwise, based on
		            // isBrightColor.
		            if(isBrightColor(bojaSati)){
		            	btnSnooze.setTextColor(Color.BLACK);
		            	btnSnooze.setShadowLayer(3*density, 0, 0, Color.BLACK);
		            }else{
		            	btnSnooze.setTextColor(Color.WHITE);
		            	btnSnooze.setShadowLayer(3*density, 0, 0, Color.WHITE);
		            }
		        } 

		    }); 
			
			
			btnSnooze.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(maxNumberOfSnoozes > 0){
						if(currNumberOfSnoozes < maxNumberOfSnoozes){ //Ima snooza
							SetujSnoozeAlarm(a);
						}
					}else{ //Unlimited
						SetujSnoozeAlarm(a);
					}
					
				} 
			});
		}
		
		// All the notification methods share id 5647, so each one replaces whatever notification
		// came before it.
		ShowExpiredNotification(a);
		
	}
	
	/**
	 * Estimates perceived brightness by weighting red, green and blue by .241, .691 and .068 (they
	 * sum to 1) and taking the square root. Pure white gives 255, which counts as bright; pure red
	 * gives about 125, which does not. Transparent is treated as bright.
	 */
	public static boolean isBrightColor(int color) {
	    if (Color.TRANSPARENT == color) {
	        return true;
	    }

	    boolean rtnValue = false;
	    
	    int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
	    int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
	            * rgb[1] * .691 + rgb[2] * rgb[2] * .068);

	    // color is light
	    if (brightness >= 200) {
	        rtnValue = true;
	    }

	    return rtnValue;
	}
	
	/**
	 * Tiles in grid order; index i matches slike.get(i).
	 */
	private ArrayList<ButtonMemory> buttons;
	ArrayList<Integer> slike;
	Drawable d;
	Drawable d1;
	Bitmap background;
	Bitmap background1;
	
	/**
	 * When two mismatched tiles are still face-up, a click opens a third tile and raises the count
	 * to 3, and onOpenButton then closes the others. With fewer than two open, the tile's image
	 * goes into the first free slot. Clicks arriving while dozvola is false are ignored.
	 */
	public void onClick(View v) {
		if(dozvola && v instanceof ButtonMemory){
			ButtonMemory b = (ButtonMemory) v;
			if(brojOtvorenih == 2){
				b.OpenButton();
				brojOtvorenih++;
			}else if(brojOtvorenih < 2){
				if(prviBroj == SLOBODAN){
					prviBroj = b.GetSlika();
					brojOtvorenih++;
					b.OpenButton();
				}else if(drugiBroj == SLOBODAN) {
					drugiBroj = b.GetSlika();
					brojOtvorenih++;
					b.OpenButton();
				}
			}
			//Kod ovoga se ide do onOpenedButton
			dozvola = false;
			Log.d("Otvoreni", Integer.toString(brojOtvorenih));
		}
		
	}
	
	/**
	 * Computes the next regular occurrence of a repeating alarm, clears the snooze state,
	 * schedules it, shows the time remaining and closes the screen. The alarm id is used as the
	 * PendingIntent request code, the same one SetujSnoozeAlarm uses.
	 */
	private void SetujAlarm(Alarm a){
		int idAlarma = a.getIdAlarm();
		a.setIsSnoozing(0);
		a.setSnozeTimeMiliseconds(0);
		a.setSnozeNumCur(0);
		
		//Setuj alarm za odredjeni dan
		Intent intent = new Intent(this,JednokratniAlarmReceiver.class);
		intent.putExtra("idAlarma", idAlarma);
		
		// Start from today at the alarm's hour and minute with seconds set to 0.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, a.getSati());
		cal.set(Calendar.MINUTE, a.getMinuti());
		cal.set(Calendar.SECOND, 0);
		
		//Da dodam da li se scheduluje za sutra ili za danas
		Log.d("ADD DAY", Integer.toString(rep.ProvaliRepeat(cal)));
		Calendar trenutnoVreme = Calendar.getInstance();
		// If that time has passed, a non-repeating alarm moves to tomorrow and a repeating one
		// moves ahead by ProvaliRepeat days. If it is still ahead today, it only moves when
		// ProveriPodeseniDan says today is not a selected day.
		if(cal.getTimeInMillis() < trenutnoVreme.getTimeInMillis()){
			if(rep.GetRepeat() == 0) cal.add(Calendar.DATE , 1);
			else cal.add(Calendar.DATE , rep.ProvaliRepeat(cal));
		}else{
			if(rep.GetRepeat() != 0){
				if(!rep.ProveriPodeseniDan(cal))
					cal.add(Calendar.DATE , rep.ProvaliRepeat(cal));
			}
		}
		PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		
		// The stored time is what DajSledeciAlarm and the notifications read, so it has to be
		// saved together with the schedule.
		a.setZakazanU(cal.getTimeInMillis());
		themeBaza.azurirajAlarm(a);
		
		int daniT, satiT, minutiT; //Ovo za trenutno
		int daniP, satiP, minutiP; //ovo za prosledjeno
		daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
		satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
		minutiT = trenutnoVreme.get(Calendar.MINUTE);
		
		daniP = cal.get(Calendar.DAY_OF_YEAR);
		satiP = cal.get(Calendar.HOUR_OF_DAY);
		minutiP = cal.get(Calendar.MINUTE);
		
		// Example: now day 100 at 23:50, target day 101 at 07:30. That gives 1 day, -16 h and -20
		// min; borrowing gives -17 h and 40 min, then 0 days, 7 h and 40 min.
		daniP = daniP - daniT;
		if (daniP<0)
			daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
		satiP = satiP - satiT;
		minutiP = minutiP - minutiT;
		
		if (minutiP < 0) {
			satiP = satiP - 1;
			minutiP = minutiP + 60;
		}
		if (satiP < 0) {
			daniP = daniP - 1;
			satiP = satiP + 24;
		}
		Log.d("Dani,  Sati, Minuti", Integer.toString(daniP) + ", " + Integer.toString(satiP) + ", " + Integer.toString(minutiP));
		// Chooses the toast wording by the largest non-zero unit.
		if(daniP == 0 && satiP == 0){ //Samo minuti
			Toast toast = Toast.makeText(this, "Time remaining: " + Integer.toString(minutiP) + " min",Toast.LENGTH_LONG);
			toast.show();
		}
		else if(daniP == 0 && satiP > 0){ //sati i minuti
			Toast toast = Toast.makeText(this, "Time remaining: " + Integer.toString(satiP) + " h " + Integer.toString(minutiP) + " min " , Toast.LENGTH_LONG);
			toast.show();
		}
		else{ //daniP> 0,  dani, sati i minuti
			Toast toast = Toast.makeText(this, "Time remaining: " + Integer.toString(daniP) + " d " + Integer.toString(satiP) + " h " + Integer.toString(minutiP) + " min " , Toast.LENGTH_LONG);
			toast.show();
		}
		
		// Finishing leads to onDestroy, which stops the signal and restores the saved volume.
		finish();
	}
	
	//ZAKAZI SNOOZE
	private void SetujSnoozeAlarm(Alarm a){
		int idAlarma = a.getIdAlarm();
		
		a.setIsSnoozing(1);
		int snoozedTimeCur = a.getSnozeNumCur();
		snoozedTimeCur++;
		a.setSnozeNumCur(snoozedTimeCur);
		
		Intent intent = new Intent(this,JednokratniAlarmReceiver.class);
		intent.putExtra("idAlarma", idAlarma);
		
		Calendar cal = Calendar.getInstance();
		Log.d("Snoozeduration", Integer.toString(a.getSnoozeDuration()));
		cal.add(Calendar.MINUTE, a.getSnoozeDuration());
		
		a.setSnozeTimeMiliseconds(cal.getTimeInMillis());
		themeBaza.azurirajAlarm(a);
		
		// Uses the alarm id as the request code, matching the regular schedule made in SetujAlarm.
		PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		
		ShowSnoozedNotification(a);
		
		Intent intentSnoozing = new Intent(this, AlarmSnoozing.class);
		intentSnoozing.putExtra("idAlarma", idAlarma);
		startActivity(intentSnoozing);
		
		finish();
	}
	
	/**
	 * Draws the snooze button face: a filled circle in colour boja, the outer ring bitmap scaled
	 * to height x height, and the normal or pressed inner bitmap inset by blurDim. Everything is
	 * drawn in the left height-by-height square. blurDim works out to width/10. Example: width 200
	 * and height 120 give blurDim 20, an 80x80 inner bitmap at (20,20), and a circle of radius 40
	 * - 4 = 36 centred at (60,60).
	 */
	private Bitmap getImage(int width, int height, boolean pressed, int boja, boolean disabled) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float densityDpi = metrics.density;
        
        float blurDim = width*densityDpi/(10*densityDpi);
        int uvlacenje = width/46;
        
        Log.d("BlurDim", Float.toString(blurDim));
        
        Paint paint=new Paint();
        
        paint.setColor(boja);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true); //set the dither to true
        paint1.setColor(boja);
        
        Paint mPaint;
        Paint mPaintAlpha;
        
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaintAlpha = new Paint();
        mPaintAlpha.setAlpha(80);
        
        Paint paint3 = new Paint();

        paint3.setAntiAlias(true);
        
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mPaint.setShader(new RadialGradient(height/2, height/2, height/2, 0x10000000, 0xF0000000, Shader.TileMode.MIRROR));
        
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        Bitmap bm;
        if(pressed) bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_press);
        else bm = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz);
        
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.snooze_poz_spolja);
        
        Bitmap senka = getResizedBitmap(bm, height - 2*blurDim, height - 2*blurDim);
        Bitmap bmpSpolja = getResizedBitmap(bm1, height, height);
        
        Canvas canvas=new Canvas(img);
        
        //Crtam krug
        canvas.drawCircle(height/2, height/2, senka.getWidth()/2 - uvlacenje, paint1);
        canvas.drawBitmap(bmpSpolja, 0, 0, null);
        canvas.drawBitmap(senka, blurDim, blurDim, null);
        
        return img;
    }
	
	/**
	 * Draws the source centred on the target's middle and scales it about that middle, which maps
	 * it exactly onto the target. Example: 100x100 into 60x60 uses ratio 0.6; the source drawn
	 * from -20 to 80 lands on 0 to 60. Sizes are truncated to ints for the new bitmap, but the
	 * ratios keep the float values.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
		int newWidthInt = (int)newWidth;
		int newHeightInt = (int)newHeight;
	    Bitmap scaledBitmap = Bitmap.createBitmap(newWidthInt, newHeightInt, Bitmap.Config.ARGB_8888);

	    float ratioX = newWidth / bm.getWidth();
	    float ratioY = newHeight / bm.getHeight();
	    float middleX = newWidth / 2.0f;
	    float middleY = newHeight / 2.0f;

	    Matrix scaleMatrix = new Matrix();
	    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

	    Canvas canvas = new Canvas(scaledBitmap);
	    canvas.setMatrix(scaleMatrix);
	    canvas.drawBitmap(bm, middleX - bm.getWidth()/2, middleY - bm.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

	    return scaledBitmap;

	}

	/**
	 * Called once a tile has finished opening. Two equal images disable both tiles that carry that
	 * image and clear the slots. Two different images stay face-up until the next click. A third
	 * opened tile closes every other tile and becomes the new first pick. After any of these,
	 * input is enabled again.
	 */
	@Override
	public void onOpenButton(ButtonMemory b) {
		Log.d("OnOpenedButton", "OPEN");
		if(brojOtvorenih == 2){
			Log.d("Prvi drugi", Integer.toString(prviBroj) + ", " + Integer.toString(drugiBroj));
			if(prviBroj == drugiBroj) {
				for(int i = 0;i<buttons.size();i++){
					if(buttons.get(i).GetSlika() == prviBroj){
						buttons.get(i).Disable();
						brojPogodjenih++; //2 ce biti jer se oba broja dodaju
						
					}
				}
				prviBroj = SLOBODAN;
				drugiBroj = SLOBODAN;
				brojOtvorenih = 0;
			}
		}else if(brojOtvorenih == 3){
			if(prviBroj != drugiBroj) { //Ako dva klika nisu bila na dva ista ugasiti sve
				for(int i = 0;i<buttons.size();i++){
					if(buttons.get(i).getId() != b.getId()){
						buttons.get(i).CloseButton();
					}
				}
				prviBroj = b.GetSlika();
				drugiBroj = SLOBODAN;
				brojOtvorenih = 1;
			}
		}
		
		// "0" marks a dismissal by solving the puzzle; Dismiss records only values other than "0".
		if(brojPogodjenih == brojPolja){ //pogodio sve
			Dismiss("0");
		}
		
		dozvola = true; //opet je dozvoljeno
	}
	
	/**
	 * A repeating alarm is rescheduled by SetujAlarm, which also saves the new scheduled time
	 * before NotifyNextAlarm reads the alarms. A one-time alarm has its snooze state cleared and
	 * is marked inactive, and it is saved before NotifyNextAlarm looks for the next alarm.
	 */
	private void Dismiss(String autoDiss){ //Ako je autodissmiss onda je autoDiss da je bilo autoDiss
		if(rep.GetRepeat() != 0){ //Nije samo jednom
			Log.d("Dissmis button", "Repeat aktivan setujem glavni alarm");
			
			//Proveriti da li je autoDiss ili ne? Ako je dodati string u tabelu
			if(autoDiss.compareTo("0") != 0){ //Nije bila vrednost nula
				a.setAutodismiss(autoDiss);
			}
			
			SetujAlarm(a); //Zakazivanje alarma
			NotifyNextAlarm();
		}else{
			Log.d("Dismiss button", "Repeat nije aktivan. Izlaz.");
			if(autoDiss.compareTo("0")!=0){ //Nije bila nula, znaci auto dismiss
				a.setAutodismiss(autoDiss);
			}
			a.setIsSnoozing(0); //Iskljucujem snooze i tim redom
			a.setSnozeTimeMiliseconds(0);
			a.setSnozeNumCur(0);
			
			a.setAktivan(0); //Da bude neaktivan alarm
			
			themeBaza.azurirajAlarm(a); //Azuriram u bazi
			NotifyNextAlarm();
			finish();
		}
	}
		
	
	//***********CITANJE PODESAVANJA*********
	public void UcitajPodesavanja(){
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE); 
		clockType = settings1.getInt("CT", clockType);
		mode24h = settings1.getInt("CM", mode24h);
	}
	
	/**
	 * Empty on purpose: the back key does nothing, so the screen cannot be left that way.
	 */
	@Override 
	public void onBackPressed()
	{ 
		//Ne mogu da zatvorim dismiss dok ne uradim dismis zadatak
	}  
	
	//******** KOD ZA VIBRACIJU *******
	private void StartujVibraciju(){
		// Fetched lazily, because StopirajVibraciju drops the reference.
		if(v == null)
			v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// Start without a delay 
		// Vibrate for 400 milliseconds 
		// Sleep for 800 milliseconds 
		long[] pattern = {0, 400, 800}; 

		// The '0' here means to repeat indefinitely 
		// '0' is actually the index at which the pattern keeps repeating from (the start) 
		v.vibrate(pattern, 0); 
	}
	
	/**
	 * Clears the reference so the next start fetches the service again.
	 */
	private void StopirajVibraciju(){
		if(v != null){
			v.cancel();
			v = null;
		}
		
	}
		
	/**
	 * Removing any queued step first, plus the startHandler check, keeps at most one ramp chain
	 * running.
	 */
	private void startRepeatingTask() 
	{
	    mHandler.removeCallbacks(setTime);
	    
	    if(!startHandler)
	    {
	    	mHandler.postDelayed(setTime, timerTimeMS);
			startHandler = true;
	    }
	}

	private void stopRepeatingTask() 
	{
	 mHandler.removeCallbacks(setTime);
	 startHandler = false;
	}
	
	//***** DOVLACENJE ID ALARMA ******//
	protected int PokupiId(){
		int id = 0;
		Bundle b;
		b = getIntent().getExtras();
		if(b != null){
			id = b.getInt("idAlarma");
		}
		return id;
	}
	
	//***** KOD ZA PUSTANJE SONG *******//
	//Maps 0-100 to a logarithmic volume between 0 and 1
	private float DajVolumeFloat(int volume){
		float volumeFloat;
		
		// Clamp only the local copy; the caller's value is not changed.
		if(volume == 100) volume = 99;
		
		volumeFloat = (float) (1 - (Math.log(100 - volume) / Math.log(100)));
		
		return volumeFloat;
	}
	
	/**
	 * Releases and nulls the player so the next PlaySong builds a fresh one.
	 */
	private void StopSong(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){ // if media player is playing and request to stop is received, then player will be stopped and reset
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**
	 * Keeps the player, so PlaySong's resume branch can restart it later.
	 */
	private void PauseSong(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){ // if media player is playing it gets paused
				mediaPlayer.pause();
			}
		}
	}
	
	/**
	 * Ramps from level 1 to volumeSeek one step per timerTimeMS, so the full rise takes roughly
	 * increasingDurationSec. The next step is posted only while the player is playing; once the
	 * target is reached, the chain is stopped.
	 */
	private void UvecajVolume(){
		if(volumeSeek == 100) volumeSeek = 99; //Jer treba da ode na 99 pa da se ugasi
		if(currVolume < volumeSeek){
			currVolume++;
			volume = DajVolumeFloat(currVolume);
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.setVolume(volume, volume);
					mHandler.postDelayed(setTime, timerTimeMS);
				}
			}
			Log.d("Uvecavam volume", Integer.toString(currVolume));
		}else{
			stopRepeatingTask();
			
			Log.d("Uvecavam volume", "Stopiram reeating task");
		}
	}
	
	/**
	 * Called from every onResume. The clock and auto-dismiss timer start even when no sound or
	 * vibration is produced.
	 */
	private void StartujSignalizaciju(){
		UpaliTajmerAutodismissAndTime(); //Pocinje da tajmer broji vreme
		Log.d("StartujSignalizaciju", "VolumeSeek: " + Integer.toString(volumeSeek));
		if(vibracija == 1){
			StartujVibraciju();
		}
		
		// Sound plays when the ringer mode is normal, or in any mode if playInSilent is 1.
		if(!isInSilent || playInSilent == 1){ //Nije ufon ili bezvuk, ako je playInSilent 1, onda svira i tada
			if(volumeSeek != 0){ //Ako se postavi sound da se ne reprodukuje biice 0
				PlaySong(pesma);
				if(increasing == 1){
					startRepeatingTask();
				}
				Log.d("StartujSignalizaciju", "VolumeSeek: " + Integer.toString(volumeSeek));
			}
			
		}
	}
	
	private void StopirajSignalizaciju(){
		if(vibracija == 1){
			StopirajVibraciju();
		}
		// Same conditions as in StartujSignalizaciju, so only what was started gets stopped.
		if(!isInSilent || playInSilent == 1){
			if(volumeSeek != 0){ //Ako se postavi sound da se ne reprodukuje biice 0
				StopSong();
				if(increasing == 1){
					stopRepeatingTask();
				}
			}
		}

		//Ugasiti tajmer
		StopirajTajmerAutodismiss();
		
	}
	
	/**
	 * Unlike StopirajSignalizaciju, the player is only paused, so the next resume continues the
	 * same track. The timer is still cancelled, so auto-dismiss stops counting while paused.
	 */
	private void PauzirajSignalizaciju(){
		if(vibracija == 1){
			StopirajVibraciju();
		}
		if(!isInSilent || playInSilent == 1){
			if(volumeSeek != 0){ //Ako se postavi sound da se ne reprodukuje biice 0
				PauseSong();
				if(increasing == 1){
					stopRepeatingTask();
				}
			}
		}
		
		//Ugasiti tajmer
		StopirajTajmerAutodismiss();
		
	}
	
	
	/**
	 * Tries the alarm's URI first, then the system default alarm sound, and finally the bundled
	 * R.raw.alarm1 on the music stream if prepare fails. Volume and looping are set before start.
	 * The first branch runs only when no player exists.
	 */
	private void PlaySong(String pesma){
		boolean proso;
		Log.d("Volume u playSong", Float.toString(volume));
		
		if(mediaPlayer == null){ //nije bio zakacen mediaPlayer
			mediaPlayer = new MediaPlayer();
			
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			
			// reset puts the new player in its idle state, which setDataSource requires.
			mediaPlayer.reset();
			
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			
			Uri song = Uri.parse(pesma);
			
			proso = true;
			
			try {
				mediaPlayer.setDataSource(this, song);
			} catch (IllegalArgumentException e) {
				Log.d("MediaPlayer", "Unkown song");
				e.printStackTrace();
				proso = false;
			} catch (SecurityException e) {
				e.printStackTrace();
				proso = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				proso = false;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("MediaPlayer", "Unkown song1");
				proso = false;
			}
			
			if(proso == false){
				//Fall back to the default alarm sound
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
			
			proso = true;
			
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				proso = false;
			} catch (IOException e) {
				e.printStackTrace();
				proso = false;
			}
			
			if(proso == false){
				StopSong();
				mediaPlayer =  MediaPlayer.create(this, R.raw.alarm1);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			
			
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.setLooping(true);
			
			mediaPlayer.start();
		}else if(!mediaPlayer.isPlaying()){ //Ako je stopiran onda pocini nanovo
			mediaPlayer.start();
		}
	}
	
	
	/**
	 * commit writes synchronously, so the value is stored before the method returns.
	 */
	public void UpisiDozvolu(boolean doz){
		SharedPreferences settings = getSharedPreferences("Podesavnja", MODE_PRIVATE); 
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("DNA", doz);
	    editor.commit(); //ovo je potvrdjivanje, neophodno za upis
	}
	
	//*******TAJMER ZA AUTO UGASI *************
	private void UpaliTajmerAutodismissAndTime(){
		StopirajTajmerAutodismiss();
		myTimerUgasi = new Timer();
		
		myTimerUgasi.schedule(new TimerTask() {
			@Override
			public void run() {
				SetTime();
				
				if(autoDismissDuration != 0){
					autoDismissCurr++;
					// Example: 2 minutes gives 120, so Unisti fires on the 120th tick.
					if(autoDismissCurr >= autoDismissDurationSec){//Ako je isteklo vreme aplikaciju ugasi i zakaci prvi tim parametar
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
		if(myTimerUgasi != null){
			myTimerUgasi.cancel();
			myTimerUgasi = null;
		}
	}
	
	/**
	 * FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change itself from making a feedback sound or
	 * vibration.
	 */
	private void SetMaxVolumeAudio (){
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// Only the level from before the first raise is kept; a later resume finds the maximum.
		if (currentVolume < 0)
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	/**
	 * Any ringer mode other than RINGER_MODE_NORMAL, such as vibrate or silent, counts as silent.
	 * The logged value is the current alarm-stream level.
	 */
	private void GetSilentMode(){
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		Log.d("Volumedefault", Integer.toString(maxVolume));
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			isInSilent = false;
		  } else {
			isInSilent = true;
		  }
	}
	
	/**
	 * Puts back the level saved by SetMaxVolumeAudio.
	 */
	private void SetPreviousVolumeAudio (){
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		// The data source is closed whenever the screen leaves the foreground; onResume reopens it
		// before any further database work.
		if (themeBaza.isOpen()) {
			themeBaza.close();
		}
		PauzirajSignalizaciju();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops sound, vibration and the timer, then restores the alarm-stream volume.
		StopirajSignalizaciju();
		//Vrati prethodni nivo sounda
		SetPreviousVolumeAudio();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(!themeBaza.isOpen()){
			themeBaza.open();
		}
		
		// Raise the volume before the sound starts, so playback begins at the stream maximum
		// scaled by the player gain.
		SetMaxVolumeAudio();
		StartujSignalizaciju();
	}
	
	/**
	 * Shows the earliest upcoming alarm, or removes the shared notification when there is none.
	 */
	private void NotifyNextAlarm(){
		Alarm a = DajSledeciAlarm();
		if(a != null)
			ShowNotification(a);
		else{
			CancelNotification();
		}
	}
	
	/**
	 * Ongoing notification that cannot be swiped away and opens SwipeDismissActivity when tapped;
	 * it reads the alarm's stored scheduled time.
	 */
	private void ShowNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(a.getZakazanU());
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		String vreme = mojFormatVremeString.format(cal.getTime());
		String datum = mojFormatdatum.format(cal.getTime());
		vreme = "Next alarm set for " + vreme + " " + datum;
		int mId = 5647;
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.alarm_icon_not)
		        .setContentTitle("Alarm clock")
		        .setOngoing(true)
		        .setAutoCancel(false)
		        .setPriority(Notification.PRIORITY_MAX)
		        .setWhen(0)
		        .setContentText(vreme);
		
		Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pending);
		Notification not = mBuilder.build();
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(mId, not);	
	}
	
	/**
	 * Same layout and id as the next-alarm notification, but it reports the scheduled time of the
	 * alarm now ringing.
	 */
	private void ShowExpiredNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(a.getZakazanU());
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		String vreme = mojFormatVremeString.format(cal.getTime());
		String datum = mojFormatdatum.format(cal.getTime());
		vreme = "Alarm at " + vreme + " " + datum + " expired";
		int mId = 5647;
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.alarm_icon_not)
		        .setContentTitle("Alarm expired")
		        .setOngoing(true)
		        .setAutoCancel(false)
		        .setPriority(Notification.PRIORITY_MAX)
		        .setWhen(0)
		        .setContentText(vreme);
		
		Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pending);
		Notification not = mBuilder.build();
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(mId, not);	
	}
	
	/**
	 * The title shows the originally scheduled time and the text shows the snooze end that
	 * SetujSnoozeAlarm stored just before this call. Tapping opens AlarmSnoozing for this alarm.
	 */
	private void ShowSnoozedNotification(Alarm a){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(a.getZakazanU());
		String vreme = mojFormatVremeString.format(cal.getTime());
		vreme = "Alarm at " + vreme + " snoozed";
		
		cal.setTimeInMillis(a.getSnozeTimeMiliseconds());
		String doVreme = formatVreme.format(cal.getTime());
		doVreme = "Until " + doVreme;
		
		int mId = 5647;
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.alarm_icon_not)
		        .setContentTitle(vreme)
		        .setOngoing(true)
		        .setAutoCancel(false)
		        .setPriority(Notification.PRIORITY_MAX)
		        .setWhen(0)
		        .setContentText(doVreme);
		
		Intent resultIntent = new Intent(this, AlarmSnoozing.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		resultIntent.putExtra("idAlarma", a.getIdAlarm());
		PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pending);
		Notification not = mBuilder.build();
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(mId, not);
	}
	
	/**
	 * Uses the shared id 5647, so it removes whichever of the three notifications is showing.
	 */
	private void CancelNotification(){
		int mId = 5647;
		NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mId);
	}

	
	/**
	 * Keeps the active alarms whose stored time is strictly after now, then returns the earliest
	 * of them. On equal times the one listed first wins. Returns null when no alarm is active or
	 * every scheduled time has passed.
	 */
	private Alarm DajSledeciAlarm(){
		Alarm a = null;
		// Da vidim sve aktivne alarme
		ArrayList<Alarm> alarmi = themeBaza.getAllActiveAlarms();
		if(alarmi.size() > 0){ //Ako ima aktivnih da vise 0
			Calendar najkraceVreme = Calendar.getInstance();
			Calendar zakazanoVreme = Calendar.getInstance();
			Calendar trenutnoVreme = Calendar.getInstance();
			
			ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
			int i;
			
			for(i = 0;i < alarmi.size();i++){ //Dodajem sve alarme koji nisu nesto istekli
				zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
				if(zakazanoVreme.after(trenutnoVreme)){
					alarmiNeistekli.add(alarmi.get(i));
				}
			}
			
			if(alarmiNeistekli.size() > 0){ //Ako posle brisanja ima alarma sto nisu prosli
				zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				
				a = alarmiNeistekli.get(0);
				for(i = 0;i < alarmiNeistekli.size();i++){
					zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
					if(zakazanoVreme.before(najkraceVreme)){
						najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
						a = alarmiNeistekli.get(i);
					}
				}
			}
		}
		return a;
	}
}
