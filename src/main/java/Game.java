/*
 * Shows a two-entry menu on a translucent panel, lets the user enter a ticket or ask for an SMS
 * purchase code, and displays the bridge's answer. The constructor connects a SocketBridge unless
 * the Bridge-Host property is empty, which turns on test mode, then starts a polling thread. Key
 * presses move the selection, open the ticket input box or build the SMS line. The background
 * thread sends a queued ticket once pendingReturn is set and moves each arrived message into
 * answer, then repaints. The threads and the other classes share state through these public static
 * fields.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Game extends AlphaCanvas implements Runnable {
    public static Display display;
    public static String ticket;
    public static boolean pendingReturn;
    public static boolean networkBusy;
    public static boolean testMode;
    public static boolean ready;
    public static int errorCode;

    public static SocketBridge bridge;
    public static InputBox inputBox;
    public static ListEntry[] menu;
    public static int selected = 0;
    public static String answer = "";
    public static String sms = "";

    public Game() {
        String host = StringUtils.getAppProperty(NET_Lizard.instance, "Bridge-Host");
        // With an empty host no connection is opened, but the bridge object is still created
        // because run sends through it either way.
        testMode = host.length() == 0;

        bridge = SocketBridge.create();
        if (!testMode) {
            bridge.connect(host, Integer.parseInt(StringUtils.getAppProperty(NET_Lizard.instance, "Bridge-Port")));
        }

        inputBox = new InputBox();
        menu = new ListEntry[] {new ListEntry(0, "", "Ticket"), new ListEntry(1, "", "Buy")};
        new Thread(this).start();
    }

    // the bridge can't be reached: drop its answer and show the error
    public final static void clearResponse() {
        SocketBridge.lastMessage = null;
        SocketBridge.messageReady = false;
        errorCode = 1;
    }

    public final void paint(Graphics g) {
        int left = Graphics.TOP | Graphics.LEFT;

        g.setColor(0x000000);
        g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
        // The panel keeps a 20-pixel margin inside the black fill, and alpha 0x80 is 128 of 255.
        fillTranslucentRect(g, 20, 20, getWidth() - 40, getHeight() - 40, 0x3366CC, 0x80);

        g.setColor(0xFFFFFF);
        for (int i = 0; i < menu.length; i++) {
            g.drawString(((i == selected) ? "> " : "  ") + menu[i].getText(), 40, 40 + i * 30, left);
        }

        g.drawString(answer, 40, 120, left);
        g.drawString(sms, 40, 150, left);
        if (errorCode != 0) {
            g.drawString("Error " + errorCode, 40, 180, left);
        }
    }

    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);

        if (action == UP && selected > 0) {
            selected--;
        } else if (action == DOWN && selected < menu.length - 1) {
            selected++;
        } else if (action == FIRE && menu[selected].index == 0) {
            inputBox.reset();
            display.setCurrent(inputBox);
        } else if (action == FIRE) {
            sms = "Send " + StringUtils.buildCode(1, "", 0) + " to " + Billing.current.getNumberString();
        }

        repaint();
    }

    public final void run() {
        while (true) {
            // The flag is cleared before sending, so each request sends the ticket once.
            if (pendingReturn) {
                pendingReturn = false;
                bridge.send(2, new String[] {"ticket", ticket});
            }

            if (SocketBridge.messageReady) {
                // The first byte of a message holds its type and is skipped: bytes 2, 'n', 'o', '
                // ', 'p', 'r', 'i', 'z', 'e' give the answer "no prize".
                answer = new String(SocketBridge.lastMessage, 1, SocketBridge.lastMessage.length - 1);
                ready = true;
                SocketBridge.messageReady = false;
                repaint();
            }

            try {
                // The loop polls every 50 ms and ignores an interruption.
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
    }
}
