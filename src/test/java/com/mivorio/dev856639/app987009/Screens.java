/*
 * Gives the Robolectric tests one way to start the app's screens and drive them. It loads the four
 * grid and pager classes by name from IDS and starts them through Robolectric's activity
 * controller. It drains the main looper after every action, so assertions see a settled screen.
 * Taps go through the toolbar's Up button or its menu, and long presses open the context dialog
 * found through ShadowDialog. GALLERIES, PAGERS and IDS share one index, so gallery g's grid, its
 * pager and its asset folder always line up.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's screens as the system does and works them as a user would.
 */
final class Screens {
    static final List<Class<? extends MivorioActivity>> GALLERIES = new ArrayList<>();
    static final List<Class<? extends MivorioActivity>> PAGERS = new ArrayList<>();
    /**
     * This order fixes the index every test passes as gallery: "Gallery" plus an id names the
     * grid, and the same name with "_Content" names its pager.
     */
    static final String[] IDS = {"204864", "204865", "205278", "205279"};

    static {
        for (String id : IDS) {
            GALLERIES.add(load("Gallery" + id));
            PAGERS.add(load("Gallery" + id + "_Content"));
        }
    }

    private Screens() {
    }

    private static Class<? extends MivorioActivity> load(String name) {
        try {
            // Not initialised here: the grids settle whether wallpapers are offered when they load.
            return Class.forName("com.mivorio.dev856639.app987009." + name, false, Screens.class.getClassLoader())
                    .asSubclass(MivorioActivity.class);
        } catch (ClassNotFoundException e) {
            // A missing class fails the static initialiser, so every test that touches Screens
            // errors instead of skipping only that gallery.
            throw new AssertionError(e);
        }
    }

    /**
     * The asset path of a gallery's photo, as the screens build it.
     */
    static String assetPath(int gallery, int photo) {
        // For example, assetPath(0, 2) gives
        // Gallery204864/gallery_987009_856639_204864/photo_3.jpg. Photos are zero-based here and
        // one-based in the file name.
        return "Gallery" + IDS[gallery] + "/gallery_987009_856639_" + IDS[gallery] + "/photo_" + (photo + 1) + ".jpg";
    }

    static String[] array(String name) {
        final android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getIdentifier returns 0 for an unknown name, and getStringArray(0) then throws
        // Resources.NotFoundException.
        return resources.getStringArray(resources.getIdentifier(name, "array", RuntimeEnvironment.getApplication().getPackageName()));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Photos decode on the calling thread, so a screen is complete once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever those steps posted.
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static MivorioActivity gallery(int gallery) {
        // The grids need no extras, so no intent is passed.
        return start(GALLERIES.get(gallery), null);
    }

    static MivorioActivity pager(int gallery, int position) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PAGERS.get(gallery));
        // index_position carries the zero-based photo that the pager opens at.
        return start(PAGERS.get(gallery), intent.putExtra("index_position", position));
    }

    static void idle() {
        // Runs everything due on the main looper. Each driver step calls it so that work posted by
        // a click has happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    static Toolbar toolbar(Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /**
     * Taps the toolbar's Up arrow.
     */
    static void clickUp(Activity activity) {
        final Toolbar toolbar = toolbar(activity);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The Up arrow is taken to be the toolbar's first ImageButton child.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no Up arrow");
    }

    /**
     * Picks an item of the toolbar's options menu.
     */
    static void clickMenu(Activity activity, int itemId) {
        // performIdentifierAction sends the item through the menu's normal handling without
        // opening the overflow.
        toolbar(activity).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * The titles of the menu that a long press on the view opens.
     */
    static List<String> longPressMenu(View view) {
        final ListView items = openContextMenu(view).getListView();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // The dialog's adapter items are the menu entries, and their toString is the title.
            titles.add(items.getAdapter().getItem(i).toString());
        }
        // Closing the menu leaves the screen as it was before the long press.
        ShadowDialog.getLatestDialog().dismiss();
        return titles;
    }

    /**
     * Long-presses the view and picks the item with that title from the menu that opens.
     */
    static void longPressAndPick(View view, int titleResId) {
        final String title = view.getContext().getString(titleResId);
        final ListView items = openContextMenu(view).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                // The row view is taken from getChildAt(i), which relies on every row being laid
                // out; the position is also passed as the id.
                items.performItemClick(items.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }

    private static AlertDialog openContextMenu(View view) {
        view.performLongClick();
        idle();
        // The cast is needed because the item list is read from the AlertDialog.
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a long press opens a menu", menu);
        return menu;
    }

    /**
     * The photo view of the page the pager shows.
     */
    static View shownPhoto(Activity activity) {
        final ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            final View page = pager.getChildAt(i);
            // A ViewPager scrolls itself to the shown page's offset, so the shown page is the
            // child whose left edge equals scrollX. For example, page 2 of 1080 wide pages sits at
            // 2160 while scrollX is 2160.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.photo);
            }
        }
        throw new AssertionError("no page shown");
    }

    static Intent nextStarted(Activity activity) {
        // Each call consumes one started intent, so calls in a row return the starts in order and
        // null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }
}
