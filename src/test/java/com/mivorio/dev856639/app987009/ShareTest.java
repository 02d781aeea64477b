/*
 * Checks sharing end to end through the content resolver. A share from the grid's long press, the
 * pager's long press or the pager's menu must start an ACTION_CHOOSER that wraps an image/jpeg
 * ACTION_SEND, with PROVIDER plus the asset path as its stream. Opening that uri must give the
 * asset's exact bytes. The provider is also queried directly, both for one photo's openable
 * columns and for a missing path; the missing path fails to open with the app's message but still
 * returns a row without a size column.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sharing: the three places start a chooser whose stream is the photo's FileAssetProvider uri,
 * and the receiving app reads the photo through that uri.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The authority plus an asset path addresses one photo, e.g. PROVIDER followed by
     * Gallery205279/gallery_987009_856639_205279/photo_1.jpg for assetPath(3, 0).
     */
    private static final String PROVIDER = "content://com.mivorio.dev856639.app987009.provider.FileAssetProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachPlaceSharesThePhotoChosenAndTheReceiverReadsItsBytes() throws IOException {
        for (int g = 0; g < 4; g++) {
            final MivorioActivity gallery = Screens.gallery(g);
            // Grid child 1 is the second photo, hence photo index 1 below.
            Screens.longPressAndPick(Screens.grid(gallery).getChildAt(1), R.string.photo_context_menu_share);
            assertSharedAndReadable(gallery, g, 1);

            final MivorioActivity pager = Screens.pager(g, 2);
            Screens.longPressAndPick(Screens.shownPhoto(pager), R.string.photo_context_menu_share);
            assertSharedAndReadable(pager, g, 2);
            // The menu share runs on the same pager, and its chooser is read only after the
            // long-press one has been consumed.
            Screens.clickMenu(pager, R.id.share);
            assertSharedAndReadable(pager, g, 2);
        }
    }

    @Test
    public void aQueryGivesOneRowWithNameSizeAndType() throws IOException {
        final String path = Screens.assetPath(3, 0);
        try (Cursor row = resolver.query(Uri.parse(PROVIDER + path), null, null, null, null)) {
            assertEquals(1, row.getCount());
            assertTrue(row.moveToFirst());
            assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the byte count of the asset itself.
            assertEquals(asset(path).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void aMissingPhotoFailsWithTheUnableToOpenMessage() {
        final Uri missing = Uri.parse(PROVIDER + "Gallery204864/missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The expected text is unable_to_open_file formatted with the uri as its argument.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // The missing asset still gives a row, but the row has no SIZE column, so
            // getColumnIndex returns -1.
            assertTrue(row.moveToFirst());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    private void assertSharedAndReadable(Activity activity, int gallery, int photo) throws IOException {
        final Intent chooser = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + Screens.assetPath(gallery, photo), stream.toString());
        assertArrayEquals(asset(Screens.assetPath(gallery, photo)), read(resolver.openInputStream(stream)));
        // Sharing must leave the screen open.
        assertFalse(activity.isFinishing());
    }

    private static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    private static byte[] read(InputStream in) throws IOException {
        // The stream passed in is closed by this try block even if a read fails.
        try (InputStream stream = in) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // 8192 is only the chunk size; the loop collects the whole stream whatever its length.
            final byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
