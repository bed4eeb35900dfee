package com.sylalix.sfsservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Starts the service chosen by the stored build type and schedules it to be started again every
 * minute.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent brodcastedIntent) {
		SharedPreferences loginPref = context.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		if(loginPref!=null) {
			String leadPkgName = loginPref.getString("leadPkgName", "");
			// Defaults to 0 when unset, which matches neither branch and returns below.
			int buildType = loginPref.getInt("buildType", 0);
			// Only the package recorded as lead acts; an unset name defaults to empty, so nothing
			// starts.
			if(leadPkgName.equals(context.getPackageName())) {
				Intent intent = null;
				if(buildType==1) {
					Intent startServiceIntent = new Intent(context, MPSFSServiceDev.class);
					context.startService(startServiceIntent);
					intent = new Intent(context, MPSFSServiceDev.class);
				} else if(buildType==2) {
					Intent startServiceIntent = new Intent(context, MPSFSService.class);
					context.startService(startServiceIntent);
					intent = new Intent(context, MPSFSService.class);
				}
				// Unknown build type: no service to schedule
				if(intent==null) {
					return;
				}
				PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
				Calendar cal = Calendar.getInstance();
				AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				// Restart the service every minute
				alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 1000 * 60 * 1, pintent);
				
			}
		}
	}
}
