/*
 * Carries the crop screen's settings across an Intent as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order and encoding: enums go by ordinal, booleans as
 * one byte, and the compress format by name. Reordering enum constants or fields therefore changes
 * what an existing parcel reads back as. validate() checks the ranges that CropImageView's maths
 * and Bitmap.compress depend on.
 */
package lib.common.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.gartera.crop.CropImageView;

/**
 * What the crop screen does, passed to it as the extra "CROP_IMAGE_EXTRA_OPTIONS". Fields the
 * caller leaves alone keep these defaults: a 90 degree rotation step, no fixed aspect ratio, and
 * a JPEG written to a temp file (Uri.EMPTY).
 */
public class CropOptions implements Parcelable {

    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
    public boolean multiTouchEnabled;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public boolean allowRotation = true;
    /**
     * validate() keeps this within 0 to 360.
     */
    public int rotationDegrees = 90;
    public boolean noOutputImage;
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

    public CropOptions() {
    }

    protected CropOptions(Parcel in) {
        // values()[ordinal] throws ArrayIndexOutOfBoundsException for an ordinal the enum doesn't
        // have, such as one from a parcel written with more constants.
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        multiTouchEnabled = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readByte() != 0;
        allowRotation = in.readByte() != 0;
        rotationDegrees = in.readInt();
        noOutputImage = in.readByte() != 0;
        // readParcelable gives null if null was written, so outputUri can be null after
        // unparcelling even though it defaults to Uri.EMPTY.
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
    }

    /**
     * Throws IllegalArgumentException for options the crop screen can't honour.
     */
    public void validate() {
        // Zero is rejected because CropImageView.window divides aspectRatioX by aspectRatioY, and
        // negative values would give a negative ratio.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (rotationDegrees < 0 || rotationDegrees > 360) {
            throw new IllegalArgumentException("Cannot set rotation degrees value to a number < 0 or > 360.");
        }
        // 0 to 100 is the quality range Bitmap.compress accepts.
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("Cannot set output quality to a number < 0 or > 100.");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeByte((byte) (allowRotation ? 1 : 0));
        dest.writeInt(rotationDegrees);
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            return new CropOptions(in);
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
