package com.welrilia.softalarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Prima broadcast izazvan kada prodje definisano vreme alarma i pokrece
 * aktiviti za zaustavljanje alarma prema nacinu zaustavljanja zadatom u alarmu
 * 
 */
public class JednokratniAlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Alarm receiver", "FIRED");
		
		// open database connection
		ThemeDBDataSource themeBaza = new ThemeDBDataSource(context);		
		themeBaza.open();

		// get alarm ID and alarm object from DB
		int idAlarm = intent.getIntExtra("idAlarma", 0);
		// A missing "idAlarma" extra yields 0, and that 0 is passed on to the dismiss screen.
		Alarm alarm = themeBaza.getAlarm(idAlarm);
		
		// Starts as the button action, so any dismiss method other than 1 to 4 falls back to the
		// button screen.
		String diss = "com.welrilia.softalarmclock.DIS_BUTT";
		String dissButton = "com.welrilia.softalarmclock.DIS_BUTT";
		String dissShake = "com.welrilia.softalarmclock.DIS_SHA";
		String dissMemory = "com.welrilia.softalarmclock.DIS_MEM";
		String dissMath = "com.welrilia.softalarmclock.DIS_MATH";
		
		// Everything needed from the database is read before the close below, so the connection is
		// not held while the activity starts.
		int dissMethod = alarm.getDismissMethod();
		
		// 1 = math, 2 = memory, 3 = shake, 4 = button
		if (dissMethod == 1) 
			diss = dissMath;
		else if (dissMethod == 2) 
			diss = dissMemory;
		else if (dissMethod == 3) 
			diss = dissShake;
		else if (dissMethod == 4) 
			diss = dissButton;

		// close database
		if (themeBaza.isOpen())
			themeBaza.close();

		// A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required for
		// startActivity; SINGLE_TOP with CLEAR_TOP reuses a matching dismiss screen already in the
		// task.
		Log.d("Alarm receiver received idAlarm:", Integer.toString(idAlarm));

		// POKRETANJE PRVE AKTIVITI
		Intent dismissIntent = new Intent(diss);

		// BITNE FLAGEEE!!!
		dismissIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Prosledjujemo ID alarma
			dismissIntent.putExtra("idAlarma", idAlarm);

			// POKRETANJE ACTIVITY
			context.startActivity(dismissIntent);
	}

}
