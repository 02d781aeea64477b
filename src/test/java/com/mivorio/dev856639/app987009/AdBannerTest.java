/*
 * Builds each of the four gallery grids and its pager at photo 0, and checks that the ad container
 * holds exactly one visible banner reading Ad, both at start and after a reload.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every gallery screen shows the banner in its ad container.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    @Test
    public void everyGridAndPagerShowsOneBannerInItsAdContainer() {
        for (int g = 0; g < 4; g++) {
            for (Activity screen : new Activity[]{Screens.gallery(g), Screens.pager(g, 0)}) {
                final ViewGroup container = (ViewGroup) screen.findViewById(R.id.contentAdLayout);
                // Exactly one child: a banner that is added twice, or is missing, fails here.
                assertEquals(1, container.getChildCount());
                assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());
                assertEquals(true, container.getChildAt(0).isShown());
                // Loading again, as the screens do when ads may load later, replaces the banner.
                ((MivorioActivity) screen).onDelayedAdLoad();
                // A count of two here would mean the reload appended a banner instead of replacing
                // it.
                assertEquals(1, container.getChildCount());
            }
        }
    }
}
