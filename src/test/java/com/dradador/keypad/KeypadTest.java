/*
 * Drives the three keypad activities under Robolectric by clicking the generated key buttons. It
 * checks what ends up in the app's private preferences, the system screen-off timeout, the started
 * intent and the lock screen's images. The type helper turns a string into key presses, so each
 * test reads as the digits a user would press.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.dradador.photokeypad.R;
import com.dradador.photokeypad.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest
{
    Application app = RuntimeEnvironment.getApplication();
    ContentResolver resolver = app.getContentResolver();
    SharedPreferences prefs = app.getSharedPreferences(MainActivity.prefsFileName, Context.MODE_PRIVATE);

    /** Presses the keys for each digit; '<' is the delete key. */
    static void type(Activity keypad, String keys)
    {
        ViewGroup keyGrid = keypad.findViewById(R.id.keys);
        for(char key : keys.toCharArray())
        {
            // '<' maps to the localized delete label, the same string the keypad builds its delete
            // key from.
            String label = key == '<' ? keypad.getString(R.string.delete) : String.valueOf(key);
            for(int i = 0; i < keyGrid.getChildCount(); i++)
            {
                Button button = (Button) keyGrid.getChildAt(i);
                if(button.getText().toString().equals(label))
                {
                    button.performClick();
                }
            }
        }
    }

    int screenOffTimeout()
    {
        // Defaults to 0, so an unset timeout cannot be mistaken for one the code wrote.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    @Test
    public void createSavesTheSamePasswordTypedTwice()
    {
        ActivityCreateKeypad keypad = Robolectric.setupActivity(ActivityCreateKeypad.class);
        // The second entry differs from the first, so nothing is saved and the keypad asks for the
        // first entry again.
        type(keypad, "1234" + "5678");
        assertNull(prefs.getString("password", null));
        // 19<234 becomes 1234 after the delete, and the following 1234 confirms it.
        type(keypad, "19<234" + "1234");
        assertEquals("1234", prefs.getString("password", null));
        Intent main = shadowOf(keypad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(main.getStringExtra("created_pwd"));
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void changeAsksForTheCurrentPasswordFirst()
    {
        prefs.edit().putString("password", "1234").commit();
        ActivityChangeKeypad keypad = Robolectric.setupActivity(ActivityChangeKeypad.class);
        // Both entries count as wrong guesses of the current password 1234, so the stored one is
        // unchanged.
        type(keypad, "5678" + "5678");
        assertEquals("1234", prefs.getString("password", null));
        // 1234 passes the check, then 5678 twice is taken as the new password and its
        // confirmation.
        type(keypad, "1234" + "5678" + "5678");
        assertEquals("5678", prefs.getString("password", null));
    }

    @Test
    public void unlockNeedsThePasswordAndThenRestoresTheTimeout()
    {
        prefs.edit().putString("password", "1234").putInt("current_setting_screen_off", 30000).commit();
        UnlockScreenActivity lock = Robolectric.setupActivity(UnlockScreenActivity.class);
        // Creating the lock screen has already set the system timeout to its own 15-second value.
        assertEquals(UnlockScreenActivity.screenOffTimeout, screenOffTimeout());
        type(lock, "4321");
        // Back is ignored and the wrong 4321 only shows an error, so the screen stays open with
        // the short timeout.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertEquals(UnlockScreenActivity.screenOffTimeout, screenOffTimeout());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        // The right entry restores the 30000 stored as current_setting_screen_off.
        assertEquals(30000, screenOffTimeout());
    }

    /** A picture that the gallery hands on, by its content URI. */
    Uri picture(String name) throws Exception
    {
        Uri uri = Uri.parse("content://gallery/" + name);
        // Serves the bytes of a drawable file from the source tree for this URI, so setImageURI
        // can decode a real picture.
        shadowOf(resolver).registerInputStream(uri, new FileInputStream("src/main/res/drawable/wallpaper_red.png"));
        return uri;
    }

    @Test
    public void lockScreenShowsTheStoredWallpaperAndPhoto() throws Exception
    {
        Uri photo = picture("photo");
        Uri wallpaper = picture("wallpaper");
        prefs.edit().putString("imagebackground", "wallpaper_green").putString("imagephoto", photo.toString()).commit();
        UnlockScreenActivity lock = Robolectric.setupActivity(UnlockScreenActivity.class);
        // show_statusbar is unset, so the lock screen goes fullscreen.
        assertNotEquals(0, lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView background = lock.findViewById(R.id.background);
        // The stored name wallpaper_green is resolved back to its drawable id.
        assertEquals(R.drawable.wallpaper_green, shadowOf(background.getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) lock.findViewById(R.id.photo)).getDrawable());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceimagebackground", wallpaper.toString()).commit();
        // An empty imagebackground lets the gallery URI be used, and show_statusbar keeps the
        // status bar visible.
        prefs.edit().putString("imagebackground", "").putBoolean("show_statusbar", true).commit();
        lock = Robolectric.setupActivity(UnlockScreenActivity.class);
        assertEquals(0, lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotNull(((ImageView) lock.findViewById(R.id.background)).getDrawable());
    }
}
