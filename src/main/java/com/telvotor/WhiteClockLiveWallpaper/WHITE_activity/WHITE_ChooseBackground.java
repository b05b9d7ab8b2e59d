/*
 * Lets the user pick the watch background from ten bundled drawables or from a gallery photo that
 * is copied to a temp file and cropped, and redraws a live preview after each choice. Choices are
 * kept in SharedPreferences ("previewBG" key "BG") and not in fields, so loadPreview rebuilds both
 * preview images from those preferences plus the tick and hand choices made on other screens. The
 * custom path runs pickImageFromGallery, then onActivityResult with request 2, then
 * openCropActivity, then request 9, which stores the crop in CustomBackgrounds and writes BG 11.
 * The blur seek bar blurs the shown background and keeps its value in the static blurProgress,
 * which WHITE_ChooseClockTicks reads.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvotor.WhiteClockLiveWallpaper.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BitmapFilters;
import unnamed.CustomBackgrounds;
import unnamed.BackgroundAdapter;

public class WHITE_ChooseBackground extends Activity {

    public InterstitialAd interstitialAd;
    public LinearLayout bannerContainer;
    public AdView bannerAd;

    /**
     * Last seek bar value, used as the blur radius; it starts at 0 (no blur) and is static so
     * WHITE_ChooseClockTicks applies the same blur, and it outlives this activity.
     */
    public static int blurProgress = 0;
    /**
     * Unblurred background shown in backgroundImage, either a decoded bundled drawable or the
     * shared custom background; the seek bar blurs this source each time, so a blur is never
     * stacked on the previous one.
     */
    public Bitmap selectedBitmap;
    public ImageView backgroundImage;
    public BackgroundAdapter backgroundAdapter;
    public RecyclerView backgroundList;
    public ImageView doneButton;
    public ImageView backButton;
    public ImageView previewImage;
    /**
     * Composite shown in previewImage; replaced on every loadPreview call.
     */
    public Bitmap compositeBitmap;
    /**
     * Copy of the picked gallery image that the crop screen reads by path; it is assigned in
     * onCreate, so the gallery flow can only start after that.
     */
    public File tempPhotoFile;

    /**
     * Bundled backgrounds indexed by BG number minus one: BG 3 gives index 2, which is watch_bg_3.
     */
    public int[] backgroundResIds = {
            R.drawable.watch_bg_1,
            R.drawable.watch_bg_2,
            R.drawable.watch_bg_3,
            R.drawable.watch_bg_4,
            R.drawable.watch_bg_5,
            R.drawable.watch_bg_6,
            R.drawable.watch_bg_7,
            R.drawable.watch_bg_8,
            R.drawable.watch_bg_9,
            R.drawable.watch_bg_10
    };
    /**
     * Compared with tap positions when ADT is 1; nothing in this class assigns it after its
     * initial 0.
     */
    public int selectedPosition = 0;
    public SeekBar blurSeekBar;

    /**
     * Turns list taps into selectBackground calls. When the "native" preference ADT is not 1, the
     * tap position is used as is. When it is 1, a tap on selectedPosition is ignored and taps
     * beyond it move down one, so with selectedPosition 0 a tap on 3 selects 2. ADT must hold a
     * whole number, or parseInt throws.
     */
    public
    class BackgroundTickListener implements WHITE_ChooseClockTicks.OnTickClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADT", "0")) != 1) {
                selectBackground(position);
            } else if (position != selectedPosition) {
                Log.e("TAG", String.valueOf(position) + " TICK");
                if (position < selectedPosition) {
                    selectBackground(position);
                } else {
                    selectBackground(position - 1);
                }

            }
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * Writes the choice to preferences before calling loadPreview, because loadPreview reads it
     * back from there and not from a parameter. The adapter highlight is moved only after the
     * preview is redrawn.
     */
    public final void selectBackground(int position) {

        // The first item opens the gallery to pick a custom background
        if (position == 0) {
            pickImageFromGallery();
        } else {
            // BG is stored as position plus 2: position 1 stores "3" (watch_bg_3) and position 8
            // stores "10" (watch_bg_10). Any number above 10 is read by loadPreview as the custom
            // background.
            getSharedPreferences("previewBG", MODE_PRIVATE).edit().putString("BG", String.valueOf(position + 2)).apply();
            loadPreview();
            backgroundAdapter.setSelectedPosition(position);
        }
    }

    public final void pickImageFromGallery() {
        // Any app that handles ACTION_PICK may answer; the result returns to onActivityResult
        // under request code 2.
        Intent photoPickerIntent = new Intent("android.intent.action.PICK");
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 2);
    }

    /**
     * Rebuilds both previews from preferences. backgroundImage gets the BG choice, and
     * previewImage gets a 500 by 500 composite of the user's photo under the chosen ticks and
     * hands. backgroundImage and previewImage must already be bound, which is why onCreate finds
     * them first.
     */
    public final void loadPreview() {
        String selectedImagePath;
        // A stored filterPosition other than -1 selects the filtered photo path "myImageFilter"
        // over "myImage"; "noImage" comes back when the key is missing.
        if (-1 != getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1)) {
            try {
                selectedImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
                selectedImagePath = "";
            }
        } else {
            try {
                selectedImagePath = getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");
            } catch (Exception e) {
                e.printStackTrace();
                selectedImagePath = "";
            }
        }

        Bitmap selectedImg = null;
        // After an exception the path is "", which is not "noImage", so decodeFile runs, gets
        // null, and the fallback below takes over.
        if (selectedImagePath.equals("noImage")) {
            try {
                selectedImg = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                selectedImg = BitmapFactory.decodeFile(selectedImagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A saved path whose file is gone or can't be decoded falls back to first_image too.
        if (selectedImg == null) {
            selectedImg = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
        }

        // Defaults to "2" when nothing has been chosen, which is watch_bg_2 at index 1.
        int bgNumber = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
        int bgIndex = bgNumber - 1;
        // Numbers above 10 stand for the cropped custom background
        if (bgNumber > 10) {
            selectedBitmap = CustomBackgrounds.customBackground;

        } else {
            // Only numbers 1 to 10 reach this branch safely; 0 or below would index outside
            // backgroundResIds.
            selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundResIds[bgIndex]);
        }


        backgroundImage.setImageBitmap(selectedBitmap);


        // Tick and hand numbers default to "1" and are written by the other chooser screens, for
        // example WHITE_ChooseClockTicks stores white_ticks.
        int ticksNumber = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("white_ticks", "1"));

        int handsNumber = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("white_hands", "1"));


        // Drawable ids are looked up by name at runtime, so ticks number 3 loads ticks_c3 and
        // hands number 2 loads hands_2_custom.
        Bitmap ticks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksNumber, "drawable", getPackageName()));
        Bitmap hands_bitm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsNumber + "_custom", "drawable", getPackageName()));

        // Stretches the photo to the ticks image size so all three layers line up from the
        // top-left origin.
        Bitmap background_edit_bitmap = Bitmap.createScaledBitmap(selectedImg, ticks.getWidth(), ticks.getHeight(), true);


        // The canvas is a fixed 500 by 500 whatever the ticks size, and it takes the ticks
        // bitmap's pixel config.
        this.compositeBitmap = Bitmap.createBitmap(500, 500, ticks.getConfig());
        Canvas canvas_1 = new Canvas(this.compositeBitmap);


        // Drawn bottom to top: photo, then ticks, then hands, each at the origin with an identity
        // matrix.
        canvas_1.drawBitmap(background_edit_bitmap, new Matrix(), null);
        canvas_1.drawBitmap(ticks, new Matrix(), null);
        canvas_1.drawBitmap(hands_bitm, new Matrix(), null);
        this.previewImage.setImageBitmap(this.compositeBitmap);
        // The three source bitmaps are only drawing inputs, so they are recycled once drawn.
        // compositeBitmap and selectedBitmap stay alive because ImageViews show them.
        background_edit_bitmap.recycle();
        ticks.recycle();
        hands_bitm.recycle();
    }

    public Bitmap blurBitmap(Bitmap bitmapToBlur, int blurRadius) {

        // Called on every seek bar change, with the progress value passed as the radius.
        return BitmapFilters.blur(bitmapToBlur, blurRadius);
    }


    public boolean isNetworkAvailable() {
        // True when an active network exists and is connected or connecting; in this class it only
        // decides whether the banner is loaded and shown.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public final void loadBannerAd() {
        // Builds a 50dp-high banner from the unit id in R.string.banner_fb and adds it to
        // banner_container before loading. Load errors are only logged.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        AdListener listener = new AdListener() {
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
        };
        bannerAd.setAdListener(listener);
        bannerAd.loadAd();
    }

    public final void loadInterstitialAd() {
        // Creates the interstitial and starts loading it at once; the listener keeps a new one
        // loading after each dismissal.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener listener = new InterstitialAdListener() {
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loads a fresh ad after each dismissal so the next show has one ready.
                interstitialAd.loadAd();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        };
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
    }

    public final void openCropActivity() {
        Intent cropIntent = new Intent(this, WHITE_CropActivity.class);
        // The crop screen gets the temp file's absolute path as the extra "image-path"; its result
        // returns under request code 9.
        cropIntent.putExtra("image-path", tempPhotoFile.getAbsolutePath());
        startActivityForResult(cropIntent, 9);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // A cancelled pick or crop changes nothing.
        if (resultCode == RESULT_OK) {
            // Request 2 copies the picked image into tempPhotoFile and opens the crop screen.
            // Request 9 takes the cropped bitmap from WHITE_CropActivity's static field.
            if (requestCode == 2) {
                try {
                    // The picked content is copied to a real file because the crop screen receives
                    // a file path and not the content URI.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(this.tempPhotoFile);
                    copyStream(inputStream, fileOutputStream);
                    // The output is closed before openCropActivity runs, so the crop screen reads
                    // a complete file.
                    fileOutputStream.close();
                    inputStream.close();
                    openCropActivity();

                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 9) {

                // Setting CustomBackgrounds.customBackground lets loadPreview here and in
                // WHITE_ChooseClockTicks find the crop, since both read it when BG is above 10. BG
                // 11 is written for that reason.
                selectedBitmap = CustomBackgrounds.customBackground = WHITE_CropActivity.croppedBitmap;
                getSharedPreferences("previewBG", MODE_PRIVATE).edit().putString("BG", String.valueOf(11)).apply();
                Bitmap bitmap = WHITE_CropActivity.croppedBitmap;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100, then Base64, so the bytes fit in a string preference under
                // "image_data" in the default preferences file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();




                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("image_data", encodedImage);
                // commit writes synchronously, so the image is stored before this method returns.
                editor.commit();
                backgroundImage.setImageBitmap(selectedBitmap);


            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so a 2500-byte image is written as 1024,
     * 1024 and 452 bytes. Neither stream is closed here; the caller owns them.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead != -1) {
                outputStream.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.white_activity_choose_background);


        bannerContainer = (LinearLayout) findViewById(R.id.baannnerbottom);
        // The banner is loaded and shown only when a network is up; otherwise its container is
        // hidden.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
        String state = Environment.getExternalStorageState();
        // The temp copy goes to the external storage root when that storage is mounted, and to the
        // app's private files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            this.tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }


        loadInterstitialAd();
        new LinearLayoutManager(this).setOrientation(LinearLayoutManager.VERTICAL);
        this.previewImage = (ImageView) findViewById(R.id.imgPreviewBG);
        this.backgroundAdapter = new BackgroundAdapter(this);
        this.backgroundList = (RecyclerView) findViewById(R.id.background);
        // Horizontal, and the layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.backgroundList.setLayoutManager(layoutManager);
        this.backgroundList.setAdapter(this.backgroundAdapter);
        // Taps are detected by RecyclerTapListener and routed through BackgroundTickListener to
        // selectBackground.
        this.backgroundList.addOnItemTouchListener(new RecyclerTapListener(getApplicationContext(), backgroundList, new BackgroundTickListener()));

        // Bound before loadPreview below, which writes into it.
        backgroundImage = (ImageView) findViewById(R.id.imgBG);
        this.doneButton = (ImageView) findViewById(R.id.iv_done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // Draws the first previews from the stored choices.
        loadPreview();
        RelativeLayout ll_blurbg = (RelativeLayout) findViewById(R.id.ll_blurbg);


        blurSeekBar = findViewById(R.id.seek_blurbg);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored in the static field so WHITE_ChooseClockTicks shows the same blur.
                blurProgress = progress;
                // Always blurs the original selectedBitmap, so moving the bar back gives less
                // blur.
                Bitmap blurred = blurBitmap(selectedBitmap, blurProgress);
                backgroundImage.setImageBitmap(blurred);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Reports taps and long presses on list items without taking over the touch stream.
     * onInterceptTouchEvent always returns false, so the RecyclerView still scrolls.
     */
    public static
    class RecyclerTapListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public WHITE_ChooseClockTicks.OnTickClickListener tickListener;

        public RecyclerTapListener(final Context context, final RecyclerView recyclerView, WHITE_ChooseClockTicks.OnTickClickListener listener) {
            this.tickListener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the up
                    // event of a single tap, and that is what triggers onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The checks short-circuit, so events over no child or with no listener never reach
            // the detector.
            if (!(child == null || this.tickListener == null || !this.gestureDetector.onTouchEvent(e))) {
                // Uses the adapter position, not the child index, so a scrolled list still maps to
                // the right item.
                this.tickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The banner exists only if a network was up in onCreate, hence the null checks.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
