/*
 * The kernel's weights sum to 1, so flat areas keep their colour and only edges turn lighter or
 * darker.
 */
package unnamed;

/**
 * Raises the edges of the image as if pressed into metal: light on one side, dark on the other.
 */
public class EmbossFilter extends ImageFilter {
    @Override
    public int[] filter(int[] pixels, int width, int height) {
        return convolve(pixels, width, height, new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2});
    }
}
