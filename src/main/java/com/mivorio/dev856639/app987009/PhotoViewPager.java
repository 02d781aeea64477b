/*
 * A ViewPager that adds only a package-visible field for the page in use.
 */
package com.mivorio.dev856639.app987009;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo pager of the _Content screens.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * The page view last worked on; the screens reset it when another page is selected.
     */
    View currentPageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * The form LayoutInflater calls when the pager is declared in a layout file.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
