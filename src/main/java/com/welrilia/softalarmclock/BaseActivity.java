/*
 * Runs a clock screen with a tap-to-show icon menu, a next-alarm label, an ad banner and a left
 * sliding menu fragment. Settings live in the "Podesavnja" shared preferences and are reloaded
 * before most actions, so the 24-hour flag, clock type and favorite alarm id stay current. A tap
 * on the content slides the icon menu in, shows the ad, and starts timers that slide the menu out
 * after 5 seconds and hide the ad after two minutes. The favorite button toggles one stored alarm,
 * scheduling or cancelling it with AlarmManager, then refreshes the ongoing notification and the
 * next-alarm label. Dimming uses a window brightness override plus a translucent overlay, and the
 * system brightness mode is forced to manual on create and restored on destroy.
 */
package com.welrilia.softalarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Extends SlidingFragmentActivity, which supplies getSlidingMenu and setBehindContentView for the
 * left drawer set up at the end of onCreate.
 */
public class BaseActivity extends SlidingFragmentActivity {

	/**
	 * Two minutes in milliseconds. The ad stays up this long after the last tap, and one
	 * twenty-fourth of it (5000 ms) is how long the icon menu stays open.
	 */
	private static final int HANDLER_DELAY = 120000;

	private Animation animMenuOut;

	/**
	 * menuPrik is true while the icon menu is fully shown, and animStart is true while either menu
	 * animation runs. A tap on the content uses both to decide whether to slide in, restart the
	 * countdown or do nothing.
	 */
	private boolean menuPrik = false;
	private boolean animStart = false;

	private int vremeAnim = 200;

	private float brightness = 0.0f;
	private float brightnessFirst = 0.0f;
	private WindowManager.LayoutParams layout;

	private SimpleDateFormat mojFormatVremeString;

	private Button btnPrecica;

	/**
	 * Set while the light button has dimmed the screen. The next tap on the content restores
	 * brightness and clears it.
	 */
	private boolean mrak = false;

	private Handler mHandler = null;
	private Handler mHandlerAds = null;

	/**
	 * Mirrors whether the favorite alarm is active, and picks which background and which branch
	 * the favorite button uses on its next click.
	 */
	private boolean precicaAktivna = false;

	/**
	 * Id of the favorite alarm, read from the FAV preference. -1, or any value not above zero,
	 * hides the favorite button.
	 */
	private long inFavorites = -1;

	private LinearLayout layMenu;
	private View viewPregrada;

	private ThemeDBDataSource themeBaza = null;

	/**
	 * 1 selects the "HH:mm" format; any other value selects the English "h:mm aa" format.
	 */
	protected int mode24h = 1;
	/**
	 * Theme category. The values 2, 0 and 1 each open a different theme activity, and the active
	 * theme of this category supplies the next-alarm font.
	 */
	private int clockType = 2;
	private int weatherInfo = 1;
	private int nextAlarm = 1;
	private int showSec = 1;
	private String datum="";
	private String danText="";
	/**
	 * Id of the alarm shown in the next-alarm label, or 0 when none is shown. A tap on the label
	 * uses it to pick the screen to open.
	 */
	private int idAlarma = 0;
	
	protected RelativeLayout rl;
	protected LayoutNextAlarm layoutNextAlarm;
	
	/**
	 * True from the moment the banner is made visible until the two-minute timer hides it. While
	 * it is true, taps only restart that timer instead of loading a new ad.
	 */
	private boolean reklamaPrikazana = false;
	
	protected boolean hasAlarm = false;
	
	private int noiseAct = 0;
	private int screenOn = 300000;
	
	private boolean dozvolaZaNoiseAct = true;
	private int activateAbove = 60;
	
	/**
	 * System brightness mode, read before adjustBright forces manual mode, so that onDestroy can
	 * put the user's mode back.
	 */
	private int brightnessModeDef = 0;
	private int brojReklama = 0;
	
    protected FragmentMenu mFrag;
    private int mTitleRes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Reading first lets stored values override the field defaults. Writing them back makes
		// sure every key exists with a value after the first run.
		UcitajPodesavanja();
		UpisiUPodesavanja();
		
		UcitajIdFav();
		ResetReklamu();
		 
		try {
			// Must run before adjustBright, because once the mode is switched to manual this read
			// would no longer give the original mode.
			brightnessModeDef = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		 
		try {
			adjustBright();
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		 
		if(mode24h == 1)
		{
			mojFormatVremeString = new SimpleDateFormat("HH:mm");
		}
		else
		{
			mojFormatVremeString = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
		}
		 
		// Opened here and closed in onDestroy. Every alarm and theme lookup in this class goes
		// through this one connection.
		themeBaza = new ThemeDBDataSource(this);
		themeBaza.open();
		
		LayoutInflater kojiInflater = getLayoutInflater();
		rl = (RelativeLayout) kojiInflater.inflate(R.layout.content_frame, null);
		
		layoutNextAlarm = (LayoutNextAlarm) rl.findViewById(R.id.layoutNextAlarm);
		final LayoutNextAlarm layoutNextAlarm = this.layoutNextAlarm;
		// Placeholder text until onResume calls SetujNextAlarm with the real next alarm.
		layoutNextAlarm.SetDateAndTime("12:00", "12. MAR 2014.", "Next alarm", "MONDAY", "AM", true);
		SetujFontNextAlarm();
		
		final Button btnOtvori = (Button) rl.findViewById(R.id.btnOtvori);
		layMenu = (LinearLayout) rl.findViewById(R.id.layoutIkone);
		final Animation animMenuIn = AnimationUtils.loadAnimation(this, R.anim.anim_menu_in);
		animMenuOut = AnimationUtils.loadAnimation(this, R.anim.anim_menu_out);
		
		layout = getWindow().getAttributes();
		brightnessFirst = brightness = 0.8f;
		
		final View viewBright = rl.findViewById(R.id.viewBright);
	
		// viewBright is the overlay that fiveSecondsToMin darkens; it starts clear.
		viewBright.setBackgroundColor(Color.TRANSPARENT); 
		
		final Button btnLight = (Button) rl.findViewById(R.id.btnSvetlo);
		final Button btnTheme = (Button) rl.findViewById(R.id.btnTheme);
		btnPrecica = (Button) rl.findViewById(R.id.btnPrecica);
		
		viewPregrada = rl.findViewById(R.id.viewPregrada);
		
		// Same visibility rule as SetInFavorites, applied before the first onResume so the button
		// is hidden when no favorite is stored.
		if(inFavorites > 0)
		{
			btnPrecica.setVisibility(View.VISIBLE);
			viewPregrada.setVisibility(View.VISIBLE);
			btnPrecica.setClickable(true);
		}
		else
		{
			btnPrecica.setVisibility(View.GONE);
			viewPregrada.setVisibility(View.GONE);
			btnPrecica.setClickable(false);
		}
		
		// Icon buttons stay unclickable while the menu is hidden. The animation listeners below
		// turn them on only after the slide-in ends.
		btnOtvori.setClickable(false);
		btnLight.setClickable(false);
		btnTheme.setClickable(false);

		// Returning true consumes the long press, so it does not also deliver the normal click
		// that dims the screen.
		btnLight.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Log.d("Click", "Long");
				return true;
			}
		});
		
		btnLight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first press dims. Further presses while dimmed do nothing until a tap
				// on the content brightens the screen again.
				if(!mrak)
				{
					mrak = true;
					fiveSecondsToMin(viewBright);					
				}
		
			}
		});
		
		btnTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reloads preferences so the clock type stored most recently decides which theme
				// screen opens.
				UcitajPodesavanja();
				
				Theme th = themeBaza.getItemThemeAkt(clockType);
				int idTheme = th.getIdTheme();
				int kategorija = clockType;
						
				Log.d("ClockType", Integer.toString(clockType));
				// A clock type other than 2, 0 or 1 opens nothing.
				if(kategorija == 2)
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
				else if(kategorija == 0)
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_DIGITAL_CLASSIC");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
				else if(kategorija == 1)
				{
					Intent i = new Intent("com.welrilia.softalarmclock.THEME_ANALOG_LIGHT");
					i.putExtra("idT", idTheme);
					startActivity(i);
				}
			}
		});
			
		btnPrecica.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				
				if(inFavorites > 0)
				{
					// The stored id is a long and is narrowed to int for getAlarm, the same id
					// that SetujAlarm uses as the PendingIntent request code.
					int idAlarm = (int) inFavorites;
					Alarm al = themeBaza.getAlarm(idAlarm);
					
						// Turning the favorite off also clears its snooze fields and cancels its
						// scheduled broadcast. Turning it on lets SetujAlarm compute the next
						// trigger and store it back.
						if(precicaAktivna)
						{
							btnPrecica.setBackgroundResource(R.drawable.rect_precica);
							precicaAktivna = false;
							al.setIsSnoozing(0);
							al.setSnozeTimeMiliseconds(0L);
							al.setSnozeNumCur(0);
							al.setAktivan(0);
							themeBaza.azurirajAlarm(al);
							CancelAlarm(al);
						
						}
						else
						{
							btnPrecica.setBackgroundResource(R.drawable.rect_precica_nar);
							precicaAktivna = true;
							al.setAktivan(1);
							themeBaza.azurirajAlarm(al);
							SetujAlarm(al);
						}
						// After the database change, the notification and the next-alarm label are
						// rebuilt from the updated active alarms, and hasAlarm is passed on to the
						// indicator.
						NotifyNextAlarm();
						SetujNextAlarm();
						SetujIndikator(hasAlarm);
				}
			}
		});
	
		// Buttons become clickable only once the slide-in has finished, and the favorite button
		// only when a favorite exists.
		animMenuIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuPrik = true;
				animStart = false;
				vremeAnim = 200;
				btnOtvori.setClickable(true);
				btnLight.setClickable(true);
				btnTheme.setClickable(true);
				
				if(inFavorites > 0)
				{
					btnPrecica.setClickable(true);
				}
			}
		});
		
		// At the end of the slide-out, every icon button, including the favorite one, stops taking
		// clicks until the menu is shown again.
		animMenuOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animStart = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuPrik = false;
				animStart = false;
				btnOtvori.setClickable(false);
				btnLight.setClickable(false);
				btnTheme.setClickable(false);
				btnPrecica.setClickable(false);
			}
		});
		
		// Each tap on the content shows the ad or keeps it for two more minutes, opens or holds
		// the icon menu, and undims the screen if it was dimmed.
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!reklamaPrikazana)
					showAd();
				else
					pokreniAdsTimer();
				
				vremeAnim = 200;

				// Hidden and idle: slide the menu in and schedule its slide-out. Fully shown: only
				// restart the 5-second countdown. Mid-animation: leave the menu alone.
				if(!menuPrik && !animStart){
					
					layMenu.startAnimation(animMenuIn);
					pokreniAnimacije();
				}
				else if(menuPrik){
					pokreniAnimacije();
				}
				
				if(mrak)
				{				
					fiveSecondsToMax(viewBright);
					mrak = false;
				}	
			}
		});
		
		layoutNextAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Next alarm", "Clicked");
				
				// 0 means SetujNextAlarm found no upcoming alarm, so SwipeDismissActivity opens
				// instead of the NEW_ALARM screen for that id.
				if(idAlarma == 0)
				{
					Intent intent = new Intent(BaseActivity.this, SwipeDismissActivity.class);
					startActivity(intent);	
				}
				else
				{
					Intent i = new Intent("com.welrilia.softalarmclock.NEW_ALARM");
					i.putExtra("idAlarma", idAlarma);
					startActivity(i);
				}
				
				// Writes false to the DNA preference whenever the label is tapped.
				UpisiDozvolu(false);
			}
		});
		
		setBehindContentView(R.layout.menu_frame);
		// A new menu fragment is added only on a fresh start. After recreation the fragment
		// manager already holds it, so it is looked up and handed the label again.
		if (savedInstanceState == null) {
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			mFrag = new FragmentMenu();
			mFrag.setLayoutNextAlarm(layoutNextAlarm);
			
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (FragmentMenu) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
			mFrag.setLayoutNextAlarm(layoutNextAlarm);
		}

		// customize the SlidingMenu
		final SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindWidthRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setFadeEnabled(true);
		
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		btnOtvori.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sm.toggle();
			}
		});

	}
	
	/**
	 * Reloads preferences first so clockType names the current category, then applies the font of
	 * that category's active theme to the label.
	 */
	protected void SetujFontNextAlarm()
	{
		UcitajPodesavanja();
		final LayoutNextAlarm layoutNextAlarm = this.layoutNextAlarm;
		Theme th = themeBaza.getItemThemeAkt(clockType);
		String font =th.getFont();
		layoutNextAlarm.SetFont(font);		
	}
	
	/**
	 * Only automatic mode is changed; a manual mode is left as it is.
	 */
	private void adjustBright() throws Settings.SettingNotFoundException {
		   if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
		      Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		   }
		}
	
	/**
	 * Only logs here.
	 */
	protected void SlikaOff()
	{
		Log.d("BaseActivity", "SlikaOff");
	}
	
	/**
	 * Only logs here.
	 */
	protected void SlikaOn()
	{
		Log.d("BaseActivity", "SlikaOn");
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
	
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Closes the database opened in onCreate. The handler callbacks removed below touch the
		// menu and ad views.
		themeBaza.close();
		// Pending slide-out and ad hide would run on the closed screen.
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		if (mHandlerAds != null)
			mHandlerAds.removeCallbacks(mRunnableAnim);
		
		// Puts back the brightness mode saved in onCreate, undoing adjustBright.
		Settings.System.putInt(
			    getContentResolver(),
			    Settings.System.SCREEN_BRIGHTNESS_MODE,
			    brightnessModeDef);
	}
	
	/**
	 * Stores the same flag that SetujNextAlarm sets directly.
	 */
	protected void SetujIndikator(boolean indikator)
	{
		hasAlarm = indikator;
	}
	
	/**
	 * Clears reklamaPrikazana at once, while the view change is posted to the UI thread. The next
	 * tap or resume then loads a fresh ad.
	 */
	private void hideAd()
	{
		reklamaPrikazana = false;
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		
		runOnUiThread(new Runnable() {
		    public void run() {
		    	mAdView.setEnabled(false);
		    	mAdView.setVisibility(View.GONE);
		    }
		});
	}
	
	/**
	 * The flag and the two-minute hide timer are set inside the posted runnable, after the banner
	 * has been made visible and asked to load.
	 */
	private void showAd()
	{
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		
		runOnUiThread(new Runnable() {
		    public void run() {
		    	mAdView.setEnabled(true);
		    	mAdView.setVisibility(View.VISIBLE);
		    	mAdView.loadAd(adRequest);	
		    	reklamaPrikazana = true;
		    	pokreniAdsTimer();
		    }
		});
	}
	
	protected RelativeLayout GetLayout()
	{
		return rl;
	}
	
	protected LayoutNextAlarm GetLayoutNext()
	{
		return layoutNextAlarm;
	}
		
	/**
	 * Removing the pending slide-out before posting again restarts the countdown. The menu
	 * therefore closes 5 seconds (120000 / 24) after the latest tap, not the first.
	 */
	private void pokreniAnimacije(){	
		if(mHandler != null){
			mHandler.removeCallbacks(mRunnable);
			mHandler = null;
		}
		
		mHandler = new Handler();
		mHandler.postDelayed(mRunnable, HANDLER_DELAY / 24);
	} 

	/**
	 * Same restart pattern for the ad: the banner hides 120000 ms after the last tap or resume.
	 */
	private void pokreniAdsTimer(){	
		if(mHandlerAds != null){
			mHandlerAds.removeCallbacks(mRunnableAnim);
			mHandlerAds = null;
		}
		mHandlerAds = new Handler();
		mHandlerAds.postDelayed(mRunnableAnim, HANDLER_DELAY);
	}
	/**
	 * Starts the slide-out; its listener then makes the icon buttons unclickable.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
				layMenu.startAnimation(animMenuOut);
		}
	}; 
	
	private Runnable mRunnableAnim = new Runnable() {
		public void run() {
			hideAd();
		}
	}; 
	
	private void UcitajIdFav()
	{
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		// Uses the current value as the default, so -1 stays when no FAV key is stored.
		inFavorites = settings1.getLong("FAV",inFavorites);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Order matters: preferences load first, so the time format used by SetInFavorites and
		// SetujNextAlarm matches the stored 24-hour flag.
		UcitajPodesavanja();
		SetInFavorites();
		SetujNextAlarm();
		
		Log.d("OnResume", Integer.toString(mode24h));
		overridePendingTransition(R.anim.anim_hold, R.anim.anim_hold);
		
		if(!reklamaPrikazana)
			showAd();
		else
			pokreniAdsTimer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		overridePendingTransition(0, R.anim.anim_fadeout);
	}
	
	/**
	 * Reloads the favorite id each time, then shows the alarm's scheduled time on the button. For
	 * example, "7:05 AM" in 12-hour mode or "07:05" in 24-hour mode, with the lit background when
	 * the alarm is active.
	 */
	protected void SetInFavorites()
	{
		UcitajIdFav();
		Log.d("SetInFavorites", Long.toString(inFavorites));
		if(inFavorites > 0)
		{
			int idAlarm = (int) inFavorites;
			Alarm al = themeBaza.getAlarm(idAlarm);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(al.getZakazanU());
			
			String vreme = mojFormatVremeString.format(cal.getTime());

			btnPrecica.setText(vreme);
			
			if(al.isAktivan() == 1)
			{
				btnPrecica.setBackgroundResource(R.drawable.rect_precica_nar);
				precicaAktivna = true;	
			}
			else
			{
				btnPrecica.setBackgroundResource(R.drawable.rect_precica);
				precicaAktivna = false;
			}
			
			btnPrecica.setVisibility(View.VISIBLE);
			viewPregrada.setVisibility(View.VISIBLE);
			btnPrecica.setClickable(true);
		}
		else
		{
			btnPrecica.setVisibility(View.GONE);
			viewPregrada.setVisibility(View.GONE);
			btnPrecica.setClickable(false);
		}
	}
	
	/**
	 * Finds the next time the alarm's hour and minute occur and schedules a one-shot broadcast to
	 * JednokratniAlarmReceiver. It then stores that time as the alarm's scheduled time and toasts
	 * how long remains.
	 */
	private void SetujAlarm(Alarm a)
	{
		// This local idAlarma shadows the field. It is the request code that CancelAlarm uses to
		// match this PendingIntent.
		int idAlarma = a.getIdAlarm();
		
		int repeat = a.getRepeat();
		Repeat rep = new Repeat(repeat);
		
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		intent.putExtra("idAlarma", idAlarma);
		
		Calendar cal = Calendar.getInstance();
		// Starts from today at the alarm's hour and minute with seconds zeroed; milliseconds keep
		// their current value.
		cal.set(Calendar.HOUR_OF_DAY, a.getSati());
	    cal.set(Calendar.MINUTE, a.getMinuti());
	    cal.set(Calendar.SECOND, 0);
	    
	    Log.d("ADD DAY", Integer.toString(rep.ProvaliRepeat(cal)));
	    
	    Calendar trenutnoVreme = Calendar.getInstance();
	    
	    // A time already past moves to tomorrow for a non-repeating alarm, or by the day count
	    // Repeat returns. A future time today still moves when a repeat is set and
	    // ProveriPodeseniDan rejects today.
	    if(cal.getTimeInMillis() < trenutnoVreme.getTimeInMillis())
	    {
	    	if(rep.GetRepeat() == 0) cal.add(Calendar.DATE, 1);
	    	else cal.add(Calendar.DATE, rep.ProvaliRepeat(cal));
	    }
	    else if(rep.GetRepeat() != 0 && !rep.ProveriPodeseniDan(cal))
	    {
	    	cal.add(Calendar.DATE, rep.ProvaliRepeat(cal));
	    }
	    
		PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma,
				intent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		
			a.setZakazanU(cal.getTimeInMillis());
			themeBaza.azurirajAlarm(a);
			int daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
			int satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
			int minutiT = trenutnoVreme.get(Calendar.MINUTE);
			
			int daniP = cal.get(Calendar.DAY_OF_YEAR);
			int satiP = cal.get(Calendar.HOUR_OF_DAY);
			int minutiP = cal.get(Calendar.MINUTE);
			
			// Remaining time by field difference with borrowing. Example: now 22:50 on day 100,
			// alarm 07:10 on day 101 gives days 1, hours -15, minutes -40. Minutes borrow to 20
			// and hours become -16, then hours borrow to 8 and days to 0, giving "8 h 20 min".
			daniP = daniP - daniT;
			// Across a year end, day 1 minus day 365 is -364, and adding the 365 days of this year
			// gives 1.
			if (daniP < 0) daniP = daniP + trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
			satiP = satiP - satiT;
			minutiP = minutiP - minutiT;
			if (minutiP < 0) { satiP--; minutiP = 60 + minutiP; };
			if (satiP < 0) { daniP--; satiP = 24 + satiP; }
			
			Log.d("Dani,  Sati, Minuti", Integer.toString(daniP) + ", " + Integer.toString(satiP) + ", " + Integer.toString(minutiP));
			// Days and hours are left out when they are zero, so the toast shows only the units
			// needed.
			if(daniP == 0 && satiP == 0)
				Toast.makeText(this, "Time remaining: " + Integer.toString(minutiP) + " min", Toast.LENGTH_LONG).show();
			else if(daniP == 0 && satiP > 0)
				Toast.makeText(this, "Time remaining: " + Integer.toString(satiP) + " h " + Integer.toString(minutiP) + " min ", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(this, "Time remaining: " + Integer.toString(daniP) + " d " + Integer.toString(satiP) + " h " + Integer.toString(minutiP) + " min ", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The PendingIntent is rebuilt with the same receiver class and request code as in SetujAlarm.
	 * Extras are not part of PendingIntent matching, so this finds the scheduled one and cancels
	 * it both in AlarmManager and itself.
	 */
	protected void CancelAlarm(Alarm a) {
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, a.getIdAlarm(),
				intent, PendingIntent.FLAG_ONE_SHOT);
		sender.cancel();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
		
	    sender.cancel();
	    
	    Toast.makeText(this, "Alarm " + a.getImeAlarma() + " canceled", Toast.LENGTH_LONG).show();
	}
	
	private void NotifyNextAlarm()
	{
		// Uses the notification variant, which prefers a snoozing alarm over the earliest
		// scheduled one.
		final Alarm a = DajSledeciAlarmNot(); 
		if(a != null)
		{
			// a snoozing alarm leaves the notification as it is
			if(a.getIsSnoozing() == 1)
			{
				return;		
			}
			ShowNotification(a);
		}
		else{
			CancelNotification();
		}
		
	}
	
	/**
	 * Posts an ongoing, not auto-cancelled notification with the next alarm's time, weekday and
	 * dd.MM.yyyy date. The fixed id 5647 makes each call replace the previous one and lets
	 * CancelNotification remove it.
	 */
	private void ShowNotification(Alarm a)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(a.getZakazanU());
		
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		String vreme = mojFormatVremeString.format(cal.getTime());
		String datum = mojFormatdatum.format(cal.getTime());

		vreme = "Next alarm set for " + vreme + " " + datum;
		int mId = 5647;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.alarm_icon_not)
		        .setContentTitle("Alarm clock")
		        .setOngoing(true)
		        .setAutoCancel(false)
		        .setPriority(Notification.PRIORITY_MAX)
		        .setWhen(0)
		        .setContentText(vreme);
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
		// SINGLE_TOP reuses SwipeDismissActivity when it is already on top of the task.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes it on each
		// post.
		PendingIntent pending = PendingIntent.getActivity( this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		mBuilder.setContentIntent(pending);
		Notification not = mBuilder.build();
		
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(mId, not);
	}
	
	/**
	 * Removes the notification posted under the same id 5647.
	 */
	private void CancelNotification()
	{
		int mId = 5647;
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mId);
	}
	
	/**
	 * Returns the active alarm with the earliest scheduled time strictly after now, or null when
	 * none is in the future. The first pass keeps the future alarms and the second takes the
	 * minimum; ties keep the earlier one in list order.
	 */
	private Alarm DajSledeciAlarm()
	{
		ArrayList<Alarm> alarmi = themeBaza.getAllActiveAlarms();
		Alarm a = null;
		if(alarmi.size() > 0)
			{
				Calendar najkraceVreme = Calendar.getInstance();
				Calendar zakazanoVreme = Calendar.getInstance();
				
				Calendar trenutnoVreme = Calendar.getInstance();
				
				ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
				
				for(int i = 0; i < alarmi.size(); i++)
				{
					
					zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
					if(zakazanoVreme.after(trenutnoVreme))
						alarmiNeistekli.add(alarmi.get(i));
				}
				
				if(alarmiNeistekli.size() > 0)
				{
					zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
					najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
					a = alarmiNeistekli.get(0);
					
					for(int i = 0; i < alarmiNeistekli.size(); i++)
					{
						zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
						if(zakazanoVreme.before(najkraceVreme))
						{
							najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
							a = alarmiNeistekli.get(i);
						}
					}
				}
			}
		return a;
	}
	
/**
 * The first snoozing alarm in list order wins at once. Otherwise it tracks the earliest scheduled
 * time over all active alarms, and an alarm whose time is already before now clears the current
 * pick.
 */
private Alarm DajSledeciAlarmNot()
{
	ArrayList<Alarm> alarmi = themeBaza.getAllActiveAlarms();
	Alarm a = null;
	if(alarmi.size() > 0)
		{
			for(int i = 0; i < alarmi.size(); i++)
			{
				if(alarmi.get(i).getIsSnoozing() == 1)
				{
					a = alarmi.get(i);
					return a;
				}
			}
			
			Calendar najkraceVreme = Calendar.getInstance();
			Calendar zakazanoVreme = Calendar.getInstance();
			
			Calendar trenutnoVreme = Calendar.getInstance();
			
			
			najkraceVreme.setTimeInMillis(alarmi.get(0).getZakazanU());
			a = alarmi.get(0);
			for(int i = 0; i < alarmi.size(); i++)
			{
				zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
				if(zakazanoVreme.before(najkraceVreme))
				{
					najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
					a = alarmi.get(i);
				}
				if(zakazanoVreme.before(trenutnoVreme))
				{
					a = null;
				}
			}
		}
	return a;
}
	/**
	 * Each value falls back to its current field value when the key is missing. The time format is
	 * rebuilt so it follows the stored 24-hour flag.
	 */
	private void UcitajPodesavanja()
	{
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		
		mode24h = settings1.getInt("CM", mode24h);
		clockType = settings1.getInt("CT", clockType);
		weatherInfo = settings1.getInt("SWI", weatherInfo);
		nextAlarm = settings1.getInt("SNA", nextAlarm);
		showSec = settings1.getInt("SHSE", showSec);
		noiseAct = settings1.getInt("NACT", noiseAct);
		screenOn = settings1.getInt("KSON", screenOn);
		activateAbove = settings1.getInt("AKTIV", activateAbove);
		dozvolaZaNoiseAct = settings1.getBoolean("DNA", dozvolaZaNoiseAct);
		
		if(mode24h == 1)
        {
        	mojFormatVremeString = new SimpleDateFormat("HH:mm");
        }
        else
        {
        	mojFormatVremeString = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
        }
	}
	
	/**
	 * Writes all nine settings keys in one commit. commit is synchronous, so later reads see them.
	 */
	private void UpisiUPodesavanja()
	{
		SharedPreferences settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("CT",  clockType);
		editor.putInt("SWI",  weatherInfo);
		editor.putInt("SNA",  nextAlarm);
		editor.putInt("CM",  mode24h);
		editor.putInt("NACT",  noiseAct);
		editor.putInt("SHSE",  showSec);
		editor.putInt("KSON",  screenOn);
		editor.putBoolean("DNA",  dozvolaZaNoiseAct);
		editor.putInt("AKTIV",  activateAbove);
		
		editor.commit();
	}
	
	/**
	 * Sets the REKINT and REKINT1 values to zero each time the activity is created.
	 */
	private void ResetReklamu()
	{
		SharedPreferences settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("REKINT", 0);
		editor.putInt("REKINT1", 0);
		
		editor.commit();
	}
	
	/**
	 * Shows the earliest future alarm in the label and records its id and hasAlarm. Without one it
	 * shows SET and NO ALARMS and sets idAlarma to 0.
	 */
	protected void SetujNextAlarm()
	{	
		UcitajPodesavanja();
	    final Alarm a = DajSledeciAlarm(); 

	    if(a != null)
	    {
	    	hasAlarm = true;
	    	// AM/PM is always formatted in English and passed separately. In 12-hour mode the time
	    	// itself is "h:mm", and the last argument tells the label which mode is in use.
	    	SimpleDateFormat formatVremeFixAMPM = new SimpleDateFormat("aa", Locale.ENGLISH);
	    	
	    	SimpleDateFormat formatVremeFix;
	    	if(mode24h == 1)
	        {
	    		formatVremeFix = new SimpleDateFormat("HH:mm");
	        }
	        else
	        {
	        	formatVremeFix = new SimpleDateFormat("h:mm");
	        }
	    	Calendar cal = Calendar.getInstance();
	    	cal.setTimeInMillis(a.getZakazanU());
	    	String vreme = formatVremeFix.format(cal.getTime());
	    	String ampm = formatVremeFixAMPM.format(cal.getTime());
			
			// Calendar months count from 0, matching the constants SetDate switches on. SetDate
			// fills datum and danText.
			SetDate(cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_WEEK),
					cal.get(Calendar.YEAR));
			
	    	if(mode24h == 1)
			{
				layoutNextAlarm.SetDateAndTime(vreme, datum, a.getImeAlarma(), danText, ampm, true);
			}
			else
			{
				layoutNextAlarm.SetDateAndTime(vreme, datum, a.getImeAlarma(), danText, ampm, false);
			}
	    		
	    	idAlarma = a.getIdAlarm();
	    }
	    else
	    {
	    	hasAlarm = false;
	    	layoutNextAlarm.SetDateAndTime("SET", "", "NO ALARMS", "", "", true);
	    	idAlarma = 0;
	    }
	}
	
	/**
	 * Builds datum from the day, a dot and a space, the month string resource and a closing dot.
	 * For day 12 in March it is "12. ", then the R.string.mar text, then ".". danText gets the
	 * weekday string resource.
	 */
	private void SetDate(int day, int month, int dayUN, int godina)
	{
		String danUGO = Integer.toString(day);
		danUGO = danUGO + ". ";
		String mesec = getResources().getString(R.string.jan);
		
		
		switch(month) {
        case Calendar.JANUARY:
        	mesec = getResources().getString(R.string.jan);
            break;
        case Calendar.FEBRUARY :
        	mesec = getResources().getString(R.string.feb);
            break;
        case Calendar.MARCH :
        	mesec = getResources().getString(R.string.mar);
            break;
        case Calendar.APRIL:
        	mesec = getResources().getString(R.string.apr);
            break;
        case Calendar.MAY :
        	mesec = getResources().getString(R.string.may);
            break;
        case Calendar.JUNE :
        	mesec = getResources().getString(R.string.jun);
            break;
        case Calendar.JULY:
        	mesec = getResources().getString(R.string.jul);
            break;
        case Calendar.AUGUST :
        	mesec = getResources().getString(R.string.aug);
            break;
        case Calendar.SEPTEMBER :
        	mesec = getResources().getString(R.string.sep);
            break;
        case Calendar.OCTOBER :
        	mesec = getResources().getString(R.string.oct);
            break;
        case Calendar.NOVEMBER :
        	mesec = getResources().getString(R.string.nov);
            break;
        case Calendar.DECEMBER :
        	mesec = getResources().getString(R.string.dec);
            break;
       default:
    	   	mesec = getResources().getString(R.string.jan);
    	   	break;

		};	
		
		String danUN;
		switch (dayUN) {
		case Calendar.SUNDAY:
			danUN = getResources().getString(R.string.sun);
			break;
		case Calendar.MONDAY:
			danUN = getResources().getString(R.string.mon);
			break;
		case Calendar.TUESDAY:
			danUN = getResources().getString(R.string.tue);
			break;
		case Calendar.WEDNESDAY:
			danUN = getResources().getString(R.string.wen);
			break;
		case Calendar.THURSDAY:
			danUN = getResources().getString(R.string.thu);
			break;
		case Calendar.FRIDAY:
			danUN = getResources().getString(R.string.fri);
			break;
		case Calendar.SATURDAY:
			danUN = getResources().getString(R.string.sat);
			break;
		default:
			danUN = getResources().getString(R.string.sun);
			break;
		}		
		
		danUGO += mesec;
		datum = danUGO + ".";
		danText = danUN;
	}
	
	/**
	 * Writes only the DNA flag, the same key that UcitajPodesavanja reads into dozvolaZaNoiseAct.
	 */
	public void UpisiDozvolu(boolean doz)
	{
		SharedPreferences settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("DNA",  doz);
		
		editor.commit();
	}
	
	/**
	 * Pairs a fractional level with a 0-255 level for three presets.
	 */
	enum Brightness
    {
        MAX(1.00f, 255), MEDIUM(0.5f, 132), MIN(0.10f, 10);
        public float valueF;
        public int valueI;

        Brightness(float valueF, int valueI)
        {
            this.valueF = valueF;
            this.valueI = valueI;
        }
    }
	
	 /**
	  * Takes a View as an onClick handler does; the view is not read, and callers here pass null.
	  */
	 public void selectMax(View view)
	    {
	        setBrightness(getApplication(), getWindow(), Brightness.MAX, false);
	    }

	 public void selectMin(View view)
	    {
	        setBrightness(getApplication(), getWindow(), Brightness.MIN, true);
	    }
	 
	 /**
	  * Waits 500 ms, then restores the window brightness and clears the overlay on the given view.
	  */
	 public void fiveSecondsToMax(View view)
	    {
		final View v = view;
		
	       new Handler().postDelayed(new Runnable() 
	        	{
	        	    @Override
	        	    public void run() 
	        	    {
	        	        // runs after 500 ms
	        	    	selectMax(null);
	        	    	v.setBackgroundColor(Color.TRANSPARENT);
	        	    }
	        }, 500);       
	    }

	    /**
	     * Waits 500 ms, then sets the window brightness to 0.1 and covers the given view with
	     * black at half alpha (alpha byte 0x80 of 0x80000000).
	     */
	    public void fiveSecondsToMin(View view)
	    {
	    	final View v = view;
	    	
		       new Handler().postDelayed(new Runnable() 
		        	{
		        	    @Override
		        	    public void run() 
		        	    {
		        	        // runs after 500 ms
		        	    	
		        	    	selectMin(null);
		        	    	v.setBackgroundColor(0x80000000); 
		        	    }
		        }, 500);       
	    	
	    }

	    /**
	     * The level depends only on min: 0.1f dims, and -1 removes the window override so the
	     * system brightness applies again.
	     */
	    private static void setBrightness(Context cxt, Window window, Brightness brightness, boolean min)
	    {
	        WindowManager.LayoutParams params = window.getAttributes();
	        
	        if(min)
	        	params.screenBrightness = 0.1f;
	        else
	        	params.screenBrightness = -1;
	        
	        // The changed params take effect only once they are set back on the window.
	        window.setAttributes(params);
			
	       // Dimming switches the system bars to low profile (STATUS_BAR_HIDDEN is that flag),
	       // as the clock fragments do, and restoring shows them again. Below API 11 the status
	       // bar is left as it is.
	       if(min)
	       {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				window.getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				window.getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
			}
	       }
	       else
	       {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					window.getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					window.getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
				}	    	   
	       }
	    }
}
