/*
 * Feeds a list of TemplateItem drawables to an AdapterView, one ImageView per item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each template photo of Set Picture's template bar, as tall as the bar.
 */
public class TemplateAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<TemplateItem> templates;

    public TemplateAdapter(Context context, ArrayList<TemplateItem> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, since a TemplateItem has no id of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only the image is swapped. The cast holds because
        // this adapter only ever makes ImageViews.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        // Keeps the photo's aspect ratio, so the width follows the bar's height.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(templates.get(position).getDrawableId());
        return imageView;
    }
}
