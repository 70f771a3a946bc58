// Makes the game's /responses from its plain lines, the inverse of StringUtils.unscramble:
// java -cp target/classes:target/test-classes MakeResponses src/test/resources/responses.txt src/main/resources/responses
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class MakeResponses {
    // unscramble moves each character and turns the last decimal digit of its code + 142:
    // a probe of characters 998 + 10 * i shows where each goes and by how much
    public static String scramble(String text) {
        char[] probe = new char[text.length()];
        for (int i = 0; i < probe.length; i++) {
            // Each probe char plus 142 ends in 0 and its tens give i: for i = 3, 1028 + 142 = 1170
            // and 1170 / 10 - 114 = 3.
            probe[i] = (char) (998 + 10 * i);
        }

        String moved = StringUtils.unscramble(new String(probe), 0);
        char[] out = new char[probe.length];
        for (int j = 0; j < out.length; j++) {
            // p / 10 - 114 is the source index of output char j, and p % 10 is how far its last
            // digit was turned.
            int p = moved.charAt(j) + 142;
            int c = text.charAt(j) + 142;
            // Keeps c's tens and sets its last digit so that unscramble's turn brings it back.
            out[p / 10 - 114] = (char) (c - c % 10 + (c % 10 + 10 - p % 10) % 10 - 142);
        }

        String s = new String(out);
        if (!StringUtils.unscramble(s, 0).equals(text)) {
            throw new IllegalStateException("unscramble does not give the text back");
        }
        return s;
    }

    public static void main(String[] args) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]));
        // A 0xFEFF mark first, then UTF-16 big-endian characters.
        out.writeChar(0xFEFF);
        out.writeChars(scramble(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8")));
        out.close();
    }
}
