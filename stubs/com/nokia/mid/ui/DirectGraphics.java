// Stand-in for the Nokia UI device API's DirectGraphics, which no registry serves.
// This device can't blend: an ARGB colour sets the Graphics to its RGB part.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
    private Graphics graphics;

    DirectGraphics(Graphics g) {
        graphics = g;
    }

    public void setARGBColor(int argb) {
        // Nokia's setARGBColor keeps the alpha; this stub drops it.
        graphics.setColor(argb & 0xFFFFFF);
    }
}
