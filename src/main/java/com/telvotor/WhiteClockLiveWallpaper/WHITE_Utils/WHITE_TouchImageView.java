/*
 * Each touch goes first to a ScaleGestureDetector, whose pinch scales the shared matrix about the
 * fingers' midpoint. The touch then goes to a switch that turns one-finger moves into translations
 * of that same matrix, and every change is pushed with setImageMatrix. onDraw paints the photo
 * into an offscreen layer and keeps it only where the mask is opaque.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the photo through its image matrix, cut to the mask's opaque part: a drag moves the photo
 * and a pinch zooms it. The matrix is written as nine comma-separated values and restored from
 * them.
 */
public class WHITE_TouchImageView extends ImageView {
    /**
     * The view's own copy of the placement; every gesture posts onto it and then hands it to
     * setImageMatrix, so the two never differ.
     */
    public Matrix matrix = new Matrix();
    public Bitmap maskBitmap;
    public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the dragging finger was at the last event, so each move adds only the distance since
     * then.
     */
    public PointF lastTouch = new PointF();
    public ScaleGestureDetector scaleDetector;

    public WHITE_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX the ImageView would lay the image out itself and ignore the image matrix.
        setScaleType(ScaleType.MATRIX);
        // DST_IN keeps what is already drawn only where the mask is opaque, weighted by the mask's
        // alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(stays), event.getY(stays));
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves made with two fingers down are left to the pinch, so a zoom doesn't also
                // drag the photo.
                if (event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    setImageMatrix(matrix);
                    lastTouch.set(event.getX(), event.getY());
                }
                break;
        }
        // Returning true claims the whole gesture; without it the later move events wouldn't
        // arrive.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (maskBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // The layer confines the DST_IN blend to the photo; drawn straight to the canvas, the mask
        // would also cut into whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }

    public void reset() {
        matrix.reset();
        setImageMatrix(matrix);
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public String getMatrixString() {
        float[] values = new float[9];
        matrix.getValues(values);
        StringBuilder builder = new StringBuilder();
        for (float value : values) {
            // The identity matrix gives "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0": there is a comma
            // before every value except the first.
            builder.append(builder.length() == 0 ? "" : ",").append(value);
        }
        return builder.toString();
    }

    /** Restores a matrix that getMatrixString wrote; "" leaves the matrix as it is. */
    public void setMatrixFromString(String matrixString) {
        if (matrixString.isEmpty()) {
            return;
        }
        // A string with fewer than nine parts, or with a part that isn't a number, throws before
        // the matrix is touched.
        String[] parts = matrixString.split(",");
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        matrix.setValues(values);
        setImageMatrix(matrix);
    }
}
