public final class Responses {
    /**
     * Loaded on first use of the class, so NET_Lizard.instance must already be set.
     */
    public static Responses table = new Responses(StringUtils.readAppLines(NET_Lizard.instance, "/responses"));

    private String[] lines;

    private Responses(String[] lines) {
        this.lines = lines;
    }

    // answer of the first line after line index 'after' whose key is 'key', or null
    public final byte[] lookup(String key, int after) {
        String k = key + "\t";

        // Pass -1 to search from the first line.
        for (int i = after + 1; i < lines.length; i++) {
            if (lines[i].startsWith(k)) {
                // The key must match the whole field before the tab.
                return lines[i].substring(k.length()).getBytes();
            }
        }

        return null;
    }
}
