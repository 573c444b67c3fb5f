/*
 * Displays a sticker whose bitmap is the clipart's background, with handles that drag, resize,
 * rotate and delete it. The body and the scale and rotate handles each have a touch listener that
 * writes the shared layoutParams margins and size. These listeners also reuse the shared
 * touchOffsetX/touchOffsetY fields, each with its own meaning set on ACTION_DOWN, so every gesture
 * must begin with a DOWN on the same view. The parent must be a RelativeLayout, because it is cast
 * to one when moving, rotating and deleting. The frozen flag blocks every edit, but touching still
 * reveals the handles.
 */
package app.ui.rating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import alrotec.instafunny.face.editor.R;
import alrotec.instafunny.face.editor.activity.EditActivity;

public class StickerView extends RelativeLayout {

	public Context context;
	public int shapeProgressValue;
	public ImageView clipartView;
	public boolean frozen;

	public RelativeLayout.LayoutParams layoutParams;
	public RelativeLayout parentLayout, shapeLayout;
	public ImageButton deleteButton, rotateButton, scaleButton;
	public ImageView contentImage;

	public LayoutInflater inflater;

	public int startWidth;
	public int startHeight;
	public float startRotation;
	public int startLeftMargin;
	public int startTopMargin;
	public int touchOffsetX;
	public int touchOffsetY;
	public int centerX;
	public int centerY;
	public Bitmap bitmap;
	public boolean compact;

	public StickerView(Context context, Bitmap bitmap, boolean compact) {
		super(context);
		this.frozen = false;
		this.context = context;
		this.shapeLayout = this;
		this.bitmap = bitmap;
		this.compact = compact;
		touchOffsetX = 0;
		touchOffsetY = 0;
		centerX = 0;
		centerY = 0;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.shape, this, true);
		deleteButton = findViewById(R.id.del);
		rotateButton = findViewById(R.id.rotate);
		scaleButton = findViewById(R.id.sacle);
		contentImage = findViewById(R.id.image);
		// Sizes are raw pixels: 350×220 when compact, otherwise 350×350.
		if(compact) layoutParams = new RelativeLayout.LayoutParams(350, 220);
		else  layoutParams = new RelativeLayout.LayoutParams(350, 350);

		shapeLayout.setLayoutParams(layoutParams);

		clipartView = findViewById(R.id.clipart);
		BitmapDrawable myDrawable = new BitmapDrawable(getResources(), this.bitmap);
		clipartView.setBackground(myDrawable);

		// Every touch on the body reveals all four controls, even when frozen, and returns true so
		// the touch stream keeps coming to this view.
		setOnTouchListener(new OnTouchListener() {
			// Only DOWN events reach this detector, and its double-tap handler returns false, so
			// it has no visible effect on the sticker.
			private final GestureDetector gesture =
					new GestureDetector(StickerView.this.context,
							new GestureDetector.SimpleOnGestureListener() {
								@Override
								public boolean onDoubleTap(MotionEvent e) {
									return false;
								}
							});

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				deleteButton.setVisibility(View.VISIBLE);
				rotateButton.setVisibility(View.VISIBLE);
				scaleButton.setVisibility(View.VISIBLE);
				contentImage.setVisibility(View.VISIBLE);

				if (!frozen)
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							shapeLayout.invalidate();
							gesture.onTouchEvent(event);
							shapeLayout.bringToFront();
							shapeLayout.performClick();
							// Stores the finger's distance from the sticker's left/top margin in
							// raw screen coordinates. For example, a touch at raw x 500 with
							// leftMargin 300 gives offset 200, and a move to 540 then sets
							// leftMargin to 340.
							touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
							touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin );

							break;

						case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            parentLayout = (RelativeLayout) getParent();

                            // keep at least a third of the sticker inside the parent
                            if ((x - touchOffsetX > -(shapeLayout.getWidth() * 2 / 3))
                                    && (x - touchOffsetX < parentLayout.getWidth() - shapeLayout.getWidth() / 3))
                                layoutParams.leftMargin = x - touchOffsetX;

                            if ((y - touchOffsetY > -(shapeLayout.getHeight() * 2 / 3))
                                    && (y - touchOffsetY < parentLayout.getHeight() - shapeLayout.getHeight() / 3))
                                layoutParams.topMargin = y - touchOffsetY;

                            // Right and bottom margins are reset on every move to a resource
                            // value.
                            layoutParams.rightMargin = context.getResources().getInteger(R.integer.layout_group_margin);
                            layoutParams.bottomMargin = context.getResources().getInteger(R.integer.layout_group_margin);

                            shapeLayout.setLayoutParams(layoutParams);
                            break;
					}
				return true;
			}
		});

		scaleButton.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onTouch(View view, MotionEvent event) {
				if (!frozen) {
					int action = event.getAction();
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// Re-reads the view's current params into the shared field so the resize
					// starts from the latest drag position.
					layoutParams = (RelativeLayout.LayoutParams) shapeLayout.getLayoutParams();

					switch (action) {

						case MotionEvent.ACTION_DOWN:
							shapeLayout.invalidate();

							// Here the two fields hold the absolute raw start point of the drag,
							// not an offset from the margins.
							touchOffsetY = y;
							touchOffsetX = x;

							startWidth = shapeLayout.getWidth();
							startHeight = shapeLayout.getHeight();

							startLeftMargin = layoutParams.leftMargin;
							startTopMargin = layoutParams.topMargin;

							break;

						case MotionEvent.ACTION_MOVE:
                            // Direction of the drag vector in degrees, shifted from atan2's
                            // -180..180 into 0..360.
                            float newRot = (float) Math.toDegrees(Math.atan2(y - touchOffsetY,
                                    x
                                            - touchOffsetX));
                            if (newRot < 0) newRot += 360.0f;

                            // project the drag onto the sticker's rotated axes
                            double length1 = Math.sqrt((x - touchOffsetX) * (x - touchOffsetX)
                                    + (y - touchOffsetY) * (y - touchOffsetY));
                            // The drag direction is taken relative to the sticker's rotation. The
                            // cosine and sine components then give how far to grow along its own
                            // width and height.
                            double angle = newRot - shapeLayout.getRotation();
                            int xOffset = (int) (Math.cos(Math.toRadians(angle)) * length1);
                            double length2 = Math.sqrt(xOffset * xOffset
                                    + (y - touchOffsetY) * (y - touchOffsetY));
                            int yOffset = (int) (Math.sin(Math.toRadians(angle)) * length2);

                            int left, top;
                            // Width grows by twice the offset while the margin moves back by one
                            // offset, so the centre stays put. With start width 350 and xOffset
                            // 40, the width becomes 430 and leftMargin drops by 40. A dimension is
                            // applied only when it exceeds 200 px, and each axis is accepted or
                            // rejected independently.
                            left = startWidth + xOffset * 2;
                            top = startHeight + yOffset * 2;

                            if (left > 200) {
                                layoutParams.width = left;
                                layoutParams.leftMargin = startLeftMargin - xOffset;
                            }

                            if (top > 200) {
                                layoutParams.height = top;
                                layoutParams.topMargin = startTopMargin - yOffset;
                            }

                            shapeLayout.setLayoutParams(layoutParams);
                            // Triggers long-click handling after each resize step, which lets any
                            // long-click listener on the sticker react to the change.
                            shapeLayout.performLongClick();

                            break;
                    }
                }
                return true;
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent event) {
                if (!frozen) {
                    layoutParams = (RelativeLayout.LayoutParams) shapeLayout
                            .getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();

                    // Converts raw screen coordinates to parent-relative ones so they can be
                    // compared with the margins.
                    int pLocation[] = new int[2];
                    parentLayout.getLocationOnScreen(pLocation);
                    int eventX = (int) event.getRawX() - pLocation[0];
                    int eventY = (int) event.getRawY() - pLocation[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            shapeLayout.invalidate();

                            startRotation = shapeLayout.getRotation();
                            // Centre from margins plus half the size. touchOffsetY is centre minus
                            // touch, flipping the y axis upward for atan2.
                            centerX = layoutParams.leftMargin + (getWidth() / 2);
                            centerY = layoutParams.topMargin + (getHeight() / 2);
                            touchOffsetX = eventX - centerX;
                            touchOffsetY = centerY - eventY;

                            break;
                        case MotionEvent.ACTION_MOVE:

                            int lastCenterX = centerX;
                            int lastCenterY = centerY;
                            int x = eventX;
                            int y = eventY;
                            // Start angle minus current angle gives clockwise degrees, matching
                            // View rotation. For example, a touch starting right of the centre
                            // (0°) and moving directly below it (-90°) yields 90, so the sticker
                            // turns 90° clockwise. The cast drops fractions, and negative results
                            // wrap by adding 360.
                            double angle1 = (Math.atan2(touchOffsetY, touchOffsetX));
                            double angle2 = (Math.atan2(lastCenterY - y, x - lastCenterX));
                            int angle = (int) (Math.toDegrees(angle1) - Math.toDegrees(angle2));
                            if (angle < 0) angle += 360;
                            // Adds the gesture's angle to the rotation captured on DOWN, then
                            // wraps into 0..360.
                            shapeLayout.setRotation((startRotation + angle) % 360.0f);

                            break;
                    }
                }
                return true;
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!frozen) {

                    // Concatenation turns a null tag into "null", so no branch matches. setColor
                    // keeps its colour under its own key, so the type tag stays.
                    String tag = getImageView().getTag ( ) + "";
                    if ( tag.equalsIgnoreCase ( "BEARD" ) ) EditActivity.isBeardAdded = false;
                    else if ( tag.equalsIgnoreCase ( "MOUSTACHE" ) ) EditActivity.isMoustacheAdded = false;
                    else if ( tag.equalsIgnoreCase ( "HAIR" ) ) EditActivity.isHairAdded = false;
                    else if ( tag.equalsIgnoreCase ( "GOGGLE" ) ) EditActivity.isGoggleAdded = false;
                    else if ( tag.equalsIgnoreCase ( "CAP" ) ) EditActivity.isCapAdded = false;
                    else if ( tag.equalsIgnoreCase ( "LIPS" ) ) EditActivity.isLipsAdded = false;
                    else if ( tag.equalsIgnoreCase ( "FLOWER" ) ) EditActivity.isFlowerAdded = false;
                    // The parent's click is performed before the sticker is removed from it.
                    parentLayout = (RelativeLayout) getParent();
                    parentLayout.performClick();
                    parentLayout.removeView(shapeLayout);
                }
            }
        });
    }

    /**
     * Returns the view whose plain tag holds the sticker type, which delete reads.
     */
    public ImageView getImageView() {
        return clipartView;
    }

    public float getOpacity() {
        return clipartView.getAlpha();
    }

    public int getShapeProgressValue() {
        return shapeProgressValue;
    }

    public void setColor(int color) {
        if (!frozen) {

            // grayscale the clipart, then offset each channel by the chosen color
            float colorMatrix[] = {
                    0.33f, 0.33f, 0.33f, 0, Color.red(color),
                    0.33f, 0.33f, 0.33f, 0, Color.green(color),
                    0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                    0, 0, 0, 1, 0
            };
            clipartView.getBackground().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // Callers can read the last applied colour back with getTag(R.id.clipart).
            clipartView.setTag(R.id.clipart, color);
            shapeLayout.performLongClick();

        }
    }

	/**
	 * While true, drag, resize, rotate, delete, colour and opacity changes are all ignored.
	 */
	public void setFreeze(boolean b){
		frozen = b;
	}

    public void setOpacity(int value) {
        if (!frozen) {
			Log.e("freeze", "" + frozen);
			// Drawable alpha runs from 0 (transparent) to 255 (opaque). Only the background bitmap
			// fades, not the handles.
			clipartView.getBackground().setAlpha(value);
		}
    }

    /**
     * Stored only; nothing in this class applies the value to the view.
     */
    public void setShapeProgressValue(int progressValue) {
        this.shapeProgressValue = progressValue;
    }
}
