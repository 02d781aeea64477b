/*
 * Sizes the image view from its drawable's aspect ratio instead of leaving it to ImageView's own
 * measuring. The constructor reads the scaling flags, an optional ancestor id and two ratios once
 * into final fields. onMeasure starts from the incoming size minus padding and may shrink that
 * size to a fraction of the named ancestor's size. It then fits the drawable to the width, the
 * height or both, and passes EXACTLY specs to ImageView.onMeasure. With no drawable, no flags or
 * no usable intrinsic size, it falls back to the incoming specs.
 */
package com.mivorio.dev856639.app987009;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * {@link android.widget.ImageView} that scales its drawable to the available width, height or
 * both, optionally limited by a fraction of an ancestor view's size.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * True when bit 0x01 of the integer attribute at index 0 is set; the drawable's height then
     * follows the available width.
     */
    private final boolean matchWidth;
    /**
     * True when bit 0x02 of the same value is set; with both bits set the drawable is fitted
     * inside the width and the height at once.
     */
    private final boolean matchHeight;
    /**
     * -1 when the attribute is absent, which turns off the ancestor lookup in onMeasure.
     */
    private final int parentViewId;
    /**
     * Multiplied with the ancestor's width; the default is 1, and the lookup is skipped when both
     * ratios are 1.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values are read by position in the styleable array, so indices 0 to 3 below must match
        // the order declared there.
        final TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        matchWidth = (params.getInt(0, 0) & 0x01) == 0x01;
        matchHeight = (params.getInt(0, 0) & 0x02) == 0x02;
        parentViewId = params.getResourceId(2, -1);
        widthRatio = params.getFloat(3, 1f);
        heightRatio = params.getFloat(1, 1f);

        params.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int p = getPaddingLeft() + getPaddingRight();
        // pw and ph are the content size after padding; the scaling code adds p and pp back so
        // that padding stays outside the drawable.
        double pw = MeasureSpec.getSize(widthMeasureSpec) - p;

        final int pp = getPaddingTop() + getPaddingBottom();
        double ph = MeasureSpec.getSize(heightMeasureSpec) - pp;

        if (parentViewId != -1) {
            if (widthRatio != 1f || heightRatio != 1f) {
                // Limit the available size to a fraction of the ancestor with the given id
                ViewParent parentView = getParent();
                // Climbs through View parents and stops at the first id match, or at the first
                // parent that is not a View.
                while (parentView instanceof View) {
                    if (((View) parentView).getId() == parentViewId) {
                        ViewGroup.LayoutParams lp = ((View) parentView).getLayoutParams();
                        if (lp != null) {
                            // A fixed layout width is positive, while MATCH_PARENT and
                            // WRAP_CONTENT are negative, so those fall back to the measured width.
                            // That measured width can still be 0 if the ancestor has not been
                            // measured yet.
                            double pvw = lp.width > 0 ? lp.width : ((View) parentView).getMeasuredWidth();
                            double sw = pvw * widthRatio - p;
                            double sh;
                            if (lp.height > 0) {
                                sh = lp.height * heightRatio - pp;
                            } else {
                                sh = ((View) parentView).getMeasuredHeight() * heightRatio - pp;
                            }
                            // Only a positive limit is applied, and it can only shrink the size.
                            // For example, an ancestor width of 1000 with ratio 0.5 and padding 20
                            // gives a limit of 480, so a pw of 600 becomes 480.
                            if (sw > 0 && pw > sw) pw = sw;
                            if (sh > 0 && ph > sh) ph = sh;
                        }
                        break;
                    }
                    parentView = ((View) parentView).getParent();
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {
            if (matchWidth && matchHeight) {
                final double intrinsicWidth = d.getIntrinsicWidth();
                final double intrinsicHeight = d.getIntrinsicHeight();

                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    final double widthScaleBy = Math.abs(pw / intrinsicWidth);
                    final double heightScaleBy = Math.abs(ph / intrinsicHeight);
                    // The smaller scale keeps both sides inside the space: 400x300 available and a
                    // 200x100 drawable give scales 2 and 3, so the result is 400x200.
                    final double scaleBy = Math.min(widthScaleBy, heightScaleBy);
                    final double desiredWidth = intrinsicWidth * scaleBy;
                    final double desiredHeight = intrinsicHeight * scaleBy;
                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    int imageWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + desiredWidth) + p, MeasureSpec.EXACTLY);
                    int imageHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + desiredHeight) + pp, MeasureSpec.EXACTLY);
                    super.onMeasure(imageWidthMeasureSpec, imageHeightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchWidth) {
                final double intrinsicWidth = d.getIntrinsicWidth();
                if (intrinsicWidth > 0) {
                    final double intrinsicHeight = d.getIntrinsicHeight();
                    final double desiredHeight = pw * intrinsicHeight / intrinsicWidth;
                    // The width spec passes through unchanged. For example, pw 300 and a 150x100
                    // drawable make the height exactly 200 plus padding.
                    int imageWidthMeasureSpec = widthMeasureSpec;
                    int imageHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + desiredHeight) + pp, MeasureSpec.EXACTLY);
                    super.onMeasure(imageWidthMeasureSpec, imageHeightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (matchHeight) {
                final double intrinsicHeight = d.getIntrinsicHeight();
                if (intrinsicHeight > 0) {
                    final double intrinsicWidth = d.getIntrinsicWidth();
                    // Mirrors the width case: a ph of 200 and a 150x100 drawable give a width of
                    // 300 plus padding.
                    final double desiredWidth = ph * intrinsicWidth / intrinsicHeight;
                    int imageWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (0.5 + desiredWidth) + p, MeasureSpec.EXACTLY);
                    int imageHeightMeasureSpec = heightMeasureSpec;
                    super.onMeasure(imageWidthMeasureSpec, imageHeightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
