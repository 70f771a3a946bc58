/*
 * Provides string and code helpers. split breaks text on a delimiter. A resource of 16-bit
 * characters is loaded, unscrambled and split into lines. buildCode combines a random six-digit
 * number, a billing service or prefix code and one digit into a long, writes it in base 36 and
 * permutes it with codec type 2. It then wraps the result in jokerKey and the billing suffix's
 * first character. getAppProperty reads a descriptor property without a trailing semicolon.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.midlet.MIDlet;

public final class StringUtils {
    private static Random random = new Random();
    private static String hexChars = "0123456789ABCDEF";
    private static String base36Chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The first pass counts non-overlapping delimiter matches to size the array and the second
     * fills it. For example, split(",", "a,,b") gives {"a", "", "b"}, and a trailing delimiter
     * yields a final empty string.
     */
    public static final String[] split(String delim, String string) {
        int j;
        int p = 1;
        int q = 0;
        while ((q = string.indexOf(delim, q) + 1) > 0) {
            p++;
            q += delim.length() - 1;
        }

        String[] s = new String[p];
        j = q = p = 0;
        while ((q = string.indexOf(delim, q) + 1) > 0) {
            s[j] = string.substring(p, q - 1);
            j++;
            p = q - 1 + delim.length();
            q = p;
        }

        s[j] = string.substring(p);

        return s;
    }


    public static String[] readAppLines(MIDlet midlet, String filename) {
        return readAppLines(midlet, filename, true);
    }

    private static String[] readAppLines(MIDlet midlet, String filename, boolean scrambled) {
        String s = readAppText(midlet, filename, scrambled);
        return StringUtils.split("\n", s);
    }

    private static String readAppText(MIDlet midlet, String filename, boolean scrambled) {
        try {
            InputStream is = midlet.getClass().getResourceAsStream(filename);

            // Expects 2-byte characters. One unit is skipped and the rest are read big-endian with
            // readChar, so available() must report the whole resource.
            char[] chars = new char[is.available() / 2 - 1];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int i; (i = is.read()) != -1; ) {
                bos.write(i);
            }

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            DataInputStream dis = new DataInputStream(bis);

            dis.readChar();

            for (int i = 0; i < chars.length; i++) {
                chars[i] = dis.readChar();
            }

            dis.close();
            bis.close();
            bos.close();

            String s = new String(chars);
            if (scrambled) {
                return unscramble(s, 0);
            }

            return s;
        } catch (Exception e) {
        }

        return null;
    }


    private final static int randomInRange(int min, int max) {
        return (Math.abs(random.nextInt()) % (max - min)) + min;
    }

    public final static long randomCode(int code) {
        // Only code 0 draws a number: after five loops min is 100000 and max is 999999, so the
        // result lies in 100000..999998. The parsed number string is discarded, but a non-numeric
        // one throws NumberFormatException to the caller.
        if (code == 0) {
            Integer.parseInt(Billing.current.getNumberString());
            int min = 1;
            int max = 9;

            for (int i = 0; i < 5; i++) {
                min *= 10;
                max = (max * 10) + 9;
            }

            return randomInRange(min, max);
        }

        return 0;
    }

    public final static String buildCode(int code, String jokerKey, long r) {
        boolean zeroCode = false;

        if (Billing.getMode() > 1) {
            Integer.parseInt(Billing.current.getNumberString());
            String s = Billing.current.getPrefixedCode();
            String a = s.substring(0, 2);
            String b = s.substring(2, 5);

            // Puts the random number above four digits, the three-digit b times ten, and the last
            // digit of code. For example, r 123456, b "042" and code 7 give 1234560427.
            s = toBase36((((r != 0)
                ? r
                : randomCode(0)) * 10000) + (Long.parseLong(b) * 10) + (code % 10), 7);
            s = codec(s, 2);

            try {
                // Parsing succeeds only for an all-digit string, so any base-36 letter leaves
                // zeroCode false; an all-zero string yields an empty result.
                zeroCode = Long.parseLong(s) == 0;
            } catch (Exception e) {
            }

            if (zeroCode) {
                return "";
            }
            return jokerKey + a + s + Billing.getSuffix().substring(0, 1);
        }

        String s = toBase36(
            ((r != 0)
                ? r
                : randomCode(0)) * 10000 + (Long.parseLong(Billing.current.getServiceCode()) * 10) + (code % 10), 7);
        s = codec(s, 2);

        try {
            zeroCode = Long.parseLong(s) == 0;
        } catch (Exception e) {
        }

        if (zeroCode) {
            return "";
        }
        return jokerKey + s + Billing.getSuffix().substring(0, 1);
    }

    private final static byte[] scrambleBytes(byte[] b, int type) {
        byte[] a = new byte[b.length];

        if (type == 0) {
            for (int i = 0; i < b.length; i++) {
                // Type 0 rotates bytes five places while XORing each with 0x25. It then XORs each
                // byte in order with the one two places later, so the last two wrap onto entries
                // already changed.
                a[(i + 5) % b.length] = (byte) (b[i] ^ 0x25);
            }

            for (int i = 0; i < b.length; i++) {
                a[i] = (byte) (a[i] ^ a[(i + 2) % b.length]);
            }
        }

        return a;
    }

    private final static byte[] hexToBytes(String s) {
        if (s.length() % 2 == 1) {
            s += "0";
        }

        byte[] b = new byte[s.length() / 2];

        for (int i = 0; i < b.length; i++) {
            // Reads two decimal digits per byte, the first as the low nibble and the second as the
            // high; an odd length is padded with "0".
            b[i] = (byte) (Byte.parseByte(s.substring(i << 1, (i << 1) + 1)) + (Byte.parseByte(s.substring((i << 1) + 1, (i << 1) + 2)) << 4));
        }

        return b;
    }

    private final static String bytesToHex(byte[] b) {
        StringBuffer s = new StringBuffer("");

        for (int i = 0; i < b.length; i++) {
            s.append(hexChars.charAt(b[i] & 0xF));
            s.append(hexChars.charAt((b[i] >> 4) & 0xF));
        }

        return s.toString();
    }

    // 0 = byte scramble, 1 = hex digits, 2 = rotate the base-36 tail by its second character
    private final static String codec(String s, int type) {
        if (s.length() == 0) {
            return s;
        } else if (type == 0) {
            return (new String(scrambleBytes(s.getBytes(), type)));
        } else if (type == 1) {
            return bytesToHex(scrambleBytes(hexToBytes(s), 0));
        } else if (type == 2 && s.length() > 2) {
            // Keeps the two leading characters and rotates the rest left by the base-36 value of
            // the second character, modulo the tail length. For example, "ABCDEFG" has 'B' = 11
            // and a tail of 5, so it becomes "ABDEFGC".
            StringBuffer o = new StringBuffer(s.substring(0, 2));

            for (int i = 0; i < s.length() - 2; i++) {
                o.append(s.charAt(2 + ((i + base36Chars.indexOf(s.charAt(1))) % (s.length() - 2))));
            }

            return o.toString();
        }

        return s;
    }

    private final static String toBase36(long v, int pad) {
        StringBuffer s = new StringBuffer("");
        // Writes the least significant digit first, then pads on the right with '0' up to pad
        // characters; zero or negative v gives only padding.
        while (v > 0) {
            s.append(base36Chars.charAt((int) (v % 36)));
            v /= 36;
        }

        while (s.length() < pad) {
            s.append("0");
        }

        return s.toString();
    }

    public static String unscramble(String s, int loops) {
        char[] a = s.toCharArray();
        char[] b = new char[a.length];
        int l = a.length + 1;

        // copy to working array
        for (int t = 1; t < l; t++) {
            b[t - 1] = a[t - 1];
        }

        // smallest 2^n - 1 that reaches l, halved
        int z;
        // For a 5-character string l is 6, z becomes 7 and half is 3.
        for (z = 1; z < l; z = z << 1 | 1) {
        }
        int half = z >> 1;

        // Each pass lowers pos by a.length - half, or by 1 when that is zero; with length 5 and
        // half 3, pos takes 3 and then 1.
        for (int pos = l - half; pos > 0; pos -= a.length - half + (a.length - half > 0 ? 0 : 1)) {
            int level = 0;
            // Parsed as x <= (half + 1) << 1, so half 3 runs x through 4, 6 and 8; level rises
            // each time x / 2 equals 2 shifted left by level.
            for (int x = 4; x <= half + 1 << 1; x += 2) {
                int i = 0;
                int offset = 0;
                int acc = 0;
                int mask = 1;
                int span = half + 1 >> 1;
                while (i <= level) {
                    int next;
                    if (i >= level && (x >> 1) - 2 + (level << 1) - offset - (half >> 1) <= 0) {
                        // swap a pair and rotate the last decimal digit of each by the position
                        int left = pos + (x >> 1) - 3;
                        char first = b[left];
                        char second = b[pos - 1 - (level << 1) + offset + (half >> 1)];
                        char third = b[pos + (x >> 1) - 3];
                        b[pos - 1 - (level << 1) + offset + (half >> 1)] = third;
                        char swapped = b[left] = (char) (first + (second - third));
                        char middle;
                        if ((x >> 1) + (level << 1) - (half >> 1) - offset - 2 == 0) {
                            middle = '\0';
                        } else {
                            int shifted;
                            // Adds (pos - 3) % 10 to the last decimal digit of the char code plus
                            // 142, wrapping within 0..9, then subtracts 142 again, leaving the
                            // higher digits unchanged.
                            b[pos + (x >> 1) - 3] = middle = (char) (((shifted = b[pos + (x >> 1) - 3] + 142) % 10 + 10
                                + (pos - 3) % 10) % 10 + shifted / 10 * 10 - 142);
                        }
                        int shifted;
                        char last = (char) (((shifted = b[pos - 1 - (level << 1) + offset + (half >> 1)] + 142) % 10 + 10
                            + (pos - 3) % 10) % 10 + shifted / 10 * 10 - 142);
                        b[pos - 1 - (level << 1) + offset + (half >> 1)] = last;
                        next = swapped + middle + last;
                    } else {
                        // Outside the swap branch, acc moves up or down by span / 2 depending on
                        // the bit of x / 2 - 2 under mask, plus 2, and becomes the next offset.
                        next = acc += (((x >> 1) - 2 & mask) == 0 ? 1 : -1) * (span >> 1) + 2;
                    }
                    offset = next;
                    i++;
                    mask <<= 1;
                    span >>= 1;
                }
                level += x >> 1 == 2 << level ? 1 : 0;
            }
        }

        // copy back
        for (int y = 1; y < l; y++) {
            a[y - 1] = b[y - 1];
        }

        return new String(a);
    }

    public final static String getAppProperty(MIDlet m, String key) {
        try {
            String s = (m.getAppProperty(key) == null) ? "" : m.getAppProperty(key);
            // A null property becomes "", whose charAt(-1) throws and is caught, so missing and
            // empty values both return ""; only one trailing ';' is removed.
            if (s.charAt(s.length() - 1) == ';') {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        } catch (Exception e) {
        }
        return "";
    }
}
