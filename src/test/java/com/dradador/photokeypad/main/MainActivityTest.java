/*
 * Exercises MainActivity's buttons under Robolectric and checks the effects the rest of the app
 * depends on. These are preference values in the private, service and default files, the service
 * and activities started, the shortcut broadcasts and the device admin state. Several tests then
 * run the started component themselves (MainService, ThemeActivity, ChangeImageActivity,
 * HomeActivity) to follow a flow end to end. The device admin callbacks are invoked directly, and
 * the intent they start is launched as a new MainActivity.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.dradador.background.ThemeActivity;
import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.photokeypad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences(MainActivity.prefsFileName, Context.MODE_PRIVATE);
    SharedPreferences servicePrefs = app.getSharedPreferences(MainActivity.preferencesFileName, Context.MODE_PRIVATE);
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(app);
    DevicePolicyManager devicePolicyManager = (DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE);
    /**
     * This is the admin component that setActiveAdmin marks as granted in the device admin tests.
     */
    ComponentName admin = new ComponentName(app, KeypadDeviceAdminReceiver.class);
    ActivityController<MainActivity> controller;

    @Before
    public void newProcess()
    {
        // The static flag outlives activity instances, so it is reset before each test. The
        // screen-off timeout test expects launch to register the settings observer even when the
        // stored registed_ContentObserver is true.
        MainActivity.observerRegistered = false;
    }

    MainActivity launch(Intent intent)
    {
        // setup runs create, start and resume; the controller is kept so a test can pause and
        // resume the same activity.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    static void click(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
    }

    static String nextActivity(Activity activity)
    {
        // Takes the next started activity from the queue, so two calls in a row return different
        // starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    Intent lastBroadcast()
    {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Returns the most recent broadcast, since the shortcut tests look at what the last click
        // sent.
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void lockOnOpensTheLockScreenWhenTheScreenGoesOffAndLockOffStopsIt()
    {
        prefs.edit().putString("password", "1234").commit();
        MainActivity activity = launch(null);
        // With a password stored but the lock off, change_password is expected to be disabled.
        assertFalse(activity.findViewById(R.id.change_password).isEnabled());
        click(activity, R.id.enable_lock);
        assertTrue(servicePrefs.getBoolean("service_enabled", false));
        assertTrue(activity.findViewById(R.id.change_password).isEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the intent MainActivity started, so its onCreate registers the
        // real screen-off receiver.
        MainService service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1).get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(UnlockScreenActivity.class.getName(), nextActivity(activity));
        // service_enabled was true, so onStartCommand did not stop the service.
        assertFalse(shadowOf(service).isStoppedBySelf());

        click(activity, R.id.enable_lock);
        assertFalse(servicePrefs.getBoolean("service_enabled", true));
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(activity.findViewById(R.id.change_password).isEnabled());
        // A new start after the lock is turned off finds service_enabled false, so the service
        // stops itself.
        service = Robolectric.buildService(MainService.class, started).create().startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void passwordButtonsOpenTheCreateKeypadUntilAPasswordExists()
    {
        MainActivity activity = launch(null);
        click(activity, R.id.enable_lock);
        // Without a stored password, both buttons lead to creating one.
        assertEquals(ActivityCreateKeypad.class.getName(), nextActivity(activity));
        click(activity, R.id.change_password);
        assertEquals(ActivityCreateKeypad.class.getName(), nextActivity(activity));
        prefs.edit().putString("password", "1234").commit();
        click(activity, R.id.change_password);
        // Once a password is stored, change_password opens the keypad that checks the old one
        // first.
        assertEquals(ActivityChangeKeypad.class.getName(), nextActivity(activity));
    }

    @Test
    public void statusBarButtonFlipsTheChoiceAndItsPicture()
    {
        MainActivity activity = launch(null);
        click(activity, R.id.show_status_bar);
        assertTrue(prefs.getBoolean("show_statusbar", false));
        // The button's background is checked by the resource it was created from.
        assertEquals(R.drawable.show_status_bar_background, shadowOf(activity.findViewById(R.id.show_status_bar).getBackground()).getCreatedFromResId());
        click(activity, R.id.show_status_bar);
        assertFalse(prefs.getBoolean("show_statusbar", true));
        assertEquals(R.drawable.hide_status_bar_background, shadowOf(activity.findViewById(R.id.show_status_bar).getBackground()).getCreatedFromResId());
    }

    void pickFromGallery(MainActivity activity, Intent result)
    {
        click(activity, R.id.change_wallpaper);
        // Item 1 of the wallpaper dialog is the gallery; item 0 opens ThemeActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Answers the activity-for-result request with the given result, as the gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void wallpaperComesFromTheThemesOrTheGallery()
    {
        defaultPrefs.edit().putString("deviceimagebackground", "content://media/1").commit();
        MainActivity activity = launch(null);
        click(activity, R.id.change_wallpaper);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) themes.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The click on the second image stored its entry name and removed the gallery URI that was
        // set before launch.
        assertEquals("wallpaper_green", prefs.getString("imagebackground", null));
        assertNull(defaultPrefs.getString("deviceimagebackground", null));
        assertTrue(themes.isFinishing());

        // A result without data stores nothing, so the built-in wallpaper stays chosen.
        pickFromGallery(activity, new Intent());
        assertEquals("wallpaper_green", prefs.getString("imagebackground", null));
        pickFromGallery(activity, new Intent().setData(Uri.parse("content://media/2")));
        assertEquals("content://media/2", defaultPrefs.getString("deviceimagebackground", null));
        // Picking from the gallery empties imagebackground, which UnlockScreenActivity checks
        // first, so the gallery picture is the one shown.
        assertEquals("", prefs.getString("imagebackground", null));
    }

    void pickPhoto(Intent start, int resultCode, Intent result)
    {
        ChangeImageActivity picker = Robolectric.buildActivity(ChangeImageActivity.class, start).setup().get();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(picker).receiveResult(request, resultCode, result);
        // ChangeImageActivity finishes on every result, whether the pick was cancelled or made.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void changePhotoStoresThePickedImage()
    {
        MainActivity activity = launch(null);
        click(activity, R.id.change_photo);
        Intent start = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick with no data leaves imagephoto unset.
        pickPhoto(start, Activity.RESULT_CANCELED, null);
        assertNull(prefs.getString("imagephoto", null));
        pickPhoto(start, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/3")));
        assertEquals("content://media/3", prefs.getString("imagephoto", null));
    }

    @Test
    public void screenOffShortcutLocksTheScreenOnceAdminIsGranted()
    {
        MainActivity activity = launch(null);
        click(activity, R.id.turn_off);
        // Without an active admin, the screen-off button asks for device admin through an
        // activity-for-result request.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        click(activity, R.id.turn_off);
        // With admin already active, the click sends the install-shortcut broadcast.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast().getAction());
        // onEnabled is called directly; the MainActivity intent it starts carries created_shorcut,
        // and launching that intent also installs the shortcut.
        new KeypadDeviceAdminReceiver().onEnabled(app, new Intent());
        activity = launch(shadowOf(app).getNextStartedActivity());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast().getAction());
        // Cleared so that lastBroadcast returns only what the next click sends.
        shadowOf(app).clearBroadcastIntents();
        click(activity, R.id.turn_off);
        Intent shortcut = lastBroadcast().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // HomeActivity locks only when its intent carries turn_off and admin is active, so a
        // locked keyguard checks both.
        Robolectric.buildActivity(HomeActivity.class, shortcut).setup();
        assertTrue(((KeyguardManager) app.getSystemService(Application.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void uninstallGivesUpAdminAndRemovesTheShortcut()
    {
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        MainActivity activity = launch(null);
        // uninstall is expected to remove the active admin.
        click(activity, R.id.uninstall);
        assertFalse(devicePolicyManager.isAdminActive(admin));
        click(activity, R.id.turn_off);
        // After uninstall, the screen-off button asks for device admin again, and the uninstall
        // flag is stored in the service preferences.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(servicePrefs.getBoolean("uninstall", false));

        new KeypadDeviceAdminReceiver().onDisabled(app, new Intent());
        // onDisabled starts MainActivity with disable_policy; launching that intent removes the
        // shortcut.
        launch(shadowOf(app).getNextStartedActivity());
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
        // That launch starts nothing, so no admin request follows the removal.
        assertNull("no new admin request", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOffTimeoutIsBackedUpUnlessItIsTheLockScreens()
    {
        ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // The stored flag is set as though an earlier process had registered the observer.
        prefs.edit().putBoolean("registed_ContentObserver", true).commit(); // left by an earlier process
        launch(null);
        // Launch backs up the current 30000.
        assertEquals(30000, prefs.getInt("current_setting_screen_off", 0));
        ContentObserver observer = shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).iterator().next();
        // 15000, the lock screen's value, is not backed up, neither by the observer nor by the
        // next launch.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, UnlockScreenActivity.screenOffTimeout);
        observer.onChange(false);
        launch(null);
        assertEquals(30000, prefs.getInt("current_setting_screen_off", 0));
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        // Any other value replaces the backup.
        observer.onChange(false);
        assertEquals(120000, prefs.getInt("current_setting_screen_off", 0));
    }

    @Test
    public void backFinishesOnTheNextResumeWhileTheRateDialogShows()
    {
        MainActivity activity = launch(null);
        activity.onBackPressed();
        // The first back leaves the activity open; it is expected to finish on the next resume.
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        assertTrue(activity.isFinishing());

        // Clicks the negative button of the latest dialog; after that, a new launch finishes on
        // the first back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        activity = launch(null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
