/*
 * Lists the filter names as plain white text rows built in code, with no layout file. Each bind
 * sets a new click listener that reports the holder's position at the moment of the tap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The filters of Set Picture by name, one per entry of its initFilters and in that order; a tap
 * hands the position to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    /**
     * Order matters: the index of a name is the position the listener receives.
     */
    public static final String[] NAMES = {"Normal", "Grayscale", "Sepia", "Invert", "Saturation",
            "Sketch", "Blur", "Vignette", "Emboss", "Toon", "Posterize", "Duo 1", "Duo 2", "Duo 3",
            "Duo 4", "Duo 5", "Duo 6", "Duo 7", "Duo 8", "Duo 9", "Sharpen"};
    public Context context;
    public OnFilterSelectedListener listener;

    public FilterAdapter(Context context, OnFilterSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        return new FilterHolder(textView);
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        holder.textView.setText(NAMES[position]);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind, so it stays
                // right after items move. It can be NO_POSITION (-1) between a change and the next
                // layout. The type is always 0, because getItemViewType isn't overridden.
                listener.onFilterSelected(view, holder.getAdapterPosition(), holder.getItemViewType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from NAMES, so adding a name adds a row.
        return NAMES.length;
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FilterHolder(View itemView) {
            super(itemView);
            // The item view is the TextView itself, so the cast holds for every holder made above.
            textView = (TextView) itemView;
        }
    }
}
