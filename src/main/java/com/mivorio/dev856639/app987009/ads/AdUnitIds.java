/*
 * Holds placement name constants; the private constructor prevents instances.
 */
package com.mivorio.dev856639.app987009.ads;

/**
 * Ad placements that the screens ask AdBanner for.
 */
public final class AdUnitIds {
    public static final String CONTENT = "content";

    private AdUnitIds() {
    }
}
