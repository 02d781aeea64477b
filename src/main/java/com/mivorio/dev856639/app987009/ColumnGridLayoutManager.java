package com.mivorio.dev856639.app987009;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that adjusts its span count so that the column width stays close to an
 * ideal column width derived from the screen width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Span count last passed to setSpanCount, used as the base for recalculation on attach and
     * after layout.
     */
    protected int lastSpanCount;

    // Weak reference to the attached RecyclerView
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Calculates the number of columns whose width comes closest to the ideal column width,
     * trying the given span count and up to eight more.
     */
    protected final int calculateSpanCount(int spanCount) {
        // the return value of this method should always be >= spanCount;
        final RecyclerView rv = recyclerViewRef.get();
        if (rv == null) {
            // not attached to a window
            return spanCount;
        }

        // A zero width means the RecyclerView hasn't been laid out yet; recalculate once
        // the layout pass has happened.
        if (rv.getWidth() == 0) {
            // The updater removes itself after the first layout, so it runs once per zero-width
            // call.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));
            return spanCount;
        }

        final Context context = rv.getContext();
        if (DisplayUtils.isLargeScreen(context)) {
            final int rvWidth = rv.getWidth();
            // ideal column width: the screen width divided by the requested span count
            final int perfectColumnWidth = DisplayUtils.getScreenWidth(context) / spanCount;

            int spanCountToUse = spanCount;
            int minDiff = Integer.MAX_VALUE;
            // this is the last diff we saw, we are looking for local minima of this diff
            int lastWidthDiff = minDiff;
            // Tries spanCount to spanCount + 8. Example: ideal 400, RecyclerView 1800 wide: 3
            // gives diff 200, 4 gives 50, 5 gives 40, 6 gives 100 and stops, so 5 is used.
            for (int spanOffset = 0; spanOffset < 9; spanOffset++) {
                final int numColumns = spanCount + spanOffset;
                // determine the column width to use with this spanCount
                final int curColWidth = rvWidth / numColumns;

                final int widthDiff = Math.abs(curColWidth - perfectColumnWidth);
                // A tie keeps the smaller count and does not stop the search.
                if (widthDiff < minDiff) {
                    // new min value, record spanCount and update minDiff
                    spanCountToUse = numColumns;
                    minDiff = widthDiff;
                } else if (widthDiff > lastWidthDiff) {
                    // as soon as the diff stops decreasing we know we have a local min
                    break;
                }

                lastWidthDiff = widthDiff;
            }

            return spanCountToUse;
        } else {
            // Otherwise leave the span count alone
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Width may differ from the last attach, so the count is recalculated.
        setSpanCount(calculateSpanCount(lastSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // While detached, calculateSpanCount returns its input unchanged.
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // The stored value is what calculateSpanCount returned, so later recalculations start from
        // it and never go below it.
        this.lastSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists from API 16; older releases only have the
            // earlier name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            final GridLayoutManager lm = (GridLayoutManager)
                    recyclerView.getLayoutManager();
            final int adjustedSpanCount = calculateSpanCount(lastSpanCount);
            lm.setSpanCount(adjustedSpanCount);
        }
    }
}
