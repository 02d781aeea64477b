/*
 * Test-only stand-in for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in its method signatures, and the Android 15 (SDK 35) framework jar the tests run on lacks it,
 * so WallpaperManager could not load without it. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

/**
 * Only its package and simple name matter, so it stays empty and final.
 */
public final class WallpaperDescription {
}
