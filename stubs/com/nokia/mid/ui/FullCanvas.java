// Stand-in for the Nokia UI device API's FullCanvas, which no registry serves:
// a Canvas that is full screen from its constructor.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
