/*
 * Shows a text entry screen and passes its result back to the game. Ok stores the text in
 * Game.ticket and sets Game.pendingReturn. Any command clears Game.errorCode and returns the
 * display to the full-screen canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputBox extends TextBox implements CommandListener {
    private Command okCommand = new Command("Ok", Command.OK, 1);
    private Command backCommand;

    public InputBox() {
        super("", "", 1000, TextField.ANY);

        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            Game.ticket = getString();
            Game.pendingReturn = true;
        }

        Game.errorCode = 0;
        Game.display.setCurrent(NET_Lizard.canvas);
        NET_Lizard.canvas.setFullScreenMode(true);
        NET_Lizard.canvas.repaint();
    }

    /**
     * Lowers the length cap from the constructor's 1000 to 256 and clears the text for reuse.
     */
    public final void reset() {
        setMaxSize(256);
        setString("");
    }
}
