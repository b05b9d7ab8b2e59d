/*
 * A centre weight of 5 less four neighbours sums to 1, so flat areas stay as they are.
 */
package unnamed;

/**
 * Sharpens the image by strengthening each pixel against its neighbours.
 */
public class SharpenFilter extends ImageFilter {
    @Override
    public int[] filter(int[] pixels, int width, int height) {
        return convolve(pixels, width, height, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0});
    }
}
