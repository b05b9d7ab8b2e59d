/*
 * Lets the user crop an image read from a file path and returns the crop through a static field.
 * onCreate decodes the file named by the "image-path" extra, resizes it to the screen with
 * scaleToScreen, and shows it in a CropImageView that starts in free-crop mode. Each aspect-ratio
 * row clears every highlight with resetSelection, tints its own icon and label, and sets the crop
 * view's mode. The rotate buttons turn the image 90 degrees either way. Done stores the crop in
 * croppedBitmap, sets RESULT_OK and closes; Cancel and Back close without setting a result.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotor.WhiteClockLiveWallpaper.R;
import com.isseiaoki.simplecropview.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity is the one click listener for every button, and onClick picks the action from the
 * clicked view's id.
 */
public class WHITE_CropActivity extends AppCompatActivity implements View.OnClickListener {


    // Views ///////////////////////////////////////////////////////////////////////////////////////

    public CropImageView cropView;

    /**
     * There is one tappable row per crop choice. Each row pairs with the icon and label of the
     * same suffix below, and those two views are recoloured to show which choice is active.
     */
    public LinearLayout freeLayout;
    public LinearLayout originalLayout;
    public LinearLayout ratio11Layout;
    public LinearLayout ratio34Layout;
    public LinearLayout ratio43Layout;
    public LinearLayout ratio46Layout;
    public LinearLayout ratio64Layout;
    public LinearLayout ratio916Layout;
    public LinearLayout ratio169Layout;

    /**
     * Done and Cancel are layouts, not Buttons, so the whole row takes the tap.
     */
    public LinearLayout doneButton;
    public LinearLayout cancelButton;
    public ImageView rotateLeftButton;
    public ImageView rotateRightButton;

    public ImageView freeIcon;
    public ImageView originalIcon;
    public ImageView ratio11Icon;
    public ImageView ratio34Icon;
    public ImageView ratio43Icon;
    public ImageView ratio46Icon;
    public ImageView ratio64Icon;
    public ImageView ratio916Icon;
    public ImageView ratio169Icon;

    public TextView freeLabel;
    public TextView originalLabel;
    public TextView ratio11Label;
    public TextView ratio34Label;
    public TextView ratio43Label;
    public TextView ratio46Label;
    public TextView ratio64Label;
    public TextView ratio916Label;
    public TextView ratio169Label;


    // Data ////////////////////////////////////////////////////////////////////////////////////////

    public static Bitmap croppedBitmap;
    /**
     * This holds the screen-scaled copy rather than the decoded original, and it is the bitmap the
     * crop view displays.
     */
    public Bitmap sourceBitmap;


    // Lifecycle ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initViews runs, because findViewById finds nothing
        // without it.
        setContentView(R.layout.white_activity_crop);

        // Hide the action bar
        getSupportActionBar().hide();

        // Setup UI
        try {
            // This runs before the bitmap steps because they need cropView to be set.
            initViews();
            // decodeFile returns null for a missing extra or an undecodable file. scaleToScreen
            // then throws on getWidth, and the catch below says so and closes the screen, handing
            // nothing back.
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
            // The scaled result replaces the decoded bitmap in the same field, so the full-size
            // decode is no longer referenced here.
            sourceBitmap = scaleToScreen(sourceBitmap);
            // Only set the image if the crop view has none yet
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(sourceBitmap);
            }

        } catch (Exception | Error e) {
            // Errors are caught as well as exceptions, so an OutOfMemoryError while decoding a
            // large file also ends here instead of crashing the app.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * This only passes through to the base class; the screen keeps no state that needs pausing or
     * resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // Init ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Initialize views.
     */
    public final void initViews() {
        // Crop view
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        // Crop size buttons
        freeLayout = (LinearLayout) findViewById(R.id.lll_free);
        freeLayout.setOnClickListener(this);
        originalLayout = (LinearLayout) findViewById(R.id.lll_Original);
        originalLayout.setOnClickListener(this);
        ratio11Layout = (LinearLayout) findViewById(R.id.lll_1_1);
        ratio11Layout.setOnClickListener(this);
        ratio34Layout = (LinearLayout) findViewById(R.id.lll_3_4);
        ratio34Layout.setOnClickListener(this);
        ratio43Layout = (LinearLayout) findViewById(R.id.lll_4_3);
        ratio43Layout.setOnClickListener(this);
        ratio46Layout = (LinearLayout) findViewById(R.id.lll_4_6);
        ratio46Layout.setOnClickListener(this);
        ratio64Layout = (LinearLayout) findViewById(R.id.lll_6_4);
        ratio64Layout.setOnClickListener(this);
        ratio916Layout = (LinearLayout) findViewById(R.id.lll_9_16);
        ratio916Layout.setOnClickListener(this);
        ratio169Layout = (LinearLayout) findViewById(R.id.lll_16_9);
        ratio169Layout.setOnClickListener(this);
        freeIcon = (ImageView) findViewById(R.id.ll_free);
        originalIcon = (ImageView) findViewById(R.id.ll_Original);
        ratio11Icon = (ImageView) findViewById(R.id.ll_1_1);
        ratio34Icon = (ImageView) findViewById(R.id.ll_3_4);
        ratio43Icon = (ImageView) findViewById(R.id.ll_4_3);
        ratio46Icon = (ImageView) findViewById(R.id.ll_4_6);
        ratio64Icon = (ImageView) findViewById(R.id.ll_6_4);
        ratio916Icon = (ImageView) findViewById(R.id.ll_9_16);
        ratio169Icon = (ImageView) findViewById(R.id.ll_16_9);
        freeLabel = (TextView) findViewById(R.id.tv_free);
        originalLabel = (TextView) findViewById(R.id.tv_Original);
        ratio11Label = (TextView) findViewById(R.id.tv_1_1);
        ratio34Label = (TextView) findViewById(R.id.tv_3_4);
        ratio43Label = (TextView) findViewById(R.id.tv_4_3);
        ratio46Label = (TextView) findViewById(R.id.tv_4_6);
        ratio64Label = (TextView) findViewById(R.id.tv_6_4);
        ratio916Label = (TextView) findViewById(R.id.tv_9_16);
        ratio169Label = (TextView) findViewById(R.id.tv_16_9);


        // The screen starts with Free selected, in the same three steps as the lll_free branch of
        // onClick. The two places set the same state, so a change to one belongs in both.
        resetSelection();
        freeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        freeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
        cropView.setCropMode(CropImageView.CropMode.FREE);
        // Crop control buttons
        doneButton = (LinearLayout) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = (LinearLayout) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (ImageView) findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Resets the selector states.
     */
    public final void resetSelection() {
        // A null filter removes the tint, so each icon shows its drawable's own colours. Every
        // field used here must already be set by initViews, or this throws a NullPointerException;
        // that is why initViews calls it only after all lookups.
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        ratio11Icon.setColorFilter(null);
        ratio34Icon.setColorFilter(null);
        ratio43Icon.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);
        freeLabel.setTextColor(getResources().getColor(R.color.white));
        originalLabel.setTextColor(getResources().getColor(R.color.white));
        ratio11Label.setTextColor(getResources().getColor(R.color.white));
        ratio34Label.setTextColor(getResources().getColor(R.color.white));
        ratio43Label.setTextColor(getResources().getColor(R.color.white));
        ratio46Label.setTextColor(getResources().getColor(R.color.white));
        ratio64Label.setTextColor(getResources().getColor(R.color.white));
        ratio916Label.setTextColor(getResources().getColor(R.color.white));
        ratio169Label.setTextColor(getResources().getColor(R.color.white));
    }


    // Scaling /////////////////////////////////////////////////////////////////////////////////////

    /**
     * Scales the image to screen size while maintaining the aspect ratio.
     *
     * @param bitmap the bitmap to scale
     * @return the scaled bitmap
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        // Get screen dimensions.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The size comes from the whole display in pixels, not from the crop view's on-screen
        // area.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        // Get the dimensions of the bitmap
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        // The two ratios are reciprocals. One feeds the width test and one the height test below,
        // and each is also used to derive the other side.
        float bitmapWidthHeightRatio = bitmapWidth / bitmapHeight;
        float bitmapHeightWidthRatio = bitmapHeight / bitmapWidth;

        // Both sides start at the screen size, and the branch replaces only one of them, so the
        // other side matches the screen exactly. Small images are enlarged as well as large ones
        // shrunk.
        float scaledWidth = screenWidth;
        // Example on a 1080x1920 screen: an 800x1600 bitmap is not wider, and its ratios 0.5 and
        // 2.0 fail both ratio tests. The else branch therefore keeps the height at 1920 and sets
        // the width to 1920 x 0.5 = 960.
        float scaledHeight = screenHeight;
        // Fit the screen width, unless the bitmap is not wider than the screen and is
        // either taller than the screen or of a narrow portrait ratio
        if (bitmapWidth > screenWidth || bitmapHeight <= screenHeight
                && (bitmapWidthHeightRatio > 0.75f || bitmapHeightWidthRatio <= 1.5f)) {
            // Example on a 1080x1920 screen: a 3000x2000 bitmap is wider than the screen, so the
            // height becomes 1080 x 0.667 = 720 and the result is 1080x720. A 500x400 bitmap also
            // lands here, because 400 <= 1920 and 1.25 > 0.75, and it is enlarged to 1080x864.
            scaledHeight = screenWidth * bitmapHeightWidthRatio;
        } else {
            // Fit the screen height
            scaledWidth = screenHeight * bitmapWidthHeightRatio;
        }
        // The (int) casts truncate. A very thin image can round a side to 0, and
        // createScaledBitmap then throws IllegalArgumentException, and onCreate closes the
        // screen.
        return Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, false);
    }


    // Back pressed ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Back finishes without setResult, so the caller receives RESULT_CANCELED, and
        // croppedBitmap keeps whatever it held before.
        super.onBackPressed();
    }


    // Click handler ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        try {
            // Any exception or error thrown by a branch is caught below and ignored, so the screen
            // simply stays as it was.
            switch (view.getId()) {
                case R.id.lll_free:
                    // Every ratio branch follows the same three steps: clear all highlights, tint
                    // this row's icon and label with colorPrimary, then set the crop mode. A new
                    // ratio row needs all three steps plus its lookups in initViews and
                    // resetSelection.
                    resetSelection();
                    freeIcon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    freeLabel.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    resetSelection();
                    originalIcon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    originalLabel.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    resetSelection();
                    ratio11Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio11Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    resetSelection();
                    ratio34Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio34Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    resetSelection();
                    ratio43Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio43Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    resetSelection();
                    ratio46Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio46Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    // 4:6 and 6:4 have no named CropMode here, so they go through setCustomRatio,
                    // which takes width then height; 4:6 is therefore a portrait frame.
                    cropView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    resetSelection();
                    ratio64Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio64Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    resetSelection();
                    ratio916Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio916Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    resetSelection();
                    ratio169Icon.setColorFilter(getResources()
                            .getColor(R.color.colorPrimary));
                    ratio169Label.setTextColor(getResources()
                            .getColor(R.color.colorPrimary));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                // Rotating changes neither the selected ratio nor its highlight.
                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView
                            .RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView
                            .RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonDone:
                    // The crop is handed back in the static croppedBitmap rather than in a result
                    // Intent, so the caller reads the field after RESULT_OK. If getCroppedBitmap
                    // throws, setResult and finish are skipped and the screen stays open.
                    croppedBitmap = cropView.getCroppedBitmap();
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.buttonCancel:
                    // Cancel sets no result, so the caller sees RESULT_CANCELED, and croppedBitmap
                    // is left unchanged.
                    finish();
                    break;
                // Views without a matching id, such as the icons and labels, do nothing when
                // tapped.
                default:
                    break;
            }
        } catch (Exception | Error e) {
        }
    }
}
