package android.app.wallpaper;

/**
 * Host workaround, tests only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class
 * in its method signatures, and android-all 15 lacks it, so WallpaperManager can't load at sdk 35
 * without it. Nothing calls it at sdk 35.
 */
public final class WallpaperDescription {
}
