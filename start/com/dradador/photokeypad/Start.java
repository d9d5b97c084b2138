// The start: launches the app in Robolectric as the home screen's launcher would (its MAIN / LAUNCHER
// intent) and prints what the first screen shows and what it opened. Run: mvn -B -q test -Dtest=Start
package com.dradador.photokeypad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named in the launch intent's component is loaded by reflection, so whichever
        // activity the manifest declares is the one started.
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is as a user would first see it.
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();

        System.out.println(activity.getTitle() + " (" + first.getSimpleName() + ")");
        // The content view's first child is cast to a ViewGroup holding the buttons; any other
        // layout there would throw a ClassCastException.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for(int i = 0; i < buttons.getChildCount(); i++)
        {
            View button = buttons.getChildAt(i);
            int picture = shadowOf(button.getBackground()).getCreatedFromResId();
            // Prints one line per button: the view id name, enabled or disabled, and the
            // background's resource name, padded into columns of 18 and 9.
            System.out.printf("  %-18s %-9s %s%n", app.getResources().getResourceEntryName(button.getId()),
                    button.isEnabled() ? "enabled" : "disabled", app.getResources().getResourceEntryName(picture));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Prints the action of the first started intent if it has one, otherwise its target class,
        // or nothing when the launch started no activity.
        System.out.println("opened: " + (next == null ? "nothing" : next.getAction() != null ? next.getAction() : next.getComponent().getClassName()));
    }
}
