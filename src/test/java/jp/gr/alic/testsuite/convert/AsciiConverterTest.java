/*
 * Checks the U+007F boundary of AsciiConverter and its escaping: markup characters become
 * entities, the apostrophe stays, and anything above U+007F becomes one decimal reference per code
 * point.
 */
package jp.gr.alic.testsuite.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AsciiConverterTest {

    @Test
    public void multiByteStartsAboveU007F() {
        assertFalse(AsciiConverter.hasMultiByteString("abc\u007F<&>"));
        assertTrue(AsciiConverter.hasMultiByteString("abc\u0080"));
        assertTrue(AsciiConverter.hasMultiByteString("a\u3042"));
    }

    @Test
    public void convertEscapesMarkupAndWritesCodePointReferences() {
        assertEquals("a&amp;b&lt;c&gt;d&quot;'", AsciiConverter.convert("a&b<c>d\"'"));
        assertEquals("&#12354;1&#134071;", AsciiConverter.convert("\u30421\uD842\uDFB7"));
        assertEquals("&#128;", AsciiConverter.convert("\u0080"));
    }
}
