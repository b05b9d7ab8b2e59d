/*
 * Blends linearly between the two colours by each pixel's brightness, keeping alpha.
 */
package unnamed;

import android.graphics.Color;

/**
 * Maps the image to two colours, given as red, green and blue from 0 to 1: dark tones go to the first and light tones to the second, with the ones between mixed.
 */
public class TwoToneFilter extends ImageFilter {
    public float[] first;
    public float[] second;

    public TwoToneFilter(float red1, float green1, float blue1, float red2, float green2, float blue2) {
        first = new float[]{red1, green1, blue1};
        second = new float[]{red2, green2, blue2};
    }

    @Override
    public int filterPixel(int color) {
        // t is the brightness scaled to 0..1. With black (0, 0, 0) and yellow (1, 1, 0), a grey of
        // 128 gives t ≈ 0.5 and a colour of about 128, 128, 0.
        float t = luminance(color) / 255f;
        return argb(Color.alpha(color), 255 * (first[0] + t * (second[0] - first[0])),
                255 * (first[1] + t * (second[1] - first[1])), 255 * (first[2] + t * (second[2] - first[2])));
    }
}
