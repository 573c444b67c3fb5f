package app.ui.rating;

import android.graphics.Bitmap;

import alrotec.instafunny.face.editor.R;

/**
 * The stickers of each category that EditActivity lists, and the captured edit area that
 * FinalActivity shows.
 */
public final class StickerIds {

    public static final Integer[] beardStickers = {R.drawable.beard_1, R.drawable.beard_2};
    public static final Integer[] moustacheStickers = {R.drawable.moustache_1, R.drawable.moustache_2};
    public static final Integer[] hairStickers = {R.drawable.hair_1, R.drawable.hair_2};
    public static final Integer[] goggleStickers = {R.drawable.goggle_1, R.drawable.goggle_2};
    public static final Integer[] faceStickers = {R.drawable.face_1, R.drawable.face_2};
    public static final Integer[] capStickers = {R.drawable.cap_1, R.drawable.cap_2};
    public static final Integer[] flowerStickers = {R.drawable.flower_1, R.drawable.flower_2};
    public static final Integer[] comicStickers = {R.drawable.comic_1, R.drawable.comic_2};
    public static final Integer[] funnyStickers = {R.drawable.funny_1, R.drawable.funny_2};
    public static final Integer[] lipsStickers = {R.drawable.lips_1, R.drawable.lips_2};

    /** Written when the edit area is captured, read when FinalActivity opens. */
    public static Bitmap finalBitmap;
}
