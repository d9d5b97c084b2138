/*
 * Opens the system picker for any image when created. When a result comes back with a URI, it
 * stores the URI as a string under imagephoto in the app's private preferences. It finishes on
 * every result, so a cancelled or empty pick leaves the stored photo unchanged and closes the
 * activity.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.dradador.photokeypad.R;

/** Picks the photo that the lock screen shows above its keypad. */
public class ChangeImageActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            SharedPreferences.Editor editor = getSharedPreferences(MainActivity.prefsFileName, MODE_PRIVATE).edit();
            editor.putString("imagephoto", data.getDataString());
            editor.commit();
            Toast.makeText(this, getString(R.string.set_photo), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
