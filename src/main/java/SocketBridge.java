/*
 * Exchanges framed messages with a server over a socket. connect opens the streams and starts a
 * worker whose run loop polls every 7 ms while Game.networkBusy is true. Each incoming message is
 * an 8-byte header followed by a body, and the body is stored in lastMessage. messageReady acts as
 * a single slot, so nothing new is read until a consumer clears it. send encodes a type and string
 * fields in a binary form when Game.ready is set and a text form otherwise. In test mode it builds
 * a local reply from Responses.table instead of using the network. The streams are static and
 * shared by every instance.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketBridge implements Runnable {
    private static InputStream inStream;
    private static OutputStream outStream;
    public static SocketConnection socket;
    public static byte[] lastMessage;
    private byte[] readBuffer = new byte[256];
    public static boolean messageReady;
    private Thread worker;

    /**
     * Writes value big-endian into four bytes and returns the count, so callers can advance their
     * offset.
     */
    private static int writeInt(byte[] b, int off, int value) {
        b[off + 0] = (byte) ((value & 0xFF000000) >> 24);
        b[off + 1] = (byte) ((value & 0x00FF0000) >> 16);
        b[off + 2] = (byte) ((value & 0x0000FF00) >> 8);
        b[off + 3] = (byte) (value & 0x000000FF);

        return 4;
    }

    private static int writeShort(byte[] b, int off, int value) {
        b[off + 0] = (byte) ((value & 0x0000FF00) >> 8);
        b[off + 1] = (byte) (value & 0x000000FF);

        return 2;
    }

    public static SocketBridge create() {
        return new SocketBridge();
    }

    /**
     * Prepends c - l zeros, e.g. padLeft("12", 8) gives "00000012"; nothing is added when s
     * already has c or more characters.
     */
    private static String padLeft(String s, int c) {
        int l = s.length();
        String a = "";

        for (int i = c - l - 1; i >= 0; i--) {
            a += "0";
        }

        return a + s;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) +
            ((b[off + 1] & 0xFF) << 16) +
            ((b[off + 2] & 0xFF) << 8) +
            (b[off + 3] & 0xFF);
    }

    /**
     * Fills b through the 256-byte readBuffer in chunks no larger than the bytes still needed; an
     * exception ends the read silently.
     */
    private void readFully(InputStream in, byte[] b) {
        try {
            int l;
            int i = 0;

            while (i < b.length) {
                l = readBuffer.length;
                if (l > b.length - i) {
                    l = b.length - i;
                }

                l = in.read(readBuffer, 0, l);
                System.arraycopy(readBuffer, 0, b, i, l);
                i += l;
            }
        } catch (Exception e) {
        }
    }

    public final void connect(String ip, int port) {
        try {
            socket = (SocketConnection) Connector.open("socket://" + ip + ":" + port, Connector.READ_WRITE);
            System.out.println("socket connected!:)");
            inStream = socket.openInputStream();
            outStream = socket.openOutputStream();

            worker = new Thread(this);
            worker.start();
        } catch (Exception e) {
            // Clears the game's pending response; no worker thread is started.
            Game.clearResponse();
            System.out.println("Error open socket connection!:(");
        }
    }

    public final void run() {
        // Any exception in the loop sets this flag false, which ends the thread.
        Game.networkBusy = true;
        int i;
        byte[] b;

        while (Game.networkBusy) {
            try {
                if (inStream != null) {
                    if (inStream.available() > 0) {
                        if (!messageReady) {
                            b = new byte[8];
                            readFully(inStream, b);
                            i = readInt(b, 0);
                            // The second header word is a timing value in milliseconds that is
                            // only printed.
                            int time = readInt(b, 4);

                            b = new byte[i];
                            readFully(inStream, b);
                            lastMessage = b;
                            messageReady = true;

                            if (lastMessage != null) {
                                if (lastMessage.length > 0) {
                                    System.out.print("type: " + lastMessage[0] + "; ");
                                }
                            }

                            System.out.println("size: " + i + "; bridge_time: " + time + " ms");
                        }
                    }
                }

                Thread.sleep(7);
            } catch (Exception e) {
                System.out.println("SocketConnection run error " + e);
                Game.networkBusy = false;
            }
        }
    }

    private static void writeBytes(byte[] b, int off, int len) {
        if (outStream == null) {
            return;
        }

        try {
            outStream.write(b, off, len);
            outStream.flush();
        } catch (Exception e) {
            // A write failure also stops the run loop by clearing Game.networkBusy.
            Game.clearResponse();
            Game.networkBusy = false;
        }
    }


    public final void send(int type, String[] data) {
        if (Game.testMode) {
            byte[] p = null;

            // Types 0 and 1 get an empty reply. Higher types look up stored bytes by the first two
            // fields joined, and the reply is the type byte followed by those bytes.
            if (type > 1) {
                p = Responses.table.lookup(data[0] + data[1], -1);
            }

            lastMessage = new byte[1 + ((p == null) ? 0 : p.length)];
            lastMessage[0] = (byte) type;
            if (((p == null) ? 0 : p.length) > 0) {
                System.arraycopy(p, 0, lastMessage, 1, p.length);
            }
            messageReady = true;
            return;
        }

        if (Game.ready) {
            // Size counts the 2-byte type plus, per field, a 4-byte length and 2 bytes per char.
            // For example, type 3 with {"ab", null} gives 2 + 8 + 4 = 14, and the buffer adds 4
            // for the leading size word.
            int size = 0;

            size += 2;
            for (int i = 0; i < data.length; i++) {
                int l = 0;

                size += 4;
                if (data[i] != null) {
                    l = data[i].length();
                }

                size += l << 1;
            }

            byte[] c = new byte[size + 4];
            int l;
            int off = 0;

            off += writeInt(c, 0, size);
            off += writeShort(c, off, type);

            for (int i = 0; i < data.length; i++) {
                l = 0;
                if (data[i] != null) {
                    l = data[i].length();
                }

                // Field length is sent in bytes, then each char as a big-endian 16-bit unit; a
                // null field sends length 0 and no chars.
                off += writeInt(c, off, l << 1);
                char[] chars = null;

                if (data[i] != null) {
                    chars = data[i].toCharArray();
                }

                for (int j = 0; j < l; j++) {
                    off += writeShort(c, off, chars[j]);
                }
            }

            writeBytes(c, 0, c.length);
        } else {
            // Text form: the type in decimal, then for each field its length padded to 8 digits
            // followed by the text; a null field is written as eight zeros.
            String m = "";
            m += type;

            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    m += padLeft(Integer.toString(data[i].length()), 8);
                    m += data[i];
                } else {
                    m += padLeft(Integer.toString(0), 8);
                }
            }

            byte[] n = m.getBytes();
            writeBytes(n, 0, n.length);
        }
    }
}
