/*
 * Shows a fixed array of drawables as square tiles in a RecyclerView and frames one of them. The
 * frame is just the tile's background colour showing through its padding. setSelectedPosition
 * moves the frame by rebinding every tile.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.WhiteClockLiveWallpaper.R;

/**
 * A row of pictures, the tick faces unless others are given; the selected one is framed in the
 * primary colour.
 */
public class TickAdapter extends RecyclerView.Adapter<TickAdapter.ImageHolder> {
    public Context context;
    public int[] images;
    /**
     * -1 matches no position, so nothing is framed until a choice is set.
     */
    public int selectedPosition = -1;

    public TickAdapter(Context context) {
        this(context, new int[]{R.drawable.ticks_c1, R.drawable.ticks_c2, R.drawable.ticks_c3,
                R.drawable.ticks_c4, R.drawable.ticks_c5});
    }

    public TickAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding every tile is what clears the old frame as well as drawing the new one.
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Twice the system's app icon size, so the tiles follow the screen density.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 2;
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Padding of a sixteenth of the tile on each side is the width of the frame.
        imageView.setPadding(size / 16, size / 16, size / 16, size / 16);
        imageView.setBackgroundColor(Color.DKGRAY);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.imageView.setImageResource(images[position]);
        // The colour is set on every bind, because recycled holders keep the colour of their last
        // item.
        holder.imageView.setBackgroundColor(position == selectedPosition
                ? context.getResources().getColor(R.color.colorPrimary) : Color.DKGRAY);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
