package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;

/** Target of the Screen Off shortcut: locks the screen while device admin is active, shows nothing. */
public class HomeActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        if(getIntent().getStringExtra("turn_off") != null
                && devicePolicyManager.isAdminActive(new ComponentName(this, KeypadDeviceAdminReceiver.class)))
        {
            devicePolicyManager.lockNow();
        }
        finish();
    }
}
