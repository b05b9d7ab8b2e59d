/*
 * Offers five hand sets and previews the tapped one at once over the user's photo and tick face. A
 * tap reaches selectHands through the ticks screen's tap listener; selectHands saves the choice,
 * rebuilds the preview and then frames the tile. loadPreview reads everything from preferences, so
 * the first preview already shows an earlier choice. No tile is framed until a tap.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.WhiteClockLiveWallpaper.R;

import unnamed.TickAdapter;

/**
 * Screen for choosing the clock hands. The choice is stored as "white_hands" in "previewHands" and
 * selects the drawables hands_N_custom, hour_N, min_N and sec_N.
 */
public class WHITE_ChooseHands extends Activity {
    public RecyclerView handsList;
    public TickAdapter handsAdapter;
    public ImageView previewImage;

    /**
     * Only a plain tap matters here; a long press does nothing.
     */
    public class HandsItemListener implements WHITE_ChooseClockTicks.OnTickClickListener {
        @Override
        public void onItemClick(View view, int position) {
            selectHands(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }

    /**
     * Stores position + 1, so position 0 selects hands_1_custom.
     */
    public final void selectHands(int position) {
        getSharedPreferences("previewHands", MODE_PRIVATE).edit().putString("white_hands", String.valueOf(position + 1)).apply();
        loadPreview();
        handsAdapter.setSelectedPosition(position);
    }

    /**
     * Draws the photo, the ticks and the hands into one preview, as the ticks screen does.
     */
    public final void loadPreview() {
        try {
            SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
            // A stored filterPosition other than the default -1 means a filtered copy exists, so
            // that path wins over the plain photo.
            String imagePath = -1 != pref.getInt("filterPosition", -1) ? pref.getString("myImageFilter", "noImage") : pref.getString("myImage", "noImage");
            // "noImage" is the default when no photo was ever stored, and it falls back to the
            // bundled first_image.
            Bitmap image = imagePath.equals("noImage") ? BitmapFactory.decodeResource(getResources(), R.drawable.first_image) : BitmapFactory.decodeFile(imagePath);
            // Both numbers default to "1" when nothing was stored; a stored value that isn't a
            // number throws NumberFormatException here.
            int ticksNumber = Integer.parseInt(getSharedPreferences("previewTicks", MODE_PRIVATE).getString("white_ticks", "1"));
            int handsNumber = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE).getString("white_hands", "1"));
            // The drawable is looked up by name, so the stored number picks ticks_cN or
            // hands_N_custom; getIdentifier gives 0 when no such name exists.
            Bitmap ticks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticksNumber, "drawable", getPackageName()));
            Bitmap hands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + handsNumber + "_custom", "drawable", getPackageName()));
            // The tick face sets the preview's size; the photo is stretched to fit it, while the
            // hands are drawn unscaled from the corner.
            Bitmap composite = Bitmap.createBitmap(ticks.getWidth(), ticks.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(composite);
            canvas.drawBitmap(Bitmap.createScaledBitmap(image, ticks.getWidth(), ticks.getHeight(), true), 0, 0, null);
            // Drawing order is stacking order: the photo, then the ticks, then the hands on top.
            canvas.drawBitmap(ticks, 0, 0, null);
            canvas.drawBitmap(hands, 0, 0, null);
            previewImage.setImageBitmap(composite);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.white_activity_choose_hands);
        previewImage = findViewById(R.id.imgPreviewHands);
        // There are five hand sets, in the order that selectHands numbers from 1.
        handsAdapter = new TickAdapter(this, new int[]{R.drawable.hands_1_custom, R.drawable.hands_2_custom,
                R.drawable.hands_3_custom, R.drawable.hands_4_custom, R.drawable.hands_5_custom});
        handsList = findViewById(R.id.recyclerChooseHands);
        handsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        handsList.setAdapter(handsAdapter);
        handsList.addOnItemTouchListener(new WHITE_ChooseClockTicks.TickRecyclerTapListener(getApplicationContext(), handsList, new HandsItemListener()));
        // Done and back leave the same way, because the choice was already saved on tap.
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        findViewById(R.id.iv_done).setOnClickListener(leave);
        findViewById(R.id.iv_back).setOnClickListener(leave);
        loadPreview();
    }
}
