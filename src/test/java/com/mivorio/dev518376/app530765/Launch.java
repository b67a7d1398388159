/*
 * Builds whichever activity the manifest's launch intent names, lets queued main-thread work run,
 * and then prints its title and numbered sections; it asserts nothing and expects the screen to
 * contain a ListView with id sections.
 */
package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): launches the manifest's LAUNCHER activity and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is resolved by name at run time so a change of launcher needs no edit here;
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Work posted during setup runs before the title and list are read.
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getTitle());
        ListView sections = (ListView) activity.findViewById(R.id.sections);
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            // Numbering is shown from 1, so row 0 prints as "1. Photos".
            System.out.println("  " + (i + 1) + ". " + sections.getAdapter().getItem(i));
        }
    }
}
