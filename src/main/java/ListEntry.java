public final class ListEntry {
    public int index = -1;
    public int lastIndex = -1;

    private String text = "";
    public String label = "";

    public ListEntry(int ii, String cc, String ll) {
        index = ii;
        lastIndex = ii;
        text = cc;
        label = ll;
    }

    public final String getText() {
        if (text == "") {
            return label;
        }

        return text;
    }

    public final int setLastIndex(int v) {
        lastIndex = v;

        return v;
    }
}
