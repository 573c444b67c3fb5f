package com.gartera.crop;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The image being cropped and how far it is turned, kept for the whole crop so that a crop screen
 * that is recreated (it does not load its source again) still shows it. CropImageView reads and
 * writes it; leaving the crop with back drops it.
 */
public final class CropSession {

    public static Uri uri;
    /** The decoded source, unrotated, at 1 / sampleSize of its size. */
    public static Bitmap bitmap;
    public static int sampleSize = 1;
    public static int rotation;

    public static void clear() {
        uri = null;
        bitmap = null;
        sampleSize = 1;
        rotation = 0;
    }
}
