/*
 * Boots the MIDlet in a headless MicroEmulator from a temporary JAD whose Bridge-Host and
 * Bridge-Port point at a loopback server socket, then waits until the Game canvas is shown. A
 * later launch returns at once, so test classes share one emulator and one game. The helpers drive
 * that emulator as a user would: they press keys by game action, fire soft-key commands by type
 * and poll for a condition within a bounded time.
 */
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Starts the real MIDlet headless once per test JVM, its bridge at a server socket of the tests' own.
public final class Emulator {
    public static ServerSocket bridge;

    public static synchronized void launch() throws Exception {
        if (bridge != null) {
            return;
        }
        // Port 0 takes a free port, which the JAD then names, and the socket is bound to loopback
        // with a backlog of 1.
        bridge = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        File jad = File.createTempFile("NET_Lizard", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: NET_Lizard,,NET_Lizard\nBridge-Host: 127.0.0.1\nBridge-Port: " + bridge.getLocalPort()
            + "\nTest-List: a;b;;\n");
        w.close();
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "NET_Lizard"});
        waitFor(() -> Game.display != null && Game.display.getCurrent() == NET_Lizard.canvas);
        // Pending repaints are served before any test runs, so the first frame has been drawn.
        NET_Lizard.canvas.serviceRepaints();
    }

    public static String[] responseLines() throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/test/resources/responses.txt")), "UTF-8").split("\n");
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(NET_Lizard.instance).getDisplayAccess();
    }

    public static void press(int gameAction) {
        display().keyPressed(NET_Lizard.canvas.getKeyCode(gameAction));
    }

    // fires the shown screen's command of this type, as the phone's soft key does
    public static void command(int type) {
        for (Object c : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) c).getCommand();
            if (command.getCommandType() == type) {
                // Every command of the type fires, not only the first one found.
                display().commandAction(command, display().getCurrent());
            }
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up without failing after 100 tries of 50 ms, about 5 seconds, so callers
        // assert the condition afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
