/*
 * Checks that getText returns the entry's text when one is set and its label when the text is
 * empty.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ListEntryTest {
    @Test
    public void textFallsBackToTheLabel() {
        assertEquals("Buy", new ListEntry(1, "", "Buy").getText());
        assertEquals("Sold out", new ListEntry(1, "Sold out", "Buy").getText());
    }
}
