/*
 * Builds a pager page from its arguments bundle: the photo through the image cache, the title and
 * caption text, and the caption visibility. The arguments survive the system recreating the
 * fragment, but the cache field does not, so onCreateView falls back to the process-wide cache.
 * setCaptionState updates the bundle first, and the view only if it exists.
 */
package com.mivorio.dev856639.app987009;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo pager: the photo, its title and its caption. The photo is registered for
 * the context menu, so a long press opens the screen's photo menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys of the arguments bundle; newInstance writes them and onCreateView reads them.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Null when the system recreated the page; the process-wide cache is used then.
     */
    private ImageCache imageCache;

    /**
     * Pages must be made here, because the default constructor leaves no arguments and
     * getArguments() would then be null in onCreateView.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View page = inflater.inflate(R.layout.photo_page, container, false);
        final String assetPath = args.getString(ARG_ASSET_PATH);
        final ImageView photo = page.findViewById(R.id.photo);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getContext());
        }
        // The same tag handshake as the grids: the task shows the photo only while the tag names it.
        photo.setTag(assetPath);
        final BitmapDrawable drawable =
                imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        // A cache hit means no task was started. Showing the photo now and clearing the tag leaves
        // the view just as a finished task would.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // The host activity builds the menu when the photo is long-pressed.
        registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // No scroll is done on creation, since a new scroll view already starts at its top.
        showCaptions(page, args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return page;
    }

    /**
     * Shows or hides the title and caption; with scrollText the caption also scrolls back to its
     * start. Kept in the arguments, so a page whose view is made later, or again, shows the same.
     */
    public void setCaptionState(boolean visible, boolean scrollText) {
        // Example: setCaptionState(false, true) on a page not yet built only records false. Its
        // view is then created with the captions hidden and not scrolled.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (getView() != null) {
            showCaptions(getView(), visible, scrollText);
        }
    }

    private static void showCaptions(View page, boolean visible, boolean scrollText) {
        final int visibility = visible ? View.VISIBLE : View.GONE;
        page.findViewById(R.id.title).setVisibility(visibility);
        page.findViewById(R.id.caption_scroll).setVisibility(visibility);
        if (scrollText) {
            // Resets the scroll container, not the text view, to the top.
            page.findViewById(R.id.caption_scroll).scrollTo(0, 0);
        }
    }
}
