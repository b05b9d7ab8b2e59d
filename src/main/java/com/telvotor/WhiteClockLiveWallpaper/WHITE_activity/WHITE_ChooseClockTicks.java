/*
 * Lets the user pick a tick style from a horizontal list and redraws the same kind of preview as
 * WHITE_ChooseBackground after each choice. A tap goes through TickRecyclerTapListener and
 * TickItemListener to selectTick, which stores the tick number in the "previewTicks" preferences.
 * loadPreview then rebuilds everything from preferences shared with the background screen, plus
 * its static blurProgress and CustomBackgrounds.customBackground. OnTickClickListener, declared
 * here, is the callback interface used by both screens' tap listeners. Any exception or
 * out-of-memory error while building the preview shows a toast and closes the screen.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

import unnamed.BitmapFilters;
import unnamed.CustomBackgrounds;
import unnamed.TickAdapter;

public class WHITE_ChooseClockTicks extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public LinearLayout bannerContainer;
    public AdView bannerAd;

    public int selectedPosition = 0;
    public RecyclerView ticksList;
    public ImageView doneButton;
    public ImageView ticksImage;
    /**
     * Same mapping as on the background screen: BG number minus one, so BG 5 gives watch_bg_5.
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
    public Bitmap selectedBitmap;
    public Bitmap compositeBitmap;
    public TickAdapter ticksAdapter;
    public ImageView previewImage;


    /**
     * Same tap rule as WHITE_ChooseBackground's listener. With ADT 1 and selectedPosition 0, a tap
     * on 0 is ignored and a tap on 2 calls selectTick(1), which stores "2". onCreate resets ADT to
     * "0", so taps normally map straight through.
     */
    public class TickItemListener implements OnTickClickListener {

        @Override
        public void onItemClick(View view, int position) {
            if (Integer.parseInt(getSharedPreferences("native", MODE_PRIVATE).getString("ADT", "0")) != 1) {
                WHITE_ChooseClockTicks.this.selectTick(position);
            } else if (position != WHITE_ChooseClockTicks.this.selectedPosition) {
                Log.e("TAG", String.valueOf(position) + " TICK");
                if (position < WHITE_ChooseClockTicks.this.selectedPosition) {
                    WHITE_ChooseClockTicks.this.selectTick(position);
                } else {
                    WHITE_ChooseClockTicks.this.selectTick(position - 1);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }


    /**
     * Stores position plus one, so position 0 saves "1" and the preview loads ticks_c1. The
     * preference is written before loadPreview because loadPreview reads it back; the adapter
     * highlight moves last.
     */
    public final void selectTick(int position) {
        WHITE_ChooseClockTicks.this.getSharedPreferences("previewTicks", MODE_PRIVATE).edit().putString("white_ticks", String.valueOf(position + 1)).apply();
        loadPreview();

        this.ticksAdapter.setSelectedPosition(position);
    }

    /**
     * Layers are drawn as in WHITE_ChooseBackground.loadPreview, with three differences: the
     * composite takes the ticks image's own size and selectedBitmap's config, the background view
     * applies blurProgress, and any failure ends the activity.
     */
    @SuppressLint("WrongConstant")
    public final void loadPreview() {
        try {


            // A filterPosition other than -1 selects the filtered photo path; "noImage" is the
            // default for a missing key.
            String selectedImagePath = -1 != getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("filterPosition", -1) ? getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImageFilter", "noImage") : getSharedPreferences("MY_PREF", MODE_PRIVATE).getString("myImage", "noImage");

            Bitmap selectedImg;
            if (selectedImagePath.equals("noImage")) {
                selectedImg = BitmapFactory.decodeResource(getResources(), R.drawable.first_image);
            } else {
                // There is no null fallback here: an undecodable path leaves selectedImg null,
                // createScaledBitmap below throws, and the catch closes the screen.
                selectedImg = BitmapFactory.decodeFile(selectedImagePath);
            }
            int ticksNumber = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("white_ticks", "1"));
            // Defaults to "2", which is watch_bg_2; numbers above 10 mean the cropped custom
            // background.
            int bgNumber = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "2"));
            int bgIndex = bgNumber - 1;


            Log.e("data", String.valueOf(bgNumber));
            // Numbers above 10 stand for the cropped custom background
            if (bgNumber > 10) {
                selectedBitmap = CustomBackgrounds.customBackground;

            } else {
                selectedBitmap = BitmapFactory.decodeResource(getResources(), backgroundResIds[bgIndex]);
            }


            // The blur chosen on the background screen carries over through the static
            // blurProgress; 0 shows the background unblurred.
            if (WHITE_ChooseBackground.blurProgress != 0) {
                Bitmap blurred = blurBitmap(selectedBitmap, WHITE_ChooseBackground.blurProgress);
                ticksImage.setImageBitmap(blurred);
            } else {
                ticksImage.setImageBitmap(selectedBitmap);
            }


            int bgNumberAlt = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE).getString("BG", "1"));
            // Defaults to "1", which loads hands_1_custom.
            int handsNumber = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("white_hands", "1"));

            Bitmap background = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bgNumberAlt, "drawable", getPackageName()));
            Bitmap ticks_bitm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksNumber, "drawable", getPackageName()));
            Bitmap hands_bitm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsNumber + "_custom", "drawable", getPackageName()));

            // Stretches the photo to the ticks size so the layers line up from the origin.
            Bitmap background_edit_bitmap = Bitmap.createScaledBitmap(selectedImg, ticks_bitm.getWidth(), ticks_bitm.getHeight(), true);


            // Sized to the ticks drawable, not to a fixed 500 by 500, and using selectedBitmap's
            // pixel config.
            this.compositeBitmap = Bitmap.createBitmap(ticks_bitm.getWidth(), ticks_bitm.getHeight(), selectedBitmap.getConfig());
            Canvas canvas_1 = new Canvas(this.compositeBitmap);


            // Drawn bottom to top: photo, ticks, then hands, each with an identity matrix.
            canvas_1.drawBitmap(background_edit_bitmap, new Matrix(), null);
            canvas_1.drawBitmap(ticks_bitm, new Matrix(), null);
            canvas_1.drawBitmap(hands_bitm, new Matrix(), null);
            this.previewImage.setImageBitmap(this.compositeBitmap);


            if (background != null) {
                background.recycle();
            }

            // Only drawing inputs are recycled. selectedBitmap and compositeBitmap stay alive
            // because ImageViews show them, and selectedBitmap may be the shared custom
            // background.
            if (background_edit_bitmap != null) {
                background_edit_bitmap.recycle();
            }
            if (ticks_bitm != null) {
                ticks_bitm.recycle();
            }
            if (hands_bitm != null) {
                hands_bitm.recycle();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public Bitmap blurBitmap(Bitmap bitmapToBlur, int blurRadius) {

        // Uses the static blurProgress from the background screen as the radius.
        return BitmapFilters.blur(bitmapToBlur, blurRadius);
    }


    public boolean isNetworkAvailable() {
        // True when an active network exists and is connected or connecting; it decides whether
        // the banner is loaded.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public final void loadBannerAd() {
        // Builds a 50dp-high banner from R.string.banner_fb, adds it to banner_container and
        // starts loading. Errors are only logged.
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
        // Creates the interstitial and starts loading it; the listener reloads it after every
        // dismissal.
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
                // Reloads after each dismissal so a later show has an ad ready.
                interstitialAd.loadAd();

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        };
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each view must be bound before loadPreview, which writes into ticksImage and
        // previewImage.
        setContentView(R.layout.white_activity_choose_clock_ticks);

        bannerContainer = (LinearLayout) findViewById(R.id.baannnerbottom);
        // Banner is loaded and shown only when a network is up.
        if (isNetworkAvailable()) {
            loadBannerAd();
            bannerContainer.setVisibility(View.VISIBLE);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        loadInterstitialAd();
        // The layout has its own done and back buttons, so the AppCompat action bar is hidden.
        getSupportActionBar().hide();
        ticksImage = (ImageView) findViewById(R.id.imgticks);
        // Resets ADT to "0" in the same "native" file that WHITE_ChooseBackground reads, so on
        // both screens taps map to positions one to one while it stays 0.
        getSharedPreferences("native", MODE_PRIVATE).edit().putString("ADT", "0").apply();


        this.ticksAdapter = new TickAdapter(this);
        this.ticksList = (RecyclerView) findViewById(R.id.recyclerChooseTicks);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.ticksList.setLayoutManager(layoutManager);
        this.ticksList.setAdapter(this.ticksAdapter);
        // Taps reach selectTick through TickRecyclerTapListener and TickItemListener.
        this.ticksList.addOnItemTouchListener(new TickRecyclerTapListener(getApplicationContext(), this.ticksList, new TickItemListener()));
        this.previewImage = (ImageView) findViewById(R.id.imgPreviewTicks);
        this.doneButton = (ImageView) findViewById(R.id.iv_done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // Runs after ticksImage and previewImage are bound, since loadPreview writes into both.
        loadPreview();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Same as WHITE_ChooseBackground.RecyclerTapListener. It feeds touches over a child to a
     * gesture detector and reports a tap only on a single-tap up. It returns false so scrolling
     * still works.
     */
    public static
    class TickRecyclerTapListener implements RecyclerView.OnItemTouchListener {
        public GestureDetector gestureDetector;
        public OnTickClickListener tickListener;

        public TickRecyclerTapListener(final Context context, final RecyclerView recyclerView, OnTickClickListener listener) {
            this.tickListener = listener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true is what makes gestureDetector.onTouchEvent report a completed
                    // single tap.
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
            // The short-circuit keeps events over no child, or with no listener, away from the
            // detector.
            if (!(child == null || this.tickListener == null || !this.gestureDetector.onTouchEvent(e))) {
                this.tickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }
    }

    /**
     * Callback for item taps from the tap listeners on both screens; position is the adapter
     * position of the touched child.
     */
    public interface OnTickClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed only if they were created; the banner exists only when a network was
        // up in onCreate.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
