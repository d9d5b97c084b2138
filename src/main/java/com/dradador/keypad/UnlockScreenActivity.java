/*
 * Reuses the keypad as the lock screen. onCreate sets the system screen-off timeout to
 * screenOffTimeout, goes fullscreen unless show_statusbar is set, and loads the built-in wallpaper
 * by name, otherwise the gallery URI, plus the photo. A matching entry writes back
 * current_setting_screen_off (60000 if never stored) and finishes. SettingsObserver compares
 * against screenOffTimeout so the lock screen's own value is never stored as the user's.
 */
package com.dradador.keypad;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dradador.photokeypad.R;

/**
 * The lock screen: the chosen wallpaper and photo over the keypad. While it shows, the system
 * screen-off timeout is screenOffTimeout; the right password restores the user's own and closes it.
 */
public class UnlockScreenActivity extends ActivityCreateKeypad
{
    /**
     * In milliseconds: 15000 is 15 seconds.
     */
    public static int screenOffTimeout = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(!prefs.getBoolean("show_statusbar", false))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
        messageView.setText(R.string.enter_password);

        ImageView background = findViewById(R.id.background);
        String imageBackground = prefs.getString("imagebackground", "");
        String deviceImageBackground = PreferenceManager.getDefaultSharedPreferences(this).getString("deviceimagebackground", "");
        // A non-empty built-in name wins over a gallery URI; with neither, the layout's own image
        // stays.
        if(imageBackground.length() > 0)
        {
            background.setImageResource(getResources().getIdentifier(imageBackground, "drawable", getPackageName()));
        }
        else if(deviceImageBackground.length() > 0)
        {
            background.setImageURI(Uri.parse(deviceImageBackground));
        }
        String imagePhoto = prefs.getString("imagephoto", "");
        if(imagePhoto.length() > 0)
        {
            ((ImageView) findViewById(R.id.photo)).setImageURI(Uri.parse(imagePhoto));
        }
    }

    @Override
    void onEntered(String typed)
    {
        if(typed.equals(prefs.getString("password", "")))
        {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, prefs.getInt("current_setting_screen_off", 60000));
            finish();
        }
        else
        {
            messageView.setText(R.string.wrong_password);
        }
    }

    /**
     * Left empty and without a super call, so the back key cannot close the lock screen.
     */
    @Override
    public void onBackPressed()
    {
    }
}
