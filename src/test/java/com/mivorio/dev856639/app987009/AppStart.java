/*
 * Launches the app's launcher screen under Robolectric, then replays the comma-separated steps
 * from the taps system property one at a time. After each tap it idles the main looper, opens any
 * screen the tap started, and prints and draws the current screen. The screen counter numbers the
 * PNG files. The helpers print the visible text and photos and find the first list or grid.
 */
package com.mivorio.dev856639.app987009;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, under Robolectric, and shows what each screen shows:
 * its text on standard output and its picture in target/screens/. Not a test: run it with
 * {@code mvn -B test -Dtest=AppStart}. {@code -Dtaps=1,0,up} then taps as a user would, one step
 * a screen: a number taps that row or thumbnail, "up" the toolbar's Up arrow, "next" swipes to the
 * next photo, and a menu item's id ("captions", "share", "set_as_wallpaper") picks that item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Counts the screens shown; show uses the count and then increments it, so the files run
     * screen-0.png, screen-1.png and so on.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        // Photos decode on the calling thread, so each screen is complete when it is shown.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final Context context = RuntimeEnvironment.getApplication();
        Activity activity = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // With no property set, the split yields one empty string, which is skipped below.
        // Example: taps=1,0,up opens gallery row 1, then its first thumbnail, then goes back Up.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("tap: " + tap);
            final View content = activity.findViewById(android.R.id.content);
            if (tap.equals("up")) {
                Screens.clickUp(activity);
            } else if (tap.equals("next")) {
                final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            } else if (!Character.isDigit(tap.charAt(0))) {
                // Any other step that does not start with a digit is looked up as a resource id
                // name, such as captions.
                Screens.clickMenu(activity, activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
            } else {
                final int index = Integer.parseInt(tap);
                // A list takes precedence; only when the screen has none is a RecyclerView grid
                // assumed.
                final ListView list = (ListView) find(content, ListView.class);
                if (list != null) {
                    // Position and id are both index, since ArrayAdapter reports each row's id as
                    // its position. getChildAt counts visible rows, which match positions only
                    // while the list sits at its top.
                    list.performItemClick(list.getChildAt(index), index, index);
                } else {
                    ((RecyclerView) find(content, RecyclerView.class)).getChildAt(index).performClick();
                }
            }
            Screens.idle();
            // Removes the started intent from the queue, so the next step sees only its own.
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // An intent with a component names one of the app's screens, which then replaces
                // the current one for later steps.
                activity = open(next);
            } else {
                if (next != null) {
                    // An intent without a component cannot be built as an activity here, so it is
                    // only printed and the current screen is redrawn.
                    System.out.println("started: " + next + " " + next.getExtras());
                }
                show(activity);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        final Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, and the
        // idle runs the work those steps posted.
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final View root = activity.getWindow().getDecorView();
        // Measured and laid out again at the window's own size, so what is printed and drawn
        // reflects the latest changes, such as a newly applied photo or hidden captions.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        System.out.println("screen " + screen + ": " + activity.getClass().getSimpleName()
                + ", toolbar \"" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "\"");
        print(activity.findViewById(android.R.id.content));
        // The qualifiers give a 360 by 640 dp screen at xhdpi, so the picture is at most 720 by
        // 1280 pixels.
        final Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        final File file = new File("target/screens/screen-" + screen++ + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    /**
     * Prints the text and the photos a user sees, in screen order.
     */
    private static void print(View view) {
        // Skips hidden views, views with no on-screen area, and the toolbar, whose title the
        // header line already printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()) || view instanceof Toolbar) {
            return;
        }
        // Empty text views are left out; Buttons, being TextViews, print as text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("  photo " + view.getWidth() + "x" + view.getHeight()
                    + (((ImageView) view).getDrawable() != null ? ", shown" : ", empty"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, Class<?> type) {
        // Searches depth-first, testing the view itself before its children, and returns the first
        // match or null.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
