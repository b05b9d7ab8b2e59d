/*
 * Robolectric tests of the image code: the blur helper, the per-pixel and neighbourhood filters
 * run through FilterRenderer, and saving a bitmap to a file. The inputs are small 20 x 10 bitmaps,
 * either one colour or split into two halves at column 10. This lets flat areas and the single
 * vertical border be checked separately.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BitmapFilters;
import unnamed.BlurFilter;
import unnamed.EmbossFilter;
import unnamed.FilterRenderer;
import unnamed.GrayscaleFilter;
import unnamed.ImageFilter;
import unnamed.ImageStorage;
import unnamed.InvertFilter;
import unnamed.PosterizeFilter;
import unnamed.SaturationFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.SketchFilter;
import unnamed.ToonFilter;
import unnamed.TwoToneFilter;
import unnamed.VignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class ImageLogicTest {
    /**
     * The three channels (200, 100, 50) all differ, so a filter that mixes or swaps channels shows
     * in the result.
     */
    private static final int ORANGE = Color.rgb(200, 100, 50);

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Left half one colour, right half the other. */
    private static Bitmap halves(int left, int right) {
        Bitmap bitmap = filled(left);
        int[] pixels = new int[10 * 10];
        java.util.Arrays.fill(pixels, right);
        // Stride 10 and a start at x = 10 write the right ten columns of all ten rows.
        bitmap.setPixels(pixels, 0, 10, 10, 0, 10, 10);
        return bitmap;
    }

    /**
     * Every filter must keep the size of its input; render checks this before returning the
     * result.
     */
    private static Bitmap render(ImageFilter filter, Bitmap image) {
        FilterRenderer renderer = new FilterRenderer(RuntimeEnvironment.getApplication());
        renderer.setImage(image);
        renderer.setFilter(filter);
        Bitmap result = renderer.getFilteredBitmap();
        assertEquals(image.getWidth(), result.getWidth());
        assertEquals(image.getHeight(), result.getHeight());
        return result;
    }

    @Test
    public void blurMixesColoursAtTheBorderAndLevelZeroChangesNothing() {
        Bitmap image = halves(Color.RED, Color.BLUE);

        Bitmap blurred = BitmapFilters.blur(image, 3);

        int border = blurred.getPixel(9, 5);
        // Pixel 9 is next to the border at column 10, so both colours mix into it; columns 2 and
        // 17 are seven pixels from the border, beyond radius 3, and stay pure.
        assertTrue(Color.red(border) > 60 && Color.blue(border) > 60);
        assertEquals(Color.RED, blurred.getPixel(2, 5));
        assertEquals(Color.BLUE, blurred.getPixel(17, 5));
        // Level 0 returns the very same bitmap instance rather than a copy.
        assertSame(image, BitmapFilters.blur(image, 0));
    }

    @Test
    public void pixelFiltersGiveTheColourTheirNameImplies() {
        Bitmap orange = filled(ORANGE);

        assertEquals(ORANGE, render(new ImageFilter(), orange).getPixel(3, 3));
        // 124 equals 0.299 x 200 + 0.587 x 100 + 0.114 x 50 = 124.2, rounded down.
        assertEquals(Color.rgb(124, 124, 124), render(new GrayscaleFilter(), orange).getPixel(3, 3));
        assertEquals(Color.rgb(165, 147, 114), render(new SepiaFilter(), orange).getPixel(3, 3));
        // The expected result is 255 minus each channel: 55, 155, 205.
        assertEquals(Color.rgb(55, 155, 205), render(new InvertFilter(), orange).getPixel(3, 3));
        assertEquals(ORANGE, render(new SaturationFilter(1), orange).getPixel(3, 3));
        // Factor 1 leaves the colour unchanged; factor 2 drives red and blue to the limits 255 and
        // 0.
        assertEquals(Color.rgb(255, 76, 0), render(new SaturationFilter(2), orange).getPixel(3, 3));
        // Every expected channel is a multiple of 85: 170, 85, 85.
        assertEquals(Color.rgb(170, 85, 85), render(new PosterizeFilter(), orange).getPixel(3, 3));
        // With these arguments, black comes out red and white comes out blue.
        Bitmap twoTone = render(new TwoToneFilter(1, 0, 0, 0, 0, 1), halves(Color.BLACK, Color.WHITE));
        assertEquals(Color.RED, twoTone.getPixel(2, 5));
        assertEquals(Color.BLUE, twoTone.getPixel(17, 5));
    }

    @Test
    public void neighbourFiltersWorkOnEdgesAndKeepFlatAreas() {
        int dark = Color.rgb(50, 50, 50);
        int light = Color.rgb(200, 200, 200);

        Bitmap sketch = render(new SketchFilter(), halves(Color.BLACK, Color.WHITE));
        // Sketch turns the flat black area white and draws black at the border column 9.
        assertEquals(Color.WHITE, sketch.getPixel(2, 5));
        assertEquals(Color.BLACK, sketch.getPixel(9, 5));
        Bitmap toon = render(new ToonFilter(), halves(ORANGE, Color.WHITE));
        // Toon gives flat areas the same colour PosterizeFilter gives and draws a black line at
        // column 10.
        assertEquals(Color.rgb(170, 85, 85), toon.getPixel(2, 5));
        assertEquals(Color.BLACK, toon.getPixel(10, 5));
        Bitmap emboss = render(new EmbossFilter(), halves(light, dark));
        assertEquals(light, emboss.getPixel(2, 5));
        // Emboss and sharpen leave flat areas as they are; at the border, sharpen clips to black
        // on the dark side and to white on the light side.
        assertEquals(Color.BLACK, emboss.getPixel(9, 5));
        Bitmap sharpen = render(new SharpenFilter(), halves(dark, light));
        assertEquals(dark, sharpen.getPixel(2, 5));
        assertEquals(Color.BLACK, sharpen.getPixel(9, 5));
        assertEquals(Color.WHITE, sharpen.getPixel(10, 5));
        // A flat image stays unchanged by blurring, even at corner (0, 0).
        assertEquals(ORANGE, render(new BlurFilter(3), filled(ORANGE)).getPixel(0, 0));
        Bitmap vignette = render(new VignetteFilter(), filled(Color.WHITE));
        // The centre stays near white while the corner drops below 100.
        assertTrue(Color.red(vignette.getPixel(10, 5)) > 250);
        assertTrue(Color.red(vignette.getPixel(0, 0)) < 100);
    }

    @Test
    public void savedBitmapDecodesBackFromItsPath() {
        Bitmap image = halves(Color.RED, Color.BLUE);

        String path = ImageStorage.saveBitmap(image, RuntimeEnvironment.getApplication(), "saved.png");

        Bitmap decoded = BitmapFactory.decodeFile(path);
        // The PNG file decodes back to the same pixels.
        assertTrue(decoded.sameAs(image));
    }
}
