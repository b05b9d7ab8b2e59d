/*
 * Lets the user set the photo that fills a masked window in a clock preview, then filter it,
 * mirror it, pan and zoom it, and save the result. The activity loads its state from the "MY_PREF"
 * preferences, and LoadImageTask builds the screen from that state: the background, a composite of
 * the ticks and hands drawables, the mask, the photo and its last filter and matrix. A new photo
 * comes from the gallery, the camera, the crop screen or a template list, and becomes
 * sourceBitmap, which every filter run reads and which SaveOriginalTask stores as the original.
 * Choosing a filter stores its index and runs ApplyFilterTask. Leaving, sometimes after an
 * interstitial ad, calls saveEditedImage, which draws the photo through the view's matrix, cuts it
 * with the mask and stores the file path and matrix in preferences.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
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
import com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils.WHITE_HorizontalListView;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils.WHITE_TouchImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import lal.adhish.gifprogressbar.GifView;

import unnamed.BitmapFilters;
import unnamed.BlurFilter;
import unnamed.CustomBackgrounds;
import unnamed.EmbossFilter;
import unnamed.FilterAdapter;
import unnamed.FilterRenderer;
import unnamed.GrayscaleFilter;
import unnamed.ImageFilter;
import unnamed.ImageStorage;
import unnamed.InvertFilter;
import unnamed.OnFilterSelectedListener;
import unnamed.PosterizeFilter;
import unnamed.SaturationFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.SketchFilter;
import unnamed.TemplateAdapter;
import unnamed.TemplateItem;
import unnamed.ToonFilter;
import unnamed.TwoToneFilter;
import unnamed.VignetteFilter;

/**
 * Also listens for filter picks from FilterAdapter through onFilterSelected, and for clicks on the
 * toolbar buttons through onClick.
 */
public class WHITE_SetPicture extends Activity implements View.OnClickListener, OnFilterSelectedListener {
    public TemplateAdapter templateAdapter;
    public ArrayList<TemplateItem> templates;
    public int previewHeight;
    public int previewWidth;
    public RelativeLayout rootLayout;
    public WHITE_HorizontalListView templateList;
    public WHITE_TouchImageView previewView;
    /**
     * sourceBitmap is the unfiltered photo, flipped when mirrored is set, and every filter run
     * starts from it. maskBitmap is decoded in LoadImageTask, and its size sets both the preview
     * view size and the size of the saved image. onBackPressed reads it, so the load must have
     * finished before that.
     */
    public Bitmap sourceBitmap, maskBitmap;
    public ProgressDialog progressDialog;
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * Index into filters. It stays at -1 until LoadImageTask sets it to the stored filterPosition,
     * or to 0 when none is stored.
     */
    public int selectedFilter = -1;
    /**
     * Persisted under MIRRORED. The saved original file is never flipped, so LoadImageTask flips
     * the decoded image again whenever this flag is set.
     */
    public boolean mirrored = false;
    public ImageView previewImage;
    public RelativeLayout filterHolder;
    public InterstitialAd interstitialAd;
    public AdView adView;
    public FilterAdapter filterAdapter;
    public RecyclerView filterRecycler;
    public ArrayList<ImageFilter> filters;
    public AlertDialog adDialog;
    /**
     * Runs the delayed ad step from the done button. onDestroy clears it so that the runnable
     * cannot fire after the activity has gone.
     */
    public Handler adHandler = new Handler();
    public LinearLayout bannerContainer;
    public LinearLayout templateContainer;
    /**
     * Shared target file: gallery picks are copied into it, the camera writes into it, and its
     * path is handed to the crop screen.
     */
    public File tempFile;

    /**
     * Indexed by bgPos - 1 for bgPos 1 to 10. For example, the default bgPos 2 selects watch_bg_2.
     */
    public int[] backgroundIds = new int[]{R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3,
            R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8,
            R.drawable.watch_bg_9, R.drawable.watch_bg_10};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_activity_set_picture);
        // The interstitial loads whether or not there is a connection. The banner loads and shows
        // only when isOnline reports a network.
        loadInterstitialAd();
        bannerContainer = findViewById(R.id.baannnerbottom);
        if (isOnline()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);

        } else {
            bannerContainer.setVisibility(View.GONE);

        }


        // Uses the shared external storage root when it is mounted, and the app's private files
        // directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        // Runs after tempFile is set, because the camera and gallery handlers wired up in
        // initViews write to it.
        initViews();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        System.gc();
        Runtime.getRuntime().gc();

        if (progressDialog != null) {
            progressDialog.dismiss();

        }
        // A pending ad wait is dropped with its dialog.
        adHandler.removeCallbacksAndMessages(null);
        if (adDialog != null) {
            adDialog.dismiss();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }


    }

    public final void initViews() {
        // One non-cancelable dialog is shared by LoadImageTask and ApplyFilterTask, so both block
        // input while they run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        previewView = findViewById(R.id.imgRDS);
        rootLayout = findViewById(R.id.activity_set_picture);
        filterHolder = findViewById(R.id.relativeFilterHolder);
        previewImage = findViewById(R.id.imgPreview);
        // The activity is passed in as the listener, so a tap on a thumbnail reaches
        // onFilterSelected.
        filterAdapter = new FilterAdapter(this, this);
        filterRecycler = findViewById(R.id.recyclerFilter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Filter thumbnails scroll sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);
        // Screen size written elsewhere. It defaults to 0 when unset and is used only for
        // computeScale.
        screenWidth = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_WIDTH", 0);
        screenHeight = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_HEIGHT", 0);
        mirrored = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("MIRRORED", false);
        // The task is started before initFilters, but its onPostExecute runs on the main thread
        // only after this setup returns. By then filters is filled when it indexes into it.
        loadPreviewImage();
        initFilters();
        findViewById(R.id.iv_done).setOnClickListener(this);
        findViewById(R.id.imgMirror).setOnClickListener(this);
        findViewById(R.id.imgbackground).setOnClickListener(this);
        findViewById(R.id.imgFilters).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        templateContainer = findViewById(R.id.lltemplete);
        initTemplates();
    }


    /**
     * List order defines the indices stored as filterPosition, so reordering or inserting entries
     * changes which filter a saved position restores. Index 0 is the plain ImageFilter, which
     * stands for no effect.
     */
    public final void initFilters() {
        filters = new ArrayList<>();
        filters.add(new ImageFilter());
        filters.add(new GrayscaleFilter());
        filters.add(new SepiaFilter());
        filters.add(new InvertFilter());
        filters.add(new SaturationFilter(1));
        filters.add(new SketchFilter());
        filters.add(new BlurFilter(3));
        filters.add(new VignetteFilter());
        filters.add(new EmbossFilter());
        filters.add(new ToonFilter());
        filters.add(new PosterizeFilter());
        // Each TwoToneFilter is built from six float arguments taken as given.
        filters.add(new TwoToneFilter(.44f, .43f, .62f, .87f, .97f, .79f));
        filters.add(new TwoToneFilter(.69f, .0f, .09f, .31f, 1f, .22f));
        filters.add(new TwoToneFilter(.0f, .26f, .80f, 1f, 1f, .25f));
        filters.add(new TwoToneFilter(.65f, .0f, .52f, 1f, 1f, .25f));
        filters.add(new TwoToneFilter(.0f, .0f, .0f, .0f, 1f, .4f));
        filters.add(new TwoToneFilter(.0f, .0f, .0f, .0f, .98f, 1f));
        filters.add(new TwoToneFilter(.0f, .0f, .0f, 1f, .36f, .97f));
        filters.add(new TwoToneFilter(.12f, 1f, .0f, .26f, .01f, .57f));
        filters.add(new TwoToneFilter(1f, .28f, .0f, .26f, .01f, .57f));
        filters.add(new SharpenFilter());
    }

    public final void loadPreviewImage() {
        new LoadImageTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result (request 3) goes straight to cropping, because the camera has already
        // written tempFile.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            openCropper();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picked content is copied into tempFile, so the crop screen
                // can always open a plain file path. Any failure to open or copy shows a toast and
                // skips cropping.
                case 2:
                    InputStream inputStream = null;
                    try
                    {
                        inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();

                        openCropper();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // The crop result is read from the static WHITE_CropActivity.croppedBitmap, not
                // from the intent. It becomes the new source, is stored as the original in the
                // background, and reset clears the old pan and zoom.
                case 9:
                    sourceBitmap = WHITE_CropActivity.croppedBitmap;
                    new SaveOriginalTask().execute(sourceBitmap);
                    previewView.reset();
                    previewView.setImageBitmap(sourceBitmap);


                    break;
                default:
            }
        }

    }


    @Override
    public void onFilterSelected(View view, int position, int type) {
        // The position is persisted at once, because saveEditedImage and the next LoadImageTask
        // read filterPosition from preferences, not this field.
        selectedFilter = position;
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putInt("filterPosition", position).apply();
        new ApplyFilterTask().execute(selectedFilter, null, null);
    }

    @Override
    public void onBackPressed() {
        // Saves at the mask's size, which matches the preview view size set in
        // LoadImageTask.onPostExecute, so that the image matrix maps to the same pixels.
        saveEditedImage(maskBitmap.getWidth(), maskBitmap.getHeight());


        // The view's transform is stored as a string and restored with setMatrixFromString on the
        // next load.
        getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("matrix", previewView.getMatrixString()).apply();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgFilters:
                // Slides the filter strip back to its rest position. LoadImageTask pushed it down
                // by previewHeight.
                filterHolder.animate().translationY(0);
                break;
            case R.id.imgMirror:
                // Flips horizontally. Replacing sourceBitmap means that later filter runs and the
                // saved image use the flipped version.
                Matrix matrix = new Matrix();
                matrix.preScale(-1f, 1f);
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                // With a filter chosen, the flipped source is filtered again, so the preview never
                // shows an unfiltered flip.
                if (selectedFilter != -1) {
                    FilterRenderer renderer = new FilterRenderer(this);
                    renderer.setImage(sourceBitmap);
                    renderer.setFilter(filters.get(selectedFilter));
                    Bitmap bmp = renderer.getFilteredBitmap();
                    Bitmap tempFiltered = Bitmap.createBitmap(bmp, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), new Matrix(), true);
                    previewView.setImageBitmap(tempFiltered);

                } else {
                    previewView.setImageBitmap(sourceBitmap);

                }
                // Only the flag is toggled and stored. The original file keeps its orientation,
                // and the flip is applied again on load.
                mirrored = !mirrored;
                getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("MIRRORED", mirrored).apply();

                break;
            case R.id.imgbackground:

                // Swaps the filter strip for the template list in the same area.
                filterHolder.setVisibility(View.GONE);
                templateContainer.setVisibility(View.VISIBLE);


                break;
            case R.id.iv_back:

                onBackPressed();
                break;

            case R.id.btnGallery:
                // The result returns as request 2, which copies the picked image into tempFile.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 2);
                break;

            case R.id.btnCamera:
                // The camera writes its shot into tempFile through a content URI of the app's
                // file provider.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile));
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, 3);
                break;

            case R.id.iv_done:
                // With an ad ready, a waiting dialog shows for 3000 ms before the ad. Leaving
                // happens on dismissal, or after the wait if the ad is gone by then. The listener
                // set here replaces the one from loadInterstitialAd, so that dismissal no longer
                // triggers a reload.
                if (interstitialAd.isAdLoaded()) {
                    showAdDialog();
                    adHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (interstitialAd != null) {
                                if (interstitialAd.isAdLoaded()) {
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {

                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            onBackPressed();
                                        }

                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {

                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                        }
                                    });
                                    adDialog.dismiss();
                                    interstitialAd.show();

                                } else {
                                    adDialog.dismiss();
                                    onBackPressed();
                                }

                            }
                        }
                    }, 3000);
                } else {

                    onBackPressed();
                }

                break;

        }
    }



    /**
     * Saves the current image combined with the mask.
     */
    public void saveEditedImage(int previewWidth, int previewHeight) {
        // The output has the given size and starts fully transparent, so everything outside the
        // drawn photo stays clear.
        Bitmap originalWithMask = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalWithMask);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the already drawn photo only where the mask is opaque and scales its alpha
        // by the mask's alpha. This gives the photo the mask's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Reads the persisted index rather than selectedFilter, so the saved file matches what was
        // last chosen in onFilterSelected or restored on load.
        int filter = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("filterPosition", -1);
        if (filter != -1) {
            try {
                FilterRenderer renderer = new FilterRenderer(this);
                renderer.setImage(sourceBitmap);
                renderer.setFilter(filters.get(filter));
                Bitmap bmp = renderer.getFilteredBitmap();
                // Drawing through the view's image matrix carries the user's pan and zoom into the
                // saved pixels. The mask is then drawn unscaled at the origin.
                canvas.drawBitmap(bmp, previewView.getImageMatrix(), null);
                canvas.drawBitmap(previewView.getMaskBitmap(), 0, 0, maskPaint);

                // A filtered result goes to testFilter.png under myImageFilter. An unfiltered one
                // goes to test.png under myImage. Each branch writes only its own key.
                getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                        .putString("myImageFilter", ImageStorage.saveBitmap(originalWithMask, WHITE_SetPicture.this, "testFilter.png")).apply();
                // Returning here keeps the unfiltered branch below from drawing over the result.
                // After an exception, nothing is stored.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            canvas.drawBitmap(sourceBitmap, previewView.getImageMatrix(), null);
            canvas.drawBitmap(previewView.getMaskBitmap(), 0, 0, maskPaint);

            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
                    .putString("myImage", ImageStorage.saveBitmap(originalWithMask, WHITE_SetPicture.this, "test.png")).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream. Neither stream is
        // closed here.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Writes the bitmap to userImage.png off the main thread. The returned path is stored under
     * myImageOriginal, which LoadImageTask decodes as the photo on the next load.
     */
    public class SaveOriginalTask extends AsyncTask<Bitmap, String, String> {
        @Override
        public String doInBackground(Bitmap... params) {
            return ImageStorage.saveBitmap(params[0], WHITE_SetPicture.this, "userImage.png");
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putString("myImageOriginal", s).apply();
        }
    }

    /**
     * Returns the background, possibly blurred, the ticks and hands composite, and the cropped
     * bitmap, in that order. onPostExecute reads positions 0 and 1 by index.
     */
    public class LoadImageTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(Void... params) {

            // With no stored path, the bundled first_image drawable is used as the photo.
            String imagePath = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("myImageOriginal", "noImage");

            if (imagePath.equals("noImage")) {

                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {

                sourceBitmap = BitmapFactory.decodeFile(imagePath);
            }
            // Applies the stored mirror again, because saved originals are never flipped.
            if (mirrored) {
                Matrix matrix = new Matrix();
                matrix.preScale(-1f, 1f);
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            }

            maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);

            // These preferences hold numbers as strings. The defaults are background 2, hands 1
            // and ticks 1, and a value that is not numeric makes Integer.valueOf throw.
            int bgPos = Integer.valueOf(getSharedPreferences("previewBG", Context.MODE_PRIVATE).getString("BG", "2"));
            int handPos = Integer.valueOf(getSharedPreferences("previewHands", Context.MODE_PRIVATE).getString("white_hands", "1"));
            int ticksPos = Integer.valueOf(getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("white_ticks", "1"));

            BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("white_bg" + bgPos, "drawable", getPackageName()));


            Bitmap bg;
            // A position above 10 uses the static CustomBackgrounds.customBackground. Positions 1
            // to 10 index backgroundIds.
            if (bgPos > 10) {
                bg = CustomBackgrounds.customBackground;
            } else {
                bg = BitmapFactory.decodeResource(getResources(), backgroundIds[(bgPos) - 1]);
            }


            // Ticks and hands resources are found by name at runtime. For example, handPos 1 and
            // ticksPos 1 give hands_1_custom and ticks_c1.
            Bitmap ticks = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("ticks_c" + ticksPos, "drawable", getPackageName()));
            Bitmap hands = BitmapFactory.decodeResource(getResources(),
                    getResources().getIdentifier("hands_" + handPos + "_custom", "drawable", getPackageName()));
            float sc = computeScale(bg.getWidth(), bg.getHeight(), screenWidth, screenHeight);
            if (sc != 1) {

                bg = Bitmap.createScaledBitmap(bg, bg.getWidth(), bg.getHeight(), true);
                ticks = Bitmap.createScaledBitmap(ticks, ticks.getWidth(), ticks.getHeight(), true);
                hands = Bitmap.createScaledBitmap(hands, hands.getWidth(), hands.getHeight(), true);
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
            }
            // The composite takes the size of the ticks drawable. Hands are drawn over the ticks
            // at the origin with no scaling.
            Bitmap combined = Bitmap.createBitmap(ticks.getWidth(), ticks.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(combined);

            canvas.drawBitmap(ticks,
                    new Matrix(), null);

            canvas.drawBitmap(hands,
                    new Matrix(), null);

            ArrayList<Bitmap> list = new ArrayList<>();
            // Blur strength comes from the static WHITE_ChooseBackground.blurProgress, and 0 means
            // the background is used as decoded.
            int blurValue = WHITE_ChooseBackground.blurProgress;
            if (blurValue != 0) {
                list.add(applyBackground(bg, blurValue));
            } else {
                list.add(bg);
            }

            list.add(combined);
            list.add(WHITE_CropActivity.croppedBitmap);
            return list;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(final ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);


            // View.setBackground needs API 16, so older devices keep the layout's own background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.setBackground(new BitmapDrawable(bitmaps.get(0)));
            }
            previewImage.setImageBitmap(bitmaps.get(1));




            // The preview view is sized to the mask in pixels and centered, so the mask and the
            // view share a coordinate space.
            previewHeight = maskBitmap.getHeight();
            previewWidth = maskBitmap.getWidth();

            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewView.setLayoutParams(layoutParams);


            previewView.setMaskBitmap(maskBitmap);


            // Restores the last filter on the photo. If that throws, the screen closes through
            // onBackPressed, which still saves.
            int pos = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("filterPosition", -1);
            if (pos != -1) {
                try {
                    FilterRenderer filter = new FilterRenderer(WHITE_SetPicture.this);
                    filter.setImage(sourceBitmap);
                    filter.setFilter(filters.get(pos));
                    previewView.setImageBitmap(filter.getFilteredBitmap());

                    selectedFilter = pos;
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackPressed();
                }
            } else {

                previewView.setImageBitmap(sourceBitmap);
                // No stored filter selects index 0, the plain ImageFilter, so a later mirror click
                // runs an effect-free filter pass.
                selectedFilter = 0;
            }
            // Restores the saved pan and zoom. An empty string is passed when none has been saved.
            previewView.setMatrixFromString(getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("matrix", ""));


            previewImage.setVisibility(View.VISIBLE);
            progressDialog.dismiss();


            // Moves the filter strip down by the preview height, and the listener makes it visible
            // once that move ends.
            filterHolder.animate().translationY(previewHeight).setListener(new ShowFilterListener());
        }

        public class ShowFilterListener extends AnimatorListenerAdapter {
            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                filterHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ApplyFilterTask extends AsyncTask<Integer, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The new message stays on the shared dialog and is used for later shows too.
            progressDialog.setMessage("Applying filter...");
            progressDialog.show();
        }

        @Override
        public Bitmap doInBackground(Integer... params) {
            // Filters start from the current sourceBitmap, so any mirroring done earlier is kept.
            // The index arrives as the first parameter.
            FilterRenderer filter = new FilterRenderer(WHITE_SetPicture.this);
            filter.setImage(sourceBitmap);
            filter.setFilter(filters.get(params[0]));
            return filter.getFilteredBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            previewView.setImageBitmap(bitmap);
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the factor that fits a w by h image to an sw by sh screen. When both sides are
     * larger, or both smaller or equal, the larger ratio is used, so that the image covers the
     * screen. For example, 1080x1920 on 720x1280 gives max(0.667, 0.667) = 0.667. When only one
     * side is larger, the other side's ratio is used. For example, 1200x1800 on 1080x1920 gives
     * 1920 / 1800 ≈ 1.067.
     */
    public final float computeScale(int w, int h, int sw, int sh) {
        if (w >= sw && h >= sh) {
            return Math.max((float) sw / w, (float) sh / h);

        }
        if (w <= sw && h <= sh) {
            return Math.max((float) sw / w, (float) sh / h);
        }
        if (w > sw && h <= sh) {
            return (float) sh / h;
        }

        if (h > sh && w <= sw) {
            return (float) sw / w;
        }
        return 1;


    }

    public final void initTemplates() {
        populateTemplates();
        templateList = findViewById(R.id.templetelist);
        templateAdapter = new TemplateAdapter(this, templates);
        templateList.setAdapter(templateAdapter);
        templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A template is decoded, stored as the new original, shown with a reset transform,
                // and then the whole preview is rebuilt by LoadImageTask.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), templates.get(position).getDrawableId());
                new SaveOriginalTask().execute(bitmap);

                previewView.reset();
                previewView.setImageBitmap(bitmap);

                new SaveOriginalTask().execute(bitmap);

                loadPreviewImage();
            }
        });
    }

    public final void populateTemplates() {

        // List positions match the template list rows, and the click handler reads them by
        // position.
        templates = new ArrayList<>();
        templates.add(new TemplateItem(R.drawable.white_sai1));
        templates.add(new TemplateItem(R.drawable.white_sai2));
        templates.add(new TemplateItem(R.drawable.white_sai3));
        templates.add(new TemplateItem(R.drawable.white_sai4));
        templates.add(new TemplateItem(R.drawable.white_sai5));
        templates.add(new TemplateItem(R.drawable.white_sai6));
        templates.add(new TemplateItem(R.drawable.white_sai7));
        templates.add(new TemplateItem(R.drawable.white_sai8));
        templates.add(new TemplateItem(R.drawable.white_sai9));
        templates.add(new TemplateItem(R.drawable.white_sai10));
    }


    public Bitmap applyBackground(Bitmap image, int value) {
        // The value from blurProgress is passed straight to BitmapFilters.blur as its strength.
        return BitmapFilters.blur(image, value);
    }

    public boolean isOnline() {
        // True when an active network exists and is connected or connecting. False when there is
        // no active network.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public final void loadBannerAd() {
        // A 50 dp banner is added to banner_container. Load errors are only logged, so on failure
        // the container simply stays empty.
        adView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        AdListener adListener = new AdListener() {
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
        adView.setAdListener(adListener);
        adView.loadAd();
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        // After each dismissal this listener loads a new ad, so that another one is ready. The
        // done button replaces it with its own listener.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    public void showAdDialog() {
        // The waiting dialog cannot be cancelled and has a transparent window. It is kept in
        // adDialog so that the delayed runnable and onDestroy can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(WHITE_SetPicture.this);
        View v = getLayoutInflater().inflate(R.layout.white_dialog_ad, null);
        builder.setView(v);
        builder.setCancelable(false);
        GifView gifView = (GifView) v.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = builder.create();
        adDialog.setCancelable(false);
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    public final void openCropper() {
        // The crop screen gets tempFile's path under "image-path". Its result comes back as
        // request 9 and is read from WHITE_CropActivity.croppedBitmap.
        Intent i = new Intent(WHITE_SetPicture.this, WHITE_CropActivity.class);
        i.putExtra("image-path", tempFile.getAbsolutePath());
        startActivityForResult(i, 9);
    }

}
