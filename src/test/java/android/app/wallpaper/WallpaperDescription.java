package android.app.wallpaper;

/**
 * Host fix for the tests, not part of the app: Robolectric 4.18.1's ShadowWallpaperManager names
 * this Android 16 type in a method, and SDK 35's android-all lacks it, so WallpaperManager could
 * not be used under Robolectric at all. Nothing uses it.
 */
public final class WallpaperDescription {
}
