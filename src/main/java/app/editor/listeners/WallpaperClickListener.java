/*
 * Sets the final screen's image as the device wallpaper. It draws mainImage into a new ARGB_8888
 * bitmap of the view's current size, hands the bitmap to WallpaperManager and shows a short
 * Snackbar.
 */
package app.editor.listeners;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import alrotec.instafunny.face.editor.activity.FinalActivity;

import java.io.IOException;

public class WallpaperClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final FinalActivity activity;

    public WallpaperClickListener(FinalActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity.getApplicationContext());
        try {
            // mainImage must already be laid out; a width or height of 0 makes createBitmap throw
            // IllegalArgumentException, which the catch below does not handle.
            Bitmap bitmap = Bitmap.createBitmap(activity.mainImage.getWidth(), activity.mainImage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            activity.mainImage.draw(canvas);
            wallpaperManager.setBitmap(bitmap);
            Snackbar.make(activity.mainImage, "Set as Wallpaper", Snackbar.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
