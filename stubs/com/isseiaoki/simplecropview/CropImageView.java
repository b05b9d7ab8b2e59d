/*
 * Stand-in for SimpleCropView's CropImageView, which no registry here serves: it shows the image
 * and crops the largest centred frame of the chosen ratio out of it, after any rotation.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** The frame's width and height ratio; 0 by 0 keeps the whole image. */
    public enum CropMode {
        /**
         * FREE keeps the whole image here, while in SimpleCropView it lets the user shape the
         * frame freely; the library's CIRCLE and CUSTOM modes are absent.
         */
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int ratioWidth;
        final int ratioHeight;

        CropMode(int ratioWidth, int ratioHeight) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private int ratioWidth;
    private int ratioHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.ratioWidth, mode.ratioHeight);
    }

    /**
     * Only stores the ratio; SimpleCropView also switches its crop mode to CUSTOM.
     */
    public void setCustomRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    public void rotateImage(RotateDegrees rotateDegrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * With no frame to drag, this always cuts the largest centred rectangle of the ratio, while
     * the library crops whatever frame the user moved or resized. For SQUARE on a 1000 by 600
     * image, 1000 > 600 makes the width 600, and the cut starts at (200, 0); for 16:9 on the same
     * image, 1000 × 9 < 600 × 16, so the height becomes 562 and y is 19.
     */
    public Bitmap getCroppedBitmap() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioWidth > 0 && ratioHeight > 0) {
            if (width * ratioHeight > height * ratioWidth) {
                width = height * ratioWidth / ratioHeight;
            } else {
                height = width * ratioHeight / ratioWidth;
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
