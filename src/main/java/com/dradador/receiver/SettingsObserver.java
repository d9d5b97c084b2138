package com.dradador.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.photokeypad.main.MainActivity;

/**
 * Keeps the user's screen-off timeout: on any system-settings change it stores the current one as
 * current_setting_screen_off, unless it is the lock screen's own.
 */
public class SettingsObserver extends ContentObserver
{
    Context context;

    public SettingsObserver(Handler handler, Context context)
    {
        super(handler);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange)
    {
        int currentScreenOff = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        if(currentScreenOff != UnlockScreenActivity.screenOffTimeout)
        {
            SharedPreferences.Editor editor = context.getSharedPreferences(MainActivity.prefsFileName, Context.MODE_PRIVATE).edit();
            editor.putInt("current_setting_screen_off", currentScreenOff);
            editor.commit();
        }
    }
}
