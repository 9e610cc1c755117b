/*
 * Ignores the contents of the intent it receives and starts BootService for every broadcast
 * delivered to it, leaving all rescheduling to that service.
 */
package com.welrilia.softalarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a reboot AlarmManager has forgotten every alarm, so BootService schedules them again.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BootService.class));
	}
}
