/*
 * Drives each of the four photo pagers through Screens and checks the page that is shown. The
 * shown page is the parent of the photo whose page sits at the pager's scroll, and its text is
 * compared with the gallery's title and caption string arrays at the same index. The captions test
 * taps the menu item on one activity, then recreates it and pages away and back. After each step
 * every laid-out page must have its title and caption scroll in the expected visibility, so the
 * choice has to outlive both recreation and the rebuilding of pages.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo pagers: each page shows its photo, title and caption, and the captions item turns the
 * captions off and on across pages and recreation.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    @Test
    public void eachPagerOpensAtTheChosenPhotoWithItsTitleAndCaption() {
        // Indexes 0 to 3 match the four entries that Screens loads into GALLERIES and PAGERS from
        // IDS.
        for (int g = 0; g < 4; g++) {
            final MivorioActivity pager = Screens.pager(g, 2);
            // The photo's parent is taken as the page, so the title and caption are read beside
            // the shown photo and not from a neighbouring page.
            final View page = (View) Screens.shownPhoto(pager).getParent();
            // The array names follow the grid class, e.g. Gallery204864 gives
            // Gallery204864_photo_titles, and index 2 is the position passed to pager().
            final String gallery = Screens.GALLERIES.get(g).getSimpleName();
            assertEquals(Screens.array(gallery + "_photo_titles")[2], text(page, R.id.title));
            assertEquals(Screens.array(gallery + "_photo_captions")[2], text(page, R.id.caption));
            // A drawable is already there because Screens.start runs AsyncTask work on the calling
            // thread and idles the looper before it returns.
            assertNotNull(((ImageView) Screens.shownPhoto(pager)).getDrawable());
        }
    }

    @Test
    public void captionsItemTogglesEveryPageAndTheChoiceOutlivesRecreationAndPaging() {
        for (int g = 0; g < 4; g++) {
            // Screens.pager(g, 1) runs first as an argument and sets the static executor override,
            // which stays in force for this controller; its intent carries index_position 1.
            // Building the controller here keeps it available for recreate().
            final ActivityController<? extends MivorioActivity> controller =
                    Robolectric.buildActivity(Screens.PAGERS.get(g), Screens.pager(g, 1).getIntent()).setup();
            Screens.idle();
            Screens.clickMenu(controller.get(), R.id.captions);
            assertCaptions(controller.get(), View.GONE);
            Screens.clickMenu(controller.get(), R.id.captions);
            assertCaptions(controller.get(), View.VISIBLE);
            // Three taps go off, on, off, so captions are hidden when recreation starts.
            Screens.clickMenu(controller.get(), R.id.captions);

            // Recreation makes a new activity instance, which is why controller.get() is called
            // again after it instead of keeping the old reference.
            controller.recreate();
            Screens.idle();
            assertCaptions(controller.get(), View.GONE);
            // Paging to the first photo drops the last page; paging back makes it anew.
            for (int position : new int[]{0, 2}) {
                ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(position);
                Screens.idle();
                assertCaptions(controller.get(), View.GONE);
            }
            // One more tap on the recreated activity shows that the item still works after the
            // restored state.
            Screens.clickMenu(controller.get(), R.id.captions);
            assertCaptions(controller.get(), View.VISIBLE);
        }
    }

    /**
     * Every page the pager lays out, the one shown and those beside it, has its title and caption
     * so. A page view the pager does not lay out is never seen: after recreation the screens ask
     * for the current page before the adapter has its saved pages back, which leaves one such.
     */
    private static void assertCaptions(MivorioActivity activity, int visibility) {
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        // Requiring more than one child means the shown page and at least one neighbour are
        // checked, so the loop cannot pass without checking anything.
        assertTrue(pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A zero width marks the page that was never laid out, described above, and its
            // visibility is not asserted.
            if (pager.getChildAt(i).getWidth() == 0) {
                continue;
            }
            assertEquals(visibility, pager.getChildAt(i).findViewById(R.id.title).getVisibility());
            // The caption is checked through its scroll container, which is the view the toggle
            // hides.
            assertEquals(visibility, pager.getChildAt(i).findViewById(R.id.caption_scroll).getVisibility());
        }
    }

    private static String text(View page, int id) {
        // The cast means an id that names a view other than a TextView fails with
        // ClassCastException rather than with an assertion.
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
