/*
 * Tests StringUtils against the running MIDlet. It checks that /responses reads back as the lines
 * of responses.txt, that split keeps empty parts, and that a JAD property is read with an empty
 * string for a missing key. It also checks buildCode: a local decode reverses the seven-character
 * code, so its random part, service and product can be checked in both billing modes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StringUtilsTest {
    private static final String BASE36 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @BeforeClass
    public static void launch() throws Exception {
        Emulator.launch();
    }

    @Test
    public void appLinesSplitAndProperties() throws Exception {
        assertArrayEquals(Emulator.responseLines(), StringUtils.readAppLines(NET_Lizard.instance, "/responses"));
        // Doubled and trailing separators each give an empty part: "a::::b::" splits into a, "",
        // b, "".
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtils.split("::", "a::::b::"));
        // The JAD value "a;b;;" comes back as "a;b;".
        assertEquals("a;b;", StringUtils.getAppProperty(NET_Lizard.instance, "Test-List"));
        assertEquals("", StringUtils.getAppProperty(NET_Lizard.instance, "No-Such-Key"));
    }

    // undoes codec's rotation of the tail by the second character, then reads the base-36 digits, lowest first
    private static long decode(String s) {
        int n = s.length() - 2;
        char[] digits = s.toCharArray();
        long v = 0;

        for (int i = 0; i < n; i++) {
            // Character i of the tail moves to position (i + rotation) mod n, where the rotation
            // is the digit value of the second character.
            digits[2 + (i + BASE36.indexOf(s.charAt(1))) % n] = s.charAt(2 + i);
        }
        for (int i = digits.length - 1; i >= 0; i--) {
            // The loop reads from the last character down, so the first character is the lowest
            // base-36 digit.
            v = v * 36 + BASE36.indexOf(digits[i]);
        }
        return v;
    }

    private static void assertCode(String head, long r, long service, int product) {
        // buildCode is given product + 10, and the decoded value keeps service * 10 + product in
        // its low four decimal digits: service 42 and product 3 give 423, service 305 and product
        // 7 give 3057.
        String code = StringUtils.buildCode(product + 10, "J", r);
        long v = decode(code.substring(head.length(), head.length() + 7));

        assertEquals(head, code.substring(0, head.length()));
        assertEquals("N", code.substring(head.length() + 7));
        assertEquals(service * 10 + product, v % 10000);
        if (r != 0) {
            assertEquals(r, v / 10000);
        } else {
            // With r = 0 buildCode picks the number itself, and it must lie from 100000 up to
            // below 999999.
            assertTrue(code, v / 10000 >= 100000 && v / 10000 < 999999);
        }
    }

    @Test
    public void buildCodeCarriesRandomServiceAndProduct() {
        assertCode("J", 123456, 42, 3);
        assertCode("J", 0, 42, 3);
        // In billing mode 2 the expected head is JLZ and the service 305, and the finally block
        // sets the mode back to 1.
        Billing.mode = 2;
        try {
            assertCode("JLZ", 654321, 305, 7);
            assertCode("JLZ", 0, 305, 7);
        } finally {
            Billing.mode = 1;
        }
    }
}
