/*
 * Checks that YamlParser turns each input line into one YamlItem, giving value lines the dotted
 * path of their parent keys from indentation and leaving comments and blank lines as text lines.
 */
package solleza.solleza.Share.Utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class YamlParserTest {

    @Test
    void valueLinesGetTheirDottedPathAndCommentsAndBlankLinesStayTextLines() {
        List<YamlItem> items = new YamlParser(List.of(
                "# header",
                "a:",
                "  b:",
                "    c: 1 # note",
                "",
                "  d: 'x: y'",
                "e: 2",
                "f: a:b::")).getAllNodes();

        assertEquals(8, items.size());
        assertTrue(items.get(0).IsTextLine);
        assertTrue(items.get(4).IsTextLine);
        assertFalse(items.get(1).IsValue);
        assertNull(items.get(1).NodeValue);
        assertEquals("a.b.c", items.get(3).FullNodeTree);
        // The value is the text after the colon with its leading space, and the trailing comment
        // is dropped while FullText keeps it.
        assertEquals(" 1", items.get(3).NodeValue);
        assertEquals("a.d", items.get(5).FullNodeTree);
        assertEquals(" 'x: y'", items.get(5).NodeValue);
        assertEquals("e", items.get(6).FullNodeTree);
        assertEquals("    c: 1 # note", items.get(3).FullText);
        // Only the first colon splits key from value, whether later colons are quoted or repeated.
        assertEquals(" a:b::", items.get(7).NodeValue);
    }
}
