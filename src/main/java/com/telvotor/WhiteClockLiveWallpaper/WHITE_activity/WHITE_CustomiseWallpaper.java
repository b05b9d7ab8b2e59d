/*
 * Runs the wallpaper customisation screen. onCreate loads any saved background picture into a
 * shared static bitmap, opens the app's preferences, starts banner and interstitial ads, and then
 * wires seven image buttons to onClick. Taps on the background and clock-back buttons may first
 * show a waiting dialog and an interstitial ad before their chooser screens open, while the other
 * buttons open their screens directly. Set Picture asks for storage access, and a grant reported
 * to onRequestPermissionsResult opens the picture screen. Live preview needs the firstRun flag
 * that Set Picture clears, and it writes a default clock position while firstRun1 is still set.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.telvotor.WhiteClockLiveWallpaper.R;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils.WHITE_MyWallpaper;

import lal.adhish.gifprogressbar.GifView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import unnamed.CustomBackgrounds;

public class WHITE_CustomiseWallpaper extends Activity implements View.OnClickListener {
    public ImageView backgroundButton;
    public ImageView pictureButton;
    public ImageView backButton;
    public ImageView livePreviewButton;
    public ImageView clockPositionButton;
    public ImageView clockHandsButton;
    public ImageView clockBackButton;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Both storage permissions are requested together as one pair in this order, and
     * onRequestPermissionsResult reads grantResults[0] and grantResults[1] against that order.
     */
    public static String[] storagePermissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Never assigned, so it keeps Java's default of 0; both request sites and the result check use
     * this same value.
     */
    public static int permissionRequestCode;
    /**
     * onClick calls isAdLoaded on it without a null check, so it must be created in onCreate
     * before bindViews attaches the click listeners.
     */
    public InterstitialAd interstitialAd;
    public AdView bannerAdView;
    public LinearLayout bannerBottomLayout;
    @SuppressLint("WrongViewCast")
    public final void bindViews() {
        Typeface.createFromAsset(getAssets(), "font.ttf");
        this.backgroundButton = findViewById(R.id.btnSetBackground);
        this.backgroundButton.setOnClickListener(this);
        this.clockBackButton = findViewById(R.id.btnSetClockBack);
        this.clockBackButton.setOnClickListener(this);
        this.clockHandsButton = findViewById(R.id.btnSetClockHands);
        this.clockHandsButton.setOnClickListener(this);
        this.pictureButton = findViewById(R.id.btnSetPicture);
        this.pictureButton.setOnClickListener(this);
        this.livePreviewButton = findViewById(R.id.btnLivePreview);
        this.livePreviewButton.setOnClickListener(this);
        this.clockPositionButton = findViewById(R.id.btnSetClockPosition);
        this.clockPositionButton.setOnClickListener(this);
        this.backButton = findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
    }
    /**
     * Returns false when getActiveNetworkInfo gives null because no network is active; a network
     * that is still connecting counts as available.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    public final void loadBannerAd() {
        // The banner view is added to its container before loading, so it appears in place once
        // filled. Load errors are only logged with message and code, and the other callbacks do
        // nothing.
        this.bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAdView);
        this.bannerAdView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.bannerAdView.loadAd();
    }
    public final void loadInterstitialAd() {
        // Loading starts at once so an ad may be ready by the time a button is tapped; onClick
        // only shows it when isAdLoaded reports true.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            // Requests a fresh ad as soon as one closes, so a later tap can find isAdLoaded true
            // again. This only runs while this listener is installed; onClick swaps in its own.
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.loadAd();
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
    /**
     * Ok in the rationale dialog sends the same request for both permissions with the same code,
     * so its answer also arrives in onRequestPermissionsResult.
     */
    public class RetryPermissionListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            ActivityCompat.requestPermissions(WHITE_CustomiseWallpaper.this, storagePermissions, permissionRequestCode);
        }
    }
    public final void checkStoragePermissions() {
        // If the system says a rationale should be shown for either permission, the dialog appears
        // first and the request waits for Ok; otherwise the request goes out at once. Either way
        // the outcome is handled in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(WHITE_CustomiseWallpaper.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(WHITE_CustomiseWallpaper.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WHITE_CustomiseWallpaper.this);
            builder.setTitle(getString(R.string.permission_have_to));
            builder.setPositiveButton("Ok", new RetryPermissionListener());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        ActivityCompat.requestPermissions(WHITE_CustomiseWallpaper.this, storagePermissions, permissionRequestCode);
    }
    /**
     * Holds only the most recent waiting dialog; the delayed runnables and onDestroy dismiss
     * whatever this points to.
     */
    public AlertDialog adDialog;
    /**
     * Built together with the activity, so its runnables run on the thread that created it.
     * onDestroy removes any that are still pending.
     */
    public Handler adHandler = new Handler();
    /**
     * Each call builds a new non-cancelable dialog and replaces adDialog. Back cannot close it;
     * only the delayed runnable in onClick, or onDestroy, dismisses it. The transparent window
     * background leaves only the inflated GIF layout visible.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.white_dialog_ad, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        this.adDialog = builder.create();
        this.adDialog.setCancelable(false);
        this.adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.adDialog.show();
    }
    @Override
    public void onBackPressed() {
        // The on-screen back arrow also routes here, so the arrow and the hardware key leave this
        // screen the same way.
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        // The outer switch handles the back arrow and live preview itself. Every other id falls to
        // default and is matched in the nested switches below.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                switch (view.getId()) {
                    case R.id.btnSetBackground:
                        // With no ad ready, the chooser opens at once, with no dialog and no
                        // delay.
                        if (!interstitialAd.isAdLoaded()) {
                            startActivity(new Intent(this, WHITE_ChooseBackground.class));
                            return;
                        }
                        showAdDialog();
                        // After 3000 ms the runnable chooses between showing the ad and opening
                        // the chooser, and the dialog covers the wait.
                        adHandler.postDelayed(new Runnable() {
                            public void run() {
                                // The ad is checked again after the wait because its loaded state
                                // can change in those three seconds. When it still holds the ad is
                                // shown; otherwise the chooser opens at once. Either way the
                                // dialog is dismissed.
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    // Installing this listener replaces the one from
                                    // loadInterstitialAd, so closing the ad now opens the chooser
                                    // and no new ad is requested.
                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                        public void onAdClicked(Ad ad) {
                                        }

                                        public void onAdLoaded(Ad ad) {
                                        }

                                        public void onError(Ad ad, AdError adError) {
                                        }

                                        public void onInterstitialDismissed(Ad ad) {
                                            WHITE_CustomiseWallpaper.this.startActivity(new Intent(WHITE_CustomiseWallpaper.this.getApplicationContext(), WHITE_ChooseBackground.class));
                                        }

                                        public void onInterstitialDisplayed(Ad ad) {
                                        }

                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    });
                                    // The waiting dialog closes first and then the ad takes the
                                    // screen; the chooser opens only when the ad is dismissed.
                                    WHITE_CustomiseWallpaper.this.adDialog.dismiss();
                                    interstitialAd.show();
                                } else {
                                    WHITE_CustomiseWallpaper.this.adDialog.dismiss();
                                    WHITE_CustomiseWallpaper.this.startActivity(new Intent(WHITE_CustomiseWallpaper.this, WHITE_ChooseBackground.class));
                                }
                            }
                        }, 3000);
                        return;
                    default:
                        switch (view.getId()) {
                                case R.id.btnSetClockBack:
                                    // Follows the same ad flow as the background button but leads
                                    // to the clock ticks chooser.
                                    if (!interstitialAd.isAdLoaded()) {
                                        startActivity(new Intent(this, WHITE_ChooseClockTicks.class));
                                        return;
                                    } else {
                                        showAdDialog();
                                        adHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                                    interstitialAd.setAdListener(new InterstitialAdListener() {
                                                        public void onAdClicked(Ad ad) {
                                                        }

                                                        public void onAdLoaded(Ad ad) {
                                                        }

                                                        public void onError(Ad ad, AdError adError) {
                                                        }

                                                        public void onInterstitialDismissed(Ad ad) {
                                                            WHITE_CustomiseWallpaper.this.startActivity(new Intent(WHITE_CustomiseWallpaper.this.getApplicationContext(), WHITE_ChooseClockTicks.class));
                                                        }

                                                        public void onInterstitialDisplayed(Ad ad) {
                                                        }

                                                        public void onLoggingImpression(Ad ad) {
                                                        }
                                                    });
                                                    WHITE_CustomiseWallpaper.this.adDialog.dismiss();
                                                    interstitialAd.show();
                                                } else {
                                                    WHITE_CustomiseWallpaper.this.adDialog.dismiss();
                                                    WHITE_CustomiseWallpaper.this.startActivity(new Intent(WHITE_CustomiseWallpaper.this, WHITE_ChooseClockTicks.class));
                                                }
                                            }
                                        }, 3000);
                                        return;
                                    }
                                case R.id.btnSetClockHands:
                                    startActivity(new Intent(this, WHITE_ChooseHands.class));
                                    // This break leaves the nested switch and then reaches the
                                    // outer break, which ends onClick.
                                    break;
                                case R.id.btnSetClockPosition:
                                    // Clearing firstRun1 records that the position screen was
                                    // opened, so live preview stops writing the default X and Y.
                                    // commit writes synchronously, so the flag is stored before
                                    // the screen starts.
                                    this.prefsEditor = this.preferences.edit();
                                    this.prefsEditor.putBoolean("firstRun1", false);
                                    this.prefsEditor.commit();
                                    startActivity(new Intent(this, WHITE_ClockPosition.class));
                                    break;
                                case R.id.btnSetPicture:
                                    // firstRun is cleared as soon as the request starts, whatever
                                    // the user then answers, so live preview is unlocked either
                                    // way. The picture screen itself opens only from
                                    // onRequestPermissionsResult.
                                    checkStoragePermissions();
                                    this.prefsEditor = this.preferences.edit();
                                    this.prefsEditor.putBoolean("firstRun", false);
                                    this.prefsEditor.commit();
                                    return;
                            }
                }
                break;
            case R.id.btnLivePreview:
                // A flag that was never written reads as true, so on a fresh install live preview
                // only shows this toast until Set Picture has been tapped.
                if (this.preferences.getBoolean("firstRun", true)) {
                    Toast.makeText(this, "Set Picture First", Toast.LENGTH_SHORT).show();
                } else {
                    // firstRun1 still being true means the position screen was never opened, so X
                    // and Y in MY_PREF are seeded before the wallpaper is launched.
                    if (this.preferences.getBoolean("firstRun1", true)) {
                        // Default clock position until the user picks one
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("X", 120).apply();
                        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("Y", 400).apply();
                        try {
                            // From API 16 the change-live-wallpaper action is tried, with this
                            // app's wallpaper service as its component extra, to open that
                            // wallpaper's preview directly. If no activity handles it, the generic
                            // live wallpaper chooser is tried, and if that is missing too the
                            // error is only printed. Below API 16 only the chooser is used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                                try {
                                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, WHITE_MyWallpaper.class));
                                    // type is set to "0" before every launch in every branch, so
                                    // the value is stored whichever screen opens.
                                    getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                    startActivity(intent);
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        Intent intent2 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                        startActivity(intent2);
                                        return;
                                    } catch (ActivityNotFoundException e2) {
                                        e2.printStackTrace();
                                        return;
                                    }
                                }
                            }
                            Intent intent3 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                            startActivity(intent3);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Intent intent3 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                            getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                            startActivity(intent3);
                            return;
                        }
                    }
                    // Uses the same launch sequence as above but writes no default position,
                    // because one was already chosen on the position screen.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent intent4 = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                            try {
                                intent4.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, WHITE_MyWallpaper.class));
                                getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                startActivity(intent4);
                                return;
                            } catch (ActivityNotFoundException e6) {
                                try {
                                    Intent intent5 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                                    getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                                    startActivity(intent5);
                                    return;
                                } catch (ActivityNotFoundException e7) {
                                    e7.printStackTrace();
                                    return;
                                }
                            }
                        }
                        Intent intent5 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent5);
                    } catch (ActivityNotFoundException e6) {
                        Intent intent6 = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent6);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.white_activity_customise_wallpaper);
        this.bannerBottomLayout = findViewById(R.id.baannnerbottom);
        // The banner is only requested when a connection exists or is being set up. Otherwise its
        // bar is hidden with GONE instead of VISIBLE.
        if (isNetworkAvailable()) {
            // The bar is made visible only after the banner has been added and its load requested.
            loadBannerAd();
            this.bannerBottomLayout.setVisibility(View.VISIBLE);
        } else {
            this.bannerBottomLayout.setVisibility(View.GONE);
        }
        // When no image was saved, the lookup returns its empty default and the static bitmap is
        // left as it is.
        String imageData = PreferenceManager.getDefaultSharedPreferences(this).getString("image_data", "");
        if (!imageData.equalsIgnoreCase("")) {
            // The picture is stored as Base64 text. Decoding it to bytes and then to a bitmap puts
            // it in a static field that other classes can read; decodeByteArray gives null when
            // the bytes are not a valid image.
            byte[] imageBytes = Base64.decode(imageData, Base64.DEFAULT);
            CustomBackgrounds.customBackground = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }
        // Created before bindViews, so onClick can query it from the first tap on.
        loadInterstitialAd();

        // Holds the firstRun and firstRun1 flags. It must be set before bindViews, because onClick
        // reads it on any tap.
        this.preferences = getSharedPreferences("com.myAppName", MODE_PRIVATE);
        getSharedPreferences("mypref", MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED) {
                PermissionChecker.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
            }
        }
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending ad wait is dropped with its dialog, so neither outlives this screen.
        adHandler.removeCallbacksAndMessages(null);
        if (adDialog != null) {
            adDialog.dismiss();
        }
        // The banner exists only if a network was available in onCreate, hence the null check; the
        // interstitial is released as well.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Assigned in onCreate; until then it is null, which is why onCreate sets it before any button
     * can be tapped.
     */
    public SharedPreferences preferences = null;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Backs the Ok button shown after a denial. It only closes the dialog and re-requests nothing.
     */
    public class CancelDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: results [GRANTED, GRANTED] pass the first test and open the picture screen.
        // With [GRANTED, DENIED] one entry is denied, so the else-if runs. An empty array passes
        // the first test but fails the length check, so nothing is done.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length != 2 || (grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED)) {
                if (grantResults.length == 2) {
                    // Because the outer test already required both entries to be other than
                    // denied, reaching here with two results means both were granted.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Log.v("PERMISSION_TEST", "wams instantiate 1");
                        startActivity(new Intent(this, WHITE_SetPicture.class));
                    }
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                // Reached after a denial, but only when the system reports that no rationale
                // should be shown for either permission; otherwise the denial passes with no
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_have_to));
                builder.setPositiveButton("Ok", new CancelDialogListener());
                builder.create().show();
            }
        }
    }
}
