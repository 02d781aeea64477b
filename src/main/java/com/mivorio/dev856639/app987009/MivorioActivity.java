/*
 * Fixes the order every screen's onCreate follows: detail style, framework onCreate, the
 * subclass's layout, then the toolbar. Subclasses answer the abstract questions. The parent-class
 * array drives both whether Up shows and where Up goes, through findParentClass.
 */
package com.mivorio.dev856639.app987009;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. It applies the detail style to detail screens, lets the screen inflate
 * its layout, makes the layout's Toolbar the action bar with an Up arrow when a parent screen
 * exists, and takes Up back to that parent.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Calls setContentView with the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Class names of the screens Up may go to, the first that exists winning.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and before any layout inflates, so the overrides reach
            // every view.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Must come before the toolbar lookup, which needs the inflated layout.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The arrow shows only when a parent other than this screen exists.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when ads may be loaded again; the gallery screens reload their banner.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        // Valid only after onCreate has installed the toolbar as the action bar.
        getSupportActionBar().setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parent = findParentClass(this);
            if (parent != null) {
                // CLEAR_TOP reuses a parent already in the task and drops the screens above it,
                // and finish ends this one too, so Up does not add a screen to the stack.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        // With no parent found, or for any other item, the default handling applies.
        return super.onOptionsItemSelected(item);
    }

    private static Class<?> findParentClass(MivorioActivity activity) {
        // Names are tried in order and the first that loads wins; an empty array, or names that
        // all fail to load, give null.
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }

    public static class NavigationHelper {
        /**
         * True when a screen named in the activity's parent array exists and is not the activity
         * itself. The style name the screens pass does not change the answer.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            final Class<?> parent = findParentClass(activity);
            // Comparing the classes also makes a screen listed as its own parent count as
            // unreachable.
            return parent != null && parent != activity.getClass();
        }
    }
}
