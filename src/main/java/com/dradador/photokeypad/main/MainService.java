/*
 * Registers a receiver for the screen-off broadcast in onCreate and drops it in onDestroy; each
 * screen-off starts UnlockScreenActivity in a new task, since a service has no task of its own.
 * onStartCommand stops the service when service_enabled is not true in the preferencesFileName
 * preferences, which are a different file from the password preferences.
 */
package com.dradador.photokeypad.main;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dradador.keypad.UnlockScreenActivity;

/** Keeps the lock on: while it runs, the screen going off opens the lock screen. */
public class MainService extends Service
{
    BroadcastReceiver screenOffReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Intent lockIntent = new Intent(context, UnlockScreenActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(!getSharedPreferences(MainActivity.preferencesFileName, MODE_PRIVATE).getBoolean("service_enabled", false))
        {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the new start
        // runs the service_enabled check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
