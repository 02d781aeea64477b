/*
 * Stand-in for the ad network's banner: ad services are not rebuilt here. It puts one plain bar
 * with the word "Ad" into the screen's ad container, where the network's banner would show.
 */
package com.mivorio.dev856639.app987009;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout container) {
        load(activity, container, null);
    }

    /**
     * Replaces whatever banner the container held with a new one; the placement is not used.
     */
    public static void load(Activity activity, LinearLayout container, String placement) {
        final TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundResource(R.color.ad_background);
        banner.setTextColor(activity.getResources().getColor(R.color.ad_text));
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        container.removeAllViews();
        container.addView(banner, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
