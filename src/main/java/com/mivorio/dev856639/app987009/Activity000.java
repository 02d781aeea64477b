/*
 * Shows one list row per gallery, titled from string resources, and starts the gallery whose row
 * is tapped. The base class inflates the layout and sets up the toolbar during super.onCreate, and
 * only then is the list filled. The two parallel arrays tie a row position to both its title and
 * its screen.
 */
package com.mivorio.dev856639.app987009;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen and the app's start: lists the galleries and opens the one tapped. Every other
 * screen names it in activity_000_classes as its parent.
 */
public class Activity000 extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed by list position: entry i must be the screen whose title is GALLERY_TITLES[i], or a
     * row opens the wrong gallery.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery204864.class, Gallery204865.class, Gallery205278.class, Gallery205279.class};
    private static final int[] GALLERY_TITLES = {
            R.string.Gallery204864_activity_title, R.string.Gallery204865_activity_title,
            R.string.Gallery205278_activity_title, R.string.Gallery205279_activity_title};

    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, because it inflates activity_000 through setContentView(), so that
        // findViewById below finds the list.
        super.onCreate(savedInstanceState);
        final String[] titles = new String[GALLERY_TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(GALLERY_TITLES[i]);
        }
        final ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built from the titles in GALLERIES order, so position 2 opens
        // Gallery205278.
        Navigator.start(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Hides the Up arrow when the first existing parent class is this screen itself; the style
        // argument has no effect on the answer.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
