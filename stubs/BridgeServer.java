// Stand-in for the game's bridge server: answers the game on this machine with the type and fields of each request.
// Start it with the port that NET_Lizard.jad names: java -cp target/classes BridgeServer 5555
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class BridgeServer {
    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]));

        while (true) {
            Socket socket = server.accept();

            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                for (int first; (first = in.read()) != -1; ) {
                    long start = System.currentTimeMillis();
                    int type;
                    StringBuffer text = new StringBuffer();

                    if (first == 0) {
                        // binary: int size, short type, then each field as an int byte count and UTF-16 characters
                        int size = (in.readUnsignedByte() << 16) + in.readUnsignedShort() - 2;
                        type = in.readShort();

                        while (size > 0) {
                            int l = in.readInt();
                            size -= 4 + l;
                            text.append(text.length() > 0 ? " " : "");
                            for (int i = 0; i < l / 2; i++) {
                                text.append(in.readChar());
                            }
                        }
                    } else {
                        // text: a one-digit type, then each field as its length in 8 digits and its characters
                        type = first - '0';

                        while (in.available() > 0) {
                            byte[] b = new byte[8];
                            in.readFully(b);
                            b = new byte[Integer.parseInt(new String(b))];
                            in.readFully(b);
                            text.append(text.length() > 0 ? " " : "").append(new String(b));
                        }
                    }

                    System.out.println("request " + type + ": " + text);
                    byte[] body = (" " + text).getBytes();
                    body[0] = (byte) type;
                    out.writeInt(body.length);
                    out.writeInt((int) (System.currentTimeMillis() - start));
                    out.write(body);
                    out.flush();
                }
            } catch (Exception e) {
                System.out.println("connection closed: " + e);
            }

            socket.close();
        }
    }
}
