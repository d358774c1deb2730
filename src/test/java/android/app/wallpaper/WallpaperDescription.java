package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its signatures, and
 * SDK 35 lacks it, so WallpaperManager could not load under the tests without this empty one.
 */
public final class WallpaperDescription {
}
