/*
 * Checks DelicacyClient's standalone helpers: detection of percent-encoded text, lenient long
 * parsing and validation of the 30-character length header. It also covers hex dumps, compression
 * round trips and temp file creation.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class DelicacyClientHelpersTest {

    @Test
    public void urlEncodedTextIsDetected() {
        // A percent sign counts only when two hex digits follow it. A trailing %, or a non-hex
        // digit after it, makes the text not encoded, and null is never encoded.
        assertTrue(DelicacyClient.isUrlEncoded("a%20b"));
        assertTrue(DelicacyClient.isUrlEncoded("%3F"));
        assertTrue(DelicacyClient.isUrlEncoded("%E4%B8%AD"));
        assertFalse(DelicacyClient.isUrlEncoded("100%"));
        assertFalse(DelicacyClient.isUrlEncoded("%G1 and %2g"));
        assertFalse(DelicacyClient.isUrlEncoded(null));
    }

    @Test
    public void parseLongNeverThrows() {
        // Leading zeros are skipped, and malformed or empty text gives 0 instead of an exception.
        assertEquals(1200L, DelicacyClient.parseLong("0001200"));
        assertEquals(0L, DelicacyClient.parseLong("0000 00"));
        assertEquals(0L, DelicacyClient.parseLong("12x"));
        assertEquals(0L, DelicacyClient.parseLong(""));
    }

    @Test
    public void lengthHeadersMustBeThirtyDigits() {
        byte[] header = "000000120000000000000000000099".getBytes();
        assertTrue(DelicacyClient.isValidLength(header, 30));
        // With the last byte blanked, a check over 30 bytes fails while one over 29 passes. A
        // zero-filled 29-byte array and null are both refused.
        header[29] = ' ';
        assertFalse(DelicacyClient.isValidLength(header, 30));
        assertTrue(DelicacyClient.isValidLength(header, 29));
        assertFalse(DelicacyClient.isValidLength(new byte[29], 0));
        assertFalse(DelicacyClient.isValidLength(null, 0));
    }

    @Test
    public void hexStringAndCompression() throws Exception {
        // The dump starts with len:[n], then prints each byte as lowercase hex right-aligned in
        // three characters; null gives an empty string.
        assertEquals("len:[3]  1 ff 7f", DelicacyClient.generateHexString(new byte[]{1, -1, 127}));
        assertEquals("", DelicacyClient.generateHexString(null));

        byte[] data = "中文 text, text, text, text, text".getBytes("UTF-8");
        // The repeated text makes the packed form shorter than the input, and decompress must
        // restore it byte for byte.
        byte[] packed = DelicacyClient.compress(data);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, DelicacyClient.decompress(packed));

        File temp = DelicacyClient.generateTempFile();
        assertTrue(temp.isFile());
        assertTrue(temp.delete());
    }
}
