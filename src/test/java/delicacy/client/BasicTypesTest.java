/*
 * Checks BasicTypes' conversion of short, int, long, float, double, Date and fixed-width String
 * values to and from little-endian bytes. This is done both at an offset inside a shared buffer
 * and as whole arrays, and covers too-short arrays, null dates and strings too long or null for
 * their field.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class BasicTypesTest {

    @Test
    public void valuesGoThroughABufferLittleEndian() {
        // Offsets step by each type's width: short 2 at 1, int 4 at 3, long 8 at 7, float 4 at 15,
        // double 8 at 19 and Date 8 at 27. The string field takes 6 bytes at 35, and byte 0 is
        // never written.
        byte[] buff = new byte[48];
        Date now = new Date();
        BasicTypes.saveShortToBuffer((short) -2, buff, 1);
        BasicTypes.saveIntToBuffer(0x01020304, buff, 3);
        BasicTypes.saveLongToBuffer(Long.MIN_VALUE + 5, buff, 7);
        BasicTypes.saveFloatToBuffer(1.5f, buff, 15);
        BasicTypes.saveDoubleToBuffer(-2.25d, buff, 19);
        BasicTypes.saveDateToBuffer(now, buff, 27);
        BasicTypes.saveStringToBuffer("abc", buff, 35, 6);

        // In little-endian order, 0x01020304 at offset 3 puts the low byte 4 at index 3 and the
        // high byte 1 at index 6.
        assertEquals(4, buff[3]);
        assertEquals(1, buff[6]);
        assertEquals(-2, BasicTypes.convertBytesToShort(buff, 1));
        assertEquals(0x01020304, BasicTypes.convertBytesToInt(buff, 3));
        assertEquals(Long.MIN_VALUE + 5, BasicTypes.convertBytesToLong(buff, 7));
        assertEquals(1.5f, BasicTypes.convertBytesToFloat(buff, 15), 0f);
        assertEquals(-2.25d, BasicTypes.convertBytesToDouble(buff, 19), 0d);
        assertEquals(now, BasicTypes.convertBytesToDate(buff, 27));
        // A string shorter than its field is padded with spaces in the buffer, and
        // convertBytesToString drops that padding again.
        assertEquals("abc   ", new String(buff, 35, 6));
        assertEquals("abc", BasicTypes.convertBytesToString(buff, 35, 6));
    }

    @Test
    public void wholeArraysConvertBothWays() {
        assertEquals((short) 0x7f01, BasicTypes.convertBytesToShort(BasicTypes.convertShortToBytes((short) 0x7f01)));
        assertEquals(-123456, BasicTypes.convertBytesToInt(BasicTypes.convertIntToBytes(-123456)));
        assertEquals(Long.MAX_VALUE, BasicTypes.convertBytesToLong(BasicTypes.convertLongToBytes(Long.MAX_VALUE)));
        assertEquals(3.25f, BasicTypes.convertBytesToFloat(BasicTypes.convertFloatToBytes(3.25f)), 0f);
        assertEquals(1e300, BasicTypes.convertBytesToDouble(BasicTypes.convertDoubleToBytes(1e300)), 0d);
        assertEquals(new Date(5), BasicTypes.convertBytesToDate(BasicTypes.convertDateToBytes(new Date(5))));
        assertEquals("xy", BasicTypes.convertBytesToString(BasicTypes.convertStringToBytes("xy")));
    }

    @Test
    public void shortBuffersAndEmptyValues() {
        // Too few bytes read as zero instead of throwing. This covers a 1-byte array for a short,
        // an offset of 2 into 5 bytes (leaving 3) for an int, and 7 bytes for a long.
        assertEquals(0, BasicTypes.convertBytesToShort(new byte[1]));
        assertEquals(0, BasicTypes.convertBytesToInt(new byte[]{1, 1, 1, 1, 1}, 2));
        assertEquals(0L, BasicTypes.convertBytesToLong(new byte[7]));
        // A null Date is written in a form that reads back as null.
        assertNull(BasicTypes.convertBytesToDate(BasicTypes.convertDateToBytes(null)));

        byte[] buff = new byte[4];
        BasicTypes.saveStringToBuffer("toolong", buff, 0, 4);
        // A string longer than its field is cut to the field width.
        assertEquals("tool", new String(buff));
        BasicTypes.saveStringToBuffer(null, buff, 0, 4);
        // A null string fills the whole field with spaces.
        assertEquals("    ", new String(buff));
    }
}
