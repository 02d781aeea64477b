/*
 * Starts the screen named by the launch intent and checks that it has no Up arrow, lists four
 * galleries with their resource titles, and opens each one. Up from every gallery and pager must
 * then start the home screen with CLEAR_TOP and finish itself.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start and Up: the launcher opens the home screen, its rows open the galleries, and Up leads
 * back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void launcherOpensHomeWhoseRowsOpenEachGallery() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity home = Screens.start(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // The home screen is its own parent, so it shows no Up arrow.
        assertEquals(0, ((AppCompatActivity) home).getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        final ListView list = (ListView) home.findViewById(R.id.list);
        // Row i must match Screens.GALLERIES entry i, both in its title, read from the string
        // named after the class's simple name plus _activity_title, and in the screen it opens.
        assertEquals(4, list.getCount());
        for (int i = 0; i < 4; i++) {
            final Class<?> gallery = Screens.GALLERIES.get(i);
            assertEquals(context.getString(context.getResources().getIdentifier(gallery.getSimpleName()
                    + "_activity_title", "string", context.getPackageName())), ((TextView) list.getChildAt(i)).getText());
            list.performItemClick(list.getChildAt(i), i, i);
            // nextStarted reads the intent that the row click started, one for each row.
            assertEquals(gallery.getName(), Screens.nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void upFromEveryGalleryAndPagerGoesHome() {
        for (int i = 0; i < 4; i++) {
            for (Activity screen : new Activity[]{Screens.gallery(i), Screens.pager(i, 0)}) {
                Screens.clickUp(screen);
                final Intent up = Screens.nextStarted(screen);
                assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
                // CLEAR_TOP and isFinishing together show that Up returned to an existing home
                // screen instead of stacking a new one.
                assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                assertTrue(screen.isFinishing());
            }
        }
    }
}
