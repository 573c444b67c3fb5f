/*
 * Shows a decoded image, turned by a rotation, with a centred crop window, and writes the window's
 * pixels to a uri. setImageUriAsync decodes on a worker thread, sampling down by powers of two,
 * then on the main thread stores the bitmap, sample size and a zero rotation in the static
 * CropSession; rotateImage changes only CropSession.rotation. rotated() rebuilds the turned bitmap
 * and its matrix lazily from that shared state, and window() derives the crop rectangle from the
 * result. onDraw, getCropPoints and saveCroppedImageAsync all go through those two, and results
 * reach the listeners through a handler on the main looper.
 */
package com.gartera.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.common.crop.CropOptions;
import lib.common.crop.CropResult;

/**
 * Shows the image being cropped, turned by its rotation, with the crop window over it. The window
 * is the largest centred rectangle of the options' aspect ratio when that is fixed, else the
 * whole image. Loading and saving run off the main thread and report to the listeners on it.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON
    }

    /** NONE: the crop is written at the size it has in the decoded image. */
    public enum RequestSizeOptions {
        NONE
    }

    public interface OnSetImageUriCompleteListener {
        /** error is null when the image loaded. */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Decoded images are sampled down until neither side is larger. */
    public static final int MAX_DECODE_SIZE = 2048;

    /**
     * Read on the main thread when a load finishes, not when it starts, so a listener set while a
     * load runs still gets that load's result.
     */
    public OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    public OnCropImageCompleteListener onCropImageCompleteListener;
    /** Told of a finished crop when onCropImageCompleteListener is not set. */
    public OnCropImageCompleteListener onSaveCroppedImageCompleteListener;
    /**
     * window() reads fixAspectRatio and aspectRatioX/Y on every call and onDraw reads guidelines,
     * so changes take effect on the next draw or crop; CropOptions.validate rejects ratio values
     * of zero or less, which window() would divide by.
     */
    public CropOptions options = new CropOptions();

    /**
     * Posts worker-thread results back to the main thread, where the view, CropSession and the
     * listeners are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cache key for rotated(): the bitmap and rotation that rotated and rotatedMatrix were built
     * from. The bitmap is compared by reference, so a fresh decode of the same uri still rebuilds.
     */
    private Bitmap rotatedFrom;
    private int rotatedBy;
    private Bitmap rotated;
    /**
     * Maps decoded-bitmap pixels to turned-image pixels; getCropPoints inverts it to go back.
     */
    private Matrix rotatedMatrix;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour of the shade drawn over the image outside the crop window.
        shadePaint.setColor(0x99000000);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /**
     * Drops the image shown so far and decodes the one at uri in the background.
     */
    public void setImageUriAsync(final Uri uri) {
        // Cleared before decoding starts, so until the new image arrives rotated() returns null
        // and onDraw draws nothing; invalidate asks for that empty draw.
        CropSession.clear();
        invalidate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int sampleSize = 1;
                Exception error = null;
                try {
                    // The first pass reads only the dimensions, without allocating pixels; the
                    // stream is opened twice because each decode consumes it.
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, bounds);
                    }
                    // Doubles the sample size until the larger side fits, using integer division:
                    // a 5000 x 3000 image gives 5000, then 2500, then 1250, so sampleSize is 4. A
                    // 4096-wide image stops at 2, since 2048 is not larger than the limit.
                    while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_DECODE_SIZE) {
                        sampleSize *= 2;
                    }
                    BitmapFactory.Options decode = new BitmapFactory.Options();
                    decode.inSampleSize = sampleSize;
                    try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in, null, decode);
                    }
                    // decodeStream returns null for data it can't decode; throwing here sends that
                    // case down the same error path as a file that won't open.
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final int loadedSampleSize = sampleSize;
                final Exception loadError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure CropSession stays as cleared at the start of the call, so
                        // nothing is drawn, and the listener still hears of it with the error.
                        if (loadError == null) {
                            CropSession.uri = uri;
                            CropSession.bitmap = loaded;
                            CropSession.sampleSize = loadedSampleSize;
                            CropSession.rotation = 0;
                            invalidate();
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, loadError);
                        }
                    }
                });
            }
        }).start();
    }

    /** Turns the image clockwise by degrees; the crop window follows the turned image. */
    public void rotateImage(int degrees) {
        // Keeps the rotation in 0 to 359 even for negative steps: 0 plus -90 gives -90 % 360 =
        // -90, then +360 = 270, then % 360 = 270. The turned bitmap is rebuilt on the next draw,
        // because the rotation no longer matches rotatedBy.
        CropSession.rotation = ((CropSession.rotation + degrees) % 360 + 360) % 360;
        invalidate();
    }

    public int getRotatedDegrees() {
        return CropSession.rotation;
    }

    /** The crop window's corners in the source image's pixels, or null without an image. */
    public float[] getCropPoints() {
        RectF window = window();
        if (window == null) {
            return null;
        }
        // Corners clockwise from the top-left, as x, y pairs in turned-image pixels.
        float[] points = {window.left, window.top, window.right, window.top,
                window.right, window.bottom, window.left, window.bottom};
        Matrix inverse = new Matrix();
        // Inverting undoes the rotation and the shift to the origin, giving decoded-bitmap pixels;
        // scaling by sampleSize then gives source pixels. With sample size 2 and no rotation, a
        // corner at (100, 50) becomes (200, 100).
        rotatedMatrix.invert(inverse);
        inverse.postScale(CropSession.sampleSize, CropSession.sampleSize);
        inverse.mapPoints(points);
        return points;
    }

    /** The crop window's bounds in the source image's pixels, or null without an image. */
    public Rect getCropRect() {
        float[] points = getCropPoints();
        if (points == null) {
            return null;
        }
        // Starts from the first corner and unions the other three, so the bounds are right
        // whatever order a rotation leaves the corners in; round() takes each edge to the nearest
        // integer.
        RectF bounds = new RectF(points[0], points[1], points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            bounds.union(points[i], points[i + 1]);
        }
        Rect rect = new Rect();
        bounds.round(rect);
        return rect;
    }

    /**
     * Writes the crop window's pixels to saveUri in the background and reports a CropResult,
     * holding the error if it could not be written.
     */
    public void saveCroppedImageAsync(int requestWidth, int requestHeight, RequestSizeOptions sizeOptions,
                                      final Uri saveUri, final Bitmap.CompressFormat format, final int quality) {
        // State is read on the calling thread, so a rotation or new load during the write does not
        // change what is written or reported.
        final Bitmap image = rotated();
        final RectF window = window();
        final float[] points = getCropPoints();
        final Rect rect = getCropRect();
        final Uri source = CropSession.uri;
        final int rotation = CropSession.rotation;
        final int sampleSize = CropSession.sampleSize;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // Any failure, from opening saveUri to compressing, is caught and carried in the
                // CropResult instead of being thrown.
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    if (image == null) {
                        throw new IOException("No image to crop");
                    }
                    Rect pixels = new Rect();
                    // The crop is cut from the turned image at decoded size, so the written image
                    // is already upright and at most MAX_DECODE_SIZE on a side.
                    window.round(pixels);
                    Bitmap cropped = Bitmap.createBitmap(image, pixels.left, pixels.top, pixels.width(), pixels.height());
                    if (!cropped.compress(format, quality, out)) {
                        throw new IOException("Could not write " + saveUri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(source, saveUri, error, points, rect, rotation, sampleSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onCropImageCompleteListener takes precedence, and only one listener is
                        // called.
                        OnCropImageCompleteListener listener = onCropImageCompleteListener != null
                                ? onCropImageCompleteListener : onSaveCroppedImageCompleteListener;
                        if (listener != null) {
                            listener.onCropImageComplete(CropImageView.this, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** The decoded image turned by the rotation, made again only when one of them changed. */
    private Bitmap rotated() {
        Bitmap bitmap = CropSession.bitmap;
        if (bitmap == null) {
            return null;
        }
        // Rebuilds only when the bitmap object or the rotation changed, since createBitmap
        // allocates a new bitmap each time.
        if (bitmap != rotatedFrom || CropSession.rotation != rotatedBy) {
            Matrix matrix = new Matrix();
            matrix.postRotate(CropSession.rotation);
            // Rotating about the origin moves the image into negative coordinates; mapping its
            // bounds and translating by their top-left puts the turned image at (0, 0). At 90
            // degrees a 200 x 100 bitmap spans x from -100 to 0, so it is shifted right by 100.
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            matrix.postTranslate(-bounds.left, -bounds.top);
            // Filtering smooths the pixels when the rotation is not a multiple of 90, which
            // rotateImage allows.
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            rotatedMatrix = matrix;
            rotatedFrom = bitmap;
            rotatedBy = CropSession.rotation;
        }
        return rotated;
    }

    /** The crop window in the turned image's pixels, or null without an image. */
    private RectF window() {
        Bitmap image = rotated();
        if (image == null) {
            return null;
        }
        float width = image.getWidth();
        float height = image.getHeight();
        // Trims the relatively wider side so the window fits the ratio. For a 400 x 300 image and
        // ratio 1, 400 / 300 > 1, so the width becomes 300 and the window is 300 x 300 at left 50,
        // top 0.
        if (options.fixAspectRatio) {
            float ratio = (float) options.aspectRatioX / options.aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (image.getWidth() - width) / 2;
        float top = (image.getHeight() - height) / 2;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap image = rotated();
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the whole image inside the view while keeping its shape, then centres it.
        // Everything after this is drawn in image pixels because the canvas is scaled.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        canvas.save();
        canvas.translate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(image, 0, 0, imagePaint);

        RectF w = window();
        // Four bands cover everything outside the window without overlapping: full width above and
        // below it, and left and right pieces between its top and bottom.
        canvas.drawRect(0, 0, image.getWidth(), w.top, shadePaint);
        canvas.drawRect(0, w.bottom, image.getWidth(), image.getHeight(), shadePaint);
        canvas.drawRect(0, w.top, w.left, w.bottom, shadePaint);
        canvas.drawRect(w.right, w.top, image.getWidth(), w.bottom, shadePaint);

        // Dividing by the scale keeps the border 3 view pixels wide whatever the image's size.
        linePaint.setStrokeWidth(3 / scale);
        canvas.drawRect(w, linePaint);
        if (options.guidelines == Guidelines.ON) {
            linePaint.setStrokeWidth(1 / scale);
            // Two lines each way split the window into thirds.
            for (int i = 1; i < 3; i++) {
                float x = w.left + w.width() * i / 3;
                float y = w.top + w.height() * i / 3;
                canvas.drawLine(x, w.top, x, w.bottom, linePaint);
                canvas.drawLine(w.left, y, w.right, y, linePaint);
            }
        }
        canvas.restore();
    }
}
