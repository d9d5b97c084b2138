/*
 * Acts as the settings screen for a photo keypad lock. onCreate reads two preference files:
 * "MY_PREFS" holds the password and the status-bar flag, and the service file holds
 * "service_enabled" and "uninstall". It paints the buttons from those values, starts or stops
 * MainService, and wires each button's click handler. The password, wallpaper and photo buttons
 * first show a loaded interstitial ad and record pendingAction, and the ad listener's onAdClosed
 * then performs that action and reloads the ad. Device-admin state gates the screen-off shortcut,
 * and onResume may close the screen based on a seconds-of-day value kept in the service file.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.dradador.background.ThemeActivity;
import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.photokeypad.R;
import com.dradador.receiver.SettingsObserver;

import java.util.Calendar;

public class MainActivity extends Activity
{

    /**
     * Handle on the "MY_PREFS" file; several handlers and onResume reassign it, each time to the
     * same file.
     */
    private SharedPreferences prefs;
    int privateMode = MODE_PRIVATE;
    /**
     * File holding "password", "show_statusbar", "incomming_state" and "imagebackground"; it is
     * public and static, so code outside this class can open the same file by name.
     */
    public static String prefsFileName = "MY_PREFS";
    Context context;
    ImageView changePasswordButton,turnOffButton,uninstallButton,statusBarButton, changePhotoButton, changeWallpaperButton ,enableLockButton;
    Toast toast;
    DevicePolicyManager devicePolicyManager;
    /**
     * Set by onBackPressed when the rating-dialog call returns true; onResume then finishes the
     * activity on the next resume.
     */
    boolean exitRequested = false;
    ComponentName adminComponent;
    boolean adminActive;
    static boolean observerRegistered;
    InterstitialAd adInterstitial;
    

    Boolean showStatusBar;

    String createdShortcut;

    String disablePolicy;

    /**
     * File holding "service_enabled", "uninstall" and "recent_open_banner"; servicePrefs is its
     * handle.
     */
    public static String preferencesFileName = "hpv.photokeypad.preferences";
    private SharedPreferences servicePrefs;
    
    /**
     * Codes for an action deferred behind an interstitial ad; a button stores one in pendingAction
     * before showing the ad, and onAdClosed dispatches on it.
     */
    int pendingNone = 1;
    int pendingChangePassword = 2;
    int pendingWallpaper = 3;
    int pendingGallery = 4;
    int pendingPhoto = 5;
    
    /**
     * Starts at 0, which matches none of the codes, so an ad closed before any button press only
     * triggers the reload.
     */
    int pendingAction = 0;

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        

        // Loading begins here; the buttons check isLoaded() and act directly while no ad is ready.
        adInterstitial = new InterstitialAd(MainActivity.this);
        adInterstitial.setAdUnitId(getString(R.string.admob_full_id));
        loadAdRequest();
        
        prefs = getSharedPreferences(prefsFileName,privateMode);

        servicePrefs = getSharedPreferences(preferencesFileName,privateMode);

        enableLockButton = findViewById(R.id.enable_lock);
        statusBarButton = findViewById(R.id.show_status_bar);
        changePasswordButton = findViewById(R.id.change_password);
        changePhotoButton = findViewById(R.id.change_photo);
        changeWallpaperButton = findViewById(R.id.change_wallpaper);
        turnOffButton = findViewById(R.id.turn_off);
        uninstallButton = findViewById(R.id.uninstall);

        // Captured once and final so the anonymous handlers can read it; the lock toggle therefore
        // sees the password as it was when the activity was created, and an empty string means
        // none exists.
        final String password = prefs.getString("password","");

        showStatusBar = prefs.getBoolean("show_statusbar",false);
        if(showStatusBar)
        {
            statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_status_bar_background));
        }
        else
        {
            statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.hide_status_bar_background));
        }


        // The service starts only when a password exists and the stored flag is true. With an
        // empty password, stopLockService runs and also writes service_enabled false, even if it
        // was true.
        Boolean activeLockScreen = servicePrefs.getBoolean("service_enabled", false);
        if(password.length()>0)
        {
            if(activeLockScreen)
            {
                enableLockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.enable_lock_background));
                startLockService();
            }
        }
        else
        {
            stopLockService();
        }
        
       

        //if service disable -> disable all button
        if(!activeLockScreen)
        {
            disableButtons();
        }
        
        // Falls back to 60000 ms when the setting is absent. The value is stored only when it
        // differs from UnlockScreenActivity.screenOffTimeout; when they are equal, the previously
        // stored value is kept.
        int currentScreenOff = Settings.System.getInt(getContentResolver(),android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        SharedPreferences.Editor editor = prefs.edit();
        // Reset to false on every creation of this activity, in the same commit as the timeout.
        editor.putBoolean("incomming_state", false);
        if(currentScreenOff != UnlockScreenActivity.screenOffTimeout)
        {
            editor.putInt("current_setting_screen_off", currentScreenOff);
        }
        editor.commit();
        // The flag limits registration to one time per process, as the registration lives only as
        // long as the process. The observer is registered on the application context, so it is not
        // tied to this activity.
        if(!observerRegistered)
        {
            getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, new SettingsObserver(new Handler(), MainActivity.this));
            observerRegistered = true;
        }

         // Reads the flag fresh on each click. When turning on without a password, it opens
         // ActivityCreateKeypad and leaves service_enabled unchanged, but the other buttons are
         // still enabled.
         enableLockButton.setOnClickListener(new View.OnClickListener()
         {
             @Override
             public void onClick(View v)
             {
                 Boolean activeLockScreen = servicePrefs.getBoolean("service_enabled", false);
                 if(!activeLockScreen)
                 {
                     enableLockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.enable_lock_background));
                     if(password.length()>0)
                     {
                         startLockService();
                         SharedPreferences.Editor editor = servicePrefs.edit();
                         editor.putBoolean("service_enabled", true);
                         editor.commit();
                     }
                     else
                     {
                         Intent intent = new Intent(context,ActivityCreateKeypad.class);
                         startActivity(intent);
                     }

                     enableButtons();

                 }
                 else
                 {
                     // Turning off clears the flag and stops the service; disableButtons leaves
                     // only this toggle usable.
                     enableLockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.un_enable_lock_background));
                     SharedPreferences.Editor editor = servicePrefs.edit();
                     editor.putBoolean("service_enabled", false);
                     editor.commit();
                     stopLockService();

                     disableButtons();
                 }

             }
         });

        // With an ad ready, the work moves to onAdClosed through pendingAction; otherwise it runs
        // now. Both paths open ActivityChangeKeypad when a password is stored and
        // ActivityCreateKeypad when it is empty.
        changePasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(adInterstitial.isLoaded())
                {
                    pendingAction = pendingChangePassword;
                    adInterstitial.show();
                }
                else
                {
                    // Reads the file again instead of using the captured password, so a password
                    // created after onCreate is seen here.
                    prefs = getSharedPreferences(prefsFileName,privateMode);
                    String storedPassword = prefs.getString("password" , "");
                    if(storedPassword != null && storedPassword.length() > 0)
                    {
                        Intent intent= new Intent(context , ActivityChangeKeypad.class);
                        startActivity(intent);

                    }else
                    {
                        Intent intent= new Intent(context , ActivityCreateKeypad.class);
                        startActivity(intent);
                    }
                }

            }
        });

        changeWallpaperButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if(adInterstitial.isLoaded())
                {
                    pendingAction = pendingWallpaper;
                    adInterstitial.show();
                }
                else
                {
                    // Two-item chooser with nothing preselected (-1). Index 0 opens ThemeActivity,
                    // and index 1 opens a picker for any image type under request code 1, whose
                    // result onActivityResult stores.
                    String[] choice=new String[2];
                    choice[0]=getResources().getString(R.string.choonse_wallpaper_avaible);
                    choice[1]=getResources().getString(R.string.gallery);
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setSingleChoiceItems(choice, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("which", "which"+which);
                            if(which==0)
                            {
                                Intent intent=new Intent(MainActivity.this,ThemeActivity.class);
                                startActivity(intent);
                                ((Dialog) dialog).hide();
                            }
                            if(which==1)
                            {
                                Intent intent=new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                                ((Dialog) dialog).hide();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

        turnOffButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Read again on each click: the request-code-47 result and the uninstall button
                // change it after onCreate.
                adminActive = devicePolicyManager.isAdminActive(adminComponent);
                // With admin rights the shortcut is created at once; otherwise the admin request
                // starts with code 47, and the shortcut is made on a later click once
                // isAdminActive returns true.
                if(adminActive) {
                    createShortcut();
                }
                else
                {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "For Turn off screen feature");
                    startActivityForResult(intent, 47);
                }
            }
        });

        uninstallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Removes this app's admin and sets "uninstall" true; onCreate checks that flag
                // and stops requesting admin at startup from then on.
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

                devicePolicyManager.removeActiveAdmin(adminComponent);
                SharedPreferences.Editor editor = servicePrefs.edit();
                editor.putBoolean("uninstall", true);
                editor.commit();

                toast = Toast.makeText(MainActivity.this,context.getString(R.string.disableAdmin_sucess),Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        // Same deferral pattern as the password button; the direct path and onAdClosed both open
        // ChangeImageActivity.
        changePhotoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(adInterstitial.isLoaded())
                {
                    pendingAction = pendingPhoto;
                    adInterstitial.show();
                }
                else
                {
                    Intent intent = new Intent(context,ChangeImageActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Flips the stored flag rather than the field, so the file stays authoritative;
        // showStatusBar then mirrors the new value for the icon choice.
        statusBarButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                boolean isShown = prefs.getBoolean("show_statusbar",false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show_statusbar", !isShown);
                editor.commit();
                showStatusBar = !isShown;
                if(showStatusBar)
                {
                    statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_status_bar_background));
                }
                else
                {
                    Log.d("statusbar", "hide");
                    statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.hide_status_bar_background));
                }

            }
        });

        // These fields are assigned only here, after the listeners are attached; clicks can only
        // arrive after onCreate returns, so the turn-off and uninstall handlers see them set.
        devicePolicyManager = (DevicePolicyManager) getSystemService(MainActivity.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(MainActivity.this, KeypadDeviceAdminReceiver.class);
        adminActive = devicePolicyManager.isAdminActive(adminComponent);

        Intent launchIntent = getIntent();
        // Any non-null "created_shorcut" extra creates the screen-off shortcut during startup,
        // regardless of the current admin state.
        createdShortcut = launchIntent.getStringExtra("created_shorcut");
        if(createdShortcut != null)
        {
            createShortcut();
        }

        // A non-null "disable_policy" extra broadcasts the launcher's uninstall-shortcut action
        // with the same name and HomeActivity target that createShortcut uses, but without the
        // turn_off extra.
        disablePolicy = launchIntent.getStringExtra("disable_policy");
        if(disablePolicy != null)
        {
            Intent shortcutIntent = new Intent(getApplicationContext(),HomeActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
            intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(intent);
            toast = Toast.makeText(this,context.getString(R.string.disableAdmin_sucess),Toast.LENGTH_SHORT);
            toast.show();
        }



        Boolean uninstall = servicePrefs.getBoolean("uninstall", false);
        // The admin request repeats at every creation until admin is active or the uninstall
        // button has set the flag.
        if(!adminActive && !uninstall)
        {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "feature of lock screen");
            startActivityForResult(intent, 47);
        }


         // Runs whenever an ad is dismissed, whether a button or showAdRunnable showed it. It
         // repeats the recorded action with the same logic as the direct paths, then requests a
         // new ad so isLoaded() can become true again.
         adInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

             @Override
             public void onAdClosed() {

                 if(pendingAction == pendingChangePassword)
                 {
                     prefs = getSharedPreferences(prefsFileName,privateMode);
                     String storedPassword = prefs.getString("password" , "");
                     if(storedPassword != null && storedPassword.length() > 0)
                     {
                         Intent intent= new Intent(context , ActivityChangeKeypad.class);
                         startActivity(intent);

                     }else
                     {
                         Intent intent= new Intent(context , ActivityCreateKeypad.class);
                         startActivity(intent);
                     }
                 }
                 else if(pendingAction == pendingWallpaper)
                 {
                     String[] choice=new String[2];
                     choice[0]=getResources().getString(R.string.choonse_wallpaper_avaible);
                     choice[1]=getResources().getString(R.string.gallery);
                     AlertDialog.Builder builder=new AlertDialog.Builder(context);
                     builder.setSingleChoiceItems(choice, -1, new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             Log.d("which", "which"+which);
                             if(which==0)
                             {
                                 Intent intent=new Intent(MainActivity.this,ThemeActivity.class);
                                 startActivity(intent);
                                 ((Dialog) dialog).hide();
                             }
                             if(which==1)
                             {
                                 Intent intent=new Intent();
                                 intent.setType("image/*");
                                 intent.setAction(Intent.ACTION_GET_CONTENT);
                                 startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                                 ((Dialog) dialog).hide();
                             }
                         }
                     });
                     builder.show();
                 }
                 else if(pendingAction == pendingGallery)
                 {
                     // Opens the image picker directly under request code 1, without the two-item
                     // chooser.
                     Intent intent=new Intent();
                     intent.setType("image/*");
                     intent.setAction(Intent.ACTION_GET_CONTENT);
                     startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
                 }
                 else if(pendingAction == pendingPhoto)
                 {
                     Intent intent = new Intent(context,ChangeImageActivity.class);
                     startActivity(intent);
                 }
                 loadAdRequest();
             }


         });
         
         
         /*handle ad*/
         if(launchIntent.getStringExtra("created_pwd") != null)
         {
             // The Handler binds to the thread running onCreate, the main thread, so
             // showAdRunnable runs there 2000 ms after a launch carrying "created_pwd".
             Handler handler = new Handler();
             handler.postDelayed(showAdRunnable,2000);
         }
         
       

    }
    
    
    private void loadAdRequest()
    {
        // Builds a request that lists two test devices and starts loading; readiness is observed
        // only through isLoaded().
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("6489BB14E6EA3E3D0D99C13C9DCD574E").addTestDevice("56CE1D2EC476BDD050532C5D84A5D642").build();
        adInterstitial.loadAd(adRequest);
    }
    
    final void showInterstitial() {
        adInterstitial.show();
    }

    Runnable showAdRunnable = new Runnable()
    {
        @Override
        public void run()
        {
             showInterstitial();

        }
    };
    

    /**
     * Broadcasts the launcher's install-shortcut action for a "Screen Off" icon whose target is
     * HomeActivity carrying the "turn_off" extra, with the "duplicate" extra set to true.
     */
    public final void createShortcut()
    {
        Intent shortcutIntent= new Intent(getApplicationContext(),HomeActivity.class);
        shortcutIntent.putExtra("turn_off", "turn_off");
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
        intent.putExtra("duplicate", true);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.drawable.turn_off));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(intent);

    }

    /**
     * Handles only request code 1, the image pick. Null data or a null URI returns without
     * changes, as after a cancelled pick. The URI string is saved as "deviceimagebackground" in
     * the default preferences, and "imagebackground" in MY_PREFS is emptied.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 1)
         {
             if(data == null)
             {
                 return;
             }
             if(data.getData() == null)
             {
                 return;
             }
            if (resultCode == RESULT_OK)
            {


                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("deviceimagebackground", data.getDataString());
                editor.commit();

                prefs = getSharedPreferences(prefsFileName,privateMode);
                editor = prefs.edit();
                editor.putString("imagebackground", "");
                editor.commit();


                 Toast.makeText(MainActivity.this, getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();

            }
         }
    }

    /**
     * Writes the flag with commit(), which is synchronous, before stopping MainService, so the
     * stored state already says off when the stop is requested.
     */
    private void stopLockService()
    {
        servicePrefs = getSharedPreferences(preferencesFileName, privateMode);
        SharedPreferences.Editor editor = servicePrefs.edit();
        editor.putBoolean("service_enabled", false);
        editor.commit();

        stopService(new Intent(this,MainService.class));
    }

    /**
     * Mirror of stopLockService: the flag is committed as true before MainService is started.
     */
    private void startLockService()
    {
        servicePrefs = getSharedPreferences(preferencesFileName, privateMode);
        SharedPreferences.Editor editor = servicePrefs.edit();
        editor.putBoolean("service_enabled", true);
        editor.commit();

        startService(new Intent(this,MainService.class));
    }
    

    /**
     * Swaps in greyed icons and disables six buttons; enableLockButton is left alone so the lock
     * can be switched back on.
     */
    public final void disableButtons()
    {
        statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_status_bar_hide_disable));
        statusBarButton.setEnabled(false);
        
        changePhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_change_image_disable));
        changePhotoButton.setEnabled(false);

        changePasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_change_password_disable));
        changePasswordButton.setEnabled(false);

        changeWallpaperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_wallpaper_disable));
        changeWallpaperButton.setEnabled(false);

        turnOffButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_turn_off_disable));
        turnOffButton.setEnabled(false);

        uninstallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_uninstall_disable));
        uninstallButton.setEnabled(false);

    }

    /**
     * Restores normal icons and enables the same six buttons; the status-bar icon follows the
     * stored flag rather than the showStatusBar field.
     */
    public final void enableButtons()
    {
        if(prefs.getBoolean("show_statusbar",false))
        {
            statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.show_status_bar_background));
        }
        else
        {
            statusBarButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.hide_status_bar_background));
        }
        statusBarButton.setEnabled(true);

        changePhotoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.change_photo_background));
        changePhotoButton.setEnabled(true);


        changePasswordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.change_pass_background));
        changePasswordButton.setEnabled(true);

        changeWallpaperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.change_wallpaper_background));
        changeWallpaperButton.setEnabled(true);

        turnOffButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn_off_background));
        turnOffButton.setEnabled(true);

        uninstallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.uninstall_background));
        uninstallButton.setEnabled(true);

    }

    /**
     * Finishes at once when the rating-dialog call returns false; otherwise exitRequested defers
     * finishing to the next onResume.
     */
    public void onBackPressed() {
        if(!com.rate.lib.RateDialog.showIfNeeded(context)) {
            finish();
        }
        else {
            exitRequested = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not return, so the rest of onResume still runs after it.
        if(exitRequested)
        {
            finish();
        }

        // Both handles are reopened on each resume.
        prefs = getSharedPreferences(prefsFileName , privateMode);

        servicePrefs = getSharedPreferences(preferencesFileName, privateMode);

        Calendar cal = Calendar.getInstance();
        
        // HOUR is the 12-hour field (0 to 11), so thisSecond ranges from 0 to 43199 and repeats
        // every 12 hours; for example, 3:10:05 gives 3*3600+10*60+5 = 11405.
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        
        int thisSecond = hour*3600+minute*60+second;
        
        
        // A stored 0 means no value, and the check is skipped. A negative difference, as after the
        // 12-hour wrap, also counts as under 1800.
        int lastShow = servicePrefs.getInt("recent_open_banner", 0);
        if(lastShow > 0)
        {
            if(thisSecond-lastShow < 1800)
            {
                // Example: stored 11000 and now 11405 give a difference of 405, so 11405-1800+2 =
                // 9607 is stored and the activity finishes. The next resume then finishes only if
                // its difference from 9607 is under 1800, which holds only within 2 seconds of
                // now, or again after the wrap.
                thisSecond -= 1800;
                SharedPreferences.Editor editor = servicePrefs.edit();
                editor.putInt("recent_open_banner", thisSecond+2);
                editor.commit();
                finish();
            }
                
        }

    }


}
