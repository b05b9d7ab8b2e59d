/*
 * Lets the user place and size the clock over a preview of the wallpaper. onCreate reads the
 * screen metrics, then updateClockPreview stacks the chosen photo, ticks and hands into one image
 * over the chosen background and places it at the saved or centred spot; onResume then resizes it
 * to the saved square size. Dragging moves the preview within the screen, and the size dialog's
 * seek bar saves each new size at once. Done stores the current position in "MY_PREF" as X and Y,
 * which later runs read back as the start position, while banner and interstitial ads are loaded
 * alongside and destroyed with the activity.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvotor.WhiteClockLiveWallpaper.R;

import unnamed.BitmapFilters;
import unnamed.ClockSizeSettings;
import unnamed.CustomBackgrounds;

public class WHITE_ClockPosition extends Activity {
    public RelativeLayout rootLayout;
    public ImageView clockPreview, doneButton;
    public Button resetButton;
    public DisplayMetrics displayMetrics;
    /**
     * Indexed by the 1-based background number minus one, so number 1 picks the first entry;
     * numbers above 10 use the custom background instead.
     */
    public int backgrounds [] = new int[]
            {
                    R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,
                    R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7,
                    R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10


            };

public AdView bannerAd;
    /**
     * Static, so the last seek bar values stay reachable through the class after the activity
     * ends; in this class they are written only in ProgressListener.
     */
    public static int clockSize, progressScale;
    /**
     * savedSize is read in onResume from "speed" in "mypref", falling back to defaultSize, whose
     * field default is 0.
     */
    public int defaultSize, savedSize;
    public SeekBar sizeSeekBar;
    /**
     * Holds the "mypref" store; onResume sets it before the size dialog can be opened, so
     * ProgressListener always finds it non-null.
     */
    public SharedPreferences prefs;
    public LinearLayout bannerBottom;
    public InterstitialAd interstitialAd;

    // Scale factor that makes the background fit the screen
    public final float computeScale(int origWidth, int origHeight, int screenWidth, int screenHeight) {
        // When both sides are at least the screen's, the larger ratio shrinks the image as little
        // as needed to still cover the screen: 2000x3000 on 1080x1920 gives max(0.54, 0.64) =
        // 0.64, or 1280x1920. When both are smaller, the larger ratio enlarges it to cover:
        // 720x1280 on 1080x1920 gives 1.5.
        if (origWidth >= screenWidth && origHeight >= screenHeight) {
            float widthScale = (float) screenWidth / origWidth;
            float heightScale = (float) screenHeight / origHeight;
            return Math.max(widthScale, heightScale);
        } else if (origWidth <= screenWidth && origHeight <= screenHeight) {
            float widthScale = (float) screenWidth / origWidth;
            float heightScale = (float) screenHeight / origHeight;
            return Math.max(widthScale, heightScale);
        } else if (origWidth > screenWidth && origHeight <= screenHeight) {
            return (float) screenHeight / origHeight;
        } else if (origHeight > screenHeight && origWidth <= screenWidth) {
            return (float) screenWidth / origWidth;
        } else {
            return 1.0f;
        }
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void updateClockPreview() {
        // Choices are read from four preference stores; the numeric ones are stored as strings, so
        // a non-numeric value throws in parseInt and ends in the catch below.
        try {
            SharedPreferences previewBG = getSharedPreferences("previewBG", MODE_PRIVATE);
            int bgNo = Integer.parseInt(previewBG.getString("BG", "2"));
            SharedPreferences previewTicks = getSharedPreferences("previewTicks", MODE_PRIVATE);
            int ticksNo = Integer.parseInt(previewTicks.getString("white_ticks", "1"));
            SharedPreferences previewHands = getSharedPreferences("previewHands", MODE_PRIVATE);
            int handsNo = Integer.parseInt(previewHands.getString("white_hands", "1"));
            SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            int filterPosition = pref.getInt("filterPosition", -1);
            Bitmap photo = null;
            // Any saved filter position switches to the filtered copy of the photo. With no saved
            // path, decodeFile gets "noImage", returns null, and the scaling step below throws
            // into the catch.
            if (filterPosition != -1) {
                String imagePath = pref.getString("myImageFilter", "noImage");
                photo = BitmapFactory.decodeFile(imagePath);
            } else {
                String imagePath = pref.getString("myImage", "noImage");
                photo = BitmapFactory.decodeFile(imagePath);
            }
            Bitmap background = null;
            // Default "2" picks watch_bg_2.
            if(bgNo > 10){
                background = CustomBackgrounds.customBackground;
            }else{
                background = BitmapFactory.decodeResource(getResources(), backgrounds[bgNo - 1]);
            }
            String ticksName = "ticks_c" + ticksNo;
            // Tick and hand drawables are found by name at run time, so "1" yields "ticks_c1" and
            // "hands_1_custom"; the drawables must exist under those names.
            Bitmap ticks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(ticksName, "drawable", getPackageName()));
            String handsName = "hands_" + handsNo + "_custom";
            Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(handsName, "drawable", getPackageName()));
            // The photo is resized to the hands' size so all three layers share one frame and line
            // up when drawn at the origin.
            Bitmap photoLayer = Bitmap.createScaledBitmap(photo, hands.getWidth(), hands.getHeight(), true);

            // One ratio, derived from the background and screen, is applied to all four layers so
            // the clock keeps its proportion to the background.
            float scaleRatio = computeScale(background.getWidth(), background.getHeight(), this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
            if (scaleRatio != 1.0f) {
                background = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scaleRatio), (int) (background.getHeight() * scaleRatio), true);
                ticks = Bitmap.createScaledBitmap(ticks, (int) (ticks.getWidth() * scaleRatio), (int) (ticks.getHeight() * scaleRatio), true);
                photoLayer = Bitmap.createScaledBitmap(photoLayer, (int) (photoLayer.getWidth() * scaleRatio), (int) (photoLayer.getHeight() * scaleRatio), true);
                hands = Bitmap.createScaledBitmap(hands, (int) (hands.getWidth() * scaleRatio), (int) (hands.getHeight() * scaleRatio), true);
            }
            // blurProgress is static state held by WHITE_ChooseBackground; any non-zero value is
            // passed through as the blur level.
            if (WHITE_ChooseBackground.blurProgress != 0){
                int blurRadius = WHITE_ChooseBackground.blurProgress;
                Bitmap filteredBackground = applyBackgroundFilter(background, blurRadius);
                rootLayout.setBackground(new BitmapDrawable(filteredBackground));
            } else {
                rootLayout.setBackground(new BitmapDrawable(background));
            }
            // Drawing order sets stacking: photo at the bottom, ticks over it, hands on top, all
            // into a fresh bitmap sized to the scaled hands.
            Bitmap all = Bitmap.createBitmap(hands.getWidth(), hands.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(all);
            canvas.drawBitmap(photoLayer, new Matrix(), null);
            canvas.drawBitmap(ticks, new Matrix(), null);
            canvas.drawBitmap(hands, new Matrix(), null);
            clockPreview.setImageBitmap(all);
            // Without a saved position the composite is centred: a 600 px wide image on a 1080 px
            // screen gives x = 540 - 300 = 240.
            int xPos = pref.getInt("X", (this.displayMetrics.widthPixels / 2) - (all.getWidth() / 2));
            int yPos = pref.getInt("Y", (this.displayMetrics.heightPixels / 2) - (all.getHeight() / 2));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);
            // The layers are recycled only after being drawn into all, whose pixels are
            // independent of them; the background is kept because the root layout's drawable still
            // uses it.
            if (photoLayer != null) {
                photoLayer.recycle();
            }
            if (hands != null) {
                hands.recycle();
            }
            if (ticks != null) {
                ticks.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    public Bitmap applyBackgroundFilter(Bitmap bitmap, int blurLevel) {
        return BitmapFilters.blur(bitmap, blurLevel);
    }
    public int touchOffsetX, touchOffsetY;

    /**
     * True while a network is connected or still connecting; with no active network the info is
     * null and the result is false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }
    public final void loadBannerAd() {
        // The ad view is added to banner_container before loading so it has a place to show once
        // the ad arrives; failures are only logged.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading again after each dismissal keeps a fresh interstitial ready for the next
                // show.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    // Leaves only when the clock sits at its saved position
    @Override
    public void onBackPressed() {
        // The fallback centres the preview as it is now sized, matching where Reset puts it.
        SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        int xPos = sharedPreferences.getInt("X", (displayMetrics.widthPixels / 2) - (this.clockPreview.getWidth() / 2));
        int yPos = sharedPreferences.getInt("Y", (displayMetrics.heightPixels / 2) - (this.clockPreview.getHeight() / 2));
        // Back does nothing while the preview sits away from its stored spot, and the system
        // default is never called, so a drag must be saved with Done or undone with Reset before
        // Back closes the screen.
        if (xPos == this.clockPreview.getX() && yPos == this.clockPreview.getY()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_activity_clock_position);
        bannerBottom = (LinearLayout) findViewById(R.id.baannnerbottom);
        // Offline, the banner strip is hidden and no banner is requested.
        if (isNetworkConnected()) {
            loadBannerAd();
            bannerBottom.setVisibility(View.VISIBLE);
        }else{
            bannerBottom.setVisibility(View.GONE);
        }
        loadInterstitialAd();
        // Screen metrics must be filled before updateClockPreview and every listener below, all of
        // which read them.
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.rootLayout = (RelativeLayout) findViewById(R.id.activity_clock_position);
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "font.ttf");

        this.resetButton = (Button) findViewById(R.id.btnReset);

        this.resetButton.setTypeface(custom_font);
        this.resetButton.setOnClickListener(new ResetClickListener());
        this.doneButton = (ImageView) findViewById(R.id.iv_done);
        this.doneButton.setOnClickListener(new DoneClickListener());
        this.clockPreview = (ImageView) findViewById(R.id.imgClockPreview);
        // Runs before the touch listener is attached, so the image and its layout are in place
        // before any drag.
        updateClockPreview();
        this.clockPreview.setOnTouchListener(new ClockDragListener());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WHITE_ClockPosition.this.onBackPressed();
            }
        });
        findViewById(R.id.clocksize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(WHITE_ClockPosition.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.white_customseekbar);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                sizeSeekBar=(SeekBar)dialog.findViewById(R.id.seekBar1);
                // Set twice, first from the field and then from ClockSizeSettings, before the
                // maximum of 600 is applied.
                sizeSeekBar.setProgress(savedSize);
                Log.e("hello2",String.valueOf(savedSize));
                TextView tvOk= (TextView)dialog.findViewById(R.id.okbtn);
                TextView tvCancel= (TextView)dialog.findViewById(R.id.canclebtn);
                sizeSeekBar.setProgress(ClockSizeSettings.getClockSize(getBaseContext()));
                sizeSeekBar.setMax(600);
                sizeSeekBar.setOnSeekBarChangeListener(new ProgressListener());
                // OK and Cancel both just close the dialog, since the size is already stored.
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad may be null if its load was skipped, as the banner is when offline.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
    @Override
    public void onResume() {
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        // Sizes written by the seek bar under "speed" survive restarts and are applied here.
        savedSize = prefs.getInt("speed", defaultSize);
        Log.e("hello", String.valueOf(savedSize));
        // A size of 0, including no saved size, leaves the wrap-content layout set by
        // updateClockPreview.
        if (savedSize!=0)
        {
            Log.e("hello", String.valueOf(savedSize));
            SharedPreferences pref2 = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            // The default centres the square itself, as Reset and Back do.
            int xPos = pref2.getInt("X", (this.displayMetrics.widthPixels / 2) - (savedSize / 2));
            int yPos = pref2.getInt("Y", (this.displayMetrics.heightPixels / 2) - (savedSize / 2));
            // Runs after onCreate's updateClockPreview, so the saved size replaces the
            // wrap-content layout with a square of savedSize pixels per side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(savedSize, savedSize);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);
        }
        super.onResume();
    }

    public class ProgressListener implements SeekBar.OnSeekBarChangeListener {
        public ProgressListener() {
        }

        /**
         * Each change is committed at once to "speed" and handed to ClockSizeSettings, so closing the
         * dialog needs no separate save.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SharedPreferences.Editor ed2 = prefs.edit();
            ed2.putInt("speed", progress);
            Log.e("hello1", String.valueOf(progress));
            ed2.commit();
            // Besides the store, the size goes to ClockSizeSettings and the static fields, so all
            // three hold the same progress.
            progressScale = 100;
            ClockSizeSettings.setClockSize(WHITE_ClockPosition.this.getBaseContext(), progress);
            clockSize = progress;
            SharedPreferences pref2 = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            // The preview becomes a square of progress pixels; with no saved position, progress
            // 300 on a 1080 px wide screen puts its left edge at 540 - 150 = 390, and progress 0
            // makes a zero-size square.
            int xPos = pref2.getInt("X", (displayMetrics.widthPixels / 2) - (clockSize / 2));
            int yPos = pref2.getInt("Y", (displayMetrics.heightPixels / 2) - (clockSize / 2));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(clockSize, clockSize);
            params.leftMargin = xPos;
            params.topMargin = yPos;
            clockPreview.setLayoutParams(params);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class DoneClickListener implements View.OnClickListener {
        public DoneClickListener() {
        }

        public void onClick(View v) {
            prefs = getSharedPreferences("mypref", MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            // Writes a fixed 20 under "white_position" in "mypref"; commit writes synchronously,
            // while the X and Y edits below use apply, which writes in the background.
            ed.putInt("white_position", 20);
            ed.commit();
            SharedPreferences.Editor editor = WHITE_ClockPosition.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).edit();
            // Positions are truncated to whole pixels, so onBackPressed later compares the preview
            // against these int values.
            editor.putInt("X", (int) clockPreview.getX()).apply();
            SharedPreferences.Editor editor2 = WHITE_ClockPosition.this.getSharedPreferences("MY_PREF", MODE_PRIVATE).edit();
            editor2.putInt("Y", (int) clockPreview.getY()).apply();
            finish();
        }
    }

    public class ResetClickListener implements View.OnClickListener {
        public ResetClickListener() {
        }

        /**
         * Centres the preview on screen but saves nothing; only Done persists the position.
         */
        public void onClick(View v) {
            clockPreview.setX((displayMetrics.widthPixels / 2) - (clockPreview.getWidth() / 2));
            clockPreview.setY((displayMetrics.heightPixels / 2) - (clockPreview.getHeight() / 2));
        }
    }

    public class ClockDragListener implements View.OnTouchListener {
        public ClockDragListener() {
        }

        public boolean onTouch(View v, MotionEvent event) {
            // The mask keeps only the action code, whatever the pointer index bits hold.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the gap between the view's corner and the finger in screen
                    // coordinates, so later moves keep the grab point under the finger: view X 200
                    // and finger rawX 350 give -150, and a finger at 500 puts the view at 350.
                    touchOffsetX = (int) (clockPreview.getX() - event.getRawX());
                    touchOffsetY = (int) (clockPreview.getY() - event.getRawY());
                    Log.e("TAG", String.valueOf( clockPreview.getX() + " " + clockPreview.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each axis is checked on its own and only applied if the new corner stays
                    // strictly between 0 and screen size minus view size, so at an edge the clock
                    // stops on that axis while the other can still move.
                    if (event.getRawX() + touchOffsetX < displayMetrics.widthPixels - clockPreview.getWidth() && event.getRawX() + touchOffsetX > 0.0f) {
                        clockPreview.setX(event.getRawX() + touchOffsetX);
                    }
                    if (event.getRawY() + touchOffsetY < displayMetrics.heightPixels - clockPreview.getHeight() && event.getRawY() + touchOffsetY > 0.0f) {
                        clockPreview.setY(event.getRawY() + touchOffsetY);
                        break;
                    }
            }
            // Returning true claims the gesture, which is needed to keep receiving the MOVE events
            // after DOWN.
            return true;
        }
    }
}
