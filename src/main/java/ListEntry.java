/**
 * Holds a list item's index, a remembered previous index, and its text with a fallback label.
 */
public final class ListEntry {
    public int index = -1;
    public int lastIndex = -1;

    private String text = "";
    public String label = "";

    public ListEntry(int index, String text, String label) {
        this.index = index;
        lastIndex = index;
        this.text = text;
        this.label = label;
    }

    public final String getText() {
        // Compared by reference, so label is returned while text is still the shared empty
        // literal.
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
