/*
 * Shows the stored alarms as a list, lets the user switch each one on or off, and keeps an ongoing
 * notification that names the next alarm due. Alarms come from ThemeDBDataSource into the alarmi
 * field, and the inner adapter draws every row straight from that field, so reloading it and then
 * calling notifyDataSetChanged refreshes the list. Turning an alarm on computes its next trigger
 * time, schedules a one-shot broadcast to JednokratniAlarmReceiver, stores that time in the alarm
 * and shows the time left in a toast. Turning it off clears its snooze state and cancels the
 * broadcast. The database is opened in onCreate and onResume and closed in onPause, so the click
 * handlers rely on the activity being resumed.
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
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ListAlarmi extends Activity 
{
	/**
	 * Held in a static field, so it is shared by every instance of this activity and keeps the
	 * last view found.
	 */
	private static ListView mListView;
	private ThemeDBDataSource themeBaza=null;
	protected ArrayList<Alarm> alarmi = null;
	private SimpleDateFormat formatVreme, formatVremeAMPM;
	private SimpleDateFormat mojFormatVremeString;
	private LinearLayout layoutNoAlarms;
	/**
	 * 1 selects 24-hour display; any other value selects the 12-hour formats. It is read from the
	 * "CM" preference and keeps its current value if that key is absent.
	 */
	private int mode24h = 0;
	/**
	 * Id of the alarm whose row shows the favourite marker; -1 until the "FAV" preference is read.
	 */
	private long inFavorites = -1;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmi_layout);
		
		
		// Preferences are read before the formats are built, because the choice of time formats
		// depends on mode24h.
		UcitajPodesavanja();
		UcitajIdFav();
		
		mListView = (ListView) findViewById(R.id.activity_mylist_listview);
		
		themeBaza = new ThemeDBDataSource(this);
        themeBaza.open();

        // formatVreme feeds the row's large time text, formatVremeAMPM its separate AM/PM label,
        // and mojFormatVremeString the notification text.
        if (mode24h == 1)
        {
        	formatVreme = new SimpleDateFormat("HH:mm");
        	formatVremeAMPM = new SimpleDateFormat("aa",Locale.ENGLISH);
        	mojFormatVremeString = new SimpleDateFormat("HH:mm");
        }
        else
        {
        	formatVreme = new SimpleDateFormat("h:mm");
        	formatVremeAMPM = new SimpleDateFormat("aa",Locale.ENGLISH);
        	mojFormatVremeString = new SimpleDateFormat("h:mm aa",Locale.ENGLISH);
        }
        
        layoutNoAlarms = (LinearLayout) findViewById(R.id.layoutNoAlarms);
        
        Button btnAddNew = (Button) findViewById(R.id.addNewAlarm);
        btnAddNew.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent("com.welrilia.softalarmclock.NEW_ALARM");
				intent.putExtra("idAlarma", 0);
				startActivity(intent);
				
			}
		});
        
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});
        
        // Only RecreateAlarms changes the "no alarms" placeholder; loading the list here leaves it
        // as the layout defines it.
        alarmi = themeBaza.getAllAlarms();
	}
	
	public ListView getListView()
	{
		return mListView;
	}
	
	/**
	 * Passes the shared alarmi list, but the adapter reads the outer field on every call rather
	 * than keeping this reference.
	 */
	protected ArrayAdapter<Alarm> createListAdapter() 
	{
	      
	    return new MyListAdapter(this,getItems());
	    
	}
	public ArrayList<Alarm> getItems() 
	{
		// Logs each alarm's id and active flag before returning the same list.
		for (int i= 0;i<alarmi.size();i++)
		{
			Log.d("Aktivnost", Integer.toString(alarmi.get(i).getIdAlarm())+" "+Integer.toString(alarmi.get(i).isAktivan()));
		}
		return alarmi;
	}
	
	/**
	 * Rereads the favourite id and the full alarm list, then shows the empty-list placeholder only
	 * when no alarms remain.
	 */
	public void RecreateAlarms()
	{
		UcitajIdFav();
		alarmi = themeBaza.getAllAlarms();
		
		if(alarmi.size()>0)
		{
			layoutNoAlarms.setVisibility(View.GONE);
		}
		else
		{
			layoutNoAlarms.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	protected void ObrisiAlarmIzBaze(Alarm alarm)
	{
		themeBaza.deleteAlarm(alarm);
	}
	
	protected void AzurirajAutoDissAlarma(Alarm alarm)
	{
		themeBaza.azurirajAlarmAutodismiss(alarm);
	}
	
	/**
	 * Turns the weekly repeat bitmask into seven flags, index 0 through 6. For example, repeat = 5
	 * (binary 101) gives true at indexes 0 and 2 and false elsewhere, which the adapter shows as
	 * Monday and Wednesday.
	 */
	private  boolean[] DekodRepeatInBool(int repeat)
	{

	  boolean[] repeatBool = new boolean[7];
	  for(int i=0; i<7; i++)
	  {
	      repeatBool[i] = isSet(i,repeat) ;
	  }
	  return repeatBool;
	  
	}
	
	// Bit "day" of the repeat mask marks that weekday (0 = Monday)
	private boolean isSet(int day,int repeat)
	{
	  // The shift binds tighter than &, so this tests (1 << day) & repeat. With day = 2 and repeat
	  // = 5: 4 & 5 = 4 > 0, so the result is true.
	  return (1<<day & repeat) >0;
	}
	
	/**
	 * Closes the database while the activity is paused; onResume reopens it before anything else
	 * reads from it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
        if(themeBaza.isOpen())
        	themeBaza.close();
	}
	
	@Override 
	protected void onResume() 
	{
        super.onResume();
        
        if(!themeBaza.isOpen())
        	themeBaza.open();
        
        // Rebuilds the next-alarm notification on each resume, since alarms may have changed on
        // other screens.
        NotifyNextAlarm();
	}
	
	/**
	 * A snoozing next alarm leaves the notification exactly as it is, being neither shown nor
	 * cancelled; only when no alarm qualifies is the notification removed.
	 */
	protected void NotifyNextAlarm()
	{
		Alarm sledeciAlarm=DajSledeciAlarm();
		
		if (sledeciAlarm!=null)
		{
			if(sledeciAlarm.getIsSnoozing()!=1)
			{
				ShowNotification(sledeciAlarm);
			}
		}
		else
		{
			CancelNotification();
		}
	}
	
	/**
	 * Sets today's date at the alarm's hour and minute with seconds at 0, then moves it forward. A
	 * time already past moves one day for a non-repeating alarm, or by rep.ProvaliRepeat(cal) days
	 * for a repeating one. A future time on a day not in the repeat set also moves by
	 * rep.ProvaliRepeat(cal).
	 */
	private void SetujAlarm(Alarm alarm)
	{
		int idAlarma=alarm.getIdAlarm();
		int repeat=alarm.getRepeat();
		Repeat rep=new Repeat(repeat);
		
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
	    intent.putExtra("idAlarma", idAlarma);
		
	    Calendar cal=Calendar.getInstance();
	    cal.set(Calendar.HOUR_OF_DAY, alarm.getSati());
	    cal.set(Calendar.MINUTE, alarm.getMinuti());
	    cal.set(Calendar.SECOND, 0);
	    
	    // The value from ProvaliRepeat here is only logged; the branches below call it again.
	    Log.d("ADD DAY",Integer.toString(rep.ProvaliRepeat(cal)));
	    
	    Calendar trenutnoVreme=Calendar.getInstance();
	    
	    if (cal.getTimeInMillis()<trenutnoVreme.getTimeInMillis())
	    {
	    	if (rep.GetRepeat()==0)
	    	{
	    		cal.add(Calendar.DAY_OF_MONTH, 1);
	    	}
	    	else
	    	{
	    		cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
	    	}
	    }
	    else
	    {
	    	if(rep.GetRepeat()!=0)
	    	{
	    		if (!rep.ProveriPodeseniDan(cal))
	    		{
	    			cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
	    		}
	    	}
	    }
	    
	    // The alarm id is the request code, so every alarm has its own PendingIntent. CancelAlarm
	    // must build the same intent and request code to match it.
	    PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	    
	    
	    // Stores the trigger time, which DajSledeciAlarm and ShowNotification read back as
	    // zakazanU.
	    alarm.setZakazanU(cal.getTimeInMillis());
	    themeBaza.azurirajAlarm(alarm);
	    
	    int daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
    	int satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
    	int minutiT = trenutnoVreme.get(Calendar.MINUTE);
    	
    	int daniP = cal.get(Calendar.DAY_OF_YEAR);
    	int satiP = cal.get(Calendar.HOUR_OF_DAY);
    	int minutiP = cal.get(Calendar.MINUTE);
    	
    	// The day difference wraps at the year end. Today Dec 31 of a 365-day year (day 365) and a
    	// target of Jan 1 (day 1) give 1 - 365 = -364, plus 365 = 1 day.
    	daniP=daniP-daniT;
    	if (daniP<0)
    		daniP=daniP+trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
    	satiP=satiP-satiT;
    	minutiP=minutiP-minutiT;
    	
    	// Borrows across units. From 23:50 to 06:10 the next day: days 1, hours 6 - 23 = -17,
    	// minutes 10 - 50 = -40. Minutes become 20 and hours -18, then hours become 6 and days 0,
    	// so the toast shows "6 h 20 min".
    	if (minutiP<0)
    	{
    		satiP=satiP-1;
    		minutiP+=60;
    	}
    	
    	if(satiP<0)
    	{
    		daniP=daniP-1;
    		satiP+=24;
    	}
    	
    	Log.d("Dani,  Sati, Minuti",Integer.toString(daniP)+", "+Integer.toString(satiP)+", "+Integer.toString(minutiP));
    	
    	// Leading zero units are dropped: with days and hours both 0 only minutes are shown, with
    	// days 0 hours and minutes are shown, and otherwise all three are shown.
    	if(daniP==0 && satiP==0)
    	{
    		Toast.makeText(this, "Time remaining: "+Integer.toString(minutiP)+" min", Toast.LENGTH_LONG).show();
    	}
    	else
    	{
    		if(daniP==0 && satiP>0)
    		{
    			Toast.makeText(this, "Time remaining: "+Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ", Toast.LENGTH_LONG).show();
    		}
    		else
    		{
    			Toast.makeText(this, "Time remaining: "+Integer.toString(daniP)+" d "+Integer.toString(satiP)+" h "+Integer.toString(minutiP)+" min ", Toast.LENGTH_LONG).show();
    		}
    	}
	    
	}
	
	/**
	 * Rebuilds a PendingIntent for the same receiver with the alarm id as request code. Intent
	 * matching ignores extras, so it matches the one SetujAlarm scheduled. It is cancelled with
	 * AlarmManager and also cancelled as a PendingIntent.
	 */
	protected void CancelAlarm(Alarm alarm)
	{
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, alarm.getIdAlarm(), intent, PendingIntent.FLAG_ONE_SHOT);
        sender.cancel();
        
        AlarmManager am = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);

        am.cancel(sender);
        sender.cancel();
	}
	
	public void UcitajPodesavanja()
	{
		// The same "Podesavnja" preferences file that UcitajIdFav reads; the current field value
		// is the default.
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		mode24h = settings1.getInt("CM", mode24h);
	}
	
	
	
	/**
	 * Posts an ongoing, non-auto-cancelling notification with the alarm's stored trigger time and
	 * date. Tapping it opens SwipeDismissActivity. Its id, 5647, matches CancelNotification, so
	 * each post replaces the previous one.
	 */
	private void ShowNotification(Alarm alarm)
	{
		
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(alarm.getZakazanU());
		
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		// The time part follows mode24h through mojFormatVremeString, while the date format is the
		// same in both modes.
		String vreme = mojFormatVremeString.format(cal.getTime());
		String datum = mojFormatdatum.format(cal.getTime());
		vreme="Next alarm set for "+vreme+" "+datum;
		
		int mId=5647;
		
			  NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.alarm_icon_not).setContentTitle("Alarm clock").setOngoing(true)
			        		.setAutoCancel(false)
			        		.setPriority(Notification.PRIORITY_MAX)
			        		.setWhen(0)
			        		.setContentText(vreme);
			  Intent resultIntent = new Intent(this, SwipeDismissActivity.class);
			  resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			  PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			  mBuilder.setContentIntent(pending);
			  Notification notification = mBuilder.build();
			  
			  // Gets an instance of the NotificationManager service
			  NotificationManager mNotificationManager =
			      (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			  // Builds the notification and issues it.
			  mNotificationManager.notify(mId, notification);
			  
	}
	
	private void CancelNotification()
	{
		int mId=5647;
		
			  // Gets an instance of the NotificationManager service
			  NotificationManager mNotificationManager =
			      (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			  mNotificationManager.cancel(mId);
	}
	
	
	/**
	 * Among active alarms, the first one found snoozing is returned at once. Otherwise the alarm
	 * with the earliest stored time strictly after now is chosen; ties keep the earlier list
	 * entry, because before() is strict. Returns null if no active alarm is ahead.
	 */
	private Alarm DajSledeciAlarm()
	{
		ArrayList<Alarm> alarmi=themeBaza.getAllActiveAlarms();
		
		Alarm alarm=null;
		
		if(alarmi.size()>0)
		{
			
			for (int i=0;i<alarmi.size();i++)
			{
				if (alarmi.get(i).getIsSnoozing()==1)
				{
					alarm=alarmi.get(i);
					return alarm;
				}
			}
			
			Calendar najkraceVreme=Calendar.getInstance();
			Calendar zakazanoVreme=Calendar.getInstance();
			Calendar trenutnoVreme=Calendar.getInstance();
			
			ArrayList<Alarm> alarmiNeistekli = new ArrayList<Alarm>();
			
			for (int i=0;i<alarmi.size();i++)
			{
				zakazanoVreme.setTimeInMillis(alarmi.get(i).getZakazanU());
				
				if (zakazanoVreme.after(trenutnoVreme))
				{
					alarmiNeistekli.add(alarmi.get(i));
				}
			}
			
			if(alarmiNeistekli.size()>0)
			{
				zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				najkraceVreme.setTimeInMillis(alarmiNeistekli.get(0).getZakazanU());
				alarm = alarmiNeistekli.get(0);
				
				for (int i=0;i<alarmiNeistekli.size();i++)
				{
					zakazanoVreme.setTimeInMillis(alarmiNeistekli.get(i).getZakazanU());
					
					if( zakazanoVreme.before(najkraceVreme))
					{
						najkraceVreme.setTimeInMillis(zakazanoVreme.getTimeInMillis());
						alarm = alarmiNeistekli.get(i);
					}
				}
				
				return alarm;
			}
			else
			{
				return alarm;
			}
			
		}
		
		return alarm;
	}

	/**
	 * Extends the list-animations ArrayAdapter. getCount and getItem read the activity's alarmi
	 * field, so the list given to super is not what drives the rows.
	 */
	private class MyListAdapter extends ArrayAdapter<Alarm> 
	{
		private final Context mContext;
		
		public MyListAdapter(Context context,ArrayList<Alarm> items) 
		{
			super(items);
			
			mContext=context;
			
		}
		
		/**
		 * The position doubles as the id, and hasStableIds reports true.
		 */
		public long getItemId(int position) 
		{
		    return position;
		}
		  @Override
		    public boolean hasStableIds() {
		        return true;
		    }
		
		@Override
		public int getCount() 
		{
			return alarmi!=null ? alarmi.size() : 0;
			
		}

		@Override
		public Alarm getItem(int location)
		{
			return alarmi.get(location);
		}
		
	

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// A recycled row is reused, so every branch below sets both states of each view to
			// avoid showing an earlier alarm's state.
			if (view == null) 
			{
				 LayoutInflater inflater =
			               (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 view = inflater.inflate(R.layout.list_row, null);
			}
			final Alarm alarm=alarmi.get(position);
			final int idAlarma=alarm.getIdAlarm();
			
			View vSatic = view.findViewById(R.id.vSatic);
			View vFav = view.findViewById(R.id.vFav);
			
			if (inFavorites == idAlarma)
			{
				vFav.setVisibility(View.VISIBLE);
			}
			else
			{
				vFav.setVisibility(View.INVISIBLE);
			}
			
			View vSnoozing = view.findViewById(R.id.vSnoozing);
			View vAutoDiss = view.findViewById(R.id.vAutoDiss);
			TextView tvNaziv = (TextView) view.findViewById(R.id.txtNaziv);
			TextView tvVreme = (TextView) view.findViewById(R.id.txtVreme);
			TextView tvVremeAMPM = (TextView) view.findViewById(R.id.txtVremeAMPM);
		    
		    Calendar cal=Calendar.getInstance();
			cal.setTimeInMillis(alarm.getZakazanU());
			
			// The glow radius scales with the text: a 40-pixel text size gives a radius of 4.
			float velicina=tvVreme.getTextSize()/10;
			// Active alarms get white text with a glow; inactive ones get flat grey text.
			if (alarm.isAktivan()==1)
			{
				tvVreme.setTextColor(Color.WHITE);
			    tvNaziv.setTextColor(Color.WHITE);
			    tvVremeAMPM.setTextColor(Color.WHITE);
				
			    tvVreme.setShadowLayer(velicina, 0, 0, Color.WHITE);
			    tvNaziv.setShadowLayer(velicina, 0, 0, Color.WHITE);
			    tvVremeAMPM.setShadowLayer(velicina, 0, 0, Color.WHITE);
			    
			    vSatic.setBackgroundResource(R.drawable.satic_lista_act);
			    vFav.setBackgroundResource(R.drawable.fav_act);
			}
			else
			{
				tvVreme.setTextColor(Color.parseColor("#717171"));
			    tvNaziv.setTextColor(Color.parseColor("#717171"));
			    tvVremeAMPM.setTextColor(Color.parseColor("#717171"));
			    
			    tvVreme.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			    tvNaziv.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			    tvVremeAMPM.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			    
			    vSatic.setBackgroundResource(R.drawable.satic_lista);
			    vFav.setBackgroundResource(R.drawable.fav);
			}
		    
		    TextView tvMon = (TextView) view.findViewById(R.id.txtMon);
		    TextView tvTue = (TextView) view.findViewById(R.id.txtTue);
		    TextView tvWed = (TextView) view.findViewById(R.id.txtWed);
		    TextView tvThu = (TextView) view.findViewById(R.id.txtThu);
		    TextView tvFri = (TextView) view.findViewById(R.id.txtFri);
		    TextView tvSat = (TextView) view.findViewById(R.id.txtSat);
		    TextView tvSun = (TextView) view.findViewById(R.id.txtSun);
		    
		    // Each weekday label has three looks: in the repeat set and active means white with a
		    // radius-10 glow, in the set and inactive means grey #717171, and not in the set means
		    // the darker #3d3d3d.
		    boolean[] dani=DekodRepeatInBool(alarm.getRepeat());
		    
		    if(dani[0])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvMon.setTextColor(Color.WHITE);
					tvMon.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvMon.setTextColor(Color.parseColor("#717171"));
					tvMon.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvMon.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvMon.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[1])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvTue.setTextColor(Color.WHITE);
					tvTue.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvTue.setTextColor(Color.parseColor("#717171"));
					tvTue.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvTue.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvTue.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[2])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvWed.setTextColor(Color.WHITE);
					tvWed.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvWed.setTextColor(Color.parseColor("#717171"));
					tvWed.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvWed.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvWed.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[3])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvThu.setTextColor(Color.WHITE);
					tvThu.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvThu.setTextColor(Color.parseColor("#717171"));
					tvThu.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvThu.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvThu.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[4])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvFri.setTextColor(Color.WHITE);
					tvFri.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvFri.setTextColor(Color.parseColor("#717171"));
					tvFri.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvFri.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvFri.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[5])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvSat.setTextColor(Color.WHITE);
					tvSat.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvSat.setTextColor(Color.parseColor("#717171"));
					tvSat.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvSat.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvSat.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if(dani[6])
		    {
		    	if (alarm.isAktivan()==1)
				{
					tvSun.setTextColor(Color.WHITE);
					tvSun.setShadowLayer(10, 0, 0, Color.WHITE);
				}
				else
				{
					tvSun.setTextColor(Color.parseColor("#717171"));
					tvSun.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				}
		    }
		    else
		    {
		    	tvSun.setTextColor(Color.parseColor("#3d3d3d"));
		    	tvSun.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		    }
		    
		    if (alarm.getIsSnoozing()==1)
		    {
		    	vSnoozing.setVisibility(View.VISIBLE);
		    }
		    else
		    {
		    	vSnoozing.setVisibility(View.INVISIBLE);
		    }
		    
		    // An autodismiss value of exactly "0" hides the auto-dismiss icon; any other string
		    // shows it.
		    if (alarm.getAutodismiss().compareTo("0")==0 )
		    {
		    	vAutoDiss.setVisibility(View.INVISIBLE);
		    }
		    else
		    {
		    	vAutoDiss.setVisibility(View.VISIBLE);
		    }
		    
			tvNaziv.setText(alarm.getImeAlarma());
			
			String satiMinuti = formatVreme.format(cal.getTime());
			// Only 0 shows the AM/PM label and only 1 hides it; any other mode value uses the
			// 12-hour format but leaves the label's visibility as the recycled view had it.
			if ( mode24h== 0)
			{
				tvVremeAMPM.setVisibility(View.VISIBLE);
				String ampm=formatVremeAMPM.format(cal.getTime());
				tvVremeAMPM.setText(ampm);
			}
			else if (mode24h==1)
			{
				tvVremeAMPM.setVisibility(View.GONE);
			}
			
			tvVreme.setText(satiMinuti);
			
			ToggleButton tb = (ToggleButton) view.findViewById(R.id.tglActive);
		    
		    // The checked state is set before the listener, and setChecked does not raise click
		    // events, so drawing a row never reschedules an alarm.
		    if (alarm.isAktivan()==1)
		    {
		    	tb.setChecked(true);
		    }
		    else
		    {
		    	tb.setChecked(false);
		    }
		    
			// The listener closes over this row's alarm, so a click acts on the alarm bound when
			// the row was last drawn.
			tb.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					ToggleButton toggle = (ToggleButton) v;
					
			        if(toggle.isChecked()) 
			        {
			        	// The active flag is saved first, and SetujAlarm then saves the alarm
			        	// again with its new trigger time.
			        	alarm.setAktivan(1);
			        	themeBaza.azurirajAlarm(alarm);
			        	
			        	SetujAlarm(alarm);
			        	
			            Log.d("Toggle", "checked");
			        }
			        else if (!toggle.isChecked()) 
			        {
			        	
			        	// Snooze state is cleared along with the active flag, so DajSledeciAlarm
			        	// no longer picks this alarm through its snoozing check.
			        	alarm.setIsSnoozing(0);
			        	alarm.setSnozeTimeMiliseconds(0);
			        	alarm.setSnozeNumCur(0);
			        	alarm.setAktivan(0);
			        	
			        	themeBaza.azurirajAlarm(alarm);
			            CancelAlarm(alarm);
			            Log.d ("Toggle", "UNCHECKED");
			        }
			        
			        // The list is reloaded before notifyDataSetChanged so the rows redraw from the
			        // updated database, and the notification is refreshed last from that same
			        // state.
			        RecreateAlarms();
			        
			        MyListAdapter.this.notifyDataSetChanged();
			        
			        NotifyNextAlarm();
					
				}
			});
			
			
			
		    
			return view;
		}
	}
	
	/**
	 * Reads the favourite alarm id from the "FAV" key, keeping the current value when the key is
	 * absent.
	 */
	private void UcitajIdFav()
	{
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		inFavorites = settings1.getLong("FAV",inFavorites);
	}
}
