/*
 * Scales each pixel's colour by a factor that falls smoothly from 1 towards 0 with the distance
 * from the centre.
 */
package unnamed;

import android.graphics.Color;

/**
 * Darkens the image towards its corners; the middle keeps its colours.
 */
public class VignetteFilter extends ImageFilter {
    @Override
    public int[] filter(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + .5f) / width - .5f, dy = (y + .5f) / height - .5f;
                // Distance is measured in fractions of the width and height, so the fade is an
                // ellipse on a non-square image. The fade starts at 0.3 and is complete at 0.75.
                float t = Math.max(0, Math.min(1, ((float) Math.sqrt(dx * dx + dy * dy) - .3f) / .45f));
                // Smoothstep: a corner lies at about 0.707, which gives t ≈ 0.9, so it keeps under
                // 3% of its colour.
                float keep = 1 - t * t * (3 - 2 * t);
                int color = pixels[y * width + x];
                pixels[y * width + x] = argb(Color.alpha(color), keep * Color.red(color), keep * Color.green(color), keep * Color.blue(color));
            }
        }
        return pixels;
    }
}
