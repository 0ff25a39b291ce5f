/*
 * Renders a VisualizerVolume into a bitmap under Robolectric's native graphics, then checks that
 * it keeps only as many amplitudes as its width holds, with the newest drawn at the right edge.
 */
package com.pritetor.auravoicerecorderpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerVolumeTest {

    @Test
    public void drawsTheNewestAmplitudeAtTheRightAndDropsTheOldestOnceTheWidthIsFull() {
        VisualizerVolume visualizer = new VisualizerVolume(RuntimeEnvironment.getApplication(), null);
        visualizer.layout(0, 0, 10, 20); // room for five lines of two pixels
        // Six values go into five slots, so the first 32767 should be dropped, leaving 0, 0, 0, 0,
        // 32767.
        for (int amplitude : new int[]{32767, 0, 0, 0, 0, 32767}) {
            visualizer.addAmplitude(amplitude);
        }
        Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        visualizer.draw(new Canvas(bitmap));

        assertEquals(5, visualizer.amplitudes.size());
        assertNotEquals(0, bitmap.getPixel(9, 0)); // the newest, full height
        assertNotEquals(0, bitmap.getPixel(8, 19));
        // Column 1 falls in the oldest remaining slot, a zero; a kept first 32767 would paint it.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 0)); // silence draws nothing
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(7, 0));
    }
}
