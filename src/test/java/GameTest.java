/*
 * Drives the running game through the emulator and checks five things: the screen size, a ticket
 * round trip through the tests' bridge socket, test-mode answers from the responses file, leaving
 * the ticket box with Back, and the Buy line. All tests share one emulator and the game's static
 * state. Each test therefore sets what it relies on, such as ready, testMode or ticket, and
 * restores testMode when it is done.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;

public class GameTest {
    @BeforeClass
    public static void launch() throws Exception {
        Emulator.launch();
    }

    private static void openTicketBox() throws Exception {
        // UP comes first so the Ticket entry is selected whatever an earlier test left.
        Emulator.press(Canvas.UP);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(() -> Game.display.getCurrent() == Game.inputBox);
        assertSame(Game.inputBox, Game.display.getCurrent());
    }

    private static void sendTicket(String ticket) throws Exception {
        openTicketBox();
        Game.inputBox.setString(ticket);
        Emulator.command(Command.OK);
    }

    private static void failConnect() throws Exception {
        // Binding a socket and then closing it gives a port where nothing listens, so the connect
        // fails and sets errorCode to 1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SocketBridge.create().connect("127.0.0.1", closed.getLocalPort());
        assertEquals(1, Game.errorCode);
    }

    @Test
    public void startShowsTheGameLaidOutFor320x480() {
        DeviceDisplay device = DeviceFactory.getDevice().getDeviceDisplay();

        assertSame(NET_Lizard.canvas, Game.display.getCurrent());
        assertEquals(320, NET_Lizard.canvas.getWidth());
        assertEquals(480, NET_Lizard.canvas.getHeight());
        assertEquals(device.getFullWidth(), NET_Lizard.canvas.getScreenWidth());
        assertEquals(device.getFullHeight(), NET_Lizard.canvas.getScreenHeight());
    }

    @Test
    public void ticketGoesToTheBridgeAndItsAnswerOnTheScreen() throws Exception {
        // Accepts the connection the game opened at launch.
        Socket socket = Emulator.bridge.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // A text request is the type digit 2, then each field as its length in 8 digits followed
        // by its characters: 1 + 8 + 6 + 8 + 2 = 25 bytes.
        byte[] request = new byte[25];
        Game.ready = false;

        sendTicket("T1");
        in.readFully(request);
        assertEquals("200000006ticket00000002T1", new String(request));

        // The reply is the body length 9 (one type byte plus "no prize"), then a second int, which
        // BridgeServer fills with elapsed time, then the type byte 2 and the text.
        out.writeInt(9);
        out.writeInt(5);
        out.write(2);
        out.writeBytes("no prize");
        Emulator.waitFor(() -> Game.answer.equals("no prize"));
        assertEquals("no prize", Game.answer);
        assertTrue(Game.ready);

        // The second ticket is expected in binary form: size 26 = 2 for the type short + 4 + 12
        // for "ticket" in UTF-16 + 4 + 4 for "T2", so 4 + 26 = 30 bytes in all.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream binary = new DataOutputStream(expected);
        binary.writeInt(26);
        binary.writeShort(2);
        binary.writeInt(12);
        binary.writeChars("ticket");
        binary.writeInt(4);
        binary.writeChars("T2");
        request = new byte[30];
        sendTicket("T2");
        in.readFully(request);
        assertArrayEquals(expected.toByteArray(), request);
    }

    @Test
    public void testModeAnswersFromResponses() throws Exception {
        // Takes the second line of responses.txt and splits it at the tab into its key and its
        // answer; the key is "ticket" followed by the ticket.
        String[] line = StringUtils.split("\t", Emulator.responseLines()[1]);
        Game.testMode = true;
        try {
            // A connect fails first, so the test can check that sending a ticket in test mode
            // resets errorCode to 0.
            failConnect();
            sendTicket(line[0].substring("ticket".length()));
            assertEquals(0, Game.errorCode);
            Emulator.waitFor(() -> Game.answer.equals(line[1]));
            assertEquals(line[1], Game.answer);

            // A ticket that no line of the responses file names gives an empty answer.
            sendTicket("UNKNOWN");
            Emulator.waitFor(() -> Game.answer.length() == 0);
            assertEquals("", Game.answer);
        } finally {
            Game.testMode = false;
        }
    }

    @Test
    public void backLeavesTheTicketAndClearsTheError() throws Exception {
        // The failed connect sets errorCode to 1, so the test can see Back clear it.
        failConnect();
        Game.ticket = "KEPT";
        openTicketBox();
        Game.inputBox.setString("DROPPED");
        Emulator.command(Command.BACK);
        Emulator.waitFor(() -> Game.display.getCurrent() == NET_Lizard.canvas);
        assertEquals("KEPT", Game.ticket);
        assertFalse(Game.pendingReturn);
        assertEquals(0, Game.errorCode);
        assertSame(NET_Lizard.canvas, Game.display.getCurrent());
    }

    @Test
    public void buyShowsTheSmsCodeAndNumber() throws Exception {
        Emulator.press(Canvas.DOWN);
        Emulator.press(Canvas.FIRE);
        Emulator.waitFor(() -> Game.sms.length() > 0);
        assertTrue(Game.sms, Game.sms.matches("Send [0-9A-Z]{7}N to 7132"));
    }
}
