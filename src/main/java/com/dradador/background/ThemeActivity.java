/*
 * Shows the built-in wallpapers as a vertical stack of images, each taking an equal share of the
 * height. A tap on one stores its resource entry name (such as wallpaper_green) under
 * imagebackground in the app's private preferences and removes the gallery choice from the default
 * preferences. UnlockScreenActivity turns that name back into a drawable with getIdentifier, so
 * only the name is kept, not the resource id.
 */
package com.dradador.background;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradador.photokeypad.R;
import com.dradador.photokeypad.main.MainActivity;

/** The built-in wallpapers: a tap makes one the lock screen's background, by its drawable name. */
public class ThemeActivity extends Activity
{
    /**
     * The order here is the order on screen; the wallpaper test clicks the second image and
     * expects wallpaper_green.
     */
    static final int[] wallpapers = {R.drawable.wallpaper_blue, R.drawable.wallpaper_green, R.drawable.wallpaper_red};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for(final int wallpaper : wallpapers)
        {
            ImageView view = new ImageView(this);
            view.setImageResource(wallpaper);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SharedPreferences.Editor editor = getSharedPreferences(MainActivity.prefsFileName, MODE_PRIVATE).edit();
                    editor.putString("imagebackground", getResources().getResourceEntryName(wallpaper));
                    editor.commit();
                    // Clears the gallery wallpaper so that the built-in one is shown.
                    editor = PreferenceManager.getDefaultSharedPreferences(ThemeActivity.this).edit();
                    editor.remove("deviceimagebackground");
                    editor.commit();
                    Toast.makeText(ThemeActivity.this, getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            // A height of 0 with weight 1 splits the height equally: with three images, each gets
            // a third.
            list.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(list);
    }
}
