/*
 * Builds the app's reusable views and classes as their callers do and inspects what they produce
 * through Android, RecyclerView and Glide APIs. Reflection is used only where GlideBuilder keeps
 * its decode format private. The image cases share image(), which sets the fit and ratio
 * attributes and a 400x200 drawable, and measure(), which always pins the width as EXACTLY and
 * varies only the height spec. The grid cases share a helper that lays out an 1800 pixel list, so
 * only the screen qualifiers differ between them.
 */
package com.mivorio.dev856639.app987009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The reusable views and classes, used as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReusablePartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aspectRatioImageViewScalesItsDrawableAsItsCommentsWorkOut() {
        // A 400x200 drawable in a 300 wide spec, matching width, is 300x150.
        assertEquals("300x150", measure(image("width", null), View.MeasureSpec.AT_MOST, 300, 300));
        // Matching both in 300x300 takes the smaller scale: 300x150.
        assertEquals("300x150", measure(image("width|height", null), View.MeasureSpec.EXACTLY, 300, 300));
        // An ancestor 1000 wide at ratio 0.5 with padding 20 limits a 600 spec to 480 (plus padding).
        final AspectRatioImageView limited = image("width", "0.5");
        // Horizontal padding totals 20. The expected height of 240 is the 480 content limit halved
        // for the 2:1 drawable, and the exact width of 600 is kept.
        limited.setPadding(10, 0, 10, 0);
        final FrameLayout ancestor = new FrameLayout(context);
        // The ancestor takes the pager id because image() sets parentView to @id/pager.
        ancestor.setId(R.id.pager);
        // The ancestor is never measured or laid out, so its 1000 width can reach the view only
        // through these layout params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));
        ancestor.addView(limited);
        assertEquals("600x240", measure(limited, View.MeasureSpec.EXACTLY, 600, 1000));
    }

    private AspectRatioImageView image(String fit, String widthRatio) {
        // Attributes are given as strings, as XML would give them, so fit takes flag names such as
        // width|height.
        final Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fitDimension, fit);
        if (widthRatio != null) {
            attrs.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.parentView, "@id/pager");
        }
        final AttributeSet set = attrs.build();
        final AspectRatioImageView view = new AspectRatioImageView(context, set);
        // A ShapeDrawable with no shape is used only for its 400x200 intrinsic size, a 2:1 ratio.
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(400);
        drawable.setIntrinsicHeight(200);
        view.setImageDrawable(drawable);
        return view;
    }

    private static String measure(View view, int heightMode, int width, int height) {
        // The width spec is always EXACTLY; only the height mode changes between cases.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-large-mdpi")
    public void columnGridLayoutManagerOnALargeScreenPicksTheCountNearestTheIdealWidth() {
        // Screen 1200 wide and 3 columns: ideal 400. In an 1800 wide list 5 columns of 360 come
        // closest.
        assertEquals(5, spanCountIn1800WideList());
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-normal-mdpi")
    public void columnGridLayoutManagerOnANormalScreenKeepsItsCount() {
        // A normal screen keeps the count passed to the constructor, even though 1800 pixels would
        // fit more columns.
        assertEquals(3, spanCountIn1800WideList());
    }

    private int spanCountIn1800WideList() {
        // setup() takes the activity through create and resume, so content set on it is laid out
        // once the looper idles.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(activity);
        final ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        list.setLayoutManager(layoutManager);
        final FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(1800, 600));
        activity.setContentView(root);
        Screens.idle();
        // The list is first checked to be 1800 wide, so a span count left at its default from
        // before layout cannot pass.
        assertEquals(1800, list.getWidth());
        return layoutManager.getSpanCount();
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        final MivorioActivity gallery = Screens.gallery(0);
        final RecyclerView grid = Screens.grid(gallery);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Removing the grid from its parent detaches it from the window, and that is when the
        // adapter has to be gone.
        assertNull(grid.getAdapter());
    }

    @Test
    public void audioItemSurvivesAParcel() {
        final Parcel parcel = Parcel.obtain();
        // createFromParcel reads from a parcel that is still empty, so the item is built from zero
        // and null values. Only the round trip back to an AudioItem is checked.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // The position is rewound so the read starts at the item just written.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }

    @Test
    public void glideFindsGlideConfigurationInTheManifestAndItAsksForArgb8888() throws Exception {
        // ManifestParser reads GlideModule entries from the manifest meta-data, so a size of one
        // means GlideConfiguration is the only module declared.
        final List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        final GlideBuilder builder = new GlideBuilder(context);
        modules.get(0).applyOptions(context, builder);
        // decodeFormat is private in GlideBuilder, so reflection reads what applyOptions set; a
        // field under another name throws NoSuchFieldException.
        final Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
    }
}
