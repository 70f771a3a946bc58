/*
 * Checks fillTranslucentRect on an image's Graphics: the rectangle lands where the current
 * translation puts it, the translation is left unchanged, and the alpha buffer holds the ARGB
 * colour. On this device, which has no direct alpha, the pixels take the plain RGB colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlphaCanvasTest {
    @BeforeClass
    public static void launch() throws Exception {
        Emulator.launch();
    }

    @Test
    public void translucentRectIsDrawnWithDrawRGBWhereTheTranslationPutsIt() {
        Image image = Image.createImage(10, 10);
        Graphics g = image.getGraphics();
        int[] pixels = new int[100];

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 10, 10);
        g.translate(2, 3);
        AlphaCanvas.fillTranslucentRect(g, 1, 1, 4, 2, 0x123456, 0x80);

        assertEquals(2, g.getTranslateX());
        assertEquals(3, g.getTranslateY());
        assertEquals((0x80 << 24) + 0x123456, AlphaCanvas.alphaBuffer[0]);
        assertFalse(AlphaCanvas.hasDirectAlpha());
        image.getRGB(pixels, 0, 10, 0, 0, 10, 10);
        for (int i = 0; i < 100; i++) {
            // A 4x2 rectangle at (1,1) under a translation of (2,3) covers columns 3 to 6 and rows
            // 4 to 5 of the 10-pixel-wide image.
            boolean inside = i % 10 >= 3 && i % 10 < 7 && i / 10 >= 4 && i / 10 < 6;
            assertEquals("pixel " + i, inside ? 0x123456 : 0xFFFFFF, pixels[i] & 0xFFFFFF);
        }
    }
}
