/*
 * Robolectric tests for the home screen. The first test checks that the package's launch intent
 * resolves to HomeActivity, that its sections list shows Photos and then Website, and that tapping
 * each row starts the matching screen. The second test checks that the home action on each of
 * three inner screens goes back to HomeActivity and finishes the screen.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherListsAndOpensEachSection() {
        // The launch intent comes from the manifest through the package manager, so this fails if
        // the LAUNCHER filter is moved to another activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        ListView sections = (ListView) home.findViewById(R.id.sections);
        assertEquals("Photos", sections.getAdapter().getItem(0));
        assertEquals("Website", sections.getAdapter().getItem(1));

        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start caused by the click just before it.
        shadowOf(sections).performItemClick(0);
        assertEquals(Gallery73109.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(sections).performItemClick(1);
        assertEquals(Website646118.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upOnEachScreenReturnsHome() {
        // Each screen is built with no intent, so every screen must cope with a missing launch
        // intent.
        Class<?>[] screens = {Gallery73109.class, Gallery73109_Content.class, Website646118.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // clickMenuItem returns false when nothing consumed the item; the simple class name is
            // the failure message, showing which screen failed.
            assertTrue(screen.getSimpleName(), shadowOf(activity).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
            // CLEAR_TOP must be set so the HomeActivity already on the stack is brought back
            // rather than a second one being stacked; masking ignores any other flags.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }
}
