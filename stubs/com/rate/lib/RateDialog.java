// Stand-in for the rate-this-app library: a small dialog that asks until the user rates or declines.
package com.rate.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateDialog
{
    /** Shows the dialog unless the user has rated or declined; returns whether it showed. */
    public static boolean showIfNeeded(final Context context)
    {
        final SharedPreferences prefs = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        if(prefs.getBoolean("answered", false))
        {
            return false;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                prefs.edit().putBoolean("answered", true).commit();
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                }
            }
        };
        new AlertDialog.Builder(context).setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", answer).setNegativeButton("No thanks", answer)
                .setNeutralButton("Later", null).show();
        return true;
    }
}
