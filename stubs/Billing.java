// Stand-in for the SMS billing service: one fixed entry, billing mode 1 unless a test sets mode.
public final class Billing {
    public static Billing current = new Billing();
    public static int mode = 1;

    public final String getNumberString() {
        return "7132";
    }

    public final String getPrefixedCode() {
        return "LZ305";
    }

    public final String getServiceCode() {
        return "42";
    }

    public static int getMode() {
        return mode;
    }

    public static String getSuffix() {
        return "Net";
    }
}
