/*
 * Shows a screen, even over the lock screen, while an alarm is snoozed. It has a ring that shrinks
 * toward the snooze end, a live clock and a cancel button. onCreate reads the alarm by the id in
 * the launching intent, loads theme colors and preferences, and sets listeners that build bitmaps
 * once the views have real sizes. They then start a one-second Timer that posts the clock update
 * and SetujVreme to the UI thread; SetujVreme redraws the ring and closes the screen at zero.
 * Cancelling stops the pending one-shot broadcast, then either schedules the next repeat or
 * deactivates the alarm, refreshes the "next alarm" notification and finishes. The database source
 * and the timer both follow the pause/resume cycle.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmSnoozing extends Activity {

	private TextView tvVreme;
	Bitmap background;
	private int bojaSati=0;
	private int bojaPozadina=0;
	private ThemeDBDataSource themeBaza=null;
	/**
	 * Formats the remaining snooze time; onCreate sets its zone to UTC so a duration is shown
	 * without any zone offset.
	 */
	SimpleDateFormat mojFormatVreme = new SimpleDateFormat("mm:ss");
	/**
	 * Replaced in onCreate by a 12- or 24-hour pattern; ShowNotification also uses it, so it
	 * always follows the mode read from preferences.
	 */
	SimpleDateFormat mojFormatVremeString = new SimpleDateFormat("HH:mm");
	/**
	 * Sweep of the countdown ring in degrees, from 0 to 360.
	 */
	private int ugao=0;
	/**
	 * Degrees of ring per remaining second, 360 divided by the snooze length in seconds; a 5
	 * minute snooze gives 360/300 = 1.2.
	 */
	private float baza=0;
	private Button btnDismiss;
	private TextView tvSnoozeTime;
	private int snoozeTimeMinuti=1;
	private int mInterval = 500;
	private boolean startHandler=false;
	private boolean isFinish=false;
	private int alarmId=0;
	/**
	 * Wall-clock milliseconds at which the snooze ends; the countdown is this minus the current
	 * time.
	 */
	private long snoozedTime=0;
	/**
	 * 1 selects 24-hour formats, 0 the 12-hour formats with AM/PM; read from preference key "CM".
	 */
	private int mode24h=0;
	private Repeat rep;
	private Alarm alarm;
	private SimpleDateFormat formatVreme;
	private SimpleDateFormat formatVremeFix;
	private SimpleDateFormat formatVremeFixAMPM;
	private Timer myTimerVreme=null;
	/**
	 * Set once the first layout pass has built the ring bitmap. onResume restarts the timer only
	 * after this, because SetujVreme draws from that bitmap, which is still null before then.
	 */
	private boolean upalioPrviPut=false;
	private int clockType;
	private Calendar calendarPrikaz;
	/**
	 * Starts as opaque red and is replaced by the theme's color in onCreate before any ring is
	 * drawn.
	 */
	private int bojaSekunde=0xffff0000;
	private float density=1f;
	//----------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mask equals the flags, so only these three bits change: the window shows over the
		// lock screen, turns the screen on and keeps it on.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		LayoutInflater inflater = getLayoutInflater();
		View llGlavni=inflater.inflate(R.layout.layout_snoozed, null);	
		setContentView(llGlavni);
		
		// 0 when the intent carries no extras.
		alarmId=PokupiId();
		density=((SoftAlarmClock)getApplication()).getDensity();
		// The countdown is a length of time, so it is read in UTC, where no zone offset is added.
		calendarPrikaz=Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		mojFormatVreme.setTimeZone(calendarPrikaz.getTimeZone());
		tvSnoozeTime = (TextView)llGlavni.findViewById(R.id.tvSnooze);
		//---Uzimanje atributa alarma--------------	
		themeBaza=new ThemeDBDataSource(this);
		themeBaza.open();		
		alarm=themeBaza.getAlarm(alarmId);
		//---Uzmi vreme za koliko je snuze alarm---------
		snoozeTimeMinuti=alarm.getSnoozeDuration();		
		snoozedTime=alarm.getSnozeTimeMiliseconds();
		// With 150 seconds left on that 5 minute snooze, SetujVreme gets 150 × 1.2 = 180 degrees,
		// a half ring.
		baza=360f/((float)(snoozeTimeMinuti*60));
		//---Uzmi repetabilnost za slucaj da ukinem snooze----
		rep=new Repeat(alarm.getRepeat());
		//------------GETOVANJE VREMENA ALARMA-------------
		int hour=alarm.getSati();
		int minute=alarm.getMinuti();
		int snoozedTimeCur=alarm.getSnozeNumCur();
		//---------------------------------------------------
		//Ucitavam podesavanja-----------------------------
		UcitajPodesavanja();
		//-------------------------------------------------
		//kod izgleda-----------------------------------
		int clockTypeBaza=0;
		// Values 0, 1 and 2 are copied; any other stored clock type falls back to theme type 0.
		if(clockType==0)clockTypeBaza=0;
		else if(clockType==1)clockTypeBaza=1;
		else if(clockType==2)clockTypeBaza=2;
		if(mode24h==1){
			formatVreme = new SimpleDateFormat("HH:mm:ss");			
			mojFormatVremeString = new SimpleDateFormat("HH:mm");
			formatVremeFix = new SimpleDateFormat("HH:mm:ss");
		}else{
			formatVreme = new SimpleDateFormat("hh:mm:ss aa");	
			mojFormatVremeString = new SimpleDateFormat("h:mm aa");
			formatVremeFix = new SimpleDateFormat("h:mm:ss");
		}
		formatVremeFixAMPM = new SimpleDateFormat("aa");
		// Local-zone calendar. It is first set to the snooze end, which becomes the large time
		// shown. Then only the hour and minute are overwritten, so vremeGeneral shows the alarm's
		// own set time.
		Calendar calendarPod = Calendar.getInstance();
		calendarPod.setTimeInMillis(snoozedTime);
		String vremeGeneralDole=formatVremeFix.format(calendarPod.getTime());
		calendarPod.set(Calendar.HOUR_OF_DAY, hour);
		calendarPod.set(Calendar.MINUTE, minute);
		String vremeGeneral=mojFormatVremeString.format(calendarPod.getTime());		
		String  name=alarm.getImeAlarma();
		String finalString="ALARM '" + name +"' AT " + vremeGeneral +" SNOOZED"; 
		
		Theme theme=themeBaza.getItemThemeAkt(clockTypeBaza);
		// Theme type 0 has a single digit color, used for both hours and seconds; the other types
		// keep separate hour and second colors.
		if(clockTypeBaza==0){
			bojaSati=theme.getCifreBoja();	
			bojaPozadina=theme.getPozadinaBoja();
			bojaSekunde=theme.getCifreBoja();
		}else{
			bojaSati=theme.getSatiBoja();	
			bojaPozadina=theme.getPozadinaBoja();
			bojaSekunde=theme.getSekundeBoja();
		}
		// Linear gradient from the theme background color at the bottom to black at the top.
		int[] colors = {bojaPozadina, 0xff000000};
		GradientDrawable gd = new GradientDrawable(
		        GradientDrawable.Orientation.BOTTOM_TOP, 
		        colors);
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			 llGlavni.setBackground(gd);
		}else{
			 llGlavni.setBackgroundDrawable(gd);
		}
		//----------------------------------------------------
		
		TextView tvNaziv=(TextView)findViewById(R.id.tvNaziv);
		TextView tvSnoozeBroj=(TextView)findViewById(R.id.tvSnoozeBroj);	
		tvSnoozeBroj.setText(Integer.toString(snoozedTimeCur));
		tvNaziv.setShadowLayer(3, 1, 1, 0xff000000);
		tvNaziv.setSelected(true);
		tvNaziv.setText(finalString);
		TextView tvNazivVreme=(TextView)findViewById(R.id.tvNazivVreme);	
		tvNazivVreme.setShadowLayer(5, 2, 2, 0xff000000);
		tvNazivVreme.setText(vremeGeneralDole);	
		TextView tvNazivVremeAMPM=(TextView)findViewById(R.id.tvNazivVremeAMPM);	
		tvNazivVremeAMPM.setShadowLayer(5, 2, 2, 0xff000000);
		if(mode24h==0){
			// AM or PM of the snooze end shown beside it, not of the alarm time set above.
			String ampm=formatVremeFixAMPM.format(snoozedTime);
			tvNazivVremeAMPM.setText(ampm);	
		}else{
			tvNazivVremeAMPM.setVisibility(View.GONE);
		}
		
		//Kod vremena
		tvVreme=(TextView)findViewById(R.id.tvVreme);
		tvVreme.setShadowLayer(5, 0, 0, 0xffffffff);
		tvSnoozeTime.setShadowLayer(5, 2, 2, 0x80000000);
		// The view has zero width and height until layout, so the ring bitmap is built here. The
		// full 360-degree ring is shown first. The listener then removes itself so this runs once,
		// and only then is the countdown timer started.
		tvSnoozeTime.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() { 
			        public void onGlobalLayout() {
			        	background=getImage(tvSnoozeTime.getWidth(), tvSnoozeTime.getHeight(),false);
			        	Drawable drawable=getFinalImage(background, 360);
			        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			        		tvSnoozeTime.setBackground(drawable);
						}else{
							tvSnoozeTime.setBackgroundDrawable(drawable);
						}
			        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			        		tvSnoozeTime.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
						}else{
							tvSnoozeTime.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
			        		
			        	UpaliTajmerVreme();
			        	upalioPrviPut=true;
			        }
			    }); 
		
		//---Dismiss Button------------------------------
		final StateListDrawable states = new StateListDrawable();
		btnDismiss=(Button)findViewById(R.id.btnDismiss);
		
		btnDismiss.getViewTreeObserver().addOnGlobalLayoutListener(
			    new ViewTreeObserver.OnGlobalLayoutListener() {
			        public void onGlobalLayout() {
			        	Bitmap normal=getImageButton(btnDismiss.getWidth(), btnDismiss.getHeight(),false, bojaSati);
			        	Bitmap pressed=getImageButton(btnDismiss.getWidth(), btnDismiss.getHeight(),true, bojaSati);			        	
			        	Drawable normalDrawable = new BitmapDrawable(getResources(), normal);
			        	Drawable pressedDrawable = new BitmapDrawable(getResources(), pressed);
			        	
			        	states.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
			        	states.addState(new int[] {}, normalDrawable);
			        	
						btnDismiss.setBackgroundDrawable(states);
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			        		btnDismiss.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
						}else{
							btnDismiss.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						// Text is black on a bright ring color and white on a dark one, with a
						// glow in the same color scaled by screen density.
						if(isBrightColor(bojaSati)==true){
							btnDismiss.setTextColor(0xff000000);
							btnDismiss.setShadowLayer(3f*density, 0, 0, 0xff000000);
						}else{
							btnDismiss.setTextColor(0xffffffff);
							btnDismiss.setShadowLayer(3f*density, 0, 0, 0xffffffff);
						}
			        }
			}); 
		btnDismiss.setText("CANCEL");
		btnDismiss.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				
				// Marks the screen as finishing before the alarm is rescheduled or turned off.
				isFinish=true;				
				//---Stopiram vec upaljen alarm------------
				CancelSnoozingAlarm(alarm);			
				//---Ako je repeat aktivan stavljam in na sledeci repeat, inace kill-------				
				if(rep.GetRepeat()!=0){
					Log.d("Dissmis button in snoozing", "Repeat aktivan setujem glavni alarm");
					SetujAlarm(alarm);
				}else{
					Log.d("Dissmis button in snoozing", "Repeat nije aktivan. Izlaz.");
					alarm.setIsSnoozing(0);
					alarm.setSnozeTimeMiliseconds(0);
					alarm.setSnozeNumCur(0);
					alarm.setAktivan(0);//Nisam siguran da li ovde treba ovo da stoji
					themeBaza.azurirajAlarm(alarm);
					
					//---Obaveztno notify-------------
					NotifyNextAlarm();
					//-----------------------------------------					
					finish();
				}
			}
		});	
	}	
	/**
	 * Treats full transparency as bright. Otherwise it computes a weighted perceived brightness,
	 * sqrt(0.241·R² + 0.691·G² + 0.068·B²), and compares it with 200. The weights add to 1, so
	 * white scores 255 and is bright. Pure red scores sqrt(65025 × 0.241) ≈ 125 and is not.
	 */
	public static boolean isBrightColor(int color) {
	    boolean rtnValue = false;
	    if(Color.TRANSPARENT==color){
	    	rtnValue=true;
	    }else {
	    int[] rgb = { Color.red(color), Color.green(color), Color.blue(color) };
	    int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
	            * rgb[1] * .691 + rgb[2] * rgb[2] * .068);
	    if (brightness >= 200) {
	        rtnValue = true;
	    }
	    }
	    return rtnValue;
	}
	//---------Cancel snooze (ukoliko je vec notifikacija ostala)----------	
	private void CancelSnoozingAlarm(Alarm alarm){						
		// Rebuilds an intent that matches the one SetujAlarm schedules, with the same receiver and
		// the alarm id as request code. Extras take no part in PendingIntent matching, so the
		// missing "idAlarma" extra does not matter.
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);		
		PendingIntent sender = PendingIntent.getBroadcast(this, alarm.getIdAlarm(), intent, PendingIntent.FLAG_ONE_SHOT);
		sender.cancel();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Removes the scheduled broadcast from AlarmManager and also cancels the PendingIntent
		// itself, so it cannot be sent again.
		am.cancel(sender);	
		sender.cancel();
	}
	
	/**
	 * Clears the snooze fields and schedules the alarm's next ring at its hour and minute. It
	 * stores that time as zakazanU, shows a toast with the time remaining, refreshes the
	 * notification and finishes the activity.
	 */
	private void SetujAlarm(Alarm a) {
		int idAlarma=a.getIdAlarm();
		a.setIsSnoozing(0);
		a.setSnozeTimeMiliseconds(0);
		a.setSnozeNumCur(0);
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);		
		intent.putExtra("idAlarma", idAlarma);
		// Starts from today at the alarm's hour and minute with seconds zeroed; the branches below
		// push it forward by whole days when needed.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, a.getSati());
		cal.set(Calendar.MINUTE, a.getMinuti());
		cal.set(Calendar.SECOND, 0);
		
		Log.d("ADD DAY", Integer.toString(rep.ProvaliRepeat(cal)));
		Calendar trenutnoVreme=Calendar.getInstance();		
		//Ako je zakazano vreme pre trenutnog vremena, tada 
		//ako repeat nije upaljen to znaci da treba sutra u tom vremenu staviti zvono(+1 dan)
		//a ako je upaljen repeat, onda treba na dan u repeat-u u tom vremenu to jest povecati broj dana zakazanog vremena za jedan		
		if(cal.getTimeInMillis()<trenutnoVreme.getTimeInMillis()){			
			if(rep.GetRepeat()==0){
				cal.add(Calendar.DAY_OF_MONTH,1);
			}else{
				cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
			}
		}else{//a ako je trenutno vreme posle, a u repeat-u nije upaljen baš i današnji dan
			// A time later today still moves if today is not one of the chosen repeat days.
			if(rep.GetRepeat()!=0){
				if(rep.ProveriPodeseniDan(cal)==false){
					cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
				}
			}
		}				
		// The alarm id is the request code, which is the same key CancelSnoozingAlarm uses to find
		// and cancel this broadcast.
		PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent,
				PendingIntent.FLAG_ONE_SHOT);
						
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);		
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		a.setZakazanU(cal.getTimeInMillis());		
		themeBaza.azurirajAlarm(a);
		//Toast		
		int daniT=trenutnoVreme.get(Calendar.DAY_OF_YEAR);
		int satiT=trenutnoVreme.get(Calendar.HOUR_OF_DAY);
		int minutiT=trenutnoVreme.get(Calendar.MINUTE);
		int daniP=cal.get(Calendar.DAY_OF_YEAR);
		int satiP=cal.get(Calendar.HOUR_OF_DAY);
		int minutiP=cal.get(Calendar.MINUTE);
		// The day-of-year difference wraps at year end by adding the current year's day count.
		daniP=daniP-daniT;
		if (daniP<0)
			daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
		// Minutes borrow from hours and hours from days. From 23:50 on day 100 to 07:00 on day
		// 101: days 1, hours −16, minutes −50. Minutes become 10 and hours −17; hours become 7 and
		// days 0. The toast says 7 h 10 min.
		satiP=satiP-satiT;
		minutiP=minutiP-minutiT;
		if(minutiP<0){
			satiP=satiP-1;
			minutiP=minutiP+60;
		}
		if(satiP<0){
			daniP=daniP-1;
			satiP=satiP+24;
		}
		Log.d("Dani,  Sati, Minuti",Integer.toString(daniP)+", "+Integer.toString(satiP)+", "+Integer.toString(minutiP));
		// The toast names only the largest nonzero unit it needs: minutes alone, hours and
		// minutes, or days, hours and minutes.
		if(daniP==0 && satiP==0){
			Toast.makeText(AlarmSnoozing.this, "Time remaining: " + Integer.toString(minutiP)+ " min" , Toast.LENGTH_LONG).show();
		}else if(daniP==0 && satiP>0){
			Toast.makeText(AlarmSnoozing.this, "Time remaining: " + Integer.toString(satiP)+ " h " + Integer.toString(minutiP)+ " min " , Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(AlarmSnoozing.this, "Time remaining: " + Integer.toString(daniP)+ " d "  + Integer.toString(satiP)+ " h " + Integer.toString(minutiP)+ " min " , Toast.LENGTH_LONG).show();
		}
		//-----------------------------------
		//---Obaveztno notify-------------
		NotifyNextAlarm();
		//-----------------------------------------	
		finish();
	}
	
	/**
	 * Builds one dismiss-button face for a view of the given size. The device density cancels out,
	 * so blurDim is width/10 (30 px for a 300 px button) and the inset is width/46 (6 px). It
	 * draws a circle in the given color, then the outer image scaled to height × height. Last
	 * comes the pressed or normal image, scaled to height − 2·blurDim and offset by blurDim so it
	 * sits centered.
	 */
	private Bitmap getImageButton(int width, int height, boolean pressed, int boja){
		//---DISPLAY METRICS----------------------------
		DisplayMetrics metrics=this.getResources().getDisplayMetrics();
		float densityDpi=metrics.density;
		//----------------------------------------------
		float blurDim=(width*densityDpi)/(10.0f*densityDpi);
		int uvlacenje=(int)(width/46f);
		Log.d("BlurDim", Float.toString(blurDim));
		Paint linija=new Paint();
		linija.setColor(boja);
		BlurMaskFilter m=new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER);
		linija.setMaskFilter(m);						
		//Paint iscrtavanje
		Paint mPaint1 = new Paint();
		mPaint1.setAntiAlias(true);  
		mPaint1.setDither(true); 
		mPaint1.setColor(boja);
		Paint mPaint = new Paint();
		mPaint.setColor(0xff000000);
		mPaint.setAntiAlias(true);
		Paint mPaintDummy = new Paint();
		mPaintDummy.setAntiAlias(true);
		mPaintDummy.setColor(this.getResources().getColor(android.R.color.transparent));
		mPaintDummy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));						
		//RadialGradient(float centerX, float centerY, float radius, int centerColor, int edgeColor, TileMode tileMode)
		mPaint.setShader(new RadialGradient(height/2, height/2, height/2, 0x10000000, 0xf0000000, Shader.TileMode.MIRROR));
		Bitmap	img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
		Bitmap bitmap;
		if(pressed==true){
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.snooze_poz_press);
		}else{
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.snooze_poz);
		}
		Bitmap bitmapOutside=BitmapFactory.decodeResource(this.getResources(), R.drawable.snooze_poz_spolja);		
		Bitmap senka = this.getResizedBitmap(bitmap, height-2*blurDim,height-2*blurDim);
		Bitmap bmpSpolja = this.getResizedBitmap(bitmapOutside, height,height);
		
		Canvas c = new Canvas(img);
		// The colored disc's radius is half the inner image's width less the inset, so it shows
		// only around the edges of the images drawn over it.
		c.drawCircle(height/2, height/2, senka.getWidth()/2-uvlacenje, mPaint1);
		c.drawBitmap(bmpSpolja, 0, 0, null);
		c.drawBitmap(senka,blurDim,blurDim, null);
		return img;
	}
	
	/**
	 * Runs once a second on the UI thread. It shows the remaining time as mm:ss, shrinks the ring
	 * in proportion to the seconds left, and closes the screen when none remain.
	 */
	private void SetujVreme(){
		Calendar calendar = Calendar.getInstance();
		// The remaining milliseconds are loaded as a point in time only so that the minute and
		// second fields can be read and formatted as mm:ss. A snooze end already passed counts
		// as no time left.
		calendarPrikaz.setTimeInMillis(Math.max(0, snoozedTime - calendar.getTimeInMillis()));
		String vreme=mojFormatVreme.format(calendarPrikaz.getTime());
		tvSnoozeTime.setText(vreme);
		
		// Only the minute and second fields are read, so the seconds counted here range from 0 to
		// 3599.
		int minutiI = calendarPrikaz.get(Calendar.MINUTE);
		int sekundeI = calendarPrikaz.get(Calendar.SECOND);
		int aa=(minutiI*60);
		aa+=sekundeI;
		
		ugao=(int)((aa)*baza);		
		
		// Below 360 the ring is redrawn at the new sweep. At exactly 360 (the full snooze length)
		// the angle is reset and the ring built at layout stays in place.
		if(ugao<360){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				tvSnoozeTime.setBackground(getFinalImage(background, ugao));
        	}else{
        		tvSnoozeTime.setBackgroundDrawable(getFinalImage(background, ugao));
        	}
		}else if(ugao==360){
			ugao=0;
		}
		
		//---Proveravam kada je vreme isteklo i broj sati/minuta je 0---------
		if(aa==0){
			isFinish=true;
			
			themeBaza.azurirajAlarm(alarm);
			//---Obaveztno notify-------------
			NotifyNextAlarm();
			//-----------------------------------------	
			finish();			
		}
	}
	
	/**
	 * Posted by SetTime to the UI thread, because SetujVreme changes views and the Timer calls
	 * from its own thread.
	 */
	private Runnable setTimeLeft = new Runnable() {		
		@Override
		public void run() {			
				SetujVreme();
		}
	};
	
//--------------	Radijalni tajmer vec par sekundi ------------------------	
	
	
	private Bitmap getImage(int width, int height, boolean pressed){
		//---DISPLAY METRICS----------------------------
		DisplayMetrics metrics=this.getResources().getDisplayMetrics();
		float densityDpi=metrics.density;
		//----------------------------------------------
		float blurDim=(width*densityDpi)/(6.0f*densityDpi);
		Log.d("BlurDim", Float.toString(blurDim));
		Paint linija=new Paint();
		linija.setColor(bojaSati);
		linija.setAntiAlias(true);
		linija.setDither(true);
		//Paint iscrtavanje
		Paint mPaint1 = new Paint();
		mPaint1.setAntiAlias(true);  
		mPaint1.setDither(true); 
		mPaint1.setColor(bojaPozadina);
		Paint mPaint = new Paint();
		mPaint.setColor(0xff000000);
		mPaint.setAntiAlias(true);
		Paint mPaintDummy = new Paint();
		mPaintDummy.setAntiAlias(true);
		mPaintDummy.setColor(this.getResources().getColor(android.R.color.transparent));
		mPaintDummy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));						
		//RadialGradient(float centerX, float centerY, float radius, int centerColor, int edgeColor, TileMode tileMode)
		mPaint.setShader(new RadialGradient(height/2, height/2, height/2, 0x10000000, 0xf0000000, Shader.TileMode.MIRROR));
		Bitmap	img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.snoozing);	
		Bitmap bmpSpolja = this.getResizedBitmap(bm, height,height);
		
		Canvas c = new Canvas(img);
		c.drawBitmap(bmpSpolja, 0, 0, null);
		return img;
	}
	
	/**
	 * Builds the ring from the 12 o'clock position: Android measures angles clockwise from 3
	 * o'clock, so 270 is straight up. useCenter=true first draws a filled wedge of the given
	 * sweep. A CLEAR circle then cuts out its middle, leaving a band, and the base bitmap is drawn
	 * on top.
	 */
	private Drawable getFinalImage(Bitmap b, float angle){
		//---DISPLAY METRICS----------------------------
				DisplayMetrics metrics=this.getResources().getDisplayMetrics();
				float densityDpi=metrics.density;
				//----------------------------------------------
				float blurDim=(b.getWidth()*densityDpi)/(6.0f*densityDpi);				
				int h = b.getHeight();
				int h2 = h / 2;
				Paint linija=new Paint();				
				linija.setColor(bojaSekunde);				
				linija.setAntiAlias(true);
				linija.setDither(true);
				//Paint iscrtavanje
				
				Paint mPaintDummy = new Paint();
				mPaintDummy.setAntiAlias(true);
				mPaintDummy.setColor(this.getResources().getColor(android.R.color.transparent));
				mPaintDummy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));						
				// Integer division: the stroke width is width/60 rounded down before it becomes a
				// float.
				float debljinaStroke=b.getWidth()/60;
				Bitmap img = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(img);
				RectF circleRect = new RectF(debljinaStroke,debljinaStroke, b.getWidth()-debljinaStroke , b.getWidth()-debljinaStroke);			
				c.drawArc(circleRect, 270, angle, true, linija);
				// Example for a 300 × 300 bitmap: stroke 5, blurDim 50, cut-out radius 150 − 25 +
				// 5 = 130. The arc rectangle runs from 5 to 295, radius 145, leaving a band 15 px
				// wide. The rectangle uses the width on both axes, so it assumes a square bitmap.
				c.drawCircle(h2, h2, h2-blurDim/2f+debljinaStroke, mPaintDummy);
				c.drawBitmap(b, 0, 0, null);
				
				Drawable drawable = new BitmapDrawable(getResources(), img);
				return drawable;
	}
	
	/**
	 * Scales a bitmap to the given size around the center. The source is drawn centered on the
	 * target's middle, then scaled about that middle. For 100 × 100 into 50 × 50 the ratio is 0.5
	 * and the middle 25. The source spans −25..75, and −25 maps to 25 + (−50 × 0.5) = 0 while 75
	 * maps to 50, which fills the target exactly. Bitmap filtering smooths the scaled pixels.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
	    int width = (int)newWidth;
	    int height = (int)newHeight;
	    Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    float ratioX = newWidth/ bm.getWidth();
	    float ratioY = newHeight / bm.getHeight();
	    float middleX = newWidth/2.0f;
	    float middleY = newHeight / 2.0f;
	    
	    Matrix scaleMatrix = new Matrix();
	    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
	    
	    Canvas canvas = new Canvas(scaledBitmap);
	    canvas.setMatrix(scaleMatrix);
	    canvas.drawBitmap(bm, middleX - bm.getWidth()/2, middleY - bm.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
	    
	    return scaledBitmap;   
	    }
	
	
	//Ucitavam podesavanja----------------------	
	public void UcitajPodesavanja(){
		// Keys "CT" (clock type) and "CM" (24-hour mode) fall back to the fields' current values,
		// which are 0 on first use.
		SharedPreferences settings=getSharedPreferences("Podesavnja", MODE_PRIVATE);    	
		clockType=settings.getInt("CT", clockType);
		mode24h=settings.getInt("CM", mode24h);
	}
	
	//-----------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		 // The source is closed in onPause, so it is reopened on every return; the check avoids
		 // reopening the connection that onCreate opened.
		 if(themeBaza.isOpen()==false){
			 themeBaza.open();
		 }
		 if(upalioPrviPut==true){
			 UpaliTajmerVreme();
		 }
	}
	
	@Override
	protected void onPause() {
		// Closing the database and stopping the timer here means no tick can reach the closed
		// source while the activity is paused.
		super.onPause();
		if(themeBaza.isOpen()==true){
			themeBaza.close();
		}
		StopirajTajmerVreme();
	}		
	
	//-----------------------------------------------
	//---Prikupljam id alarma
	protected int PokupiId(){
		int id=0;
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			// getInt returns 0 when the key is absent.
			id = extras.getInt("idAlarma");						
		}
		return id;
	}
	//----------------------------------------
	
	private void UpaliTajmerVreme(){
		// Any running timer is stopped first, so repeated resumes never leave two timers posting
		// updates.
		StopirajTajmerVreme();
		myTimerVreme = new Timer();
		// The first tick runs at once, then every 1000 ms.
		myTimerVreme.schedule(new TimerTask() {
			@Override
			public void run() {
				SetTime();
			}
		}, 0, 1000);
	}
	
	protected void SetTime() {		
		runOnUiThread(set_time);
		runOnUiThread(setTimeLeft);
	}
	
	private void StopirajTajmerVreme(){
		if (myTimerVreme != null) {
			myTimerVreme.cancel();
			myTimerVreme = null;
		}
	}
	
	/**
	 * Updates the wall clock using the 12- or 24-hour pattern chosen in onCreate.
	 */
	private Runnable set_time = new Runnable() {
		
		@Override
		public void run() {
			Calendar cal=Calendar.getInstance();			
			String vreme=formatVreme.format(cal.getTime());
			tvVreme.setText(vreme);
		}
	};
	
	//---Notify next alarm----------------------------------------------
	protected void NotifyNextAlarm(){
		//---Uzima sledeci alarm-----------------
		Alarm a=DajSledeciAlarm();		
		//---Ako ga ima u bazi prvo proverava da li je on u snooze-u
		if(a!=null){
			// A snoozing alarm leaves the notification as it is, since DajSledeciAlarm returns it
			// ahead of any scheduled alarm. With no active alarm at all, the notification is
			// removed.
			if(a.getIsSnoozing()!=1){
				ShowNotification(a);
			}
		}else{// Ako nema u bazi, onda gasi notifikaciju
			CancelNotification();
		}
	}
	//---Notification-------------------------------------------
	private void ShowNotification(Alarm a){
		
		// Shows the next alarm's stored zakazanU time and date in an ongoing notification. Tapping
		// it opens SwipeDismissActivity, as a new task or reusing an instance already on top.
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(a.getZakazanU());
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		String vreme=mojFormatVremeString.format(cal.getTime());
		String datum=mojFormatdatum.format(cal.getTime());
		vreme="Next alarm set for " + vreme +" "+datum;
		// The same id as CancelNotification, so each call replaces this single notification and
		// cancel removes it.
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
		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pending=PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pending);
		Notification notification=mBuilder.build();
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(mId, notification);
		}
	//---Cancel notification-------------------
	private void CancelNotification(){
		int mId=5647;
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(mId);
	}
	
	//---Dobavlja sledeci alarm koji ce zazvoniti-----------------------------------------------------------------
	private Alarm DajSledeciAlarm(){
		ArrayList<Alarm> alarmi=themeBaza.getAllActiveAlarms();
		Alarm a=null;		
		//---Proverava da li snoozing alarm postoji---
		if(alarmi.size()>0){
			for(int i=0; i<alarmi.size(); i++){
				if(alarmi.get(i).getIsSnoozing()==1){
					a=alarmi.get(i);
					return a;
				}
			}
		}else{
			return a;
		}
		//---------------------------------------------
		Calendar najkraceVreme=Calendar.getInstance();
		Calendar zakazanoVreme=Calendar.getInstance();
		Calendar trenutnoVreme=Calendar.getInstance();
		
		ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
		
		//---Uzima samo alarme kojima vreme nije isteklo
		for(int i=0; i<alarmi.size(); i++){
			zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
			// Alarms whose stored time has passed are skipped, so they can never be chosen as
			// next.
			if(zakazanoVreme.after(trenutnoVreme)){
				alarmiNeistekli.add(alarmi.get(i));
			}
		}
		//----------------------------------------
		//---Uzima alarm koji ima najkraci vremenski razmak-----------------------------
		if(alarmiNeistekli.size()>0){
			zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
			a=alarmiNeistekli.get(0);
			for(int i=0; i<alarmiNeistekli.size(); i++){
				zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());			
				// before is strict, so when two alarms share the earliest time the one earlier in
				// the list is kept.
				if(zakazanoVreme.before(najkraceVreme)){
					najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
					a=alarmiNeistekli.get(i);
				}
			}
			//----------------------------------------------------------------
			return a;
		}
		return a;
	}
	//------------------------------------------
	
}
