package com.dradador.photokeypad.main;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/** Device admin (force lock): when granted MainActivity makes the Screen Off shortcut, when removed it removes it. */
public class KeypadDeviceAdminReceiver extends DeviceAdminReceiver
{
    @Override
    public void onEnabled(Context context, Intent intent)
    {
        startMainActivity(context, "created_shorcut");
    }

    @Override
    public void onDisabled(Context context, Intent intent)
    {
        startMainActivity(context, "disable_policy");
    }

    private void startMainActivity(Context context, String extra)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(extra, extra);
        context.startActivity(intent);
    }
}
