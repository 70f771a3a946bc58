/*
 * Draws rectangles in a colour with a given alpha on a FullCanvas that reports a fixed 320x480
 * size. fillTranslucentRect calls hasDirectAlpha, which tests DirectGraphics once and caches the
 * answer in directAlphaState. When blending works it fills through fillRectDirect. Otherwise it
 * draws a cached ARGB row with drawRGB, or fills opaquely when the display has two or fewer alpha
 * levels.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AlphaCanvas extends FullCanvas {
    /**
     * One row of identical ARGB pixels reused by fillTranslucentRect; its length only grows, and
     * its first entry tells which colour it holds.
     */
    public static int[] alphaBuffer;
    /**
     * Test result: 0 not yet tested, 60 tested without working alpha, 40 alpha confirmed.
     */
    public static int directAlphaState = 0;

    /**
     * Logical height for callers; getScreenHeight returns the device's real value.
     */
    public int getHeight() {
        return 480;
    }
    public final int getScreenHeight() {
        return super.getHeight();
    }

    public int getWidth() {
        return 320;
    }
    public final int getScreenWidth() {
        return super.getWidth();
    }

    public final static int passThrough(int value) {
        return value;
    }

    public void paint(Graphics graphics) {
    }


    // probes once whether DirectGraphics really blends a half-transparent ARGB fill
    public final static boolean hasDirectAlpha() {
        if (directAlphaState == 0) {
            // Setting 60 before the test means any thrown exception, such as a missing DirectUtils
            // class, leaves the answer false for good.
            directAlphaState = 60;

            try {
                Class.forName("com.nokia.mid.ui.DirectUtils");
                Class.forName("com.nokia.mid.ui.DirectGraphics");

                Image image;
                Graphics graphics;

                image = Image.createImage(1, 1);
                graphics = image.getGraphics();
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, 1, 1);
                DirectUtils.getDirectGraphics(graphics).setARGBColor(0x7F000000);
                graphics.fillRect(0, 0, 1, 1);

                int[] pixel = new int[1];
                image.getRGB(pixel, 0, 1, 0, 0, 1, 1);

                // Half-alpha black over white blends to about 128 in the blue channel, so 97 to
                // 159 counts as blended; 0 or 255 means alpha was ignored.
                if ((pixel[0] & 0xFF) > 96 && (pixel[0] & 0xFF) < 160) {
                    directAlphaState = 40;
                }
            } catch (Exception e) {
            }
        }

        if (directAlphaState == 40) {
            return true;
        }

        return false;
    }

    public final static void fillRectDirect(Graphics g, int x, int y, int w, int h, int rgb, int alpha) {
        try {
            int prevColor = g.getColor();
            // Assumes rgb fits in 24 bits, e.g. alpha 0x80 with rgb 0x00FF00 gives 0x8000FF00.
            int alphaRGB = (alpha << 24) + rgb;

            try {
                DirectUtils.getDirectGraphics(g).setARGBColor(alphaRGB);
            } catch (Exception e) {
            }
            g.fillRect(x, y, w, h);
            g.setColor(prevColor);
        } catch (Exception e) {
        }
    }

    public final static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int rgb, int alpha) {
        if (hasDirectAlpha()) {
            fillRectDirect(g, x, y, w, h, rgb, alpha);
            return;
        }

        // Translation is removed so drawRGB gets absolute coordinates, and it is restored at the
        // end.
        int gtX = g.getTranslateX();
        int gtY = g.getTranslateY();
        g.translate(-gtX, -gtY);
        x += gtX;
        y += gtY;

        boolean plainFill = true;
        int sz = 640;

        if (sz < w) {
            sz = w;
        }

        if (alphaBuffer != null) {
            if (sz < alphaBuffer.length) {
                sz = alphaBuffer.length;
            }
        }

        try {
            int a = rgb + (alpha << 24);

            if (Display.getDisplay(NET_Lizard.instance).numAlphaLevels() > 2) {
                if (alphaBuffer == null ||
                    alphaBuffer.length != sz ||
                    alphaBuffer[0] != a) {

                    if (alphaBuffer == null ||
                        alphaBuffer.length != sz) {

                        if (alphaBuffer != null) {
                            alphaBuffer = null;
                        }
                        alphaBuffer = new int[sz];
                    }

                    int[] t = alphaBuffer;
                    for (int i = 0; i < t.length; i++) {
                        t[i] = a;
                    }
                }

                // Scanlength 0 makes each of the h rows read the same first w entries, so one row
                // serves any height.
                g.drawRGB(alphaBuffer, 0, 0, x, y, w, h, true);
                plainFill = false;
            }
        } catch (Exception e) {
        }

        // Reached when the display has two or fewer alpha levels or drawRGB threw; alpha is
        // dropped and rgb is drawn opaque.
        if (plainFill) {
            try {
                int prevColor = g.getColor();
                g.setColor(rgb);

                g.fillRect(x, y, w, h);
                g.setColor(prevColor);
            } catch (Exception e) {
            }
        }

        g.translate(gtX, gtY);
    }
}
