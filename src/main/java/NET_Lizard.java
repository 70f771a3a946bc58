/*
 * Serves as the MIDlet entry point: the first startApp stores itself and the Display in statics,
 * creates the Game canvas and shows it. Later calls, as after a pause, do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class NET_Lizard extends MIDlet {
    public static NET_Lizard instance;
    public static Game canvas;

    public final void startApp() {
        if (instance == null) {
            instance = this;
            Game.display = Display.getDisplay(this);
            canvas = new Game();
            Game.display.setCurrent(canvas);
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        Game.networkBusy = false;
    }
}
