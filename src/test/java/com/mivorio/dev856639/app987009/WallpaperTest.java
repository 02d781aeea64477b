/*
 * Drives set-as-wallpaper from three places in every gallery and follows the app through
 * Robolectric's shadows. answer() grants or denies WRITE_EXTERNAL_STORAGE and then delivers
 * onRequestPermissionsResult by hand. Copies are looked for in a folder under the public Pictures
 * directory, and started intents are read back one by one from the shadow activity. The tests
 * cover the granted path, denial, the rationale dialog, the fallbacks when the chooser cannot be
 * started and a device without wallpaper support. Because the tests loop over all twelve gallery
 * and place pairs, they reset the permission, the folder, the wallpaper manager and the toasts by
 * hand between cases.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Setting a photo as wallpaper from the grid's and the pager's long-press menus and the pager's
 * options menu: the storage permission, the copy in Pictures, the "set as" chooser and its
 * fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Copies land in this folder under Pictures; deleteCopies empties it between cases so that
     * file names start again at wallpaper.jpg.
     */
    private final File copies = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "تسريحات شعر للعروس 2019");

    /**
     * The three places, as a user picks them: 0 the grid's long press on the second photo, 1 the
     * pager's long press and 2 the pager's menu, both on the third photo.
     */
    private Activity pick(int gallery, int place) {
        if (place == 0) {
            final Activity grid = Screens.gallery(gallery);
            Screens.longPressAndPick(Screens.grid(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
            return grid;
        }
        // Both pager places open at position 2, the third photo.
        final Activity pager = Screens.pager(gallery, 2);
        if (place == 1) {
            Screens.longPressAndPick(Screens.shownPhoto(pager), R.string.photo_context_menu_wallpaper);
        } else {
            Screens.clickMenu(pager, R.id.set_as_wallpaper);
        }
        return pager;
    }

    private static int photoOf(int place) {
        // Matches pick(): the grid place uses child 1, and both pager places use position 2.
        return place == 0 ? 1 : 2;
    }

    /**
     * The user answers the system's permission request.
     */
    private void answer(Activity activity, boolean grant) {
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the permission is asked for", request);
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS intent. Reading
        // it here also consumes it, so the next nextStarted call sees what the app starts after
        // the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.nextStarted(activity).getAction());
        assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
        if (grant) {
            // The grant comes before the callback, so a check made inside the callback already
            // sees it.
            shadowOf(application).grantPermissions(PERMISSION);
        }
        // No system dialog runs, so the result is delivered by hand, with one entry for the one
        // permission asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        Screens.idle();
    }

    @Test
    public void grantedEachPlaceCopiesThePhotoAndOffersTheSetAsChooser() throws IOException {
        for (int g = 0; g < 4; g++) {
            for (int place = 0; place < 3; place++) {
                deleteCopies();
                // Every case starts denied so the app has to ask again; without this, the previous
                // case's grant would skip the request and answer() would fail.
                shadowOf(application).denyPermissions(PERMISSION);
                final Activity screen = pick(g, place);
                answer(screen, true);
                // The first copy in an empty folder is wallpaper.jpg.
                assertSetAsChooser(screen, new File(copies, "wallpaper.jpg"), g, photoOf(place));
                // Once granted, a second time goes straight on, to a new copy.
                if (place == 0) {
                    Screens.longPressAndPick(Screens.grid(screen).getChildAt(1), R.string.photo_context_menu_wallpaper);
                } else {
                    // Both pager places repeat through the menu, since the same pager is still
                    // open.
                    Screens.clickMenu(screen, R.id.set_as_wallpaper);
                }
                // Because wallpaper.jpg already exists, the second copy must be wallpaper1.jpg
                // rather than overwrite the first.
                assertSetAsChooser(screen, new File(copies, "wallpaper1.jpg"), g, photoOf(place));
            }
        }
    }

    @Test
    public void deniedEachPlaceCopiesNothingAndStartsNothing() {
        for (int g = 0; g < 4; g++) {
            for (int place = 0; place < 3; place++) {
                deleteCopies();
                final Activity screen = pick(g, place);
                answer(screen, false);
                // answer() already consumed the permission intent, so null here means the denial
                // started nothing at all.
                assertNull(Screens.nextStarted(screen));
                // The folder may or may not exist, but it must hold no file.
                assertFalse(copies.exists() && copies.list().length > 0);
            }
        }
    }

    @Test
    public void aRationaleComesFirstAndItsOkAsksForThePermission() {
        // With a rationale due, the app has to show its own dialog before it requests anything.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        for (int g = 0; g < 4; g++) {
            // Stepping by 2 covers only places 0 and 2, the grid's long press and the pager's
            // menu.
            for (int place = 0; place < 3; place += 2) {
                final Activity screen = pick(g, place);
                final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(application.getString(R.string.file_save_permission_request),
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                // Nothing has been requested yet; the request comes only after OK.
                assertNull(shadowOf(screen).getLastRequestedPermission());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Screens.idle();
                answer(screen, true);
                assertNotNull(Screens.nextStarted(screen));
                // The permission is revoked so the next iteration has to ask again and shows the
                // rationale.
                shadowOf(application).denyPermissions(PERMISSION);
            }
        }
    }

    @Test
    public void withoutTheChooserThePickerOpensOrElseTheWallpaperIsSetDirectly() throws IOException {
        shadowOf(application).grantPermissions(PERMISSION);
        // No activity answers the chooser itself.
        shadowOf(application).checkActivities(true);
        final ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Picker");
        final IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        for (int g = 0; g < 4; g++) {
            for (int place = 0; place < 3; place++) {
                // With checkActivities on, starting an intent that nothing resolves throws
                // ActivityNotFoundException, so only this registered picker can take
                // ACTION_SET_WALLPAPER.
                shadowOf(application.getPackageManager()).addActivityIfNotPresent(picker);
                shadowOf(application.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
                final Activity withPicker = pick(g, place);
                // The chooser could not be started, so the app falls back to the wallpaper picker.
                assertEquals(Intent.ACTION_SET_WALLPAPER, Screens.nextStarted(withPicker).getAction());

                shadowOf(application.getPackageManager()).removeActivity(picker);
                // With the picker removed and the wallpaper manager reset, the bitmap found on the
                // system wallpaper below can only have been set by this pick.
                ShadowWallpaperManager.reset();
                final Activity direct = pick(g, place);
                // The direct path starts no activity at all.
                assertNull(Screens.nextStarted(direct));
                assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
                // The system tells the app its wallpaper changed.
                application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                Screens.idle();
                // The success toast is checked only after the change broadcast has been delivered
                // and the looper idled.
                assertEquals(application.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
                // Toasts are reset so the next iteration cannot pass on this one.
                ShadowToast.reset();
            }
        }
    }

    @Test
    public void aDeviceThatCannotSetAWallpaperOffersNone() {
        shadowOf(WallpaperManager.getInstance(application)).setIsWallpaperSupported(false);
        final String wallpaper = application.getString(R.string.photo_context_menu_wallpaper);
        for (int g = 0; g < 4; g++) {
            final Activity pager = Screens.pager(g, 0);
            // Without wallpaper support, the option must be missing from the toolbar menu as well
            // as from the long-press menu.
            assertNull(Screens.toolbar(pager).getMenu().findItem(R.id.set_as_wallpaper));
            // The captions item is still there, which shows the menu was built and the wallpaper
            // item was left out of it.
            assertNotNull(Screens.toolbar(pager).getMenu().findItem(R.id.captions));
            assertFalse(Screens.longPressMenu(Screens.shownPhoto(pager)).contains(wallpaper));
        }
    }

    private void assertSetAsChooser(Activity screen, File copy, int gallery, int photo) throws IOException {
        final Intent chooser = Screens.nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        final Uri media = attach.getData();
        // The data is a media store uri, not the FileAssetProvider uri that sharing uses.
        assertTrue(media.toString(), media.toString().startsWith("content://media/external/images/media/"));
        assertTrue(copy.getPath(), copy.exists());
        try (InputStream asset = application.getAssets().open(Screens.assetPath(gallery, photo))) {
            // The buffer is sized from the copy, so the asset must fill it in one read and then be
            // at its end: equal length and equal bytes.
            final byte[] expected = new byte[(int) copy.length()];
            assertEquals(expected.length, asset.read(expected));
            assertEquals(-1, asset.read());
            assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
        }
    }

    private void deleteCopies() {
        // listFiles returns null while the folder does not exist yet.
        final File[] files = copies.listFiles();
        if (files != null) {
            for (File file : files) {
                // A failed delete fails the test instead of leaving a file that would shift the
                // next copy's name.
                assertTrue(file.delete());
            }
        }
    }
}
