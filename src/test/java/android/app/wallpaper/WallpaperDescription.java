/*
 * Test host fix: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * SDK 35 lacks; without it WallpaperManager can't load under Robolectric.
 */
package android.app.wallpaper;

/**
 * Only its presence matters, so it needs no members.
 */
public final class WallpaperDescription {
}
