/*
 * Renders an analog clock as a live wallpaper: each engine decodes a background, a tick face, an
 * optional user image and three hand bitmaps chosen by shared preferences, then redraws them once
 * a second. onSurfaceChanged reads the saved screen size, builds the paint and calls loadBitmaps
 * then drawFrame, while onVisibilityChanged may reload and then starts the handler. The handler's
 * message 0 draws a frame and reschedules itself at the next whole second while the wallpaper is
 * visible. loadBitmaps fills the bitmap, size and position fields that drawTicks and drawHands
 * read, so it must run before a frame is drawn. Hiding, surface loss and destruction each remove
 * pending message 0, and onDestroy also frees the bitmaps.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telvotor.WhiteClockLiveWallpaper.R;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseBackground;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.BitmapFilters;
import unnamed.CustomBackgrounds;

public class WHITE_MyWallpaper extends WallpaperService {

    /**
     * Indexed by the "BG" preference minus one: 1–10 pick these; above 10 uses
     * CustomBackgrounds.customBackground.
     */
    public int[] backgroundResIds = { R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,R.drawable.watch_bg_4, R.drawable.watch_bg_5
            ,R.drawable.watch_bg_6, R.drawable.watch_bg_7
            ,R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10};

    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine, and its constructor resets the visibility counter kept
        // in preferences.
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine {

        /**
         * Created in onSurfaceChanged and null until then; drawFrame and its helpers pass it to
         * every drawBitmap call.
         */
        public Paint paint;
        /**
         * Filled by loadBitmaps and freed by recycleBitmaps; background may hold the shared
         * CustomBackgrounds.customBackground object.
         */
        public Bitmap ticks, hourHand, minuteHand, secondHand, background;

        /**
         * The user's picture, decoded from a saved file path and sized to match ticks so both can
         * be drawn under one matrix; the predefined-clock branch of loadBitmaps does not assign
         * it.
         */
        public Bitmap customImage;
        /**
         * Width of ticks after any scaling, used to place the face and derive the hand pivot.
         */
        public int tickSize;
        /**
         * offsetX and offsetY are the face's top-left corner, with both equal to -1 meaning
         * bottom-right placement in drawTicks; centerX and centerY are the hand pivot, offset plus
         * half of tickSize.
         */
        public int centerX, centerY, offsetX, offsetY;
        /**
         * Read from preferences in onSurfaceChanged, not taken from the surface size that callback
         * receives.
         */
        public int screenWidth;
        public int screenHeight;
        /**
         * Not assigned in this class, so as the fallback for clockSize it is 0, which selects the
         * keep-size branch of loadBitmaps.
         */
        public int defaultClockSize;
        public int clockSize;

        public Handler handler;
        public GestureDetector gestureDetector;

        public WallpaperEngine() {
            // Resets counter "c" to 1 so that onVisibilityChanged reloads bitmaps on the next
            // three showings.
            SharedPreferences sharedPreferences = getSharedPreferences("cc", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("c", "1").apply();
            gestureDetector = new GestureDetector(getApplicationContext(), new TapGestureListener());
            // Runs on the thread that built the engine; message 0 is the only one used, as the
            // once-a-second tick.
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 0) {
                        tick(WallpaperEngine.this);
                        if (isVisible()) {
                            long second = TimeUnit.SECONDS.toMillis(1L);
                            // Delays to the next whole second so the hands step on the boundary:
                            // at a time ending in 250 ms the delay is 1000 − 250 = 750 ms. If the
                            // wallpaper is hidden nothing is queued, and the loop stays stopped
                            // until onVisibilityChanged sends message 0 again.
                            handler.sendEmptyMessageDelayed(0, second - System.currentTimeMillis() % second);
                        }
                    }
                }
            };
        }

        /**
         * Draws one frame of the engine it is given, which the handler passes as its own engine.
         */
        public void tick(WallpaperEngine engine) {
            engine.drawFrame();
        }

        /**
         * Receives the touches that onTouchEvent forwards; a double tap only logs where it
         * happened.
         */
        public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                Log.d("Double Tap", "Tapped at: (" + event.getX() + "," + event.getY() + ")");
                return true;
            }
        }

        /**
         * Returns an image-to-canvas ratio, but loadBitmaps only checks whether it differs from
         * 1.0. A fit that is equal on one axis can still yield 1.0: 1080×2000 on 1080×1920 takes
         * the first branch, scaleX 1.0, scaleY 0.96, max 1.0, so loadBitmaps does no rescaling.
         */
        public final float computeScale(int imageWidth, int imageHeight, int canvasWidth, int canvasHeight) {
            if (imageWidth >= canvasWidth && imageHeight >= canvasHeight) {
                // Image is larger than the canvas, scale down
                float scaleX = (float) canvasWidth / imageWidth;
                float scaleY = (float) canvasHeight / imageHeight;
                return Math.max(scaleX, scaleY);
            } else if (imageWidth <= canvasWidth && imageHeight <= canvasHeight) {
                // Image is smaller than the canvas, scale up
                float scaleX = (float) canvasWidth / imageWidth;
                float scaleY = (float) canvasHeight / imageHeight;
                return Math.max(scaleX, scaleY);
            } else if (imageWidth > canvasWidth && imageHeight <= canvasHeight) {
                // Only wider than the canvas: scale by height
                return (float) canvasHeight / imageHeight;
            } else if (imageHeight > canvasHeight && imageWidth <= canvasWidth) {
                // Only taller than the canvas: scale by width
                return (float) canvasWidth / imageWidth;
            }
            // If none of the above conditions are met, return original scale (1.0)
            return 1.0f;
        }

        /**
         * Recycles each loaded bitmap and nulls its field so the freed bitmap is not reused;
         * onDestroy calls it after removing pending ticks.
         */
        public final void recycleBitmaps() {
            if (ticks != null) {
                ticks.recycle();
                ticks = null;
            }
            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }
            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;

            }
            if (secondHand != null) {
                secondHand.recycle();
                secondHand = null;
            }
            // The custom background is shared with the other engines and screens, so it is kept.
            if (background != null && background != CustomBackgrounds.customBackground) {
                background.recycle();
                background = null;
            }

            if (customImage != null) {
                customImage.recycle();
                customImage = null;
            }
        }

        public final void drawFrame() {

            SurfaceHolder surfaceHolder = getSurfaceHolder();
            Canvas canvas = surfaceHolder.lockCanvas();
            // No canvas while the surface is not ready: this frame is skipped.
            if (canvas == null) {
                return;
            }
            // The finally block posts the canvas even if a draw throws, so a locked surface is
            // always released.
            try {
                // Wipes the previous frame so hands from the last second do not linger wherever
                // the background leaves gaps.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Matrix matrix = new Matrix();
                // The background is drawn at the origin with an identity matrix, so its size on
                // screen is whatever loadBitmaps gave it.
                Bitmap selectedBitmap = background;
                // Blur level set on the background chooser screen; 0 means no blur.
                int blurProgress = WHITE_ChooseBackground.blurProgress;

                if (blurProgress != 0) {
                    // The blurred copy is rebuilt on each frame, once a second, and is not kept.
                    Bitmap blurredBitmap = applyFilter(selectedBitmap,blurProgress);
                    canvas.drawBitmap(blurredBitmap, matrix, paint);
                } else {
                    canvas.drawBitmap(selectedBitmap, matrix, paint);
                }

                // Draw order sets stacking: background first, then image and face, then the hands
                // on top.
                drawTicks(canvas);
                drawHands(canvas);
            } finally {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        public final void drawTicks(Canvas canvas) {
            Matrix matrix = new Matrix();

            // When both are -1, the face's bottom-right corner meets the screen's bottom-right,
            // using the main activity's static screen size rather than screenWidth.
            if(offsetX==-1 && offsetY==-1) {

                matrix.setTranslate(((WHITE_MainActivity.screenWidth )- ticks.getWidth()),
                        ((WHITE_MainActivity.screenHeight) - ticks.getHeight()));
            }
            else
                matrix.setTranslate(offsetX,offsetY);

            // One matrix for both, so the tick face lies exactly over the custom image, which
            // loadBitmaps sized to match it. A predefined clock (type 1) has no custom image.
            if (customImage != null)
                canvas.drawBitmap(customImage,matrix,paint);
            canvas.drawBitmap(ticks, matrix, paint);
        }

        @SuppressLint("WrongConstant")
        public final void drawHands(Canvas canvas) {
            // The current local time is read once, so all three hands show the same instant.
            Calendar cal = Calendar.getInstance();

            // Draw hour hand
            Matrix matrix = new Matrix();
            // The hour angle is 30° per hour plus 0.5° per minute, e.g. 3:30 gives 90 + 15 = 105°.
            // Each hand rotates about its own bitmap center, then is translated so that center
            // lands on centerX, centerY.
            matrix.postRotate(((cal.get(Calendar.HOUR) * 30) + (cal.get(Calendar.MINUTE) * 0.5f)) % 360,
                    hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            matrix.postTranslate(centerX - hourHand.getWidth() / 2, centerY - hourHand.getHeight() / 2);
            canvas.drawBitmap(hourHand, matrix, paint);



            // Draw minute hand
            matrix = new Matrix();
            // The minute hand uses whole minutes only, 6° each, so it steps once a minute; 45
            // minutes gives 270°.
            matrix.postRotate((cal.get(Calendar.MINUTE) * 6) % 360,
                    minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            matrix.postTranslate(centerX - minuteHand.getWidth() / 2, centerY - minuteHand.getHeight() / 2);
            canvas.drawBitmap(minuteHand, matrix, paint);



            // Draw second hand
            matrix = new Matrix();
            // Six degrees per second, e.g. 15 s gives 90°.
            matrix.postRotate((cal.get(Calendar.SECOND) * 6) % 360, secondHand.getWidth() / 2, secondHand.getHeight() / 2);
            matrix.postTranslate(centerX - secondHand.getWidth() / 2, centerY - secondHand.getHeight() / 2);
            canvas.drawBitmap(secondHand, matrix, paint);



        }

        /**
         * Decodes drawables by names built from preference indexes, optionally rescales them to
         * the saved clock size, then computes the face position and hand pivot from the final face
         * width.
         */
        public void loadBitmaps() {

            Log.e("SET", "BITMAPS");

            SharedPreferences sharedPreferences1 = getSharedPreferences("activity", MODE_PRIVATE);

            // Type 1 selects a predefined clock; any other value builds a custom combination from
            // separate choices.
            String key = sharedPreferences1.getString("type", "0");
            int k = Integer.parseInt(key);

            if(k==1) {

                SharedPreferences sharedPreferences = getSharedPreferences("predefinedClock", MODE_PRIVATE);
                String value = sharedPreferences.getString("pClock", "0");
                int i = Integer.parseInt(value);
                // One index names every part, e.g. pClock 3 loads white_bg3, ticks_c3, hour_3,
                // min_3 and sec_3.
                background = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("white_bg" + i, "drawable", getPackageName()));
                ticks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + i, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + i, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + i, "drawable", getPackageName()));
                secondHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + i, "drawable", getPackageName()));
                onBitmapsLoaded(i);
            }
            else
            {
                // Background, face and hands each have their own index here; the widgets index w
                // is only passed to onBitmapsLoaded.
                SharedPreferences sharedPreferences = getSharedPreferences("previewBG", MODE_PRIVATE);
                String value = sharedPreferences.getString("BG", "2");
                int i = Integer.parseInt(value);

                sharedPreferences = getSharedPreferences("previewTicks", MODE_PRIVATE);
                value = sharedPreferences.getString("white_ticks", "1");
                int t = Integer.parseInt(value);

                sharedPreferences = getSharedPreferences("previewHands", MODE_PRIVATE);
                value = sharedPreferences.getString("white_hands", "1");
                int h = Integer.parseInt(value);

                sharedPreferences = getSharedPreferences("previewWidgets", MODE_PRIVATE);
                value = sharedPreferences.getString("widgets", "1");
                int w = Integer.parseInt(value);

                // The default BG of 2 picks backgroundResIds[1]; values above 10 reuse the shared
                // custom background, which recycleBitmaps leaves alone.
                if(i>10)
                    background = CustomBackgrounds.customBackground;
                else
                    background = BitmapFactory.decodeResource(getResources(), backgroundResIds[i-1]);
                ticks = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("ticks_c"+ t,"drawable",getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("hour_"+ h,"drawable",getPackageName()));
                minuteHand= BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("min_"+ h,"drawable",getPackageName()));
                secondHand= BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("sec_"+ h,"drawable",getPackageName()));
                String imagePath;
                int filterPos;
                SharedPreferences sharedPreferences2 = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                filterPos=sharedPreferences2.getInt("filterPosition",-1);
                // A saved filter position other than -1 selects the filtered copy of the user's
                // image; otherwise the original path is read.
                if(filterPos!=-1)
                    imagePath =getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter","noImage");

                else
                    imagePath=getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage","noImage");
                customImage = BitmapFactory.decodeFile(imagePath);
                // Sized to the face's current dimensions so drawTicks can draw both with one
                // matrix.
                customImage= Bitmap.createScaledBitmap(customImage,ticks.getWidth(),ticks.getHeight(),true);

                onBitmapsLoaded(w);
            }


            // Rescaling runs only when computeScale finds the background and saved screen size
            // differ.
            if (computeScale(background.getWidth(), background.getHeight(), screenWidth, screenHeight) != 1.0f) {
                // Scale the image to fit the canvas
                clockSize = getSharedPreferences("mypref", MODE_PRIVATE).getInt("speed", defaultClockSize);
                // A size of 0 stretches only the background to the screen; face, hands and image
                // are recreated at their own current dimensions.
                if (clockSize == 0) {
                    background = Bitmap.createScaledBitmap(background,
                            WHITE_MainActivity.screenWidth,
                            WHITE_MainActivity.screenHeight, true);
                    ticks = Bitmap.createScaledBitmap(ticks,
                            ticks.getWidth(),
                            ticks.getHeight(), true);
                    hourHand = Bitmap.createScaledBitmap(hourHand,
                            hourHand.getWidth(),
                            hourHand.getHeight(), true);
                    minuteHand = Bitmap.createScaledBitmap(minuteHand,
                            minuteHand.getWidth(),
                            minuteHand.getHeight(), true);
                    secondHand = Bitmap.createScaledBitmap(secondHand,
                            secondHand.getWidth(),
                            secondHand.getHeight(), true);

                    customImage = Bitmap.createScaledBitmap(customImage,
                            customImage.getWidth(),
                            customImage.getHeight(), true);

                } else {
                    background = Bitmap.createScaledBitmap(background, WHITE_MainActivity.screenWidth,
                            WHITE_MainActivity.screenHeight, true);
                    // Face, hands and custom image become clockSize × clockSize squares whatever
                    // their source shape, e.g. 600 gives 600×600 each.
                    ticks = Bitmap.createScaledBitmap(ticks, clockSize, clockSize, true);
                    hourHand = Bitmap.createScaledBitmap(hourHand, clockSize, clockSize, true);
                    minuteHand = Bitmap.createScaledBitmap(minuteHand, clockSize, clockSize, true);
                    secondHand = Bitmap.createScaledBitmap(secondHand, clockSize, clockSize, true);

                    customImage = Bitmap.createScaledBitmap(customImage, clockSize, clockSize, true);
                }
            }



            // Taken after scaling, so the position math below uses the final face size.
            tickSize = ticks.getWidth();

            SharedPreferences sharedPreference = getSharedPreferences("activity", MODE_PRIVATE);

            String k1 = sharedPreference.getString("type", "0");
            int k2 = Integer.parseInt(k1);

            // Predefined clocks are always centered, e.g. a 1080×1920 screen with a 600-wide face
            // gives offset 240,660 and center 540,960.
            if(k2==1)
            {
                Log.e("hello","activity");
                offsetX = (screenWidth/2 - tickSize/2);
                offsetY = screenHeight/2 - tickSize/2;
                centerX = offsetX + tickSize/2;
                centerY = offsetY + tickSize/2;
            }
            else {
                // Custom layouts use the saved X and Y, defaulting to the same centered position.
                SharedPreferences prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                offsetX = prefs.getInt("X", screenWidth / 2 - tickSize / 2);
                offsetY = prefs.getInt("Y", screenHeight / 2 - tickSize / 2);
                centerX = offsetX + tickSize / 2;
                centerY = offsetY + tickSize / 2;
            }

        }

        // Called after the bitmaps are loaded; does nothing.
        public final void onBitmapsLoaded(int i) {
        }

        public Bitmap applyFilter(Bitmap originalBitmap,int blurProgress){
            // Hands the bitmap and the chooser's blur level to BitmapFilters.blur and returns its
            // result.
            return BitmapFilters.blur(originalBitmap,blurProgress);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending ticks are removed before the bitmaps are recycled, so no queued frame is
            // drawn from freed bitmaps.
            handler.removeMessages(0);
            recycleBitmaps();
            Log.e("TAG", "DESTROY");
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG","SURFACE CHANGE");

            SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);

            // Screen size comes from saved preferences rather than this callback's width and
            // height; a missing value becomes 1.
            screenWidth = sharedPreferences.getInt("SCREEN_WIDTH", 1);
            screenHeight = sharedPreferences.getInt("SCREEN_HEIGHT", 1);

            // The paint must exist before drawFrame, which passes it to each drawBitmap.
            paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            try{
                loadBitmaps();
                drawFrame();
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e("TAG","SURFACE CREATE");
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Nothing more is queued once the surface is gone; onVisibilityChanged starts ticking
            // again.
            handler.removeMessages(0);
            Log.e("TAG","SURFACE DESTROY");
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Passes each touch on to the tap detector.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            SharedPreferences sharedPreferences = getSharedPreferences("cc", MODE_PRIVATE);
            // Counter "c" starts at 1 from the constructor and rises by one after each successful
            // reload.
            String countStr = sharedPreferences.getString("c", "1");
            int count = Integer.parseInt(countStr);
            Log.e("COUNT", String.valueOf(count));

            if (visible) {
                // Reloads only while the counter is below 4: counts 1, 2 and 3 reload, so three
                // showings reload and later ones only restart ticking.
                if (count < 4) {
                    try {
                        loadBitmaps();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("c", String.valueOf(count + 1)).apply();
                    } catch (Exception e) {
                        // When a reload fails, ticking stays stopped and the method returns before
                        // message 0 is sent.
                        e.printStackTrace();
                        handler.removeMessages(0);
                        return;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        handler.removeMessages(0);
                        return;
                    }
                }
                // Sends message 0 at once to draw now; the handler then reschedules itself on
                // whole seconds.
                handler.sendEmptyMessage(0);
            } else {
                // When hidden, the pending tick is dropped, which ends the loop.
                handler.removeMessages(0);
            }
        }
    }


}
